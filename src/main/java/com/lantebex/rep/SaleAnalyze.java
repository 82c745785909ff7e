/*
 * Shows a breakdown of sales rows as a pie chart and a list, for a chosen shop, time span and
 * measure. getData sends the text from getSQL to the server on a worker thread, and mHandler then
 * steps through numbered messages on the UI thread. Message 0 checks the reply and parses it
 * off-thread through analyData, CaleScale and OrderByData; message 1 builds the chart data;
 * message 2 draws the chart and hands the rows to the adapter; message 3 sizes the list to fit
 * every row. The two radio groups keep their choice as view tags, which getDate and OrderByData
 * read, so reFreshForm sets both tags before the first fetch. The list field is shared by these
 * threads and is reassigned only under the activity's own lock.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * getSQL, analyData, setCaption and setAdapterValue are protected and empty in this class, so a
 * subclass overriding them supplies the query, the parsing, the title and the row text.
 */
public class SaleAnalyze extends Activity {
	protected SwipeRefreshLayout srSaleAnalyze;
	protected LinearLayout llSelShop; // 查询网店
	protected LinearLayout llTitle;

	protected TextView tvShop;
	protected TextView tvTitle;

	/**
	 * Its tag holds the chosen RepSet time-mode constant, and getDate casts it to int, so the tag
	 * must be set before getDate runs.
	 */
	protected RadioGroup rgTimeMode;
	protected RadioButton rYesterday;
	protected RadioButton rLast7day;
	protected RadioButton rLast30day;
	protected RadioButton rLast90day;

	/**
	 * Its tag holds the chosen RepSet type-mode constant, which OrderByData uses to pick the share
	 * that becomes curValue.
	 */
	protected RadioGroup rgTypeMode;
	protected RadioButton rTotal;
	protected RadioButton rGross;
	protected RadioButton rStock;
	protected RadioButton rBillCount;

	protected PieChart pc;
	protected ListView lvList;

	/**
	 * Holds one map per item: raw keys name, total, gross, storetotal and billcount, plus the
	 * share keys added by CaleScale and the curValue added by OrderByData.
	 */
	protected ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	protected DetailAdapter adapter;
	/**
	 * Each handler stage dismisses the dialog that the previous stage showed before it shows its
	 * own, so this field must refer to the dialog that stage has to close.
	 */
	protected WaitingDialog wd;
	/**
	 * Sum of the measured heights of all rows, filled in by getListViewHeight; message 3 adds the
	 * dividers to it to get the list's height.
	 */
	protected int iHeight = 0;

	/************************************ 过程调用 ********************************/

