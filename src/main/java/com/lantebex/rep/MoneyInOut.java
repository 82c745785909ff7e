/*
 * Shows a receivables or payables report as a list with swipe-to-refresh; the "MoneyType" extra
 * chooses which one. onCreate binds the views, reads the type, sets the caption and click
 * handlers, and then posts a first load. getData builds one of two SQL texts on a worker thread,
 * fills its placeholders from the date range, the client class and the selected shop, and sends
 * the server's reply string to mHandler. mHandler stops the spinner and passes the string to
 * fillList, which uses analyData to split it into rows, build the list maps and sum the footer
 * totals. The shop picker and the filter screen report back through onActivityResult, which
 * updates the shared fields and reloads.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lantebex.data.TClientInfo;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 应收、应付账款
 */
public class MoneyInOut extends Activity {

	private LinearLayout llTitle,llSelShop;
	private TextView tvTitle,tvRight,tvShopName,tvAdd,tvAll;
	private ImageView ivRight;
	private ListView lvList;
	private SwipeRefreshLayout srMoneyIn;
	
	/**
	 * Holds the view id passed as "MoneyType". Every branch compares it with R.id.rlHome_MoneyIn,
	 * so any other value selects the payables variant.
	 */
	private int Type;
	/**
	 * Start from RepSet.getRepDate and are replaced by the filter screen's result. They fill the
	 * BeginDate and EndDate placeholders in the SQL.
	 */
	private String begintime="",endtime="";
	/**
	 * When null, the CClassId placeholder becomes "%%", which LIKE matches against any class id,
	 * so no client filter applies.
	 */
	private TClientInfo client=null;
	/**
	 * analyData resets and sums these, and fillList reads them. They stay null until the first
	 * reply parses successfully.
	 */
	private Double AllLeftTotal,AllRightTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_moneyinout);
		// getIntentVlaue must run before reFreshForm, because setCaption and getData both read
		// Type.
		iniResource();
		getIntentVlaue();
		reFreshForm();
	}
	
	private void iniResource(){
		this.llTitle=(LinearLayout) findViewById(R.id.LLTitle);
		this.tvTitle=(TextView) llTitle.findViewById(R.id.tvTitle);
		this.tvRight= (TextView) llTitle.findViewById(R.id.tvTopRight);
		this.ivRight=(ImageView) llTitle.findViewById(R.id.ivTopRight);
		this.llSelShop=(LinearLayout) findViewById(R.id.LLSelShop);
		this.tvShopName=(TextView) llSelShop.findViewById(R.id.tvSelShop_ShopName);
		this.tvAdd=(TextView) findViewById(R.id.tvMoneyInOut_add);
		this.tvAll=(TextView) findViewById(R.id.tvMoneyInOut_all);
		this.srMoneyIn=(SwipeRefreshLayout) findViewById(R.id.srMoneyInOut);
		this.lvList=(ListView) findViewById(R.id.lvMoneyInOut_list);
	}
	
	private void getIntentVlaue(){
		// With no extra, the default equals the receivables id, so the screen shows receivables.
		Type=this.getIntent().getIntExtra("MoneyType", R.id.rlHome_MoneyIn);
	}
	
	private void reFreshForm(){
		this.setCaption();
		this.setClcik();
		this.setDefaultValue();
		this.iniSwipeFresh();
	}
	
	private void setCaption(){
		this.tvTitle.setText(Type==R.id.rlHome_MoneyIn?"应收账款":"应付账款");
		this.tvTitle.setFocusable(true);
		this.tvTitle.setFocusableInTouchMode(true);
		this.tvTitle.requestFocus();
		this.tvTitle.requestFocusFromTouch();
		this.ivRight.setVisibility(View.GONE);
		this.tvRight.setVisibility(View.VISIBLE);
		this.tvRight.setText("筛选");
	}
	
	private void setClcik(){
		this.llSelShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The shop picker opens only when the login company's id is 2. Otherwise a tap
				// does nothing.
				if(DimConst.LoginCompany.getCompany_id()==2){
					Intent intent=new Intent(MoneyInOut.this,SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});
		
		this.tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 4 is matched by case 4 in onActivityResult.
				startActivityForResult(new Intent(MoneyInOut.this, RepCondition.class), 4);
			}
		});
	}
	
	private void setDefaultValue(){
		this.begintime=RepSet.getRepDate()[0];
		this.endtime=RepSet.getRepDate()[1];
		this.tvShopName.setText(DimConst.LoginCompany.getName());
		// The tag is the source of the YID placeholder: getData casts it back to TCompanyInfo. The
		// tag must therefore be set before the posted load runs.
		this.tvShopName.setTag(DimConst.LoginCompany);
		// Posting runs the spinner and the first load after onCreate returns, once the layout is
		// attached, instead of during view setup.
		this.srMoneyIn.post(new Runnable() {
			@Override
			public void run() {
				srMoneyIn.setRefreshing(true);
				getData();
			}
		});
	}
	
	private void iniSwipeFresh(){
		this.srMoneyIn.setSize(SwipeRefreshLayout.LARGE);
		this.srMoneyIn.setProgressBackgroundColorSchemeResource(R.color.white);
		this.srMoneyIn.setColorSchemeResources(R.color.blue,R.color.red, R.color.lightyellow, R.color.darkgreen);
		// A pull gesture already shows the spinner, so onRefresh only needs to start the load.
		this.srMoneyIn.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case DimConst.SEL_COMPANY_VALUES:							// 选择商铺
				if(resultCode==DimConst.ID_OK){
					// Replacing the tag makes every later getData use this company's id as YID.
					TCompanyInfo co=(TCompanyInfo) data.getSerializableExtra("Company");
					this.tvShopName.setTag(co);
					this.tvShopName.setText(co.getName());
					this.srMoneyIn.post(new Runnable() {
						@Override
						public void run() {
							srMoneyIn.setRefreshing(true);
							getData();
						}
					});
				}
				break;
			
			case 4:							// 选择条件
				if(resultCode==DimConst.ID_OK){
					// A null Client here turns the class filter back into the match-all "%%".
					client=(TClientInfo) data.getSerializableExtra("Client");
					begintime=data.getStringExtra("BeginTime");
					endtime=data.getStringExtra("EndTime");
					this.srMoneyIn.post(new Runnable() {
						@Override
						public void run() {
							srMoneyIn.setRefreshing(true);
							getData();
						}
					});
				}
				break;
		}
	}
	
	/**
	 * This Handler is created during field setup on the main thread, so handleMessage runs on the
	 * UI thread, where the spinner and list may be touched.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			srMoneyIn.setRefreshing(false);
			fillList(msg.getData().getString("data"));
		};
	};
	
	private void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// target and replace are static arrays in RepSet, paired by index for
				// RepSet.ReplaceSQLCondition. Because they are static, concurrent loads would
				// share them.
				RepSet.target=new String[]{"BeginDate","EndDate","CClassId","YID"};
				// For example, a client class id of "000001" gives CClassId "%000001%". The YID
				// value comes from the company stored as the shop view's tag.
				RepSet.replace=new String[]{begintime,endtime,"%"+(client==null?"":client.getClass_id())+"%",String.valueOf(((TCompanyInfo) tvShopName.getTag()).getCompany_id())};
				
				// Both texts first rebuild the temp table #NowArap with balances per class, then
				// report per client. The per-client report covers the earlier amount, the amounts
				// added and reduced since BeginDate, the closing total and the amount over credit.
				// It includes only leaf classes (child_number=0) with a non-zero closing total,
				// ordered by that total descending. The two texts differ only in their a_id codes
				// and inner branch. analyData reads the columns by position, so reordering the
				// select list breaks its indexes.
				String sCon=Type==R.id.rlHome_MoneyIn?
					"if object_id('tempdb..#NowArap') is not null\r\n" +
					" drop table #NowArap\r\n"+
		 
					" select c.class_id,\r\n" +
					" isnull(sum(case when a_id=9 then cur_total end),0)artotal_now,\r\n" +
					" isnull(sum(case when a_id=15 then cur_total end),0)aptotal_now,\r\n" +
					" isnull(sum(case when a_id=10 then cur_total end),0)pre_aptotal_now,\r\n" +
					" isnull(sum(case when a_id=16 then cur_total end),0)pre_artotal_now\r\n" +
					" into #NowArap\r\n" +
					" from accountbalance ab\r\n" +
					" Inner join clients c on ab.c_id=c.client_id\r\n" +
					" where a_id in (9,10,15,16)\r\n" +
						" and dbo.CheckUseAuthorize('Client', 2, c.client_id)=1\r\n" +
						" and c_id<>0 and  ab.y_id=YID\r\n" +
					" Group by c.class_id\r\n" +
						 
						 
					" SELECT c.c_id, c.class_id,c.c_code,c.c_name, c.contact_personal,\r\n" +
					" isnull(v.After_arapTotal-v.cur_arapTotal,0) as ini_arapTotal,\r\n" +
					" isnull(v.After_prearapTotal-v.cur_prearapTotal,0) as ini_prearapTotal,\r\n" +
					" isnull(v.add_arapTotal,0) as add_arapTotal,isnull(v.add_prearapTotal,0) as add_prearapTotal,\r\n" +
					" isnull(v.sub_arapTotal,0) as sub_arapTotal,isnull(v.sub_prearapTotal,0) as sub_prearapTotal,\r\n" +
					" isnull(v.After_arapTotal,0) as arapTotal,\r\n" +
					" isnull(v.After_prearapTotal,0) as prearapTotal,\r\n" +
					" case when isnull(c.credit_total,0)<>0 and isnull(c.credit_total,0)<isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)\r\n" +
					" then isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)-isnull(c.credit_total,0)  else 0 end as overcredit_total\r\n" +
					"  FROM vw_Rp_Clients c\r\n" +
					"  LEFT JOIN (\r\n" +
					"  SELECT c.Class_id,\r\n" +
					"  isnull(avg(case when 'Client'='Client' then (case when 0=0 then c.ar_now else c.ap_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=9 then d.total else 0 end),0) as after_arapTotal,\r\n" +
					"  isnull(avg(case when 'Client'='Client' then (case when 0=0 then c.PreAr_now else c.PreAp_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=16 then d.total else 0 end),0) as after_prearapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 and d.total>0 then d.total else 0 end) as add_arapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 and d.total>0 then d.total else 0 end) as add_prearapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 and d.total<0 then -d.total else 0 end) as sub_arapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 and d.total<0 then -d.total else 0 end) as sub_prearapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=9 then d.total else 0 end) as cur_arapTotal,\r\n" +
					"  sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=16 then d.total else 0 end) as cur_prearapTotal\r\n" +
					"  FROM ("+
					"   select C.*,isnull(Ini.artotal_now,0)ar_now,isnull(Ini.aptotal_now,0)ap_now,\r\n" +
					"  isnull(Ini.pre_artotal_now,0)PreAr_now, isnull(Ini.pre_aptotal_now,0)PreAp_now\r\n" +
					"  from clients c left join #NowArap ini on ini.class_id=c.class_id"+
					")c\r\n" +
					"  left join (select * from dbo.accountdetail where a_id in(9,16) and  y_id=YID) d on d.c_id=c.client_id\r\n" +
					"  left join (select * from dbo.billidx where y_id=YID and billstate=0 and billdate>='BeginDate 12:00:00:000AM') i ON i.billid = d.billid\r\n" +
					"  left join employees e on i.e_id=e.emp_id\r\n" +
					"  left join employees u on i.u_id=u.emp_id\r\n" +
					"  left join department dep on i.d_id=dep.dep_id\r\n" +
					"  where  1=1  and c.Class_id like 'CClassId' Group by c.Class_id) v on v.class_id=c.class_id\r\n" +
					"  where c.class_id like 'CClassId' and c.child_number=0  and isnull(v.After_arapTotal,0)<>0 \r\n" +
					"  order by arapTotal desc  \r\n" +
					"  if object_id('tempdb..#NowArap') is not null\r\n" +
					"  drop table #NowArap"
				:
					"if object_id('tempdb..#NowArap') is not null\r\n" +
					"  drop table #NowArap\r\n"+
		 
					" select c.class_id,\r\n" +
					" isnull(sum(case when a_id=9 then cur_total end),0)artotal_now,\r\n" +
					" isnull(sum(case when a_id=15 then cur_total end),0)aptotal_now,\r\n" +
					" isnull(sum(case when a_id=10 then cur_total end),0)pre_aptotal_now,\r\n" +
					" isnull(sum(case when a_id=16 then cur_total end),0)pre_artotal_now\r\n" +
					" into #NowArap\r\n" +
					" from accountbalance ab\r\n" +
					" Inner join clients c on ab.c_id=c.client_id\r\n" +
					" where a_id in (9,10,15,16)\r\n" +
						" and dbo.CheckUseAuthorize('Client', 2, c.client_id)=1 and c_id<>0 and  ab.y_id=YID \r\n" +
					" Group by c.class_id\r\n" +
						
					" SELECT c.c_id, c.class_id,c.c_code,c.c_name,c.contact_personal,\r\n" +
					" isnull(v.After_arapTotal-v.cur_arapTotal,0) as ini_arapTotal,isnull(v.After_prearapTotal-v.cur_prearapTotal,0) as ini_prearapTotal,\r\n" +
					" isnull(v.add_arapTotal,0) as add_arapTotal,isnull(v.add_prearapTotal,0) as add_prearapTotal,\r\n" +
					" isnull(v.sub_arapTotal,0) as sub_arapTotal,isnull(v.sub_prearapTotal,0) as sub_prearapTotal,\r\n" +
					" isnull(v.After_arapTotal,0) as arapTotal,\r\n" +
					" isnull(v.After_prearapTotal,0) as prearapTotal,\r\n" +
					" case when isnull(c.credit_total,0)<>0 and isnull(c.credit_total,0)<isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)\r\n" +
					" then isnull(v.After_arapTotal,0)-isnull(v.After_prearapTotal,0)-isnull(c.credit_total,0)  else 0 end as overcredit_total\r\n" +
					" FROM vw_Rp_Clients c\r\n" +
					" LEFT JOIN (SELECT c.Class_id,\r\n" +
					" isnull(avg(case when 'Client'='Client' then (case when 1=0 then c.ar_now else c.ap_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=15 then d.total else 0 end),0) as after_arapTotal,\r\n" +
					" isnull(avg(case when 'Client'='Client' then (case when 1=0 then c.PreAr_now else c.PreAp_now end) else 0 end)-sum(case when i.billdate>'EndDate 12:00:00:000AM' and d.a_id=10 then d.total else 0 end),0) as after_prearapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 and d.total>0 then d.total else 0 end) as add_arapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 and d.total>0 then d.total else 0 end) as add_prearapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 and d.total<0 then -d.total else 0 end) as sub_arapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 and d.total<0 then -d.total else 0 end) as sub_prearapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=15 then d.total else 0 end) as cur_arapTotal,\r\n" +
					" sum(case when i.billdate>='BeginDate 12:00:00:000AM' and d.a_id=10 then d.total else 0 end) as cur_prearapTotal\r\n" +
					" FROM (select C.*,isnull(Ini.artotal_now,0)ar_now,isnull(Ini.aptotal_now,0)ap_now,\r\n" +
					" isnull(Ini.pre_artotal_now,0)PreAr_now, isnull(Ini.pre_aptotal_now,0)PreAp_now\r\n" +
					" from clients c left join #NowArap ini on ini.class_id=c.class_id )c\r\n" +
					" left join (select * from dbo.accountdetail where a_id in(15,10) and y_id=YID) d on d.c_id=c.client_id\r\n" +
					" left join (select * from dbo.billidx where y_id=YID and billstate=0 and billdate>='BeginDate 12:00:00:000AM') i ON i.billid = d.billid\r\n" +
					" left join employees e on i.e_id=e.emp_id\r\n" +
					" left join employees u on i.u_id=u.emp_id\r\n" +
					" left join department dep on i.d_id=dep.dep_id where  1=1 \r\n" +
					" and c.Class_id like 'CClassId' Group by c.Class_id) v on v.class_id=c.class_id\r\n" +
					" where c.class_id like 'CClassId' and c.child_number=0  and isnull(v.After_arapTotal,0)<>0 \r\n" +
					" order by arapTotal desc \r\n" +
					" if object_id('tempdb..#NowArap') is not null\r\n" +
					" drop table #NowArap";
				// The network call runs on this worker thread. Its reply, including "ERROR" or an
				// empty string, is passed on unchanged for analyData to interpret.
				String sResult=SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr,RepSet.ReplaceSQLCondition(sCon,RepSet.target,RepSet.replace));
				Message msg=new Message();
				// The Bundle key "data" must match the key mHandler reads.
				Bundle bundle=new Bundle();
				bundle.putString("data", sResult);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void fillList(String sResult){
		ArrayList<Map<String, String>> list=analyData(sResult);
		SimpleAdapter adapter;
		// list is null only for an "ERROR" or empty reply. The adapter is then cleared so old rows
		// disappear, while the footer totals keep their previous text.
		if(list!=null){
			// Keys map to view ids by position: name to name, ini to code, overcredit to factory,
			// add to qty, sub to price, and total to total.
			adapter=new SimpleAdapter(this,list, R.layout.adapter_replist,
				new String[]{"name","ini","overcredit","add","sub","total"},			
				new int[]{R.id.name, R.id.code,R.id.factory,R.id.qty,R.id.price,R.id.total});
			this.lvList.setAdapter(adapter);
			// The left footer shows the sum of the added amounts and the right footer the sum of
			// the closing totals. For example, 1234.5 is shown as "1234.50".
			this.tvAdd.setText(String.format("%.2f",AllLeftTotal));
			this.tvAll.setText(String.format("%.2f",AllRightTotal));
		}else{
			adapter=null;
			this.lvList.setAdapter(adapter);
		}
	}
	
	private ArrayList<Map<String, String>> analyData(String sResult){
		ArrayList<Map<String, String>> list = null;
		// Both checks compare with the literal first, so a null reply falls through to the split
		// branch rather than to either hint.
		if("ERROR".equals(sResult)){
			SystemComm.showHint(this, "连接服务器失败！");
		}else if("".equals(sResult)){
			SystemComm.showHint(this, "暂无数据！");
		}else{
			list=new ArrayList<Map<String, String>>();
			// Rows are separated by "%%" and fields by "##". Field indexes follow the SQL column
			// order: 3 is c_name, 4 is contact_personal, 5 is the earlier amount, 7 is the amount
			// added, 9 is the amount reduced, 11 is arapTotal and 13 is overcredit_total.
			String[] oneRow=sResult.split("%%");
			// The totals reset on every parse, so each reload shows fresh sums instead of adding
			// to the previous ones.
			AllLeftTotal=0.0;
			AllRightTotal=0.0;
			for(int i=0;i<oneRow.length;i++){
				String[] row= oneRow[i].split("##");
				
				Map<String,String> map=new HashMap<String,String>();
				// For example, name "A" with contact "B" displays as "A(B)".
				map.put("name", row[3]+"("+row[4]+")");
				map.put("ini", Type==R.id.rlHome_MoneyIn?"此前应收  "+row[5]:"此前应付" +row[5]);
				map.put("overcredit", "信誉额度  "+row[13]);
				
				map.put("add", "本期增加  "+row[7]);
				map.put("sub", "本期减少  "+row[9]);
				
				map.put("total", "当前累计  "+row[11]);
				
				list.add(map);
				
				// Double.valueOf parses the raw field text, and a non-numeric field throws here.
				// For example, rows with 100 and 50 in field 11 give an AllRightTotal of 150.
				AllRightTotal+=Double.valueOf(row[11]);
				AllLeftTotal+=Double.valueOf(row[7]);
			}
		}
		return list;
	}
	
}
