/*
 * Runs a product quick-lookup screen where the user types a keyword or scans a code, can switch
 * shop, and browses matching products with their stock. The chosen shop is kept as the tag of
 * tvShopName: setDefalutValue seeds it, onActivityResult replaces it, and fillListByCondition
 * reads it. Each search fills a temporary table s with storage ids, sums s_storehouse quantities
 * over those storages per product, and loads up to 500 matches ordered by stock, highest first.
 * Results go into PAdapter, and tapping a row opens ProDetail with that product.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class ProQry extends Activity {
	private LinearLayout llTitle, llSelShop, llSearch, llSearch_Mid;
	private ImageView ivScan;
	private TextView tvTitle, tvShopName, tvQry;
	private EditText edtSearch;
	private Button btnClear;
	private ListView lvList;
	private PAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_proqry);
		// View lookup must come first, because reFreshForm and the listeners it installs
		// dereference these fields.
		iniResource();
		reFreshForm();
	}

	/**
	 * Each child view is looked up inside its parent container rather than the whole window, so
	 * these ids resolve within that container.
	 */
	private void iniResource() {
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		llSelShop = (LinearLayout) findViewById(R.id.LLSelShop);
		tvShopName = (TextView) llSelShop.findViewById(R.id.tvSelShop_ShopName);
		llSearch = (LinearLayout) findViewById(R.id.LLSearch);
		llSearch_Mid = (LinearLayout) llSearch.findViewById(R.id.llSearch_Mid);
		ivScan = (ImageView) llSearch.findViewById(R.id.ivSearch_Scan);
		edtSearch = (EditText) llSearch_Mid.findViewById(R.id.edtSearch_Search);
		btnClear = (Button) llSearch_Mid.findViewById(R.id.btnSearch_Clear);
		tvQry = (TextView) llSearch.findViewById(R.id.tvSearch_Qry);
		lvList = (ListView) findViewById(R.id.lvProQry_list);
	}

	private void reFreshForm() {
		// The adapter starts with an empty list, so the list shows nothing until the first search.
		adapter = new PAdapter(this);
		lvList.setAdapter(adapter);

		setCaption();
		setDefalutValue();
		setClcik();
	}

	private void setCaption() {
		tvTitle.setText("商品速查");
		// Giving the title focus on open keeps focus away from the search box at start.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		// This placeholder is overwritten at once by setDefalutValue with the login company's
		// name.
		tvShopName.setText("门店");
		ivScan.setVisibility(View.VISIBLE);
		edtSearch.setHint("名称/编码/拼音/厂家/条码/供货商货号");
	}

	private void setDefalutValue() {
		tvShopName.setText(DimConst.LoginCompany.getName());
		// The tag holds the whole TCompanyInfo, and fillListByCondition reads its company id to
		// choose storages.
		tvShopName.setTag(DimConst.LoginCompany);
	}

	private void setClcik() {
		llSelShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a login company with id 2 may open the shop picker; for any other company,
				// taps do nothing and searches stay on its own shop.
				if(DimConst.LoginCompany.getCompany_id() == 2){
					Intent intent = new Intent(ProQry.this, SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});
		//查询
		tvQry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmpStr = edtSearch.getText().toString();
				// Empty text shows a hint instead of searching, but whitespace-only text still
				// runs a search.
				if(!tmpStr.equals("")) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					fillListByCondition(tmpStr);
				}else{
					SystemComm.showHint(ProQry.this, "请输入查询条件");
				}
			}
		});
		//查询
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled. The keyboard is hidden even for empty text, and
				// false is returned then, so the editor keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (!"".equals(v.getText().toString())) {
						fillListByCondition(v.getText().toString());
						return true;
					}
				}
				return false;
			}
		});
		//内容改变
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the box has text; INVISIBLE keeps its layout
				// space, so the box does not resize.
				if(edtSearch.getText().toString()!=null&&!edtSearch.getText().toString().equals("")){
					btnClear.setVisibility(View.VISIBLE);
				}else{
					btnClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		//清空查询内容
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which hides this button; the current
				// result list is left as it is.
				edtSearch.setText("");
			}
		});
		//扫码查询
		ivScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProQry.this, CaptureActivity.class);
				startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);
			}
		});
		//商品查看
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(ProQry.this, ProDetail.class);
				// Position indexes the adapter's list directly, because getItemId always returns
				// 0.
				intent.putExtra("Product", adapter.getpInfos().get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 启动另一个窗体的返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner searches with the scanned text. Shop selection reports success with
		// DimConst.ID_OK rather than RESULT_OK.
		switch (requestCode) {
			case DimConst.SCANBYCAMERA_VALUES:
				if (resultCode == RESULT_OK) {
					fillListByCondition(data.getStringExtra("scan_result"));
				}
				break;
			case DimConst.SEL_COMPANY_VALUES:
				if (resultCode == DimConst.ID_OK) {
					// Replacing the tag makes the next search use this shop's storages; the
					// current list is not refreshed.
					TCompanyInfo co = (TCompanyInfo)data.getSerializableExtra("Company");
					tvShopName.setTag(co);
					tvShopName.setText(co.getName());
				}
				break;
			default:
				break;

		}
	}

	//通过条形码或关键字获得商品列表
	//查询
	protected void fillListByCondition(String conditionString) {
		//得到要查询库的ids ,并插入到一个表中
		String sTableSql =  "create table  IF NOT EXISTS s(s_id int PRIMARY KEY not null default 0)";
		// IF NOT EXISTS lets this run even when s is already present; s_id is its primary key.
		DB.execSQL(sTableSql);
		String sInsertSql ="";
		// For company id 2, s gets every non-deleted, non-directory storage that is not the
		// default storage of any non-deleted company. Otherwise it gets only the chosen company's
		// default storage, e.g. company 5 with defsid 12 puts 12 in s, provided storage 12 is
		// neither deleted nor a directory.
		if(((TCompanyInfo) tvShopName.getTag()).getCompany_id()==2) {
			sInsertSql ="insert into s(s_id)\r\n" +
					"select storage_id  from storages where storage_id not IN (select defsid from Company where deleted = 0) and deleted=0 and IsDir=0;";
		}
		else{
			sInsertSql = String.format("insert into s(s_id)\r\n" +
					"select storage_id  from storages  where storage_id = (select defsid from Company where company_id = %d) and deleted = 0 and IsDir=0;",((TCompanyInfo) tvShopName.getTag()).getCompany_id());
		}
		// s must be filled before the query below. Its left join sums quantity only over storages
		// in s, so a product with no stock rows there gets stockqty 0 through ifnull. The search
		// text is quote-doubled, so O'Neil becomes O''Neil, then wrapped as %text% and matched
		// against name, pinyin, code, factory, five barcodes and supplier number.
		DB.execSQL(sInsertSql);
		//单引号转义，防止破坏SQL语句
		String sCond = conditionString == null ? null : conditionString.replace("'", "''");
		//商品查询
		String sQrySql = String.format("\r\n" +
				"SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count],\r\n" +
				"[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n" +
				"[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n" +
				"[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n" +
				"[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n" +
				"[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n" +
				"[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n" +
				"[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1],\r\n" +
				"[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n" +
				"[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n" +
				"[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n" +
				"[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n" +
				"[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype],ifnull(sh.quantity,0) as stockqty\r\n" +
				"FROM [ProductInfo] p\r\n"+
				"Left join (select p_id, sum(quantity)as quantity from s_storehouse inner join s on s_storehouse.s_id=s.s_id group by p_id)sh on sh.p_id = p.product_id \r\n"+
				" where (p.isdir=0 and p.deleted=0) and ((p.name like '%s') or (p.PinYin like '%s')  or (p.Code like '%s') or (p.Factory like '%s') or (p.barCode1 like '%s') or (p.barCode2 like '%s')  or (p.barCode3 like '%s') or (p.barCode4 like '%s') or (p.barCode5 like '%s') or (p.SupplierNo like '%s'))  order by stockqty desc limit 0,500;",//最多查询500条记录
				"%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%",
				"%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%", "%" + sCond + "%");
		//查询结果数据对象
		final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();
		// The raw text, not the quote-escaped copy, is what is handed to the unit choice below.
		final String sTmp = conditionString;
		WaitingDialog wd = new WaitingDialog(this, "正在查询商品");
		// Rows are collected into pList inside this callback. The lines after this call read pList
		// to choose between showing results and the not-found hint.
		wd.showDialog(true, new WaitingDialog.ProgressCallBack() {

			@Override
			public void action() {
				DB.openSQL(sQrySql, new DB.OpenSQLCallBack() {

					@Override
					public void action(Cursor cursor) {
						// A null cursor leaves pList empty, which leads to the not-found hint.
						if (cursor != null) {
							while (cursor.moveToNext()) {
								TProductInfo p = new TProductInfo();
								// Rows for which getInfoFromCursor returns false are skipped and
								// not listed.
								if (p.getInfoFromCursor(cursor)) {
									//设置最佳单位
									p.setCurUnitIdx(p.getCurUnitIdxBySchString(sTmp));
									pList.add(p);
								}
							}
						}
					}
				});
			}
		});
		//删除临时表
		String sDropSql = "drop table s";
		// Dropping s here means the next search rebuilds it for whichever shop is chosen at that
		// time.
		DB.execSQL(sDropSql);
		// An empty result only shows a hint and keeps the previous list on screen. A non-empty one
		// replaces the adapter's list with this new list.
		if (!pList.isEmpty()) {
			adapter.setpInfos(pList);
			adapter.notifyDataSetChanged();
		} else {
			SystemComm.showHint(this, "未找到指定记录!");
		}
	}

	/**
	 * Backs the result list with a list of TProductInfo that fillListByCondition swaps in and the
	 * item click reads by position.
	 */
	protected class PAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<TProductInfo> pInfos;

		public PAdapter(Context context) {
			super();
			// 将LayoutInflater从传入的上下文获得
			inflater = LayoutInflater.from(context);
			// Starting with an empty list keeps getCount at 0 before the first search.
			this.pInfos = new ArrayList<TProductInfo>();
		}

		public ArrayList<TProductInfo> getpInfos() {
			return pInfos;
		}

		public void setpInfos(ArrayList<TProductInfo> pInfos) {
			// Only the reference is replaced; the caller must call notifyDataSetChanged for the
			// list to redraw.
			this.pInfos = pInfos;
		}

		@Override
		public int getCount() {
			return pInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return pInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers rely on position instead of id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and view lookups happen once per new row view. A recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_select_product_list, null);
				holder = new ViewHolder();
				holder.tv_Pname = (TextView) convertView.findViewById(R.id.tvAdapter_p_name);
				holder.tv_Punit = (TextView) convertView.findViewById(R.id.tvAdapter_p_unit);
				holder.tv_PCode = (TextView) convertView.findViewById(R.id.tvAdapter_p_code);
				holder.tv_PStandard = (TextView) convertView.findViewById(R.id.tvAdapter_p_standard);
				holder.tv_Pfactory = (TextView) convertView.findViewById(R.id.tvAdapter_p_factory);
				holder.tv_Pstockqty = (TextView) convertView.findViewById(R.id.tvAdapter_p_stockqty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TProductInfo pInfo = pInfos.get(position);
			// An empty name, unit, code, standard or factory is shown as [无] instead of a blank
			// after the label.
			holder.tv_Pname.setText("商品名称: " + (pInfo.getName().length() == 0 ? "[无]" : pInfo.getName()));
			holder.tv_Punit.setText("单位: " + (pInfo.getUName().length() == 0 ? "[无]" : pInfo.getUName()));
			holder.tv_PCode.setText("货号: " + (pInfo.getCode().length() == 0 ? "[无]" : pInfo.getCode()));
			holder.tv_PStandard.setText("规格: " + (pInfo.getStandard().length() == 0 ? "[无]" : pInfo.getStandard()));
			holder.tv_Pfactory.setText("生产厂家: " + (pInfo.getFactory().length() == 0 ? "[无]" : pInfo.getFactory()));
			holder.tv_Pstockqty.setText("库存:" + pInfo.getStockqty());
			// Stock at or below 0 colors the name and stock dark yellow, otherwise gray. Both
			// branches set the color because a recycled row would keep the color of the product it
			// showed before.
			if(pInfo.getStockqty()<=0d){
				holder.tv_Pname.setTextColor(ProQry.this.getResources().getColor(R.color.darkyellow));
				holder.tv_Pstockqty.setTextColor(ProQry.this.getResources().getColor(R.color.darkyellow));
			}else{
				holder.tv_Pname.setTextColor(ProQry.this.getResources().getColor(R.color.tabgray));
				holder.tv_Pstockqty.setTextColor(ProQry.this.getResources().getColor(R.color.tabgray));
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's text views so getView avoids repeated findViewById calls when a row is
	 * reused.
	 */
	private class ViewHolder {
		TextView tv_Pname;
		TextView tv_Punit;
		TextView tv_PCode;
		TextView tv_PStandard;
		TextView tv_Pfactory;
		TextView tv_Pstockqty;
	}
}
