/*
 * Either records a new gesture pattern or checks a stroke against DimConst.sGestruePwd, depending
 * on the "ShowType" extra. Recording needs two matching strokes. The lock check allows three
 * tries. GestureLockView hands each finished stroke to OnGestureFinish as a key string. The
 * outcome goes back to the caller as ID_OK, ID_ERROR or ID_FORGET. The Back key is swallowed, so
 * the screen can only close with one of these results.
 */
package com.lantebex.uimain;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lantebex.control.GestureLockView;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

/**
 * @ClassName: GestureLock
 * @Description: 手势密码界面相关
 * 
 */
public class GestureLock extends Activity {

	private GestureLockView glv;// 手势控件
	private TextView tvLable, tvForget;// 提示语，忘记密码
	private int ShowType;// 调用类型，7为设置/修改手势密码，8为手势密码解锁

	/**
	 * In set mode the first stroke is stored in sTempPwd and the second is compared with it; a
	 * mismatch resets the count to 0 and setting starts over.
	 */
	private int iSetTimes = 0; // 设置次数 第一次，选择手势密码，第二次重新确认
	private int iUnLockTimes = 0; // 尝试次数 
	private String sTempPwd = ""; // 手势密码, 只用于记录第一次手势密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturepwd);

		glv = (GestureLockView) this.findViewById(R.id.glvLock);
		tvLable = (TextView) this.findViewById(R.id.tvGestureLock_lable);
		tvForget = (TextView) this.findViewById(R.id.tvGestureLock_forget);

		getIntentValue();
		setCaption();
		setClick();
	}

	/**
	 * @Title: getIntentValue
	 * @Description: 获取传递的参数
	 */
	private void getIntentValue() {

		// Without the extra, the screen runs in lock mode.
		ShowType = this.getIntent().getIntExtra("ShowType",DimConst.LOCK_GESTUREPWD_VALUES);
	}

	/**
	 * @Title: setCaption
	 * @Description: 设置标题
	 */
	private void setCaption() {
  
		if (ShowType == DimConst.SET_GESTUREPWD_VALUES) {

			tvLable.setText("请滑动手势设置密码");

		} else if (ShowType == DimConst.LOCK_GESTUREPWD_VALUES) {

			tvLable.setText("请滑动手势解锁");
			// The forget link is shown only in lock mode.
			tvForget.setVisibility(View.VISIBLE);
			
			
		}
	}

	/**
	 * @Title: setClick
	 * @Description: 设置点击事件
	 */
	private void setClick() {

		glv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

			@Override
			public void OnGestureFinish(String key) {

				switch (ShowType) {

				case DimConst.SET_GESTUREPWD_VALUES: // 设置密码
					iSetTimes++;
					if (iSetTimes == 1) {
						sTempPwd = key;
						tvLable.setText("请再次滑动手势确认密码");
						// glv.result is set only on accepted strokes; neither mismatch branch sets
						// it.
						glv.result = true;
					}

					if (iSetTimes == 2) {

						// 与上次密码一致
						if (sTempPwd.equals(key)) {
							// The pattern is stored in memory only; the caller persists it after
							// getting ID_OK.
							DimConst.sGestruePwd = key;
							glv.result = true;

							setResult(DimConst.ID_OK);
							finish();

						} else {
							// 密码不一致
							iSetTimes = 0;
							sTempPwd = "";
							tvLable.setText("请滑动手势设置密码");
							SystemComm.showHint(GestureLock.this, "两次密码不一致");
						}
					}

					break;

				case DimConst.LOCK_GESTUREPWD_VALUES: // 密码解锁
					// Every stroke counts, so the third wrong one ends with ID_ERROR; for example,
					// the first miss shows 2 chances left and the second shows 1.
					iUnLockTimes++;
					if (key.equals(DimConst.sGestruePwd)) {
						glv.result = true;
						// 密码一致
						setResult(DimConst.ID_OK);
						finish();
					} else {
						// 密码不一致
						if (iUnLockTimes > 2) {

							setResult(DimConst.ID_ERROR);
							finish();

						} else {
							
							SystemComm.showHint(GestureLock.this, "密码错误，请再次滑动解锁");
							tvLable.setText("密码错误，请再次滑动解锁，还有" + (3 - iUnLockTimes) + "次机会");
						}
					}

					break;
				}
			}
		});
		
		tvForget.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				SharedPreferences shared = GestureLock.this.getSharedPreferences(
						"perference", MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();

				// The stored pattern is cleared both in the "perference" preferences and in memory
				// before ID_FORGET is returned.
				editor.putString("GesturePwd", "");
				
				editor.commit();
				DimConst.sGestruePwd = "";
				setResult(DimConst.ID_FORGET);
				finish();
			}
		});
	}

	//屏蔽返回键(按键事件)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the activity does not close.
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
