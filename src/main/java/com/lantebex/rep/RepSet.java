/*
 * Keeps static settings shared by the report screens: integer codes for time-range modes (0 to 9)
 * and value-type modes (10 to 13), captions for the last three days, weeks, months and years, and
 * two SQL Server batch templates. rp_MoneyIn and rp_MoneyOut have the same shape, but they select
 * different a_id values and pick ar_now or ap_now through their 0=0 and 1=0 cases. Each batch
 * drops, fills, reads and drops again the temp table #NowArap. The templates carry the literal
 * tokens YID, BeginDate, EndDate and CClassId as plain text, which ReplaceSQLCondition can swap
 * for real values. getXLables maps a time mode to captions, and getRepDate gives the default range
 * that RepCondition shows on start and on reset.
 */
package com.lantebex.rep;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 报表静态资源
 * 
 * @description
 *              ----------------------------<br>
 *              类别定义 <br>
 *              ----------------------------<br>
 */

public class RepSet {
	/** 时间模式：当前时间 */
	protected static final int TimeMode_CurTime = 0;
	/** 时间模式：今日 */
	protected static final int TimeMode_Day = 1;
	/** 时间模式：本周 */
	protected static final int TimeMode_Week = 2;
	/** 时间模式：本月 */
	protected static final int TimeMode_Month = 3;
	/** 时间模式：本年 */
	protected static final int TimeMode_Year = 4;
	/** 时间模式：昨日 */
	protected static final int TimeMode_YesterDay = 5;
	/** 时间模式：最近7日 */
	protected static final int TimeMode_Last7Day = 6;
	/** 时间模式：最近15日 */
	protected static final int TimeMode_Last15Day = 7;
	/** 时间模式：最近30日 */
	protected static final int TimeMode_Last30Day = 8;
	/** 时间模式：最近90日 */
	protected static final int TimeMode_Last90Day = 9;

	/** 类型模式：总额 */
	protected static final int TypeMode_Total = 10;
	/** 类型模式：毛利 */
	protected static final int TypeMode_Gross = 11;
	/** 类型模式：库存 */
	protected static final int TypeMode_Stock = 12;
	/** 类型模式：票据张数 */
	protected static final int TypeMode_BillCount = 13;
	
	/** 应收款变动帐扫描结果 */
	public static final String rp_MoneyIn = "if object_id('tempdb..#NowArap') is not null" + "\r\n"
			+ " drop table #NowArap" + "\r\n"
			+ " select c.class_id," + "\r\n"
			+ " isnull(sum(case when a_id=9 then cur_total end),0)artotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=15 then cur_total end),0)aptotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=10 then cur_total end),0)pre_aptotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=16 then cur_total end),0)pre_artotal_now" + "\r\n"
			+ " into #NowArap" + "\r\n"
			+ " from accountbalance ab" + "\r\n"
			+ " Inner join clients c on ab.c_id=c.client_id" + "\r\n"
			+ " where a_id in (9,10,15,16)" + "\r\n"
			+ " and dbo.CheckUseAuthorize('Client', 2, c.client_id)=1" + "\r\n"
			+ " and c_id<>0 and  ab.y_id=YID" + "\r\n"
			+ " Group by c.class_id" + "\r\n"
			+ " " + "\r\n"
			+ " SELECT c.c_id, c.class_id,c.c_code,c.c_name, c.contact_personal," + "\r\n"
			+ " isnull(v.After_arapTotal-v.cur_arapTotal,0) as ini_arapTotal," + "\r\n"
			+ " isnull(v.After_prearapTotal-v.cur_prearapTotal,0) as ini_prearapTotal," + "\r\n"
			+ " isnull(v.add_arapTotal,0) as add_arapTotal,isnull(v.add_prearapTotal,0) as add_prearapTotal," + "\r\n"
			+ " isnull(v.sub_arapTotal,0) as sub_arapTotal,isnull(v.sub_prearapTotal,0) as sub_prearapTotal," + "\r\n"
			+ " isnull(v.After_arapTotal,0) as arapTotal," + "\r\n"
			+ " isnull(v.After_prearapTotal,0) as prearapTotal," + "\r\n"
			+ " case when isnull(c.credit_total,0)<>0 and isnull(c.credit_total,0)<isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)" + "\r\n"
			+ " then isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)-isnull(c.credit_total,0)  else 0 end as overcredit_total" + "\r\n"
			+ "  FROM vw_Rp_Clients c" + "\r\n"
			+ "  LEFT JOIN (" + "\r\n"
			+ "  SELECT c.Class_id," + "\r\n"
			+ "  isnull(avg(case when 'Client'='Client' then (case when 0=0 then c.ar_now else c.ap_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=9 then d.total else 0 end),0) as after_arapTotal," + "\r\n"
			+ "  isnull(avg(case when 'Client'='Client' then (case when 0=0 then c.PreAr_now else c.PreAp_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=16 then d.total else 0 end),0) as after_prearapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 and d.total>0 then d.total else 0 end) as add_arapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 and d.total>0 then d.total else 0 end) as add_prearapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 and d.total<0 then -d.total else 0 end) as sub_arapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 and d.total<0 then -d.total else 0 end) as sub_prearapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 then d.total else 0 end) as cur_arapTotal," + "\r\n"
			+ "  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 then d.total else 0 end) as cur_prearapTotal" + "\r\n"
			+ "  FROM (   select C.*,isnull(Ini.artotal_now,0)ar_now,isnull(Ini.aptotal_now,0)ap_now," + "\r\n"
			+ "  isnull(Ini.pre_artotal_now,0)PreAr_now, isnull(Ini.pre_aptotal_now,0)PreAp_now" + "\r\n"
			+ "  from clients c left join #NowArap ini on ini.class_id=c.class_id)c" + "\r\n"
			+ "  left join (select * from dbo.accountdetail where a_id in(9,16) and  y_id=YID) d on d.c_id=c.client_id" + "\r\n"
			+ "  left join (select * from dbo.billidx where y_id=YID and billstate=0 and billdate>='BeginDate 12:00:00:000AM') i ON i.billid = d.billid" + "\r\n"
			+ "  left join employees e on i.e_id=e.emp_id" + "\r\n"
			+ "  left join employees u on i.u_id=u.emp_id" + "\r\n"
			+ "  left join department dep on i.d_id=dep.dep_id" + "\r\n"
			+ "  where  1=1  and c.Class_id like 'CClassId' Group by c.Class_id) v on v.class_id=c.class_id" + "\r\n"
			+ "  where c.class_id like 'CClassId' and c.child_number=0  and isnull(v.After_arapTotal,0)<>0 " + "\r\n"
			+ "  order by arapTotal desc  " + "\r\n"
			+ "  if object_id('tempdb..#NowArap') is not null" + "\r\n"
			+ "  drop table #NowArap";

