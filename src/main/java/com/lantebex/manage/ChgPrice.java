/*
 * An Android screen that builds a list of product price changes and sends them to a store server.
 * Products come from an intent extra, a product picker, or a camera barcode scan that is looked up
 * in the local database, and each one is passed to AddProChgPrice. The rows that come back are
 * kept in PriceAdapter's list, which is shown in a swipe-menu list view where a row can be edited
 * or deleted. The top-right button writes every row to the server's Px_price table, the top-left
 * button clears the list, and pressing back while rows are pending asks for confirmation first.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.control.WaitingDialog.ProgressCallBack;
import com.lantebex.data.TPriceDetail;
import com.lantebex.data.TProductInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelPro;
import com.lantebex.swipemenulistview.SwipeMenu;
import com.lantebex.swipemenulistview.SwipeMenuCreator;
import com.lantebex.swipemenulistview.SwipeMenuItem;
import com.lantebex.swipemenulistview.SwipeMenuListView;
import com.lantebex.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.lantebex.sys.DB;
import com.lantebex.sys.DB.OpenSQLCallBack;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class ChgPrice extends Activity {
	private LinearLayout llTitle, llSelPro, llScan;
	private TextView tvTitle, tvChgPrice_empty;
	private ImageView ivRight, ivLeft;
	private SwipeMenuListView lvList;

	private PriceAdapter adapter;

	/**
	 * onKeyDown posts a message here with no delay, so the exit confirmation is shown from the
	 * message loop after the key event has been handled; only an OK answer finishes the activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SystemComm.OkCancelDlg(ChgPrice.this, "提示", "即将退出单据编辑,是否继续?") == DimConst.ID_OK) {
				finish();
			}
		};
	};

	/**
	 * getIntentValue only starts another activity, so it can run before the views and adapter
	 * exist; its result arrives later in onActivityResult, once onCreate has completed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_changeprice);
		getIntentValue();
		iniResource();
		reFreshForm();
	}

	/**
	 * When the launching intent carries a "Product", it is wrapped in a new TPriceDetail and
	 * opened in AddProChgPrice in new mode; without one the screen opens with an empty list.
	 */
	private void getIntentValue() {

		TProductInfo p = (TProductInfo) getIntent().getSerializableExtra("Product");
		if (p != null) {
			TPriceDetail pd = new TPriceDetail();
			pd.setP(p);

			Intent intent = new Intent(ChgPrice.this, AddProChgPrice.class);
			intent.putExtra("PriceDetail", pd);
			intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
			startActivityForResult(intent, DimConst.ADDPRO_NEW);
		}
	}

	/**
	 * The title, the right icon and the left icon are looked up inside the llTitle header. This
	 * must run before reFreshForm, because setCaption and setClick use these fields.
	 */
	private void iniResource() {
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		ivRight = (ImageView) llTitle.findViewById(R.id.ivTopRight);
		ivLeft = (ImageView) llTitle.findViewById(R.id.ivTopLeft);
		llSelPro = (LinearLayout) findViewById(R.id.llChgPrice_selpro);
		llScan = (LinearLayout) findViewById(R.id.llChgPrice_scan);

		lvList = (SwipeMenuListView) findViewById(R.id.lvChgPrice_list);
		tvChgPrice_empty = (TextView) findViewById(R.id.tvChgPrice_empty);
	}

	/**
	 * setClick registers listeners that use adapter before iniListView creates it; this works
	 * because the listeners only run on a click, after onCreate has finished.
	 */
	private void reFreshForm() {
		setCaption();
		setClick();

		iniListView();
	}

	private void iniListView() {
		// Each row gets two swipe buttons, each 60dp wide. The order of addMenuItem fixes the
		// index passed to onMenuItemClick: 0 is edit and 1 is delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(ChgPrice.this);
				// set item background
				openItem.setBackground(R.drawable.bg_gray);
				// set item width
				openItem.setWidth(SystemComm.Dp2Px(ChgPrice.this, 60));
				// set a icon
				openItem.setIcon(getResources().getDrawable(R.drawable.img_modify));
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(ChgPrice.this);
				// set item background
				deleteItem.setBackground(R.drawable.bg_yellow);
				// set item width
				deleteItem.setWidth(SystemComm.Dp2Px(ChgPrice.this, 60));
				// set a icon
				deleteItem.setIcon(getResources().getDrawable(R.drawable.img_delete));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lvList.setMenuCreator(creator);

		// listener item click event
		lvList.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Edit sends the row's detail to the editor in edit mode, and the ADDPRO_EDIT
				// result replaces the row with the matching P_id and U_id. Delete removes the row
				// by position, only after the user confirms.
				switch (index) {
				case 0:
					Intent intent = new Intent(ChgPrice.this, AddProChgPrice.class);
					intent.putExtra("PriceDetail", adapter.getpdInfos().get(position));
					intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
					startActivityForResult(intent, DimConst.ADDPRO_EDIT);
					break;
				case 1:
					if (SystemComm.OkCancelDlg(ChgPrice.this, "提示", "是否删除该行?") == DimConst.ID_OK) {
						adapter.getpdInfos().remove(position);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		});

		// The adapter starts with an empty list, and tvChgPrice_empty is shown in place of the
		// list while it has no rows.
		adapter = new PriceAdapter(this);
		lvList.setAdapter(adapter);
		lvList.setEmptyView(tvChgPrice_empty);
		adapter.notifyDataSetChanged();
	}

	private void setCaption() {
		tvTitle.setText("商品价格调整");
		ivRight.setImageResource(R.drawable.img_ok);
		ivLeft.setImageResource(R.drawable.img_delete);
	}

	private void setClick() {
		ivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no store server address is set, only a hint is shown and nothing is sent.
				if ("".equals(DimConst.PubMDAdr)) {
					SystemComm.showHint(ChgPrice.this, "请先设置当前登陆门店服务器地址");
				} else {
					if (adapter.getpdInfos().size() >= 1) {

						boolean bSucess = false;
						// Each row costs two server round trips: first a lookup of an existing
						// price for the product, unit and company, then the write. The loop stops
						// at the first failed write, so the rows before it have already been sent.
						for (int i = 0; i < adapter.getCount(); i++) {
							final TPriceDetail pd = adapter.getpdInfos().get(i);
							boolean bPriceInServer = false;
							// A company id of 2 is used as Y_id 0; the same mapping is repeated
							// for the insert and the update below.
							int tempyid = DimConst.LoginCompany.getCompany_id();
							if (tempyid == 2) {
								tempyid = 0;
							}

							// sResults is a final array so that the anonymous callbacks can write
							// into it. Slot 1 first holds the company id for the lookup query and
							// is later replaced by the SQL text, while slot 0 receives each reply.
							final String[] sResults = { "", tempyid + "" };

							WaitingDialog wd = new WaitingDialog(ChgPrice.this, "正在获取价格信息");

							wd.showDialog(true, new ProgressCallBack() {

								@Override
								public void action() {
									// Only a null, empty or "ERROR" reply means that no price
									// exists; any other reply counts as an existing Px_price row.
									sResults[0] = SystemComm.getDataFromServerBySQL(DimConst.PubMDAdr,
											"select p_id from px_price where p_id=" + pd.getP().getProduct_ID()
													+ " and u_id=" + pd.getU_id() + " and y_id=" + sResults[1]);
								}
							});

							// sResults[0] is read as soon as showDialog returns, so this step
							// depends on the callback having finished by then.
							if (sResults[0] == null || sResults[0].equals("") || sResults[0].equals("ERROR")) {
								bPriceInServer = false;
							} else {
								bPriceInServer = true;
							}

							// priceflag 为 -1 时按服务器是否已有价格决定新增或更新，否则以 priceflag 作为 Y_id 更新
							String szSQL = "";
							if (pd.getPriceflag() == -1 && bPriceInServer == false) {

								int itmpYid = DimConst.LoginCompany.getCompany_id();
								if (itmpYid == 2) {
									itmpYid = 0;
								}
								// unitType is the position of the chosen unit among the product's
								// units: U_ID gives 1, U1 gives 2, U2 gives 3 and U3 gives 4. For
								// example, a unit equal to U2_id but not to U_ID or U1_id gives 3.
								// The first match wins, and a unit that matches none of them keeps
								// 1.
								int unitType = 1;

								if (pd.getU_id() == pd.getP().getU_ID()) {
									unitType = 1;
								} else if (pd.getU_id() == pd.getP().getU1_id()) {
									unitType = 2;
								} else if (pd.getU_id() == pd.getP().getU2_id()) {
									unitType = 3;
								} else if (pd.getU_id() == pd.getP().getU3_id()) {
									unitType = 4;
								}

								// Only the retail price and the three preset prices come from the
								// row. VipPrice through LowSalePrice are written as 0, and
								// ModifyDate is set to the current time string.
								szSQL = "INSERT INTO [Px_price]([P_id],[U_id],[UnitType],[Y_id],[retailPrice],\r\n"
										+ "[PrePrice1],[PrePrice2],[Preprice3],[VipPrice],[gpPrice],[glPrice],\r\n"
										+ "[SpePrice],[RecBuyPrice],[LowSalePrice],[ModifyDate])\r\n" + "VALUES\r\n ("
										+ pd.getP().getProduct_ID() + "," + pd.getU_id() + "," + unitType + "," + itmpYid
										+ "," + pd.getRetailPrice() + "," + pd.getPrePrice1() + "," + pd.getPrePrice2()
										+ "," + pd.getPrePrice3() + ",0,0,0,0,0,0,'" + SystemComm.getCurDateTimeString()
										+ "')";

							} else if (pd.getPriceflag() == -1 && bPriceInServer == true) {
								int itmpYid = DimConst.LoginCompany.getCompany_id();
								if (itmpYid == 2) {
									itmpYid = 0;
								}
								szSQL = "update Px_price set   retailPrice=" + pd.getRetailPrice() + ", PrePrice1="
												+ pd.getPrePrice1() + ", PrePrice2=" + pd.getPrePrice2() + ", PrePrice3="
												+ pd.getPrePrice3() + ", ModifyDate='"
												+ SystemComm.getCurDateTimeString() + "'  where P_id="
												+ pd.getP().getProduct_ID() + "  and U_id=" + pd.getU_id()
												+ "  and Y_id=" + itmpYid;
							} else {
								// In this branch the lookup result is not used, and priceflag
								// itself selects the Y_id row to update.
								szSQL = "update Px_price set   retailPrice=" + pd.getRetailPrice() + ", PrePrice1=" + pd.getPrePrice1()
												+ ", PrePrice2=" + pd.getPrePrice2() + ", PrePrice3=" + pd.getPrePrice3()
												+ ", ModifyDate='" + SystemComm.getCurDateTimeString()
												+ "'  where P_id=" + pd.getP().getProduct_ID() + "  and U_id="
												+ pd.getU_id() + "  and Y_id=" + pd.getPriceflag();
							}

							sResults[1] = szSQL;

							// The SQL is sent with message type "12" through SndSvrMsg. Any
							// exception is turned into the reply "-1".
							wd.showDialog(true, new ProgressCallBack() {

								@Override
								public void action() {
									try {
										sResults[0] = SystemComm.SndSvrMsg(DimConst.PubMDAdr, DimConst.InetPort, "12",
												sResults[1]);
									} catch (Exception e) {
										sResults[0] = "-1";
										e.printStackTrace();
									}
								}
							});

							// Only "-1" counts as a failure; any other reply, including an empty
							// one, marks the row as a success.
							if (sResults[0].equals("-1")) {
								bSucess = false;
								break;
							} else {
								bSucess = true;
							}
						}
						// After a full success the list is cleared. After a failure it is kept as
						// it is, so the user can send it again.
						if (bSucess) {
							adapter.getpdInfos().clear();
							adapter.notifyDataSetChanged();
							SystemComm.showHint(ChgPrice.this, "价格调整成功!");
						} else {
							SystemComm.showHint(ChgPrice.this, "价格调整失败!");
						}

					} else {
						SystemComm.showHint(ChgPrice.this, "请先选择商品");
					}

				}
			}
		});

		// The picked product comes back in the SEL_PRODUCT_VALUES case of onActivityResult.
		llSelPro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ChgPrice.this, SelPro.class), DimConst.SEL_PRODUCT_VALUES);
			}
		});
		llScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent(ChgPrice.this, CaptureActivity.class);
				// The scanned text comes back as "scan_result" in the SCANBYCAMERA_VALUES case.
				startActivityForResult(openCameraIntent, DimConst.SCANBYCAMERA_VALUES);
			}
		});

		// This only clears the local list after the user confirms; nothing is sent to the server.
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemComm.OkCancelDlg(ChgPrice.this, "提示", "是否清空所有行?") == DimConst.ID_OK) {
					adapter.getpdInfos().clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Holds the pending price rows. The activity changes the list in place through getpdInfos and
	 * then calls notifyDataSetChanged. The same list is read by the save button, the back-key
	 * check and the duplicate check.
	 */
	protected class PriceAdapter extends BaseAdapter {
		/** 布局加载器 **/
		private LayoutInflater inflater;

		/** 价格明细集合 **/
		private ArrayList<TPriceDetail> pdInfos;

		public PriceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			pdInfos = new ArrayList<TPriceDetail>();
		}

		public ArrayList<TPriceDetail> getpdInfos() {
			return pdInfos;
		}

		public void setpInfos(ArrayList<TPriceDetail> pdInfos) {
			this.pdInfos = pdInfos;
		}

		@Override
		public int getCount() {
			return pdInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return pdInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is 0 for every row, so rows are told apart only by their position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused as it is, so every text field is set again below for the
			// current row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_pricedetail_list, null);
			}

			TextView tv_Pname = (TextView) convertView.findViewById(R.id.tvPriceDetail_pname);

			TextView tv_Punit = (TextView) convertView.findViewById(R.id.tvPriceDetail_unit);

			TextView tv_RetailPrice = (TextView) convertView.findViewById(R.id.tvPriceDetail_retailprice);

			TextView tv_PrePrice1 = (TextView) convertView.findViewById(R.id.tvPriceDetail_preprice1);
			TextView tv_PrePrice2 = (TextView) convertView.findViewById(R.id.tvPriceDetail_preprice2);
			TextView tv_PrePrice3 = (TextView) convertView.findViewById(R.id.tvPriceDetail_preprice3);

			TPriceDetail pdInfo = pdInfos.get(position);

			tv_Pname.setText(pdInfo.getP().getName());
			tv_Punit.setText(pdInfo.getU_name());
			tv_RetailPrice.setText(pdInfo.getRetailPrice() + "");
			tv_PrePrice1.setText(pdInfo.getPrePrice1() + "");
			tv_PrePrice2.setText(pdInfo.getPrePrice2() + "");
			tv_PrePrice3.setText(pdInfo.getPrePrice3() + "");

			return convertView;
		}
	}

	// 条形码查找商品
	private TProductInfo getProductByCode(String code) {
		TProductInfo p = null;

		// 转义单引号，防止拼接进 SQL 时出错
		String sCode = code.replace("'", "''");

		// Searches the local ProductInfo table for products that are neither folders nor deleted
		// and whose Code, any of the five barcodes or SupplierNo equals the escaped code. Results
		// are sorted with the shortest name first, and at most 500 are returned.
		String sSQL = String.format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n"
				+ "	[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n"
				+ "	[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n"
				+ "	[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n"
				+ "	[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n"
				+ "	[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n"
				+ "	[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n"
				+ "	[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n"
				+ "	[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n"
				+ "	[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n"
				+ "	[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n"
				+ "	[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n"
				+ "	[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n"
				+ "	FROM [ProductInfo] p\r\n" + "	where (p.isdir=0 and p.deleted=0)\r\n"
				+ "	and ((p.Code = '%s')\r\n" + "	or (p.barCode1 = '%s') or (p.barCode2 = '%s') \r\n"
				+ "	or (p.barCode3 = '%s') or (p.barCode4 = '%s')\r\n"
				+ "	or (p.barCode5 = '%s') or (p.SupplierNo = '%s'))\r\n"
				+ "	order by length(p.name) asc limit 0,500", sCode, sCode, sCode, sCode, sCode, sCode, sCode);

		final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();

		// Rows for which getInfoFromCursor returns false are skipped. Each kept product gets its
		// current unit chosen from the raw, unescaped code.
		DB.openSQL(sSQL, new OpenSQLCallBack() {

			@Override
			public void action(Cursor cursor) {
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						TProductInfo p = new TProductInfo();
						if (p.getInfoFromCursor(cursor)) {
							p.setCurUnitIdx(p.getCurUnitIdxByCode(code));
							pList.add(p);
						}
					}
				}
			}
		});

		// No match shows a hint and returns null, and a single match is returned directly. Several
		// matches open a picker, and a negative answer from it also leaves null.
		if (!pList.isEmpty()) {
			if (pList.size() > 1) {
				// 系統找到不止一個商品的時候跳出選擇框提示
				int iResult = SystemComm.showComboBox_SelProduct(ChgPrice.this, pList, "请选择商品");
				if (iResult >= 0) {
					p = pList.get(iResult);
				}
			} else {
				// 如果找着的商品只有一个
				p = pList.get(0);
			}
		} else {
			SystemComm.showHint(this, "未找到指定记录！");
		}

		return p;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DimConst.SCANBYCAMERA_VALUES:
			if (resultCode == RESULT_OK) {
				String sConditionString = data.getStringExtra("scan_result");

				// An empty scan result is ignored. A product that is found opens the editor in new
				// mode, the same way as the picker path.
				if (sConditionString.length() >= 1) {
					TProductInfo p = getProductByCode(sConditionString);
					if (p != null) {
						TPriceDetail pd = new TPriceDetail();
						pd.setP(p);

						Intent intent = new Intent(ChgPrice.this, AddProChgPrice.class);
						intent.putExtra("PriceDetail", pd);
						intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
						startActivityForResult(intent, DimConst.ADDPRO_NEW);
					}
				}
			}
			break;
		case DimConst.SEL_PRODUCT_VALUES:// 选择商品返回
			// The picker's result is checked against DimConst.ID_OK, while the scanner's result is
			// checked against RESULT_OK.
			if (resultCode == DimConst.ID_OK) {
				TProductInfo p = (TProductInfo) data.getSerializableExtra("Product");

				TPriceDetail pd = new TPriceDetail();
				pd.setP(p);

				Intent intent = new Intent(ChgPrice.this, AddProChgPrice.class);
				intent.putExtra("PriceDetail", pd);
				intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
				startActivityForResult(intent, DimConst.ADDPRO_NEW);
			}
			break;
		case DimConst.ADDPRO_NEW:
			if (resultCode == DimConst.ID_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<TPriceDetail> list = (ArrayList<TPriceDetail>) data.getSerializableExtra("PDList");
				ArrayList<TPriceDetail> adapterlist = adapter.getpdInfos();

				// A returned row is skipped, with a hint, when both its P_id and U_id match an
				// existing row. adapterlist is the same list that is being appended to, so rows
				// added earlier in this loop are also compared. For example, with (10,1) already
				// in the list, returning (10,1), (10,2) and (10,2) skips the first, adds the
				// second and skips the third.
				for (int i = 0; i < list.size(); i++) {
					// 是否选择过重复商品
					Boolean bSame = false;

					for (int j = 0; j < adapterlist.size(); j++) {
						if (list.get(i).getP_id() == adapterlist.get(j).getP_id()
								&& list.get(i).getU_id() == adapterlist.get(j).getU_id()) {
							bSame = true;
							SystemComm.showHint(ChgPrice.this, list.get(i).getP().getName() + "和已选商品重复!");
						}
					}

					if (!bSame) {
						adapter.getpdInfos().add(list.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case DimConst.ADDPRO_EDIT:
			if (resultCode == DimConst.ID_OK) {
				ArrayList<TPriceDetail> pdInfos = (ArrayList<TPriceDetail>) data.getSerializableExtra("PDList");
				// An edit that failed the editor's checks comes back empty, and the row stays as it was.
				if (pdInfos.isEmpty())
					break;
				// Only the first returned row is used. It replaces the first list row with the
				// same P_id and U_id; if no row matches, the list is left unchanged.
				TPriceDetail pd = pdInfos.get(0);

				for (int i = 0; i < adapter.getpdInfos().size(); i++) {
					if (adapter.getpdInfos().get(i).getP_id() == pd.getP_id()
							&& adapter.getpdInfos().get(i).getU_id() == pd.getU_id()) {
						adapter.getpdInfos().set(i, pd);
						adapter.notifyDataSetChanged();
						break;
					}
				}

			}
			break;
		}
	}

	/**
	 * Back with pending rows is consumed and the confirmation is posted through mHandler; other
	 * keys, or back with an empty list, get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && adapter.pdInfos.size() > 0) {
			mHandler.sendEmptyMessageDelayed(0, 0);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
