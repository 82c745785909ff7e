/*
 * Shows a per-day sales report for one company over a chosen date range. onCreate binds the views,
 * then sets captions, fills in the default company and dates, and runs a first query; the query
 * button runs it again. getData builds a stored-procedure call from the two date texts and the
 * company tagged on the shop view, runs it on a background thread, and passes the raw string to
 * mHandler on the main thread. fillList parses that string into saledayList and two running
 * totals, which SaleDayAdapter and the summary views then display.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SaleDay extends Activity {
	private LinearLayout llTitle,llBeginTime,llEndTime,llSelShop;
	private TextView tvTitle,tvRight,tvBegintimeLable,tvEndtimeLable,tvTotal,tvGross,tvChgShop;
	private TextView tvBegintime,tvEndtime;
	private ImageView ivRight;
	private ListView lvSaleDay;
	private SaleDayAdapter adapter;
	private WaitingDialog wd;
	/**
	 * Starts empty, so the list shows no rows before the first result arrives. fillList replaces
	 * the whole list, and the adapter reads this field on every call, so notifyDataSetChanged
	 * picks up the new list.
	 */
	private ArrayList<Map<String, String>> saledayList=new ArrayList<Map<String,String>>();
	/**
	 * Caches a row's six TextViews in the row view's tag, so a recycled row does not repeat
	 * findViewById.
	 */
	protected class ViewHolder{
		TextView tvDate,tvQty,tvTotal,tvGross,tvBillCount,tvVipTotal;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_saleday);
		
		iniResource();
		reFreshForm();
	}

	private void iniResource(){
		llTitle=(LinearLayout) findViewById(R.id.LLTitle);
		tvTitle=(TextView) llTitle.findViewById(R.id.tvTitle);
		tvRight=(TextView) llTitle.findViewById(R.id.tvTopRight);
		ivRight=(ImageView) llTitle.findViewById(R.id.ivTopRight);
		llSelShop=(LinearLayout) findViewById(R.id.LLSelShop);
		tvChgShop=(TextView) llSelShop.findViewById(R.id.tvSelShop_ShopName);
		
		llBeginTime=(LinearLayout) findViewById(R.id.llSaleDay_begintime);
		tvBegintimeLable=(TextView) llBeginTime.findViewById(R.id.tvLabel);
		tvBegintime=(TextView) llBeginTime.findViewById(R.id.tvValue);
		
		llEndTime=(LinearLayout) findViewById(R.id.llSaleDay_endtime);
		tvEndtimeLable=(TextView) llEndTime.findViewById(R.id.tvLabel);
		tvEndtime=(TextView) llEndTime.findViewById(R.id.tvValue);
		
		tvTotal=(TextView) findViewById(R.id.tvSaleDay_Total);
		tvGross=(TextView) findViewById(R.id.tvSaleDay_Gross);
		lvSaleDay=(ListView) findViewById(R.id.lvSaleDay_list);
	}
	
	/**
	 * The adapter is attached before setDefaultValue starts the first query, and the click
	 * handlers are wired last.
	 */
	private void reFreshForm(){
		iniListView();
		setCaption();
		setDefaultValue();
		setClick();
	}
	
	private void iniListView(){//初始化日列表
		adapter=new SaleDayAdapter(this);
		lvSaleDay.setAdapter(adapter);
	}
	
	private void setCaption(){
		tvTitle.setText("销售报表");
		//给textview设置焦点
		tvTitle.setFocusable(true);  
		tvTitle.setFocusableInTouchMode(true);  
		tvTitle.requestFocus();  
		tvTitle.requestFocusFromTouch(); 
		ivRight.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("查询");
		
		tvBegintimeLable.setText("开始时间");
		tvEndtimeLable.setText("结束时间");
	}
	
	private void setDefaultValue(){
		// The company object is kept as the view's tag next to its name. getData reads the company
		// id from this tag, and onActivityResult replaces the text and the tag together.
		tvChgShop.setText(DimConst.LoginCompany.getName());
		tvChgShop.setTag(DimConst.LoginCompany);
		tvBegintime.setText(RepSet.getRepDate()[0]);
		tvEndtime.setText(RepSet.getRepDate()[1]);
		getData();
	}	
	
	private void setClick(){
		llBeginTime.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMonPicker(tvBegintime);
			}
		});
		llEndTime.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMonPicker(tvEndtime);
			}
		});
		
		tvRight.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		llSelShop.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop picker opens only when the logged-in company's id is 2. Otherwise the
				// tap does nothing and the login company stays selected.
				if(DimConst.LoginCompany.getCompany_id()==2){
					Intent intent=new Intent(SaleDay.this,SelShop.class);
					startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
				}
			}
		});
	}
	
	/**
	 * The dialog always opens at today's date, whatever the text currently shows. DatePicker
	 * months are zero-based, so month 8 and day 7 are written as "-09-07", padded to two digits.
	 */
	public void showMonPicker(final TextView tvDate) {
		Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog_Ex(this, new DatePickerDialog.OnDateSetListener() {           
               @Override
               public void onDateSet(DatePicker view, int year,
                    int month, int dayOfMonth) {
            	   tvDate.setText(year+"-"+
            		(month+1<10?"0"+(month+1):(month+1))+"-"+(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth)  );
            	   }              
              }           
        , c.get(Calendar.YEAR),           
        c.get(Calendar.MONTH),           
        c.get(Calendar.DAY_OF_MONTH));           
        datePickerDialog.show(); 
   
    }
	
	/**
	 * Overrides onStop with an empty body, which skips whatever the base dialog does when it
	 * stops. The chosen date reaches the TextView only through the listener passed in.
	 */
	public class DatePickerDialog_Ex extends DatePickerDialog{

		public DatePickerDialog_Ex(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		    
		protected void onStop(){}
	}
	
    /**
     * Each call opens a new WaitingDialog, which fillList dismisses once the result arrives. Both
     * dates are sent with " 00:00:00" appended, and the hour range is fixed at 0 to 24.
     */
    private void getData(){	
    	wd=new WaitingDialog(this, "正在获取数据");
		wd.show();
		// Arguments are positional, so their order must match the procedure's parameter list, as
		// the inline comments label it. The company id comes from tvChgShop's tag, not from its
		// text.
		String sSql="exec Rp_SaleReport_R "
				+ "3,"
				+ "'"+tvBegintime.getText().toString()+" 00:00:00',"
				+ "'"+tvEndtime.getText().toString() +" 00:00:00',"
				+ "0,24,"//hourbegin(int),hourend(int)
				
				+ "'','','',"//FactoryCode(varchar(6)),Brand_id(int),Class1_id(int)
				+ "'','','',"//class2_id(int),class3_sn(int),class4_sn(int)
				
				+ "'32,33,34,35,40,71,72,73,74',"//PayCodeList(varchar(50))
				+ "2,"//typecount(int)
				+ "2,"//numbertype(int)
				+ ""+((TCompanyInfo) tvChgShop.getTag()).getCompany_id()+","// Company_id,(int)
				+ "0 ";//min(int)
		
		// The server call runs off the main thread. Its string result travels under the Bundle key
		// "result" to mHandler, which does all view updates.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sResult=SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sSql);
				Message msg=new Message();
        		Bundle b=new Bundle();
        		b.putString("result", sResult);
        		msg.setData(b);
        		mHandler.sendMessage(msg);
			}
		}).start();
		
    }
    
    /**
     * Created without a Looper during activity construction, so it is bound to the main thread,
     * and fillList runs there.
     */
    private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			fillList((String) msg.getData().get("result"));
		}
	};
	
	/**
	 * analyData must run first because it resets and fills AllTotal and AllGross. On an error or
	 * an empty result, the list is empty, both totals show "0.00", and the waiting dialog is still
	 * dismissed.
	 */
	private void fillList(String sResult){
		saledayList=analyData(sResult);
		tvTotal.setText(String.format("%.2f", AllTotal));
		tvGross.setText(String.format("%.2f", AllGross));
		adapter.notifyDataSetChanged();
		wd.dismiss();
	}
	/**
	 * Running sums of the total and gross columns. They are reset to zero at the start of every
	 * parse.
	 */
	private Double AllTotal,AllGross;
	/**
	 * The literal "ERROR" and the empty string each produce a hint and an empty list. Otherwise
	 * rows are split on "%%" and fields on "##", and only fields 0, 5, 6, 8, 10 and 19 are kept.
	 * Each row therefore needs at least 20 fields, with numbers at 6 and 8. For example, two rows
	 * with totals 100.5 and 49.5 give AllTotal 150.0, shown as "150.00".
	 */
	private ArrayList<Map<String, String>> analyData(String sResult){
		ArrayList<Map<String, String>> curlist=new ArrayList<Map<String,String>>();
		AllTotal=0.00;
		AllGross=0.00;
		if("ERROR".equals(sResult)){
			SystemComm.showHint(SaleDay.this, "连接服务器失败！");
		}else if("".equals(sResult)){
			SystemComm.showHint(SaleDay.this, "暂无数据！");
		}else{
			String[] oneRow=sResult.split( "%%");
			for(int i=0;i<oneRow.length;i++){
				String[] row=oneRow[i].split("##");
				Map<String, String> map=new HashMap<String, String>();
				map.put("billdate", row[0]);
				map.put("quantity", row[5]);
				map.put("total", row[6]);
				map.put("gross", row[8]);
				map.put("billcount", row[10]);
				map.put("viptotal", row[19]);
				curlist.add(map);
				AllTotal+=Double.valueOf(row[6]);
				AllGross+=Double.valueOf(row[8]);
			}
		}
		return curlist;
	}

    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode,
   			 Intent data)
   	{
   		// Only a SEL_COMPANY_VALUES result with ID_OK changes anything. The new company replaces
   		// the text and tag, but no query runs until the query button is tapped.
   		super.onActivityResult(requestCode, resultCode, data);
   		 switch (requestCode) {
			case DimConst.SEL_COMPANY_VALUES:
				if(resultCode==DimConst.ID_OK){
					TCompanyInfo co=(TCompanyInfo) data.getSerializableExtra("Company");
					tvChgShop.setTag(co);
					tvChgShop.setText(co.getName());
				}
				break;
		default:
			break;
   		 }

   	}
	
	/**
	 * Reads saledayList from the enclosing activity, so it always shows whatever list fillList
	 * stored last.
	 */
	protected class SaleDayAdapter extends BaseAdapter{//销售报表日列表
		private LayoutInflater inflater;
		public SaleDayAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return saledayList.size();
		}

		@Override
		public Object getItem(int position) {
			return saledayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.adapter_rep_saleday_list, null);
				holder=new ViewHolder();
				holder.tvDate=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDay_Date);
				holder.tvQty=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDate_Qty);
				holder.tvTotal=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDay_Total);
				holder.tvGross=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDay_Gross);
				holder.tvBillCount=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDay_BillCount);
				holder.tvVipTotal=(TextView) convertView.findViewById(R.id.tvAdapter_SaleDay_VIPTotal);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}	
			Map<String, String> map=saledayList.get(position);
			// Only the first 10 characters of billdate are shown, so this needs a value at least
			// that long.
			holder.tvDate.setText(map.get("billdate").substring(0, 10));
			holder.tvQty.setText("数量:"+String.format("%.2f", Double.valueOf(map.get("quantity"))));
			holder.tvTotal.setText("金额:"+String.format("%.2f", Double.valueOf(map.get("total"))));
			holder.tvGross.setText("毛利:"+String.format("%.2f", Double.valueOf(map.get("gross"))));
			// Unlike the other fields, the bill count is not formatted, so "12" is displayed as
			// "12.0".
			holder.tvBillCount.setText("客单数:"+Double.valueOf(map.get("billcount")));
			holder.tvVipTotal.setText("会员销售额:"+String.format("%.2f", Double.valueOf(map.get("viptotal"))));
			return convertView;
		}
		
	}
}
