package com.ixrilor.dynamicpassword.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;

import org.a.a.c.a_2;
import org.a.a.c.b_2;
import org.a.a.c.c_2;

/**
 * Binds the user and password layout to CredentialDialog's fields.
 */
public final class PasswordRegistDialog extends CredentialDialog implements a_2, b_2 {

	private View rootView;

	@Override
	public final void a(a_2 hasViews) {
		confirmButton = (Button) hasViews.a(R.id.btnConfirm);
		cancelButton = (Button) hasViews.a(R.id.btnCancel);
		passwordInput = (EditText) hasViews.a(R.id.tvPassword);
		userInput = (EditText) hasViews.a(R.id.tvUser);

		// getDialog() is non-null only when the fragment is shown as a dialog.
		getDialog().setTitle("用户信息验证");

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private final c_2 notifier = new c_2();



	@SuppressWarnings("unchecked")
	public final <T extends View> T a(int id) {
		return rootView == null ? null : (T) rootView.findViewById(id);
	}


	public final void onCreate(Bundle savedInstanceState) {
		c_2 state = c_2.a(notifier);
		c_2.a((b_2) this);
		super.onCreate(savedInstanceState);
		c_2.a(state);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates dialog_regist_password only when the superclass supplies no view.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.dialog_regist_password, container, false);
		}
		return rootView;
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Cleared so the destroyed hierarchy is not held while the fragment lives on.
		rootView = null;
		confirmButton = null;
		cancelButton = null;
		passwordInput = null;
		userInput = null;
	}


	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so lookups through a(int) find it.
		notifier.a((a_2) this);
	}
}
