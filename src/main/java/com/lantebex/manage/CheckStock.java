/*
 * Runs a stock-count bill screen. The user picks a storage, adds counted lines by picking
 * products, scanning barcodes or loading a draft, then either posts the bill to a store server
 * over a socket or saves it as a local draft. Child screens are started with
 * startActivityForResult, and the lines they return arrive in onActivityResult, which adds, merges
 * or replaces entries in the static detail list. That list and the header object bt are the shared
 * state: ProAdapter draws from the list, totals and the detail string are built from it, and
 * NewBill and draft loading reset or replace both. Product selection and scanning need a storage
 * tag first, and saveBill runs the check, fill, save and after-save hooks in that order.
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
import com.lantebex.data.TBatchInfo;
import com.lantebex.data.TBillDetailInfo;
import com.lantebex.data.TBillTitleInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.data.TStorageInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelDraft;
import com.lantebex.sel.SelProductBatch;
import com.lantebex.sel.SelStorage;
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

public class CheckStock extends Activity{
	private LinearLayout llTitle;
	private TextView tvTitle;
	private ImageView ivRight,ivLeft;
	private LinearLayout llTop;
	private LinearLayout llBillSN,llBillDate,llClient,llStorage,llYFMoney,
		llDiscount,llSFMoney,llBillMark;
	private TextView tvBillSN,tvBillDate,tvAllQty,tvAllPrice
			,tvStorageLable,tvAllQtyLable,tvAllPriceLable,tvEmpty,tvStorage;
	private EditText edtBillMark;	
	
	private LinearLayout llPull,llSelPro,llScan,llDraft;
	private ImageView ivPull;
	private SwipeMenuListView lvList;
	/**
	 * Static so getDetailList can hand it out. The adapter, totals, detail string and merge
	 * lookups all read this field, and draft loading replaces the whole object rather than its
	 * contents.
	 */
	protected static ArrayList<TBillDetailInfo> bdList;
	private ProAdapter adapter;
	
	/**
	 * Header of the bill being edited. fillBillObject overwrites its fields before every save, and
	 * draft loading replaces it with the stored header.
	 */
	protected TBillTitleInfo bt;	
	
	/**
	 * Shows the leave-editing confirmation posted by onKeyDown. finish only runs on OK, so
	 * cancelling keeps the bill open.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SystemComm.OkCancelDlg(CheckStock.this, "提示", "即将退出单据编辑,是否继续?") == DimConst.ID_OK)
				finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basebill);
		
		// Views must be bound before reFreshForm, which sets their text, visibility and listeners.
		iniResource();
		reFreshForm();
	}
	
	private void iniResource(){
		llTitle = (LinearLayout)findViewById(R.id.LLTitle);
		tvTitle = (TextView)llTitle.findViewById(R.id.tvTitle);
		ivRight = (ImageView)llTitle.findViewById(R.id.ivTopRight);
		ivLeft = (ImageView)llTitle.findViewById(R.id.ivTopLeft);
		llTop = (LinearLayout)findViewById(R.id.llBaseBill_Top);
		llBillSN = (LinearLayout)findViewById(R.id.llBaseBill_billSN);
        tvBillSN = (TextView) llBillSN.findViewById(R.id.tvBaseBill_billSN);
        llBillDate = (LinearLayout)findViewById(R.id.llBaseBill_billdate);
        tvBillDate = (TextView) llBillDate.findViewById(R.id.tvBaseBill_billdate);
        llClient = (LinearLayout)findViewById(R.id.llBaseBill_billClient);
        llStorage = (LinearLayout)findViewById(R.id.llBaseBill_billStorage);
        tvStorage = (TextView) llStorage.findViewById(R.id.tvBaseBill_billStorage);
        tvStorageLable = (TextView) llStorage.findViewById(R.id.tvBaseBill_storagelable);
        llYFMoney = (LinearLayout)findViewById(R.id.llBaseBill_billYFMoney);
        llDiscount = (LinearLayout)findViewById(R.id.llBaseBill_billDiscount);
        llSFMoney = (LinearLayout)findViewById(R.id.llBaseBill_billSFMoney);
        llBillMark = (LinearLayout)findViewById(R.id.llBaseBill_billMark);
        edtBillMark = (EditText) llBillMark.findViewById(R.id.edtBaseBill_billMark);
        
        tvAllQty = (TextView)findViewById(R.id.tvBaseBill_allqty);
        tvAllQtyLable = (TextView)findViewById(R.id.tvBaseBill_allqtylable);
        tvAllPrice = (TextView)findViewById(R.id.tvBaseBill_allprice);
        tvAllPriceLable = (TextView)findViewById(R.id.tvBaseBill_allpricelable);
        tvEmpty = (TextView)findViewById(R.id.tvBaseBill_empty);
        llPull= (LinearLayout)findViewById(R.id.llBaseBill_Pull);
        ivPull= (ImageView) llPull.findViewById(R.id.ivBaseBill_pull);
        lvList = (SwipeMenuListView)findViewById(R.id.lvBaseBill_list);
        llSelPro = (LinearLayout)findViewById(R.id.llBaseBill_selpro);
        llScan = (LinearLayout)findViewById(R.id.llBaseBill_scan);
        llDraft = (LinearLayout)findViewById(R.id.llBaseBill_draft);
	}
	
	private void reFreshForm(){
		setCaption();
		setVisible();
		setDefaultValues();
		setClick();
		// The adapter is created last, after setDefaultValues has built bdList, since getCount
		// reads that list.
		iniListView();
	}
	
	private void setCaption(){
		tvTitle.setText("盘点单");
		// Making the title focusable and requesting focus moves the initial focus onto it.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		
		ivRight.setImageResource(R.drawable.img_ok);
		ivLeft.setImageResource(R.drawable.img_delete);
		
		tvStorageLable.setText("盘点仓库");
	}
	
	private void setVisible(){
		// GONE removes the client and money rows entirely, while INVISIBLE hides the total labels
		// and values but keeps their layout space.
		llClient.setVisibility(View.GONE);
		llYFMoney.setVisibility(View.GONE);
		llDiscount.setVisibility(View.GONE);
		llSFMoney.setVisibility(View.GONE);
		tvAllQty.setVisibility(View.INVISIBLE);
		tvAllQtyLable.setVisibility(View.INVISIBLE);
		tvAllPrice.setVisibility(View.INVISIBLE);
		tvAllPriceLable.setVisibility(View.INVISIBLE);
	} 
	
	/**
	 * Resets the header and the lines for a new bill. The storage tag is set only when the default
	 * storage ID is found. Otherwise it stays as it was, which may be null, and product selection
	 * and scanning are refused until a storage is picked.
	 */
	private void setDefaultValues(){
		// Called at start and after each successful post, so the number is built from the latest
		// stored counter.
		tvBillSN.setText(getAndSetBillNumber());
        // The date shown is the first ten characters of the current date-time string, the same
        // slice used inside the bill number.
        tvBillDate.setText(SystemComm.getCurDateTimeString().substring(0, 10));
        TStorageInfo  storage = new TStorageInfo();
        if(storage.iniWithID(DimConst.defStorageID)){
        	tvStorage.setTag(storage);
        	tvStorage.setText(storage.getName());
        }
        edtBillMark.setText("");
        
        bt = new TBillTitleInfo();
        bdList = new ArrayList<TBillDetailInfo>();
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
				// The storage tag doubles as the guard. It is set only by a found default storage,
				// the storage picker or a loaded draft.
				if(tvStorage.getTag() != null){
					Intent intent = new Intent(CheckStock.this, SelProductBatch.class);
					intent.putExtra("Storage", (TStorageInfo)tvStorage.getTag());
					startActivityForResult(intent, DimConst.SEL_PRODUCT_VALUES);
				}else{
					SystemComm.showHint(CheckStock.this, "请选择盘点仓库");
				}
			}
		});
		
		llScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A scanned product's batches are looked up in the storage, as in product selection.
				if(tvStorage.getTag() != null){
					Intent intent = new Intent(CheckStock.this, CaptureActivity.class);
					startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);
				}else{
					SystemComm.showHint(CheckStock.this, "请选择盘点仓库");
				}
			}
		});
		
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting is refused while the store server address is empty. Otherwise
				// saveBill(false) sends the bill, and on success the form is reset with a new
				// number.
				if("".equals(DimConst.PubMDAdr)){
					SystemComm.showHint(CheckStock.this, "请先设置当前登陆门店服务器地址");
				}else{
					if(saveBill(false))SystemComm.showHint(CheckStock.this, "保存单据成功!");
				}
			}
		});
		
		llDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showComboBox returns the index of the chosen entry, so 0 saves, 1 loads and 2
				// clears; any other value falls through the switch with no action.
				int iResult = SystemComm.showComboBox(CheckStock.this, 
						new String[]{"保存草稿","调取草稿","清空草稿"}, "草稿操作");
				switch(iResult){
					case 0:	
						if(saveBill(true))SystemComm.showHint(CheckStock.this, "保存草稿成功!");
						break;
					case 1:
						loadBillFromCache();
						break;
					case 2:
						if(SystemComm.OkCancelDlg(CheckStock.this, "系统提示", "即将清空草稿数据,是否继续?")==DimConst.ID_OK){
							// Clearing from this menu opens its own connection and runs without a
							// transaction, unlike the clear done inside saveBillToDB.
							SQLiteDatabase db = DB.openDatabase();
							if(db!=null){
								if(!clearDraft(db))SystemComm.showHint(CheckStock.this, "清空草稿失败,请重试!");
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
				// Clears only the in-memory lines; header fields, storage and any saved draft stay
				// as they are.
				if(SystemComm.OkCancelDlg(CheckStock.this, "提示", "是否清空所有行?") == DimConst.ID_OK){
					bdList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});

		llPull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the header panel. The arrow turns to 180 degrees about its X axis over
				// 800 ms when hiding and back to 0 when showing. A visibility other than VISIBLE
				// or GONE matches neither branch.
				if (llTop.getVisibility() == View.VISIBLE) {
					llTop.setVisibility(View.GONE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(ivPull,
							"rotationX", new float[] { 0.0F, 180.0F });
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(800L);
					animator.start();
				} else if (llTop.getVisibility() == View.GONE) {
					llTop.setVisibility(View.VISIBLE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(ivPull,
							"rotationX", new float[] { 180.0F, 0.0F });
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(800L);
					animator.start();
				}
			}
		});
		
		llStorage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen storage comes back in onActivityResult and becomes the tag that
				// unlocks product selection and scanning.
				startActivityForResult(new Intent(CheckStock.this, SelStorage.class), DimConst.SEL_STORAGE_VALUES);
			}
		});
	}
	
	private void iniListView(){
		// Each row gets one swipe item, so the click listener only handles index 0, which deletes
		// the row after confirmation.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(CheckStock.this);
				// set item background
				deleteItem.setBackground(R.drawable.bg_yellow);
				// set item width
				deleteItem.setWidth(SystemComm.Dp2Px(CheckStock.this, 60));
				// set a icon
				deleteItem.setIcon(R.drawable.img_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lvList.setMenuCreator(creator);
		lvList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					if(SystemComm.OkCancelDlg(CheckStock.this, "提示", "是否删除该行?")
							==DimConst.ID_OK){
						// position indexes bdList directly because the adapter maps rows one to
						// one onto the list.
						bdList.remove(position);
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
	
	/** 取得新单据号 */
    private String getAndSetBillNumber(){
        // Builds YP-, then the phone number and the date digits, then - and the counter. The date
        // digits are the first ten characters of the current date-time string with dashes removed.
        // The counter is iCurBillSN plus one, filled with "0" by fillString to width 6, so with a
        // counter of 41 the last part is built from "42". The counter is only advanced after a
        // successful post, so repeated calls before that give the same counter part.
        String billnumberLeftString="YP";
        String billnumberMidString=DimConst.PhoneNum + SystemComm.getCurDateTimeString().substring(0,10).replace("-","");
        String billnumberRightString =SystemComm.fillString(String.valueOf(DimConst.iCurBillSN+1), "0", 0, 6);
        return billnumberLeftString + "-" + billnumberMidString + "-" + billnumberRightString;
    }
    
    //自定义日期选择器
    public class DatePickerDialog_Ex extends DatePickerDialog{
    	public DatePickerDialog_Ex(Context context, OnDateSetListener callBack,
                int year, int monthOfYear, int dayOfMonth){
	        super(context, callBack, year, monthOfYear, dayOfMonth);
	    }
	
	    @Override 
	    protected void onStop() {
	    	// 不调用父类的onStop
	    }   
    }
    
    /**
     * The dialog opens on today's date from Calendar, not on the date currently shown in the text
     * view.
     */
    public void showMonPicker(final TextView tvDate) {
    	Calendar c = Calendar.getInstance();
        new DatePickerDialog_Ex(this, new DatePickerDialog.OnDateSetListener() {
    		@Override
    		public void onDateSet(DatePicker view, int year, int month,
    				int dayOfMonth) {
    			// DatePicker months run from 0, so one is added. Month and day are padded to two
    			// digits, so month index 2 and day 5 give the ending -03-05.
    			tvDate.setText(new StringBuilder().append(year).append("-").append((month+1)<10 ? ("0"+(month+1)) : (month+1)).append("-").append((dayOfMonth<10 ? ("0" + dayOfMonth) : dayOfMonth)));
    		}
    	}
    	, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
    
    /** 保存单据前，做新增操作前检查等可以复写这段代码 */
    protected boolean BeforSave(StringBuffer szErr, boolean bDraft) {
    	// The result comes only from checkBeforSave, which reports through its own hint rather
    	// than szErr. A failed check therefore leaves szErr empty, and saveBill shows no second
    	// dialog.
    	return checkBeforSave();
    }
    
    /** 检查单据是否存在明细 */
    protected boolean checkBeforSave(){
    	boolean bResult = true;
    	// Counts through the list view's adapter, which returns bdList.size(). Drafts are checked
    	// too, so an empty bill can be neither posted nor saved as a draft.
    	if(lvList.getAdapter().getCount()==0){
    		bResult = false;
    		SystemComm.showHint(this, "单据不存在明细,请确认");
    	}
    	return bResult;
    }
    
    /** 得到单据总金额 */
    protected double getBillTotal(){
    	// Sums getTaxtotal of every line as stored on the line; an empty list gives 0.
    	double dResult = 0;
		for(int i=0;i<bdList.size();i++){
			dResult += bdList.get(i).getTaxtotal();
		}
    	return dResult;
    }
    
    /** 得到单据总数量 */
    protected double getBillQty(){
    	// Each line's quantity is divided by the rate of the unit it was entered in. The unit ID
    	// is matched against U1, U2 and then U3, and a line whose unit matches none keeps rate 1.
    	// A quantity of 24 on a U2 line with U2_RATE 12 adds 2.0.
    	double dResult = 0;
		for(int i=0;i<bdList.size();i++){					
			TBillDetailInfo d = bdList.get(i);
			TProductInfo pInfo = d.getProductInfo();
			int iUid = d.getUnitid();
			double dRate = 1;
			if(iUid == pInfo.getU1_id()){dRate = pInfo.getU1_RATE();}
			else if(iUid == pInfo.getU2_id()){dRate = pInfo.getU2_RATE();}
			else if(iUid == pInfo.getU3_id()){dRate = pInfo.getU3_RATE();}
			dResult += (d.getQuantity()/dRate);
		}
		return dResult;
    }
    
    /** 将单据内容绑定到对象中 */
    protected void fillBillObject(boolean bDraft){
    	// Every field set here is overwritten on each save, so values from a loaded draft header
    	// are replaced, while fields not set here, such as billid, keep their values. The bill
    	// type is fixed at 61, matching the draft queries and the VchType sent to the server.
    	bt.setBilldate(tvBillDate.getText().toString());
    	bt.setBillnumber(tvBillSN.getText().toString());
    	bt.setBilltype(61);
    	bt.setA_id(0);
    	bt.setC_id(0);
    	bt.setE_id(DimConst.LoginEmp.getEmp_id());
    	bt.setD_id(0);
    	// The storage tag must be set before saving; a null tag throws a NullPointerException
    	// here.
    	bt.setSs_id(((TStorageInfo)tvStorage.getTag()).getStorage_id());
    	bt.setSd_id(0);
    	bt.setU_id(DimConst.LoginEmp.getEmp_id());
    	// Totals are recomputed from the current lines at save time.
    	bt.setBilltotal(getBillTotal());
    	bt.setSsmoney(0);
    	bt.setBillqty(getBillQty());
    	bt.setJsflag(0);
    	bt.setJsye(0);
    	// State 6 and the audit fields from the logged-in employee and the current time are set on
    	// both the draft and the posting path.
    	bt.setBillstate(6);
    	bt.setOrder_id(0);
    	bt.setAuditman(DimConst.LoginEmp.getEmp_id());
    	bt.setAuditdate(SystemComm.getCurDateTimeString());
    	bt.setAuditComment("");
    	bt.setPaydate("1900-01-01");
    	bt.setNote(edtBillMark.getText().toString());
    	bt.setSummary("");
    	bt.setProject_id(0);
    	bt.setRebateTotal(0);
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
    	bt.setShop_ID(0);
    	bt.setVIPCardID(0);
    	bt.setAddIntegral(0);
    	bt.setSubIntegral(0);
    	bt.setDts_BillID(0);
    	bt.setVipUpFlag(0);
    	bt.setWholeQty(0);
    	bt.setOddQty(0);
    	bt.setSendMan(DimConst.LoginEmp.getEmp_id());
    	bt.setPriceType(0);
    	bt.setNowAp(0);
    	bt.setNowAr(0);
    	bt.setTransportMoney(0);
    	bt.setDts_y_id(0);
    }

    /**
    * 保存单据
    * @param bDraft true-保存草稿到本地数据库，false-提交到服务器
    * @return true-成功，false-失败
    * **/
    private boolean saveBill(boolean bDraft) {
    	StringBuffer szErr = new StringBuffer();
    	int nBillID = 0;
    	// Each step runs only if the previous one succeeded: check, fill header, save to the local
    	// database or the server, then AfterSave and AfterAudit. A returned bill ID of 0 or less
    	// counts as failure.
    	boolean bRet = BeforSave(szErr, bDraft);
    	if(bRet){
	    	fillBillObject(bDraft);
	    	if(bDraft){
	    		nBillID = saveBillToDB(szErr, bDraft);
	    	}else{
	        	nBillID = saveBillToServer(szErr, bDraft);
	    	}
	    	if(nBillID>0){bRet = true;}else{bRet = false;}
    	}
    	if(bRet)bRet = AfterSave(nBillID,szErr, bDraft);
    	if(bRet)bRet = AfterAudit(szErr,bDraft);
		if(bRet){
            if(!bDraft) {
            	// Only a successful post advances and stores the bill counter. NewBill then clears
            	// the form and builds the next number from it, while a saved draft keeps the
            	// current lines and number.
            	DimConst.iCurBillSN +=1;
            	SystemComm.setCurBillSN(this);
            	NewBill();
            }
		}else{
			// A failed draft save removes the rows for nBillID, which matters when AfterSave or
			// AfterAudit fails after the draft was already written.
			if(bDraft) {delBill(nBillID);}
			// An error dialog appears only when a step wrote to szErr.
			if (szErr.length() > 0) {
				SystemComm.InfoDlg(this, "系统提示", "保存单据出现错误，错误信息：" + szErr);
			}
		}
    	return bRet;
    }
    
    /**开始新单操作*/
    protected void NewBill(){
    	// Clearing first and then calling setDefaultValues gives a fresh header, a new list object
    	// and a newly numbered bill with the default storage.
    	clearOldValues();
    	setDefaultValues();
    }
    
    /**清空旧值*/
    protected void clearOldValues(){
    	bt = new TBillTitleInfo();
    	bdList.clear();
    	// bdList is cleared in place here; when called from NewBill, setDefaultValues then
    	// replaces it with a new object.
    	adapter.notifyDataSetChanged();
    }
    
    /**通过billid删除单据*/
    protected void delBill(int nBillID){
    	String sSQL;
    	// Removes the header from billidx and the lines from b_productdetail for one billid
    	// through DB.execSQL, outside any transaction.
    	sSQL = String.format("delete from billidx where billid=%d", nBillID);
    	DB.execSQL(sSQL);
    	sSQL = String.format("delete from b_productdetail where billid=%d", nBillID);
    	DB.execSQL(sSQL);
    }
    
    /** 保存单据后，可能需要进行的操作*/
    protected boolean AfterSave(int nBillID,StringBuffer szErr, boolean bDraft){
    	// Hook for subclasses; returning false makes saveBill treat the save as failed and skip
    	// AfterAudit.
    	return true;
    }
    
    /** 审核单据后，可能需要进行的操作*/
    protected boolean AfterAudit(StringBuffer szErr,boolean bDraft){
    	// Hook for subclasses; returning false makes saveBill treat the save as failed.
    	return true;
    }
    
    /**
     * 保存单据到服务器
     * @param szErr 如果保存失败，返回错误信息
     * @return 返回服务器端那边保存后，生成的billid
     * **/
    protected int saveBillToServer(final StringBuffer szErr, final boolean bDraft){
    	// The network work runs inside the WaitingDialog callback. An Integer array carries the
    	// bill ID out because the anonymous class can only capture final locals.
    	WaitingDialog wDialog = new WaitingDialog(this, "正在连接服务器过账,请稍等!");
    	final Integer[] iBillID = {0};
    	wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {
			@Override
			public void action() {
		    	String sIdx = getIdxString();
		    	String sDetail = getDetailString(bDraft);
		    	int ReturnBillid;
		        // The socket is closed on every path, a timeout or failed write included.
		        try (Socket SocketClient = new Socket(DimConst.PubMDAdr, DimConst.InetPort)) {
		    	    // Reads wait at most 40 seconds. A timeout in readLine is caught by the outer
		    	    // handler and reported as a connection failure, not as a posting failure.
		    	    SocketClient.setSoTimeout(40000);
		    	    BufferedReader in = new BufferedReader(new InputStreamReader(SocketClient.getInputStream()));
		    	    PrintWriter out = new PrintWriter(SocketClient.getOutputStream());
		    	    //生成json字符串
		    	    JSONObject json = new JSONObject();
		    	    json.put("VchType", String.valueOf(61));
		    	    json.put("VchCode", "-1");
		    	    if(bDraft){json.put("BillState","5");}else{json.put("BillState", "6");}
		    	    json.put("strIdx", sIdx);
		    	    json.put("strDetail", sDetail);
			        String sMsgString = json.toString();
	    	        //获取帐套名
				    String DBName= SystemComm.getDBName(DimConst.DBName);
		    	    // The length field counts the JSON text plus the account-set name, measured
		    	    // with SystemComm.length and filled with "0" to width 7. The frame is then
		    	    // header, length, name and JSON with no separators.
		    	    String sLength=SystemComm.fillString(String.valueOf(SystemComm.length(sMsgString)+SystemComm.length(DBName)), "0", 0,7);
		    	    //报文头：19-草稿，09-过账
		    	    if(bDraft){out.write("19"+sLength+DBName+sMsgString);}
		            else{out.write("09"+sLength+DBName+sMsgString);}
		    	    out.flush();
		    	    // The server answers with one line holding the new bill ID. Text that is not
		    	    // an integer, or a null from a closed stream, lands in the inner catch and
		    	    // yields 0.
		    	    String sResult = in.readLine();
		    	    try{
		    	    	ReturnBillid=Integer.valueOf(sResult);
		    	    }catch(Exception e){
		    	    	szErr.append("服务器过账失败,请检查!");
		                ReturnBillid=0;
		    	    }
		        }catch(Exception e) {
		    	    szErr.append("连接服务器失败,请检查!");
		            ReturnBillid=0;
		        }
		        iBillID[0] = ReturnBillid;
			}
		});
    	return iBillID[0];
    }

    /** 获取Idx内容*/
    protected String getIdxString(){
    	return bt.toIdxString();
    }
    
    /** 获取Detail内容*/
    protected String getDetailString(boolean bDraft){
        // Starts with the marker 55AA and adds each line as control character \2, the line's
        // detail string, control character \1 and a space. Two lines A and B give 55AA, \2, A, \1,
        // space, \2, B, \1, space; an empty list gives just 55AA.
        String sResult = "55AA";
        for(int i=0;i<bdList.size();i++){
            String sOneRow;
        	sOneRow = bdList.get(i).getDetailString();
        	sOneRow += '\1' + " ";
            sResult += '\2' + sOneRow;
        }
        return sResult;
    }
    
    /**
     * Only one draft of type 61 is kept: all existing ones are deleted first. The delete, header
     * and lines are written in one transaction, so a failed save keeps the earlier drafts. Returns
     * the new ID, or 0 on any failure.
     */
    protected int saveBillToDB(StringBuffer szErr, boolean bDraft){
    	int nBillID = 0;
    	SQLiteDatabase db = DB.openDatabase();
    	if(db == null) {
    		szErr.append("打开数据库失败!");
    	}else{
    		db.beginTransaction();
    		if(!clearDraft(db)){szErr.append("清除原数据失败,请重试!");db.endTransaction();
    		}else{
    			try {
    				nBillID = SaveBillIdx(db,bDraft);
    				if(nBillID > 0){
    					if(SaveBillDetail(db, nBillID,bDraft)){
    						// Reached only when the header got a positive ID and every line saved.
    						// Every other path reaches endTransaction unmarked.
    						db.setTransactionSuccessful();
    					} else {nBillID = 0;szErr.append("保存表体失败!");}
    				}else{nBillID = 0;szErr.append("保存表头失败!");}
    			} catch (Exception e) {
    				nBillID = 0;
    				szErr.append("||" + e.getMessage());
    			} finally {
    				db.endTransaction();
    			}
    		}
    		// The database is closed on both the success and the failure paths after the
    		// transaction has ended.
    		db.close();
    	}
    	return nBillID;
    }
    
    /** 保存表头信息*/
    protected int SaveBillIdx(SQLiteDatabase db, boolean bDraft){
    	// Returns the ID from TBillTitleInfo.SaveToDB; saveBillToDB treats 0 or less as a header
    	// failure.
    	return bt.SaveToDB(db);
    }
    
    /** 保存表体信息*/
    protected boolean SaveBillDetail(SQLiteDatabase db, int nBillID, boolean bDraft){
    	boolean bResult = true;
		for(int i=0;i<bdList.size();i++){
			// Stops at the first line that fails. Lines written before it are discarded when the
			// caller's transaction ends unmarked.
			if(!bdList.get(i).saveToDB(db,nBillID,bDraft)){bResult = false; break;}
		}
        return bResult;
    }
    
    private void loadBillFromCache(){
	    // SelDraft receives bill type 61 through the VchType extra, and the chosen header returns
	    // under SEL_DRAFT_VALUES.
	    Intent intent = new Intent(this, SelDraft.class);
	    intent.putExtra("VchType", 61);
	    startActivityForResult(intent, DimConst.SEL_DRAFT_VALUES);
    }
		
	private boolean clearDraft(SQLiteDatabase db){
		boolean bReturn;
		try{
		    // Lines go first because their delete selects billids from billidx; deleting the
		    // headers first would leave those lines unfound. Any exception turns into false.
		    String sSQL = "delete from b_productdetail  where billid in (select billid from billidx where billtype = 61)";
		    db.execSQL(sSQL);
		    sSQL = "delete from billidx where billtype=61";
		    db.execSQL(sSQL);
		    bReturn = true;
		}catch(Exception e){
			bReturn = false;
			e.printStackTrace();
		}
	    return bReturn;
	}
	
	protected void DoScanResult(String result){
		// A null product, from no match or a cancelled choice, ends the scan with no change.
		TProductInfo p = getProductByCode(result);
		if(p!=null){
			boolean bSelBatch = SystemComm.getSelBatch(p);
			// Batches are looked up in the chosen storage; getSelBatch decides whether the product
			// is handled by batch.
			ArrayList<TBatchInfo> bList = TBatchInfo.getBatchInfo(p,bSelBatch,((TStorageInfo)tvStorage.getTag()).getStorage_id());
			if(!bSelBatch){
				// Without batch selection, the first returned entry is added directly.
				showAddProduct(bList.get(0));
			}else{
				if(bList.size() == 0){
					showNewBatch(new TBatchInfo(p));
				}else{
					// The chooser has one extra entry after the batches. With three batches, 0 to
					// 2 add that batch, 3 opens the new-batch screen, and a negative result does
					// nothing.
					int iResult = SystemComm.showComboBox_SelProductBatch(this, bList, "请选择商品批次");
					if(iResult>=0){
						if(iResult == bList.size()){showNewBatch(new TBatchInfo(p));}
						else if(iResult<bList.size()){showAddProduct(bList.get(iResult));}
					}
				}
			}
		}
	}
	
	private TProductInfo getProductByCode(String code){
		TProductInfo p = null;
		// 转义单引号，防止条码内容破坏SQL语句
		String sCode = (code == null) ? null : code.replace("'", "''");
		// Matches products that are neither folders nor deleted and whose code, any of five
		// barcodes or supplier number equals the scan. Results are ordered by shortest name and
		// capped at 500 rows, and stockqty is always 0 from this query.
		String sSQL = String.format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n\t[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n\t[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n\t[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n\t[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n\t[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n\t[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n\t[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n\t[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n\t[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n\t[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n\t[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n\t[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n\tFROM [ProductInfo] p\r\n\twhere (p.isdir=0 and p.deleted=0)\r\n\tand ((p.Code = '%s')\r\n\tor (p.barCode1 = '%s') or (p.barCode2 = '%s') \r\n\tor (p.barCode3 = '%s') or (p.barCode4 = '%s')\r\n\tor (p.barCode5 = '%s') or (p.SupplierNo = '%s'))\r\n\torder by length(p.name) asc limit 0,500",
				sCode,sCode,sCode,sCode,sCode,sCode,sCode);
		final ArrayList<TProductInfo> pList = new ArrayList<TProductInfo>();
		// The unescaped code is used for the unit lookup below, which compares against the raw
		// scan.
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			@Override
			public void action(Cursor cursor) {
				if ((cursor!=null) && (cursor.getCount()!=0)){
					while(cursor.moveToNext()){
						TProductInfo p = new TProductInfo();
						if(p.getInfoFromCursor(cursor)){
							// Each product stores the unit index that getCurUnitIdxByCode finds
							// for the scanned code.
							p.setCurUnitIdx(p.getCurUnitIdxByCode(code));
							pList.add(p);
						}
					}
				}
			}
		});
		if (!pList.isEmpty()){
			// Several matches open a chooser, and a negative result leaves p null. A single match
			// is taken without asking, and no match shows a hint and returns null.
			if(pList.size() > 1){
				int iResult = SystemComm.showComboBox_SelProduct(this, pList, "请选择商品");
				if(iResult >= 0){
					p = pList.get(iResult);
				}
			}else{
				p = pList.get(0);
			}
		}else{SystemComm.showHint(this, "未找到指定记录！");}
		return p;
	}
	
	protected void showAddProduct(TBatchInfo batchinfo){
		// The line is prefilled from the batch and sent as an unfixed detail. AddProCheckStock
		// answers under SEL_PRODUCT_VALUES, so its result is handled like a product selection.
		TBillDetailInfo bd = new TBillDetailInfo();
		bd.getInfoFromBatch(batchinfo);
		Intent intent = new Intent(this, AddProCheckStock.class);
		intent.putExtra("DETAILINFO_UNFIXED", bd);
		startActivityForResult(intent, DimConst.SEL_PRODUCT_VALUES);
	}
	
	protected void showNewBatch(TBatchInfo bInfo){
		// NewBatch gets the batch and the storage. Its result comes back under NEWBATCH_VALUES and
		// is passed on to showAddProduct.
		Intent intent = new Intent(this, NewBatch.class);
		intent.putExtra("BatchInfo", bInfo);
		intent.putExtra("Storage", (TStorageInfo)tvStorage.getTag());
		startActivityForResult(intent, DimConst.NEWBATCH_VALUES);
	}
	
	protected void doLineNormalAdd(TBillDetailInfo bd){
		bdList.add(bd);
		adapter.notifyDataSetChanged();
	}
	
	protected void doLineByAddQty(int iAddType,TBillDetailInfo bd){
		// custom_str4 carries a numeric stock ID. A new batch always becomes a new line; IDs other
		// than NOBATCH_STID and 0 match by that ID, and the rest match by product ID. On a match
		// the quantities are summed and the incoming line replaces the old one, so existing 5 plus
		// incoming 3 stores 8 on the new object.
		int iStID = Integer.valueOf(bd.getCustom_str4());
		int iIndex = -1;
		if(iStID == DimConst.NEWBATCH_STID){
			doLineNormalAdd(bd);
			return;
		}else if(iStID != DimConst.NOBATCH_STID && iStID != 0){
			iIndex = getIndexByStID(bd);
		}else{
			iIndex = getIndexByPid(bd);
		}
		if(iIndex == -1){
			doLineNormalAdd(bd);
		}else{
			bd.setQuantity(bdList.get(iIndex).getQuantity() + bd.getQuantity());
			bdList.set(iIndex, bd);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void doLineByRecover(TBillDetailInfo bd){
		// Uses the same matching as doLineByAddQty, but a match is overwritten by the incoming
		// line with its own quantity, so existing 5 and incoming 3 leave 3.
		int iStID = Integer.valueOf(bd.getCustom_str4());
		int iIndex = -1;
		if(iStID == DimConst.NEWBATCH_STID){
			doLineNormalAdd(bd);
			return;
		}else if(iStID != DimConst.NOBATCH_STID && iStID != 0){
			iIndex = getIndexByStID(bd);
		}else{
			iIndex = getIndexByPid(bd);
		}
		if(iIndex == -1){
			doLineNormalAdd(bd);
		}else{
			bdList.set(iIndex, bd);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected int getIndexByPid(TBillDetailInfo bd){
		// Returns the index of the first line with the same product ID, or -1, so different
		// batches of one product are not told apart here.
		int iIndex = -1;
		for(int i=0;i<bdList.size();i++){
			if(bd.getP_id() == bdList.get(i).getP_id()){iIndex = i;break;}
		}
		return iIndex;
	}
	
	protected int getIndexByStID(TBillDetailInfo bd){
		// Compares the ID strings with equals, so "05" and "5" would not match.
		int iIndex = -1;
		for(int i=0;i<bdList.size();i++){
			if(bd.getCustom_str4().equals(bdList.get(i).getCustom_str4())){
				iIndex = i;
				break;
			}
		}
		return iIndex;
	}
	
	public static ArrayList<TBillDetailInfo> getDetailList(){
		// Hands out the live static list, not a copy. setDefaultValues and draft loading replace
		// the object, so a reference kept across those no longer tracks this screen.
		return bdList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen storage sets the tag used by product selection, scanning, new batches and
		// fillBillObject.
		if(requestCode == DimConst.SEL_STORAGE_VALUES && resultCode == DimConst.ID_OK){
			TStorageInfo storage = (TStorageInfo)data.getSerializableExtra("Storage");
			tvStorage.setTag(storage);
			tvStorage.setText(storage.getName());
		}
		if(requestCode == DimConst.SEL_PRODUCT_VALUES && resultCode == DimConst.ID_OK){
			// A missing ADDTYPE counts as a normal add, and unknown types also append the line.
			int iAddType = data.getIntExtra("ADDTYPE", DimConst.LINE_NORMALADD);
			TBillDetailInfo bd = (TBillDetailInfo)data.getSerializableExtra("DETAILINFO_FIXED");
			if(bd!=null){
				switch(iAddType){
					case DimConst.LINE_NORMALADD:
						doLineNormalAdd(bd);
						break;
					case DimConst.LINE_RECOVER:
						doLineByRecover(bd);
						break;
					case DimConst.LINE_QTYADD:
						doLineByAddQty(iAddType, bd);
						break;
					default:
						bdList.add(bd);
						adapter.notifyDataSetChanged();
				}
			}
		}
		// The scanner answers with the platform RESULT_OK rather than DimConst.ID_OK.
		if(requestCode == DimConst.SCANBYCAMERA_VALUES && resultCode == RESULT_OK) {
			String result = data.getStringExtra("scan_result");
			DoScanResult(result);
		}
		if(requestCode == DimConst.NEWBATCH_VALUES && resultCode == DimConst.ID_OK){
			TBatchInfo b = (TBatchInfo)data.getSerializableExtra("NEWBATCHINFO");
			showAddProduct(b);
		}
		if(requestCode == DimConst.SEL_DRAFT_VALUES && resultCode == DimConst.ID_OK){
			bt = (TBillTitleInfo)data.getSerializableExtra("BillTitle");
			WaitingDialog wDialog = new WaitingDialog(this, "正在读取草稿,请稍后...");
			wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {				
				@Override
				public void action() {
					// Replaces bdList with a new list loaded for the draft's billid. ProAdapter
					// reads the static field on every call, so it draws the new list after
					// notifyDataSetChanged.
					bdList = TBillDetailInfo.loadFromCache(bt.getBillid());
				}
			});
			tvBillSN.setText(bt.getBillnumber());
			tvBillDate.setText(bt.getBilldate());
			TStorageInfo storage = new TStorageInfo();
			// If the stored storage ID is not found, the previous tag and name stay on screen.
			if(storage.iniWithID(bt.getSs_id())){
				tvStorage.setTag(storage);
				tvStorage.setText(storage.getName());
			}
			edtBillMark.setText(bt.getNote());
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back with lines present asks before leaving through mHandler. With no lines, or for
		// other keys, the default handling runs and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK  && bdList.size()>0){
			mHandler.sendEmptyMessageDelayed(0, 0);
			flag = true;
		}else{
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	} 
	
	/**
	 * Draws each row from bdList by position, and getItemId returns 0 for every row.
	 */
	private class ProAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public ProAdapter(Context context) {
			inflater = LayoutInflater.from(context);
        }
		@Override
		public int getCount() {
			return bdList.size();
		}
		@Override
		public Object getItem(int position) {
			return bdList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, and every field is set each time, so no
			// stale text remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_billdetail_list_check, null);
		    }
			TextView tv_Pname = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_name);
			TextView tv_Punit = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_unit);
			TextView tv_PStandard = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_standard);
			TextView tv_Pfactory = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_factory);
			TextView tv_Qty = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_qty);
			TextView tv_Stock = (TextView)convertView.findViewById(R.id.tvBillDetail_Check_stock);
			TBillDetailInfo d = bdList.get(position);
			TProductInfo pInfo = d.getProductInfo();
			int iUid = d.getUnitid();
			double dRate = 1;
			String sUName = pInfo.getUName();
			// Unit name and rate are chosen as in getBillQty, falling back to the base unit name
			// UName when no unit ID matches.
			if(iUid == pInfo.getU1_id()){dRate = pInfo.getU1_RATE();sUName = pInfo.getU1Name();}
			else if(iUid == pInfo.getU2_id()){dRate = pInfo.getU2_RATE();sUName = pInfo.getU2Name();}
			else if(iUid == pInfo.getU3_id()){dRate = pInfo.getU3_RATE();sUName = pInfo.getU3Name();}
				
			tv_Pname.setText("商品名称: " + ((pInfo.getName().length() == 0) ? "[无]" : pInfo.getName()));
			tv_Punit.setText("单位: "+sUName);
			tv_PStandard.setText("规格: " + ((pInfo.getStandard().length() == 0) ? "[无]" : pInfo.getStandard()));
			// Values are divided by the rate, rounded to two places with a US-locale format so the
			// decimal point parses, then turned back into a double, which drops extra zeros: 24/12
			// shows 2.0, and 10/3 shows 3.33.
			tv_Stock.setText("库存: " + Double.parseDouble(String.format(Locale.US, "%.2f", (d.getStockqty()/dRate))));
			tv_Qty.setText("实盘: " + Double.parseDouble(String.format(Locale.US, "%.2f", (d.getQuantity()/dRate))));
			tv_Pfactory.setText("生产厂家: " + ((pInfo.getFactory().length() == 0) ? "[无]" : pInfo.getFactory()));
			return convertView;
		}
	}
}
