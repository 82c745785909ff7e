/*
 * Lets the user find a product by typed text or camera scan, pick a batch of it for the storage
 * passed in, and hand a filled bill detail line back to the caller. A search queries the local
 * product table and fills PAdapter. A tap on a row either goes straight to the add-product screen
 * or first asks for a batch, where the user may also create a new one. onActivityResult chains the
 * screens: a new batch leads to the add-product screen, and a finished add-product result is
 * forwarded to this screen's caller before it closes.
 */
package com.lantebex.sel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantebex.data.TBatchInfo;
import com.lantebex.data.TBillDetailInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.data.TStorageInfo;
import com.lantebex.manage.AddProCheckStock;
import com.lantebex.manage.NewBatch;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class SelProductBatch extends BaseSel {
	protected TStorageInfo sInfo;
	protected PAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The storage is read before super.onCreate so it is already set when the base class's
		// creation work runs; the batch lookup and the new-batch screen both use it.
		sInfo = (TStorageInfo)getIntent().getSerializableExtra("Storage");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void iniResource() {
		super.iniResource();
		// The adapter starts with an empty list and is attached once; later searches only swap its
		// data.
		adapter = new PAdapter(this);
		lvList.setAdapter(adapter);
	}

	@Override
	protected void setCaption() {
		super.setCaption();
		tvTitle.setText("选择商品");
		// The scan icon is made visible here; its click starts the camera screen, whose result
		// comes back in onActivityResult.
		ivScan.setVisibility(View.VISIBLE);
		edtSearch.setHint("名称/编码/拼音/厂家/条码/供货商货号");
	}
	
	@Override
	protected void setButtonClick() {
		super.setButtonClick();
		ivScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(SelProductBatch.this, CaptureActivity.class), DimConst.SCANBYCAMERA_VALUES);
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TProductInfo p = adapter.getpInfos().get(position);
				
				boolean bSelBatch = SystemComm.getSelBatch(p);
				ArrayList<TBatchInfo> bList = TBatchInfo.getBatchInfo(p, bSelBatch, sInfo.getStorage_id());
				// Without batch selection the first loaded batch entry is used directly and no
				// dialog appears.
				if (!bSelBatch)
					showAddProduct(bList.get(0));
				else {
					int iResult = SystemComm.showComboBox_SelProductBatch(SelProductBatch.this, bList, "请选择商品批次");
					// A negative result from the picker is ignored; with three batches, choices 0
					// to 2 pick an existing batch and 3 opens the new-batch screen.
					if (iResult >= 0) {
						// the entry after the last batch stands for creating a new batch
						if (iResult == bList.size())
							showNewBatch(new TBatchInfo(p));
						else if (iResult < bList.size())
							showAddProduct(bList.get(iResult));
					}
				}
			}	
		});
	}
	
	protected void showNewBatch(TBatchInfo bInfo) {
		// The new-batch screen receives the same storage this screen was opened with.
		Intent intent = new Intent(this, NewBatch.class);
		intent.putExtra("BatchInfo", bInfo);
		intent.putExtra("Storage", sInfo);
		startActivityForResult(intent, DimConst.NEWBATCH_VALUES);
	}
	
	protected void showAddProduct(TBatchInfo bInfo) {
		// The detail line is prefilled from the batch and sent as the unfixed line; the
		// add-product screen returns the finished line as "DETAILINFO_FIXED".
		TBillDetailInfo bd = new TBillDetailInfo();
		bd.getInfoFromBatch(bInfo);
		
		Intent intent = new Intent(this, AddProCheckStock.class);
		intent.putExtra("DETAILINFO_UNFIXED", bd);
		startActivityForResult(intent, DimConst.ADDPRO_NEW);
	}
	
	@Override
	protected void fillListByCondition(String conditionString) {
		// An empty condition is refused with a hint, so this screen never lists all products at
		// once.
		if (conditionString.length() == 0) {
			SystemComm.showHint(this, "请输入查询条件");
			return;
		}
		
		// quotes are doubled so the input stays inside the SQL string literal
		String sLike = ("%" + conditionString + "%").replace("'", "''");
		// The same pattern is matched against ten columns: name, pinyin, code, factory, the five
		// barcodes and the supplier number; input "abc" puts "%abc%" in each. Only non-folder,
		// non-deleted rows count, shorter names come first, at most 500 rows return, and stock is
		// fixed at 0.
		String sSQL = String.format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n" +
						"	[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n" +
						"	[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n" +
						"	[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n" +
						"	[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n" +
						"	[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n" +
						"	[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n" +
						"	[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n" +
						"	[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n" +
						"	[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n" +
						"	[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n" +
						"	[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n" +
						"	[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n" +
						"	FROM [ProductInfo] p\r\n" +
						" where (p.isdir=0 and p.deleted=0) and ((p.name like '%s') or (p.PinYin like '%s')  or (p.Code like '%s') "
						+"or (p.Factory like '%s') or (p.barCode1 like '%s') or (p.barCode2 like '%s') "
						+" or (p.barCode3 like '%s') or (p.barCode4 like '%s') or (p.barCode5 like '%s') or (p.SupplierNo like '%s')) order by length(p.name) asc limit 0,500",
						sLike, sLike, sLike,
						sLike, sLike, sLike,
						sLike, sLike, sLike,
						sLike);
		final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();
		// The callback can only capture final locals, hence the copy of the condition.
		final String sTmp = conditionString;
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				if (cursor == null || cursor.getCount() == 0)
					return ;
				
				while (cursor.moveToNext()) {
					TProductInfo p = new TProductInfo();
					if (p.getInfoFromCursor(cursor)){
						// Each product records which of its units the search text matched, as
						// worked out by getCurUnitIdxBySchString.
						p.setCurUnitIdx(p.getCurUnitIdxBySchString(sTmp));
						pList.add(p);
					}
				}
			}
		});
		
		// pList is read after openSQL returns; when nothing matched, the previous results stay on
		// screen and only a hint is shown.
		if (!pList.isEmpty()) {
			adapter.setpInfos(pList);
			adapter.notifyDataSetChanged();
		}
		else
			SystemComm.showHint(this, "未找到指定记录!");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DimConst.ADDPRO_NEW && resultCode == DimConst.ID_OK) {
			// The add type falls back to LINE_NORMALADD when the child screen sent none.
			int iAddType = data.getIntExtra("ADDTYPE", DimConst.LINE_NORMALADD);
			TBillDetailInfo bd = new TBillDetailInfo();
			bd = (TBillDetailInfo)data.getSerializableExtra("DETAILINFO_FIXED");
			if (bd != null) {
				Intent intent = new Intent();
				intent.putExtra("ADDTYPE", iAddType);
				intent.putExtra("DETAILINFO_FIXED", bd);
				setResult(DimConst.ID_OK, intent);
				finish();
			}
			else
				SystemComm.showHint(this, "数据传递错误,请重试!");
		}
		
		// A freshly created batch goes straight to the add-product screen, whose result then
		// arrives under ADDPRO_NEW above.
		if (requestCode == DimConst.NEWBATCH_VALUES && resultCode == DimConst.ID_OK) {
			TBatchInfo b = (TBatchInfo)data.getSerializableExtra("NEWBATCHINFO");
			showAddProduct(b);
		}
		
		if (requestCode == DimConst.SCANBYCAMERA_VALUES) {
			// The camera screen reports with RESULT_OK rather than DimConst.ID_OK, and the scanned
			// text goes through the same query as typed input.
			if (resultCode == RESULT_OK) {
	            String result = data.getStringExtra("scan_result");
	            fillListByCondition(result);
	        }
		}
		
		// super runs for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected class PAdapter extends BaseAdapter {
    	private LayoutInflater inflater;
    	/**
    	 * Holds the rows shown; setpInfos replaces the reference, so the list built by a search
    	 * becomes the adapter's data.
    	 */
    	private ArrayList<TProductInfo> pInfos;
    	
		public PAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.pInfos = new ArrayList<TProductInfo>();
		}
		
		public ArrayList<TProductInfo> getpInfos() {
			return pInfos;
		}

		public void setpInfos(ArrayList<TProductInfo> pInfos) {
			this.pInfos = pInfos;
		}

		@Override
		public int getCount() {
			return this.pInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return this.pInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; click handling relies on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view handed back by the list is reused, and a new one is inflated only when
			// none is given.
			if (convertView == null)
				convertView = inflater.inflate(
						R.layout.adapter_select_product_list, null);
			
			TextView tv_Pname = (TextView)convertView.findViewById(R.id.tvAdapter_p_name);
			TextView tv_Punit = (TextView)convertView.findViewById(R.id.tvAdapter_p_unit);
			TextView tv_PCode = (TextView)convertView.findViewById(R.id.tvAdapter_p_code);
			TextView tv_PStandard = (TextView)convertView.findViewById(R.id.tvAdapter_p_standard);
			TextView tv_Pfactory = (TextView)convertView.findViewById(R.id.tvAdapter_p_factory);
			TProductInfo pInfo = this.pInfos.get(position);
			
			// Each empty field shows the placeholder "[无]" after its label instead of a blank.
			tv_Pname.setText("商品名称: " + (pInfo.getName().length() == 0 ? "[无]" : pInfo.getName()));
			tv_Punit.setText("单位: " + (pInfo.getUName().length() == 0 ? "[无]" : pInfo.getUName()));
			tv_PCode.setText("货号: " + (pInfo.getCode().length() == 0 ? "[无]" : pInfo.getCode()));
			tv_PStandard.setText("规格: " + (pInfo.getStandard().length() == 0 ? "[无]" : pInfo.getStandard()));
			tv_Pfactory.setText("生产厂家: " + (pInfo.getFactory().length() == 0 ? "[无]" : pInfo.getFactory()));
			
			return convertView;
		}
    }
}
