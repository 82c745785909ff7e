/*
 * Shows a product's details with a form for a new stock batch, and returns the filled-in
 * TBatchInfo to the activity that started it. onCreate reads the batch and storage extras and
 * binds the views. refreshForm then fills the product labels, looks up a default cost price in the
 * local database and wires the listeners. Supplier and location come back from picker activities
 * and are kept as view tags. Tapping the OK image runs errExists, which also normalizes the date
 * fields and sets sValidate; only then does updateBatchInfo copy the form and fixed defaults into
 * batchInfo, which is sent back with DimConst.ID_OK.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.data.TBatchInfo;
import com.lantebex.data.TClientInfo;
import com.lantebex.data.TLocInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.data.TStorageInfo;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelLocation;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

/**
 * Expects the "BatchInfo" extra to hold a TBatchInfo whose getP() is set, and the "Storage" extra
 * to hold a TStorageInfo; both are dereferenced without null checks.
 */
public class NewBatch extends Activity {
	
	// 名称 单位 货号 规格 生产厂家 供货商
	// 批号 生产日期 有效期 成本价(如为0) 仓区(选)
	protected TextView tv_Pname;
	protected TextView tv_Punit;
	protected TextView tv_PCode;
	protected TextView tv_PStandard;
	protected TextView tv_Pfactory;
	protected TextView tvSupply;
	
	protected EditText edtBatchCode;
	protected EditText edtProductDate;
	protected EditText edtValidDate;
	protected EditText edtCostPrice;
	
	protected TextView tvTitle;
	private ImageView ivRight;
	protected LinearLayout llTitle;
	protected LinearLayout llSupply;
	protected LinearLayout llCostPrice;
	protected LinearLayout llLocation;
	protected LinearLayout llBatchCode;
	protected LinearLayout llProductDate;
	protected LinearLayout llValidDate;
	protected TextView tvLocation;
	
