/*
 * Lets the user search products and return one, either from typed text or from a camera scan whose
 * result is run as the search text. Unlike the other pickers shown, nothing loads on open:
 * refreshForm binds an empty PAdapter, and each search replaces its list only when rows come back.
 * The query matches name, pinyin, code, factory, five barcodes and supplier number, and keeps at
 * most 500 rows ordered by name length. It also sets each product's current unit from the search
 * text. Tapping a row returns the product at that position under "Product" with DimConst.ID_OK.
 */
package com.lantebex.sel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantebex.data.TProductInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;

public class SelPro extends BaseSel {
	private PAdapter adapter;
	
	
    protected void refreshForm() {
        super.refreshForm();
        // Created after super.refreshForm has already registered the item click listener; that
        // listener reads the adapter field only when a row is tapped, so it sees this adapter by
        // then.
        adapter = new PAdapter(this);
        lvList.setAdapter(adapter);
    }
    
    @Override
    protected void setCaption(){
    	super.setCaption();
    	tvTitle.setText("商品选择");
    	// Made visible here because this is the only picker that wires a scan action to the icon.
    	ivScan.setVisibility(View.VISIBLE);
    	
    	edtSearch.setHint("名称/编码/拼音/厂家/条码/供货商货号");

    }
    
    @Override
    protected void setButtonClick(){
    	super.setButtonClick();
    	
    	ivScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SelPro.this, CaptureActivity.class);
				// The scan text comes back through onActivityResult under the request code
				// DimConst.SCANBYCAMERA_VALUES.
				SelPro.this.startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);
			}
		});
    	
    	 lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// The position indexes the adapter's current list, which is the one last
					// passed to setpInfos.
					intent.putExtra("Product", adapter.getpInfos().get(position));
					
					SelPro.this.setResult(DimConst.ID_OK, intent);
					SelPro.this.finish();
				}
				
   	 	});
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected void fillListByCondition(String conditionString){
        super.fillListByCondition(conditionString);

        // order by length(p.name) puts shorter names first and limit 0,500 caps the result at 500
        // rows; stockqty is a constant 0 column, and one escaped pattern fills all ten LIKE slots.
        String sSQL =String.format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], "
					+ "\r\n\t[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],"
					+ "\r\n\t[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],"
					+ "\r\n\t[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],"
					+ "\r\n\t[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],"
					+ "\r\n\t[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],"
					+ "\r\n\t[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],"
					+ "\r\n\t[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], "
					+ "\r\n\t[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],"
					+ "\r\n\t[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],"
					+ "\r\n\t[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],"
					+ "\r\n\t[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],"
					+ "\r\n\t[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty"
					+ "\r\n\tFROM [ProductInfo] p"
					+ "\r\n where (p.isdir=0 and p.deleted=0) and ((p.name like '%s') or (p.PinYin like '%s') "
					+ " or (p.Code like '%s') or (p.Factory like '%s') or (p.barCode1 like '%s') "
					+ "or (p.barCode2 like '%s')  or (p.barCode3 like '%s') or (p.barCode4 like '%s') "
					+ "or (p.barCode5 like '%s') or (p.SupplierNo like '%s')) order by length(p.name) asc limit 0,500",

        				"%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%",
        				"%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%",
        				"%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%");
        
        final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();
        // The raw, unescaped search text is kept for the unit lookup inside the callback.
        final String sTmp = conditionString;
        DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				// Returning early leaves pList empty, which sends the method to the no-match hint
				// below.
				if (cursor == null || cursor.getCount() == 0) return;
				
				TProductInfo p;
				while (cursor.moveToNext()) {
					p = new TProductInfo();
					if (p.getInfoFromCursor(cursor)) {
						// The current unit index is derived from the search text through
						// getCurUnitIdxBySchString before the product is listed.
						p.setCurUnitIdx(p.getCurUnitIdxBySchString(sTmp));
						pList.add(p);
					}
				}
			}
        });
        
        // Empty results leave the adapter's previous list on screen and only show a hint.
        if (!pList.isEmpty()) {
        	adapter.setpInfos(pList);
			adapter.notifyDataSetChanged();
		}else{
			SystemComm.showHint(SelPro.this, "未找到指定记录!");
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case DimConst.SCANBYCAMERA_VALUES:
			if (resultCode == RESULT_OK) {
				// The scanned text is searched exactly like typed text, across the same columns
				// including the barcode ones.
				String result = data.getStringExtra("scan_result");
				
				fillListByCondition(result);
			}
			break;

		default:
			break;
		}
    }


    /**
     * Holds the product list by reference; setpInfos swaps in a new list, and the caller must call
     * notifyDataSetChanged for the ListView to redraw.
     */
    protected class PAdapter extends BaseAdapter{
    	private LayoutInflater inflater;
    	private ArrayList<TProductInfo> pInfos;
    	
    	public PAdapter(Context context) {
    		inflater = LayoutInflater.from(context);
    		pInfos = new ArrayList<TProductInfo>();;
		}
    	
    	public ArrayList<TProductInfo> getpInfos() {
			return pInfos;
		}
    	
		public void setpInfos(ArrayList<TProductInfo> pInfos) {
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
    		// Every row reports id 0; selection relies on position instead.
    		return 0;
    	}
    	

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A recycled row view is reused and a new one is inflated only when none is offered;
    		// all five texts are rebound on every call, so stale values never show.
    		if (convertView == null)
				convertView = inflater.inflate(R.layout.adapter_select_product_list, null);
    		
    		TextView tv_Pname = (TextView) convertView.findViewById(R.id.tvAdapter_p_name);
    		TextView tv_Punit = (TextView) convertView.findViewById(R.id.tvAdapter_p_unit);
    		TextView tv_PCode = (TextView) convertView.findViewById(R.id.tvAdapter_p_code);
    		TextView tv_PStandard = (TextView) convertView.findViewById(R.id.tvAdapter_p_standard);
    		TextView tv_Pfactory = (TextView) convertView.findViewById(R.id.tvAdapter_p_factory);
    		
    		TProductInfo pInfo = pInfos.get(position);
    		
    		// An empty field shows [无] after its label instead of a blank.
    		tv_Pname.setText("商品名称: "+(pInfo.getName().length() == 0 ? "[无]" : pInfo.getName()));
    		tv_Punit.setText("单位: "+(pInfo.getUName().length() == 0 ? "[无]" : pInfo.getUName()));
    		tv_PCode.setText("货号: "+(pInfo.getCode().length() == 0 ? "[无]" : pInfo.getCode()));
    		tv_PStandard.setText("规格: "+(pInfo.getStandard().length() == 0 ? "[无]" : pInfo.getStandard()));
    		tv_Pfactory.setText("生产厂家: "+(pInfo.getFactory().length() == 0 ? "[无]" : pInfo.getFactory()));
    		
    		
    		return convertView;
    	}
    }
}
