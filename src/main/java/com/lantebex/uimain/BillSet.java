/*
 * Shows and edits five bill settings kept as static fields of DimConst: the device number, the
 * current bill counter, the default client, the default storage and the batch-check switch.
 * onCreate binds the views, fills them from DimConst and only then attaches the listeners. Text
 * values come from SystemComm.InputDlg, while client and storage are chosen in SelClient and
 * SelStorage and come back through onActivityResult. Each accepted change updates DimConst and the
 * label, then saves: the counter through SystemComm.setCurBillSN, everything else through
 * SystemComm.writePubVar.
 */
package com.lantebex.uimain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantebex.data.TClientInfo;
import com.lantebex.data.TStorageInfo;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelStorage;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

public class BillSet extends Activity{
	private LinearLayout llTitle,llPhoneNum,llCurBillSn,llDefStorage,llDefClient;
	private TextView tvTitle,tvPhoneNum,tvCurBillSn,tvStorage,tvClient;
	private ToggleButton tgbtnBatch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billset);
		
		iniResource();
		reFreshForm();
	}
	
	/**
	 * 函  数: iniResource
	 * 功  能: 初始化各个组件
	 */
	private void iniResource(){
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		
		llPhoneNum = (LinearLayout) findViewById(R.id.llBillSet_PhoneNum);
		tvPhoneNum = (TextView) llPhoneNum.findViewById(R.id.tvBillSet_PhoneNum);
		llCurBillSn = (LinearLayout) findViewById(R.id.llBillSet_CurBillSn);
		tvCurBillSn = (TextView) llCurBillSn.findViewById(R.id.tvBillSet_CurBillSn);
		
		llDefClient = (LinearLayout) findViewById(R.id.llBillSet_DefClient);
		tvClient = (TextView) llDefClient.findViewById(R.id.tvBillSet_DefClient);
		llDefStorage = (LinearLayout) findViewById(R.id.llBillSet_DefStorage);
		tvStorage = (TextView) llDefStorage.findViewById(R.id.tvBillSet_DefStorage);
		
		tgbtnBatch = (ToggleButton) findViewById(R.id.tgbBillSet_Batch);
	}
	
	/*****************************************************************************
	 * 函  数: reFreshForm
	 * 功  能: 刷新界面
	 */
	private void reFreshForm(){
		//设置标题栏内容
		setCaption();
		//设置默认值
		setDefaultValue();
		//设置点击事件
		setClick();
	}
	
	//标题栏
	private void setCaption(){
		tvTitle.setText("单据设置");
		// Making the title focusable and requesting focus gives the title the focus when the
		// screen opens.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
	}
	
	private void setDefaultValue(){
		tvPhoneNum.setText(DimConst.PhoneNum);
		tvCurBillSn.setText(DimConst.iCurBillSN+"");
		TClientInfo client = new TClientInfo();
		// A false result from iniWithID leaves the label with its layout text; the storage lookup
		// below works the same way.
		if(client.iniWithID(DimConst.defClientID)){
			tvClient.setText(client.getName());
		}
		TStorageInfo storage = new TStorageInfo();
		if(storage.iniWithID(DimConst.defStorageID)){
			tvStorage.setText(storage.getName());
		}
		// Set before setClick attaches the listener, so filling in the stored value does not fire
		// onCheckedChanged and save again.
		tgbtnBatch.setChecked(DimConst.BatchCheck);
	}

	private void setClick(){
		//本机号码
		llPhoneNum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null result leaves both the setting and the label untouched.
				String sReuslt = SystemComm.InputDlg(BillSet.this, "提示", "本机编号", 1);
				if(sReuslt != null){
					DimConst.PhoneNum = sReuslt;
					tvPhoneNum.setText(sReuslt);
					SystemComm.writePubVar(BillSet.this);
				}
			}
		});
		//当前计数
		llCurBillSn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String sReuslt = SystemComm.InputDlg(BillSet.this, "提示", "当前计数", 2);
				if(sReuslt != null){
					// Integer.valueOf parses the entered text as a base-ten integer; the counter
					// is saved by setCurBillSN rather than writePubVar.
					DimConst.iCurBillSN = Integer.valueOf(sReuslt);
					tvCurBillSn.setText(sReuslt);
					SystemComm.setCurBillSN(BillSet.this);
				}
			}
		});
		//默认客户
		llDefClient.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillSet.this,
						SelClient.class);
				// The chosen client comes back in onActivityResult under SEL_CLIENT_VALUES, and
				// the storage choice below under SEL_STORAGE_VALUES.
				startActivityForResult(intent, DimConst.SEL_CLIENT_VALUES);
			}
		});
		//默认仓库
		llDefStorage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillSet.this,
						SelStorage.class);
				startActivityForResult(intent, DimConst.SEL_STORAGE_VALUES);
			}
		});
		//批次状态
		tgbtnBatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Copies the new state into DimConst.BatchCheck and saves it at once.
				if(isChecked){
					DimConst.BatchCheck = true;
				}else{
					DimConst.BatchCheck = false;
				}
				SystemComm.writePubVar(BillSet.this);
			}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//默认客户
		if (requestCode == DimConst.SEL_CLIENT_VALUES && resultCode == DimConst.ID_OK) {
			TClientInfo client = (TClientInfo) data.getSerializableExtra("Client");
			tvClient.setText(client.getName());
			// Only the ID is kept in DimConst; setDefaultValue looks the name up again from it the
			// next time the screen opens.
			DimConst.defClientID = client.getClient_id();
			SystemComm.writePubVar(BillSet.this);
		}
		//仓库
		if (requestCode == DimConst.SEL_STORAGE_VALUES && resultCode == DimConst.ID_OK) {
			TStorageInfo storage = (TStorageInfo) data.getSerializableExtra("Storage");
			tvStorage.setText(storage.getName());
			DimConst.defStorageID = storage.getStorage_id();
			SystemComm.writePubVar(BillSet.this);
		}
	}
	
	
}
