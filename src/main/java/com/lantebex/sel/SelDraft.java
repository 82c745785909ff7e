/*
 * Lists cached draft bills for the voucher type passed as the intent extra "VchType" (0 if absent)
 * and returns the chosen one. The search bar is hidden, so the list is filled once in refreshForm
 * from TBillTitleInfo.loadFromCache instead of from typed text. Each draft becomes a map of
 * labelled strings plus the bill object. Tapping a row puts that TBillTitleInfo under "BillTitle"
 * in the result with DimConst.ID_OK and finishes.
 */
package com.lantebex.sel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lantebex.data.TBillTitleInfo;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelDraft extends BaseSel {
	private int VchType;

    @Override
    protected void refreshForm() {
        super.refreshForm();
        // Read after super.refreshForm has set up the views, and before the fill below that needs
        // it.
        VchType = this.getIntent().getIntExtra("VchType", 0);
        setVisible();
        fillListByCondition(VchType);
    }

    private void setVisible(){
    	llSearch.setVisibility(View.GONE);
    }
    
    
    @Override
    protected void setCaption(){
    	super.setCaption();
    	
    	tvTitle.setText("草稿选择");
    }
	

    /**
     * Takes an int, so it overloads rather than overrides the String hook; BaseSel's search
     * listeners still call the empty base version.
     */
    protected void fillListByCondition(int VchType){
		{
			List<TBillTitleInfo> draftList = new TBillTitleInfo().loadFromCache(VchType);
			if(draftList.size() >= 1)
			{
				ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> map;
				for (int i = 0; i < draftList.size(); i++) {
					map = new HashMap<String, Object>();
					map.put("billnum",  "单据编号:"+draftList.get(i).getBillnumber());
					map.put("billdate", "单据日期"+draftList.get(i).getBilldate());
					map.put("qty", "数量:"+draftList.get(i).getBillqty());
					map.put("total", "金额:"+draftList.get(i).getBilltotal());
					// The raw TBillTitleInfo rides along under a key that is not displayed, so the
					// click handler can return it.
					map.put("billtitle", draftList.get(i));
					list.add(map);
				}
				// Always true here, since the loop adds one map per draft and this branch needs at
				// least one; an empty cache goes to the else branch and only shows a hint.
				if (!list.isEmpty()) {
					SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.adapter_select_draft_list,
							new String[]{"billnum", "billdate", "qty", "total"},
							new int[]{R.id.tvAdapter_draft_number, R.id.tvAdapter_draft_date, R.id.tvAdapter_draft_qty, R.id.tvAdapter_draft_total});

		        lvList.setAdapter(adapter);
		        
		        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (list.get(position) != null) {
							Intent intent = new Intent();
							intent.putExtra("BillTitle", (TBillTitleInfo)list.get(position).get("billtitle"));
							
							SelDraft.this.setResult(DimConst.ID_OK, intent);
							SelDraft.this.finish();
						}
					}


				});
				}
				
			}else{
				SystemComm.showHint(SelDraft.this, "暂无草稿");
			}
			
		}
    }

}
