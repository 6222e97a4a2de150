/*
 * Dialog that collects a user id and a password and reports them to a CredentialListener.
 * newInstance hands out the PasswordRegistDialog subclass, which binds the views and routes both
 * button clicks to onClick here.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;

public class CredentialDialog extends DialogFragment implements  View.OnClickListener{
	public interface CredentialListener {
		public void onSubmit(String userId, String password);
	}
    public static CredentialDialog newInstance() {
    	// Returns the subclass because it is the one that inflates the layout and binds the fields
    	// used by onClick.
    	PasswordRegistDialog f = new PasswordRegistDialog();

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light Holo dialog theme, applied before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }
    
	public CredentialListener listener = null;

    Button confirmButton;
    Button cancelButton;
    EditText passwordInput;
    EditText userInput;
    
	public void onClick(View v) {
		// Only the confirm button submits; both values are trimmed, so "  bob " is passed as
		// "bob". Any click dismisses the dialog.
		if(v.getId() == R.id.btnConfirm){
			String user = userInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			if( listener != null) listener.onSubmit(user, password);
		}
		dismiss();
	}

	
}
