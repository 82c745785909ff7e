/*
 * Asks a yes/no question in a modal dialog and blocks the caller until OK, No or back is pressed.
 * showDialog sets the message and title, shows the dialog and runs a nested Looper.loop. The
 * buttons and the back key call endDialog, which dismisses the dialog, stores the result and posts
 * a message whose handler throws to end the loop. showDialog then returns DimConst.ID_OK or
 * ID_CANCEL.
 */
package com.lantebex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

//确定/取消对话框
public class OkCancelDialog extends Dialog {

	public Handler mHandler; // Handler
	public int dialogResult;

	public OkCancelDialog(Activity context) {
		super(context);
		// Stays ID_CANCEL unless OK is pressed.
		this.dialogResult = DimConst.ID_CANCEL; // 默认为cancel
		setOwnerActivity(context);
		onCreate();
	}

	public void onCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_dialog_okcancel);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.dgbtnok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramView) {
						endDialog(DimConst.ID_OK);
					}
				});
		findViewById(R.id.dgbtnno).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramView) {
						endDialog(DimConst.ID_CANCEL);
					}
				});
	}

	public int getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	/**
	 * Requires mHandler from showDialog; the posted message is what lets showDialog return.
	 */
	public void endDialog(int result) {
		dismiss();
		setDialogResult(result);
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and maps to ID_CANCEL, the same as the No button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endDialog(DimConst.ID_CANCEL);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	public int showDialog(String Msg, String Title) {
		TextView TvErrorInfo = (TextView) this.findViewById(R.id.dgtextinfo);
		TvErrorInfo.setText(Msg);
		TextView TvTitle = (TextView) this.findViewById(R.id.dgtexttitle);
		TvTitle.setText(Title);

		// re-create the handler
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				throw new RuntimeException();
			}
		};

		// show the dialog
		super.show();

		// block UI on message queue
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e2) {
		}

		return this.dialogResult;
	}
}