	protected View.OnClickListener rbTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new time span needs new rows from the server, so this records the span in
			// rgTimeMode's tag and fetches again. An unknown id falls back to the 30-day span.
			switch (v.getId()) {
			case R.id.radioSaleAnalyze_TimeMode_Yesterday: // 昨天
				rgTimeMode.setTag(RepSet.TimeMode_YesterDay);
				break;
			case R.id.radioSaleAnalyze_TimeMode_Near7day: // 近7天
				rgTimeMode.setTag(RepSet.TimeMode_Last7Day);
				break;
			case R.id.radioSaleAnalyze_TimeMode_Near30day: // 近30天
				rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
				break;
			case R.id.radioSaleAnalyze_TimeMode_Near90day: // 近90天
				rgTimeMode.setTag(RepSet.TimeMode_Last90Day);
				break;
			default: //默认选择30天的
				rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
				break;
			}
			// setRefreshing only shows the spinner. getData does the fetch, and handler message 0
			// hides the spinner again when the reply arrives.
			srSaleAnalyze.post(new Runnable() {
				@Override
				public void run() {
					srSaleAnalyze.setRefreshing(true);
					getData();
				}
			});
		}
	};

	/**
	 * A new measure reuses the rows already parsed. It re-picks curValue and goes straight to the
	 * chart stage without a server call; an unknown id leaves the tag unchanged.
	 */
	protected View.OnClickListener rbTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.radioSaleAnalyze_TypeMode_Total: // 总额
				rgTypeMode.setTag(RepSet.TypeMode_Total);
				break;
			case R.id.radioSaleAnalyze_TypeMode_Gross: // 毛利
				rgTypeMode.setTag(RepSet.TypeMode_Gross);
				break;
			case R.id.radioSaleAnalyze_TypeMode_Stock: // 库存
				rgTypeMode.setTag(RepSet.TypeMode_Stock);
				break;
			case R.id.radioSaleAnalyze_TypeMode_BillCount: // 交易笔数
				rgTypeMode.setTag(RepSet.TypeMode_BillCount);
				break;
			}
			OrderByData();
			// With no rows the chart is cleared and the chain stops here, so the list view is left
			// as it was.
			if (list.size() < 1) {
				pc.clear();
				pc.setNoDataText("暂无数据");
			} else {
				wd = new WaitingDialog(SaleAnalyze.this, "正在加载图表");
				wd.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 刷新图表
						reFreshPieChart();
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		}
	};

	/************************************ 过程调用 ********************************/

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 收到数据信息,开始分析
			case 0:
				// Hides the spinner before the reply is looked at, so it goes away on failure as
				// well as on success.
				srSaleAnalyze.setRefreshing(false);
				// getData put the reply in the bundle under "result".
				final String sResult = (String) msg.getData().get("result");
				// Two reply values end the chain: "ERROR" and an empty string both show a hint and
				// clear the chart and the list. Any other text is parsed.
				if ("ERROR".equals(sResult)) {
					SystemComm.showHint(SaleAnalyze.this, "连接服务器失败！");
					clearVlaue();
				} else {
					if ("".equals(sResult)) {
						SystemComm.showHint(SaleAnalyze.this, "暂无数据");
						clearVlaue();
					} else {
						wd = new WaitingDialog(SaleAnalyze.this, "正在解析数据");
						wd.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析数据
								// into a new list, so that the list the adapter shows stays whole; one parse at a time
								synchronized (SaleAnalyze.this) {
									list = new ArrayList<Map<String, String>>();
									analyData(sResult);
									//计算权重
									list = CaleScale(list);
									//排序过程
									OrderByData();
								}
								// Sent after the lock is released, so stage 1 reads a finished
								// list.
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}).start();
					}
				}
				break;
			case 1:
				// Closes the parsing dialog from message 0 before wd is replaced by the chart
				// dialog.
				wd.dismiss();
				if (list.size() < 1) {
					pc.clear();
					pc.setNoDataText("暂无数据");
				} else {
					wd = new WaitingDialog(SaleAnalyze.this, "正在加载图表");
					wd.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							reFreshPieChart();
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
				break;
			case 2: // 刷新列表
				wd.dismiss();
				// reFreshPieChart set the chart data on the worker thread; the animation and the
				// redraw are done here.
				pc.animateXY(1500, 1500);
				pc.invalidate();
				wd = new WaitingDialog(SaleAnalyze.this, "正在加载列表");
				wd.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 刷新列表
						reFreshListView();
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}).start();
				break;
			case 3: // 刷新listview
				wd.dismiss();
				adapter.notifyDataSetChanged();
				android.view.ViewGroup.LayoutParams params = lvList.getLayoutParams();
				// The height is the measured total of the rows plus one divider between each pair
				// of rows. For example, 5 rows of 60 px with 2 px dividers give 300 + 2 × 4 = 308
				// px.
				params.height = iHeight + (lvList.getDividerHeight() * (lvList.getAdapter().getCount() - 1));
				lvList.setLayoutParams(params);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iniResource must run before reFreshForm, because reFreshForm uses the views it finds.
		setContentView(R.layout.activity_saleanalyze);
		iniResource();
		reFreshForm();
	}

	/************************************ 自定义函数 *******************************/
	protected void iniResource() {
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		llSelShop = (LinearLayout) findViewById(R.id.LLSelShop);
		tvShop = (TextView) llSelShop.findViewById(R.id.tvSelShop_ShopName);

		rgTimeMode = (RadioGroup) findViewById(R.id.rgSaleAnalyze_TimeMode);
		rYesterday = (RadioButton) rgTimeMode.findViewById(R.id.radioSaleAnalyze_TimeMode_Yesterday);
		rLast7day = (RadioButton) rgTimeMode.findViewById(R.id.radioSaleAnalyze_TimeMode_Near7day);
		rLast30day = (RadioButton) rgTimeMode.findViewById(R.id.radioSaleAnalyze_TimeMode_Near30day);
		rLast90day = (RadioButton) rgTimeMode.findViewById(R.id.radioSaleAnalyze_TimeMode_Near90day);

		rgTypeMode = (RadioGroup) findViewById(R.id.rgSaleAnalyze_TypeMode);
		rTotal = (RadioButton) rgTypeMode.findViewById(R.id.radioSaleAnalyze_TypeMode_Total);
		rGross = (RadioButton) rgTypeMode.findViewById(R.id.radioSaleAnalyze_TypeMode_Gross);
		rStock = (RadioButton) rgTypeMode.findViewById(R.id.radioSaleAnalyze_TypeMode_Stock);
		rBillCount = (RadioButton) rgTypeMode.findViewById(R.id.radioSaleAnalyze_TypeMode_BillCount);
		srSaleAnalyze = (SwipeRefreshLayout) findViewById(R.id.srSaleAnalyze);
		pc = (PieChart) findViewById(R.id.pc_SaleAnalyze);
		lvList = (ListView) findViewById(R.id.lvSaleAnalyze);
	}

	protected void reFreshForm() {
		//初始化界面
		rLast30day.setChecked(true);
		// The tags are set before setDefaultValue starts the first fetch, and iniListView creates
		// the adapter before any handler stage or clearVlaue uses it. The screen starts on the
		// last 30 days and the total measure.
		rgTimeMode.setTag(RepSet.TimeMode_Last30Day);
		rTotal.setChecked(true);
		rgTypeMode.setTag(RepSet.TypeMode_Total);
		setCaption(); //设置标题
		iniPieChart();
		iniListView();
		iniSwipeFresh();
		setDefaultValue();
		setClick();
	}

	private void iniListView() {
		adapter = new DetailAdapter(this);
		lvList.setAdapter(adapter);
	}

	// 初始化饼状图
	private void iniPieChart() {
		// With percent values on, each slice shows its share of the sum of all slices, so the
		// shares from CaleScale appear as parts of the whole.
		pc.setDescription("");
		pc.setNoDataText("暂无数据"); // 没有数据时显示的文字
		pc.setDrawYValues(true);
		pc.setDrawXValues(false);
		pc.setDrawHoleEnabled(false);
		pc.setDrawCenterText(false);
		pc.setTouchEnabled(true);
		pc.setUsePercentValues(true);
		pc.setDrawLegend(true);
		pc.setRotationEnabled(true);
		pc.setValueTextSize(7f);
		pc.setValueTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Empty in this class; reFreshForm calls it once, before the chart and the list are set up.
	 */
	protected void setCaption() {
	}

	// 初始化下拉刷新
	private void iniSwipeFresh() {
		srSaleAnalyze.setSize(SwipeRefreshLayout.LARGE);
		srSaleAnalyze.setProgressBackgroundColorSchemeResource(R.color.white);
		srSaleAnalyze.setColorSchemeResources(R.color.blue, R.color.red, R.color.lightyellow, R.color.darkgreen);
		// The swipe gesture already shows the spinner, so only the fetch is started here.
		srSaleAnalyze.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 开始查询
				getData();
			}
		});
	}

	// 默认选中项赋值
	private void setDefaultValue() {
		// The shop starts as the logged-in company. The tag keeps the whole TCompanyInfo and the
		// text only its name; onActivityResult replaces both when another shop is picked.
		tvShop.setText(DimConst.LoginCompany.getName());
		tvShop.setTag(DimConst.LoginCompany);
		// The first fetch is posted rather than called, so it runs from the view's queue after
		// onCreate returns.
		srSaleAnalyze.post(new Runnable() {
			@Override
			public void run() {
				srSaleAnalyze.setRefreshing(true);
				getData();
			}
		});
	}

	protected void setClick() {
		rYesterday.setOnClickListener(rbTimeClickListener);
		rLast7day.setOnClickListener(rbTimeClickListener);
		rLast30day.setOnClickListener(rbTimeClickListener);
		rLast90day.setOnClickListener(rbTimeClickListener);

		rTotal.setOnClickListener(rbTypeClickListener);
		rGross.setOnClickListener(rbTypeClickListener);
		rStock.setOnClickListener(rbTypeClickListener);
		rBillCount.setOnClickListener(rbTypeClickListener);

		llSelShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only when the logged-in company's id equals 2 does a tap on the shop row open
				// SelShop. For any other id the tap does nothing.
				if (DimConst.LoginCompany.getCompany_id() == 2) {
					Intent intent = new Intent(SaleAnalyze.this, SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});
	}

	/**
	 * The SQL is built before the thread starts, so getSQL reads the radio tags and the shop on
	 * the calling thread. Only the server call runs on the worker, and its reply goes to message
	 * 0.
	 */
	protected void getData() {
		// 获取SQL
		final String sSql = getSQL();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sResult = SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sSql);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", sResult);
				msg.setData(bundle);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns an empty string in this class, and getData sends whatever this returns.
	 */
	protected String getSQL() {
		return "";
	}

	/** 根据下拉按钮选择的时间段,得出起始时间,结束时间 **/
	protected String[] getDate() {
		// Returns the start and end as "yyyy-MM-dd HH:mm:ss" strings, with the start at 00:00:00
		// and the end at 23:59:59. Each span counts today: 7 days goes back 6, 30 goes back 29 and
		// 90 goes back 89, so each span holds exactly that many calendar days. Yesterday uses the
		// same day for both ends.
		String[] dates = new String[2];
		Date curDate = new Date();
		Calendar cal = Calendar.getInstance();
		// A tag matching none of the four cases leaves both entries null.
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_YesterDay: // 昨天
			cal.setTime(curDate);
			cal.add(Calendar.DATE, -1);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			break;
		case RepSet.TimeMode_Last7Day: // 近7天
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59"; // 结束时间
			cal.add(Calendar.DATE, -6);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00"; // 起始时间
			break;
		case RepSet.TimeMode_Last30Day: // 近30天
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59"; // 结束时间
			cal.add(Calendar.DATE, -29);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			break;
		case RepSet.TimeMode_Last90Day: // 近90天
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59"; // 结束时间
			cal.add(Calendar.DATE, -89);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			break;
		}
		return dates;
	}
	
	/**
	 * Empties, in place, the list the adapter holds. After reFreshListView that is the same object
	 * as the list field, so the field's rows are cleared too. getListViewHeight then sets iHeight
	 * to 0, since there are no rows.
	 */
	protected void clearVlaue() {
		pc.clear();
		pc.setNoDataText("暂无数据");
		adapter.getList().clear();
		getListViewHeight();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty in this class. It runs under the activity's lock right after list is replaced by an
	 * empty one, and any rows it adds to list are the ones CaleScale then scores.
	 */
	protected void analyData(String sResult) {
		/*** 解析数据 **/
	}

	/**
	 * 根据所选类型,计算curValue的值
	 * 
	 */
	protected synchronized void OrderByData() {
		// Copies one of the four share keys into curValue on every row, and sortData and
		// reFreshPieChart read that value. A tag with none of the four values leaves curValue as
		// it was. The method is synchronized on the activity, like the parse and sortData.
		switch ((int) rgTypeMode.getTag()) {
		case RepSet.TypeMode_Total: // 总额
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("curValue", list.get(i).get("TotalScale"));
			}
			break;
		case RepSet.TypeMode_Gross: // 毛利
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("curValue", list.get(i).get("GrossScale"));
			}
			break;
		case RepSet.TypeMode_Stock: // 库存
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("curValue", list.get(i).get("StockScale"));
			}
			break;
		case RepSet.TypeMode_BillCount: //交易笔数
			
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("curValue", list.get(i).get("BillCountScale"));
			}
			break;
		}
	}
	
	/**
	 * 计算比重 
	 */
	protected ArrayList<Map<String, String>> CaleScale(ArrayList<Map<String, String>> list) {
		// Works in two passes. The first sums each raw field over all rows; the second writes each
		// row's part of that sum as TotalScale, GrossScale, StockScale and BillCountScale. A
		// missing field counts as 0, a value of 0 is written as "0" without calling div_Ex, and
		// each raw string goes through SystemComm.removeString with "#" before it is parsed.
		try {
			Double allTotal = 0D,allGross = 0D,allStock = 0D,allBillCount = 0D;
			for(int i=0;i<list.size();i++){
				allTotal += (list.get(i).get("total") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("total"),"#"));
				allGross += (list.get(i).get("gross") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("gross"),"#"));
				allStock += (list.get(i).get("storetotal") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("storetotal"),"#"));
				allBillCount += (list.get(i).get("billcount") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("billcount"),"#"));
			}

			for(int i=0;i<list.size();i++){
				Double total = (list.get(i).get("total") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("total"),"#")); 
				list.get(i).put("TotalScale", (total == 0)? "0":String.valueOf(SystemComm.div_Ex(total,allTotal,4,4)));
				Double gross = (list.get(i).get("gross") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("gross"),"#"));
				list.get(i).put("GrossScale", (gross == 0)? "0":String.valueOf(SystemComm.div_Ex(gross,allGross,4,4)));
				Double stock = (list.get(i).get("storetotal") == null) ? Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("storetotal"),"#"));
				list.get(i).put("StockScale", (stock == 0)? "0":String.valueOf(SystemComm.div_Ex(stock,allStock,4,4)));
				Double billcount = (list.get(i).get("billcount") == null) ?Double.valueOf("0"): Double.valueOf(SystemComm.removeString(list.get(i).get("billcount"), "#"));
				list.get(i).put("BillCountScale", (billcount == 0)? "0":String.valueOf(SystemComm.div_Ex(billcount,allBillCount,4,4)));
			}
			return list;
		} catch (Exception e) {
			// A value that does not parse lands here. The list is then returned with share keys
			// only on the rows the second pass reached.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the pie data from the rows sortData returns: one value from curValue and one label
	 * from name per row. It runs on a worker thread, and message 2 draws the result.
	 */
	protected void reFreshPieChart() {
		try {
			// 刷新饼状图
			ArrayList<Map<String, String>> tmplist = sortData(); // 取按占比排序的前十条数据
			ArrayList<Entry> yVals1 = new ArrayList<Entry>(); // 填充数据
			for (int i = 0; i < tmplist.size(); i++) {
				try {
					// A curValue that does not parse skips only that value, and the loop goes on.
					yVals1.add(new Entry(Float.parseFloat(tmplist.get(i).get("curValue")), 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ArrayList<String> xVals = new ArrayList<String>();
			for (int i = 0; i < tmplist.size(); i++) {
				String name = tmplist.get(i).get("name");
				// Names of 9 characters or fewer are kept whole, and longer ones keep their first
				// 8, so a 12-character name shows 8. A null name throws here, and the outer catch
				// leaves the chart data unchanged.
				if (("".equals(name)) || (name.length() <= 9)) {
					xVals.add(tmplist.get(i).get("name"));
				} else {
					xVals.add(tmplist.get(i).get("name").substring(0, 8));
				}
			}
			// 组装数据
			PieDataSet set1 = new PieDataSet(yVals1, "");
			set1.setSliceSpace(0f);
			ArrayList<Integer> colors = new ArrayList<Integer>();
			// The three palettes are joined into one colour list for the slices.
			for (int c : ColorTemplate.COLORFUL_COLORS) {
				colors.add(c);
			}
			for (int c : ColorTemplate.JOYFUL_COLORS) {
				colors.add(c);
			}
			for (int c : ColorTemplate.LIBERTY_COLORS) {
				colors.add(c);
			}
			set1.setColors(colors);
			PieData data = new PieData(xVals, set1);
			pc.setData(data);
			Legend l = pc.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			l.setFormSize(5f);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 对数据进行排序
	private synchronized ArrayList<Map<String, String>> sortData() {
		// 按占比从大到小排序
		// a sorted copy, so that the list the adapter shows keeps its order until reFreshListView hands it over
		list = new ArrayList<Map<String, String>>(list);
		// Sorts by curValue, largest first. A null or non-numeric curValue throws, and the
		// exception reaches the catch in reFreshPieChart.
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> m1, Map<String, String> m2) {
				Double map1value = Double.valueOf(m1.get("curValue"));
				Double map2value = Double.valueOf(m2.get("curValue"));
				return (map2value.compareTo(map1value));
			}
		});
		// 取出前十条数据
		ArrayList<Map<String, String>> templist = new ArrayList<Map<String, String>>();
		// Keeps the first ten rows, so the pie gets at most eleven slices, counting the extra one
		// added below.
		for (int i = 0; i < list.size(); i++) {
			if (i < 10) {
				if (list.get(i) != null) {
					templist.add(list.get(i));
				}
			}
		}
		// With more than ten rows, the rest become one "其他" slice worth 1 minus the top ten's
		// shares; top ten summing to 0.85 leave 0.15. This depends on curValue being a share of 1
		// from CaleScale. The extra row goes only into the returned list, not into list.
		if (list.size() > 10) {
			// 其余数据合并为“其他”
			Double total = 0D;
			for (int i = 0; i < templist.size(); i++) {
				total += Double.parseDouble(templist.get(i).get("curValue"));
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "其他");
			map.put("curValue", String.valueOf(1 - total));
			templist.add(map);
			return templist;
		} else {
			return templist;
		}
	}

	protected synchronized void reFreshListView() {
		// under the parse's lock, so the list handed over is whole; an empty one replaces the shown list
		if (list.size() == 0) {
			adapter.setList(new ArrayList<Map<String, String>>());
		} else {
			adapter.setList(list);
		}
		// The rows are measured here on the worker thread, so message 3 only has to add the
		// dividers.
		getListViewHeight();
	}

	// 自适应listview的高度
	private void getListViewHeight() {
		// Builds a fresh view for every row through the adapter and measures it with 0 specs,
		// which means UNSPECIFIED, so each row reports its natural height; the heights are summed
		// into iHeight. A failure stops the sum at the rows measured so far.
		if (lvList != null) {
			ListAdapter listAdapter = lvList.getAdapter();
			if (listAdapter != null) {
				iHeight = 0;
				try {
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, lvList);
						listItem.measure(0, 0);
						iHeight += listItem.getMeasuredHeight();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Empty in this class; getView passes it the holder and the row map so the row's views can be
	 * filled.
	 */
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DimConst.SEL_COMPANY_VALUES:
			// This request and its ID_OK result pair with the SelShop call in setClick. The picked
			// shop goes in the "Company" extra and is kept as tvShop's tag.
			if (resultCode == DimConst.ID_OK) {
				// The chosen shop replaces the tag and the text, and then the data is fetched
				// again for it.
				TCompanyInfo co = (TCompanyInfo) data.getSerializableExtra("Company");
				tvShop.setTag(co);
				tvShop.setText(co.getName());
				srSaleAnalyze.post(new Runnable() {
					@Override
					public void run() {
						srSaleAnalyze.setRefreshing(true);
						getData();
					}
				});
			}
			break;
		}
	}

	/*************************************列表类***********************************************/
	protected class DetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts empty. setList swaps the reference without copying, so the adapter shows the very
		 * list passed to it.
		 */
		private ArrayList<Map<String, String>> list;

		public DetailAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.list = new ArrayList<Map<String, String>>();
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused. The holder with the found views is kept in
			// the view's tag, so a recycled convertView skips findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_select_saleanalyze_list, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_name);
				holder.tvTotal = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_total);
				holder.tvTotalScale = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_totalscale);
				holder.tvGross = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_gross);
				holder.tvGrossScale = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_grossscale);
				holder.tvStock = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_stock);
				holder.tvStockScale = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_stockscale);
				holder.tvBillCount = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_stock);
				holder.tvBillCountScale = (TextView) convertView.findViewById(R.id.tvAdapter_saleanalyze_stockscale);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = list.get(position);
			setAdapterValue(holder, map);
			return convertView;
		}
	}

	/**
	 * Holds one row's text views, found once in getView and filled by setAdapterValue.
	 */
	protected class ViewHolder {
		TextView tvName; // 名称
		TextView tvTotal;
		TextView tvTotalScale; // 总额
		TextView tvGross;
		TextView tvGrossScale; // 毛利
		TextView tvStock;
		TextView tvStockScale; // 库存
		TextView tvBillCount;
		TextView tvBillCountScale; // 交易笔数
	}

}
