/*
 * Shows one product's sales and stock figures for a chosen shop. It starts from the product passed
 * in the launching Intent, with the login company as the default shop. onCreate reads the product,
 * binds the views, fills the fixed text and posts a first load. getData runs a stored-procedure
 * query on a worker thread and hands the raw string to mHandler on the UI thread, which parses it
 * with analyData and writes the first row into the text views. Swipe-to-refresh and a return from
 * the shop picker both reload through getData, and the selected shop is kept as the tag of
 * tvShopName.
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
import android.widget.TextView;

import com.lantebex.control.ProInfoPopupWindow;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.manage.ChgPrice;
import com.lantebex.manage.PleGood;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProDetail extends Activity {
    /**
     * Parsed result rows, one map per "%%"-separated row; cleared before each parse, and only the
     * first entry is ever displayed.
     */
    private ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
    /**
     * Product received under the "Product" extra; also passed to the ProInfoPopupWindow, ChgPrice
     * and PleGood screens under the same key.
     */
    private TProductInfo pro;
    private TextView tvProName;
    private TextView tvProStandard;
    private TextView tvProFactory;
    private TextView tvPrice;
    private TextView tvGrossRate;
    private TextView tvMDstock;
    private TextView tvZBstock;
    private TextView tvYesterdaySaleQty;
    private TextView tvYesterdaySaleTotal;
    private TextView tvLast30DaySaleQty;
    private TextView tvLast30DaySaleTotal;
    private TextView tvShopName;
    private SwipeRefreshLayout srProDetail;
    private TextView tvProinfo;
    private TextView tvchgprice;
    private TextView tvPleGood;
    private LinearLayout llSelShop;
    private LinearLayout llTitle;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prodetail);
        // Order matters: pro must be read before reFreshForm, which uses its name and ID, and the
        // views must be bound before any text is set on them.
        getIntentInfo();
        iniResource();
        reFreshForm();
    }

    private void getIntentInfo() {

        pro = (TProductInfo) getIntent().getSerializableExtra("Product");
    }

    private void iniResource() {
        llTitle = (LinearLayout) findViewById(R.id.LLTitle);
        tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
        llSelShop = (LinearLayout) findViewById(R.id.LLSelShop);
        tvShopName = (TextView) llSelShop.findViewById(R.id.tvSelShop_ShopName);
        srProDetail = (SwipeRefreshLayout) findViewById(R.id.srProDetail);
        tvProName = (TextView) findViewById(R.id.tvProDetail_name);
        tvProStandard = (TextView) findViewById(R.id.tvProDetail_standard);
        tvProFactory = (TextView) findViewById(R.id.tvProDetail_factory);
        tvProinfo = (TextView) findViewById(R.id.tvProDetail_pinfo);
        tvchgprice = (TextView) findViewById(R.id.tvProDetail_chgprice);
        tvPleGood = (TextView) findViewById(R.id.tvProDetail_plegood);
        tvPrice = (TextView) findViewById(R.id.tvProDetail_shopprice);
        tvGrossRate = (TextView) findViewById(R.id.tvProDetail_grossrate);
        tvMDstock = (TextView) findViewById(R.id.tvProDetail_storeqty);
        tvZBstock = (TextView) findViewById(R.id.tvProDetail_zbstoreqty);
        tvYesterdaySaleQty = (TextView) findViewById(R.id.tvProDetail_yesterdaysaleqty);
        tvYesterdaySaleTotal = (TextView) findViewById(R.id.tvProDetail_yesterdaysaletotal);
        tvLast30DaySaleQty = (TextView) findViewById(R.id.tvProDetail_30dayssaleqty);
        tvLast30DaySaleTotal = (TextView) findViewById(R.id.tvProDetail_30dayssaletotal);
    }

    private void reFreshForm() {
        setCaption();
        iniSwipeFresh();
        setDefalutValue();
        setClick();
    }

    private void setCaption() {
        tvTitle.setText("商品详情");
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.requestFocus();
        tvTitle.requestFocusFromTouch();
        tvShopName.setText("门店");
    }

    /**
     * Sets the shop tag before posting the load, because getData reads the shop's company ID from
     * tvShopName's tag.
     */
    private void setDefalutValue() {
        tvShopName.setText(DimConst.LoginCompany.getName());
        tvShopName.setTag(DimConst.LoginCompany);
        tvProName.setText(pro.getName());
        tvProStandard.setText(pro.getStandard());
        tvProFactory.setText(pro.getFactory());
        // Posting defers the spinner and the first query until the current UI work has finished,
        // instead of running them inside onCreate.
        srProDetail.post(new Runnable() {
            @Override
            public void run() {
                srProDetail.setRefreshing(true);
                getData();
            }
        });
    }

    private void iniSwipeFresh() {
        srProDetail.setSize(SwipeRefreshLayout.LARGE);
        srProDetail.setProgressBackgroundColorSchemeResource(R.color.white);
        srProDetail.setColorSchemeResources(R.color.blue, R.color.red, R.color.lightyellow, R.color.darkgreen);
        srProDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture already shows the spinner, so only the query is started here;
                // mHandler turns the spinner off when the reply arrives.
                getData();
            }
        });
    }

    private void setClick() {
        llSelShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop picker opens only when the login company's ID equals 2; for any other
                // login company the tap does nothing and the login company stays selected.
                if (DimConst.LoginCompany.getCompany_id() == 2) {
                    Intent intent = new Intent(ProDetail.this, SelShop.class);
                    startActivityForResult(intent, DimConst.SEL_COMPANY_VALUES);
                }
            }
        });
        tvProinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProDetail.this, ProInfoPopupWindow.class);
                intent.putExtra("Product", pro);
                startActivity(intent);
            }
        });
        tvchgprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProDetail.this, ChgPrice.class);
                intent.putExtra("Product", pro);
                startActivity(intent);
            }
        });
        tvPleGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProDetail.this, PleGood.class);
                intent.putExtra("Product", pro);
                startActivity(intent);
            }
        });
    }


    private void getData() {
        // Builds the call from the product ID and the selected shop's company ID, e.g. product
        // 1005 and shop 3 give "exec YZG_ProDetail 1005,3".
        final String sSql = "exec YZG_ProDetail " + pro.getProduct_ID() + "," + ((TCompanyInfo) tvShopName.getTag()).getCompany_id();
        // The network call runs off the UI thread, and its result returns only through mHandler
        // because views must not be touched here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sResult = SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sSql);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", sResult);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is stopped first so that it also stops on error or empty replies.
            srProDetail.setRefreshing(false);
            String sResult = (String) msg.getData().get("result");
            if (analyData(sResult)) {
                iniProDetail();
            }
        }
    };

    /**
     * Returns true only when the reply parses into at least one row of at least eight
     * "##"-separated fields; "ERROR" and an empty string each show a hint and return false.
     */
    private Boolean analyData(String sResult) {
        if ("ERROR".equals(sResult)) {
            SystemComm.showHint(ProDetail.this, "连接服务器失败！");
            return false;
        } else if (!"".equals(sResult)) {
            listData.clear();
            // For "12.5##30##4##100##1##12.5##20##250" this yields one row, mapped in order to
            // price, grossrate, MDstock, ZBstock, yesterday qty and total, and last 30 days qty
            // and total; fields past the eighth are ignored.
            String[] oneRow = sResult.split("%%");
            for (int i = 0; i < oneRow.length; i++) {
                String[] row = oneRow[i].split("##");
                // One short row rejects the whole reply, even if earlier rows were already added.
                if (row.length < 8) {
                    SystemComm.showHint(ProDetail.this, "连接服务器失败！");
                    return false;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("price", row[0]);
                map.put("grossrate", row[1]);
                map.put("MDstock", row[2]);
                map.put("ZBstock", row[3]);
                map.put("yesterdaySaleQty", row[4]);
                map.put("yesterdaySaleTotal", row[5]);
                map.put("last30daySaleQty", row[6]);
                map.put("last30daySaleTotal", row[7]);
                listData.add(map);
            }
            // Reached when the reply is only separators, e.g. "%%", which String.split turns into
            // an empty array; this returns false with no hint.
            if (listData.size() < 1) {
                return false;
            }
        } else {
            SystemComm.showHint(ProDetail.this, "暂无数据！");
            return false;
        }
        return true;
    }

    private void iniProDetail() {

        // Every field must parse as a number. Each value is shown to two decimals, so price "12.5"
        // becomes "12.50元" and gross rate "30" becomes "30.00%".
        tvPrice.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("price"))) + "元");
        tvGrossRate.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("grossrate"))) + "%");
        tvMDstock.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("MDstock"))));
        tvZBstock.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("ZBstock"))));
        tvYesterdaySaleQty.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("yesterdaySaleQty"))));
        tvYesterdaySaleTotal.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("yesterdaySaleTotal"))));
        tvLast30DaySaleQty.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("last30daySaleQty"))));
        tvLast30DaySaleTotal.setText(String.format("%.2f", Double.parseDouble(listData.get(0).get("last30daySaleTotal"))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DimConst.SEL_COMPANY_VALUES:
                // Only an ID_OK result from the shop picker changes the shop; with any other
                // result code the current shop and figures stay as they are.
                if (resultCode == DimConst.ID_OK) {
                    TCompanyInfo co = (TCompanyInfo) data.getSerializableExtra("Company");
                    tvShopName.setTag(co);
                    tvShopName.setText(co.getName());
                    // Old rows are dropped and the load is posted the same way as the first one,
                    // so the spinner shows while the new shop's figures are fetched.
                    listData.clear();
                    srProDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            srProDetail.setRefreshing(true);
                            getData();
                        }
                    });
                }
                break;
        }
    }
}
