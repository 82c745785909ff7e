/*
 * Edits a goods-request bill (bill type 70). Rows come from the product picker, from a camera scan
 * looked up in the local ProductInfo table, or from a "Product" extra at launch; each passes
 * through AddProPleGood and comes back as detail rows held by the inner ProAdapter. saveBill
 * copies the header fields into bt, then either writes the bill and its rows to the local SQLite
 * tables as a draft, or posts them to the shop server over a socket.
 * ProAdapter.notifyDataSetChanged recomputes the totals, and fillBillObject parses the quantity
 * total back from its label, so rows must change through the adapter for a save to carry the right
 * quantity. A successful post advances the bill sequence and resets the form.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TBillDetailInfo;
import com.lantebex.data.TBillTitleInfo;
import com.lantebex.data.TClientInfo;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelDraft;
import com.lantebex.sel.SelPro;
import com.lantebex.swipemenulistview.SwipeMenu;
import com.lantebex.swipemenulistview.SwipeMenuCreator;
import com.lantebex.swipemenulistview.SwipeMenuItem;
import com.lantebex.swipemenulistview.SwipeMenuListView;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanverio.hdnewboss.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class PleGood extends Activity{

	private LinearLayout llTitle = null; //标题
	private TextView tvTitle = null;
	private ImageView ivRight = null,ivLeft =null;
	private LinearLayout llTop = null;   //顶部信息(单号、日期等)
	private LinearLayout  llBillSN = null,llBillDate = null,llClient = null,
				llStorage = null,llYFMoney = null,llDiscount = null,llSFMoney = null,llBillMark = null;
	private EditText edtBillMark = null;
	private TextView tvBillSN = null,tvBillDate = null,tvClient = null,tvAllPrice = null,tvAllPriceLable = null;
	private TextView tvAllQty =null;
	private TextView tvEmpty = null;
	private LinearLayout llPull = null;
	private ImageView ivPull = null;
	private SwipeMenuListView lvList = null;
	private LinearLayout llSelPro = null; //选择商品
	private LinearLayout llScan = null;  //条码扫描
	private LinearLayout llDraft = null; //草稿
	
	private ProAdapter adapter = null;
	/**
	 * Header of the bill being edited. fillBillObject overwrites it just before each save and
	 * clearOldValues replaces it. Loading a draft swaps in the draft's header, and that draft's
	 * bill number then shows on screen.
	 */
	private TBillTitleInfo bt=new TBillTitleInfo();
	/**
	 * Views are bound before reFreshForm uses them. getIntentValue runs last, so the client tag is
	 * already set when a launch-time product opens the row editor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basebill);
		iniResource();
		reFreshForm();
		getIntentValue();
	}

	/**
	 * When the activity is started with a "Product" extra, the row editor opens at once for a new
	 * detail row. The same three-way setup appears in onActivityResult for the picker and scanner
	 * results.
	 */
	private void getIntentValue(){
		TProductInfo p = (TProductInfo)this.getIntent().getSerializableExtra("Product");  
		if(p!=null){
			TBillDetailInfo bd = new TBillDetailInfo();
		
			Intent intent = new Intent(this,AddProPleGood.class);
			intent.putExtra("BillDetail",bd);
			// Falls back to an empty client if the tag is null. setDefaultValues sets the tag
			// before this runs.
			intent.putExtra("Client",tvClient.getTag()==null?new TClientInfo():((TClientInfo)tvClient.getTag()));
			if(bd.getProductInfo().getProduct_ID()>0){
				intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
				this.startActivityForResult(intent,DimConst.ADDPRO_EDIT);	
			}else{
				bd.setProductinfo(p);
				intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
				this.startActivityForResult(intent,DimConst.ADDPRO_NEW);				
			}
			
		}
	}
	
	private void iniResource(){
		llTitle = (LinearLayout)findViewById(R.id.LLTitle);
		tvTitle = (TextView)llTitle.findViewById(R.id.tvTitle);
		ivRight = (ImageView)llTitle.findViewById(R.id.ivTopRight);
		ivLeft = (ImageView)llTitle.findViewById(R.id.ivTopLeft);
		llTop = (LinearLayout)findViewById(R.id.llBaseBill_Top);
		llBillSN = (LinearLayout)findViewById(R.id.llBaseBill_billSN);
		tvBillSN = (TextView)llBillSN.findViewById(R.id.tvBaseBill_billSN);
		llBillDate = (LinearLayout)findViewById(R.id.llBaseBill_billdate);
		tvBillDate = (TextView)llBillDate.findViewById(R.id.tvBaseBill_billdate);
		llClient = (LinearLayout)findViewById(R.id.llBaseBill_billClient);
		tvClient = (TextView)llClient.findViewById(R.id.tvBaseBill_billClient);
		llStorage = (LinearLayout)findViewById(R.id.llBaseBill_billStorage);
		llYFMoney = (LinearLayout)findViewById(R.id.llBaseBill_billYFMoney);
		llDiscount = (LinearLayout)findViewById(R.id.llBaseBill_billDiscount);
		llSFMoney = (LinearLayout)findViewById(R.id.llBaseBill_billSFMoney);
		llBillMark = (LinearLayout)findViewById(R.id.llBaseBill_billMark);
		edtBillMark = (EditText)llBillMark.findViewById(R.id.edtBaseBill_billMark);
		tvAllQty = (TextView)findViewById(R.id.tvBaseBill_allqty);
		tvAllPrice = (TextView)findViewById(R.id.tvBaseBill_allprice);
		tvAllPriceLable = (TextView)findViewById(R.id.tvBaseBill_allpricelable);
		tvEmpty = (TextView)findViewById(R.id.tvBaseBill_empty);
		llPull = (LinearLayout)findViewById(R.id.llBaseBill_Pull);
		ivPull = (ImageView)llPull.findViewById(R.id.ivBaseBill_pull);
		lvList = (SwipeMenuListView)findViewById(R.id.lvBaseBill_list);
		llSelPro = (LinearLayout)findViewById(R.id.llBaseBill_selpro);
		llScan = (LinearLayout)findViewById(R.id.llBaseBill_scan);
		llDraft = (LinearLayout)findViewById(R.id.llBaseBill_draft);
	}
	
	/**
	 * The order matters: iniListView calls notifyDataSetChanged, whose CaleTotal replaces the
	 * "合计数量:0" text written by setCaption with a plain number such as "0.0". fillBillObject later
	 * parses that number.
	 */
	private void reFreshForm(){
		setCaption();
		setVisible();
		setDefaultValues();
		setClick();
		iniListView();
	}
	
	private void setCaption(){
		tvTitle.setText("请货单");
		// Requesting focus on the title keeps the initial focus on the title rather than on the
		// remark field.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		ivRight.setImageResource(R.drawable.img_ok);
		ivLeft.setImageResource(R.drawable.img_delete);
		
		tvAllQty.setText("合计数量:0");
		tvAllPrice.setText("合计金额:0");
	}
	
	/**
	 * Only the quantity total stays visible. The client, storage and money rows and the price
	 * total are hidden, though CaleTotal still fills the price text.
	 */
	private void setVisible(){
		llClient.setVisibility(View.GONE);
		llStorage.setVisibility(View.GONE);
		llYFMoney.setVisibility(View.GONE);
		llDiscount.setVisibility(View.GONE);
		llSFMoney.setVisibility(View.GONE);
		tvAllPrice.setVisibility(View.INVISIBLE);
		tvAllPriceLable.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Runs at startup and again from NewBill after a successful post. The date field takes the
	 * first ten characters of the current date-time string, the date part that showMonPicker also
	 * writes.
	 */
	private void setDefaultValues(){
		tvBillSN.setText(getAndSetBillNumber());
		tvBillDate.setText(SystemComm.getCurDateTimeString().substring(0,10));
		TCompanyInfo co = new TCompanyInfo();
		// The tag is an empty client when the login company record does not load.
		TClientInfo client = new TClientInfo();
		if( co.iniWithID(DimConst.LoginCompany.getCompany_id())){
			client.iniWithID(co.getCid());
		}
		tvClient.setTag(client);
		edtBillMark.setText("");
	}

	/**
	 * Each row gets two swipe buttons. The index passed to onMenuItemClick follows the order they
	 * are added: 0 edits the row and 1 deletes it.
	 */
	private void iniListView(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem editItem = new SwipeMenuItem(PleGood.this);
				editItem.setBackground(R.drawable.bg_gray);
				editItem.setWidth(SystemComm.Dp2Px(PleGood.this, 60));
				editItem.setIcon(R.drawable.img_modify);
				menu.addMenuItem(editItem);
				SwipeMenuItem deleteItem = new SwipeMenuItem(PleGood.this);
				deleteItem.setBackground(R.drawable.bg_yellow);
				deleteItem.setWidth(SystemComm.Dp2Px(PleGood.this, 60));
				deleteItem.setIcon(R.drawable.img_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		
		lvList.setMenuCreator(creator);
		lvList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch(index){
				case 0: //修改
					Intent intent = new Intent(PleGood.this,AddProPleGood.class);
					// The edited row object carries its rowIndex, which the ADDPRO_EDIT result
					// uses to find the row to replace.
					intent.putExtra("BillDetail",adapter.getbdInfos().get(position));
					intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
					intent.putExtra("Client",(TClientInfo)tvClient.getTag());
					PleGood.this.startActivityForResult(intent, DimConst.ADDPRO_EDIT);		
					break;
				case 1:
					if(SystemComm.OkCancelDlg(PleGood.this, "提示", "是否删除该行?") == DimConst.ID_OK){
						// Removing through the list and then calling the adapter's
						// notifyDataSetChanged also recomputes the totals.
						adapter.getbdInfos().remove(position);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		});	
		
		adapter = new ProAdapter(this);	
		lvList.setAdapter(adapter);
		lvList.setEmptyView(tvEmpty);
		adapter.notifyDataSetChanged();
	}
	private void setClick(){

		llBillDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonPicker(tvBillDate);
			}
		});
		
		llSelPro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PleGood.this.startActivityForResult(new Intent(PleGood.this,SelPro.class), DimConst.SEL_PRODUCT_VALUES);
			}
		});
		
		llScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			        Intent intent = new Intent(PleGood.this, CaptureActivity.class);
			        startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);	
			}
		});
		
		ivRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posting needs the shop server address. Drafts do not check it, because they are
				// written only to the local database.
				if("".equals(DimConst.PubMDAdr)){
					SystemComm.showHint(PleGood.this, "请先设置当前登陆门店服务器地址");
					return;
				}
				
				if(saveBill(false)){
					SystemComm.showHint(PleGood.this, "保存单据成功!");
				}
			}
		});
		
		llDraft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Menu choices by index: 0 saves a draft, 1 opens the draft picker and 2 deletes
				// every type-70 draft after a confirmation. Any other result does nothing.
				int iResult=SystemComm.showComboBox(PleGood.this,
						new String[]{"保存草稿","调取草稿","清空草稿"}, "草稿操作");
				switch(iResult)
				{
				case 0:
					if(PleGood.this.saveBill(true))
					{
						SystemComm.showHint(PleGood.this, "保存草稿成功!");
					}
					break;
				case 1:
					loadBillFromCache();
					break;
				case 2:
					if(SystemComm.OkCancelDlg(PleGood.this,
							"系统提示","即将清空草稿数据,是否继续?")==DimConst.ID_OK){
						SQLiteDatabase db=DB.openDatabase();
						if(db!=null){
							clearDraft(db);
							db.close();
						}
					}
					break;
				}
			}

		});
		
		ivLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SystemComm.OkCancelDlg(PleGood.this, "提示", "是否清空所有行?")==DimConst.ID_OK)
				{
					// Clears only the rows; the header fields and bill number stay as they are.
					adapter.getbdInfos().clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		llPull.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the header panel and flips the arrow over 800 ms: 0 to 180 degrees when
				// hiding, 180 back to 0 when showing.
				if(llTop.getVisibility()==View.VISIBLE){
					llTop.setVisibility(View.GONE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(ivPull, "rotationX", 0,180);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(800);
					animator.start();	
				}else if(llTop.getVisibility()==View.GONE){
					llTop.setVisibility(View.VISIBLE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(ivPull, "rotationX", 180,0);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(800);
					animator.start();
				}
			}
		});
	}
	
	private void loadBillFromCache(){
		Intent intent = new Intent(this,SelDraft.class);
		// Type 70 asks the draft picker for drafts of this bill type, the same type fillBillObject
		// and clearDraft use.
		intent.putExtra("VchType",  70);
		startActivityForResult(intent,DimConst.SEL_DRAFT_VALUES);
	}
	
	/**
	 * Builds "DQ-" plus the phone number and the date with its dashes removed, then "-" and the
	 * next sequence number (iCurBillSN + 1) passed through fillString with "0" and width 6. It
	 * only reads iCurBillSN; saveBill advances it after a successful post, so drafts and failed
	 * posts keep the same number.
	 */
	private String getAndSetBillNumber(){
		String billnumberLeftString="DQ";
		String billnumberMidString=DimConst.PhoneNum+
				SystemComm.getCurDateTimeString().substring(0,10).replace("-","");

		String billnumberRightString=SystemComm.fillString(String.valueOf(DimConst.iCurBillSN+1), "0", 0, 6);
		return billnumberLeftString+"-"+billnumberMidString+"-"+billnumberRightString;
	}
	
	/**
	 * Opens on today's date. DatePicker months are 0-based, so a month argument of 2 with day 5
	 * writes year-03-05, zero-padded to match the format setDefaultValues uses.
	 */
	public void showMonPicker(final TextView tvDate){
	    Calendar c = Calendar.getInstance();  
		new DatePickerDialog_Ex(this,  
		        new DatePickerDialog.OnDateSetListener() {  
		  
		            @Override  
		            public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) {  
		            	tvDate.setText(new StringBuilder().append(year).append("-")
	                            .append((month + 1)<10?("0"+(month + 1)):(month + 1)).append("-")
	                            .append((dayOfMonth)<10?("0"+(dayOfMonth)):(dayOfMonth)));
		            }  
		        }  
		          
		        ,c.get(Calendar.YEAR) // 传入年份  
		        ,c.get(Calendar.MONTH) // 传入月份  
		        ,c.get(Calendar.DAY_OF_MONTH) // 传入天数  
		        ).show();  
		    } 

	/**
	 * Passes every argument straight to DatePickerDialog; its only change is the empty onStop
	 * below.
	 */
	public class DatePickerDialog_Ex extends DatePickerDialog {  
	    public DatePickerDialog_Ex(Context context, OnDateSetListener callBack,  
	            int year, int monthOfYear, int dayOfMonth) {  
	        super(context, callBack, year, monthOfYear, dayOfMonth);  
	  
	    }  
	  
	    @Override  
	    protected void onStop() {  
	        // intentionally does not call super.onStop()
	    }  
	    
    }
	
	/**
	 * Delegates to checkBeforSave; szErr and bDraft go unused. A failed check therefore shows only
	 * its own hint and leaves szErr empty, so saveBill adds no second error dialog.
	 */
	private boolean BeforSave(StringBuffer szErr,boolean bDraft){
		return checkBeforSave();
	}
	
	/**
	 * Counts rows through the list view's adapter. A bill with no rows is refused for both drafts
	 * and posts.
	 */
	private boolean checkBeforSave(){
		boolean bRet=true;
		if(lvList.getAdapter().getCount()==0)
		{
			bRet=false;
			SystemComm.showHint(this, "单据不存在明细,请确认");
		}
	
		return bRet;
	}
	
	/**
	 * Steps run in order, and each runs only if the previous one succeeded: check, fill bt, save
	 * (draft to SQLite, otherwise to the server), AfterSave, AfterAudit. A save counts as done
	 * only when it returns a bill id above 0.
	 */
	private boolean saveBill(boolean bDraft)
	{
		StringBuffer szErr=new StringBuffer();
		int nBillID=0;
		boolean bRet=this.BeforSave(szErr,bDraft);
		if(bRet)
		{
			this.fillBillObject(bDraft);
			//保存主单据
			if(bDraft)
			{
				nBillID=this.saveBillToDB(szErr,true);
			}else
			{
				nBillID=this.saveBillToServer(szErr,false);
			}
			if(nBillID>0)
			{
				bRet=true;
			}else
			{
				bRet=false;
			}
		}
		if(bRet)
		{
			bRet=AfterSave(nBillID,szErr,bDraft);			
		}

		if(bRet)
		{
			bRet=AfterAudit(szErr,bDraft);
		}
		
		if(bRet){
			//保存成功
			if(!bDraft){
				// Only a successful post advances and stores the sequence. NewBill then calls
				// setDefaultValues, which shows the next number.
				DimConst.iCurBillSN++;
				SystemComm.setCurBillSN(this);
				NewBill();
			}
		}else
		{
			//保存失败
			if(bDraft)
			{
				//删除保存的单据
				this.delBill(nBillID);
			}
			if(szErr.length()>0){
				SystemComm.InfoDlg(this, "系统提示", "保存单据出现错误，错误信息：" + szErr);
			}
		}
		return bRet;
	}

	/**
	 * Deletes the header row and the detail rows for one bill id. DB.execSQL runs each statement
	 * on its own, outside saveBillToDB's transaction.
	 */
	private void delBill(int nBillID)
	{
		String sSQL=String.format("delete from billidx where billid=%d",nBillID);
		DB.execSQL(sSQL);
		sSQL=String.format("delete from b_productdetail where billid=%d",nBillID);
		DB.execSQL(sSQL);
	}
	private void NewBill()
	{//新单
		clearOldValues();	
		setDefaultValues();
	}
	
	/**
	 * Drops the old header and rows. The adapter's notifyDataSetChanged resets the totals to 0.0
	 * before setDefaultValues refills the header fields.
	 */
	private void clearOldValues()
	{
		bt=new TBillTitleInfo();
		adapter.getbdInfos().clear();
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Always returns true, as does AfterAudit below, so saveBill's outcome rests on the check and
	 * the save itself.
	 */
	private boolean AfterSave(int nBillID,StringBuffer szErr,boolean isDraft)
	{//单据保存完毕后使用,可执行回写等操作
		return true;
	}

	private boolean AfterAudit(StringBuffer szErr,boolean isDraft)
	{//单据保存完毕后使用,可执行回写等操作
		return true;
	}
	//****************************************************************************
	//**************以下是保存单据主函数******************************************
	//****************************************************************************
	private int saveBillToDB(StringBuffer szErr,boolean bDraft)
	{
		int nBillID=0;
		SQLiteDatabase db=DB.openDatabase();
		if(db==null)
		{
			szErr.append("打开数据库失败!");
		}else
		{
			// Deleting the old copy, the header and every detail row are committed together. If
			// any fails, or anything throws, endTransaction rolls the whole bill back and the old
			// copy stays.
			db.beginTransaction();
			//先清除原数据
			if(!clearOneDraft(db,bt.getBillnumber()))
			{
				szErr.append("清除原数据失败,请重试!");
				// Ends the transaction without marking it successful, so nothing of this save is
				// committed.
				db.endTransaction();
			}else
			{
				try{
					nBillID=SaveBillIdx(db,bDraft);
					if(nBillID>0)
					{
						if(SaveBillDetail(db,nBillID,bDraft))
						{
							db.setTransactionSuccessful();
						}else
						{
							nBillID=0;
							szErr.append("保存表体失败!");
						}
					}else
					{//保存表头失败
						nBillID=0;
						szErr.append("保存表头失败!");		
					}
				}catch(Exception e)
				{
					nBillID=0;
					// The exception text is appended after "||", so several messages can sit in
					// one szErr.
					szErr.append("||"+e.getMessage());
				}finally{
					db.endTransaction();
				}
			}
			db.close();
		}
		return nBillID;
	}

	private int SaveBillIdx(SQLiteDatabase db,boolean bDraft)
	{
		return bt.SaveToDB(db);
	}

	/**
	 * Stops at the first row that fails to save. The rows written before it are rolled back by the
	 * caller's transaction.
	 */
	private boolean SaveBillDetail(SQLiteDatabase db,int nBillID,boolean bDraft)
	{//保存表体
		boolean bRet=true;
		for(int i=0;i<adapter.getbdInfos().size();i++)
		{
			if(!adapter.getbdInfos().get(i).saveToDB(db, nBillID,bDraft))
			{
				bRet=false;
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Deletes detail rows first, because their subquery finds bills through billidx. If the
	 * headers went first, the subquery would match nothing and the detail rows would be left
	 * behind.
	 */
	private boolean clearDraft(SQLiteDatabase db)
	{
		boolean bRet=true;
		try
		{
			String sSQL="delete from b_productdetail  where billid in "+
					"(select billid from billidx where billtype = 70)";
			db.execSQL(sSQL);
			sSQL="delete from billidx where billtype=70";
			db.execSQL(sSQL);
		}catch(Exception e)
		{
			e.printStackTrace();
			bRet=false;
		}
		return bRet;
	}
	
	/**
	 * Replaces a draft by bill number, so saving a draft twice under the same number leaves one
	 * copy. As in clearDraft, details go first while their header can still be found, and the
	 * number is bound as a parameter.
	 */
	private boolean clearOneDraft(SQLiteDatabase db,String billnum)
	{
		boolean bRet=true;
		try
		{
			String sSQL="delete from b_productdetail  where billid = "+
					"(select billid from billidx where billnumber = ?)";
			db.execSQL(sSQL, new Object[]{billnum});
			sSQL="delete from billidx where billnumber=?";
			db.execSQL(sSQL, new Object[]{billnum});
		}catch(Exception e)
		{
			e.printStackTrace();
			bRet=false;
		}
		return bRet;
	}
	
	/**
	 * Most header fields are fixed constants: type 70, state 6, zero money and ids. The employee
	 * fields take the login employee, and both Y_id and Shop_ID take the login company.
	 */
	private void fillBillObject(boolean bDraft)
	{
		bt.setBilldate(tvBillDate.getText().toString());
		bt.setBillnumber(tvBillSN.getText().toString());
		bt.setBilltype(70);
		bt.setA_id(0);
		// setDefaultValues always sets the client tag: the shop's own client, or an empty one when
		// the login company record does not load.
		bt.setC_id(((TClientInfo)tvClient.getTag()).getClient_id());
		bt.setE_id(DimConst.LoginEmp.getEmp_id());
		bt.setD_id(0);
		bt.setSs_id(0);
		bt.setSd_id(0);
		bt.setU_id(DimConst.LoginEmp.getEmp_id());
		bt.setBilltotal(0.0);
		bt.setSsmoney(0.0);
		// Parses the text CaleTotal wrote, such as "3.0". This works only because CaleTotal has
		// replaced the label's initial "合计数量:0" text.
		bt.setBillqty(Double.valueOf(tvAllQty.getText().toString()));
		bt.setJsflag(0);
		bt.setJsye(0.0);
		bt.setBillstate(6);
		bt.setOrder_id(0);
		bt.setAuditman(DimConst.LoginEmp.getEmp_id());
		bt.setAuditdate(SystemComm.getCurDateTimeString());
		bt.setAuditComment("");
		bt.setPaydate("1900-01-01");
		bt.setNote(edtBillMark.getText().toString());
		bt.setSummary("");
		bt.setProject_id(0);
		bt.setRebateTotal(0.0);
		bt.setNote1("");
		bt.setNote2("");
		bt.setNote3("");
		bt.setIsAjust(0);
		bt.setSettleMode(0);
		bt.setBackMode(0);
		bt.setInvoiceNO("");
		bt.setY_id(DimConst.LoginCompany.getCompany_id());
		bt.setDraftbillid(0);
		bt.setContactaddress("");
		bt.setContactphone("");
		bt.setContactman("");
		bt.setPackQty(0);
		bt.setFlag(0);
		bt.setShop_ID(DimConst.LoginCompany.getCompany_id());
		bt.setVIPCardID(0);
		bt.setAddIntegral(0.0);
		bt.setSubIntegral(0.0);
		bt.setDts_BillID(0);
		bt.setVipUpFlag(0);
		bt.setWholeQty(0.0);
		bt.setOddQty(0.0);
		bt.setSendMan(DimConst.LoginEmp.getEmp_id());
		bt.setPriceType(((TClientInfo)tvClient.getTag()).getPricetype());
		bt.setNowAp(0.0);
		bt.setNowAr(0.0);
		
		bt.setTransportMoney(0.0);
		bt.setDts_y_id(0);
	}
	
	/**
	 * Sums quantity and custom_num2 over all rows and rounds to two places. Formatting with
	 * Locale.US keeps "." as the decimal mark, so parseDouble reads it in any locale. For example,
	 * 1.25 + 2.5 gives "3.75", and three rows of 1 give "3.0".
	 */
	private void CaleTotal(){
		Double Qty = 0.0;
		Double Total = 0.0;
		for(int i=0;i<adapter.getbdInfos().size();i++){
			Qty += adapter.getbdInfos().get(i).getQuantity();
			Total += adapter.getbdInfos().get(i).getCustom_num2();
		}
		tvAllQty.setText(""+Double.parseDouble(String.format(Locale.US, "%.2f", Qty)));
		tvAllPrice.setText(""+Double.parseDouble(String.format(Locale.US, "%.2f", Total)));
	}
	//****************************************************************************
	//**************以下是保存单据到服务器函数****************************************
	//****************************************************************************		
	private int saveBillToServer(final StringBuffer szErr,final boolean bDraft)
	{
		// The action writes its result into a one-element array because the anonymous class can
		// only capture final locals. The caller then reads iBillID[0] after showDialog returns.
		WaitingDialog wDialog=new WaitingDialog(this,
				"正在连接服务器过账,请稍等!");
		final Integer [] iBillID={0};
		wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {			
			@Override
			public void action() {
				String sIdx=getIdxString();
				String sDetail=getDetailString(bDraft);
				int ReturnBillid;
				// The socket is closed on every path, a timeout or failed write included.
				try(Socket SocketClient=new Socket(DimConst.PubMDAdr,DimConst.InetPort)){							
					// Reads time out after 40 seconds. The exception is caught below and reported
					// as a connection failure with id 0.
					SocketClient.setSoTimeout(40000);
					BufferedReader in = new BufferedReader(new InputStreamReader(SocketClient.getInputStream()));
					PrintWriter out =new PrintWriter(SocketClient.getOutputStream());
	 		    	
	 		    	JSONObject json = new JSONObject();
	 		    	json.put("VchType", String.valueOf(70));//单据类型
	 		    	json.put("VchCode", "-1");//单据id，新可以传-1
	 		    	if(bDraft)
	 		    		json.put("BillState", "5");//草稿
	 		    	else
	 		    		json.put("BillState", "6");//正式
		 		    json.put("strIdx", sIdx);//表头信息
		 		    json.put("strDetail", sDetail);//表体信息
		 		    
		 		    String sMsgString = json.toString();
		 		    String DBName = SystemComm.getDBName(DimConst.DBName);
		 		    // The frame is a two-character code ("19" for a draft, "09" otherwise), then a
		 		    // length field of width 7 counting DBName plus the JSON as SystemComm.length
		 		    // measures them, then DBName, then the JSON.
		 		    String sLength = SystemComm.fillString(String.valueOf(SystemComm.length(sMsgString) + SystemComm.length(DBName)), "0", 0, 7);

		 		   if(bDraft){
		        		out.write("19"+sLength+DBName+sMsgString);
		        	}
		        	else{
		        		out.write("09"+sLength+DBName+sMsgString);
		        	}
					out.flush();
					// The server answers with one line holding the new bill id. A line that is not
					// an integer, or a null line, is reported as a posting failure and returns 0.
					String sResult=in.readLine();
					try{
						ReturnBillid=Integer.valueOf(sResult);
					}catch(Exception e)
					{
						szErr.append("服务器过账失败,请检查!");
						ReturnBillid=0;
					}
				}catch(Exception e)
				{							
					szErr.append("连接服务器失败,请检查!");
					ReturnBillid=0;
				}
				iBillID[0]=ReturnBillid;
			}
		});
		return iBillID[0];
	}
	//****************************************************************************
	//**************以下是生产上传到服务器单据内容******************************************
	//****************************************************************************
	private String getIdxString()
	{
		return bt.toIdxString();
	}
	
	private String getDetailString(boolean bDraft)
	{
		// CaleUnit rewrites each row's quantity in place before the rows are serialised; each row
		// then gets back its quantity as entered (WholeQty), so a post tried again after a failure
		// scales 2 of a unit with rate 12 to 24 once more, not to 288.
		CaleUnit();
		// The result is the fixed "55AA" prefix followed, for each row, by char 0x02, the row's
		// detail string, char 0x01 and a space. Two rows A and B give "55AA" 0x02 A 0x01 " " 0x02
		// B 0x01 " ".
		String sResult="55AA";
		for(int i=0;i<adapter.getbdInfos().size();i++)
		{
			// The row is serialised before its quantity is restored, so the posted text carries
			// the scaled quantity from CaleUnit.
			String sOneRow=adapter.getbdInfos().get(i).getDetailString();
			adapter.getbdInfos().get(i).setQuantity(adapter.getbdInfos().get(i).getWholeQty());
			sOneRow=sOneRow+((char)0x01)+' ';
			sResult=sResult+((char)0x02)+sOneRow;
		}
		return sResult;
	}
	
	/**
	 * Looks up non-folder, non-deleted products whose code, any of the five barcodes or the
	 * supplier number equals the scanned code, shortest name first, up to 500 rows. Returns null
	 * when nothing matches or the user cancels the choice.
	 */
	private TProductInfo getProductByCode(final String code){
		TProductInfo p = null;
		//单引号转义,防止条码内容破坏SQL语句
		final String sSafeCode = code.replace("'", "''");
		String sSQL=String.format(
				"SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n" +
				"	[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n" +
				"	[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n" +
				"	[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n" +
				"	[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n" +
				"	[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n" +
				"	[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n" +
				"	[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n" +
				"	[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n" +
				"	[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n" +
				"	[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n" +
				"	[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n" +
				"	[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n" +
				"	FROM [ProductInfo] p\r\n" +
				"	where (p.isdir=0 and p.deleted=0)\r\n" +
				"	and ((p.Code = '%s')\r\n" +
				"	or (p.barCode1 = '%s') or (p.barCode2 = '%s') \r\n" +
				"	or (p.barCode3 = '%s') or (p.barCode4 = '%s')\r\n" +
				"	or (p.barCode5 = '%s') or (p.SupplierNo = '%s'))\r\n" +
				"	order by length(p.name) asc limit 0,500",
				sSafeCode,sSafeCode,sSafeCode,sSafeCode,sSafeCode,sSafeCode,sSafeCode);
		final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();
		DB.openSQL(sSQL,new DB.OpenSQLCallBack() {
			@Override
			public void action(Cursor cursor) {
				if(cursor==null||cursor.getCount()==0) return;
				while(cursor.moveToNext())
				{
					TProductInfo p=new TProductInfo();
					if(p.getInfoFromCursor(cursor))
					{
						// Records which unit the code matched, so the row editor can start on that
						// unit.
						p.setCurUnitIdx(p.getCurUnitIdxByCode(code));
						pList.add(p);
					}
				}
			}
		});
		if(!pList.isEmpty()){
			if(pList.size()>1){
				// Several matches let the user choose; a negative result means nothing was chosen
				// and null is returned.
				int iResult = SystemComm.showComboBox_SelProduct(PleGood.this, pList, "请选择商品");
				if(iResult>=0){
					p = pList.get(iResult);
				}
			}else{
				p = pList.get(0);
			}
		}else{
			SystemComm.showHint(PleGood.this, "未找到指定记录！");
		}
		return p;
	}

	/**
	 * Converts each row's quantity to the smallest unit. The rate is taken from whichever of U1,
	 * U2 or U3 matches the row's unit, and a later match overrides an earlier one. For example,
	 * unit U1 with rate 6 and quantity 3 becomes 18, and OddQty is set to 18. A row with no
	 * matching unit, or a rate of 0 or less, is left unchanged.
	 */
	private void CaleUnit() {
		for (int i = 0; i < adapter.bdInfos.size(); i++) {//计算最小单位
			TBillDetailInfo bd = adapter.getbdInfos().get(i);
			Double dRate = 0.0;
			if (bd.getUnitid() == bd.getProductInfo().getU1_id()) {
				dRate = bd.getProductInfo().getU1_RATE();
			}
			if (bd.getUnitid() == bd.getProductInfo().getU2_id()) {
				dRate = bd.getProductInfo().getU2_RATE();
			}
			if (bd.getUnitid() == bd.getProductInfo().getU3_id()) {
				dRate = bd.getProductInfo().getU3_RATE();
			}
			if (dRate > 0) {
				bd.setQuantity(bd.getQuantity() * dRate);
				bd.setOddQty(bd.getQuantity());
			}
		}
	}
	
	/**
	 * Five request codes are handled in turn. The picker and the scanner open the row editor, the
	 * editor's new and edit results add or replace rows, and the draft picker reloads the whole
	 * bill.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==DimConst.SEL_PRODUCT_VALUES&&resultCode==DimConst.ID_OK){
			TProductInfo p = (TProductInfo)data.getSerializableExtra("Product");  
			TBillDetailInfo bd = new TBillDetailInfo();
			Intent intent = new Intent(this,AddProPleGood.class);
			intent.putExtra("BillDetail",bd);
			intent.putExtra("Client",tvClient.getTag()==null?new TClientInfo():((TClientInfo)tvClient.getTag()));
			if(bd.getProductInfo().getProduct_ID()>0){
				intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
				this.startActivityForResult(intent,DimConst.ADDPRO_EDIT);	
			}else{
				bd.setProductinfo(p);
				intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
				this.startActivityForResult(intent,DimConst.ADDPRO_NEW);				
			}	
		}
		
		// The scanner reports Activity.RESULT_OK. The other request codes here expect the
		// custom result 1001.
		if(requestCode==DimConst.SCANBYCAMERA_VALUES&&resultCode==RESULT_OK){
			String sConditionString = data.getStringExtra("scan_result");
			// An empty scan result is ignored; a code with no product match stops at
			// getProductByCode's hint.
			if(sConditionString.length()>=1){
				TProductInfo p = getProductByCode(sConditionString);
				if(p==null) return;
				TBillDetailInfo bd = new TBillDetailInfo();
				Intent intent = new Intent(this,AddProPleGood.class);
				intent.putExtra("BillDetail",bd);
				intent.putExtra("Client",tvClient.getTag()==null?new TClientInfo():((TClientInfo)tvClient.getTag()));
				if(bd.getProductInfo().getProduct_ID()>0){
					intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
					this.startActivityForResult(intent,DimConst.ADDPRO_EDIT);	
				}else{
					bd.setProductinfo(p);
					intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
					this.startActivityForResult(intent,DimConst.ADDPRO_NEW);				
				}
			}
		}
		
		if(requestCode==DimConst.ADDPRO_NEW&&resultCode==DimConst.ID_OK){
			// Appends every returned row; one editor session can return several rows.
			ArrayList<TBillDetailInfo> list=(ArrayList<TBillDetailInfo>)data.getSerializableExtra("BDList");
			for(int i=0;i<list.size();i++)
			{
				TBillDetailInfo bd=list.get(i);				
				// New rows get rowIndex = the last row's rowIndex + 1, so a deleted row's index is
				// not given out again. The 1007 result below finds its row by this value.
				bd.setRowIndex(adapter.getbdInfos().isEmpty()?1:adapter.getbdInfos().get(adapter.getbdInfos().size()-1).getRowIndex()+1);
				adapter.bdInfos.add(bd);
			}
			adapter.notifyDataSetChanged();
		}
		
		// Replaces the row whose rowIndex matches the first returned row. If none matches, the
		// list is left unchanged.
		if(requestCode==DimConst.ADDPRO_EDIT&&resultCode==DimConst.ID_OK){
			TBillDetailInfo bd=((ArrayList<TBillDetailInfo>)data.getSerializableExtra("BDList")).get(0);
			for(int i=0;i<adapter.getbdInfos().size();i++)
			{
				if(adapter.getbdInfos().get(i).getRowIndex()==bd.getRowIndex())
				{
					adapter.getbdInfos().set(i, bd);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
		
		if(requestCode==DimConst.SEL_DRAFT_VALUES&&resultCode==DimConst.ID_OK){
			// The draft's header replaces bt. Its bill number goes into tvBillSN, so saving the
			// draft again through clearOneDraft overwrites this same draft.
			bt = (TBillTitleInfo)data.getSerializableExtra("BillTitle");
			WaitingDialog wDialog=new WaitingDialog(this,
					"正在读取草稿,请稍后...");
			wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {

				@Override
				public void action() {
					// Assigns a new list object to the adapter rather than filling the old one.
					// Code that held the previous list from getbdInfos no longer sees the rows.
					adapter.bdInfos = TBillDetailInfo.loadFromCache(bt.getBillid());
				}
			});
			
			tvBillSN.setText(bt.getBillnumber());
			tvBillDate.setText(bt.getBilldate());
			edtBillMark.setText(bt.getNote());
			adapter.notifyDataSetChanged();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet=true;
		// With rows present, the back key is consumed (true is returned) and the exit confirmation
		// runs from mHandler after this event returns. With no rows, the default back handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(adapter.getbdInfos().size()>0)
				mHandler.sendEmptyMessageDelayed(0, 0);
			else
				bRet=super.onKeyDown(keyCode, event);
        }else{
        	bRet=super.onKeyDown(keyCode, event);
        }
       return bRet;
		
	}
	
	/**
	 * Shows the exit confirmation and finishes the activity only on OK; cancelling leaves the bill
	 * as it is.
	 */
	Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(SystemComm.OkCancelDlg(PleGood.this, "提示","即将退出单据编辑,是否继续?")==DimConst.ID_OK)
				PleGood.this.finish();
		};
	};
	
	/**
	 * Holds the bill's detail rows. PleGood reads and edits bdInfos directly and through
	 * getbdInfos, then calls notifyDataSetChanged to refresh the list and totals.
	 */
	private class ProAdapter extends BaseAdapter{

		private LayoutInflater inflater = null;
		private ArrayList<TBillDetailInfo> bdInfos = null;
		
		public ProAdapter(Context context){
			inflater = LayoutInflater.from(context);
			bdInfos = new ArrayList<TBillDetailInfo>();
		}
		
		public ArrayList<TBillDetailInfo> getbdInfos(){
			return bdInfos;
		}
		
		@Override
		public int getCount() {
			return bdInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return bdInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart by position, and by rowIndex when edits
			// come back.
			return 0;
		}
		 
		/**
		 * Every change made through this method also recomputes the quantity and price totals.
		 * fillBillObject relies on the refreshed quantity text.
		 */
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			CaleTotal();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView when the list supplies one and inflates a new row only when it
			// is null.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.adapter_billdetail_list, null);
			}
			TextView tv_Pname = (TextView)convertView.findViewById(R.id.tvBillDetail_pname);
			TextView tv_Punit = (TextView)convertView.findViewById(R.id.tvBillDetail_unit);
			TextView tv_PCode = (TextView)convertView.findViewById(R.id.tvBillDetail_code);
			TextView tv_PStandard = (TextView)convertView.findViewById(R.id.tvBillDetail_standard);
			TextView tv_Pfactory= (TextView)convertView.findViewById(R.id.tvBillDetail_factory);
			TextView tv_Qty = (TextView)convertView.findViewById(R.id.tvBillDetail_qty);
			
			TProductInfo pInfo = bdInfos.get(position).getProductInfo();
			tv_Pname.setText("商品名称: "+(pInfo.getName().length()==0?"[无]":pInfo.getName()));
			// Shows "[无]" when the product's base unit name is empty; otherwise it shows the row's
			// own unit name.
			tv_Punit.setText("单位: "+(bdInfos.get(position).getProductInfo().getUName().length()==0?"[无]":bdInfos.get(position).getUnitName()));
			tv_PCode.setText("货号: "+(pInfo.getCode().length()==0?"[无]":pInfo.getCode()));
			tv_PStandard.setText("规格: "+(pInfo.getStandard().length()==0?"[无]":pInfo.getStandard()));
			tv_Pfactory.setText("生产厂家: "+(pInfo.getFactory().length()==0?"[无]":pInfo.getFactory()));
			tv_Qty.setText("数量: "+bdInfos.get(position).getQuantity());
			return convertView;
		}
		
	}
}
