/*
 * Shows a list of product records handed over by the calling screen and returns the one the user
 * taps. onCreate loads the layout and looks up the views in iniResource. Only then does
 * refreshForm set the title and build the list, since both steps use those views. The rows come
 * from the "listmed" extra as maps, and a tap sends that row's map back under "SelectProduct" with
 * RESULT_OK.
 */
package com.lantebex.sel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanverio.hdnewboss.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SelProFromCloud extends Activity {
	
	private LinearLayout llTitle;
	private TextView tvTitle;
	
	private ListView lvProFromCloud;
	private ArrayList<Map<String,String>> listProFromCloud;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selprofromcloud);
		
		iniResource();
		refreshForm();
	}

	private void iniResource() {
		llTitle = (LinearLayout)findViewById(R.id.LLTitle);
		// The title text view is looked up inside the title bar layout rather than across the
		// whole window.
		tvTitle = (TextView)llTitle.findViewById(R.id.tvTitle);
		
		lvProFromCloud = (ListView)findViewById(R.id.lvProFromCloud);
	}
	
	private void refreshForm(){
		setCaption();
		iniListView();
	}

	private void setCaption() {
		tvTitle.setText("选择商品");
	}
	
	private void iniListView(){
		listProFromCloud = (ArrayList<Map<String, String>>)getIntent().getSerializableExtra("listmed");
		// Each of the six map keys fills the text view at the same index in the id array, so
		// "UName" goes to the unit field and "Factory" to the factory field.
		SimpleAdapter adapter = new SimpleAdapter(this, 
				listProFromCloud, 
				R.layout.adapter_select_product_list_cloud, 
				new String[] {"name", "Permitcode", "Code","Standard","UName","Factory"}, 
				new int[] {R.id.tvAdapter_pcloud_name, R.id.tvAdapter_pcloud_permit, 
				R.id.tvAdapter_pcloud_code, R.id.tvAdapter_pcloud_standard, 
				R.id.tvAdapter_pcloud_unit, R.id.tvAdapter_pcloud_factory });		
		lvProFromCloud.setAdapter(adapter);
		lvProFromCloud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();						
				// The position indexes the same list the adapter shows, so the returned map is
				// exactly the tapped row.
				intent.putExtra("SelectProduct", 
						(Serializable)listProFromCloud.get(position));				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
			
	}
}
