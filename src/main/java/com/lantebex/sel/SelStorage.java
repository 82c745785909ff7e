/*
 * Lists storages from the local table, filtered by the search text, and returns the tapped one
 * under "Storage" with DimConst.ID_OK. refreshForm first runs an empty search. Each search builds
 * a fresh adapter and click listener over its own result list.
 */
package com.lantebex.sel;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lantebex.data.TStorageInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelStorage extends BaseSel {
	
	@Override
	protected void refreshForm() {
		super.refreshForm();
		// An empty condition becomes "%%", which matches any non-null value, so every non-deleted,
		// non-folder storage shows at first.
		fillListByCondition("");
	}
	
	@Override
	protected void setCaption() {
		super.setCaption();
		tvTitle.setText("仓库选择");
		edtSearch.setHint("名称丨拼音码丨编码丨地址");
	}

	@Override
	protected void fillListByCondition(String conditionString) {
		super.fillListByCondition(conditionString);
		// quotes are doubled so the input stays inside the SQL string literal
		String sLike = ("%" + conditionString + "%").replace("'", "''");
		// Rows must be neither folders nor deleted and must match on name, pinyin, code or
		// address; "north" becomes "%north%" in each of the four places.
		String sSQL = String.format("SELECT [storage_id], [class_id], [parent_id], [child_number], [child_count],\r\n" +
				"	[IsDir], [name], [alias], [code], [Comment], [address], [PinYin], [BillFix],\r\n" +
				"	[deleted], [Y_id], [IndexNo], [ModifyDate]\r\n" +
				"	FROM [storages] s\r\n" +
				"where (s.deleted=0 and s.Isdir=0) and ((s.name like '%s') or (s.PinYin like '%s') \r\n" +
				"or (s.Code like '%s') or (s.address like '%s'))", 
				sLike, sLike,
				sLike, sLike);
		final List<Map<String, Object>> sList = new ArrayList<Map<String, Object>>();
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				if (cursor == null || cursor.getCount() == 0)
					return ;
				
				while (cursor.moveToNext()) {
					TStorageInfo s = new TStorageInfo();
					if (s.getInfoFromCursor(cursor)) {
						// The map holds name and code for the row layout and the full record under
						// "Storage" for the result.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", s.getName());
						map.put("code", s.getCode());
						map.put("Storage", s);
						sList.add(map);
					}
				}
			}
		});
		
		// With no match, the old rows stay on screen and only a hint is shown.
		if (!sList.isEmpty()) {
			SimpleAdapter adapter = new SimpleAdapter(this, 
					sList, 
					R.layout.adapter_select_storage_list, 
					new String[] {"name", "code"}, 
					new int[] {R.id.tvAdapter_storage_name, R.id.tvAdapter_storage_code });
			lvList.setAdapter(adapter);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener reads the sList built by the same search as the adapter, so the
					// position picks the row shown.
					if (sList.get(position) != null) {
						Intent intent = new Intent();
						intent.putExtra("Storage", (TStorageInfo)sList.get(position).get("Storage"));
						setResult(DimConst.ID_OK, intent);
						finish();
					}
				}
			});
		}
		else
			SystemComm.showHint(this, "未找到指定记录!");
	}
	
}
