/*
 * Credential dialog titled for user verification that binds the user and password fields of
 * dialog_regist_password. onCreate attaches the dialog to its own notifier, onCreateView inflates
 * the layout if the superclass returns none, and onViewCreated fires the notifier so onViewChanged
 * can find the fields and buttons, set the title and route clicks to CredentialDialog.onClick.
 * onDestroyView clears the root view and all four widget references.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordRegistDialog extends CredentialDialog implements HasViews, OnViewChangedListener {

	private View rootView;

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Runs from onViewCreated, after rootView is set, so every lookup finds its view.
		confirmButton = hasViews.internalFindViewById(R.id.btnConfirm);
		cancelButton = hasViews.internalFindViewById(R.id.btnCancel);
		passwordInput = hasViews.internalFindViewById(R.id.tvPassword);
		userInput = hasViews.internalFindViewById(R.id.tvUser);

		// The title is set on the dialog, which already exists by the time the view is created.
		getDialog().setTitle("用户信息验证");

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();



	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		// Null while no view exists, before onCreateView or after onDestroyView.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}


	public final void onCreate(Bundle savedInstanceState) {
		// Registration goes to notifier only while it is swapped in; restoring the previous
		// notifier afterwards keeps later registrations away from this dialog.
		OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(state);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Fallback inflation, not attached to the container, used whenever the superclass
			// supplies no view.
			rootView = inflater.inflate(R.layout.dialog_regist_password, container, false);
		}
		return rootView;
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Dropping the references keeps the destroyed views from being retained until the next
		// onCreateView.
		rootView = null;
		confirmButton = null;
		cancelButton = null;
		passwordInput = null;
		userInput = null;
	}


	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so lookups through internalFindViewById find it.
		notifier.notifyViewChanged(this);
	}
}
