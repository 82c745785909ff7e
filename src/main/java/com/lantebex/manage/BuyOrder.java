/*
 * Runs the purchase-order entry screen for bill type 10. The user picks a client, a storage and a
 * date, then builds rows through the product picker or a camera scan. Each row is edited in
 * AddProBuyOrder and kept in ProAdapter's list. Every change to that list goes through
 * ProAdapter.notifyDataSetChanged, which calls CaleTotal to rewrite the quantity, amount and paid
 * fields; the discount field's watcher does the same. Saving runs saveBill: checkBeforSave needs
 * at least one row, fillBillObject and fillBillDetail copy the screen into the header object bt
 * and the rows, then a draft is written to local SQLite in one transaction while a real save is
 * posted to the store server over a socket. A successful server save advances the shared bill
 * counter in DimConst and resets the screen, while the draft menu saves, reloads through SelDraft
 * or clears drafts.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lantebex.data.TProductInfo;
import com.lantebex.data.TStorageInfo;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelDraft;
import com.lantebex.sel.SelPro;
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

/**
 * Sub-screens are started with startActivityForResult under request codes from DimConst, and
 * onActivityResult dispatches on those codes, treating DimConst.ID_OK as success for every screen
 * except the camera scanner.
 */
public class BuyOrder extends Activity {

    //--控件
    //---标题
    private LinearLayout llTitle;
    private TextView tvTitle;
    private ImageView ivRight;
    private ImageView ivLeft;
    //---单据数据
    private LinearLayout llTop;
    private LinearLayout llBillSN;
    private TextView tvBillSN;
    private LinearLayout llBillDate;
    private TextView tvBillDate;
    private LinearLayout llClient;
    /**
     * The tag holds the selected TClientInfo and the text its name; the add buttons test only the
     * text, while fillBillObject and the row editor read the tag.
     */
    private TextView tvClient;
    private LinearLayout llStorage;
    /**
     * Same pairing for the storage: the tag's TStorageInfo supplies the storage ID that
     * fillBillObject and fillBillDetail write into the header and into every row.
     */
    private TextView tvStorage;

    private LinearLayout llYFMoney;
    private TextView tvYFMoney;
    private LinearLayout llDiscount;
    /**
     * The discount is subtracted from the row total to give the amount in edtSFMoney; text that
     * SystemComm.isNumber rejects counts as 0 both there and in the saved header.
     */
    private EditText edtDiscount;
    private LinearLayout llSFMoney;
    private EditText edtSFMoney;
    private LinearLayout llBillMark;
    private EditText edtBillMark;
    private LinearLayout llPull;
    private ImageView ivPull;


    //---单据明细
    private TextView tvAllQty;
    /**
     * Holds the sum of row discount totals as a bare number, as tvAllQty holds the quantity;
     * fillBillObject parses both with Double.valueOf, so only CaleTotal's output may be left in
     * them.
     */
    private TextView tvAllPrice;
    private TextView tvEmpty;
    private SwipeMenuListView lvList;

    private LinearLayout llSelPro;
    private LinearLayout llScan;
    private LinearLayout llDraft;

    /**
     * Header of the bill being edited; fillBillObject refills it before each save, clearOldValues
     * replaces it after a server save, and a loaded draft replaces it with the picked title.
     */
    private TBillTitleInfo bt = new TBillTitleInfo();//主表对象

