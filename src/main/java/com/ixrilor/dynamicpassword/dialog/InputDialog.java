/*
 * Single-field input dialog that reports trimmed text to an InputListener. newInstance returns the
 * CompanyNameDialog subclass, which binds inputField and the buttons.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;

public class InputDialog extends DialogFragment implements View.OnClickListener{

	public interface InputListener {
		public void onInput(String inputString);
	}
    public static InputDialog newInstance() {
    	// Returns the subclass, as it owns the layout and view binding.
    	CompanyNameDialog f = new CompanyNameDialog();

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }
    
    public InputListener listener = null;

    Button confirmButton;
    Button cancelButton;
    EditText inputField;
    
	public void onClick(View v) {
		// Only confirm reports input; surrounding spaces are trimmed, so "  a.com " arrives as
		// "a.com". Cancel just dismisses, without calling the listener.
		if(v.getId() == R.id.btnConfirm){
			String text = inputField.getText().toString().trim();
			if( listener != null) listener.onInput(text);
		}
		dismiss();
	}

	
}
