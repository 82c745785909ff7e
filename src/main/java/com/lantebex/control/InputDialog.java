/*
 * Asks the user for one line of text in a modal dialog and blocks the caller until OK, Cancel,
 * back or an outside touch. showDialog fills the label and title, shows the dialog and runs a
 * nested Looper.loop. Each button and the cancel listener set sResult and call endDialog, which
 * dismisses the dialog, stores DimConst.ID_OK or ID_CANCEL in iResult and posts a message whose
 * handler throws to end the loop. After showDialog returns ID_OK, the entered text is in sResult.
 */
package com.lantebex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

public class InputDialog extends Dialog {

	/**
	 * Passed straight to EditText.setInputType, so it takes the platform's InputType flag values.
	 */
	public int iInputType; //输入类型
	public int iResult; // 接收值
	public String sResult;
	public Handler mHandler;

	public InputDialog(Activity anActivity, int InputType) {
		super(anActivity);
		this.iResult = DimConst.ID_CANCEL; // 默认为cancel
		this.sResult = ""; // 默认为 ""
		this.iInputType = InputType; // 输入类型

		setOwnerActivity(anActivity);
		onCreate(); // Create your widgets here
	}

	public void onCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_dialog_input);
		((EditText) findViewById(R.id.edtInputDlg_Value))
				.setInputType(iInputType);
		findViewById(R.id.btnInputDlg_OK).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramView) {
						// The text is read only on OK. Every cancel path in this class sets
						// sResult to "", so a cancelled dialog reports an empty string.
						sResult = ((EditText) findViewById(R.id.edtInputDlg_Value))
								.getText().toString();
						endDialog(DimConst.ID_OK);
					}
				});
		findViewById(R.id.btnInputDlg_Cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramView) {
						sResult = "";
						endDialog(DimConst.ID_CANCEL);
					}
				});
		// Back or an outside touch cancels the dialog as the cancel button does, so showDialog
		// returns.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface paramDialog) {
				sResult = "";
				endDialog(DimConst.ID_CANCEL);
			}
		});

		// 弹出软键盘
		findViewById(R.id.edtInputDlg_Value).requestFocus();
		// Posted to the field's queue so showSoftInput runs later, after construction, once the
		// field is attached and has focus.
		findViewById(R.id.edtInputDlg_Value).post(new Runnable() {
			public void run() {
				InputMethodManager im = (InputMethodManager) findViewById(R.id.edtInputDlg_Value)
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(
						findViewById(R.id.edtInputDlg_Value), 0);
			}
		});

	}

	/**
	 * Needs mHandler from showDialog. The message it posts makes the handler throw inside
	 * showDialog's nested loop, which then returns iResult.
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

	@SuppressLint("HandlerLeak")
	public int showDialog(String Msg, String Title) {

		((TextView) findViewById(R.id.tvInputDlg_Lable))
				.setText(Msg);
		((TextView) findViewById(R.id.tvInputDlg_Title))
				.setText(Title);


		// re-create the handler
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				throw new RuntimeException();
			}
		};

		super.show();

		// Any RuntimeException raised during the nested loop ends the wait, not only the
		// handler's.
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e2) {
		}

		return iResult;

	}

}
