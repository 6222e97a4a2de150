/*
 * Share dialog that shows a QR code for the text passed to ShareDialog.newInstance, next to SMS,
 * QQ, MM and other-share buttons. onCreate registers the dialog with its own notifier,
 * onCreateView inflates choose_share_dialog, and onViewCreated fires the notifier so onViewChanged
 * binds the four buttons and the image, sets the title and draws the code. Button clicks go to
 * ShareDialog.onClick, which maps them to numbers for the listener. onDestroyView clears all held
 * views.
 */
package com.ixrilor.dynamicpassword.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrilor.system.QrCodeUtils;
import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QrShareDialog extends ShareDialog implements HasViews, OnViewChangedListener {   


	private View rootView;

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Lookups run after onCreateView has stored rootView, so none of these return null for ids
		// present in the layout.
		smsButton = hasViews.internalFindViewById(R.id.btnSMS);
		qqButton = hasViews.internalFindViewById(R.id.btnQQ);
		mmButton = hasViews.internalFindViewById(R.id.btnMM);
		otherButton = hasViews.internalFindViewById(R.id.btnOther);
		qrImage = hasViews.internalFindViewById(R.id.qrImage);

		getDialog().setTitle("扫描二维码或其他方式下载");

		// All four buttons share ShareDialog.onClick, which tells them apart by view id.
		smsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		mmButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		// The code encodes the static content set by the latest newInstance call, with the lklog2
		// drawable passed in as the icon; any failure while decoding or encoding is shown to the
		// user as an alert with the exception message, leaving the image empty.
		try{
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.lklog2);
			Bitmap qrcodeBitmap = QrCodeUtils.createQrCode(content,icon);
 			qrImage.setImageBitmap(qrcodeBitmap);
		}catch(Exception ex){
			UiHelper.showAlertMessage(getActivity(), ex.getMessage(), new Object[0]);
		}
	}

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		// Null while no view exists.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}


	public final void onCreate(Bundle savedInstanceState) {
		// The swap lets registerOnViewChangedListener attach this dialog to its own notifier only;
		// the previous notifier returns after super.onCreate.
		OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(state);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Inflated without attaching to the container when the superclass supplies no view.
			rootView = inflater.inflate(R.layout.choose_share_dialog, container, false);
		}
		return rootView;
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clearing the image and buttons keeps the destroyed view tree from being held by the
		// fragment.
		rootView = null;
		smsButton = null;
		qqButton = null;
		mmButton = null;
		otherButton = null;
		qrImage = null;
	}


	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so the button lookups in onViewChanged succeed.
		notifier.notifyViewChanged(this);
	}
}
