/*
 * Shows an Android form for entering price changes for one or more products. It receives a price
 * detail and a show type through the intent, fills the name, code, standard, unit and four price
 * fields, and takes input from an on-screen number keypad. In new mode the user can pick a product
 * from a selection screen and a unit from a popup, and each choice reloads the prices.
 * Save-and-continue appends the current entry to a list and starts a blank one. OK appends the
 * current entry if it is valid and returns the whole list under "PDList".
 */
package com.lantebex.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.UnitPopWindow;
import com.lantebex.data.TPriceDetail;
import com.lantebex.data.TProductInfo;
import com.lantebex.sel.SelPro;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class AddProChgPrice extends Activity {

	private TextView tvTitle,tvName,tvCode,tvStandard,tvRecBuy;
	private EditText edtRetailPrice,edtPrePrice1,edtPrePrice2,edtPrePrice3;
	private LinearLayout LLNumberKeyBoard;

	private Button btn7, btn8, btn9, btnDel;
	private Button btn4, btn5, btn6,  btnd;
	private Button btn1, btn2, btn3, btnTmpSave;
	private Button btn0, btnFS, btnKeyBoardOK;

	/**
	 * Entry currently on screen: readPriceDetailInfo draws from it and getPriceDetail writes the
	 * form back into it. After each save-and-continue it is replaced, so entries already in list
	 * are not changed by later edits.
	 */
	private TPriceDetail pd;
	private LinearLayout llTitle, llName, llStandard, llUnit,
	llCode, llRecBuy, llRetailPrice, llPrePrice1, llPrePrice2, llPrePrice3;
	private TextView tvUnit;
	
	/**
	 * Read from the "ShowType" extra, defaulting to 0. Only DimConst.ADDPRO_NEW and
	 * DimConst.ADDPRO_EDIT fill the unit and price fields; any other value shows only name, code
	 * and standard.
	 */
	private int mShowType;
	/**
	 * Non-null only while the unit popup is open; itemsClickListener dismisses it and sets it back
	 * to null.
	 */
	protected UnitPopWindow mMenuWindow = null;
	/**
	 * Entries collected by save-and-continue and by OK, returned to the caller as a Serializable
	 * extra.
	 */
	private ArrayList<TPriceDetail> list = new ArrayList<TPriceDetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addproduct_chgprice);
		// Must run before reFreshForm, because setVisible reads mShowType and readPriceDetailInfo
		// dereferences pd and its product directly.
		getIntentValue();
		iniResource();//用于初始化资源ID
		reFreshForm();
	}

	private void getIntentValue(){

		Intent intent = getIntent();
		mShowType = intent.getIntExtra("ShowType", 0);
		pd=(TPriceDetail)intent.getSerializableExtra("PriceDetail");
	}
	
	private void iniResource() {//用于初始化资源ID
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		llName = (LinearLayout) findViewById(R.id.llAddProChgPrice_Name);
		tvName = (TextView) llName.findViewById(R.id.tvAddProChgPrice_name);
		llCode = (LinearLayout) findViewById(R.id.llAddProChgPrice_Code);
		tvCode = (TextView) llCode
				.findViewById(R.id.tvAddProChgPrice_code);
		llStandard = (LinearLayout) findViewById(R.id.llAddProChgPrice_Standard);
		tvStandard = (TextView) llStandard
				.findViewById(R.id.tvAddProChgPrice_standard);
		llUnit = (LinearLayout) findViewById(R.id.llAddProChgPrice_Unit);
		tvUnit = (TextView) llUnit.findViewById(R.id.tvAddProChgPrice_unit);		
		llRecBuy = (LinearLayout) findViewById(R.id.llAddProChgPrice_RecBuy);
		tvRecBuy = (TextView) llRecBuy.findViewById(R.id.tvAddProChgPrice_RecBuy);
		llRetailPrice = (LinearLayout) findViewById(R.id.llAddProChgPrice_RetailPrice);
		edtRetailPrice = (EditText) llRetailPrice
				.findViewById(R.id.edtAddProChgPrice_retailprice);
		llPrePrice1 = (LinearLayout) findViewById(R.id.llAddProChgPrice_PrePrice1);
		edtPrePrice1 = (EditText) llPrePrice1
				.findViewById(R.id.edtAddProChgPrice_preprice1);
		llPrePrice2 = (LinearLayout) findViewById(R.id.llAddProChgPrice_PrePrice2);
		edtPrePrice2 = (EditText) llPrePrice2
				.findViewById(R.id.edtAddProChgPrice_preprice2);
		llPrePrice3 = (LinearLayout) findViewById(R.id.llAddProChgPrice_PrePrice3);
		edtPrePrice3 = (EditText) llPrePrice3
				.findViewById(R.id.edtAddProChgPrice_preprice3);
		
		LLNumberKeyBoard = (LinearLayout) findViewById(R.id.LLNumberKeyBoard);
		btn0 = (Button) LLNumberKeyBoard.findViewById(R.id.btn0);
		btn1 = (Button) LLNumberKeyBoard.findViewById(R.id.btn1);
		btn2 = (Button) LLNumberKeyBoard.findViewById(R.id.btn2);
		btn3 = (Button) LLNumberKeyBoard.findViewById(R.id.btn3);
		btn4 = (Button) LLNumberKeyBoard.findViewById(R.id.btn4);
		btn5 = (Button) LLNumberKeyBoard.findViewById(R.id.btn5);
		btn6 = (Button) LLNumberKeyBoard.findViewById(R.id.btn6);
		btn7 = (Button) LLNumberKeyBoard.findViewById(R.id.btn7);
		btn8 = (Button) LLNumberKeyBoard.findViewById(R.id.btn8);
		btn9 = (Button) LLNumberKeyBoard.findViewById(R.id.btn9);
		btnDel = (Button) LLNumberKeyBoard.findViewById(R.id.btnDel);
		btnTmpSave = (Button) LLNumberKeyBoard.findViewById(R.id.btnTmpSave);
		btnKeyBoardOK = (Button) LLNumberKeyBoard.findViewById(R.id.btnKeyBoardOK);
		btnd = (Button) LLNumberKeyBoard.findViewById(R.id.btnd);
		btnFS = (Button) LLNumberKeyBoard.findViewById(R.id.btnFUSHU);
	}

	private void reFreshForm() {
		setCaption();
		setVisible();
		setClick();
		readPriceDetailInfo();
		// Selected after the text is filled, so the first key press replaces the loaded retail price.
		edtRetailPrice.selectAll();//全选
		
		SystemComm.hideEditInput(this, edtRetailPrice);
		SystemComm.hideEditInput(this, edtPrePrice1);
		SystemComm.hideEditInput(this, edtPrePrice2);
		SystemComm.hideEditInput(this, edtPrePrice3);

	}

	private void setCaption() {
		tvTitle.setText("添加商品-商品调价");
	}
	
	private void setVisible(){
		// btnFS is always hidden here and gets no listener in setClick, so the keypad offers only
		// digits, btnd and delete.
		btnFS.setVisibility(View.GONE);
		// Save-and-continue exists only when adding, since only that mode builds a multi-entry
		// list.
		if(mShowType == DimConst.ADDPRO_NEW){
			btnTmpSave.setVisibility(View.VISIBLE);
		}else{
			btnTmpSave.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Uses the tvUnit tag for the unit id and the edtRetailPrice tag for the price flag.
	 * getPriceDetail later reads both back with an Integer cast.
	 */
	private void readPriceDetailInfo(){
		TProductInfo p=pd.getP();
		if (p.getProduct_ID() > 0){
			tvName.setText(pd.getP().getName());
			tvCode.setText(pd.getP().getCode());
			tvStandard.setText(pd.getP().getStandard());		
			
			// Edit mode shows exactly what is stored in pd, including its unit and price flag,
			// with no lookup.
			if(mShowType == DimConst.ADDPRO_EDIT){//查看，修改			
				tvUnit.setText(pd.getU_name());
				tvUnit.setTag(pd.getU_id());
				tvRecBuy.setText(String.valueOf(pd.getRecBuyPrice()));
				edtRetailPrice.setText(String.valueOf(pd.getRetailPrice()));
				edtPrePrice1.setText(String.valueOf(pd.getPrePrice1()));
				edtPrePrice2.setText(String.valueOf(pd.getPrePrice2()));
				edtPrePrice3.setText(String.valueOf(pd.getPrePrice3()));			
				edtRetailPrice.setTag(pd.getPriceflag());
			}else if(mShowType == DimConst.ADDPRO_NEW){
				tvUnit.setText((String)pd.getCurUnitInfo()[1]);
				tvUnit.setTag((Integer)pd.getCurUnitInfo()[0]);
				
				if(pd.getPriceInfo((Integer)tvUnit.getTag())){
					tvRecBuy.setText(String.valueOf(pd.getRecBuyPrice()));
					edtRetailPrice.setText(String.valueOf(pd.getRetailPrice()));
					edtPrePrice1.setText(String.valueOf(pd.getPrePrice1()));
					edtPrePrice2.setText(String.valueOf(pd.getPrePrice2()));
					edtPrePrice3.setText(String.valueOf(pd.getPrePrice3()));

					// The flag is y_id when it is non-zero, otherwise 0 for company id 2 and -1
					// for any other company. For example, with y_id 0 and company 2 the tag
					// becomes 0.
					if (pd.getY_id() != 0){
						edtRetailPrice.setTag(pd.getY_id());
					} else {
						if (DimConst.LoginCompany.getCompany_id() == 2){
							edtRetailPrice.setTag(0);
						} else {
							edtRetailPrice.setTag(-1);
						}
					}
					
				}else {
					tvRecBuy.setText("0");
					edtRetailPrice.setText("0");
					edtPrePrice1.setText("0");
					edtPrePrice2.setText("0");
					edtPrePrice3.setText("0");
					edtRetailPrice.setTag(-1);
				}
			}
				
		}else {
			tvName.setText("");
			tvCode.setText("");
			tvStandard.setText("");
			tvUnit.setText("");
			tvUnit.setTag(0);
			tvRecBuy.setText("0");
			edtRetailPrice.setText("0");
			edtPrePrice1.setText("0");
			edtPrePrice2.setText("0");
			edtPrePrice3.setText("0");
			
			edtRetailPrice.setTag("-1");
		}
		

	}

	private void setClick() {
		// The product can be changed only in new mode; the pick comes back through
		// onActivityResult.
		llName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mShowType == DimConst.ADDPRO_NEW){
					Intent intent=new Intent(AddProChgPrice.this,SelPro.class);
					startActivityForResult(intent,DimConst.SEL_PRODUCT_VALUES);
				}
			}
		});
		
		llUnit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mShowType == DimConst.ADDPRO_NEW){
					int pid=pd.getP().getProduct_ID();
					// Four fixed slots match the popup's four unit views. A zero base unit id
					// shows a fixed label, and a zero extra unit id leaves an empty string.
					if (pid > 0){
						String[] uNameList = {"","","",""};	
						uNameList[0]=pd.getP().getU_ID()==0?"基本单位":pd.getP().getUName();
						uNameList[1]=pd.getP().getU1_id()==0?"":pd.getP().getU1Name();
						uNameList[2]=pd.getP().getU2_id()==0?"":pd.getP().getU2Name();
						uNameList[3]=pd.getP().getU3_id()==0?"":pd.getP().getU3Name();	
					
						mMenuWindow = new UnitPopWindow(AddProChgPrice.this, uNameList, itemsClickListener);
						mMenuWindow.showAsDropDown(tvUnit,0,0);	
					}
				}
			}
		});
		
		// Focusing the field matters because btnClickListener writes to whatever view currently
		// has focus.
		llRetailPrice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				edtRetailPrice.requestFocus();
			}
		});

		llPrePrice1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				edtPrePrice1.requestFocus();
			}
		});
		
		llPrePrice2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				edtPrePrice2.requestFocus();
			}
		});
		
		llPrePrice3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				edtPrePrice3.requestFocus();
			}
		});

		btn0.setOnClickListener(btnClickListener);
		btn1.setOnClickListener(btnClickListener);
		btn2.setOnClickListener(btnClickListener);
		btn3.setOnClickListener(btnClickListener);
		btn4.setOnClickListener(btnClickListener);
		btn5.setOnClickListener(btnClickListener);
		btn6.setOnClickListener(btnClickListener);
		btn7.setOnClickListener(btnClickListener);
		btn8.setOnClickListener(btnClickListener);
		btn9.setOnClickListener(btnClickListener);
		btnDel.setOnClickListener(btnClickListener);
		btnd.setOnClickListener(btnClickListener);
		btnTmpSave.setOnClickListener(btnSaveAndContinueClickListener);
		btnKeyBoardOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResultAndFinish();
			}
		});
	}

	//选择单位的点击事件
	protected View.OnClickListener itemsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tvUnit:
					doUnit(pd.getP().getU_ID(),pd.getP().getUName());
					break;
				case R.id.tvUnit1:
					doUnit(pd.getP().getU1_id(),pd.getP().getU1Name());
					break;
				case R.id.tvUnit2:
					doUnit(pd.getP().getU2_id(),pd.getP().getU2Name());
					break;
				case R.id.tvUnit3:
					doUnit(pd.getP().getU3_id(),pd.getP().getU3Name());
					break;
			}
			mMenuWindow.dismiss();
			mMenuWindow=null;
		}
	};

	//数字键盘点击事件
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btnDel) {
					EditText edt=(EditText)getCurrentFocus();
					if (edt.getSelectionEnd() > edt.getSelectionStart()){
						edt.setText("");
					}else{
						String tmpStr = edt.getText().toString();
						if (tmpStr.length() > 0) {
							edt.setText(tmpStr.substring(0,tmpStr.length() - 1));
						}
						edt.setSelection(edt.getText().toString().length());
					}
			}else{
					EditText edt=(EditText)getCurrentFocus();
					if (edt.getSelectionEnd() > edt.getSelectionStart()){
						edt.setText("");
					}
					edt.setText(edt.getText().toString() + ((Button) v).getText().toString());
					edt.setSelection(edt.getText().toString().length());
			}
		}
	};
	
	//保存后继续点击事件
	private View.OnClickListener btnSaveAndContinueClickListener = new View.OnClickListener() {
		public void onClick(View v1) {
				
			if(!errorExists(true)){
				getPriceDetail();
				list.add(pd);
				reSetData();
			}
		}
	};
	
	//选择单位
	protected void doUnit(int iUid,String sUName){
		
		tvUnit.setTag(iUid);
		tvUnit.setText(sUName);

		if (pd.getPriceInfo(iUid)){
			edtRetailPrice.setText(String.valueOf(pd.getRetailPrice()));
			edtPrePrice1.setText(String.valueOf(pd.getPrePrice1()));
			edtPrePrice2.setText(String.valueOf(pd.getPrePrice2()));
			edtPrePrice3.setText(String.valueOf(pd.getPrePrice3()));
			
			if (pd.getY_id() != 0){
				edtRetailPrice.setTag(pd.getY_id());
			} else {
				if (DimConst.LoginCompany.getCompany_id() == 2){
					edtRetailPrice.setTag(0);
				} else {
					edtRetailPrice.setTag(-1);
				}
			}
		} else {
			edtRetailPrice.setText("0");
			edtPrePrice1.setText("0");
			edtPrePrice2.setText("0");
			edtPrePrice3.setText("0");
			
			edtRetailPrice.setTag(-1);
		}
	
	}
	
	/**
	 * Parses with Double.valueOf, so it depends on errorExists having passed first. Both callers
	 * check errorExists before calling it.
	 */
	private void getPriceDetail() {

		pd.setU_id((Integer) tvUnit.getTag());
		pd.setU_name(tvUnit.getText().toString());
		pd.setRetailPrice(Double.valueOf(edtRetailPrice.getText().toString()));
		pd.setPrePrice1(Double.valueOf(edtPrePrice1.getText().toString()));
		pd.setPrePrice2(Double.valueOf(edtPrePrice2.getText().toString()));
		pd.setPrePrice3(Double.valueOf(edtPrePrice3.getText().toString()));
		pd.setPriceflag((Integer) edtRetailPrice.getTag());
		
	}

	/**
	 * Returns true at the first failed check, in this order: no product, any field longer than 7
	 * characters, any field that SystemComm.isNumber rejects. For example, "12345678" fails the
	 * length check before the number check runs. bShowError only decides whether the hint appears.
	 */
	public boolean errorExists(Boolean bShowError) {
		boolean result = false;
		if (pd.getP().getProduct_ID() <= 0) {
			if (bShowError) {
				SystemComm.showHint(this, "请选择商品");
			}
			result = true;
		} else if (edtPrePrice1.getText().length() > 7
				|| edtPrePrice2.getText().length() > 7
				|| edtPrePrice3.getText().length() > 7
				|| edtRetailPrice.getText().length() > 7) {
			if (bShowError) {
				SystemComm.showHint(this, "输入的数字过大,请重新输入!");
			}
			result = true;
		} else if (!SystemComm.isNumber(edtPrePrice1.getText().toString())
				|| !SystemComm.isNumber(edtPrePrice2.getText().toString())
				|| !SystemComm.isNumber(edtPrePrice3.getText().toString())
				|| !SystemComm.isNumber(edtRetailPrice.getText().toString())) {
			if (bShowError) {
				SystemComm.showHint(this, "输入的价格不正确,请检查!");
			}
			result = true;
		}
		return result;
	}

	/**
	 * Replaces pd instead of clearing it, because the previous object is now held in list.
	 */
	private void reSetData() {
		pd = new TPriceDetail();
		readPriceDetailInfo();
	}

	/**
	 * With entries already saved, an invalid or blank current form is skipped silently, so
	 * finishing after save-and-continue is never blocked. With no entries, errors are shown, but
	 * the activity still finishes and returns an empty list. The result code is ID_OK in every
	 * case.
	 */
	protected void setResultAndFinish(){
		
		if(list.size()>0){
			if(!errorExists(false)){
				getPriceDetail();
				list.add(pd);
			}
		}else {
			if (!errorExists(true)) {
				getPriceDetail();
				list.add(pd);
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("PDList", list);
		setResult(DimConst.ID_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A confirmed pick starts a new entry for that product and discards the unsaved one. The
		// retail price is then selected again, as in reFreshForm.
		if(requestCode == DimConst.SEL_PRODUCT_VALUES && resultCode == DimConst.ID_OK){
			
			TProductInfo p=(TProductInfo) data.getSerializableExtra("Product");		
			pd=new TPriceDetail();
			pd.setP(p);
			readPriceDetailInfo();
			edtRetailPrice.selectAll();
		}
				
	}
	
}
