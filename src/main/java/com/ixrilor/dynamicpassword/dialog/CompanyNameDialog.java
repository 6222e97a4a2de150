/*
 * Input dialog that asks for the service domain and pre-fills it with the stored company name.
 * onCreate registers the dialog with its own notifier, onCreateView inflates dialog_company_name,
 * and onViewCreated fires the notifier so onViewChanged can look up the buttons and field, fill
 * the field, set the title and hand both clicks to InputDialog.onClick. onDestroyView drops every
 * view reference so a later view creation binds fresh ones.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyNameDialog extends InputDialog implements HasViews, OnViewChangedListener {

	private View rootView;

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// These lookups only succeed after onCreateView has stored rootView; before that
		// internalFindViewById returns null.
		confirmButton = hasViews.internalFindViewById(R.id.btnConfirm);
		cancelButton = hasViews.internalFindViewById(R.id.btnCancel);
		inputField = hasViews.internalFindViewById(R.id.tvYM);
		// Pre-fills the field with the saved company name read through the shared preferences.
		inputField.setText(CurrentApplication.getSettings().getCompanyName().get());
		getDialog().setTitle("请输入服务域名");

		// Both buttons go to InputDialog.onClick, which reports the trimmed text only for the
		// confirm button and dismisses in either case.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();



	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		// Returns null while no view exists, that is before onCreateView and after onDestroyView.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}


	public final void onCreate(Bundle savedInstanceState) {
		// While the notifier is swapped in, registerOnViewChangedListener attaches this dialog to
		// notifier; the previous notifier is put back after super.onCreate.
		OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(state);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A Fragment's default onCreateView returns null, so the layout is normally inflated here,
		// not attached to the container.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.dialog_company_name, container, false);
		}
		return rootView;
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clearing these keeps the destroyed view hierarchy from being held by the fragment.
		rootView = null;
		confirmButton = null;
		cancelButton = null;
		inputField = null;
	}


	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so lookups through internalFindViewById find it.
		notifier.notifyViewChanged(this);
	}
}
