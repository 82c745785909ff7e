/*
 * Lists shops from the local company table, filtered by the search text, and returns the tapped
 * one to the caller under "Company" with DimConst.ID_OK. On start refreshForm runs an empty
 * search. Every later search rebuilds the adapter and click listener from its own result list.
 */
package com.lantebex.sel;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelShop extends BaseSel {
	
	@Override
	protected void refreshForm() {
		super.refreshForm();
		// With an empty condition the pattern is "%%", which matches any non-null value, so the
		// first load shows every non-deleted, non-folder shop.
		fillListByCondition("");
	}

	@Override
	protected void setCaption() {
		super.setCaption();
		tvTitle.setText("门店选择");
		edtSearch.setHint("名称丨拼音码丨编码丨管理人");
	}
	
	@Override
	protected void fillListByCondition(String conditionString) {
		super.fillListByCondition(conditionString);
		// quotes are doubled so the input stays inside the SQL string literal
		String sLike = ("%" + conditionString + "%").replace("'", "''");
		// Companies are matched on name, pinyin, code or manager; for example "li" becomes "%li%"
		// in each of the four places.
		String sSQL = String.format("select  [company_id], [class_id], [parent_id], [child_number], [child_count],\r\n" +
				"	[Isdir], [code], [name], [PinYin], [alias], [CompanyType], [Cid], [deleted], \r\n" +
				"	[opaddress], [postcode], [tel], [manager], [email], [prefix], [sklimit],\r\n" +
				"	[CreditTotal], [IncRate], [comment], [IsZBCompany], [IsStartUse], [IsSelfDB],\r\n" +
				"	[IsSelfFinance], [DefSid], [DefEid], [DefMakeEid], [InputMan], [InputDate], \r\n" +
				"	[ModifyMan], [ModifyDate], [ArTotalIni], [ApTotalIni], [ArTotal], [ApTotal],\r\n" +
				"	[PreArtotal], [PreAptotal], [PreArtotalIni], [PreAptotalIni], [Guid], [IndexNo]\r\n" +
				"	FROM [company] co\r\n" +
				"where (co.deleted=0 and co.Isdir=0) \r\n" +
				"and ((co.name like '%s') or (co.PinYin like '%s') \r\n" +
				"or (co.Code like '%s') or (co.manager like '%s'))", 
				sLike, sLike,
				sLike, sLike);
		
		final List<Map<String, Object>> coList = new ArrayList<Map<String, Object>>();
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor cursor) {
				if (cursor == null || cursor.getCount() == 0)
					return ;
				
				while (cursor.moveToNext()) {
					TCompanyInfo co = new TCompanyInfo();
					if (co.getInfoFromCursor(cursor)) {
						// Only name and code are bound to the row layout; tel, manager and address
						// are stored in the map but not shown, and the full record is kept under
						// "Company" for the return value.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", co.getName());
						map.put("code", co.getCode());
						map.put("tel", co.getTel());
						map.put("manager", co.getManager());
						map.put("adress", co.getOpaddress());
						map.put("Company", co);
						coList.add(map);
					}
				}
			}
		});
		
		// When nothing matches, the list keeps its previous adapter and rows and only a hint
		// appears.
		if (!coList.isEmpty()) {
			// A new adapter and listener are built on each search, and the listener reads the
			// coList of that same search, so positions line up with the rows shown.
			SimpleAdapter adapter = new SimpleAdapter(this, 
					coList, 
					R.layout.adapter_select_company_list, 
					new String[] {"name", "code"}, 
					new int[] {R.id.tvAdapter_co_name, R.id.tvAdapter_co_code });
			lvList.setAdapter(adapter);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (coList.get(position) != null) {
						Intent intent = new Intent();
						intent.putExtra("Company", (TCompanyInfo)coList.get(position).get("Company"));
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
