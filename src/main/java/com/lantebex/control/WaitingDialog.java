/*
 * Runs a caller-supplied task on a background thread while a waiting message is shown, and blocks
 * the caller until the task ends. showDialog shows or hides the dialog, starts a thread that calls
 * callBack.action and then endDialog(ID_OK), and runs a nested Looper.loop. endDialog's message
 * reaches a handler that throws, which ends the loop, and showDialog returns iResult.
 */
package com.lantebex.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

public class WaitingDialog extends Dialog {
	public Handler mHandler; // Handler
	public int iResult;
	private String infoString;

	private TextView tvWaitDialog;
	
	public WaitingDialog(Context context,String aInfoString) {
		super(context, R.style.BaseDialogStyle);
		this.infoString = aInfoString; // 提示信息
		onCreate();
	}

	public void onCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.control_dialog_waiting);
		this.setCanceledOnTouchOutside(false);
		
		tvWaitDialog = (TextView)findViewById(R.id.tvWaitDialog);
		tvWaitDialog.setText(infoString);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so only the end of the task closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from the worker thread. The handler runs handleMessage on the thread that created it,
	 * so the throw happens inside showDialog's loop.
	 */
	public void endDialog(int result) {
		dismiss();
		setDialogResult(result);
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	public void setDialogResult(int dialogResult) {
		this.iResult = dialogResult;
	}

	public int getDialogResult() {
		return iResult;
	}

	public int showDialog(boolean bShowDialog, final ProgressCallBack callBack) {
		// re-create the handler
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				throw new RuntimeException();
			}
		};

		// With bShowDialog false, the task still runs and the caller still blocks, only without a
		// visible dialog.
		if (bShowDialog)
			super.show();
		else
			super.hide();

		Thread aThread = new Thread() {
			@Override
			public void run() {
				// calling the method
				callBack.action();
				// close progress dialog
				endDialog(DimConst.ID_OK);
			}
		};

		// Started after mHandler is assigned, so the endDialog call in the thread finds it set.
		aThread.start();

		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e2) {
		}

		return iResult;
	}

	public interface ProgressCallBack {
		void action();
	}
}