	/** 应付款变动帐扫描结果 */
	public static final String rp_MoneyOut = "if object_id('tempdb..#NowArap') is not null" + "\r\n"
			+ "  drop table #NowArap" + "\r\n"
			+ " select c.class_id," + "\r\n"
			+ " isnull(sum(case when a_id=9 then cur_total end),0)artotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=15 then cur_total end),0)aptotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=10 then cur_total end),0)pre_aptotal_now," + "\r\n"
			+ " isnull(sum(case when a_id=16 then cur_total end),0)pre_artotal_now" + "\r\n"
			+ " into #NowArap" + "\r\n"
			+ " from accountbalance ab" + "\r\n"
			+ " Inner join clients c on ab.c_id=c.client_id" + "\r\n"
			+ " where a_id in (9,10,15,16)" + "\r\n"
			+ " and dbo.CheckUseAuthorize('Client', 2, c.client_id)=1 and c_id<>0 and  ab.y_id=YID " + "\r\n"
			+ " Group by c.class_id" + "\r\n"
			+ " SELECT c.c_id, c.class_id,c.c_code,c.c_name,c.contact_personal," + "\r\n"
			+ " isnull(v.After_arapTotal-v.cur_arapTotal,0) as ini_arapTotal,isnull(v.After_prearapTotal-v.cur_prearapTotal,0) as ini_prearapTotal," + "\r\n"
			+ " isnull(v.add_arapTotal,0) as add_arapTotal,isnull(v.add_prearapTotal,0) as add_prearapTotal," + "\r\n"
			+ " isnull(v.sub_arapTotal,0) as sub_arapTotal,isnull(v.sub_prearapTotal,0) as sub_prearapTotal," + "\r\n"
			+ " isnull(v.After_arapTotal,0) as arapTotal," + "\r\n"
			+ " isnull(v.After_prearapTotal,0) as prearapTotal," + "\r\n"
			+ " case when isnull(c.credit_total,0)<>0 and isnull(c.credit_total,0)<isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)" + "\r\n"
			+ " then isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)-isnull(c.credit_total,0)  else 0 end as overcredit_total" + "\r\n"
			+ " FROM vw_Rp_Clients c" + "\r\n"
			+ " LEFT JOIN (SELECT c.Class_id," + "\r\n"
			+ " isnull(avg(case when 'Client'='Client' then (case when 1=0 then c.ar_now else c.ap_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=15 then d.total else 0 end),0) as after_arapTotal," + "\r\n"
			+ " isnull(avg(case when 'Client'='Client' then (case when 1=0 then c.PreAr_now else c.PreAp_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=10 then d.total else 0 end),0) as after_prearapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 and d.total>0 then d.total else 0 end) as add_arapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 and d.total>0 then d.total else 0 end) as add_prearapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 and d.total<0 then -d.total else 0 end) as sub_arapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 and d.total<0 then -d.total else 0 end) as sub_prearapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 then d.total else 0 end) as cur_arapTotal," + "\r\n"
			+ " sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 then d.total else 0 end) as cur_prearapTotal" + "\r\n"
			+ " FROM (select C.*,isnull(Ini.artotal_now,0)ar_now,isnull(Ini.aptotal_now,0)ap_now," + "\r\n"
			+ " isnull(Ini.pre_artotal_now,0)PreAr_now, isnull(Ini.pre_aptotal_now,0)PreAp_now" + "\r\n"
			+ " from clients c left join #NowArap ini on ini.class_id=c.class_id )c" + "\r\n"
			+ " left join (select * from dbo.accountdetail where a_id in(15,10) and y_id=YID) d on d.c_id=c.client_id" + "\r\n"
			+ " left join (select * from dbo.billidx where y_id=YID and billstate=0 and billdate>='BeginDate 12:00:00:000AM') i ON i.billid = d.billid" + "\r\n"
			+ " left join employees e on i.e_id=e.emp_id" + "\r\n"
			+ " left join employees u on i.u_id=u.emp_id" + "\r\n"
			+ " left join department dep on i.d_id=dep.dep_id where  1=1 " + "\r\n"
			+ " and c.Class_id like 'CClassId' Group by c.Class_id) v on v.class_id=c.class_id" + "\r\n"
			+ " where c.class_id like 'CClassId' and c.child_number=0  and isnull(v.After_arapTotal,0)<>0 " + "\r\n"
			+ " order by arapTotal desc " + "\r\n"
			+ " if object_id('tempdb..#NowArap') is not null" + "\r\n"
			+ " drop table #NowArap";

