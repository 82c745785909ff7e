/*
 * Shows a shop-ranking screen for the selected shop over one of three time windows. Each window's
 * rows are cached in their own list and drawn four ways: a pie ring with the shop's rank, a
 * header, bars scaled to the top score and a detail list. A fetch starts from setDefaultValue, a
 * swipe refresh, a radio click on a window with an empty cache, or a new shop pick; each calls
 * getData, which queries the server on a worker thread and posts the reply to mHandler. On the UI
 * thread mHandler parses the rows into the requesting window's cache, then redraws every view from
 * the window now stored in rgTimeMode's tag.
 */
package com.lantebex.rep;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Two view tags hold the state: rgTimeMode's tag is the selected window constant and tvShopName's
 * tag is the selected TCompanyInfo; every query and redraw reads both.
 */
public class ShopSort  extends Activity{

	private LinearLayout llTitle,llSelShop;
	private TextView tvTitle,tvShopName;
	private RadioGroup rgTimeMode;
	private RadioButton rbCurTime,rbLast30Day,rbLast90Day;
	private PieChart pc;
	
	private SwipeRefreshLayout srShopSort;
	private TextView tvShopNameMain,tvTime,tvPoint,tvRank;
	private ListView lvShopSortAni,lvShopSort;
	
	/**
	 * An empty list means the window has no rows yet, so a radio click fetches only for an empty
	 * list; analyData replaces these references while onActivityResult clears them in place.
	 */
	private ArrayList<Map<String,String>> listCurTime = 
			new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> listLast30Day = 
			new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> listLast90Day = 
			new ArrayList<Map<String,String>>();
	
