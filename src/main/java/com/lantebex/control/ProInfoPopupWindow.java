/*
 * Shows extra details of one product (permit code, make area and unit) in an activity laid out as
 * a popup. The product arrives as the serializable intent extra "Product". onCreate widens the
 * window to the screen width, wires the close icon and fills the three fields. The close icon, or
 * a touch that no view consumes, finishes the activity.
 */
package com.lantebex.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.data.TProductInfo;
import com.lanverio.hdnewboss.R;

public class ProInfoPopupWindow extends Activity {
	private LinearLayout layout;
	private TextView tvPZWH;
	private TextView tvArea;
	private TextView tvUnit;
	private ImageView ivClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.control_proinfopop_dialog);
		layout = (LinearLayout) findViewById(R.id.llProInfoPop_layout);
		tvPZWH = (TextView) layout.findViewById(R.id.tvProInfoPop_pzwh);
		tvArea = (TextView) layout.findViewById(R.id.tvProInfoPop_makearea);
		tvUnit = (TextView) layout.findViewById(R.id.tvProInfoPop_unit);
		ivClose = (ImageView) layout.findViewById(R.id.ivProInfoPop_close);

		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Only the width is changed; the height keeps the window's existing value.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p); // 设置生效

		// The empty listener makes the layout clickable, so taps on the content are consumed and
		// do not reach onTouchEvent, which would close the window.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setDeafultValue();

	}

	private void setDeafultValue() {
		// The "Product" extra must be present; without it pro is null and the setText calls below
		// throw.
		TProductInfo pro = (TProductInfo) getIntent().getSerializableExtra("Product");
		tvPZWH.setText(pro.getPermitcode());
		tvArea.setText(pro.getMakearea());
		tvUnit.setText(pro.getUName());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