	/**
	 * 替换关键字样
	 */
	protected static String[] target = null, replace = null;

	/** 日文字说明 */
	protected static String[] RepXLables_Day = { "前天", "昨天", "今日" };
	/** 周文字说明 */
	protected static String[] RepXLables_Week = { "上上周", "上周", "本周" };
	/** 本月文字说明 */
	protected static String[] RepXLables_Month = { "上上月", "上月", "本月" };
	/** 本年文字说明 */
	protected static String[] RepXLables_Year = { "前年", "去年", "今年" };

	/**
	 * 当前指定时间段文字
	 */
	protected static ArrayList<String> getXLables(int TimeMode) {
		// Builds a new list on every call, so callers can change it without altering the shared
		// caption arrays.
		ArrayList<String> results = new ArrayList<String>();
		// The blank defaults never survive, because every branch of the switch, including default,
		// reassigns ss.
		String[] ss = { "", "", "" };
		switch (TimeMode) {
		case TimeMode_Month:
			ss = RepXLables_Month;
			break;
		case TimeMode_Week:
			ss = RepXLables_Week;
			break;
		case TimeMode_Year:
			ss = RepXLables_Year;
			break;
		// Every mode other than month, week and year falls back to the day captions. This covers
		// CurTime, Day, YesterDay, the LastNDay modes, the type-mode codes and any unknown value.
		default:
			ss = RepXLables_Day;
			break;
		}

		// Captions are added oldest first. For TimeMode_Week the list is 上上周, 上周, 本周, so index 2
		// is always the current period and index 0 the earliest.
		results.add(ss[0]);
		results.add(ss[1]);
		results.add(ss[2]);

		return results;
	}
	
	/**
	 * 获取初始时间
	 * @return 包含起始日期
	 * String[0]:起始时间
	 * String[1]:结束时间
	 */
	protected static String[] getRepDate(){
		// Element 0 is the first day of the current month and element 1 is today. Both are read
		// from one Calendar instance, so they always agree on year and month.
		String[] dates = new String[2];
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so month index 2 is written as 3. The month is not
		// zero-padded, while the day is the literal 01.
		dates[0] = new StringBuilder(String.valueOf(c.get(Calendar.YEAR)))
				.append("-")
				.append(String.valueOf(Integer.valueOf(c.get(Calendar.MONTH)) + 1)).append(
				"-").append("01").toString();
		// Calendar.DATE is the day of the month written without padding, so day 9 ends the string
		// in -9. On the first of the month, both elements name the same day but differ in form, 01
		// against 1.
		dates[1] = new StringBuilder(String.valueOf(c.get(Calendar.YEAR)))
				.append("-")
				.append(String.valueOf(Integer.valueOf(c.get(Calendar.MONTH)) + 1)).append(
				"-").append(c.get(Calendar.DATE)).toString();
		
		return dates;
	}

	/**
	 * SQL命令检索替换
	 * 
	 * @param sql
	 *            源SQL
	 * @param target
	 *            检索
	 * @param replace
	 *            替换
	 * @return 替换后SQL
	 */
	protected static String ReplaceSQLCondition(String sql, String[] target,
			String[] replace) {
		// The parameters shadow the static target and replace fields, so those fields are not read
		// here. replace must have at least as many entries as target, or the loop throws
		// ArrayIndexOutOfBoundsException; a null array throws NullPointerException.
		for (int i = 0; i < target.length; i++) {
			// String.replace swaps every occurrence, working through the arrays in order, so a
			// later target is also matched inside text an earlier replacement inserted. With
			// target {YID} and replace {3}, each ab.y_id=YID becomes ab.y_id=3.
			sql = sql.replace(target[i], replace[i]);
		}
		// Returns a new string and leaves the source template, such as rp_MoneyIn, unchanged, so
		// it can be reused with other values.
		return sql;
	}

}
