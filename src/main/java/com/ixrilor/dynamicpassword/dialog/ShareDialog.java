/*
 * Share-choice dialog that turns a button press into a number for a ShareListener. newInstance
 * stores the text to share in a static field and returns the QrShareDialog subclass, which binds
 * the buttons and renders the code.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrilor.dynamicpassword.R;

public class ShareDialog extends DialogFragment implements  View.OnClickListener{
	public interface ShareListener {
		public void onShareSelected(int buttonNumber);
	}
    public static ShareDialog newInstance(String text) {
    	// Content is static, so it is shared by all instances; a later newInstance call replaces
    	// the text for any dialog that has not yet drawn its code.
    	content = text;
    	QrShareDialog f = new QrShareDialog();

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }
    
    public ShareListener listener = null;

    Context context = getActivity();
    Button smsButton;
    Button qqButton;
    Button mmButton;
    Button otherButton;
    ImageView qrImage;
    static String content = "";
    
	public void onClick(View v) {
		// 4 is the fallback for any id not matched below, such as btnOther; SMS gives 1, QQ 2 and
		// MM 3, and the dialog is dismissed after the listener, if any, is told.
		int buttonNumber = 4;
		switch(v.getId()){
		case R.id.btnSMS:
			buttonNumber = 1;
			break;
		case R.id.btnQQ:
			buttonNumber = 2;
			break;
		case R.id.btnMM:
			buttonNumber = 3;
			break;
		}
		if( listener != null) listener.onShareSelected(buttonNumber);
		dismiss();
	}
}