    private ProAdapter adapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basebill);
        // iniResource must run before anything else, since every later step uses the views it
        // looks up.
        iniResource();
        reFreshForm();
    }

    //-----------------------------------------------------------------------------------------------------------------
    private void iniResource() {
        llTitle = (LinearLayout) findViewById(R.id.LLTitle);
        tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
        ivRight = (ImageView) llTitle.findViewById(R.id.ivTopRight);
        ivLeft = (ImageView) llTitle.findViewById(R.id.ivTopLeft);

        llTop = (LinearLayout) findViewById(R.id.llBaseBill_Top);
        llBillSN = (LinearLayout) findViewById(R.id.llBaseBill_billSN);
        tvBillSN = (TextView) llBillSN.findViewById(R.id.tvBaseBill_billSN);
        llBillDate = (LinearLayout) findViewById(R.id.llBaseBill_billdate);
        tvBillDate = (TextView) llBillDate.findViewById(R.id.tvBaseBill_billdate);
        llClient = (LinearLayout) findViewById(R.id.llBaseBill_billClient);
        tvClient = (TextView) llClient.findViewById(R.id.tvBaseBill_billClient);
        llStorage = (LinearLayout) findViewById(R.id.llBaseBill_billStorage);
        tvStorage = (TextView) llStorage.findViewById(R.id.tvBaseBill_billStorage);

        llYFMoney = (LinearLayout) findViewById(R.id.llBaseBill_billYFMoney);
        tvYFMoney = (TextView) llYFMoney.findViewById(R.id.tvBaseBill_billYFMoney);
        llDiscount = (LinearLayout) findViewById(R.id.llBaseBill_billDiscount);
        edtDiscount = (EditText) llDiscount.findViewById(R.id.edtBaseBill_billDiscount);
        llSFMoney = (LinearLayout) findViewById(R.id.llBaseBill_billSFMoney);
        edtSFMoney = (EditText) llSFMoney.findViewById(R.id.edtBaseBill_billSFMoney);
        llBillMark = (LinearLayout) findViewById(R.id.llBaseBill_billMark);
        edtBillMark = (EditText) llBillMark.findViewById(R.id.edtBaseBill_billMark);

        tvAllQty = (TextView) findViewById(R.id.tvBaseBill_allqty);
        tvAllPrice = (TextView) findViewById(R.id.tvBaseBill_allprice);
        tvEmpty = (TextView) findViewById(R.id.tvBaseBill_empty);
        llPull = (LinearLayout) findViewById(R.id.llBaseBill_Pull);
        ivPull = (ImageView) llPull.findViewById(R.id.ivBaseBill_pull);
        lvList= (SwipeMenuListView) findViewById(R.id.lvBaseBill_list);

        llSelPro=(LinearLayout) findViewById(R.id.llBaseBill_selpro);
        llScan=(LinearLayout) findViewById(R.id.llBaseBill_scan);
        llDraft=(LinearLayout) findViewById(R.id.llBaseBill_draft);
    }

    /**
     * The order matters: setDefaultValues sets the discount to 0 before setClick adds the watcher
     * that calls CaleTotal, and CaleTotal needs the adapter that only iniListView creates;
     * iniListView's own notifyDataSetChanged then runs CaleTotal, replacing the labelled zeros
     * from setCaption with bare numbers.
     */
    private void reFreshForm(){
        setCaption();
        setDefaultValues();
        setClick();
        iniListView();
    }

    private void setCaption(){
        tvTitle.setText("采购订单");
        // Making the title focusable and requesting focus puts focus on it rather than on an edit
        // field when the screen opens.
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.requestFocus();
        tvTitle.requestFocusFromTouch();
        ivRight.setImageResource(R.drawable.img_ok);
        ivLeft.setImageResource(R.drawable.img_delete);
        // These labelled texts would not parse as numbers, but CaleTotal overwrites them during
        // iniListView, before any save can read them.
        tvAllQty.setText("合计数量:0");
        tvAllPrice.setText("合计金额:0");
    }

    /**
     * Fills the header for a new bill; NewBill runs it again after a server save, when the bill
     * number is built from the counter that has just been advanced.
     */
    private void setDefaultValues(){
        //单据编号
        tvBillSN.setText(getAndSetBillNumber());
        //单据日期
        tvBillDate.setText(SystemComm.getCurDateTimeString().substring(0, 10));
        //往来单位
        TClientInfo client=new TClientInfo();
        // The default client and storage are shown only when iniWithID finds them; otherwise the
        // tag and text keep what they held, empty on first start, and the user must pick one
        // before rows can be added.
        if(client.iniWithID(DimConst.defClientID)){
            tvClient.setTag(client);
            tvClient.setText(client.getName());
        }
        //默认仓库
        TStorageInfo storage=new TStorageInfo();
        if(storage.iniWithID(DimConst.defStorageID)){
            tvStorage.setTag(storage);
            tvStorage.setText(storage.getName());
        }
        //单据备注
        edtBillMark.setText("");
        //优惠
        edtDiscount.setText("0");
    }

    /**
     * Each row gets two swipe buttons, each 60 dp wide converted to pixels by Dp2Px: the first
     * edits the row, the second deletes it.
     */
    private void iniListView(){
        //滑块
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 编辑
                SwipeMenuItem EditItem = new SwipeMenuItem(
                        BuyOrder.this);
                // 设置背景
                EditItem.setBackground(R.drawable.bg_gray);
                // 设置宽度
                EditItem.setWidth(SystemComm.Dp2Px(BuyOrder.this,60));
                // 设置图片
                EditItem.setIcon(R.drawable.img_modify);
                // 添加到menu到
                menu.addMenuItem(EditItem);
                // 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        BuyOrder.this);
                // 设置背景
                deleteItem.setBackground(R.drawable.bg_yellow);
                // 设置宽度
                deleteItem.setWidth(SystemComm.Dp2Px(BuyOrder.this,60));
                // 设置图片
                deleteItem.setIcon(R.drawable.img_delete);
                // 添加到menu到
                menu.addMenuItem(deleteItem);
            }
        };
        // 设置MenuCreator
        lvList.setMenuCreator(creator);
        // 点击事件
        lvList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                // index is the button's position in the order create added them to the menu, so 0
                // is edit and 1 is delete.
                switch (index) {
                    case 0:
                        // The row itself, the edit mode and the current client go to
                        // AddProBuyOrder; the result returns under ADDPRO_EDIT, where it replaces
                        // the row that has the same row index.
                        Intent intent = new Intent(BuyOrder.this, AddProBuyOrder.class);
                        intent.putExtra("BillDetail", adapter.getbdInfos().get(position));
                        intent.putExtra("ShowType",DimConst.ADDPRO_EDIT);
                        intent.putExtra("Client",(TClientInfo) tvClient.getTag());
                        startActivityForResult(intent, DimConst.ADDPRO_EDIT);
                        break;
                    case 1:
                        if (SystemComm.OkCancelDlg(BuyOrder.this, "提示", "是否删除该行?") == DimConst.ID_OK) {
                            // The list shows bdInfos in order, so the swipe position is the list
                            // index; notifyDataSetChanged then also recomputes the totals.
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
        // Runs CaleTotal for the empty list, so every total field starts at 0.0.
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires every tap target; both add routes refuse to start until the client and storage names
     * are filled in, since the row editor is given the client tag and a save reads both tags.
     */
    private void setClick(){

        //日期选择
        llBillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, whatever tvBillDate currently shows.
                showMonPicker(tvBillDate);
            }
        });

        //选择商品添加
        llSelPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(tvClient.getText().toString())){
                    SystemComm.showHint(BuyOrder.this,"请选择往来单位");
                    return;
                }
                if ("".equals(tvStorage.getText().toString())) {
                    SystemComm.showHint(BuyOrder.this, "请选择仓库");
                    return;
                }
                Intent intent = new Intent(BuyOrder.this, SelPro.class);
                // The picked product comes back under SEL_PRODUCT_VALUES, where a new row is
                // prepared and opened in AddProBuyOrder.
                startActivityForResult(intent, DimConst.SEL_PRODUCT_VALUES);
            }
        });

        //扫码添加
        llScan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if("".equals(tvClient.getText().toString())){
                    SystemComm.showHint(BuyOrder.this,"请选择往来单位");
                    return;
                }
                if ("".equals(tvStorage.getText().toString())) {
                    SystemComm.showHint(BuyOrder.this, "请选择仓库");
                    return;
                }
                Intent intent = new Intent(BuyOrder.this, CaptureActivity.class);
                // The scanned text comes back under SCANBYCAMERA_VALUES and is looked up with
                // getProductByCode.
                startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);
            }
        });
        //保存
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A server save needs the store server address in DimConst.PubMDAdr; drafts skip
                // this check because they are written locally.
                if ("".equals(DimConst.PubMDAdr)) {
                    SystemComm.showHint(BuyOrder.this,"请先设置当前登陆门店服务器地址");
                    return;
                }
                // saveBill(false) posts to the server and reports its own errors on failure, so
                // only success needs a hint here.
                if (saveBill(false)) {
                    SystemComm.showHint(BuyOrder.this, "保存单据成功!");
                }
            }
        });
        //草稿
        llDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showComboBox returns the index of the chosen item; a value outside 0 to 2
                // matches no case and does nothing.
                int iResult = SystemComm.showComboBox(BuyOrder.this, new String[]{"保存草稿","调取草稿","清空草稿"},"草稿操作");
                switch (iResult) {
                    case 0:
                        if (saveBill(true)) {
                            SystemComm.showHint(BuyOrder.this, "保存草稿成功!");
                        }
                        break;
                    case 1:
                        // Opens SelDraft; the chosen draft is loaded in onActivityResult.
                        loadBillFromCache();
                        break;
                    case 2:
                        if (SystemComm.OkCancelDlg(BuyOrder.this, "系统提示", "即将清空草稿数据,是否继续?") == DimConst.ID_OK) {
                            // Clearing deletes every stored draft of bill type 10, not just the
                            // one on screen; if the database cannot be opened nothing is deleted
                            // and no message is shown.
                            SQLiteDatabase db = DB.openDatabase();
                            if (db != null) {
                                if (!clearDraft(db)) {
                                    SystemComm.showHint(BuyOrder.this, "清空草稿失败,请重试!");
                                }
                                db.close();
                            }
                        }
                        break;
                }
            }
        });

        //菜单--清空明细
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the rows are cleared, the header fields stay as they are;
                // notifyDataSetChanged resets the totals.
                if (SystemComm.OkCancelDlg(BuyOrder.this, "提示", "是否清空所有行?") == DimConst.ID_OK) {
                    adapter.getbdInfos().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //收起
        llPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the header panel and flips the arrow about its X axis over 800
                // ms, 0 to 180 degrees when hiding and back when showing; a panel in the INVISIBLE
                // state matches neither branch.
                if (llTop.getVisibility() == View.VISIBLE) {
                    llTop.setVisibility(View.GONE);
                    ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(ivPull, "rotationX", 0.0F, 180F);
                    flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipAnimator.setDuration(800L);
                    flipAnimator.start();
                } else if (llTop.getVisibility() == View.GONE) {
                    llTop.setVisibility(View.VISIBLE);
                    ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(ivPull, "rotationX", 180F, 0.0F);
                    flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipAnimator.setDuration(800L);
                    flipAnimator.start();
                }
            }
        });
        llClient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyOrder.this, SelClient.class);
                startActivityForResult(intent, DimConst.SEL_CLIENT_VALUES);
            }

        });

        llStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyOrder.this, SelStorage.class);
                startActivityForResult(intent, DimConst.SEL_STORAGE_VALUES);
            }
        });
        //-----edttext-----------
        edtDiscount.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the discount reruns CaleTotal, so the paid amount follows it while
                // typing, with text that isNumber rejects counted as 0.
                CaleTotal();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while rows exist; with an empty list the default handling
        // closes the screen without asking.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter.getbdInfos().size() > 0) {
            // The confirmation runs from mHandler on a later pass of the message loop rather than
            // inside key dispatch; a delay of 0 just queues the message.
            mHandler.sendEmptyMessageDelayed(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the queued back-key message: the screen finishes only when the user confirms, and
     * any other answer keeps the bill open.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SystemComm.OkCancelDlg(BuyOrder.this, "提示", "即将退出单据编辑,是否继续?") == DimConst.ID_OK) {
                finish();
            }
        }
    };

    /**
     * VchType 10 asks SelDraft for purchase-order drafts; the choice returns under
     * SEL_DRAFT_VALUES.
     */
    private void loadBillFromCache() {
        Intent intent = new Intent(this, SelDraft.class);
        intent.putExtra("VchType", 10);
        startActivityForResult(intent, DimConst.SEL_DRAFT_VALUES);
    }

    /**
     * 生成单据编号
     *
     * @return 单据编号
     */
    private String getAndSetBillNumber() {
        // The number is CD, a dash, the phone number followed by the first ten characters of the
        // current date-time string with dashes removed, another dash, and the next sequence value
        // passed through fillString with "0" and width 6.
        String billnumberLeftString = "CD";//VchType:10
        String billnumberMidString = DimConst.PhoneNum
                + SystemComm.getCurDateTimeString().substring(0, 10).replace("-", "").toString();
        // The counter is read, not advanced, so a counter of 41 gives 42 every time until a server
        // save succeeds; draft and failed saves leave it alone.
        String billnumberRightString = String.valueOf(DimConst.iCurBillSN + 1);
        billnumberRightString = SystemComm.fillString(billnumberRightString, "0", 0, 6);
        return billnumberLeftString + "-" + billnumberMidString + "-" + billnumberRightString;
    }

    /**
     * A DatePickerDialog whose onStop has an empty body, so the base dialog's stop handling does
     * not run when it stops.
     */
    public class DatePickerDialog_Ex extends DatePickerDialog {

        public DatePickerDialog_Ex(Context context, OnDateSetListener callBack,
                                   int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
            // 不调用super.onStop()
        }
    }
    /**
     * 显示日期对话框
     **/
    public void showMonPicker(final TextView tvDate) {
        // The dialog starts at today's date; onDateSet gets a zero-based month, so one is added,
        // and a month or day below 10 gets a leading zero: month index 8 and day 5 become 09 and
        // 05.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog_Ex(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tvDate.setText(year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }



    /**
     * Passes on checkBeforSave's result; szErr stays empty here, so saveBill adds no error dialog
     * after the hint checkBeforSave already showed.
     */
    private boolean BeforSave(StringBuffer szErr, boolean bDraft) {
        if (!this.checkBeforSave()) {
            return false;
        }
        return true;
    }

    private boolean checkBeforSave() {
        // 判断是否已输入表体
        if (lvList.getAdapter().getCount() == 0) {
            SystemComm.showHint(BuyOrder.this, "单据不存在明细,请确认");
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the save, AfterSave and AfterAudit all succeed. A positive bill ID
     * from the local write or from the server marks success, and any error text gathered in szErr
     * is shown in one dialog at the end. Only a successful server save advances the counter,
     * stores it and clears the screen; a saved draft stays on screen.
     */
    private boolean saveBill(boolean bDraft) {
        boolean bRet;
        StringBuffer szErr = new StringBuffer();
        int nBillID = 0;

        bRet = BeforSave(szErr, bDraft);

        if (bRet) {
            // Header and rows are refilled from the screen right before each save, so edits made
            // since an earlier save are included.
            fillBillObject(bDraft);//填充主表对象
            fillBillDetail();//填充表体
            if (bDraft) {
                nBillID = saveBillToDB(szErr, bDraft); //草稿保存到本地
            } else {
                nBillID = saveBillToServer(szErr, bDraft);//上传到服务器
            }

            // Both save routes return 0 on failure, so any ID above 0 counts as saved.
            if (nBillID > 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        }

        if (bRet) {
            bRet = this.AfterSave(nBillID, szErr, bDraft);
        }
        if (bRet) {
            bRet = this.AfterAudit(szErr, bDraft);
        }

        if (bRet) {
            //刷新界面所有内容,新号加1
            if (!bDraft) {
                // The counter is advanced before NewBill so that setDefaultValues builds the next
                // number; setCurBillSN stores the new value.
                DimConst.iCurBillSN++;
                SystemComm.setCurBillSN(this);
                NewBill();
            }
        } else {
            if (bDraft) {
                delBill(nBillID);
            }
            // Validation failures leave szErr empty and have already shown a hint, so this dialog
            // appears only for save errors.
            if (szErr.length() > 0) {
                SystemComm.InfoDlg(this, "系统提示",
                        "保存单据出现错误，错误信息：" + szErr);
            }
        }

        return bRet;
    }

    /**
     * 为明细表重新补充填充仓库编号
     */
    private void fillBillDetail(){
        // Every row gets the storage ID of the header's current storage, so changing the storage
        // after adding rows moves all of them; the tag must hold a TStorageInfo by now.
        for(int i=0;i<adapter.bdInfos.size();i++){//避免明细中部分记录没有仓库编号的问题
            adapter.getbdInfos().get(i).setSs_id(((TStorageInfo)tvStorage.getTag()).getStorage_id());
        }
    }


    /**
     * 根据单据ID删除主表信息、子表信息
     *
     * @param nBillID
     */
    private void delBill(int nBillID) {
        // Deletes the header row and its detail rows by bill ID; an ID that matches nothing
        // deletes nothing.
        String sSQL = String.format("delete from billidx where billid=%d", nBillID);
        DB.execSQL(sSQL);
        sSQL = String.format("delete from b_productdetail where billid=%d", nBillID);
        DB.execSQL(sSQL);
    }

    /**
     * Starts a fresh bill after a server save: the header object and rows are dropped, then the
     * defaults, including the next bill number, are filled in again.
     */
    private void NewBill() {
        clearOldValues();
        setDefaultValues();
    }

    private void clearOldValues() {
        bt = new TBillTitleInfo();
        // Clearing and notifying recompute the totals to 0.0 before setDefaultValues resets the
        // discount.
        adapter.getbdInfos().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * AfterSave and AfterAudit both return true, so once a positive bill ID comes back saveBill
     * succeeds.
     */
    private boolean AfterSave(int nBillID, StringBuffer szErr, boolean bDraft) {
        return true;
    }

    private boolean AfterAudit(StringBuffer szErr, boolean bDraft) {

        return true;
    }

    /**
     * 保存单据到本地，返回单据ID，0为失败
     *
     * @param szErr   错误信息
     * @param bDraft  是否草稿
     * @return 单据ID
     */
    private int saveBillToDB(StringBuffer szErr, boolean bDraft) {
        int nBillID;
        boolean bRet;
        SQLiteDatabase db = DB.openDatabase();
        if (db == null) {
            nBillID = 0;
            szErr.append("打开数据库失败!");
        } else {
            // Any earlier local copy with the same bill number is deleted first, so saving a draft
            // that was loaded again replaces it instead of duplicating it. The delete, header and
            // rows are written in one transaction. endTransaction rolls everything back unless
            // setTransactionSuccessful was reached, which happens only when every row was saved,
            // so a failed save keeps the earlier copy.
            db.beginTransaction();
            // clearOneDraft runs inside the transaction, so its deletes are rolled back as well
            // when it reports failure.
            if (!this.clearOneDraft(db, bt.getBillnumber())) {
                nBillID = 0;
                szErr.append("清除原数据失败,请重试!");
                db.endTransaction();
            } else {
                try {
                    // The ID returned by bt.SaveToDB is the bill ID that every detail row is saved
                    // under next.
                    nBillID = SaveBillIdx(db, bDraft);//主表入库
                    if (nBillID > 0) {
                        bRet = SaveBillDetail(db, nBillID, bDraft);//表体入库
                        if (bRet) {
                            db.setTransactionSuccessful();
                        } else {
                            nBillID = 0;
                            szErr.append("保存表体失败!");
                        }
                    } else {
                        nBillID = 0;
                        szErr.append("保存表头失败!");
                    }
                } catch (Exception e) {
                    nBillID = 0;
                    szErr.append("||" + e.getMessage());
                } finally {
                    db.endTransaction();
                }
            }
            // The database is closed on every path, after the transaction has ended.
            db.close();
        }
        return nBillID;
    }

    private int SaveBillIdx(SQLiteDatabase db, boolean bDraft) {

        return bt.SaveToDB(db);
    }

    /**
     * Saves rows in list order and stops at the first one that fails, returning false; an empty
     * list returns true, though checkBeforSave stops that case earlier.
     */
    private boolean SaveBillDetail(SQLiteDatabase db, int nBillID,
                                   boolean bDraft) {
        boolean bRet = true;
        for (int i = 0; i < adapter.getbdInfos().size(); i++) {
            bRet = adapter.getbdInfos().get(i).saveToDB(db, nBillID, bDraft);
            if (!bRet)
                break;
        }

        return bRet;
    }

    /**
     * Details are deleted before headers because the detail delete finds its bill IDs through the
     * bill type 10 headers, and once those are gone it would match nothing. Any SQL exception is
     * printed and reported as false.
     */
    private boolean clearDraft(SQLiteDatabase db) {
        String sSQL;
        boolean bRet;
        try {
            sSQL = "delete from b_productdetail  where billid in "
                    + "(select billid from billidx where billtype = 10)";
            db.execSQL(sSQL);

            sSQL = "delete from billidx where billtype=10";
            db.execSQL(sSQL);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * 清除单张草稿
     *
     * @param db
     * @param billnum
     * @return
     */
    private boolean clearOneDraft(SQLiteDatabase db, String billnum) {
        String sSQL;
        boolean bRet;
        // 转义单引号
        String sNum = billnum == null ? null : billnum.replace("'", "''");
        try {
            // As in clearDraft, details go first since their bill ID is looked up from the header
            // row deleted next; a number with no stored draft deletes nothing and still returns
            // true.
            sSQL = "delete from b_productdetail  where billid = (select billid from billidx where billnumber = '"
                    + sNum + "')";
            db.execSQL(sSQL);

            sSQL = "delete from billidx where billnumber='" + sNum + "'";
            db.execSQL(sSQL);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /**
     * 填充主表对象
     */
    private void fillBillObject(boolean bDraft) {

        // The client comes from the tag, which must hold a TClientInfo; its contact fields, price
        // type and balances are copied into the header below.
        TClientInfo client= (TClientInfo) tvClient.getTag();

        //单据日期
        bt.setBilldate(tvBillDate.getText().toString());
        //单据编号
        bt.setBillnumber(tvBillSN.getText().toString());
        //单据类型，采购订单 10
        bt.setBilltype(10);
        //默认0
        bt.setA_id(0);
        //往来单位
        bt.setC_id(client.getClient_id());

        //操作人编号
        bt.setE_id(DimConst.LoginEmp.getEmp_id());
        bt.setD_id(0);
        //仓库编号
        bt.setSs_id(((TStorageInfo) tvStorage.getTag()).getStorage_id());
        // The amount and quantity set next are parsed from the text CaleTotal wrote, so the header
        // total is the sum of row discount totals before the header discount is taken off.
        bt.setSd_id(0);
        //制单人编号
        bt.setU_id(DimConst.LoginEmp.getEmp_id());
        //应付金额
        bt.setBilltotal(Double.valueOf(tvAllPrice.getText().toString()));
        //默认0
        bt.setSsmoney(0.0);
        //合计数量
        bt.setBillqty(Double.valueOf(tvAllQty.getText().toString()));
        //默认0
        bt.setJsflag(0);
        //默认0
        bt.setJsye(0.0);
        //单据状态 默认6
        bt.setBillstate(6);

        bt.setOrder_id(0);



        // The header is stamped with the logged-in employee as auditor and the current date-time
        // as audit date.
        bt.setAuditman(DimConst.LoginEmp.getEmp_id());
        bt.setAuditdate(SystemComm.getCurDateTimeString());
        bt.setAuditComment("");
        bt.setPaydate("1900-01-01");
        bt.setNote(edtBillMark.getText().toString());
        bt.setSummary("");
        bt.setProject_id(0);
        // An empty discount field, or one that is no number yet such as ".", is saved as 0.
        bt.setRebateTotal(Double.valueOf(!SystemComm.isNumber(edtDiscount.getText().toString()) ? "0"
                : edtDiscount.getText().toString()));
        bt.setNote1("");
        bt.setNote2("");
        bt.setNote3("");
        bt.setIsAjust(0);
        bt.setSettleMode(0);
        bt.setBackMode(0);
        bt.setInvoiceNO("");
        // The company ID comes from the logged-in company; most other fields are filled with zeros
        // or empty text.
        bt.setY_id(DimConst.LoginCompany.getCompany_id());
        bt.setDraftbillid(0);
        bt.setContactaddress( client.getAddress());
        bt.setContactphone(client.getPhone_number());
        bt.setContactman(client.getContact_personal());
        bt.setPackQty(0);
        bt.setFlag(0);
        bt.setShop_ID(0);
        bt.setVIPCardID(0);
        bt.setAddIntegral(0.0);
        bt.setSubIntegral(0.0);
        bt.setDts_BillID(0);
        bt.setVipUpFlag(0);
        bt.setWholeQty(0.0);
        bt.setOddQty(0.0);
        bt.setSendMan(DimConst.LoginEmp.getEmp_id());
        bt.setPriceType(((TClientInfo) tvClient.getTag()).getPricetype());
        bt.setNowAp(client.getAptotal());
        bt.setNowAr(client.getArtotal());
        bt.setTransportMoney(0.0);
        bt.setDts_y_id(0);
    }

    /**
     * 重新计算商品总量和总金额
     */
    private void CaleTotal() {
        // Sums quantity and discounted total over all rows. Each figure is rounded with %.2f under
        // Locale.US so the decimal point parses back, and printing the parsed double drops
        // trailing zeros: 10.5 becomes 10.50 and is shown as 10.5, while 3 is shown as 3.0. The
        // paid amount is the discounted total minus the discount field, so a total of 100 with a
        // discount of 5 shows 95.0.
        Double Qty = 0.0;
        Double Total = 0.0;
        Double disTotal = 0.0;
        for (int i = 0; i < adapter.getbdInfos().size(); i++) {
            Qty += adapter.getbdInfos().get(i).getQuantity();
            disTotal += adapter.getbdInfos().get(i).getDiscounttotal();
            Total += adapter.getbdInfos().get(i).getTotal();
        }
        tvAllQty.setText(String.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f", Qty))));
        tvAllPrice.setText(String.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f", disTotal))));
        tvYFMoney.setText(String.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f", disTotal))));
        // Writing edtSFMoney does not call this method again, because only edtDiscount carries the
        // watcher.
        edtSFMoney.setText(String.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f",
                        (disTotal - Double.valueOf(!SystemComm.isNumber(edtDiscount.getText().toString()) ? "0"
                                : edtDiscount.getText().toString()))))));
    }

    /**
     * Posts the bill over a plain socket to DimConst.PubMDAdr on InetPort and returns the bill ID
     * the server answers with, or 0. The work runs in the WaitingDialog callback, which writes its
     * result into a one-element array because an anonymous class can capture only effectively
     * final locals; the array is read once showDialog returns.
     */
    private int saveBillToServer(final StringBuffer szErr,
                                 final boolean bDraft) {
        WaitingDialog wDialog = new WaitingDialog(this, "正在连接服务器过账,请稍等!");
        final Integer[] iBillID = {0};

        wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {
            @Override
            public void action() {
                String sIdx = getIdxString();//主表数据
                String sDetail = getDetailString(bDraft);//表体数据

                String sMsgString; // 发送的消息
                int ReturnBillid = 0; // 返回的主表ID
                try (Socket SocketClient = new Socket(DimConst.PubMDAdr,
                            DimConst.InetPort)) {
                    // Reads give up after 40 seconds. A timeout, like any connection or write
                    // exception, is reported as a connection failure and returns ID 0; the socket
                    // is closed either way.
                    SocketClient.setSoTimeout(40000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            SocketClient.getInputStream()));
                    PrintWriter out = new PrintWriter(SocketClient.getOutputStream());
                    JSONObject json = new JSONObject();
                    // The JSON carries bill type 10, VchCode -1, the bill state (5 for a draft, 6
                    // otherwise) and the header and detail strings.
                    json.put("VchType", String.valueOf(10));
                    json.put("VchCode", "-1");
                    if (bDraft)
                        json.put("BillState", "5");
                    else
                        json.put("BillState", "6");
                    json.put("strIdx", sIdx);
                    json.put("strDetail", sDetail);
                    sMsgString = json.toString();

                    String DBName = SystemComm.getDBName(DimConst.DBName);

                    // The length field is SystemComm.length of the JSON plus that of the database
                    // name, passed through fillString with "0" and width 7; a 120-unit message and
                    // an 8-unit name give 128 before padding.
                    String sLength = String.valueOf(
                            SystemComm.length(sMsgString)
                                    + SystemComm.length(DBName));
                    sLength = SystemComm.fillString(sLength, "0", 0, 7);
                    // The frame is a two-character command, 19 for a draft and 09 otherwise,
                    // followed by the length field, the database name and the JSON, with no line
                    // break; the reply is read as one line.
                    if (bDraft) {
                        out.write("19" + sLength + DBName + sMsgString);
                    } else {
                        out.write("09" + sLength + DBName + sMsgString);
                    }
                    out.flush();
                    String sResult = in.readLine();
                    try {
                        // The reply must be a bare integer; anything else, including null at end
                        // of stream, throws and becomes 0 with a posting-failed message.
                        ReturnBillid = Integer.valueOf(sResult);
                    } catch (Exception e) {
                        szErr.append("服务器过账失败,请检查!");
                        ReturnBillid = 0;
                    }
                } catch (Exception e) {
                    szErr.append("连接服务器失败,请检查!");
                    ReturnBillid = 0;
                }
                iBillID[0] = ReturnBillid;
            }
        });
        return iBillID[0];
    }

    /**
     * 获取主表数据
     *
     * @return 主表数据
     */
    private String getIdxString() {

        return bt.toIdxString();
    }

    /**
     * 获取表体数据字符串
     *
     * @param bDraft 是否草稿
     * @return 表体数据
     */
    private String getDetailString(boolean bDraft) {
        // Row quantities are converted to base units in place before serialization and set back
        // after it, so the rows keep their entered quantities if the post fails.
        double[] dQty = new double[adapter.getbdInfos().size()];
        for (int i = 0; i < dQty.length; i++) {
            dQty[i] = adapter.getbdInfos().get(i).getQuantity();
        }
        // CaleUnit converts every quantity to base units before the loop, and each row's quantity
        // is put back right after that row's string is taken.
        CaleUnit();
        String sResult;
        String sOneRow;
        char chField = 1;
        char chRow = 2;
        // Each row is added as char 2, the row's own string, char 1 and a space, so two rows A and
        // B give 55AA, then char 2, A, char 1, space, then char 2, B, char 1, space.
        sResult = "55AA";// 表体数据以55AA开头
        for (int i = 0; i < adapter.getbdInfos().size(); i++) {
            sOneRow = adapter.getbdInfos().get(i).getDetailString();
            adapter.getbdInfos().get(i).setQuantity(dQty[i]);
            sOneRow = sOneRow + chField + ' ';
            sResult = sResult + chRow + sOneRow;
        }

        return sResult;
    }


    /**
     * 通过条码或者编号搜索商品信息
     *
     * @param code
     * @return 商品对象
     */
    private TProductInfo getProductByCode(String code) {
        // 转义单引号
        String sCode = code.replace("'", "''");
        // Matches the code against Code, the five barcodes and SupplierNo among products that are
        // neither folders nor deleted, shortest names first and at most 500 of them, with stock
        // reported as 0.
        final String sSQL = String
                .format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n\t[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n\t[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n\t[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n\t[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n\t[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n\t[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n\t[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n\t[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n\t[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n\t[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n\t[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n\t[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n\tFROM [ProductInfo] p\r\n\twhere (p.isdir=0 and p.deleted=0)\r\n\tand ((p.Code = '%s')\r\n\tor (p.barCode1 = '%s') or (p.barCode2 = '%s') \r\n\tor (p.barCode3 = '%s') or (p.barCode4 = '%s')\r\n\tor (p.barCode5 = '%s') or (p.SupplierNo = '%s'))\r\n\torder by length(p.name) asc limit 0,500",
                        sCode, sCode, sCode, sCode, sCode, sCode, sCode);

        TProductInfo p = null;
        ArrayList<TProductInfo> pList;
        pList = new ArrayList<TProductInfo>();
        // The callback adds every product it can read from the cursor to pList, which is examined
        // after openSQL returns; a null or empty cursor adds nothing.
        DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
            @Override
            public void action(Cursor cursor) {
                if ((cursor != null) && (cursor.getCount() != 0)) {
                    while (cursor.moveToNext()) {
                        TProductInfo p = new TProductInfo();
                        if (p.getInfoFromCursor(cursor)) {
                            // The unescaped code, not sCode, is given to getCurUnitIdxByCode to
                            // set each product's current unit index.
                            p.setCurUnitIdx(p.getCurUnitIdxByCode(code));
                            pList.add(p);
                        }
                    }
                }
            }
        });

        // A single match is used directly; several open a chooser, where a negative result leaves
        // p null; no match shows a hint and returns null, which the scan handler treats as nothing
        // to add.
        if (!pList.isEmpty()) {
            if (pList.size() > 1) {
                int iResult = SystemComm.showComboBox_SelProduct(this, pList,
                        "请选择商品");
                if (iResult >= 0) {
                    p = pList.get(iResult);
                }
            } else {
                p = pList.get(0);
            }
        } else {
            SystemComm.showHint(this, "未找到指定记录！");
        }
        return p;
    }

    /**
     * 重新计算商品的数量(单位转换导致)
     */
    private void CaleUnit() {
        for (int i = 0; i < adapter.bdInfos.size(); i++) {
            TBillDetailInfo bd = adapter.getbdInfos().get(i);
            // The rate of the product unit whose ID equals the row's unit is used; the checks run
            // U1, U2, U3, so if an ID matches more than one, the last wins. A rate of 0 or no
            // match leaves the quantity as it is, while 3 in a unit with rate 12 becomes 36.
            Double dRate = 0.0D;
            if (bd.getUnitid() == bd.getProductInfo().getU1_id()) {
                dRate = bd.getProductInfo().getU1_RATE();
            }

            if (bd.getUnitid() == bd.getProductInfo().getU2_id()) {
                dRate = bd.getProductInfo().getU2_RATE();
            }

            if (bd.getUnitid() == bd.getProductInfo().getU3_id()) {
                dRate = bd.getProductInfo().getU3_RATE();
            }

            if (dRate > 0.0) {
                bd.setQuantity(bd.getQuantity() * dRate);
            }
        }
    }

    /**
     * 获取返回值信息
     *
     * 1:扫码添加返回
     * 1006:添加商品行返回 1007:编辑商品行返回
     * 14:草稿内容填充返回
     * 4:选择往来单位
     * 5:从选择商品进入
     * 15:选择仓库
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == DimConst.SEL_PRODUCT_VALUES && resultCode == DimConst.ID_OK) {
            TProductInfo p = (TProductInfo) data // 检索数据
                    .getSerializableExtra("Product");
            // A new empty row and the current client, or an empty TClientInfo when no client tag
            // is set, go to AddProBuyOrder. The branch depends on the product already on the new
            // row: only when its ID is not positive is the picked product attached and the new-row
            // mode opened, returning under ADDPRO_NEW.
            TBillDetailInfo bd = new TBillDetailInfo();
            Intent intent = new Intent(BuyOrder.this, AddProBuyOrder.class);
            intent.putExtra("BillDetail", bd);
            intent.putExtra("Client",tvClient.getTag() == null ? new TClientInfo()
                            : (TClientInfo) tvClient.getTag());


            if (bd.getProductInfo().getProduct_ID() > 0) {
                intent.putExtra("ShowType",DimConst.ADDPRO_EDIT);
                // 7：打开编辑窗口
                startActivityForResult(intent, DimConst.ADDPRO_EDIT);
            } else {
                bd.setProductinfo(p);
                // 6:打开多行编辑窗口
                intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
                startActivityForResult(intent, DimConst.ADDPRO_NEW);
            }
        }
        // The scanner reports success with RESULT_OK, unlike the other screens here, which use 1001. An
        // empty scan result is ignored.
        if (requestCode == DimConst.SCANBYCAMERA_VALUES
                && resultCode == RESULT_OK) {
            String sConditionString = "";

            sConditionString = data.getStringExtra("scan_result");
            if (sConditionString.length() >= 1) {
                //得到指定商品信息
                TProductInfo p = getProductByCode(sConditionString);
                if(p==null)
                    return;
                // The found product then takes the same new-row path as one picked from the
                // product list.
                TBillDetailInfo bd = new TBillDetailInfo();
                Intent intent = new Intent(BuyOrder.this, AddProBuyOrder.class);
                intent.putExtra("BillDetail", bd);
                intent.putExtra("Client", tvClient.getTag() == null ? new TClientInfo()
                                : (TClientInfo) tvClient.getTag());
                //有商品编号
                if (bd.getProductInfo().getProduct_ID() > 0) {
                    intent.putExtra("ShowType", DimConst.ADDPRO_EDIT);
                    // 7：打开编辑窗口
                    startActivityForResult(intent, DimConst.ADDPRO_EDIT);
                } else {
                    bd.setProductinfo(p);
                    // 6:打开多行编辑窗口
                    intent.putExtra("ShowType", DimConst.ADDPRO_NEW);
                    startActivityForResult(intent, DimConst.ADDPRO_NEW);
                }
            }

        }
        if (requestCode == DimConst.ADDPRO_NEW && resultCode == DimConst.ID_OK) {

            @SuppressWarnings("unchecked")
            ArrayList<TBillDetailInfo> list = (ArrayList<TBillDetailInfo>) data
                    .getSerializableExtra("BDList");
            // Row indices go on from the highest one in the list, so they stay unique after a row
            // is deleted. Editing (request 1007) finds its row again by this index.
            int iRowIndex = 0;
            for (TBillDetailInfo row : adapter.getbdInfos()) {
                iRowIndex = Math.max(iRowIndex, row.getRowIndex());
            }
            for (int i = 0; i < list.size(); i++) {
                TBillDetailInfo bd = list.get(i);
                bd.setRowIndex(++iRowIndex);
                adapter.bdInfos.add(list.get(i));
            }

            adapter.notifyDataSetChanged();

        }

        // Replaces the first row whose row index equals that of the first returned row, then
        // returns at once, so super.onActivityResult is skipped; if no row matches, the list is
        // left unchanged.
        if (requestCode == DimConst.ADDPRO_EDIT && resultCode == DimConst.ID_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<TBillDetailInfo> list = (ArrayList<TBillDetailInfo>) data
                    .getSerializableExtra("BDList");
            TBillDetailInfo bd = list.get(0);
            for (int i = 0; i < adapter.getbdInfos().size(); i++) {
                if (adapter.getbdInfos().get(i).getRowIndex() == bd
                        .getRowIndex()) {
                    adapter.getbdInfos().set(i, bd);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        if (requestCode == DimConst.SEL_DRAFT_VALUES && resultCode == DimConst.ID_OK) {
            // The picked title replaces bt; its bill ID loads the rows, and its number, date,
            // client, storage, note and discount fill the screen.
            bt = (TBillTitleInfo) data.getSerializableExtra("BillTitle");
            WaitingDialog wDialog = new WaitingDialog(this, "正在读取草稿,请稍后...");
            wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {
                @Override
                public void action() {
                    // The loaded list replaces the adapter's list object itself, not only its
                    // contents.
                    adapter.bdInfos = TBillDetailInfo.loadFromCache(bt
                            .getBillid());
                }
            });

            // 单据编号
            tvBillSN.setText(bt.getBillnumber());
            // 单据日期
            tvBillDate.setText(bt.getBilldate());

            TClientInfo client = new TClientInfo();
            // 往来单位
            if (client.iniWithID(bt.getC_id())) {
                tvClient.setTag(client);
                tvClient.setText(client.getName());
            }

            TStorageInfo storage = new TStorageInfo();
            if (storage.iniWithID(bt.getSs_id())) {
                tvStorage.setTag(storage);
                tvStorage.setText(storage.getName());
            }

            // 单据备注
            edtBillMark.setText(bt.getNote());
            // 优惠
            edtDiscount.setText(String.valueOf(bt.getRebateTotal()));
            // Setting the discount above already fired the watcher; this call recomputes the
            // totals for the loaded rows.
            adapter.notifyDataSetChanged();

        }

        // A newly picked client replaces the tag and name; rows already in the list are not
        // changed.
        if (requestCode == DimConst.SEL_CLIENT_VALUES && resultCode == DimConst.ID_OK) {
            TClientInfo client = (TClientInfo) data.getSerializableExtra("Client");
            tvClient.setTag(client);
            tvClient.setText(client.getName());
        }

        // A newly picked storage reaches every row at the next save, since fillBillDetail copies
        // it into each one.
        if (requestCode == DimConst.SEL_STORAGE_VALUES && resultCode == DimConst.ID_OK) {
            TStorageInfo storage = (TStorageInfo) data.getSerializableExtra("Storage");
            tvStorage.setTag(storage);
            tvStorage.setText(storage.getName());
                 }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //--内置类-----------------------------------------------------------------------------------------------------------
    private class ProAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The bill's row list; BuyOrder reads and changes it both directly and through getbdInfos,
         * and a loaded draft replaces it.
         */
        private ArrayList<TBillDetailInfo> bdInfos;

        public ProAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            bdInfos = new ArrayList<TBillDetailInfo>();
        }

        public ArrayList<TBillDetailInfo> getbdInfos() {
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
            // Every item reports ID 0; the screen tells rows apart by list position and, for
            // editing, by row index.
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Each change to the rows made on this screen is followed by this call, so running
            // CaleTotal here keeps the totals in step with the list.
            super.notifyDataSetChanged();
            CaleTotal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused, and their child views are looked up again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_billdetail_list,
                        null);
            }
            TextView tv_Pname = (TextView) convertView.findViewById(R.id.tvBillDetail_pname);
            TextView tv_Punit = (TextView) convertView.findViewById(R.id.tvBillDetail_unit);
            TextView tv_PCode = (TextView) convertView.findViewById(R.id.tvBillDetail_code);
            TextView tv_PStandard = (TextView) convertView.findViewById(R.id.tvBillDetail_standard);
            TextView tv_Pfactory = (TextView) convertView.findViewById(R.id.tvBillDetail_factory);
            TextView tv_Qty = (TextView) convertView.findViewById(R.id.tvBillDetail_qty);
            TProductInfo pInfo = bdInfos.get(position).getProductInfo();
            tv_Pname.setText("商品名称: "
                    + (pInfo.getName().length() == 0 ? "[无]" : pInfo.getName()));
            // The empty test reads the product's UName while the text shown is the row's
            // getUnitName, so a row whose product has an empty UName shows [无] whatever unit it
            // uses.
            tv_Punit.setText("单位: "
                    + (bdInfos.get(position).getProductInfo().getUName()
                    .length() == 0 ? "[无]" : bdInfos.get(position)
                    .getUnitName()));
            tv_PCode.setText("货号: "
                    + (pInfo.getCode().length() == 0 ? "[无]" : pInfo.getCode()));
            tv_PStandard
                    .setText("规格: "
                            + (pInfo.getStandard().length() == 0 ? "[无]" : pInfo
                            .getStandard()));
            tv_Pfactory
                    .setText("生产厂家: "
                            + (pInfo.getFactory().length() == 0 ? "[无]" : pInfo
                            .getFactory()));
            tv_Qty.setText("数量: " + bdInfos.get(position).getQuantity());

            return convertView;
        }

    }
}
