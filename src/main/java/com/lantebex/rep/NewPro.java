/*
 * Lists the products whose input date falls within the last 15, 30 or 90 days, with their summed
 * quantity, total and gross, grouped under category header rows. The selected period is stored as
 * the radio group's tag. getDate and getData read that tag to build a dated SQL query, which runs
 * on a background thread. The result goes back through mHandler to analyData, which fills that
 * period's cached list. Switching periods reuses a non-empty cache and fetches only when it is
 * empty, while pull-to-refresh always refetches the current period. Tapping a product row opens
 * ProDetail.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantebex.data.TProductInfo;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewPro extends Activity {
	
	private LinearLayout llTitle;
	private TextView tvTitle;
	
	/**
	 * The group's tag holds the current RepSet period constant. It is cast to int in several
	 * places, so it must be set before any of them run.
	 */
	private RadioGroup rgTimeMode;//最近15天、30天、90天    7、8、9
	private RadioButton rbLast15Day,rbLast30Day,rbLast90Day;
	
	private SwipeRefreshLayout srNewPro;
	private ListView  lvList;
	private NewProAdapter adapter;
	
	/**
	 * One cache per period, each holding header rows and product rows already interleaved. It is
	 * replaced whole when a response for that period is parsed.
	 */
	private ArrayList<Map<String,String>> listLast15Day =new ArrayList<Map<String,String>>();  
	private ArrayList<Map<String,String>> listLast30Day =new ArrayList<Map<String,String>>();	
	private ArrayList<Map<String,String>> listLast90Day =new ArrayList<Map<String,String>>();
	/**
	 * Distinct category names of the most recently parsed response, whatever its period. The
	 * adapter is handed this same list object.
	 */
	private ArrayList<Map<String,String>> splitList  = new ArrayList<Map<String,String>>();
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rep_newpro);
		iniResource();
		// The views must be looked up first, because reFreshForm uses all of them.
		reFreshForm();
	}

	/**
	 *  初始化所有资源
	 */
	private void iniResource(){
		
		llTitle = (LinearLayout)findViewById(R.id.LLTitle);
		tvTitle=(TextView)llTitle.findViewById(R.id.tvTitle);
		
		rgTimeMode = (RadioGroup)findViewById(R.id.rgNewPro_TimeMode);
		
		rbLast15Day = (RadioButton)rgTimeMode.findViewById(R.id.radioNewPro_TimeMode_Last15day);
		rbLast30Day = (RadioButton)rgTimeMode.findViewById(R.id.radioNewPro_TimeMode_Last30day);
		rbLast90Day = (RadioButton)rgTimeMode.findViewById(R.id.radioNewPro_TimeMode_Last90day);
		 
		srNewPro = (SwipeRefreshLayout)findViewById(R.id.srNewPro);
		lvList = (ListView)findViewById(R.id.lvNewPro_list);
	}
	
	
	
	/**
	 * 重置用户界面
	 */
	private void reFreshForm(){
		
		rbLast15Day.setChecked(true);
		// The tag is set before setDefaultValue triggers getData, which unboxes it and would fail
		// on a null tag.
		rgTimeMode.setTag(RepSet.TimeMode_Last15Day);
		
		adapter = new NewProAdapter(this);
		lvList.setAdapter(adapter);
		
		setCaption();
		
		// 下拉刷新
		iniSwipeFresh();
		//设置点击事件
		setCLick();	
		//设置默认值
		setDefaultValue();
	}
	

	/**
	 *  设置点击事件
	 */
	private void setCLick(){
		rbLast15Day.setOnClickListener(rbClickListener);
		rbLast30Day.setOnClickListener(rbClickListener);
		rbLast90Day.setOnClickListener(rbClickListener);
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*
			 * 指定点击 itemId 项时（点击 listitem 条目）
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the adapter's current list. Header rows are disabled by isEnabled,
				// so only product rows, which carry p_id, reach this point.
				int pid = Integer.valueOf(adapter.getpList().get(arg2).get("p_id"));
				TProductInfo pro = new TProductInfo();
				pro.getProByPID(pid);
				
				Intent intent =new Intent(NewPro.this,ProDetail.class);
				intent.putExtra("Product", pro);
				startActivity(intent);
			
			}
		});
	}
	
	/**
	 *  设置界面
	 */
	private void setCaption(){	
		tvTitle.setText("近期新品");
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		
	}
	
	/**
	 *  下拉刷新初始化
	 */
	private void iniSwipeFresh(){
		srNewPro.setSize(SwipeRefreshLayout.LARGE);
		srNewPro.setProgressBackgroundColorSchemeResource(R.color.white);
		srNewPro.setColorSchemeResources(R.color.blue,R.color.red,R.color.lightyellow, R.color.darkgreen);
		
	
		srNewPro.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()  {
			@Override
			public void onRefresh() {
				getData();
			}
			});
	}
	
	
	/**
	 *  设置默认值
	 *  
	 */
	private void setDefaultValue(){
		// Posted to the view's queue so the spinner and first fetch run after the current setup
		// pass has finished.
		srNewPro.post(new Runnable() {
            @Override
            public void run() {
            	srNewPro.setRefreshing(true);
            	getData();
           }
        });
	}
	
	/**
	 *  获取当前切换Tab页对应的List数据
	 */
	private ArrayList<Map<String, String>> getCurList() {
		
		// If the tag matches no known period, this fresh empty list is returned.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		switch ((int)rgTimeMode.getTag()) {
		case RepSet.TimeMode_Last15Day:
			list = listLast15Day;
			break;
		case RepSet.TimeMode_Last30Day:
			list = listLast30Day;
			break;
		case RepSet.TimeMode_Last90Day:
			list = listLast90Day;
			break;
		default:
			break;
		}
		
		return list;
	}
	
	/**
	 *  按当前时间段从服务器获取数据
	 */
	private void getData() {
		// The date range and the mode are both captured on the UI thread. If the user switches
		// tabs during the request, the query and the reply's msg.what still refer to the period
		// that was requested.
		String[] dates = getDate();
		 
		
		// Each result row is expected to have seven fields, in the order analyData reads them.
		// Products with an empty category name are labelled with a fixed placeholder.
		final String sSql="select r.p_id,p.name, sum(r.quantity), SUM(r.total), SUM(r.total-r.costtotal) , p.InputDate,  (CASE p.rName WHEN '' THEN '"+ "无分类" +"' ELSE p.rName END) as rname  from r_sale_p  r left join vw_pos_ProductInfo p on r.p_id = p.Product_ID\r\n  where  InputDate>='"+dates[0]+"'  and InputDate<= '"+dates[1]+"' \r\n  group by r.p_id,p.name,p.InputDate,rname  order by InputDate desc            ";
		
		final int mode=(int)rgTimeMode.getTag();
		
		new Thread(new Runnable() {
			public void run() {
				
				
				String sResult=SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sSql);
				Message msg=new Message ();
				// The mode travels in msg.what so the handler knows which cache to fill.
				msg.what=mode;
				Bundle bund=new Bundle ();
				bund.putString("result", sResult);
				msg.setData(bund);
				mHandler.sendMessage(msg);

			}
		  }).start();		
	}
	
	
	private String[] getDate(){
		
		String dates[]=new String[2];
		
		Date date=new Date();
		Calendar can = Calendar.getInstance();		
		
		// For a day D, the range runs from D minus N at 00:00:00 to D at 23:59:59. For the 15-day
		// mode that covers 16 calendar dates. For an unknown tag, both entries stay null.
		switch((int)rgTimeMode.getTag()){
		case RepSet.TimeMode_Last15Day: // 最近15天
			can.setTime(date);//设置为当前时间
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 23:59:59" ;
			can.add(Calendar.DATE,-15);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 00:00:00";
			break;
		case RepSet.TimeMode_Last30Day: // 最近30天
			can.setTime(date);//设置为当前时间
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 23:59:59" ;
			can.add(Calendar.DATE,-30);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 00:00:00";
			break;
		case RepSet.TimeMode_Last90Day: // 最近90天
			can.setTime(date);//设置为当前时间
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 23:59:59" ;
			can.add(Calendar.DATE,-90);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(can.getTime())+" 00:00:00";
			break;
		default:
			break;
		}
		
		return dates;
		
	}
	
	/**
	 *  设置列表加载动画
	 */
	private void setListAni(){
		// List加载动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);  
		
		LayoutAnimationController lac = new LayoutAnimationController(animation);  
            
        lac.setDelay(0.1f);  
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);  
        lvList.setLayoutAnimation(lac);
	}
	
	
	
	/**
	 * Created on the main thread with its looper, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler mHandler=new Handler()  
	{  
		@Override
		public void handleMessage(Message msg)  
		{  

			//设置加载动画
			setListAni();
			
			// 解析数据并填充到ListView
			String sResult=msg.getData().getString("result");
			
			analyData(sResult, msg.what);
			// The adapter is rebound only if the reply is for the period still selected. A reply
			// for another period only fills that period's cache, which is shown on a later tab
			// switch.
			if (msg.what == (int)rgTimeMode.getTag()) {
				adapter.setpList(getCurList());
				adapter.setSplitList(splitList);			    
				adapter.notifyDataSetChanged();
			}			
			// The spinner is cleared whatever the outcome, including errors and empty results.
			srNewPro.setRefreshing(false);
			
		}  
	};  
		
	/**
	 * 解析数据并填充到ListView
	 */
	private Boolean analyData(String sResult, int mode) {
		// The literal "ERROR" and the empty string are both treated as no data. In those cases no
		// cache is changed, so the previous contents stay visible.
		if ("ERROR".equals(sResult)) {
			SystemComm.showHint(NewPro.this, "连接服务器失败！");
			return false;
		} else if (!"".equals(sResult)) {

			// 临时获取数据列表
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			
			splitList.clear();
			
			// 按<记录>折分
			String[] oneRow = sResult.split("%%");// 行
			for (int i = 0; i < oneRow.length; i++) {

				String[] row = oneRow[i].split("##");// 列
				Map<String, String> map = new HashMap<String, String>();
				// 行数据
				map.put("p_id", row[0]);
				map.put("p_name", row[1]);
				map.put("quantity", row[2]);
				map.put("total", row[3]);
				map.put("gross", row[4]);
				map.put("inputdate", row[5]);
				map.put("tagname", row[6]);
				
				list.add(map);
				
				Boolean bExists = false;
				// Linear scan over the categories seen so far, so splitList keeps categories in
				// first-seen order without duplicates.
				for (int p = 0; p < splitList.size(); p++){
					if(splitList.get(p).get("tagname").equals(map.get("tagname"))){
						bExists = true;
					}
				}
				
				if(!bExists){
					Map<String, String> tagmap = new HashMap<String, String>();
					tagmap.put("tagname", map.get("tagname"));
					splitList.add(tagmap);
				}
			}
			
			//列表为空
			
			if(list.size()<1){
				return false;
			}
			
			// 按分类重新排列，每个分类前插入一个标题行
			ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
			// Regroups the rows by category. For example, rows A(X), B(Y), C(X) become [X header,
			// A, C, Y header, B]. Within a category the rows keep their server order.
			for(int q = 0; q < splitList.size(); q++){
				
				HashMap<String, String> tmpmap = new HashMap<String, String>();
				tmpmap.put("istag", "true");
				tmpmap.put("tagname", splitList.get(q).get("tagname"));
				tempList.add(tmpmap);
				
				for(int t = 0; t < list.size(); t++){
					if(list.get(t).get("tagname").equals(splitList.get(q).get("tagname"))){
						// The cast holds because every entry was created as a HashMap above. The
						// "istag" flag is written into the same map that is stored in the list.
						HashMap<String, String> tagmap = (HashMap<String, String>)list.get(t);
						
						tagmap.put("istag", "false");
						tempList.add(tagmap);
					}
				}
				
			}
			
			list = tempList;
			
			// 更新请求时间段对应的List
			switch(mode){
			case RepSet.TimeMode_Last15Day:
				listLast15Day = list;
				break;
			case RepSet.TimeMode_Last30Day:
				listLast30Day = list;
				break;
			case RepSet.TimeMode_Last90Day:
				listLast90Day = list;
				break;
			default:
				break;
			}
			
		} else {
			SystemComm.showHint(NewPro.this, "暂无数据！");
			return false;
		}
		return true;
	}
	
	
	/**
	 * 与当前日期比较日期间距离
	 */   
	private String getDateDistance(String time){
		String sResult = "";
		try { 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

			Date now = new Date();     
			Date date = df.parse(time);  
			// Integer division truncates, so anything under 24 hours gives 0, which is shown as
			// "today". For example, 36 hours gives 1, shown as "1 day ago".
			long day =(now.getTime()-date.getTime())/(24*60*60*1000);  
			sResult = String.valueOf(day);
		} catch (Exception e) { 
			
	    }    
		
		// If parsing fails, sResult is still empty and only the suffix is returned.
		if("0".equals(sResult)){
			sResult = "今天";
		}else{
			sResult = sResult + "天前";
		}
		
	    return sResult;
	}
	
	
	/**
	 * 顶部时间切换
	 */
	private View.OnClickListener rbClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Boolean bRefresh = false;
			switch(v.getId()){
			case R.id.radioNewPro_TimeMode_Last15day:
				rgTimeMode.setTag(RepSet.TimeMode_Last15Day);
				// A fetch happens only when the chosen period's cache is empty. Otherwise the
				// cached list is shown at once.
				bRefresh = listLast15Day.size() < 1 ? true : false;
				break;
			case R.id.radioNewPro_TimeMode_Last30day:
				rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
				bRefresh = listLast30Day.size() < 1 ? true : false;
				break;
			case R.id.radioNewPro_TimeMode_Last90day:
				rgTimeMode.setTag(RepSet.TimeMode_Last90Day);
				bRefresh = listLast90Day.size() < 1 ? true : false;
				break;
			default:
				// An unknown view id falls back to the 15-day tag without fetching.
				rgTimeMode.setTag(RepSet.TimeMode_Last15Day);
				break;
			}
			
			if (bRefresh) {
				srNewPro.post(new Runnable() {
		            @Override
		            public void run() {
		            	srNewPro.setRefreshing(true);	            	
		            	getData();
		        	}
		        });	
			} else {
				// splitList may still hold categories from a different period's last response.
				// getView reads only pList.
				adapter.setpList(getCurList());
				adapter.setSplitList(splitList);
		        adapter.notifyDataSetChanged();
			}	

		}

	};
	
	

	
	/**
	 *  List Adapter
	 */
	protected class  NewProAdapter extends BaseAdapter {  
		
		/**
		 * The adapter shows pList, a flat list of header and product maps that getView and
		 * isEnabled tell apart by "istag".
		 */
		private LayoutInflater inflater;  

		private ArrayList<Map<String, String>> pList; 
		private ArrayList<Map<String, String>> splitList;
		
	

		public ArrayList<Map<String, String>> getpList() {
			return pList;
		}

		public void setpList(ArrayList<Map<String, String>> pList) {
			this.pList = pList;
		}
		
		
		
		public ArrayList<Map<String, String>> getSplitList() {
			return splitList;
		}

		public void setSplitList(ArrayList<Map<String, String>> splitList) {
			this.splitList = splitList;
		}

		public NewProAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			// The lists start empty so getCount is 0 before the first response arrives.
			this.pList = new ArrayList<Map<String, String>>();
			this.splitList = new ArrayList<Map<String, String>>();
		}  
		

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override  
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be tapped, which keeps onItemClick away from maps that have no
			// p_id.
			if(pList.get(position).get("istag").equals("true")){
				return false;
			}
			
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			
			// A new view is inflated for every row and convertView is not reused. The header or
			// product layout is chosen by the row's "istag" value.
			if(pList.get(position).get("istag").equals("true")){
				
				view = inflater.inflate(R.layout.adapter_newprotag, null);
				 
				TextView tvTagName = (TextView)view.findViewById(R.id.tvAdapter_newpro_tagname);
				tvTagName.setText(String.valueOf(pList.get(position).get("tagname")));
			
			} else{
				view = inflater.inflate(R.layout.adapter_newprolist, null);
				 
				TextView tvName = (TextView)view.findViewById(R.id.tvAdapter_newpro_name);
				TextView tvQty = (TextView)view.findViewById(R.id.tvAdapter_newpro_qty);
				TextView tvTotal = (TextView)view.findViewById(R.id.tvAdapter_newpro_total);
				TextView tvGross = (TextView)view.findViewById(R.id.tvAdapter_newpro_gross);
				
				// The product name is followed by its age relative to now, worked out by
				// getDateDistance from "inputdate".
				tvName.setText(String.valueOf(pList.get(position).get("p_name"))+"("+getDateDistance(String.valueOf(pList.get(position).get("inputdate")))+")");
				tvQty.setText(String.valueOf(pList.get(position).get("quantity")));
				tvTotal.setText(String.valueOf(pList.get(position).get("total")));
				tvGross.setText(String.valueOf(pList.get(position).get("gross")));
				
			} 
			
			return view;
			 
		}
		
	}
	
	
}
