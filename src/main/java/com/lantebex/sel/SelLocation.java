/*
 * Lets the user pick a storage location within one storage, whose id arrives as the intent extra
 * "STORAGE_ID" (0 if absent). An empty search runs on open and lists every undeleted location of
 * that storage. Typed searches filter by name, pinyin or code with LIKE. Each loaded row becomes a
 * TLocInfo kept in a map beside its name and code for a SimpleAdapter. Tapping a row returns that
 * TLocInfo under "Location" with DimConst.ID_OK.
 */
package com.lantebex.sel;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lantebex.data.TLocInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelLocation extends BaseSel {
	
	protected int s_id;

    @Override
    protected void refreshForm() {
        super.refreshForm();
        // Must be set before fillListByCondition, which formats it into the query's s_id filter;
        // with the default 0 only rows whose s_id is 0 match.
        s_id = getIntent().getIntExtra("STORAGE_ID", 0);
        
        fillListByCondition("");
    }
	
    @Override
    protected void setCaption(){
    	super.setCaption();
    	
    	tvTitle.setText("货位选择");
    	edtSearch.setHint("名称丨拼音码丨编码");
    }
    
    @SuppressWarnings({ "deprecation", "unchecked" })
	protected void fillListByCondition(String conditionString){
        super.fillListByCondition(conditionString);

        // The storage id fills %d and one escaped pattern fills all three LIKE slots; with the
        // text ab each becomes '%ab%', and an empty text gives '%%'.
        String sSQL =String.format("SELECT [loc_id], [s_id], [code], [name], [PinYin], [alias], [comment], [deleted], [ModifyDate],"
        				+"\r\n\t[IndexNO], [wa_id], [LocType], [Voluem]"	
        				+"\r\n\tFROM [location] l "
        				+"\r\nwhere (l.deleted=0) and (l.s_id=%d)"
        				+"\r\nand ((l.name like '%s') or (l.PinYin like '%s') or (l.code like '%s'))",				
        				s_id,
        				"%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%");
        
        // Populated by the callback and checked right after openSQL, so the check sees only rows
        // the callback has added by then.
        final List<Map<String, Object>> lList = new ArrayList<Map<String, Object>>();
        
        DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				if (cursor == null || cursor.getCount() == 0) return;
				
				TLocInfo l;
				Map<String, Object> map;
				while (cursor.moveToNext()) {
					l = new TLocInfo();
					// Rows for which getInfoFromCursor returns false are dropped from the list.
					if (l.getInfoFromCursor(cursor)) {
						map = new HashMap<String, Object>();
						map.put("name", l.getName());
						map.put("code", l.getCode());
						map.put("Location", l);
						
						lList.add(map);
					}
				}
			}
		});
        
        // On no match the previously bound adapter stays on screen and only the hint appears.
        if (!lList.isEmpty()) {
        	SimpleAdapter adapter = new SimpleAdapter(this, lList, R.layout.adapter_select_location_list,
        			new String[]{"name", "code"}, 
        			new int[]{R.id.tvAdapter_loaction_name, R.id.tvAdapter_loaction_code});
        	
        	lvList.setAdapter(adapter);
       
        	// Set again on every search and captures that search's lList, so a tapped position
        	// lines up with the adapter built from the same list.
        	lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (lList.get(position) != null) {
						Intent intent = new Intent();
						intent.putExtra("Location", (TLocInfo)lList.get(position).get("Location"));
						
						SelLocation.this.setResult(DimConst.ID_OK, intent);
						SelLocation.this.finish();
					}
				}
 			});
		}else{
			SystemComm.showHint(SelLocation.this, "未找到指定记录!");
		}
    }

	
}
