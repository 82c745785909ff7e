/*
 * Shows a sales dashboard for one company. It has a panel of current figures and three bar charts
 * (sales, gross profit, customer count), and each chart compares three consecutive days, weeks,
 * months or years. The selected mode is kept as an int in the tag of rgTimeMode, and the selected
 * TCompanyInfo is kept in the tag of tvChgShop; getData, getDate, the handler and the chart
 * builders all read these tags. getData runs a stored-procedure call through SystemComm on a
 * worker thread and posts the reply string to mHandler, which parses it into that mode's cache
 * list and redraws. Switching modes reuses a non-empty cache, and choosing another company clears
 * every cache and fetches again.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;
import com.lantebex.control.RiseNumberTextView;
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
import java.util.Locale;
import java.util.Map;

// 海翔仪表盘
public class Rep_ybp extends Activity {

	private LinearLayout llLitle;
	private TextView tvTitle;
	private RelativeLayout llChgShop;
	private TextView tvChgShop;
	/**
	 * Pull-to-refresh container. Its spinner is turned on before each fetch started in this class,
	 * and mHandler turns it off when any reply arrives.
	 */
	private SwipeRefreshLayout srYBP;
	// 下部分主界面
	private RadioGroup rgTimeMode;
	private RadioButton rbCurTime;
	private RadioButton rbDay;
	private RadioButton rbWeek;
	private RadioButton rbMonth;
	private RadioButton rbYear;
	/**
	 * llChart holds the three bar charts and llData holds the current-figures panel; the radio
	 * click listener shows exactly one of the two depending on the mode.
	 */
	private LinearLayout llChart;
	private LinearLayout llData;
	private BarChart bcSale; // 销售额走向
	private BarChart bcCount; // 客流量
	private BarChart bcGross; // 毛利额
	/**
	 * Animated number view: iniCurData gives it a value and a duration, then starts it.
	 */
	private RiseNumberTextView tvSaleTotal; // 销售额
	private TextView tvSaleGross; // 毛利
	private TextView tvGrossRate; // 毛利率
	private TextView tvMerberSale; // 会员销售额
	private TextView tvMerberSaleRate; // 会员消费占比
	private TextView tvTodayCount; // 今日客流
	private TextView tvTodayCountTotal; // 今日客流金额
	private TextView tvNewVip; // 新增会员
	private TextView tvTurnOverDays; // 周转天数
	private TextView tvlastDays; // 请货提示
	private TextView tvLastTranDays;// 配货提示
	private TextView tvPleQty; // 请货数量
	private TextView tvTranQty; // 配货数量

	// 定义变量
	private ArrayList<Map<String, String>> listCurData = new ArrayList<Map<String, String>>();
	/**
	 * Per-mode caches of parsed replies, one map per row, kept together with listCurData above. An
	 * empty list means the mode has not been fetched for the current company, which is how the
	 * click listener decides whether to call getData. analyMoreData replaces the list for its
	 * mode, and onActivityResult empties all of them.
	 */
	private ArrayList<Map<String, String>> listDayData = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> listWeekData = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> listMonthData = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> listYearData = new ArrayList<Map<String, String>>();
	// Handler
	private Handler mHandler = new Handler() {
		// Created with no Looper argument while the activity is constructed, so it runs on the
		// main thread and may touch views. msg.what carries the mode the request was made for, and
		// the bundle key "result" carries the raw reply.
		@Override
		public void handleMessage(Message msg) {
			// The spinner is stopped for every reply, including "ERROR" and empty results, before
			// any parsing.
			srYBP.setRefreshing(false);
			String sResult = msg.getData().getString("result");
			switch (msg.what) {
			case RepSet.TimeMode_CurTime:
				// The current panel is drawn only when analyCurData has parsed exactly one row.
				if (analyCurData(sResult)) {
					iniCurData();
				}
				break;
			case RepSet.TimeMode_Day:
			case RepSet.TimeMode_Week:
			case RepSet.TimeMode_Month:
			case RepSet.TimeMode_Year:
				// The reply is always cached under its own mode, but the charts are redrawn only
				// if that mode is still selected. A reply that arrives after the user switched
				// away stays in its cache and is drawn from there when the user selects that mode
				// again.
				if (analyMoreData(sResult, msg.what) && msg.what == (int) rgTimeMode.getTag()) {
					iniSaleChart();
					iniGrossChart();
					iniCountChart();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before iniResource looks up views, and iniResource must run
		// before reFreshFrom, which uses them.
		setContentView(R.layout.activity_rep_ybp);
		// 取得资源
		iniResource();
		// 页面刷新
		reFreshFrom();
	}

	/**
	 * Binds every view field. The title text, the shop text and the radio buttons are looked up
	 * inside their parent containers, so each parent is found first.
	 */
	private void iniResource() {
		// 抬头
		llLitle = (LinearLayout) this.findViewById(R.id.LLTitle);
		tvTitle = (TextView) llLitle.findViewById(R.id.tvTitle);
		srYBP = (SwipeRefreshLayout) findViewById(R.id.srYBP);
		// 上部分企业信息
		llChgShop = (RelativeLayout) findViewById(R.id.llRepYBP_shop);
		tvChgShop = (TextView) llChgShop.findViewById(R.id.tvRepYBP_shop);
		// 下部分主界面
		rgTimeMode = (RadioGroup) this.findViewById(R.id.rg_TimeMode);
		rbCurTime = (RadioButton) rgTimeMode.findViewById(R.id.radio_TimeMode_CurTime);
		rbDay = (RadioButton) rgTimeMode.findViewById(R.id.radio_TimeMode_Day);
		rbWeek = (RadioButton) rgTimeMode.findViewById(R.id.radio_TimeMode_Week);
		rbMonth = (RadioButton) rgTimeMode.findViewById(R.id.radio_TimeMode_Month);
		rbYear = (RadioButton) rgTimeMode.findViewById(R.id.radio_TimeMode_Year);
		llChart = (LinearLayout) findViewById(R.id.llChart_ybp);
		llData = (LinearLayout) findViewById(R.id.llData_ybp);
		// 图表
		bcSale = (BarChart) findViewById(R.id.bc_rep_ybp_sale);
		bcCount = (BarChart) findViewById(R.id.bc_rep_ybp_count);
		bcGross = (BarChart) findViewById(R.id.bc_rep_ybp_gross);
		// 当前数据
		tvSaleTotal = (RiseNumberTextView) findViewById(R.id.tvRepYBP_SaleTotal);
		tvSaleGross = (TextView) findViewById(R.id.tvRepYBP_SaleGross);
		tvGrossRate = (TextView) findViewById(R.id.tvRepYBP_SaleGrossRate);
		tvMerberSale = (TextView) findViewById(R.id.tvMemberSale_ybp);
		tvMerberSaleRate = (TextView) findViewById(R.id.tvMemberSaleRatio_ybp);
		tvTodayCount = (TextView) findViewById(R.id.tvTodayCount_ybp);
		tvTodayCountTotal = (TextView) findViewById(R.id.tvTodayCountPrice_ybp);
		tvNewVip = (TextView) findViewById(R.id.tvNewMember_ybp);
		tvTurnOverDays = (TextView) findViewById(R.id.tvTurnOverDays_ybp);
		tvlastDays = (TextView) findViewById(R.id.tvPleaseGoodTime_ybp);
		tvLastTranDays = (TextView) findViewById(R.id.tvLatestTime_ybp);
		tvPleQty = (TextView) findViewById(R.id.tvPleaseGoodNum_ybp);
		tvTranQty = (TextView) findViewById(R.id.tvSendGoodNum_ybp);
	}

	private void reFreshFrom() {
		// The mode is selected both on the button and in the tag before setDefaultValue schedules
		// the first fetch, because getData reads the mode only from the tag.
		rbCurTime.setChecked(true);
		rgTimeMode.setTag(RepSet.TimeMode_CurTime);
		// 设置标题
		setCaption();
		// 设置默认值
		setDefaultValue();
		// 设置单击事件
		setClick();
		// 设置下拉刷新
		iniSwipeFresh();
	}

	private void setCaption() {
		tvTitle.setText("海翔仪表盘");
	}

	private void setDefaultValue() {
		// Starts with the logged-in company as the selected shop. The whole TCompanyInfo is kept
		// in the tag so getData can read its company id.
		tvChgShop.setText(DimConst.LoginCompany.getName());
		tvChgShop.setTag(DimConst.LoginCompany);
		// The spinner and the first fetch are posted to the view's queue, so they run on the UI
		// thread after onCreate returns and the layout is attached, not inside onCreate.
		srYBP.post(new Runnable() {
			@Override
			public void run() {
				srYBP.setRefreshing(true);
				getData();
			}
		});
	}

	/**
	 * Builds the procedure call for the selected mode, runs it on a new worker thread and hands
	 * the reply to mHandler. Current mode passes only the company id. The period modes pass the
	 * six strings from getDate, each in single quotes, followed by the company id, as in exec
	 * YZG_YBP_GetMoreData 'start0','end0',...,'end2',id.
	 */
	private void getData() {
		String stmpSql = "";
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_CurTime:
			// The id comes from the shop held in tvChgShop's tag, not from the login, so after a
			// pick the newly chosen company is queried.
			stmpSql = " exec YZG_YBP_GetCurData " + ((TCompanyInfo) tvChgShop.getTag()).getCompany_id();
			break;
		case RepSet.TimeMode_Day:
		case RepSet.TimeMode_Week:
		case RepSet.TimeMode_Month:
		case RepSet.TimeMode_Year:
			String[] dates = getDate();
			stmpSql = " exec YZG_YBP_GetMoreData " + "'" + dates[0] + "'," + "'" + dates[1] + "'," + "'" + dates[2] + "',"
					+ "'" + dates[3] + "'," + "'" + dates[4] + "'," + "'" + dates[5] + "',"
					+ ((TCompanyInfo) tvChgShop.getTag()).getCompany_id();
			break;
		}
		// The SQL and the mode are copied into finals before the thread starts. The message is
		// therefore tagged with the mode this request was for even if the user switches modes
		// while it runs, and mHandler relies on that to cache the reply in the right list.
		final String sSql = stmpSql;
		final int mode = (int) rgTimeMode.getTag();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The server call is made off the UI thread. Its reply string is passed on
				// unparsed, and the parsers treat "ERROR" and "" as special cases.
				String sResult = SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sSql);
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
	 * Returns six "yyyy-MM-dd HH:mm:ss" strings as three start/end pairs: [0],[1] for the current
	 * period up to today, [2],[3] for the period before it and [4],[5] for the one before that.
	 * Each start is at 00:00:00 and each end at 23:59:59 of its day, in the default time zone. In
	 * current mode no case matches and all six entries stay null.
	 */
	private String[] getDate() {
		String[] dates = new String[6];
		Date curDate = new Date();
		Calendar cal = Calendar.getInstance();
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_Day: // 天
			// Today, yesterday and the day before, each a whole day. cal is reset to curDate
			// before each shift, so the offsets -1 and -2 count from today.
			cal.setTime(curDate);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.setTime(curDate);
			cal.add(Calendar.DATE, -1);
			dates[2] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			dates[3] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.setTime(curDate);
			cal.add(Calendar.DATE, -2);
			dates[4] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			dates[5] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			break;
		case RepSet.TimeMode_Week: // 周
			// Walks backwards from today. The current week runs from an anchor Monday to today,
			// and each earlier week is the 7 days that end the day before the previous start (-1
			// gives the end, then -6 gives the start). The anchor depends on the Calendar's first
			// day of week. With a Sunday-first calendar and today a Wednesday, yesterday is
			// Tuesday and MONDAY moves to the day before it. So [0] is two days ago, [3],[2] span
			// the 7 days before that, and [5],[4] the 7 days before those.
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.add(Calendar.DATE, -1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[3] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.add(Calendar.DATE, -6);
			dates[2] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[5] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.add(Calendar.DATE, -6);
			dates[4] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			break;
		case RepSet.TimeMode_Month: // 月
			// The current month runs from its first day to today, followed by the whole previous
			// month and the month before it. Stepping back one day from a first day lands on the
			// last day of the prior month, whatever its length, and setting DAY_OF_MONTH to 1 then
			// returns to that month's start. For example, on the 15th, [0] is this month's first
			// day, [3] is last month's last day and [2] is last month's first day.
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_MONTH, 1);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[3] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_MONTH, 1);
			dates[2] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[5] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_MONTH, 1);
			dates[4] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			break;
		case RepSet.TimeMode_Year: // 年
			// The same walk, by year: the current year from its first day to today, then the whole
			// previous year and the year before it. One day before a year's first day is always
			// the last day of the prior year.
			cal.setTime(curDate);
			dates[1] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_YEAR, 1);
			dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[3] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_YEAR, 1);
			dates[2] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			cal.add(Calendar.DATE, -1);
			dates[5] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59";
			cal.set(Calendar.DAY_OF_YEAR, 1);
			dates[4] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
			break;
		}
		return dates;
	}

	/**
	 * Shared by all five mode buttons. It stores the clicked mode in the tag and shows either the
	 * chart area (period modes) or the figures panel (current mode). It then fetches if that
	 * mode's cache is empty, or else redraws from the cache without a server call. A mode that
	 * already has data is fetched again only by pull-to-refresh or a company change.
	 */
	private View.OnClickListener rbtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 标志是否需要向Server取数据
			Boolean bRefresh = false;
			switch (v.getId()) {
			case R.id.radio_TimeMode_CurTime:
				rgTimeMode.setTag(RepSet.TimeMode_CurTime);
				if (listCurData.size() < 1) {
					bRefresh = true;
				}
				break;
			case R.id.radio_TimeMode_Day:
				rgTimeMode.setTag(RepSet.TimeMode_Day);
				if (listDayData.size() < 1) {
					bRefresh = true;
				}
				break;
			case R.id.radio_TimeMode_Week:
				rgTimeMode.setTag(RepSet.TimeMode_Week);
				if (listWeekData.size() < 1) {
					bRefresh = true;
				}
				break;
			case R.id.radio_TimeMode_Month:
				rgTimeMode.setTag(RepSet.TimeMode_Month);
				if (listMonthData.size() < 1) {
					bRefresh = true;
				}
				break;
			case R.id.radio_TimeMode_Year:
				rgTimeMode.setTag(RepSet.TimeMode_Year);
				if (listYearData.size() < 1) {
					bRefresh = true;
				}
				break;
			default:
				// Any other view id falls back to current mode with bRefresh left false, so the
				// cached current panel is redrawn.
				rgTimeMode.setTag(RepSet.TimeMode_CurTime);
				break;
			}
			// Exactly one of the two areas is visible after a click.
			if ((int) rgTimeMode.getTag() != RepSet.TimeMode_CurTime) {
				llChart.setVisibility(View.VISIBLE);
				llData.setVisibility(View.GONE);
			} else {
				llData.setVisibility(View.VISIBLE);
				llChart.setVisibility(View.GONE);
			}
			if (bRefresh) {
				// Posted like the first fetch, so the spinner is switched on from the UI thread
				// before getData starts its worker.
				srYBP.post(new Runnable() {
					@Override
					public void run() {
						srYBP.setRefreshing(true);
						getData();
					}
				});

			} else { // 不需要刷新
				// Redraws from the cache only; no spinner is shown and no request is sent.
				if ((int) rgTimeMode.getTag() == RepSet.TimeMode_CurTime) {
					iniCurData();

				} else {
					iniSaleChart();
					iniGrossChart();
					iniCountChart();
				}
			}
		}
	};

	private void setClick() {
		rbCurTime.setOnClickListener(rbtnClickListener);
		rbDay.setOnClickListener(rbtnClickListener);
		rbWeek.setOnClickListener(rbtnClickListener);
		rbMonth.setOnClickListener(rbtnClickListener);
		rbYear.setOnClickListener(rbtnClickListener);

		llChgShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop can be changed only when the logged-in company's id is 2; for any other
				// login, taps on the shop row do nothing. The pick comes back through
				// onActivityResult under DimConst.SEL_COMPANY_VALUES.
				if (DimConst.LoginCompany.getCompany_id() == 2) {
					Intent intent = new Intent(Rep_ybp.this, SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});
	}

	private void iniSwipeFresh() {
		srYBP.setSize(SwipeRefreshLayout.LARGE);
		// 设置进度条背景颜色
		srYBP.setProgressBackgroundColorSchemeResource(R.color.white);
		// 设置刷新指示器的颜色
		srYBP.setColorSchemeResources(R.color.blue, R.color.red, R.color.lightyellow, R.color.darkgreen);
		// A pull fetches the currently selected mode again and replaces its cache when the reply
		// parses. setRefreshing(true) is not called here because the layout already shows its
		// spinner for a user's pull.
		srYBP.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}

	/**
	 * Parses the current-figures reply: rows are split on "%%" and fields on "##", and fields 0 to
	 * 12 of each row go into a map under the keys listed below. "ERROR" and "" only show a hint
	 * and return false, which leaves the old cache in place. Otherwise listCurData is replaced,
	 * and true is returned only for exactly one row, the row iniCurData reads. For example,
	 * "10##2##..." gives saleTotal "10" and saleGross "2".
	 */
	private Boolean analyCurData(String sResult) {
		if ("ERROR".equals(sResult)) { // 访问服务器失败
			SystemComm.showHint(Rep_ybp.this, "连接服务器失败！");
		} else {
			if ("".equals(sResult)) { // 暂无数据
				SystemComm.showHint(Rep_ybp.this, "暂无数据！");
			} else {
				// A new list is assigned instead of clearing the old one, so rows from the
				// previous reply are dropped.
				listCurData = new ArrayList<Map<String, String>>();
				String[] oneRow = sResult.split("%%");
				for (int i = 0; i < oneRow.length; i++) {
					String[] row = oneRow[i].split("##");
					/** saleTotal----------销售总额
					 *  saleGross----------销售毛利
					 *  saleGrossRate------销售毛利率
					 *  vipTotal-----------会员销售
					 *  vipRate------------会员占比
					 *  billCount----------客流量
					 *  billCountTotal-----客流金额
					 *  newVip-------------新增会员
					 *  lastDays-----------请货
					 *  lastTranDays-------配货
					 *  pleQty-------------请货数量
					 *  tranQty------------配货数量
					 *  zzDays-------------周转天数
					 * */
					Map<String, String> map = new HashMap<String, String>();
					map.put("saleTotal", row[0]);
					map.put("saleGross", row[1]);
					map.put("saleGrossRate", row[2]);
					map.put("vipTotal", row[3]);
					map.put("vipRate", row[4]);
					map.put("billCount", row[5]);
					map.put("billCountTotal", row[6]);
					map.put("newVip", row[7]);
					map.put("lastDays", row[8]);
					map.put("lastTranDays", row[9]);
					map.put("pleQty", row[10]);
					map.put("tranQty", row[11]);
					map.put("zzDays", row[12]);
					listCurData.add(map);
				}
				if (listCurData.size() == 1) {
					return true;
				} else {
					return false;
				}

			}
		}
		return false;
	}

	/**
	 * Parses a period reply the same way, with 15 fields per row: three values each of total,
	 * member and cash sales, gross profit and customer count, suffixed 1 to 3. The list is stored
	 * under the mode the request was made for, not the mode selected now. Any non-empty reply
	 * returns true whatever its row count; the chart builders read only row 0.
	 */
	private Boolean analyMoreData(String sResult, int mode) {
		if ("ERROR".equals(sResult)) { // 访问服务器失败
			SystemComm.showHint(Rep_ybp.this, "连接服务器失败！");
		} else {
			if ("".equals(sResult)) { // 暂无数据
				SystemComm.showHint(Rep_ybp.this, "暂无数据！");
			} else {
				// Rows are collected in a local list, which replaces the mode's cache only after
				// the loop has finished.
				ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
				String[] oneRow = sResult.split("%%");
				for (int i = 0; i < oneRow.length; i++) {
					String[] row = oneRow[i].split("##");
					/** saleTotal1---------第一天销售总额
					 *  saleTotal2---------第二天销售总额
					 *  saleTotal3---------第三天销售总额
					 *  saleVip1-----------第一天会员销售总额
					 *  saleVip2-----------第二天会员销售总额
					 *  saleVip3-----------第三天会员销售总额
					 *  saleCash1----------现金销售额
					 *  saleCash2----------现金销售额
					 *  saleCash3----------现金销售额
					 *  grossTotal1--------毛利总额
					 *  grossTotal2--------毛利总额
					 *  grossTotal3--------毛利总额
					 *  billCount1---------客流量
					 *  billCount2---------客流量
					 *  billCount3---------客流量
					 * */
					Map<String, String> map = new HashMap<String, String>();
					map.put("saleTotal1", row[0]);
					map.put("saleTotal2", row[1]);
					map.put("saleTotal3", row[2]);
					map.put("saleVip1", row[3]);
					map.put("saleVip2", row[4]);
					map.put("saleVip3", row[5]);
					map.put("saleCash1", row[6]);
					map.put("saleCash2", row[7]);
					map.put("saleCash3", row[8]);
					map.put("grossTotal1", row[9]);
					map.put("grossTotal2", row[10]);
					map.put("grossTotal3", row[11]);
					map.put("billCount1", row[12]);
					map.put("billCount2", row[13]);
					map.put("billCount3", row[14]);
					listData.add(map);
				}
				// After this assignment the click listener treats the mode as loaded and redraws
				// from this list instead of fetching.
				switch (mode) {
				case RepSet.TimeMode_Day: // 天
					listDayData = listData;
					break;
				case RepSet.TimeMode_Week: // 周
					listWeekData = listData;
					break;
				case RepSet.TimeMode_Month: // 月
					listMonthData = listData;
					break;
				case RepSet.TimeMode_Year: // 年
					listYearData = listData;
					break;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the figures panel from row 0 of listCurData, so it needs a successful analyCurData
	 * first. saleTotal is rounded to two places with Locale.US, which gives a '.' decimal point
	 * that Float.valueOf can parse back; for example, "1234.567" becomes 1234.57 before the
	 * animation starts. The other money and rate values use the default locale for their two
	 * decimals. newVip, zzDays and the goods counts are shown as sent. lastDays always gets the
	 * "天前" suffix, while a lastTranDays of -1 shows blank text and any other value such as 3 shows
	 * "3天前".
	 */
	private void iniCurData() {
		// 销售额
		// 设置可变动的数字
		tvSaleTotal.withNumber(Float.valueOf(String.format(Locale.US, "%.2f", Double.parseDouble(listCurData.get(0).get("saleTotal")))));
		// 设置动画时长
		tvSaleTotal.setDuration(1500);
		// 开始动画
		tvSaleTotal.start();
		// 毛利
		tvSaleGross.setText("今日毛利 " + String.format("%.2f", Double.parseDouble(listCurData.get(0).get("saleGross"))));
		// 毛利率
		tvGrossRate.setText("今日毛利率 " + String.format("%.2f", Double.parseDouble(listCurData.get(0).get("saleGrossRate"))));
		// 会员销售额
		tvMerberSale.setText(String.format("%.2f", Double.parseDouble(listCurData.get(0).get("vipTotal"))));
		// 会员消费占比
		tvMerberSaleRate.setText(String.format("%.2f", Double.parseDouble(listCurData.get(0).get("vipRate"))));
		// 今日客流
		tvTodayCount.setText(String.format("%.2f", Double.parseDouble(listCurData.get(0).get("billCount"))));
		// 今日客流金额
		tvTodayCountTotal.setText(String.format("%.2f", Double.parseDouble(listCurData.get(0).get("billCountTotal"))));
		// 新增会员
		tvNewVip.setText(listCurData.get(0).get("newVip"));
		// 周转天数
		tvTurnOverDays.setText(listCurData.get(0).get("zzDays"));
		// 请货提示
		tvlastDays.setText(listCurData.get(0).get("lastDays") + "天前");
		// 配货提示
		tvLastTranDays.setText(Integer.valueOf(listCurData.get(0).get("lastTranDays")) == -1 ? "" : listCurData.get(0).get(
				"lastTranDays") + "天前");
		// 请货数量
		tvPleQty.setText("请货" + listCurData.get(0).get("pleQty") + "品");
		// 配货数量
		tvTranQty.setText("配送" + listCurData.get(0).get("tranQty") + "品");
	}

	/**
	 * Draws the grouped sales chart from row 0 of the selected mode's cache. It is called only for
	 * period modes, after that cache has been filled. In each of the three series the value
	 * suffixed 3 goes to x index 0 and suffix 1 goes to index 2, against the labels that
	 * RepSet.getXLables returns for the mode.
	 */
	private void iniSaleChart() {
		ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_Day: // 天
			listData = listDayData;
			break;
		case RepSet.TimeMode_Week: // 周
			listData = listWeekData;
			break;
		case RepSet.TimeMode_Month: // 月
			listData = listMonthData;
			break;
		case RepSet.TimeMode_Year: // 年
			listData = listYearData;
			break;
		}
		// 设置X轴标题
		ArrayList<String> xVals = RepSet.getXLables((int) rgTimeMode.getTag());
		// 设置所有销售额的数据
		ArrayList<BarEntry> ySaleTotal = new ArrayList<BarEntry>();
		// The values are reversed so that, for example, saleTotal3=100, saleTotal2=200 and
		// saleTotal1=300 draw from left to right as 100, 200, 300.
		float[] saletotals = new float[] { 0, 0, 0 };
		saletotals[0] = Float.valueOf(listData.get(0).get("saleTotal3"));
		saletotals[1] = Float.valueOf(listData.get(0).get("saleTotal2"));
		saletotals[2] = Float.valueOf(listData.get(0).get("saleTotal1"));
		for (int i = 0; i < 3; i++) {
			ySaleTotal.add(new BarEntry(saletotals[i], i));
		}
		// 设置会员销售额的数据
		ArrayList<BarEntry> yVipTotal = new ArrayList<BarEntry>();
		float[] viptotals = new float[] { 0, 0, 0 };
		viptotals[0] = Float.valueOf(listData.get(0).get("saleVip3"));
		viptotals[1] = Float.valueOf(listData.get(0).get("saleVip2"));
		viptotals[2] = Float.valueOf(listData.get(0).get("saleVip1"));
		for (int i = 0; i < 3; i++) {
			yVipTotal.add(new BarEntry(viptotals[i], i));
		}
		// 设置现金销售额的数据
		ArrayList<BarEntry> yCashTotal = new ArrayList<BarEntry>();
		float[] cashtotals = new float[] { 0, 0, 0 };
		cashtotals[0] = Float.valueOf(listData.get(0).get("saleCash3"));
		cashtotals[1] = Float.valueOf(listData.get(0).get("saleCash2"));
		cashtotals[2] = Float.valueOf(listData.get(0).get("saleCash1"));
		for (int i = 0; i < 3; i++) {
			yCashTotal.add(new BarEntry(cashtotals[i], i));
		}
		BarDataSet set1 = new BarDataSet(ySaleTotal, "所有销售额");
		set1.setColor(getResources().getColor(R.color.blue));
		BarDataSet set2 = new BarDataSet(yVipTotal, "会员销售额");
		set2.setColor(getResources().getColor(R.color.lightyellow));
		BarDataSet set3 = new BarDataSet(yCashTotal, "现金销售额");
		set3.setColor(getResources().getColor(R.color.red));
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		// The order in which data sets are added sets the order of the bars inside each group and
		// in the legend: member, then all, then cash.
		dataSets.add(set2);
		dataSets.add(set1);
		dataSets.add(set3);
		BarData data = new BarData(xVals, dataSets);
		data.setGroupSpace(30f);
		bcSale.setData(data);
		// 设置动画
		bcSale.animateY(2000);
		// 不设置标题
		bcSale.setDescription("");
		// 设置没有阴影
		bcSale.setDrawBarShadow(false);
		// 不显示纵向格子
		bcSale.setDrawVerticalGrid(false);
		// 设置背景颜色
		bcSale.setBackgroundColor(getResources().getColor(R.color.white));
		// 不设置背景
		bcSale.setDrawGridBackground(false);
		// 不按2次放大
		bcSale.setDoubleTapToZoomEnabled(false);
		// 不拖拽
		bcSale.setDragEnabled(false);
		// 显示上部数值
		bcSale.setDrawYValues(true);
		// 显示图例
		bcSale.setDrawLegend(true);
		// 设置文字的大小
		bcSale.setValueTextSize(8);
		// 重绘
		bcSale.invalidate();
		// 设置X轴文字
		XLabels xLabels = bcSale.getXLabels();
		// 设置文字位置在底部
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		// 显示中央
		xLabels.setCenterXLabelText(true);
		// 设置文字大小
		xLabels.setTextSize(13);
		xLabels.setSpaceBetweenLabels(0);
	}

	/**
	 * Follows the same pattern as iniSaleChart with a single series of customer counts, animated
	 * over 3000 ms instead of 2000.
	 */
	private void iniCountChart() {
		ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_Day: // 天
			listData = listDayData;
			break;
		case RepSet.TimeMode_Week: // 周
			listData = listWeekData;
			break;
		case RepSet.TimeMode_Month: // 月
			listData = listMonthData;
			break;
		case RepSet.TimeMode_Year: // 年
			listData = listYearData;
			break;
		}
		// 设置X轴标题
		ArrayList<String> xVals = RepSet.getXLables((int) rgTimeMode.getTag());
		// 设置客流量的数据
		ArrayList<BarEntry> yBillCount = new ArrayList<BarEntry>();
		// billCount3 goes to the leftmost bar and billCount1 to the rightmost; for example,
		// billCount1 "42" becomes 42f at x index 2.
		float[] billcounts = new float[] { 0, 0, 0 };
		billcounts[0] = Float.valueOf(listData.get(0).get("billCount3"));
		billcounts[1] = Float.valueOf(listData.get(0).get("billCount2"));
		billcounts[2] = Float.valueOf(listData.get(0).get("billCount1"));
		for (int i = 0; i < 3; i++) {
			yBillCount.add(new BarEntry(billcounts[i], i));
		}
		BarDataSet set1 = new BarDataSet(yBillCount, "客流量");
		set1.setColor(getResources().getColor(R.color.blue));
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		bcCount.setData(data);
		// 设置动画
		bcCount.animateY(3000);
		// 不设置标题
		bcCount.setDescription("");
		// 设置没有阴影
		bcCount.setDrawBarShadow(false);
		// 不显示纵向格子
		bcCount.setDrawVerticalGrid(false);
		// 设置背景颜色
		bcCount.setBackgroundColor(getResources().getColor(R.color.white));
		// 不设置背景
		bcCount.setDrawGridBackground(false);
		// 不按2次放大
		bcCount.setDoubleTapToZoomEnabled(false);
		// 不拖拽
		bcCount.setDragEnabled(false);
		// 显示上部数值
		bcCount.setDrawYValues(true);
		// 显示图例
		bcCount.setDrawLegend(true);
		// 设置文字的大小
		bcCount.setValueTextSize(8);
		// 重绘
		bcCount.invalidate();
		// 设置X轴文字
		XLabels xLabels = bcCount.getXLabels();
		// 设置文字位置在底部
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		// 显示中央
		xLabels.setCenterXLabelText(true);
		// 设置文字大小
		xLabels.setTextSize(13);
		xLabels.setSpaceBetweenLabels(0);
	}

	/**
	 * Follows the same pattern as iniCountChart with a single series of gross-profit totals taken
	 * from row 0 of the selected mode's cache.
	 */
	private void iniGrossChart() {
		ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		switch ((int) rgTimeMode.getTag()) {
		case RepSet.TimeMode_Day: // 天
			listData = listDayData;
			break;
		case RepSet.TimeMode_Week: // 周
			listData = listWeekData;
			break;
		case RepSet.TimeMode_Month: // 月
			listData = listMonthData;
			break;
		case RepSet.TimeMode_Year: // 年
			listData = listYearData;
			break;
		}
		// 设置X轴标题
		ArrayList<String> xVals = RepSet.getXLables((int) rgTimeMode.getTag());
		// 设置毛利额的数据
		ArrayList<BarEntry> yGrossTotal = new ArrayList<BarEntry>();
		// The same reversal applies: grossTotal3 is drawn at index 0 and grossTotal1 at index 2.
		float[] grosstotals = new float[] { 0, 0, 0 };
		grosstotals[0] = Float.valueOf(listData.get(0).get("grossTotal3"));
		grosstotals[1] = Float.valueOf(listData.get(0).get("grossTotal2"));
		grosstotals[2] = Float.valueOf(listData.get(0).get("grossTotal1"));
		for (int i = 0; i < 3; i++) {
			yGrossTotal.add(new BarEntry(grosstotals[i], i));
		}
		BarDataSet set1 = new BarDataSet(yGrossTotal, "毛利额");
		set1.setColor(getResources().getColor(R.color.blue));
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		bcGross.setData(data);
		// 设置动画
		bcGross.animateY(3000);
		// 不设置标题
		bcGross.setDescription("");
		// 设置没有阴影
		bcGross.setDrawBarShadow(false);
		// 不显示纵向格子
		bcGross.setDrawVerticalGrid(false);
		// 设置背景颜色
		bcGross.setBackgroundColor(getResources().getColor(R.color.white));
		// 不设置背景
		bcGross.setDrawGridBackground(false);
		// 不按2次放大
		bcGross.setDoubleTapToZoomEnabled(false);
		// 不拖拽
		bcGross.setDragEnabled(false);
		// 显示上部数值
		bcGross.setDrawYValues(true);
		// 显示图例
		bcGross.setDrawLegend(true);
		// 设置文字的大小
		bcGross.setValueTextSize(8);
		// 重绘
		bcGross.invalidate();
		// 设置X轴文字
		XLabels xLabels = bcGross.getXLabels();
		// 设置文字位置在底部
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		// 显示中央
		xLabels.setCenterXLabelText(true);
		// 设置文字大小
		xLabels.setTextSize(13);
		xLabels.setSpaceBetweenLabels(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DimConst.SEL_COMPANY_VALUES:
			// Only an ID_OK reply from the shop picker changes anything. The TCompanyInfo under
			// "Company" becomes the selected shop in tvChgShop's tag, which getData reads.
			if (resultCode == DimConst.ID_OK) {
				TCompanyInfo co = null;
				co = (TCompanyInfo) data.getSerializableExtra("Company");
				tvChgShop.setTag(co);
				tvChgShop.setText(co.getName());
				// 切换企业后，数据清空
				listCurData.clear();
				// Every cache belongs to the old company, so all five are emptied. The click
				// listener then fetches each mode again on its next selection instead of showing
				// the old company's figures, and only the currently selected mode is fetched right
				// away.
				listDayData.clear();
				listWeekData.clear();
				listMonthData.clear();
				listYearData.clear();
				// 重新从Server取数据
				srYBP.post(new Runnable() {
					@Override
					public void run() {
						srYBP.setRefreshing(true);
						getData();
					}
				});
			}
			break;
		}
	}

}
