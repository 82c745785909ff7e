/*
 * Android screen for entering the counted quantity of one product line during a stock check.
 * onCreate reads a TBillDetailInfo from the launching intent, iniResource binds the views, and
 * refreshForm fills the labels, picks the save buttons by comparing the line with CheckStock's
 * detail list, then wires listeners. The current unit's ID and rate live in the tags of
 * tvUnitLabel and tvUnit; the unit popup rewrites them and setDetail reads them. On save the
 * detail is filled with base-unit quantity, prices and profit/loss, then returned with the pressed
 * button's tag as the add type.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.UnitPopWindow;
import com.lantebex.data.TBillDetailInfo;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class AddProCheckStock extends Activity{
	protected LinearLayout llTitle;
	protected TextView tvTitle;
	
	protected LinearLayout LLPName,LLPCode,LLStandard,LLBatchCode,LLProductDate,LLValidDate,LLUnit,LLQTY,LLNumberKeyBoard;
	protected TextView tvPName,tvPCode,tvStandard,tvBatchCode,tvProductDate,tvValidDate,tvUnit,tvUnitLabel;
	
	protected EditText edtQty;
	
	protected Button btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btnDel,btnTmpSave,btnKeyBoardOK,btnd,btnFS;
	
	/**
	 * Detail line received under "DETAILINFO_UNFIXED"; setDetail changes it in place and the same
	 * object goes back under "DETAILINFO_FIXED".
	 */
	protected TBillDetailInfo bd;
	
	protected int addType;
	
	/**
	 * Created on each tap of the unit row and dismissed and nulled once a unit is chosen.
	 */
	protected UnitPopWindow mMenuWindow = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addproduct_checkstock);

		// refreshForm dereferences bd at once, so the launcher must always supply this extra.
		this.bd=(TBillDetailInfo)this.getIntent().getSerializableExtra("DETAILINFO_UNFIXED");

		// iniResource must run first because refreshForm uses every view field it binds.
		iniResource();
		refreshForm();
	}
	
	protected void iniResource()
	{
		llTitle= (LinearLayout) this.findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);

		LLPName= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_Name);
		tvPName= (TextView)LLPName.findViewById(R.id.tvAddProCheckStock_name);
		
		LLPCode= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_Code);
		tvPCode= (TextView)LLPCode.findViewById(R.id.tvAddProCheckStock_code);
		
		LLStandard= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_Standard);
		tvStandard= (TextView)LLStandard.findViewById(R.id.tvAddProCheckStock_standard);
		
		LLUnit= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_Unit);
		tvUnitLabel= (TextView)LLUnit.findViewById(R.id.tvAddProCheckStock_unitlable);
		tvUnit= (TextView)LLUnit.findViewById(R.id.tvAddProCheckStock_unit);
		
		LLBatchCode= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_BatchCode);
		tvBatchCode= (TextView)LLBatchCode.findViewById(R.id.tvAddProCheckStock_BatchCode);
	
		LLProductDate= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_ProDate);
		tvProductDate= (TextView)LLProductDate.findViewById(R.id.tvAddProCheckStock_ProDate);
		
		LLValidDate= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_ValidDate);
		tvValidDate= (TextView)LLValidDate.findViewById(R.id.tvAddProCheckStock_ValidDate);
		
		LLQTY= (LinearLayout) this.findViewById(R.id.llAddProCheckStock_Qty);
		edtQty= (EditText)LLQTY.findViewById(R.id.edtAddProCheckStock_Qty);
		
		LLNumberKeyBoard= (LinearLayout) this.findViewById(R.id.LLNumberKeyBoard);
		btn0= (Button) LLNumberKeyBoard.findViewById(R.id.btn0);
		btn1=(Button) LLNumberKeyBoard.findViewById(R.id.btn1);
		btn2= (Button) LLNumberKeyBoard.findViewById(R.id.btn2);
		btn3= (Button) LLNumberKeyBoard.findViewById(R.id.btn3);
		btn4= (Button) LLNumberKeyBoard.findViewById(R.id.btn4);
		btn5= (Button) LLNumberKeyBoard.findViewById(R.id.btn5);
		btn6= (Button) LLNumberKeyBoard.findViewById(R.id.btn6);
		btn7= (Button) LLNumberKeyBoard.findViewById(R.id.btn7);
		btn8= (Button) LLNumberKeyBoard.findViewById(R.id.btn8);
		btn9= (Button) LLNumberKeyBoard.findViewById(R.id.btn9);
		btnDel= (Button) LLNumberKeyBoard.findViewById(R.id.btnDel);
		btnTmpSave = (Button) LLNumberKeyBoard.findViewById(R.id.btnTmpSave);
		btnKeyBoardOK= (Button) LLNumberKeyBoard.findViewById(R.id.btnKeyBoardOK);
		btnd= (Button) LLNumberKeyBoard.findViewById(R.id.btnd);
		btnFS= (Button) LLNumberKeyBoard.findViewById(R.id.btnFUSHU);
	}
	
	protected void refreshForm()
	{
		this.addType=DimConst.LINE_NORMALADD;
		tvTitle.setText("盘点商品");
		btnFS.setVisibility(View.GONE);
		this.setAddBtnUI();//根据订单明细的st_id修改保存按钮显示
		
		tvPName.setText(bd.getProductInfo().getName());
		tvPCode.setText(bd.getProductInfo().getCode());

		tvUnit.setText(bd.getProductInfo().getUName());
		tvUnitLabel.setTag(bd.getProductInfo().getU_ID());//设置单位ID
		// The rate must be a boxed Double, as here with 1.0, because setDetail and
		// itemsClickListener cast this tag to Double; an Integer tag would throw
		// ClassCastException.
		tvUnit.setTag(1.0);//设置单位比率
		
		tvBatchCode.setText(bd.getBatchcode());
		// Keeps only the first ten characters of each date; a value shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		tvProductDate.setText(bd.getProductdate().substring(0, 10));
		tvValidDate.setText(bd.getValiddate().substring(0, 10));
		
		tvStandard.setText(bd.getProductInfo().getStandard());
		
		// With the soft keyboard hidden, digits reach edtQty only through the keypad buttons wired
		// in setClick.
		SystemComm.hideEditInput(AddProCheckStock.this, edtQty);//禁用自带软键盘
		
		setClick();
	}
	
	/**
	 * 根据明细 st_id 设置保存按钮状态
	 */
	protected void setAddBtnUI()
	{
		//如果明细已存在,改为修改,添加暂存的按钮;否则只是添加按钮
		int iSt_id =Integer.valueOf(bd.getCustom_str4());
		// custom_str4 holds the st_id and must parse as an integer; otherwise Integer.valueOf
		// throws NumberFormatException.
		boolean bBatchExist=false;

		// A new batch always gets only the OK button as a plain add; st_id 0 or NOBATCH_STID
		// matches by product ID, any other st_id by equal st_id. A match shows the temp-save
		// button and turns OK into an overwrite tagged LINE_RECOVER.
		switch(iSt_id)
		{
		case DimConst.NEWBATCH_STID:
			btnTmpSave.setVisibility(View.GONE);
			btnKeyBoardOK.setText("确定");
			btnKeyBoardOK.setTag(DimConst.LINE_NORMALADD);
			break;
		case DimConst.NOBATCH_STID://按商品
		case 0:
			
			ArrayList<TBillDetailInfo> bdList=CheckStock.getDetailList();
			for(int i=0;i<bdList.size();i++)
			{
				if(bd.getP_id()==bdList.get(i).getP_id()){
					bBatchExist=true;
					break;
				}
			}
			btnTmpSave.setVisibility(bBatchExist?View.VISIBLE:View.GONE);
			btnKeyBoardOK.setText(bBatchExist?"覆盖":"确定");
			btnKeyBoardOK.setTag(bBatchExist?DimConst.LINE_RECOVER:DimConst.LINE_NORMALADD);//1008 新增 1009 覆盖
			break;
		default:
			bBatchExist=false;
			ArrayList<TBillDetailInfo> batchList=CheckStock.getDetailList();
			for(int i=0;i<batchList.size();i++)
			{
				// Every listed line's custom_str4 is parsed too, so one non-numeric entry in the
				// list throws here.
				if(Integer.parseInt(bd.getCustom_str4())==Integer.parseInt(batchList.get(i).getCustom_str4())){
					bBatchExist=true;
					break;
				}
			}
			btnTmpSave.setVisibility(bBatchExist?View.VISIBLE:View.GONE);
			btnKeyBoardOK.setText(bBatchExist?"覆盖":"确定");
			btnKeyBoardOK.setTag(bBatchExist?DimConst.LINE_RECOVER:DimConst.LINE_NORMALADD);
			break;
		}

		// The temp-save button always returns LINE_QTYADD, whichever branch ran.
		btnTmpSave.setTag(DimConst.LINE_QTYADD);
	}
	
	protected void setClick()
	{
		// Selecting all means the next keypad press clears the old value first, since
		// btnNumClickListener empties a field with a selection.
		LLQTY.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				edtQty.requestFocus();
				edtQty.selectAll();
			}
		});
		
		LLUnit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bd.getProductInfo().getProduct_ID()<=0){
					SystemComm.showHint(AddProCheckStock.this, "无效的商品,请检查");
					return;
				}
				//动态获取商品可用单位
				String[] uNameList={"","","",""};
				// Slots 0 to 3 match the popup rows tvUnit to tvUnit3 that itemsClickListener
				// switches on; a unit whose ID is 0 gets an empty name, and a base unit with ID 0
				// shows the generic label.
				uNameList[0]=(bd.getProductInfo().getU_ID()==0)?"基本单位":bd.getProductInfo().getUName();
				uNameList[1]=(bd.getProductInfo().getU1_id()==0)?"":bd.getProductInfo().getU1Name();
				uNameList[2]=(bd.getProductInfo().getU2_id()==0)?"":bd.getProductInfo().getU2Name();
				uNameList[3]=(bd.getProductInfo().getU3_id()==0)?"":bd.getProductInfo().getU3Name();
				mMenuWindow = new UnitPopWindow(AddProCheckStock.this, uNameList,itemsClickListener);  
				// 显示窗口  
				mMenuWindow.showAsDropDown(
						tvUnit,
						0, 
						0); //设置layout在单位文本左下角弹出
			}
		});
		
		btn0.setOnClickListener(btnNumClickListener);
		btn1.setOnClickListener(btnNumClickListener);
		btn2.setOnClickListener(btnNumClickListener);
		btn3.setOnClickListener(btnNumClickListener);
		btn4.setOnClickListener(btnNumClickListener);
		btn5.setOnClickListener(btnNumClickListener);
		btn6.setOnClickListener(btnNumClickListener);
		btn7.setOnClickListener(btnNumClickListener);
		btn8.setOnClickListener(btnNumClickListener);
		btn9.setOnClickListener(btnNumClickListener);
		btnd.setOnClickListener(btnNumClickListener);
		
		btnDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否选中输入框里的内容,如果选中了,则清零
				if(edtQty.getSelectionEnd()>edtQty.getSelectionStart()) edtQty.setText("");
				else
				{
					String tmpStr=edtQty.getText().toString();
					if(tmpStr.length()>0)edtQty.setText(tmpStr.substring(0,tmpStr.length()-1));
					edtQty.setSelection(edtQty.getText().toString().length());//设置光标位置在最后面
				}
			}
		});
		
		btnKeyBoardOK.setOnClickListener(saveClickListener);
		btnTmpSave.setOnClickListener(saveClickListener);
	}
	
	/**
	 * Shared by the OK and temp-save buttons; each button's Integer tag from setAddBtnUI becomes
	 * ADDTYPE, so a tag must be set before either is pressed.
	 */
	protected View.OnClickListener saveClickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Validation must come first because setDetail parses the text with Double.valueOf and
			// would throw on bad input.
			if(errExists()) return;
			setDetail();

			Intent inItem=null;
			
			inItem=new Intent();
			inItem.putExtra("ADDTYPE", (Integer)(v.getTag()));//传递添加类型,1008为新增,1009为覆盖,1010为暂存
			
			inItem.putExtra("DETAILINFO_FIXED", bd);
			AddProCheckStock.this.setResult(DimConst.ID_OK,inItem);
			
			AddProCheckStock.this.finish();
		}
	};
	
	protected void setDetail()
	{
		// Both tags hold the unit last chosen, or the base unit with rate 1.0 set in refreshForm.
		int uID=(Integer)(tvUnitLabel.getTag());
		double uRate=(Double)(tvUnit.getTag());
		//取得数量
		double dQty=Double.valueOf(edtQty.getText().toString());
		//转成基本单位
		double dJBQty=dQty*uRate;
		//取得基本单位成本
		double dJBCostPrice=bd.getCostprice();
		//设置单位
		bd.setUnitid(uID);
		//设置数量
		bd.setQuantity(dJBQty);//基本单位数量
		// Example: 2 entered at rate 12 with base cost 1.5 and stock 30 gives quantity 24, price
		// 18, total 36, discounttotal 2.5, taxprice -0.5 and taxtotal (24-30)*1.5 = -9.
		bd.setPrice(dJBCostPrice*uRate);//单价 = 基本单位成本*单位比率
		bd.setTotal(dJBCostPrice*dJBQty);//合计
		bd.setDiscount(1);//折扣
		bd.setDiscountprice(dJBCostPrice*uRate);//折扣单价,和price一样
		bd.setDiscounttotal(bd.getStockqty()/uRate);//按当前单位的库存数量
		bd.setTaxprice(dQty-bd.getStockqty()/uRate);//盈亏数量 = 盘点时数量-实际库存,按当前单位
		bd.setTaxtotal((dJBQty-bd.getStockqty())*dJBCostPrice);//盈亏金额 = (盘点时数量-实际库存)* JBPrice
		
		// Current-unit quantity times base cost; with the example above this is "3.0", unlike
		// total 36, and the two agree only at rate 1.
		bd.setCustom_str2(String.valueOf(dQty*dJBCostPrice));
		// Same base-unit quantity as setQuantity.
		bd.setWholeQty(dJBQty);
		
		// Uses the unit ID just set by setUnitid above.
		bd.setCustom_num1(bd.getProductInfo().getRetailPrice(0, bd.getUnitid()));//当前零售价
	}
	
	/**
	 * 判断输入数量是否为数字
	 * @return 输入不是数字时为true
	 */
	protected boolean errExists()
	{
		if(!SystemComm.isNumber(edtQty.getText().toString()))
		{
			SystemComm.showHint(AddProCheckStock.this, "输入数量不正确,请检查!");
			return true;
		}
		return false;
	}
	
	// 为弹出窗口实现监听类  
	    protected OnClickListener itemsClickListener = new OnClickListener(){  
	  
	        @Override  
	        public void onClick(View v) {  
	  
	           // A view ID outside the four cases leaves ID 0, an empty name and rate 0, and these
	           // are still written to the tags below.
	           int uID=0;
	           String uName="";
	           double uRate=0;
	           switch(v.getId()) { 
	             case R.id.tvUnit:
	            	 uID=bd.getProductInfo().getU_ID();
	            	 uName=bd.getProductInfo().getUName();
	            	 uRate=1;
	            	 break;
	             case R.id.tvUnit1:
	            	 uID=bd.getProductInfo().getU1_id();
	            	 uName=bd.getProductInfo().getU1Name();
	            	 uRate=bd.getProductInfo().getU1_RATE();
	            	 break;
	             case R.id.tvUnit2:
	            	 uID=bd.getProductInfo().getU2_id();
	            	 uName=bd.getProductInfo().getU2Name();
	            	 uRate=bd.getProductInfo().getU2_RATE();
	            	 break;
	             case R.id.tvUnit3:
	            	 uID=bd.getProductInfo().getU3_id();
	            	 uName=bd.getProductInfo().getU3Name();
	            	 uRate=bd.getProductInfo().getU3_RATE();
	            	 break;
	          }
	           
	          	if(SystemComm.isNumber(edtQty.getText().toString()))//如果已经输入了数量,自动转化成新单位对应的数量
				{
					// Read the old rate before the tag is overwritten below. Converting through
					// base units, 2 at rate 12 is 24 base, which becomes 4 at rate 6.
					double dOrgRate=(Double)tvUnit.getTag();
					double dJBQty=Double.valueOf(edtQty.getText().toString())*dOrgRate;
					// The new text comes from SystemComm.div_Ex, whose rounding is set by
					// DimConst.Decimal_COUNT and 4.
					edtQty.setText(String.valueOf(SystemComm.div_Ex(dJBQty,uRate,DimConst.Decimal_COUNT,4)));
					edtQty.setSelection(edtQty.getText().toString().length());//设置光标位置在最后面
				}
	           
			   tvUnit.setText(uName);
			   // Written only after the conversion above has read the old rate, so both tags stay
			   // in step with the displayed unit name.
			   tvUnitLabel.setTag(uID);
			   tvUnit.setTag(uRate);
					
	           // Nulling the field lets the next tap on the unit row build a fresh popup with
	           // current names.
	           mMenuWindow.dismiss();
	           mMenuWindow=null;
	        }  
	  
	    };
	    
	    protected View.OnClickListener btnNumClickListener=new OnClickListener(){

			@Override
			public void onClick(View v) {
				
					//判断是否选中输入框里的内容,如果选中了,则清零
					if(edtQty.getSelectionEnd()>edtQty.getSelectionStart()) edtQty.setText("");
					// Appends the pressed button's label, so btnd is handled the same way as the
					// digit buttons; after select-all the first press replaces the old value
					// because the field was cleared just before.
					edtQty.setText(edtQty.getText().toString()+(((Button) v).getText().toString()));
					edtQty.setSelection(edtQty.getText().toString().length());//设置光标位置在最后面
			}
			
		};
}