	protected TBatchInfo batchInfo;
	protected TStorageInfo sInfo;
	/**
	 * Normalized expiry text written by errExists and read by updateBatchInfo, so it is only set
	 * after a successful check.
	 */
	private String sValidate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbatch);
		batchInfo = (TBatchInfo) getIntent().getSerializableExtra("BatchInfo");
		sInfo = (TStorageInfo) getIntent().getSerializableExtra("Storage");
		
		iniResource();
		refreshForm();

	}
	
	protected void iniResource(){
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		ivRight = (ImageView) llTitle.findViewById(R.id.ivTopRight);

		tv_Pname = (TextView) findViewById(R.id.tvNewBatch_name);
		tv_Punit = (TextView) findViewById(R.id.tvNewBatch_Unit);
		tv_PCode = (TextView) findViewById(R.id.tvNewBatch_Code);
		tv_PStandard = (TextView) findViewById(R.id.tvNewBatch_standard);
		tv_Pfactory = (TextView) findViewById(R.id.tvNewBatch_factory);
		
		llSupply = (LinearLayout) findViewById(R.id.llNewBatch_Supply);
		tvSupply = (TextView) llSupply.findViewById(R.id.tvNewBatch_Supply);
		
		llBatchCode = (LinearLayout) findViewById(R.id.llNewBatch_batchCode);
		edtBatchCode = (EditText) llBatchCode.findViewById(R.id.edtNewBatch_batchCode);
		
		llProductDate = (LinearLayout) findViewById(R.id.llNewBatch_ProductDate);
		edtProductDate = (EditText) llProductDate.findViewById(R.id.edtNewBatch_ProductDate);
		
		llValidDate = (LinearLayout) findViewById(R.id.llNewBatch_ValidDate);
		edtValidDate = (EditText) llValidDate.findViewById(R.id.edtNewBatch_ValidDate);
		
		llLocation = (LinearLayout) findViewById(R.id.llNewBatch_Location);
		tvLocation = (TextView) llLocation.findViewById(R.id.tvNewBatch_Location);
		llCostPrice = (LinearLayout) findViewById(R.id.llNewBatch_CostPrice);
		edtCostPrice = (EditText) llCostPrice.findViewById(R.id.edtNewBatch_CostPrice);
		
	}
	
	protected void refreshForm(){
		tvTitle.setText("新建批次");
		// Moves focus onto the title so that no edit field holds focus when the form first
		// appears.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		ivRight.setImageResource(R.drawable.img_ok);
		
		TProductInfo pInfo = batchInfo.getP();
		double costprice = getCostPrice(pInfo);
		// A zero price means neither lookup found one, so the row stays visible and editable as a
		// decimal field; otherwise the row is hidden but still filled, because updateBatchInfo
		// parses its text either way.
		if(costprice == 0){
			edtCostPrice.setHint("请输入成本价");
			edtCostPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edtCostPrice.setTextColor(Color.BLUE);
			edtCostPrice.setText(String.valueOf(costprice));
		}else{
			llCostPrice.setVisibility(View.GONE);
			edtCostPrice.setText(String.valueOf(costprice));
		}
		// Each label shows "[无]" when the product field is empty; a null field would throw here.
		tv_Pname.setText("商品名称: " + (pInfo.getName().length() == 0?"[无]":pInfo.getName()));
		tv_Punit.setText("单位: " + (pInfo.getUName().length() == 0?"[无]":pInfo.getUName()));
		tv_PCode.setText("货号: " + (pInfo.getCode().length() == 0?"[无]":pInfo.getCode()));
		tv_PStandard.setText("规格: " + (pInfo.getStandard().length() == 0?"[无]":pInfo.getStandard()));
		tv_Pfactory.setText("生产厂家: " + (pInfo.getFactory().length() == 0?"[无]":pInfo.getFactory()));
		setClick();
	}
	
	private double getCostPrice(TProductInfo pinfo){
		// A one-element array, since the anonymous callbacks cannot assign a captured local; each
		// read below takes whatever the callbacks have written into it by then.
		final double[] costprice = { 0 };
		int iY_id = 0;
		// Company id 2 is looked up as y_id 0 in px_price, while the storehouse fallback below
		// uses the real id together with 0.
		iY_id = (DimConst.LoginCompany.getCompany_id() == 2?0:DimConst.LoginCompany.getCompany_id());
		String sSQL = String.format(
				"select RecBuyPrice from px_price where p_id=%d  and u_id=%d " +
				" and y_id =%d",pinfo.getProduct_ID(),pinfo.getU_ID(),iY_id);
				DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
					@Override
					public void action(Cursor cursor) {
						if(cursor == null || cursor.getCount() == 0)
							return;
						// When several rows match, each one overwrites the value, so the last row
						// read wins.
						while(cursor.moveToNext())
							costprice[0] = cursor.getDouble(cursor.getColumnIndex("RecBuyPrice"));
					}
		});
		// px_price里没有,在 storehouse里查找
		if(costprice[0] == 0){
			// Runs only when px_price gave no price or a price of zero, and matches on product id
			// alone, with no unit filter.
			sSQL = String.format("select costprice from s_storehouse "+
					" where p_id=%d and y_id in (0,%d)",
					pinfo.getProduct_ID(),DimConst.LoginCompany.getCompany_id());
			DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
				@Override
				public void action(Cursor cursor) {
					if(cursor == null || cursor.getCount() == 0)
						return;
					while(cursor.moveToNext())
						costprice[0] = cursor.getDouble(cursor.getColumnIndex("costprice"));
				}
			});			
		}
		return costprice[0];
	}
	
	protected void setClick(){
		ivRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// errExists shows its own hint and leaves the activity open on the first failed
				// check.
				if(!errExists()){
					updateBatchInfo();
					Intent intent = new Intent();
					intent.putExtra("NEWBATCHINFO", batchInfo);
					setResult(DimConst.ID_OK, intent);
					finish();
				}
			}
		});
		
		// Tapping anywhere on the cost row selects the whole price, so typing replaces it.
		llCostPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtCostPrice.requestFocus();
				edtCostPrice.selectAll();
			}
		});
		
		// The chosen supplier arrives in onActivityResult under request code SEL_CLIENT_VALUES.
		llSupply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewBatch.this, SelClient.class);
				startActivityForResult(intent, DimConst.SEL_CLIENT_VALUES);
			}
		});
		
		llLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewBatch.this, SelLocation.class);
				// The picker receives the storage id so that it can list that storage's locations.
				intent.putExtra("STORAGE_ID", sInfo.getStorage_id());
				startActivityForResult(intent, DimConst.SEL_LOCATION_VALUES);
			}
		});
		
		// Both watchers auto-insert dashes while the user types a date.
		edtProductDate.addTextChangedListener(productdatewatcher);
		edtValidDate.addTextChangedListener(validatewatcher);
	}
	
	// 更新窗体数据
	protected void updateBatchInfo(){
		// Quantity, cost total and the flags below are fixed values for a new, empty batch; only
		// the price, codes, dates, supplier and location come from the form.
		batchInfo.setSt_id(DimConst.NEWBATCH_STID);// 仓库存盘Id
		batchInfo.setY_id(DimConst.LoginCompany.getCompany_id()); // 公司id
		batchInfo.setP_id(batchInfo.getP().getProduct_ID()); // 商品id
		batchInfo.setS_id(sInfo.getStorage_id()); // 仓区id
		batchInfo.setQuantity(0); // 库存数量
		// Safe to parse here only because errExists has already passed isNumber on the same text.
		batchInfo.setCostprice(Double.valueOf(edtCostPrice.getText().toString())); // 成本单价
		batchInfo.setCosttotal(0);  // 成本总额
		batchInfo.setBatchcode(edtBatchCode.getText().toString()); // 批号
		batchInfo.setProductdate("".equals(edtProductDate.getText().toString())?"1900-01-01":edtProductDate.getText().toString()); // 生产（进厂）日期
		// sValidate was set by errExists just before, so it is not null on this path.
		batchInfo.setValiddate("".equals(sValidate)?"1900-01-01":sValidate); // 失效期
		// Tags are set only by onActivityResult; without a pick the id is 0 and the name is empty.
		batchInfo.setSupply_id(tvSupply.getTag() == null?0:((TClientInfo)tvSupply.getTag()).getClient_id()); // 供应商
		batchInfo.setL_id((tvLocation.getTag() == null?0:((TLocInfo)tvLocation.getTag()).getLoc_id())); // 库位ID
		batchInfo.setIslargess(0); // 是否赠品
		batchInfo.setStoreflag(0); // 是否盘点
		batchInfo.setIndate("1900-01-01"); // 最后一次操作时间
		batchInfo.setBatchState(0); // 是否合格
		batchInfo.setBatchEx1(""); // 附加字段1
		batchInfo.setBatchEx2(""); // 附加字段2
		batchInfo.setBatchEx3(""); // 附加字段3
		batchInfo.setBatchEx4(""); // 附加字段4
		batchInfo.setBatchEx5(""); // 附加字段5
		batchInfo.setBatchbarcode("");
		batchInfo.setS_name(sInfo.getName());
		batchInfo.setSupply_Name(tvSupply.getTag() == null?"":((TClientInfo)tvSupply.getTag()).getName()); 
		batchInfo.setL_Name(tvLocation.getTag() == null?"":((TLocInfo)tvLocation.getTag()).getName());
		batchInfo.setBatchStateName("合格");
	}
	
	/**
	 * Adds a dash after the 4th and the 7th character and cuts the text to 10 characters, but only
	 * while text grows. For example, typing a 4th digit gives a 5-character text ending in a dash.
	 * Deleting leaves the text alone, so a dash can be backspaced away.
	 */
	protected TextWatcher productdatewatcher = new TextWatcher() {
		
		private String sNow;
		private String sOr;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the text before the edit so that afterTextChanged can tell typing from
			// deleting.
			sOr = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			sNow = s.toString();
			if(sOr.length() <= sNow.length()){
				if(sNow.length() == 4)
				   s.insert(sNow.length(), "-");
				if(sNow.length() == 7)
				   s.insert(sNow.length(), "-");
				if(sNow.length() > 10)
					s.delete(10, sNow.length());
			}
		}
	};
	
	/**
	 * Like productdatewatcher, but it inserts only the first dash, so a year-and-month value of 7
	 * characters can be typed without a trailing dash.
	 */
	protected TextWatcher validatewatcher = new TextWatcher() {
		
		private String sNow;
		private String sOr;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			sOr = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			sNow = s.toString();
			if(sOr.length() <= sNow.length()){
				if(sNow.length() == 4)
				   s.insert(sNow.length(), "-");
				if(sNow.length() > 10)
					s.delete(10, sNow.length());
			}
		}
	};
	
	// 判断窗体错误,包括填写完整性,连建完整性.
	protected boolean errExists(){
		// Checks run in form order and return true at the first failure after showing its hint; on
		// success the date fields have been rewritten in normalized form.
		boolean bErr = true;
		// The supplier counts as chosen only once onActivityResult has set the tag.
		if(tvSupply.getText().equals("") || tvSupply.getTag() == null){
			SystemComm.showHint(this, "请选择供货商");
			return bErr;
		}
		
		if("".equals(edtBatchCode.getText().toString())){
			SystemComm.showHint(this, "请填写批号");
			return bErr;
		}
	
		if(edtProductDate.getText().toString().equals("")){
			SystemComm.showHint(this, "请填写生产日期");
			return bErr;
		}else{
			// 判断生产日期的格式
			String sDate = SystemComm.getDateFormat(edtProductDate.getText().toString());
			// getDateFormat returns an empty string for text it cannot read as a date; otherwise
			// its result replaces the typed text.
			if(sDate.equals("")){
				SystemComm.showHint(this, "错误的生产日期,请检查");
				return bErr;				
			}else{
				edtProductDate.setText(sDate);
			}
		}
		
		Boolean bMonth = false;
		if(edtValidDate.getText().toString().equals("")){
			SystemComm.showHint(this, "请填写有效期");
			return bErr;			
		}else{
			// 判断有效期的格式
			if(edtValidDate.getText().toString().length() == 7){
				// A 7-character value is taken as year and month only; appending "-01" lets
				// getDateFormat read it, and bMonth marks that it needs the time suffix below.
				edtValidDate.setText(edtValidDate.getText().toString() + "-01");
				bMonth = true;
			}			
			String sDate = SystemComm.getDateFormat(edtValidDate.getText().toString());
			if(sDate.equals("")){
				SystemComm.showHint(this, "错误的有效期,请检查");
				return bErr;				
			}else{
				if(bMonth){
					sValidate = sDate + " 02:24:00.000";
				}else{
					sValidate = sDate;
				}
			}
		}
		
		// A hidden cost field still holds the looked-up price, so this check only fails on user
		// input.
		if(!SystemComm.isNumber(edtCostPrice.getText().toString())){
			SystemComm.showHint(this, "错误的成本价,请检查");
			return bErr;
		}
		
		bErr = false;
		return bErr;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are kept as tags so that errExists and updateBatchInfo can read the full
		// object later, not only the displayed name.
		if(requestCode == DimConst.SEL_CLIENT_VALUES && resultCode == DimConst.ID_OK){
			TClientInfo c = (TClientInfo) data.getSerializableExtra("Client");
			if(c != null){
				tvSupply.setText(c.getName());
				tvSupply.setTag(c);
			}
		}
		if(requestCode == DimConst.SEL_LOCATION_VALUES && resultCode == DimConst.ID_OK){
			TLocInfo l = (TLocInfo) data.getSerializableExtra("Location");
			if(l != null){
				tvLocation.setText(l.getName());
				tvLocation.setTag(l);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
