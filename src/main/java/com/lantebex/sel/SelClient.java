/*
 * Lets the user pick a client record from the local clients table and return it. It runs an empty
 * search as soon as the base setup finishes, so every eligible row is listed on open. Each search
 * builds a LIKE query over name, pinyin, code and contact person. Each cursor row becomes a
 * TClientInfo plus a display map, and the maps are bound through a SimpleAdapter. Tapping a row
 * returns that TClientInfo under "Client" with DimConst.ID_OK and closes the screen.
 */
package com.lantebex.sel;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lantebex.data.TClientInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelClient extends BaseSel {

    @Override
    protected void refreshForm() {
        super.refreshForm();
        // An empty condition becomes '%%' in each LIKE, which matches any non-null value, so the
        // first load lists undeleted non-directory clients without text filtering.
        fillListByCondition("");
    }
    
    @Override
    protected void setCaption(){
    	super.setCaption();
    	
    	tvTitle.setText("往来单位选择");
    	edtSearch.setHint("名称丨拼音码丨编码丨联系人");
    }
	
    @SuppressWarnings({ "deprecation", "unchecked" })
	protected void fillListByCondition(String conditionString){
        super.fillListByCondition(conditionString);

        // Keeps only rows with deleted=0 and Isdir=0 whose csflag equals the formatted 1 or equals
        // 2; the same escaped pattern fills all four LIKE slots, e.g. the text ab gives '%ab%' in
        // each.
        String sSQL =String.format("SELECT [client_id], [class_id], [parent_id], [Isdir], [child_number], [child_count], [code],"
        				+"\r\n\t[name], [alias], [region_id], [phone_number], [address], [zipcode],"
        				+"\r\n\t[contact_personal], [tax_number], [acount_number], [credit_total], [pinyin],"
        				+"\r\n\t[sklimit], [artotal], [artotal_ini], [aptotal], [aptotal_ini], [pre_artotal],"
        				+"\r\n\t[pre_artotal_ini], [pre_aptotal], [pre_aptotal_ini], [comment], [csflag],"
        				+"\r\n\t[deleted], [IncRate], [licence_no], [e_id], [InputmanID], [InputDate],"
        				+"\r\n\t[ModifymanID], [ModifyDatetime], [TaxRegistration], [OrganizationCode],"
        				+"\r\n\t[FaxNo], [CType_ID], [billfix], [IndexNo], [ModifyDate], [YYZZDate],"
        				+"\r\n\t[ZZJGDMZDate], [XKZDate], [GSPZZDate], [GMPZZDate], [WTSDate],"
        				+"\r\n\t[ZBXYDate], [GXHTDate], [pricetype], [FirstCheck], [SendAddress], [ConIDCard]"
        				+"\r\n\tFROM [clients] c \r\nwhere (c.deleted=0 and c.Isdir=0) \r\nand (c.csflag=%d or c.csflag=2) "
        				+"and ((c.name like '%s') or (c.PinYin like '%s') \r\nor (c.Code like '%s') or (c.contact_personal like '%s'))",
        				
        				1,
        				"%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%","%"+escapeSQL(conditionString)+"%", "%"+escapeSQL(conditionString)+"%");
        
        // Filled inside the callback; the emptiness check below reads it right after openSQL, so
        // rows only count if the callback has run by the time openSQL returns.
        final List<Map<String, Object>> cList = new ArrayList<Map<String, Object>>();
        
        DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				if (cursor == null || cursor.getCount() == 0) return;
				
				TClientInfo c;
				Map<String, Object> map;
				while (cursor.moveToNext()) {
					c = new TClientInfo();
					// Rows that getInfoFromCursor rejects are skipped, so list positions follow
					// only the rows that loaded.
					if (c.getInfoFromCursor(cursor)) {
						map = new HashMap<String, Object>();
						map.put("name", c.getName());
						map.put("tel", c.getPhone_number());
						map.put("personal", c.getContact_personal());
						// The whole object is stored under a key the adapter does not display, so
						// the click handler can hand it back.
						map.put("Client", c);
						
						cList.add(map);
					}
				}
			}
		});
        
        // When nothing matches, the adapter and listener from an earlier search stay in place and
        // only a hint is shown.
        if (!cList.isEmpty()) {
        	SimpleAdapter adapter = new SimpleAdapter(this, cList, 
        			R.layout.adapter_select_client_list, 
        			new String[]{"name", "tel", "personal"}, 
        			new int[]{R.id.tvAdapter_c_name, R.id.tvAdapter_c_phone, R.id.tvAdapter_c_contact});
        	
        	 lvList.setAdapter(adapter);
             
             // A new listener is set for each search and captures this search's cList, the same
             // list the adapter was built from, so the tapped position indexes the matching map.
             lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (cList.get(position) != null) {
						Intent intent = new Intent();
						intent.putExtra("Client", (TClientInfo)cList.get(position).get("Client"));
						
						SelClient.this.setResult(DimConst.ID_OK, intent);
						SelClient.this.finish();
					}
				}
 			});
		}else{
			SystemComm.showHint(SelClient.this, "未找到指定记录!");
		}
    }

	
}
