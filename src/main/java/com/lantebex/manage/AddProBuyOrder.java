/*
 * Android screen for entering purchase-order lines, either adding new ones or editing one passed
 * in. onCreate reads the show type, client and bill detail from the intent, binds the views, then
 * fills the form from bd. An on-screen keypad writes into whichever edit field has focus and
 * recomputes the subtotal after each key. Picking a product goes through SelPro and returns in
 * onActivityResult, and picking a unit goes through a popup that re-prices the line.
 * Save-and-continue appends bd to list and starts a blank line, and OK appends the current line
 * and returns the whole list.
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
import com.lantebex.data.TClientInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.sel.SelPro;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.Locale;

public class AddProBuyOrder extends Activity {
	// 类型
	private int mShowType;

	/**
	 * Built anew on each tap of the unit row when a product is attached; itemsClickListener
	 * dismisses it and sets it back to null.
	 */
	protected UnitPopWindow mMenuWindow = null;
	// Title
	private LinearLayout llTitle;
	private TextView tvTitle;
	// 商品名称
	private LinearLayout llName;
	private TextView tvName;
	// 编码
	private LinearLayout llCode;
	private TextView tvCode;
	// 规格
	private LinearLayout llStandard;
	private TextView tvStandard;
	// 单位
	private LinearLayout llUnit;
	/**
	 * The tag holds the chosen unit id as an Integer, and price lookups and getBillDetail read it
	 * back with an (Integer) cast, so every path that sets the text also sets the tag.
	 */
	private TextView tvUnit;
	// 单价
	private LinearLayout llPriceEdit;
	private EditText edtPrice;
	private LinearLayout llPrice;
	// 折扣
	private LinearLayout llDiscount;
	private EditText edtDiscount;
	// 数量
	private LinearLayout llQty;
	private EditText edtQty;
	// 小计
	private LinearLayout llTotal;
	private TextView tvTotal;
	// 键盘
	private LinearLayout LLNumberKeyBoard;
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
			btnDel, btnTmpSave, btnKeyBoardOK, btnd, btnFS;

	/**
	 * Read from the "Client" extra and not null-checked; every price lookup uses its id and price
	 * type, and getBillDetail stores its id as the supplier id.
	 */
	private TClientInfo client;
	/**
	 * The line being edited. It is replaced by a new instance after save-and-continue and after a
	 * product is picked, so entries already in list are not changed further.
	 */
	private TBillDetailInfo bd;

	/**
	 * Finished lines in the order they were saved, returned under the "BDList" extra.
	 */
	private ArrayList<TBillDetailInfo> list = new ArrayList<TBillDetailInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addproductbase);
		// Must run before reFreshForm, because readBillDetailInfo dereferences bd and client, and
		// iniResource must bind the views before anything writes to them.
		getIntentValue();
		iniResource();
		reFreshForm();
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent; readBillDetailInfo fills unit, price, quantity
		// and discount only for ADDPRO_EDIT or ADDPRO_NEW.
		mShowType = intent.getIntExtra("ShowType", 0);
		client = (TClientInfo) intent.getSerializableExtra("Client");
		bd = (TBillDetailInfo) intent.getSerializableExtra("BillDetail");
	}

	private void iniResource() {
		// Title
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		// 商品名称
		llName = (LinearLayout) findViewById(R.id.llAddProBase_Name);
		tvName = (TextView) llName.findViewById(R.id.tvAddProBase_name);
		// 编码
		llCode = (LinearLayout) findViewById(R.id.llAddProBase_Code);
		tvCode = (TextView) llCode.findViewById(R.id.tvAddProBase_code);
		// 规格
		llStandard = (LinearLayout) findViewById(R.id.llAddProBase_Standard);
		tvStandard = (TextView) llStandard
				.findViewById(R.id.tvAddProBase_standard);
		// 单位
		llUnit = (LinearLayout) findViewById(R.id.llAddProBase_Unit);
		tvUnit = (TextView) llUnit.findViewById(R.id.tvAddProBase_unit);
		// 单价
		llPriceEdit = (LinearLayout) findViewById(R.id.llAddProBase_PriceEdit);
		edtPrice = (EditText) llPriceEdit.findViewById(R.id.edtAddProBase_Price);
		llPrice = (LinearLayout) findViewById(R.id.llAddProBase_Price);
		// 折扣
		llDiscount = (LinearLayout) findViewById(R.id.llAddProBase_Discount);
		edtDiscount = (EditText) llDiscount
				.findViewById(R.id.edtAddProBase_Discount);
		// 数量
		llQty = (LinearLayout) findViewById(R.id.llAddProBase_Qty);
		edtQty = (EditText) llQty.findViewById(R.id.edtAddProBase_Qty);
		// 小计
		llTotal = (LinearLayout) findViewById(R.id.llAddProBase_Total);
		tvTotal = (TextView) llTotal.findViewById(R.id.tvAddProBase_Total);
		// 键盘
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
		btnKeyBoardOK = (Button) LLNumberKeyBoard
				.findViewById(R.id.btnKeyBoardOK);
		btnd = (Button) LLNumberKeyBoard.findViewById(R.id.btnd);
		btnFS = (Button) LLNumberKeyBoard.findViewById(R.id.btnFUSHU);
	}

	private void reFreshForm() {
		setCaption();
		setVisible();
		setClick();

		// Values are loaded only after the listeners are attached.
		readBillDetailInfo();
		SystemComm.hideEditInput(this, edtDiscount);
		SystemComm.hideEditInput(this, edtQty);
		SystemComm.hideEditInput(this, edtPrice);
	}

	private void setCaption() {
		// 标题
		tvTitle.setText("添加商品-采购订单");
	}

	private void setVisible() {
		btnFS.setVisibility(View.GONE);
		// Save-and-continue is offered only for new lines, so editing an existing line can end
		// only through OK.
		if (mShowType == DimConst.ADDPRO_NEW) {
			btnTmpSave.setVisibility(View.VISIBLE);
		} else {
			btnTmpSave.setVisibility(View.GONE);
		}
		llPrice.setVisibility(View.GONE);
	}

	private void readBillDetailInfo() {
		// A product id above zero means a product is attached. Otherwise every field is reset,
		// with unit tag 0, price 0 and quantity and discount 1.
		TProductInfo p = bd.getProductInfo();
		if (p.getProduct_ID() > 0) {
			tvName.setText(bd.getProductInfo().getName());
			tvCode.setText(bd.getProductInfo().getCode());
			tvStandard.setText(bd.getProductInfo().getStandard());
			if (mShowType == DimConst.ADDPRO_EDIT) {
				tvUnit.setText(bd.getUnitName());
				tvUnit.setTag(bd.getUnitid());
				edtPrice.setText("" + bd.getPrice());
				edtQty.setText("" + bd.getQuantity());
				edtDiscount.setText("" + bd.getDiscount());
			} else if (mShowType == DimConst.ADDPRO_NEW) {
				// Index 1 of getCurUnitInfo is read as the unit name and index 0 as its id.
				tvUnit.setText((String) bd.getCurUnitInfo()[1]);
				tvUnit.setTag((Integer) bd.getCurUnitInfo()[0]);
				edtPrice.setText(""
						+ bd.getProductInfo().getPrice(client.getClient_id(),
								(Integer) tvUnit.getTag(),client.getPricetype(), 10));
				edtQty.setText("1");
				edtDiscount.setText("1");
			}
			// Selecting the quantity lets the first keypad key replace it: btnClickListener clears
			// a selected field before appending, so pressing 5 on a selected "1" gives "5", not
			// "15".
			edtQty.selectAll();
		} else {
			tvName.setText("");
			tvCode.setText("");
			tvStandard.setText("");
			tvUnit.setText("");
			tvUnit.setTag(0);
			edtPrice.setText("0");
			edtDiscount.setText("1");
			edtQty.setText("1");
			edtDiscount.setText("1");
			edtQty.selectAll();
		}
		CaleTotal();
		edtQty.requestFocus();

	}

	private void setClick() {
		llName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The product can be changed only for new lines; in edit mode the row ignores
				// taps.
				if (mShowType == DimConst.ADDPRO_NEW) {
					Intent intent = new Intent(AddProBuyOrder.this,
							SelPro.class);
					startActivityForResult(intent, DimConst.SEL_PRODUCT_VALUES);
				}
			}
		});
		llUnit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int pid = bd.getProductInfo().getProduct_ID();
				if (pid > 0) {
					// There are four slots for the popup's tvUnit to tvUnit3. Slot 0 shows a fixed
					// label when the base unit id is 0, and the other slots stay empty when their
					// id is 0.
					String[] uNameList = { "", "", "", "" };
					uNameList[0] = bd.getProductInfo().getU_ID() == 0 ? "基本单位"
							: bd.getProductInfo().getUName();
					uNameList[1] = bd.getProductInfo().getU1_id() == 0 ? ""
							: bd.getProductInfo().getU1Name();
					uNameList[2] = bd.getProductInfo().getU2_id() == 0 ? ""
							: bd.getProductInfo().getU2Name();
					uNameList[3] = bd.getProductInfo().getU3_id() == 0 ? ""
							: bd.getProductInfo().getU3Name();

					mMenuWindow = new UnitPopWindow(AddProBuyOrder.this,
							uNameList, itemsClickListener);

					// 显示窗口
					mMenuWindow.showAsDropDown(tvUnit, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
		});
		llQty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edtQty.requestFocus();
			}
		});
		llDiscount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edtDiscount.requestFocus();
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
		btnKeyBoardOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResultAndFinish();
			}
		});
	}

	protected void doUnit(int iUid, String sUName) {
		// The tag is set first because the price lookup reads the unit id back from it. Any price
		// typed earlier is overwritten by the looked-up one.
		tvUnit.setTag(iUid);
		tvUnit.setText(sUName);
		edtPrice.setText(""
				+ bd.getProductInfo().getPrice(client.getClient_id(), (Integer) tvUnit.getTag(),
						client.getPricetype(), 10));
		CaleTotal();
	}

	protected OnClickListener itemsClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Maps the tapped popup row to the matching unit id and name pair. An unknown id only
			// closes the popup.
			switch (v.getId()) {
			case R.id.tvUnit:
				doUnit(bd.getProductInfo().getU_ID(), bd.getProductInfo()
						.getUName());
				break;
			case R.id.tvUnit1:
				doUnit(bd.getProductInfo().getU1_id(), bd.getProductInfo()
						.getU1Name());
				break;
			case R.id.tvUnit2:
				doUnit(bd.getProductInfo().getU2_id(), bd.getProductInfo()
						.getU2Name());
				break;
			case R.id.tvUnit3:
				doUnit(bd.getProductInfo().getU3_id(), bd.getProductInfo()
						.getU3Name());
				break;
			}
			// 销毁弹出框
			mMenuWindow.dismiss();
			mMenuWindow = null;
		}
	};
	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnDel) {
				// Acts on the focused view cast to EditText, so one of the edit fields must hold
				// focus; readBillDetailInfo and the row listeners keep focus there. With a
				// selection, Del clears the field; otherwise it drops the last character, so
				// "12.5" becomes "12.", and moves the caret to the end.
				EditText edt = (EditText) getCurrentFocus();

				if (edt.getSelectionEnd() > edt.getSelectionStart()) {
					edt.setText("");
				} else {
					String tmpStr = edt.getText().toString();
					if (tmpStr.length() > 0) {
						edt.setText(tmpStr.substring(0, tmpStr.length() - 1));
					}
					edt.setSelection(edt.getText().toString().length());
				}
				CaleTotal();
			} else {
				EditText edt = (EditText) getCurrentFocus();
				// Any other key first clears a selected field, then appends the button's label.
				if (edt.getSelectionEnd() > edt.getSelectionStart()) {
					edt.setText("");
				}
				edt.setText(edt.getText().toString() + ((Button) v).getText().toString());
				edt.setSelection(edt.getText().toString().length());
				CaleTotal();
			}
		}
	};

	private void CaleTotal() {
		// The subtotal changes only when all three fields parse as numbers; otherwise the last
		// shown value stays. The product is rounded to two decimals with Locale.US so the decimal
		// point is '.', then parsed back. For example, 12.5 × 0.9 × 3 gives 33.75, and 10 × 1 × 2
		// shows as "20.0".
		if (SystemComm.isNumber(edtQty.getText().toString())
				&& SystemComm.isNumber(edtPrice.getText().toString())
				&& SystemComm.isNumber(edtDiscount.getText().toString())) {
			Double total = Double.valueOf(edtPrice.getText().toString())
					* Double.valueOf(edtDiscount.getText().toString())
					* Double.valueOf(edtQty.getText().toString());

			total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
			tvTotal.setText("" + total);
		}
	}

	private OnClickListener btnSaveAndContinueClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Runs the checks with hints shown, copies the form into bd, appends it, and then
			// reSetData swaps in a fresh line.
			if (!errorExists(true)) {
				getBillDetail();
				list.add(bd);
				reSetData();
			}
		}
	};

	/**
	 * 从控件获取Bill值
	 */
	private void getBillDetail() {
		// Parses the field texts with Double.valueOf, so errorExists must pass first. Total is
		// price × quantity before discount. The discount total and tax total copy the rounded
		// subtotal from tvTotal. For example, price 10, discount 0.8 and quantity 3 give total 30,
		// discount price 8 and discount total 24.0.
		bd.setP_id(bd.getProductInfo().getProduct_ID());
		bd.setUnitid((Integer) tvUnit.getTag());
		bd.setQuantity(Double.valueOf(edtQty.getText().toString()));
		bd.setPrice(Double.valueOf(edtPrice.getText().toString()));
		bd.setTotal(Double.valueOf(edtPrice.getText().toString())
				* Double.valueOf(edtQty.getText().toString()));
		bd.setDiscount(Double.valueOf(edtDiscount.getText().toString()));
		bd.setDiscountprice(Double.valueOf(edtPrice.getText().toString())
				* Double.valueOf(edtDiscount.getText().toString()));
		bd.setDiscounttotal(Double.valueOf(tvTotal.getText().toString()));
		bd.setTaxrate(0);
		bd.setTaxprice(Double.valueOf(edtPrice.getText().toString())
				* Double.valueOf(edtDiscount.getText().toString()));// 含税单价
		bd.setTaxtotal(Double.valueOf(tvTotal.getText().toString()));// 含税合计
		bd.setTaxmoney(0);// 税额
		bd.setCostprice(0);
		bd.setSupply_id(client.getClient_id());// 供应商ID
		// custom_num1 is the retail price for this client and the stored unit; custom_num2 is that
		// retail price multiplied by the quantity.
		bd.setCustom_num1(bd.getProductInfo().getRetailPrice(
				client.getClient_id(), bd.getUnitid()));
		bd.setCustom_num2(Double.valueOf(edtQty.getText().toString())
				* bd.getProductInfo().getRetailPrice(client.getClient_id(),
						bd.getUnitid()));
	}

	/**
	 * 判断参数是否有错误
	 */
	public boolean errorExists(Boolean bShowError) {
		// A product must be chosen, the quantity text may have at most 7 characters, and quantity,
		// price and discount must be numbers, as getBillDetail parses them.
		boolean ifError = false;

		// The checks run in order and only the first failure is reported. The length test counts
		// characters, including '.', so "1234567" passes and "12345678" fails.
		if (bd.getProductInfo().getProduct_ID() <= 0) {
			if (bShowError) {
				SystemComm.showHint(this, "请选择商品");
			}
			ifError = true;
		} else if (edtQty.getText().length() > 7) {
			if (bShowError) {
				SystemComm.showHint(this, "输入的数字过大,请重新输入!");
			}
			ifError = true;
		} else if (!SystemComm.isNumber(edtQty.getText().toString())
				|| !SystemComm.isNumber(edtPrice.getText().toString())
				|| !SystemComm.isNumber(edtDiscount.getText().toString())) {
			if (bShowError) {
				SystemComm.showHint(this, "输入的数字不正确,请重新输入!");
			}
			ifError = true;
		} else {
			ifError = false;
		}

		return ifError;
	}

	private void reSetData() {
		// readBillDetailInfo then fills the form from the new instance, clearing it whenever that
		// instance's product id is not above zero.
		bd = new TBillDetailInfo();
		readBillDetailInfo();
	}

	/**
	 * 设置结果并关闭
	 */
	protected void setResultAndFinish() {
		// With lines already saved, an invalid current form is dropped without a hint. On the
		// first line the hint is shown, but the screen still finishes in either case, so an
		// invalid first line returns an empty list.
		if (list.size() > 0) {
			if (!errorExists(false)) {
				getBillDetail();
				list.add(bd);
			}
		} else {
			if (!errorExists(true)) {
				getBillDetail();
				list.add(bd);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("BDList", list);
		setResult(DimConst.ID_OK, intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful product pick is handled. A new bd carries the chosen product, and
		// readBillDetailInfo fills in the unit and price for it.
		if (requestCode == DimConst.SEL_PRODUCT_VALUES && resultCode == DimConst.ID_OK) {
			TProductInfo p = (TProductInfo) data
					.getSerializableExtra("Product");
			bd = new TBillDetailInfo();
			bd.setProductinfo(p);
			edtQty.selectAll();
			readBillDetailInfo();
		}
	}
}
