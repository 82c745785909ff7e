/*
 * Shows a sales ranking list, titled as a top 30, for one shop over one of three periods:
 * yesterday, the last 7 days or the last 30 days. On create the views are bound, yesterday is
 * selected, and a refresh is posted that runs getData. getData builds a stored-procedure call from
 * the date range and the shop id, runs it on a background thread, and sends the raw reply to
 * mHandler with the requested period in msg.what. The handler parses the reply into that period's
 * cache and shows the cache of whichever period is selected. Period clicks reuse a non-empty cache
 * and refetch otherwise, while picking another shop clears all three caches and refetches.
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

import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TProductInfo;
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

public class SaleSort extends Activity {

	
	/**
	 * Each row is a map whose p_name, quantity, taxtotal and salecount values are shown as text;
	 * p_id is read only by the item click handler.
	 */
	protected class SaleSortAdapter extends BaseAdapter {
		public SaleSortAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			pList = new ArrayList<Map<String, String>>();
		}

		private LayoutInflater inflater;
		private ArrayList<Map<String, String>> pList;

		public ArrayList<Map<String, String>> getpList() {
			return pList;
		}

		/**
		 * Keeps the caller's list by reference rather than copying it, so callers must follow it
		 * with notifyDataSetChanged for the ListView to redraw.
		 */
		public void setpList(ArrayList<Map<String, String>> pList) {
			this.pList = pList;
		}

		public int getCount() {
			return pList.size();
		}

		public Object getItem(int position) {
			return pList.get(position);
		}

		/**
		 * Every row reports id 0, so the item click handler finds the product through the row
		 * position and the map's p_id instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused without inflating, so all four text fields must be set on
			// every call to overwrite the previous row's values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_salesortlist,
						null);
			}

			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvAdapter_salesort_name);
			TextView tvQty = (TextView) convertView
					.findViewById(R.id.tvAdapter_salesort_qty);
			TextView tvTotal = (TextView) convertView
					.findViewById(R.id.tvAdapter_salesort_total);
			TextView tvCount = (TextView) convertView
					.findViewById(R.id.tvAdapter_salesort_count);

			tvName.setText(pList.get(position).get("p_name"));
			tvQty.setText(pList.get(position).get("quantity"));
			tvTotal.setText(pList.get(position).get("taxtotal"));
			tvCount.setText(pList.get(position).get("salecount"));
			return convertView;

		}

	}

	private LinearLayout llTitle, llSelShop;
	private TextView tvTitle, tvShopName;
	private RadioGroup rgTime;
	private RadioButton rbYesterDay, rblast7day, rblast30day;
	private ListView lvList;
	private SwipeRefreshLayout srSaleSort;
	private SaleSortAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_salesort);
		iniResource();
		// iniResource must run first because reFreshForm and the methods it calls use the view
		// fields it assigns.
		reFreshForm();
	}

	private void iniResource() {
		this.llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		this.tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);

		this.llSelShop = (LinearLayout) findViewById(R.id.LLSelShop);
		this.tvShopName = (TextView) llSelShop
				.findViewById(R.id.tvSelShop_ShopName);

		this.rgTime = (RadioGroup) findViewById(R.id.rg_TimeMode_Day);

		this.rbYesterDay = (RadioButton) rgTime
				.findViewById(R.id.radio_TimeMode_Yesterday);
		this.rblast7day = (RadioButton) rgTime
				.findViewById(R.id.radio_TimeMode_Near7day);
		this.rblast30day = (RadioButton) rgTime
				.findViewById(R.id.radio_TimeMode_Near30day);

		this.srSaleSort = (SwipeRefreshLayout) this
				.findViewById(R.id.srSaleSort);
		this.lvList = (ListView) findViewById(R.id.lvSaleSort_list);
	}

	private void reFreshForm() {
		rbYesterDay.setChecked(true);
		// The tag holds the current period as an Integer that getDate, getData, the click listener
		// and the handler all cast back, so it must be set before the first fetch is posted.
		rgTime.setTag(RepSet.TimeMode_YesterDay);

		// The adapter must exist before setDefaultValue posts the first fetch, because the handler
		// writes into it when the reply arrives.
		adapter = new SaleSortAdapter(this);
		lvList.setAdapter(adapter);

		setCaption();
		iniSwipeFresh();
		setDefaultValue();
		setClcik();
	}

	private void setCaption() {
		tvTitle.setText("畅销榜TOP30");

		
		// Makes the title take focus when the screen opens, so no other view in the layout is
		// focused first.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
	}

	private void setDefaultValue() {
		tvShopName.setText(DimConst.LoginCompany.getName());
		// The tag holds the TCompanyInfo whose company id getData puts in the query;
		// onActivityResult replaces it when another shop is picked.
		tvShopName.setTag(DimConst.LoginCompany);
		// Posting queues the block on the UI thread after setup ends, so the spinner is turned on
		// for the attached layout before the fetch starts.
		srSaleSort.post(new Runnable() {

			@Override
			public void run() {
				srSaleSort.setRefreshing(true);
				getData();
			}
		});
	}

	/**
	 * Called by the handler on every reply, so each data load slides the rows in again, each row
	 * starting after a delay of 0.1 of the animation's length.
	 */
	private void setListAni() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setDelay(0.1f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lvList.setLayoutAnimation(lac);
	}

	private void iniSwipeFresh() {
		//设置刷新进度圈为大尺寸  
        srSaleSort.setSize(SwipeRefreshLayout.LARGE);  
          
        //设置下拉刷新的背景Color  
        srSaleSort.setProgressBackgroundColorSchemeResource(R.color.white);   // 设置旋转背景色
          
        //设置刷新时动画的颜色  
        srSaleSort.setColorSchemeResources(  
                R.color.blue,  
                R.color.red,  
                R.color.lightyellow,  
                R.color.darkgreen);  
          
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法  
        srSaleSort.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  
  
            @Override  
            public void onRefresh() {   // 执行这里代码请求网络获取数据
            	// A pull always refetches the selected period, even if its cache already has rows;
            	// the handler replaces that cache only if the reply parses to at least one row.
            	getData();
            }  
        });  
	}

	private void setClcik() {
		// 点击日期选择，切换统计时段
		View.OnClickListener rbClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set only when the chosen period's cache is empty, meaning it has not been
				// fetched yet, or was cleared by a shop change; the default branch never
				// refetches.
				Boolean bRefresh = false;
				switch (v.getId()) {
				case R.id.radio_TimeMode_Yesterday:
					rgTime.setTag(RepSet.TimeMode_YesterDay);
					if (listYesterDay.size() < 1) {
						bRefresh = true;
					}
					break;
				case R.id.radio_TimeMode_Near7day:
					rgTime.setTag(RepSet.TimeMode_Last7Day);
					if (list7Day.size() < 1) {
						bRefresh = true;
					}
					break;
				case R.id.radio_TimeMode_Near30day:
					rgTime.setTag(RepSet.TimeMode_Last30Day);
					if (list30Day.size() < 1) {
						bRefresh = true;
					}
					break;
				default:
					rgTime.setTag(RepSet.TimeMode_YesterDay);
					break;
				}
				
				// With a filled cache the list is swapped in directly with no network call and no
				// row animation.
				if(bRefresh){
					srSaleSort.post(new Runnable() {
						@Override
						public void run() {
							srSaleSort.setRefreshing(true);
							getData();
						}
					});
				}else{
					//刷新页面
					switch((Integer)rgTime.getTag()){
						case RepSet.TimeMode_YesterDay:
							adapter.setpList(listYesterDay);
							adapter.notifyDataSetChanged();
							break;
						case RepSet.TimeMode_Last7Day:
							adapter.setpList(list7Day);
							adapter.notifyDataSetChanged();
							break;
						case RepSet.TimeMode_Last30Day:
							adapter.setpList(list30Day);
							adapter.notifyDataSetChanged();
							break;
					}
				}
			}
		};

		rbYesterDay.setOnClickListener(rbClickListener);
		rblast7day.setOnClickListener(rbClickListener);
		rblast30day.setOnClickListener(rbClickListener);

		llSelShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shop picker opens only when the logged-in company id is 2; for any other
				// company a tap does nothing, and the choice comes back through onActivityResult
				// under SEL_COMPANY_VALUES.
				if (DimConst.LoginCompany.getCompany_id() == 2) {
					Intent intent = new Intent(SaleSort.this, SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 跳转到详情页面
				int pid = Integer.valueOf(adapter.getpList().get(arg2)
						.get("p_id"));
				// The position indexes whichever cache the adapter currently holds, and
				// Integer.valueOf throws NumberFormatException if p_id is not a whole number.
				TProductInfo pro = new TProductInfo();
				pro.getProByPID(pid);
				Intent intent = new Intent(SaleSort.this, ProDetail.class);
				intent.putExtra("Product", pro);
				startActivity(intent);
			}

		});
	}

	/**
	 * 网络获取数据
	 */
	private void getData() {
		String[] dates = getDate();
		// Dates and company id are joined straight into the text, giving exec YZG_SaleSort
		// 'start','end',id with the dates quoted and the id bare.
		final String sSql = " exec YZG_SaleSort '" + dates[0] + "','"
				+ dates[1] + "',"
				+ ((TCompanyInfo) tvShopName.getTag()).getCompany_id();
		// The period is captured now, so the reply is stored under the period that was requested
		// even if the user switches period before it returns.
		final int mode = (Integer) rgTime.getTag();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String sResult = SystemComm.getDataFromServerBySQL(
						DimConst.PubZBAdr, sSql);
				// what carries the period and the bundle carries the raw reply under the key
				// result, which handleMessage reads back.
				Message msg = new Message();
				msg.what = mode;
				Bundle bundle = new Bundle();
				bundle.putString("result", sResult);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 5：昨日；6：近7日；8：近30日；
	 * @return
	 */
	private String[] getDate() {
		String[] dates = new String[2];

		// Yesterday spans one day from 00:00:00 to 23:59:59. The other periods run from the day N
		// days back through the end of today, so they cover N+1 calendar days; for today being day
		// 10, Last7Day gives day 3 00:00:00 to day 10 23:59:59.
		Date curDate = new Date();
		Calendar cal = Calendar.getInstance();

		switch ((Integer) rgTime.getTag()) {
		case RepSet.TimeMode_YesterDay:
			cal.setTime(curDate);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 00:00:00";
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 23:59:59";
			break;
		case RepSet.TimeMode_Last7Day:
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 23:59:59";
			cal.add(Calendar.DAY_OF_MONTH, -7);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 00:00:00";
			break;
		case RepSet.TimeMode_Last30Day:
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 23:59:59";
			cal.add(Calendar.DAY_OF_MONTH, -30);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
					+ " 00:00:00";
			break;
		}

		return dates;
	}

	/**
	 * 解析网络返回结果
	 * 
	 * @param sResult
	 * @return
	 */
	private Boolean analyData(String sResult, int mode) {
		// On ERROR a hint is shown and every cache stays as it was; the handler ignores the
		// returned Boolean.
		if ("ERROR".equals(sResult)) {
			SystemComm.showHint(this, "连接服务器失败！");
			return false;
		} else if (!"".equals(sResult)) {
			ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
			// Rows are split on %% and fields on ##; each row needs at least five fields or
			// indexing throws, e.g. 12##Tea##3##30.00##2 maps to p_id 12, p_name Tea, quantity 3,
			// taxtotal 30.00, salecount 2.
			String[] oneRow = sResult.split("%%");
			for (int i = 0; i < oneRow.length; i++) {
				String[] row = oneRow[i].split("##");
				Map<String, String> map = new HashMap<String, String>();

				map.put("p_id", row[0]);
				map.put("p_name", row[1]);
				map.put("quantity", row[2]);
				map.put("taxtotal", row[3]);
				map.put("salecount", row[4]);
				listData.add(map);
			}
			// Only a non-empty parse replaces the cache for the requested period; a reply that is
			// just %% splits into no rows, so it returns false with no hint and the old cache
			// stays.
			if (listData.size() > 0) {
				switch (mode) {
				case RepSet.TimeMode_YesterDay:
					listYesterDay = listData;
					break;
				case RepSet.TimeMode_Last7Day:
					list7Day = listData;
					break;
				case RepSet.TimeMode_Last30Day:
					list30Day = listData;
					break;
				}
				return true;
			} else
				return false;
		} else {
			SystemComm.showHint(this, "暂无数据！");
			return false;
		}
	}

	/**
	 * One cache per period, where an empty list means that period must be fetched before it can be
	 * shown.
	 */
	private ArrayList<Map<String, String>> listYesterDay = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> list7Day = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> list30Day = new ArrayList<Map<String, String>>();

	/**
	 * 接收到网络返回的消息进行处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler made with no arguments in a field initializer binds to the main thread, so
			// this runs on the UI thread and may touch the views; the spinner is stopped first,
			// even when the reply is an error.
			srSaleSort.setRefreshing(false);  
			setListAni();
			String sResult = msg.getData().getString("result");
			analyData(sResult, msg.what);
			// The list shown follows the currently selected period, not msg.what, so a late reply
			// for another period only fills its cache.
			switch ((Integer) rgTime.getTag()) {
			case RepSet.TimeMode_YesterDay:
				adapter.setpList(listYesterDay);
				break;
			case RepSet.TimeMode_Last7Day:
				adapter.setpList(list7Day);
				break;
			case RepSet.TimeMode_Last30Day:
				adapter.setpList(list30Day);
				break;
			}
			adapter.notifyDataSetChanged();

		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DimConst.SEL_COMPANY_VALUES:
			if (resultCode == DimConst.ID_OK) {
				// The picker returns the chosen shop as a serialized TCompanyInfo under the key
				// Company.
				TCompanyInfo co = (TCompanyInfo) data
						.getSerializableExtra("Company");
				tvShopName.setTag(co);
				tvShopName.setText(co.getName());
				//清除历史缓存
				listYesterDay.clear();
				list7Day.clear();
				list30Day.clear();
				
				srSaleSort.post(new Runnable() {
					@Override
					public void run() {
						srSaleSort.setRefreshing(true);
						getData();
					}
				});
			}
			break;
		}
	}
}
