/*
 * Shows a full-screen report filter where the user sets a begin date, an end date and optionally
 * one client, then hands them back to the calling activity. onCreate must look up the views first,
 * because the sizing, caption, listener and default-value steps all use the fields it fills.
 * Search text becomes a LIKE query over the clients table. DB.openSQL turns each row into a
 * TClientInfo, the rows fill lvList, and a tapped row is kept as tvClient's tag. Apply returns
 * that tag and both date strings with DimConst.ID_OK, while reset and the initial defaults come
 * from RepSet.getRepDate.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lantebex.data.TClientInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表高级查询界面
 * @description 
 * ----------------------------<br>
 * 触屏事件：onTouchEvent<br>
 * 设置界面：iniResource<br>
 * 设置默认值：setDefaultValue<br>
 * 填充列表：fillList<br>
 * ----------------------------<br>
 */

public class RepCondition extends Activity {
	/**
	 * layout is the popup's root, and its click listener keeps touches inside it from reaching
	 * onTouchEvent.
	 */
	private LinearLayout layout,llBeginTime,llEndTime,llSearch;
	/**
	 * tvClient's text shows the chosen client's name and its tag holds the TClientInfo itself; a
	 * null tag means no client is chosen.
	 */
	private TextView tvBegintime,tvBegintimeLable,tvEndtime,tvEndtimeLable,tvQry,tvClient, tvReset,tvOK;
	private EditText edtSearch;
	private Button btnClear;
	/**
	 * Holds the latest search results and is only given a new adapter when a search finds rows.
	 */
	private ListView lvList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_repconditionpop_dialog);
		iniResource();
		iniUI();
		setCaption();
		setClick();
		setDefaultValue();
	}
	
	/**
	 * 取得界面元素
	 */
	private void iniResource(){
		layout = (LinearLayout)findViewById(R.id.llRepConditionPop_layout);
		
		//开始日期
		llBeginTime = (LinearLayout)layout.findViewById(R.id.llRepCon_begintime);
		// Both date rows reuse the same tvLabel and tvValue ids, so each lookup goes through its
		// row container; an activity-wide findViewById would return the first match for both rows.
		tvBegintimeLable = (TextView)llBeginTime.findViewById(R.id.tvLabel);
		tvBegintime = (TextView)llBeginTime.findViewById(R.id.tvValue);
		
		//结束日期
		llEndTime = (LinearLayout)layout.findViewById(R.id.llRepCon_endtime);
		tvEndtimeLable = (TextView)llEndTime.findViewById(R.id.tvLabel);
		tvEndtime = (TextView)llEndTime.findViewById(R.id.tvValue);
		
		//搜索条件
		llSearch = (LinearLayout)layout.findViewById(R.id.LLSearch);
		edtSearch = (EditText)llSearch.findViewById(R.id.edtSearch_Search);
		tvQry = (TextView)llSearch.findViewById(R.id.tvSearch_Qry);
		btnClear = (Button)llSearch.findViewById(R.id.btnSearch_Clear);
		
		//客户列表
		lvList = (ListView)findViewById(R.id.lvRepCon_List);
		
		//客户选择框
		tvClient = (TextView)findViewById(R.id.tvRepCon_client);
		
		//控制按钮
		tvReset = (TextView)findViewById(R.id.tvRepCon_reset);//恢复
		tvOK = (TextView)findViewById(R.id.tvRepCon_ok);//应用
	}
	
	/**
	 * 调整界面尺寸
	 */
	private void iniUI(){
		/*
		 * 定义对话框要显示的宽度
		 */
		Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
		// The window attributes are read, changed and written back, and the new width and height
		// only take effect once setAttributes is called.
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		p.height = d.getHeight();   //高度设置为屏幕
		p.width = d.getWidth();    //宽度设置为屏幕
		getWindow().setAttributes(p);     //设置生效
	}
	
	/**
	 * 设置文本
	 */
	private void setCaption(){
		tvBegintimeLable.setText("开始时间");
		tvEndtimeLable.setText("结束时间");
		// The four terms in the hint match the four columns fillList searches: name, PinYin, Code
		// and contact_personal.
		edtSearch.setHint("名字/拼音/编码/联系人");
	}
	
	/**
	 * 设置点击事件
	 */
	private void setClick(){
		// An empty listener makes the layout clickable, so taps inside it are consumed here and
		// only touches outside it fall through to onTouchEvent, which closes the screen.
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		tvQry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank text does nothing, which leaves the previous results in the list.
				if (!"".equals(edtSearch.getText().toString())) {
					fillList(edtSearch.getText().toString());
				}
			}
		});
		// 监听搜索键事件
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. The keyboard is hidden even when
				// the box is empty, and in that case false is returned so the default action
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
					if (!"".equals(edtSearch.getText().toString())) {
						fillList(edtSearch.getText().toString());
						return true;
					}
				}
				return false;
			}
		});
		
		// 搜索框变化事件
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the button's space in the layout while the box
				// is empty.
				if (null != edtSearch.getText().toString()
						&& !edtSearch.getText().toString().equals("")) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 清除搜索框文字
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this button again.
				edtSearch.setText("");
			}
		});
		
		//开始日历
		llBeginTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMonPicker(tvBegintime);
			}
		});
		
		//结束日历
		llEndTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMonPicker(tvEndtime);
			}
		});
		
		//恢复
		tvReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the current-month range and drops the client, so a following apply
				// sends a null Client extra.
				tvBegintime.setText(RepSet.getRepDate()[0]);
				tvEndtime.setText(RepSet.getRepDate()[1]);
				tvClient.setTag(null);
				tvClient.setText("");
			}
		});
		
		//应用
		tvOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// The tag may be null when no client was chosen or after reset; the cast passes
				// null through, so the Client extra can be missing a value.
				result.putExtra("Client", (TClientInfo)tvClient.getTag());
				result.putExtra("BeginTime", tvBegintime.getText().toString());
				result.putExtra("EndTime", tvEndtime.getText().toString());
				// The result code is DimConst.ID_OK, not Activity.RESULT_OK, so the caller has to
				// compare against that value.
				setResult(DimConst.ID_OK, result);
				finish();
			}
		});
	}
	
	/**
	 * 设置默认值
	 */
	private void setDefaultValue(){
		//当前月份
		tvBegintime.setText(RepSet.getRepDate()[0]);
		tvEndtime.setText(RepSet.getRepDate()[1]);
	}
	
	/**
	 * 填充列表
	 * @param conditionString 查询字符
	 */
	private void fillList(String conditionString){
		// The same pattern fills all four %s slots, so a row matches when any of name, PinYin,
		// Code or contact_personal contains the text. Only rows whose deleted and Isdir are both 0
		// are listed.
		String sSQL = "SELECT [client_id], [class_id], [parent_id], [Isdir], [child_number], [child_count], [code],\r\n" + 
					"\t[name], [alias], [region_id], [phone_number], [address], [zipcode],\r\n" + 
					"\t[contact_personal], [tax_number], [acount_number], [credit_total], [pinyin],\r\n" + 
					"\t[sklimit], [artotal], [artotal_ini], [aptotal], [aptotal_ini], [pre_artotal],\r\n" + 
					"\t[pre_artotal_ini], [pre_aptotal], [pre_aptotal_ini], [comment], [csflag],\r\n" + 
					"\t[deleted], [IncRate], [licence_no], [e_id], [InputmanID], [InputDate],\r\n" + 
					"\t[ModifymanID], [ModifyDatetime], [TaxRegistration], [OrganizationCode],\r\n" + 
					"\t[FaxNo], [CType_ID], [billfix], [IndexNo], [ModifyDate], [YYZZDate],\r\n" + 
					"\t[ZZJGDMZDate], [XKZDate], [GSPZZDate], [GMPZZDate], [WTSDate],\r\n" + 
					"\t[ZBXYDate], [GXHTDate], [pricetype], [FirstCheck], [SendAddress], [ConIDCard]\r\n" + 
					"\tFROM [clients] c \r\n" + 
					"where (c.deleted=0 and c.Isdir=0) \r\n" + 
					"and ((c.name like '%s') or (c.PinYin like '%s') \r\n" + 
					"or (c.Code like '%s') or (c.contact_personal like '%s'))";
					
		// 转义单引号，防止破坏SQL语句
		conditionString = conditionString.replace("'", "''");
		sSQL = String.format(sSQL, "%" + conditionString + "%", "%" + conditionString + "%",
				"%" + conditionString + "%", "%" + conditionString + "%");

		// Declared final so the cursor callback and the item-click listener can both use it; the
		// emptiness check after openSQL reads whatever the callback has added.
		final List<Map<String, Object>> cList = new ArrayList<Map<String, Object>>();
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			
			@Override
			public void action(Cursor c) {
				if (c != null && c.getCount() != 0) {
					while (c.moveToNext()) {
						TClientInfo client = new TClientInfo();
						// Rows that getInfoFromCursor rejects are skipped. Each kept row maps
						// name, contact and phone for display, plus the TClientInfo under Client
						// for selection.
						if (client.getInfoFromCursor(c)) {
							Map<String, Object> tmpMap = new HashMap<String, Object>();
							tmpMap.put("name", client.getName());
							tmpMap.put("contact_personal", client.getContact_personal());
							tmpMap.put("phone_number",client.getPhone_number());
							tmpMap.put("Client", client);
							cList.add(tmpMap);
						}
					}
				}
			}
		});
		
		if (!cList.isEmpty()) {
			// The keys name, contact_personal and phone_number pair in order with the three
			// TextView ids.
			SimpleAdapter sAdapter = new SimpleAdapter(this, cList,
					R.layout.adapter_select_client_list, new String[] { "name",
							"contact_personal", "phone_number"}, new int[] {
							R.id.tvAdapter_c_name, R.id.tvAdapter_c_contact,
							R.id.tvAdapter_c_phone});
			lvList.setAdapter(sAdapter);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the row position, which indexes cList directly because the adapter
					// was built from that same list.
					if (cList.get(arg2) != null) {
						TClientInfo client = (TClientInfo) cList
								.get(arg2).get(
										"Client");
						tvClient.setTag(client);
						tvClient.setText(client.getName());
					}
				}
			});
		} else {
			// When nothing matches, the adapter and click listener from the previous search stay
			// in place, so the old rows remain selectable.
			SystemComm.showHint(RepCondition.this, "未找到指定记录!");
		}
	}
	

	/**
	 * 显示日期选择框
	 * 
	 * @param tvDate 显示所选日期的文本框
	 */
	public void showMonPicker(final TextView tvDate) {
		// The dialog always opens on today's date, not on the date already shown in tvDate.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog_Ex(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. Month and day are padded to two
						// digits, so month index 2 and day 5 give -03-05; RepSet.getRepDate does
						// not pad, so defaults and picked dates can differ in width.
						tvDate.setText(year
								+ "-"
								+ (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1))
										: (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
										: dayOfMonth));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	/**
	 * 
	 * @description 日期对话框
	 * ----------------------------<br>
	 * onStop：<br>
	 * ----------------------------<br>
	 */
	public class DatePickerDialog_Ex extends DatePickerDialog {

		/**
		 * A non-static inner class, so each instance holds the activity. It changes
		 * DatePickerDialog only by leaving onStop empty.
		 */
		public DatePickerDialog_Ex(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
			// 不调用父类的onStop
		}
	}
	
	/*********************************************************************
	 * 										触屏事件
	 *********************************************************************
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the screen without setResult, so the caller gets
		// the default canceled result with no data.
		finish();
		return true;
	}
}
