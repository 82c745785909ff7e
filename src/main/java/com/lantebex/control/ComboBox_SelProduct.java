/*
 * Shows a list of products in a modal dialog and blocks the caller until a row is tapped or back
 * is pressed. The constructor builds the views through onCreate. showComboBox shows the dialog and
 * runs a nested Looper.loop on the calling thread. endDialog, reached from a row tap or the back
 * key, dismisses the dialog, stores the result in iResult and posts a message whose handler throws
 * to end that loop. showComboBox then returns the tapped position, or -1 when the dialog was
 * backed out of.
 */
package com.lantebex.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TProductInfo;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

// 下拉列表Dialog
public class ComboBox_SelProduct extends Dialog {
	private LayoutInflater inflater;
	private ListView lvSelList;
	private TextView tvTitle;
	private String mTitle;
	public Handler mHandler;
	/**
	 * Only a tap on a row whose entry is non-null changes this from -1. showComboBox does not
	 * reset it, so a reused instance starts from its last value.
	 */
	public int iResult = -1; // 默认为-1 : 所有项被取消
	protected SelAdapter adapter;// 组容器数据列表
	protected ArrayList<TProductInfo> pList;

	public ComboBox_SelProduct(Activity anActivity,
			ArrayList<TProductInfo> aList, String sTitle) {

		super(anActivity, R.style.BaseDialogStyle);

		this.pList = aList;
		this.mTitle = sTitle;
		inflater = LayoutInflater.from(anActivity);

		adapter = new SelAdapter();
		setOwnerActivity(anActivity);

		// Called here rather than by the framework, so the views and the list adapter exist before
		// showComboBox can run.
		onCreate();

	}

	public void onCreate() {
		// requestWindowFeature has to run before setContentView, so these two lines must keep
		// their order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_combobox);
		setCanceledOnTouchOutside(false);

		lvSelList = (ListView) findViewById(R.id.lvCombox_list);
		tvTitle = (TextView) findViewById(R.id.tvCombox_Title);

		tvTitle.setText(mTitle);

		lvSelList.setAdapter(adapter);

		lvSelList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A null entry leaves the dialog open and the result unchanged.
						TProductInfo pi = pList.get(position);
						if (pi != null) {
							iResult = position;
							endDialog(iResult);
						}
					}

				});

	}

	/**
	 * Needs mHandler, which only showComboBox assigns. The posted message reaches the throwing
	 * handler, which unwinds the nested Looper.loop so showComboBox can return the stored result.
	 */
	public void endDialog(int result) {
		dismiss();
		setDialogResult(result);
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			iResult = -1;
			endDialog(iResult);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setDialogResult(int dialogResult) {
		this.iResult = dialogResult;
	}

	/**
	 * Example: tapping the third row sets iResult to 2, endDialog posts the message, handleMessage
	 * throws, the catch swallows it and 2 is returned.
	 */
	public int showComboBox() {
		// re-create the handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		super.show();

		// The catch ends the wait for any RuntimeException thrown while this nested loop
		// dispatches messages, not only the one thrown by the handler above.
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		return iResult;
	}

	public class SelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a fresh row is inflated; a recycled row keeps its views, and all five fields
			// are rewritten below so no text from an earlier product remains.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.adapter_select_product_list, null);
			}
			TextView tv_Pname = (TextView) convertView
					.findViewById(R.id.tvAdapter_p_name);
			TextView tv_Punit = (TextView) convertView
					.findViewById(R.id.tvAdapter_p_unit);
			TextView tv_PCode = (TextView) convertView
					.findViewById(R.id.tvAdapter_p_code);
			TextView tv_PStandard = (TextView) convertView
					.findViewById(R.id.tvAdapter_p_standard);
			TextView tv_Pfactory = (TextView) convertView
					.findViewById(R.id.tvAdapter_p_factory);

			TProductInfo pInfo = pList.get(position);
			// Each field falls back to [无] when its string is empty; for example, an empty code
			// shows "货号: [无]".
			tv_Pname.setText("商品名称: "
					+ (pInfo.getName().length() == 0 ? "[无]" : pInfo.getName()));
			tv_Punit.setText("单位: "
					+ (pInfo.getUName().length() == 0 ? "[无]" : pInfo.getUName()));
			tv_PCode.setText("货号: "
					+ (pInfo.getCode().length() == 0 ? "[无]" : pInfo.getCode()));
			tv_PStandard.setText("规格: "
					+ (pInfo.getStandard().length() == 0 ? "[无]" : pInfo
							.getStandard()));
			tv_Pfactory
					.setText("生产厂家: "
							+ (pInfo.getFactory().length() == 0 ? "[无]" : pInfo
									.getFactory()));
			return convertView;
		}

	}
}
