/*
 * Lets the user add or edit product lines for a bill, using an on-screen number keypad. It reads a
 * show mode, a client and a bill detail from the launching Intent, fills read-only labels from
 * that detail, and recomputes the line total after every keypad press or unit change. In new mode,
 * tapping the name opens a product picker whose result replaces the detail. The temporary-save key
 * appends the valid line to a list and clears the form for the next product. The OK key adds the
 * current line if it is valid, then returns the whole list under "BDList" with DimConst.ID_OK.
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
import com.lantebex.data.TBillDetailInfo;
import com.lantebex.data.TClientInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.sel.SelPro;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.Locale;

public class AddProPleGood extends Activity {

	private LinearLayout llTitle;
	private TextView tvTitle;
	private LinearLayout llName;
	private TextView tvName;
	private LinearLayout llCode;
	private TextView tvCode;
	private LinearLayout llStandard;
	private TextView tvStandard;
	private LinearLayout llUnit;
	private TextView tvUnit;
	private LinearLayout llPrice;
	private TextView tvPrice;
	private LinearLayout llPriceEdt;
	private LinearLayout llDiscount;
	private LinearLayout llQty;
	private EditText edtQty;
	private LinearLayout llTotal;
	private TextView tvTotal;

	/**
	 * Compared against DimConst.ADDPRO_NEW and DimConst.ADDPRO_EDIT. With any other value and a
	 * chosen product, only the name, code and standard are filled.
	 */
	private int mShowType;
	private TClientInfo client;
	/**
	 * The detail behind the form. It is replaced by a new instance after save-and-continue and
	 * after a product pick, so objects already in list are not changed by later edits.
	 */
	private TBillDetailInfo bd;

	private LinearLayout LLNumberKeyBoard;
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6;
	private Button btn7, btn8, btn9, btnDel, btnFS, btnKeyBoardOK, btnTmpSave,
			btnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addproductbase);

		// Both calls must run before reFreshForm, which reads bd, client and every view field.
		getIntentValue();
		iniResource();
		reFreshForm();
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		mShowType = intent.getIntExtra("ShowType", 0);
		client =  (TClientInfo) intent.getSerializableExtra("Client");
		bd = (TBillDetailInfo) intent.getSerializableExtra("BillDetail");
		
	}

	private void iniResource() {
		llTitle = (LinearLayout) this.findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		llName = (LinearLayout) this.findViewById(R.id.llAddProBase_Name);
		tvName = (TextView) llName.findViewById(R.id.tvAddProBase_name);
		llCode = (LinearLayout) this.findViewById(R.id.llAddProBase_Code);
		tvCode = (TextView) llCode.findViewById(R.id.tvAddProBase_code);
		llStandard = (LinearLayout) this
				.findViewById(R.id.llAddProBase_Standard);
		tvStandard = (TextView) llStandard
				.findViewById(R.id.tvAddProBase_standard);
		llUnit = (LinearLayout) this.findViewById(R.id.llAddProBase_Unit);
		tvUnit = (TextView) llUnit.findViewById(R.id.tvAddProBase_unit);
		llPrice = (LinearLayout) this.findViewById(R.id.llAddProBase_Price);
		tvPrice = (TextView) llPrice.findViewById(R.id.tvAddProBase_price);
		llPriceEdt = (LinearLayout) this
				.findViewById(R.id.llAddProBase_PriceEdit);
		llDiscount = (LinearLayout) this
				.findViewById(R.id.llAddProBase_Discount);
		llQty = (LinearLayout) this.findViewById(R.id.llAddProBase_Qty);
		edtQty = (EditText) llQty.findViewById(R.id.edtAddProBase_Qty);
		llTotal = (LinearLayout) this.findViewById(R.id.llAddProBase_Total);
		tvTotal = (TextView) llTotal.findViewById(R.id.tvAddProBase_Total);

		LLNumberKeyBoard = (LinearLayout) this
				.findViewById(R.id.LLNumberKeyBoard);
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
		readBillDetailInfo();
		SystemComm.hideEditInput(AddProPleGood.this, edtQty);
	}

	private void setCaption() {
		tvTitle.setText("添加商品-请货单");
	}

	/**
	 * The negative-number key is hidden, so only digits and the decimal key can change the
	 * quantity. The discount and price-edit rows are hidden, so the price stays a read-only label.
	 */
	private void setVisible() {
		btnFS.setVisibility(View.GONE);
		if (mShowType == DimConst.ADDPRO_NEW) {
			btnTmpSave.setVisibility(View.VISIBLE);
		} else {
			btnTmpSave.setVisibility(View.GONE);
		}
		llDiscount.setVisibility(View.GONE);
		llPriceEdt.setVisibility(View.GONE);
	}

	/**
	 * Fills the form from bd only when its product id is above 0. Edit mode restores the stored
	 * unit, the price kept in custom_num1, and the quantity. New mode takes the product's current
	 * unit, prices it for the client and sets the quantity to 1. Either way it then recomputes the
	 * total and focuses edtQty, which the keypad types into.
	 */
	private void readBillDetailInfo() {
		TProductInfo p = bd.getProductInfo();

		if (p.getProduct_ID() > 0) {
			tvName.setText(bd.getProductInfo().getName());
			tvCode.setText(bd.getProductInfo().getCode());
			tvStandard.setText(bd.getProductInfo().getStandard());

			if (mShowType == DimConst.ADDPRO_EDIT) {
				tvUnit.setText(bd.getUnitName());
				tvUnit.setTag(bd.getUnitid());
				tvPrice.setText(bd.getCustom_num1() + "");
				edtQty.setText(bd.getQuantity() + "");
			} else if (mShowType == DimConst.ADDPRO_NEW) {
				// getCurUnitInfo() holds the unit name at index 1 and its Integer id at index 0.
				// The tag must stay an Integer because doUnit and getBillDetail cast it back.
				tvUnit.setText((String) bd.getCurUnitInfo()[1]);
				tvUnit.setTag((Integer) bd.getCurUnitInfo()[0]);
				tvPrice.setText(""
						+ bd.getProductInfo()
								.getPrice(client.getClient_id(), (Integer) tvUnit.getTag(),client.getPricetype(), 70));
				edtQty.setText("1");
			}
		} else {
			tvName.setText("");
			tvCode.setText("");
			tvStandard.setText("");
			tvUnit.setText("");
			// Tag 0 and price "0" keep the Integer cast and Double.valueOf in CaleTotal working on
			// an empty form; with quantity "1" the total shows 0.0.
			tvUnit.setTag(0);
			tvPrice.setText("0");
			edtQty.setText("1");
		}
		CaleTotal();
		edtQty.requestFocus();
	}

	private void setClick() {
		llName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The product can be picked only for a new line; an edited line keeps its product.
				if (mShowType == DimConst.ADDPRO_NEW) {
					Intent intent = new Intent(AddProPleGood.this,
							SelPro.class);
					startActivityForResult(intent, DimConst.SEL_PRODUCT_VALUES);
				}

			}
		});
		llUnit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The unit popup opens only once a product is chosen.
				int pid = bd.getProductInfo().getProduct_ID();
				if (pid > 0) {
					// The slots follow the popup rows tvUnit..tvUnit3. A zero base-unit id gets a
					// fixed label instead of a name; any other zero id gets an empty string.
					String UnitName[] = { "", "", "", "" };
					UnitName[0] = (bd.getProductInfo().getU_ID() == 0 ? "基本单位"
							: bd.getProductInfo().getUName());
					UnitName[1] = (bd.getProductInfo().getU1_id() == 0 ? ""
							: bd.getProductInfo().getU1Name());
					UnitName[2] = (bd.getProductInfo().getU2_id() == 0 ? ""
							: bd.getProductInfo().getU2Name());
					UnitName[3] = (bd.getProductInfo().getU3_id() == 0 ? ""
							: bd.getProductInfo().getU3Name());
					mMenuWindow = new UnitPopWindow(AddProPleGood.this,
							UnitName, itemsClickListener);
					mMenuWindow.showAsDropDown(tvUnit, 0, 0);
				}

			}
		});
		llQty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtQty.requestFocus();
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
		btnTmpSave
				.setOnClickListener(btnSaveAndContinueClickListener);
		btnKeyBoardOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResultAndFinish();
			}
		});
	}

	protected UnitPopWindow mMenuWindow = null;
	/**
	 * Maps the tapped popup row to the matching unit id and name pair. An unknown id changes
	 * nothing but still closes the popup, and clearing mMenuWindow makes the next tap build a new
	 * one.
	 */
	protected android.view.View.OnClickListener itemsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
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
			default:
				break;
			}
			mMenuWindow.dismiss();
			mMenuWindow = null;
		}
	};

	/**
	 * The tag must be set before the price lookup, because the lookup reads the unit id back from
	 * the tag.
	 */
	protected void doUnit(int iUid, String sUName) {
		tvUnit.setTag(iUid);
		tvUnit.setText(sUName);
		tvPrice.setText("" + bd.getProductInfo().getPrice(client.getClient_id(), (Integer) tvUnit.getTag(),client.getPricetype(), 70));
		CaleTotal();
	}

	/**
	 * Runs only when the quantity is a number, so an empty field after Delete leaves the previous
	 * total showing. Locale.US keeps the decimal point that Double.parseDouble needs. For example,
	 * price 0.125 times quantity 3 gives 0.375, which "%.2f" rounds half-up to 0.38.
	 */
	private void CaleTotal() {
		if (SystemComm.isNumber(edtQty.getText().toString())) {
			Double total = Double.valueOf(tvPrice.getText().toString())
					* Double.valueOf(edtQty.getText().toString());
			total = Double.parseDouble(String.format(Locale.US, "%.2f", total));// 四舍五入
			tvTotal.setText("" + total);
		}

	}

	/**
	 * Call only after errorExists returns false, so the quantity parses. The unit price and line
	 * total are stored in custom_num1 and custom_num2, and the standard price, discount and tax
	 * fields are reset. Edit mode reads custom_num1 back as the price, so the value round-trips.
	 */
	private void getBillDetail() {
		bd.setP_id(bd.getProductInfo().getProduct_ID());
		bd.setUnitid((Integer) tvUnit.getTag());
		bd.setQuantity(Double.valueOf(edtQty.getText().toString()));
		bd.setPrice(0.0);
		bd.setTotal(0.0);
		bd.setDiscount(1.0);
		bd.setDiscountprice(0.0);
		bd.setDiscounttotal(0.0);
		bd.setTaxrate(0.0);
		bd.setTaxprice(0.0);
		bd.setTaxtotal(0.0);
		bd.setTaxmoney(0.0);
		bd.setCostprice(0.0);
		bd.setCustom_num1(Double.valueOf(tvPrice.getText().toString()));
		bd.setCustom_num2(Double.valueOf(tvTotal.getText().toString()));
		bd.setWholeQty(Double.valueOf(edtQty.getText().toString()));
	}

	/**
	 * Returns true when the entry must not be saved. The quantity limit counts characters,
	 * including a decimal point, not the value: "1234567" passes and "12345678" fails. A quantity
	 * that is not a number, such as "" or ".", fails too.
	 */
	public boolean errorExists(Boolean bShowError) {
		// The checks run in order: product, then length, then numeric. Only an entry that passes
		// all three clears Result, and only the first failure shows a hint.
		boolean Result = true;
		if (bd.getProductInfo().getProduct_ID() <= 0) {
			if (bShowError == true) {
				SystemComm.showHint(this, "请选择商品");
			}
		} else if (edtQty.getText().length() > 7) {
			if (bShowError == true) {
				SystemComm.showHint(this, "输入的数字过大,请重新输入!");
			}
		} else if (!SystemComm.isNumber(edtQty.getText().toString())) {
			if (bShowError == true) {
				SystemComm.showHint(this, "输入数量不正确,请检查!");
			}
		} else {
			Result = false;
		}
		return Result;
	}

	/**
	 * A fresh detail leaves the line just added to list untouched. readBillDetailInfo then redraws
	 * the form from the new detail.
	 */
	private void reSetData(){
		bd = new TBillDetailInfo();
		readBillDetailInfo();
	}
	
	/**
	 * Keys type into whichever EditText has focus, which is why edtQty keeps requesting focus.
	 * While any text is selected, the next key clears the whole field instead of editing only the
	 * selection. Delete trims the last character and moves the cursor to the end. Each key
	 * recalculates the total.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btnDel) {
				// Relies on the focused view being an EditText; readBillDetailInfo and llQty keep
				// focus on edtQty.
				EditText edt = (EditText) getCurrentFocus();
				if (edt.getSelectionEnd() > edt.getSelectionStart()) {
					edt.setText("");
				} else {
					String tmpStr = edt.getText().toString();
					if (tmpStr.length() > 0)
						edt.setText(tmpStr.substring(0, tmpStr.length() - 1));
					edt.setSelection(edt.getText().toString().length());
				}
				CaleTotal();
			} else {
				EditText edt = (EditText) getCurrentFocus();
				if (edt.getSelectionEnd() > edt.getSelectionStart()) {
					edt.setText("");
				}
				// Appends the button's own label, so the decimal key adds its text the same way a
				// digit does, and it counts toward the 7-character limit in errorExists.
				edt.setText(edt.getText().toString() + ((Button) v).getText().toString());
				edt.setSelection(edt.getText().toString().length());
				CaleTotal();
			}
		}
	};

    /**
     * Holds the lines saved with the temporary-save key until setResultAndFinish returns them.
     */
    private ArrayList<TBillDetailInfo> list = new ArrayList<TBillDetailInfo>();
	private View.OnClickListener btnSaveAndContinueClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// When the entry is invalid, a hint is shown and the form is kept for correction.
			if (!errorExists(true)) {
				getBillDetail();
				list.add(bd);
				reSetData();
			}
		}
	};

	/**
	 * Once the list already has lines, an invalid current entry is dropped without a hint. With an
	 * empty list, errors are shown. Both branches then finish with DimConst.ID_OK.
	 */
	protected void setResultAndFinish() {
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
		// Passed as a Serializable extra; its elements are TBillDetailInfo objects, which this
		// class itself reads with getSerializableExtra.
		intent.putExtra("BDList", list);
		setResult(DimConst.ID_OK, intent);
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current line as it was.
		if (requestCode == DimConst.SEL_PRODUCT_VALUES
				&& resultCode == DimConst.ID_OK) {
			TProductInfo p = (TProductInfo) data
					.getSerializableExtra("Product");
			// The new detail holds only the product. In new mode, readBillDetailInfo then takes
			// its current unit, prices it for the client and sets the quantity to 1.
			bd = new TBillDetailInfo();
			bd.setProductinfo(p);
			readBillDetailInfo();
			// After readBillDetailInfo has set the quantity, so the next key replaces it.
			edtQty.selectAll();
		}
	}

}