	private DetailAdapter adapterList;
	private RankAdapter adapterRank;
	/**
	 * Measured pixel width of the bar list, taken in reFreshRank and read by RankAdapter as the
	 * length for the top score.
	 */
	private int llWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_shopsort);
		
		// Views must be bound before reFreshForm sets adapters and listeners on them.
		iniResource();
		reFreshForm();
	}
	
	//初始化组件
	private void iniResource(){
		llTitle=(LinearLayout)findViewById(R.id.LLTitle);
		tvTitle=(TextView)llTitle.findViewById(R.id.tvTitle);
	
		llSelShop=(LinearLayout)findViewById(R.id.LLSelShop);
		tvShopName = (TextView)llSelShop.findViewById(R.id.tvSelShop_ShopName);
		
		rgTimeMode = (RadioGroup)findViewById(R.id.rgShopSort_TimeMode);
		rbCurTime = (RadioButton)rgTimeMode.findViewById(R.id.radioShopSort_TimeMode_CurTime);
		rbLast30Day = (RadioButton)rgTimeMode.findViewById(R.id.radioShopSort_TimeMode_Near30day);
		rbLast90Day = (RadioButton)rgTimeMode.findViewById(R.id.radioShopSort_TimeMode_Near90day);
		
		pc = (PieChart)findViewById(R.id.pc_ShopSort);
		
		srShopSort=(SwipeRefreshLayout)findViewById(R.id.srShopSort);
		
		tvShopNameMain=(TextView)findViewById(R.id.tvShopSort_shopname);
		tvTime=(TextView)findViewById(R.id.tvShopSort_time);
		tvPoint=(TextView)findViewById(R.id.tvShopSort_point);
		tvRank=(TextView)findViewById(R.id.tvShopSort_rank);
	
		lvShopSortAni=(ListView)findViewById(R.id.lvShopSortAni);
		lvShopSort=(ListView)findViewById(R.id.lvShopSort);
	}
	
	//界面刷新
	private void reFreshForm(){
		rbLast30Day.setChecked(true);
		// The tag is set directly because setChecked does not fire the click listener that
		// normally sets it.
		rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
		
		adapterList=new DetailAdapter(this);
		lvShopSort.setAdapter(adapterList);
		
		adapterRank = new RankAdapter(this);
		lvShopSortAni.setAdapter(adapterRank);
		
		setCaption();
		iniSwipeFresh();
		setClcik();
		// Runs last because it sets the shop tag and starts the first fetch, which needs the
		// adapters and time tag set above.
		setDefaultValue();
	}

	//设置标题题注
	private void setCaption(){
		tvTitle.setText("门店综合排名");
		tvTitle.setFocusable(true);  
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();	
		tvTitle.requestFocusFromTouch();
	}
	
	//初始化下拉刷新
	private void iniSwipeFresh(){
		srShopSort.setSize(SwipeRefreshLayout.LARGE);
		srShopSort.setProgressBackgroundColorSchemeResource(R.color.white);
		srShopSort.setColorSchemeResources(
				R.color.blue, 
				R.color.red, 
				R.color.lightyellow,
				R.color.darkgreen
				);
		srShopSort.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Re-fetches the current window and overwrites its cache even when it already
				// holds rows.
				getData();	
			}
		});
	}
	
	//设置默认值
	private void setDefaultValue(){
		tvShopName.setText(DimConst.LoginCompany.getName());
		tvShopName.setTag(DimConst.LoginCompany);		
		
		//刷新本门店概况
		this.srShopSort.post(new Runnable() {
			@Override
			public void run() {
				srShopSort.setRefreshing(true);
				getData();
			}
		});
	}
	
	//设置点击监听器
	private void setClcik(){
		llSelShop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only a login company with id 2 opens the shop picker; for any other the click
				// does nothing.
				if(DimConst.LoginCompany.getCompany_id()==2){
					Intent intent = new Intent(ShopSort.this,SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}		
		});
		
		rbCurTime.setOnClickListener(rbClickListener);
		rbLast30Day.setOnClickListener(rbClickListener);
		rbLast90Day.setOnClickListener(rbClickListener);
	}

	//单选框监听事件
	private View.OnClickListener rbClickListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Boolean bRefresh=false;
			switch (v.getId()){
				case R.id.radioShopSort_TimeMode_CurTime:
					rgTimeMode.setTag(RepSet.TimeMode_CurTime);
					// A window whose last fetch stored no rows stays empty, so each click on it
					// fetches again.
					if(listCurTime.size()<1){
						bRefresh=true;
					}
					break;
				case R.id.radioShopSort_TimeMode_Near30day:
					rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
					if(listLast30Day.size()<1){
						bRefresh=true;
					}
					break;
				case R.id.radioShopSort_TimeMode_Near90day:
					rgTimeMode.setTag(RepSet.TimeMode_Last90Day);
					if(listLast90Day.size()<1){
						bRefresh=true;
					}
					break;
				// An unknown id falls back to the current-total window but leaves bRefresh false,
				// so it redraws from listCurTime as it stands.
				default:
					rgTimeMode.setTag(RepSet.TimeMode_CurTime);
					break;
			}
			if(bRefresh){
				srShopSort.post(
						new Runnable() {
					@Override
					public void run() {
						srShopSort.setRefreshing(true);
						getData();
					}
				});
			}else{
				iniPieChart();
				iniShopInfo();
				reFreshRank();
				iniListView();
			}
		}
		
	};

	//获取数据
	private void getData(){
		String[] dates = getDate();
		// Passes the quoted start and end strings from getDate and the unquoted company id to the
		// stored procedure.
		final String sSql = " exec YZG_ShopSort '"+dates[0]+"','"+dates[1]+"',"+
				((TCompanyInfo)tvShopName.getTag()).getCompany_id();
		// The mode is captured now and carried in msg.what, so the reply lands in the cache of the
		// window that asked, even if the user has switched since.
		final int mode = (Integer)rgTimeMode.getTag();
		
		new Thread(new Runnable(){
			@Override
			public void run() {	
	    		// Blocking network call, hence the worker thread; its result string goes to
	    		// mHandler unchanged.
	    		String sResult=SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr,sSql);
	    		//调用主UI进行绘制，不能在线程中调用UI组件
	    		Message msg =new Message();
	    		msg.what = mode;
	    		Bundle bundle = new Bundle();
	    		bundle.putString("result", sResult);
	    		msg.setData(bundle);
	    		mHandler.sendMessage(msg);  
			}
		}).start();
	}
	
	//日期转换
	private String[] getDate(){
		String[] dates = new String[2];
		Date curDate = new Date();
		Calendar cal = Calendar.getInstance();
		
		// Only the three window constants are handled; any other tag leaves both slots null.
		switch((Integer)rgTimeMode.getTag()){
			case RepSet.TimeMode_CurTime:
				cal.setTime(curDate);
				// A fixed early start date makes this window span all records up to the end of
				// today.
				dates[0] = "1900-01-01 00:00:00";
				dates[1] = new SimpleDateFormat("yyyy-MM-dd")
						.format(cal.getTime())+" 23:59:59";
				break;
			case RepSet.TimeMode_Last30Day:
				 cal.setTime(curDate);
	             dates[1] = new SimpleDateFormat("yyyy-MM-dd")
	            		 .format(cal.getTime())+" 23:59:59";
	             // Calendar.add crosses month and year bounds; with today as day D the range runs
	             // from day D-30 at midnight to the end of day D, so it covers 31 calendar days.
	             cal.add(Calendar.DATE, -30);
	             dates[0] = new SimpleDateFormat("yyyy-MM-dd")
	            		    .format(cal.getTime())+" 00:00:00";
				break;
			case RepSet.TimeMode_Last90Day:
				 cal.setTime(curDate);
	             dates[1] = new SimpleDateFormat("yyyy-MM-dd")
	            		 .format(cal.getTime())+" 23:59:59";
	             cal.add(Calendar.DATE, -90);
	             dates[0] = new SimpleDateFormat("yyyy-MM-dd")
	            		    .format(cal.getTime())+" 00:00:00";
				break;
		}
		return dates;
	}
	
	//解析数据
	private Boolean analyData(String sResult, int mode){
		// ERROR marks a failed connection and an empty string means no rows; both return false and
		// leave every cache unchanged.
		if("ERROR".equals(sResult)){		
			SystemComm.showHint(this, "连接服务器失败！");
			return false;
		}else if("".equals(sResult)){
			SystemComm.showHint(this, "暂无数据！");
			return false;
		}else{
			ArrayList<Map<String,String>> listData = new ArrayList<Map<String,String>>();
			// Rows are split on %% and fields on ##; each row needs at least eight fields, where
			// field 0 is the rank and field 1 the shop id that getCurShopInfo matches.
			String[] oneRow = sResult.split("%%");
			
			for (int i=0;i<oneRow.length;i++){
				String[] row = oneRow[i].split("##");
				Map<String,String> map = new HashMap<String,String>();
				map.put("rowid",row[0]);
				map.put("yid",row[1]);
				map.put("name",row[2]);
				map.put("point",row[3]);
				map.put("viptotal",row[4]);
				map.put("total",row[5]);
				map.put("gross",row[6]);
				map.put("salecount",row[7]);
				listData.add(map);
			}	

			// A reply made only of separators splits into no rows, so nothing is stored and false
			// is returned.
			if(listData.size()>0){
				// The cache reference is replaced, so adapters keep the old list until the redraw
				// calls setList.
				switch(mode){
					case RepSet.TimeMode_CurTime:
						listCurTime  = listData;
						break;
					case RepSet.TimeMode_Last30Day:
						listLast30Day = listData;
						break;
					case RepSet.TimeMode_Last90Day:
						listLast90Day = listData;
						break;
				}
				return true;
			}else{
				return false;
			}
		}
	}
	
	//处理返回结果
	private Handler mHandler = new Handler(){			
		@Override
		public void handleMessage(Message msg) {		
			srShopSort.setRefreshing(false);
			String sResult	= msg.getData().getString("result");

			//解析数据
			analyData(sResult, msg.what);
			
			//绘制界面
			setAni();
			iniPieChart();
			iniShopInfo();
			reFreshRank();
			iniListView();
		}
	};
	
	//选择门店返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case DimConst.SEL_COMPANY_VALUES:
				if(resultCode==DimConst.ID_OK){
					// The picker returns the chosen shop as a serialized TCompanyInfo under the
					// Company extra.
					TCompanyInfo co = (TCompanyInfo)data.getSerializableExtra("Company");
					tvShopName.setTag(co);
					tvShopName.setText(co.getName());				
					
					// Clearing in place forces every window to refetch for the new shop, and
					// empties an adapter that was last given one of these lists.
					listCurTime.clear();
					listLast30Day.clear();
					listLast90Day.clear();
					this.srShopSort.post(new Runnable() {
						@Override
						public void run() {
							srShopSort.setRefreshing(true);
							getData();
						}
					});
				}
				break;
			default:
				break;
		}
	}

	private void setAni(){
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.push_left_in);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// Each row starts 5% of the animation's duration after the previous one, top to bottom.
		lac.setDelay(0.05f);                 
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lvShopSortAni.setLayoutAnimation(lac);
		
		pc.animateXY(1500, 1500);
	}
	
	//刷新门店排名条形图
	private void reFreshRank(){
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		switch((Integer)rgTimeMode.getTag()){
			case RepSet.TimeMode_CurTime:
				list=listCurTime;
				break;
			case RepSet.TimeMode_Last30Day:
				list=listLast30Day;
				break;
			case RepSet.TimeMode_Last90Day:
				list=listLast90Day;
				break;
		}
		
		// The width is read before notifying the adapter so the getView calls that follow scale to
		// it; it is 0 before the list has been measured.
		llWidth = this.lvShopSortAni.getMeasuredWidth();
		adapterRank.setList(list);
		adapterRank.notifyDataSetChanged();
	}
	
	//刷新门店信息
	private void iniShopInfo(){
		Map<String,String> map = getCurShopInfo();	
		
		// Shows the shop name from the matched row, not from tvShopName.
		tvShopNameMain.setText(map.get("name"));
		switch((Integer)rgTimeMode.getTag()){
		case RepSet.TimeMode_CurTime:
			tvTime.setText("历史总计");
			break;
		case RepSet.TimeMode_Last30Day:
			tvTime.setText("近30天");
			break;
		case RepSet.TimeMode_Last90Day:
			tvTime.setText("近90天");
			break;
		}
		
		tvPoint.setText("得分: "+map.get("point"));
		tvRank.setText("排名: "+map.get("rowid"));
	}
	
	//绘制当前门店排名饼图
	private void iniPieChart(){
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// One slice of 100 fills the whole ring, so the chart draws a full orange ring around the
		// rank shown as centre text.
		yVals1.add(new Entry(100, 0));

		ArrayList<String> xVals = new ArrayList<String>();

		xVals.add("");

		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(0f);
		set1.setColor(this.getResources().getColor(R.color.orange));
	
		PieData data = new PieData(xVals, set1);  
		pc.setData(data);
		pc.setHoleColor(this.getResources().getColor(R.color.white));
		pc.setHoleRadius(70);
		pc.setDescription("");
		pc.setDrawYValues(false);
		pc.setDrawXValues(false);

		pc.setDrawHoleEnabled(true);
		pc.setDrawCenterText(true);
		pc.setTouchEnabled(false);
		pc.setCenterText(getCurShopInfo().get("rowid"));
		pc.setCenterTextSize(25);
		pc.setDrawLegend(false);

		pc.invalidate();
	}
	
	//刷新门店详情
	protected void iniListView(){
		ArrayList<Map<String,String>> listData = new ArrayList<Map<String,String>>();
		
		switch((Integer)rgTimeMode.getTag()){
			case RepSet.TimeMode_CurTime:
				listData = listCurTime;
				break;
			case RepSet.TimeMode_Last30Day:
				listData = listLast30Day;
				break;
			case RepSet.TimeMode_Last90Day:
				listData = listLast90Day;
				break;
		}
		
		// Both branches give the adapter the current window's list; an empty one clears the shown
		// rows.
		if(listData.size()==0){
			adapterList.setList(listData);
			adapterList.notifyDataSetChanged();
		}else{
			//界面绘制
			adapterList.setList(listData);
			adapterList.notifyDataSetChanged();
		}	
	}
	
	
	//获取门店排名信息
	private Map<String,String> getCurShopInfo(){
		Map<String,String> map = new HashMap<String,String>();
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
				
		switch((Integer)rgTimeMode.getTag()){
		case RepSet.TimeMode_CurTime:
			list=listCurTime;
			break;
		case RepSet.TimeMode_Last30Day:
			list=listLast30Day;
			break;
		case RepSet.TimeMode_Last90Day:
			list=listLast90Day;
			break;
		}
		
		for(int i=0;i<list.size();i++){
			// Integer.valueOf parses the yid and unboxes for the comparison; it throws on a
			// non-numeric yid. The last matching row wins, and with no match the empty map makes
			// every lookup return null.
			if(Integer.valueOf(list.get(i).get("yid"))==
					((TCompanyInfo)tvShopName.getTag()).getCompany_id()){
				map = list.get(i);
			}
		}
		return map;
	}
	
	
	//门店详情adapter
	protected class DetailAdapter extends BaseAdapter{
	
		private LayoutInflater inflater;
		/**
		 * Holds the list given to setList as a reference, not a copy.
		 */
		private ArrayList<Map<String,String>> list;
		
		public DetailAdapter(Context context) {
			inflater = LayoutInflater.from(context); 
			list = new ArrayList<Map<String,String>>();
		}
	
		public ArrayList<Map<String, String>> getList() {
			return list;
		}
		
		public void setList(ArrayList<Map<String, String>> list) {
			this.list = list;
		}
	
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		@Override
	    public void notifyDataSetChanged() {
			SystemComm.setListViewHeightBasedOnChildren(lvShopSort);
	        super.notifyDataSetChanged();
	    }
	
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			// Every field is rewritten below, so a recycled row shows no text from its previous
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_select_shopsort_list, null);
			}
		
			Map<String,String> map= list.get(position);

			TextView tvName = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_name);
			TextView tvPoint = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_point);
			TextView tvTotal = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_total);
			TextView tvGross = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_gross);
			TextView tvVipTotal = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_viptotal);
			TextView tvSaleCount = (TextView)convertView.findViewById(R.id.tvAdapter_shopsort_salecount);
			
			tvName.setText(map.get("name"));
			tvPoint.setText("得分:"+map.get("point"));
			tvTotal.setText("销售金额:"+map.get("total"));
			tvGross.setText("毛利:"+map.get("gross"));
			tvVipTotal.setText("会员销售:"+map.get("viptotal"));
			tvSaleCount.setText("销售频次:"+map.get("salecount"));
			return convertView;
		}	
	}
	
	//条形图adapter
	protected class RankAdapter extends BaseAdapter{
	
		private LayoutInflater inflater;
		private ArrayList<Map<String,String>> list;
		
		public RankAdapter(Context context) {
			inflater = LayoutInflater.from(context); 
			list = new ArrayList<Map<String,String>>();
		}
	
		public ArrayList<Map<String, String>> getList() {
			return list;
		}
		
		public void setList(ArrayList<Map<String, String>> list) {
			this.list = list;
		}
	
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
	    public void notifyDataSetChanged() {
			SystemComm.setListViewHeightBasedOnChildren(lvShopSortAni);
	        super.notifyDataSetChanged();
	    }
	
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_select_shopsortani_list, null);
			}

			TextView tvName = (TextView)convertView.findViewById(R.id.tvAdapter_ShopSortAni_name);
			View vShop = convertView.findViewById(R.id.vAdapter_ShopSortAni_Shop);
			TextView tvInfo = (TextView)convertView.findViewById(R.id.tvAdapter_ShopSortAni_shopinfo);
			
			tvName.setText(list.get(position).get("name"));
			tvInfo.setText("得分:" +list.get(position).get("point")+"\n"+
			"排名:"+list.get(position).get("rowid"));
			
			//以第一名得分对应整行宽度
			Double point = Double.valueOf(list.get(0).get("point"));
			// scale is derived from the top score and llWidth and acts as points per pixel in
			// width = score / scale; if it came out as 0.2, a score of 80 gives 400 px.
			double scale = SystemComm.div_Ex(point, Double.valueOf(llWidth),4, 4);
			//设置宽度
			int width = (int)((Double.valueOf(list.get(position).get("point")))/scale);
			
			RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) vShop.getLayoutParams(); //取控件当前的布局参数
			// The width is written on each call because a recycled row otherwise keeps the width
			// of the row it last showed.
			layoutParams.width = width;// 按得分比例设置条形宽度
			vShop.setLayoutParams(layoutParams); 
			
			return convertView;
		}	
	}
}
