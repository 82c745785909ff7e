/*
 * Lists the stock batches of a product in a full-screen modal dialog and blocks the caller until a
 * batch or a new batch is chosen. It uses the same nested-loop scheme as ComboBox_SelProduct.
 * showComboBox shows the dialog and loops; endDialog dismisses the dialog, stores the result and
 * posts a message whose handler throws to end the loop. The result is the tapped position,
 * bList.size() for 新建 or for a row whose st_id equals DimConst.NEWBATCH_STID, and -1 for back. The
 * adapter hides the list when its only entry is that new-batch placeholder.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TBatchInfo;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

//下拉列表Dialog
public class ComboBox_SelProduct_Batch extends Dialog {
	
	private LayoutInflater inflater;
	private ListView lvSelList;
	private LinearLayout llTitle;
	private TextView tvTitle;
	private TextView tvLeft;
	private TextView tvRight;
	private String mTitle;
	
	public Handler mHandler;
	/**
	 * -1 means cancelled, 0 to bList.size()-1 is a picked batch, and bList.size() asks for a new
	 * batch.
	 */
	public int iResult = -1; // 默认为-1 : 所有项被取消
	protected SelAdapter adapter;// 组容器数据列表
	protected ArrayList<TBatchInfo> bList;

	public ComboBox_SelProduct_Batch(Activity anActivity, ArrayList<TBatchInfo> aList, String sTitle) {

		super(anActivity, R.style.FullDialog);
		
		this.bList = aList;
		this.mTitle = sTitle;
		inflater = LayoutInflater.from(anActivity);

		adapter = new SelAdapter();
		setOwnerActivity(anActivity);

		onCreate();

	}

	public void onCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_combobox_selproductbatch);
		// Back cannot cancel the dialog by itself; onKeyDown handles it instead, so the nested
		// loop still ends with -1.
		setCancelable(false);

		lvSelList = (ListView)findViewById(R.id.lvSelList_SelProduct);
		llTitle = (LinearLayout)findViewById(R.id.LLTitle);
		tvTitle = (TextView)llTitle.findViewById(R.id.tvTitle);
		tvRight = (TextView)llTitle.findViewById(R.id.tvTopRight);
		tvLeft = (TextView)llTitle.findViewById(R.id.tvTopLeft);

		tvTitle.setText(mTitle);
		tvRight.setText("新建");
		tvRight.setVisibility(View.VISIBLE);
		tvLeft.setVisibility(View.INVISIBLE);

		lvSelList.setAdapter(adapter);
		// Called once here so the override below can hide the list when only the placeholder
		// exists; setAdapter alone does not call it.
		adapter.notifyDataSetChanged();

		lvSelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						TBatchInfo bi = bList.get(position);
						if (bi != null) {
							
							iResult = position;
							// The placeholder row is reported as a new-batch request. With three
							// rows where row 1 is the placeholder, tapping it returns 3, not 1.
							if (bi.getSt_id() == DimConst.NEWBATCH_STID) 
								iResult = bList.size();
							
							endDialog(iResult);
						}
					}

				});
		
		// 单击“新建” : 返回列表长度
		tvRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Gives the same value as tapping the placeholder row, so both paths produce one
				// result.
				iResult = bList.size();
				endDialog(iResult);
			}
			
		});


	}

	/**
	 * Requires mHandler from showComboBox. The dialog is dismissed, the result is stored, and then
	 * the message is posted that makes the handler throw and ends Looper.loop in showComboBox.
	 */
	public void endDialog(int result) {
		dismiss();
		setDialogResult(result);
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iResult = -1;
			endDialog(iResult);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setDialogResult(int dialogResult) {
		this.iResult = dialogResult;
	}

	public int showComboBox() {
		// re-create the handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		super.show();

		// Any RuntimeException raised while this loop dispatches ends the wait the same way.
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
			return bList.size();
		}

		@Override
		public Object getItem(int position) {
			return bList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			// The list is hidden only in the single-placeholder case and is never made visible
			// again here. In that case the user can only press 新建 or back.
			if (bList.size() == 1 && bList.get(0).getSt_id() == DimConst.NEWBATCH_STID)
				lvSelList.setVisibility(View.GONE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.adapter_selproduct_list_batch, null);
			}
			
			TBatchInfo oneB = bList.get(position);
			TextView tvProductName = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_Name);
			TextView tvUnitName = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_Unit);
			TextView tvBatchCode = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_Code);
			TextView tvStockQty = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_Stock);
			TextView tvLocationName = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_LoaName);
			TextView tvProductDate = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_ProDate);
			TextView tvValidDate = (TextView)convertView.findViewById(R.id.tvAdapter_selProBatch_ValiDate);
			
			tvProductName.setText("商品名称: " + oneB.getP().getName());
			tvUnitName.setText("单位: " + oneB.getP().getUName());
			// The placeholder row shows 无批次信息 instead of its batch code.
			tvBatchCode.setText("批号: " + (oneB.getSt_id() == DimConst.NEWBATCH_STID ? "无批次信息" : oneB.getBatchcode()));
			tvStockQty.setText("库存量: " + String.valueOf(oneB.getQuantity()));
			// Both dates keep only their first 10 characters; a string shorter than 10 characters
			// makes substring throw.
			tvProductDate.setText("生产日期: " + oneB.getProductdate().substring(0, 10));
			tvValidDate.setText("有效期: " + oneB.getValiddate().substring(0, 10));
			tvLocationName.setText("货位: " + oneB.getL_Name());
			return convertView;
		}

	}
}
