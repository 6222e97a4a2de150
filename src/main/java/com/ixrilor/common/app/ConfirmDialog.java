/*
 * Lets a background thread wait for a yes/no answer from an AlertDialog. DialogHandler shows the
 * builder on the activity's UI thread. The button listeners store 1 or 0 in result and release a
 * one-shot latch, and show() blocks on that latch. The builder therefore needs these listeners and
 * has to be shown before show() can return.
 */
package com.ixrilor.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * 阻塞式确认对话框：后台线程调用show()后等待，直到用户按下按钮，再读取result（1：是，0：否）。
 */
public final class ConfirmDialog {

	public String title;

	public String message;

	public AlertDialog.Builder builder;

	public Activity context;

	public int result;

	/**
	 * Count 1: the first press releases every waiter for good; later presses still overwrite
	 * result but no longer block anyone.
	 */
	private final CountDownLatch pressed = new CountDownLatch(1);

	public ConfirmDialog(Activity context) {
		this.context = context;
	}

	/**
	 * 阻塞调用线程直到按下按钮，不可在UI线程调用
	 */
	public void show() {
		try {
			// result is written before countDown, so the waiter sees it once await returns; if
			// interrupted, result keeps its default 0 and the interrupt flag is set again.
			pressed.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private abstract static class ButtonListener implements DialogInterface.OnClickListener {
		private final ConfirmDialog dialog;
		private final int result;

		ButtonListener(ConfirmDialog dialog, int result) {
			this.dialog = dialog;
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialog.result = result;
			dialog.pressed.countDown();
		}
	}

	public static final class PositiveListener extends ButtonListener {
		public PositiveListener(ConfirmDialog dialog) {
			super(dialog, 1);
		}
	}

	public static final class NegativeListener extends ButtonListener {
		public NegativeListener(ConfirmDialog dialog) {
			super(dialog, 0);
		}
	}

	public static final class OkListener extends ButtonListener {
		public OkListener(ConfirmDialog dialog) {
			super(dialog, 1);
		}
	}

	public static final class CancelListener extends ButtonListener {
		public CancelListener(ConfirmDialog dialog) {
			super(dialog, 0);
		}
	}

	/**
	 * 在Activity的UI线程上显示对话框
	 */
	public final class DialogHandler extends Handler {

		public DialogHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			context.runOnUiThread(() -> builder.show());
		}
	}
}
