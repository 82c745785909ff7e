/*
 * Shows one of two bundled HTML asset pages in a WebView, with a title and back/forward buttons.
 * The page is chosen by the "ShowType" extra. getIntentValue must run before reFreshForm, because
 * setCaption and iniWebView both read iType. Link clicks stay inside the WebView. The buttons move
 * through its history.
 */
package com.lantebex.uimain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverio.hdnewboss.R;

/**
 * @ClassName: InfoWeb
 * @Description: 资讯界面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class InfoWeb extends Activity {

	private LinearLayout llTitle;
	private TextView tvTitle;
	private RelativeLayout rlBack, rlForward;
	private WebView wvInfo;

	private int iType;// 0为公司资讯，1为行业资讯

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_infoweb);

		getIntentValue();
		iniResource();
		reFreshForm();
	}

	private void getIntentValue() {

		// The default is 0; any value other than 0 or 1 gets the second title, but iniWebView then
		// loads no page.
		iType = this.getIntent().getIntExtra("ShowType", 0);
	}

	/**
	 * @Title: iniResource
	 * @Description: 初始化资源
	 */
	private void iniResource() {

		llTitle = (LinearLayout) this.findViewById(R.id.LLTitle);
		// The title text is looked up inside the title bar layout.
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		rlBack = (RelativeLayout) this.findViewById(R.id.rlInfoDetail_Back);
		rlForward = (RelativeLayout) this
				.findViewById(R.id.rlInfoDetail_Forward);
		wvInfo = (WebView) this.findViewById(R.id.wvInfoDetail);
	}

	/**
	 * @Title: reFreshForm
	 * @Description: 刷新控件及资源
	 */
	private void reFreshForm() {
		setCaption();
		iniWebView();
		setClick();
	}

	/**
	 * @Title: setCaption
	 * @Description: 设置标题
	 */
	private void setCaption() {
		tvTitle.setText(iType == 0 ? "云杉资讯" : "行业资讯");
	}

	/**
	 * @Title: iniWebView
	 * @Description: 初始化加载WebView
	 */
	private void iniWebView() {

		switch (iType) {

		case 0: // 公司资讯
			wvInfo.loadUrl("file:///android_asset/infolist_lanverio.html");
			break;
		case 1: // 行业资讯
			wvInfo.loadUrl("file:///android_asset/infolist_industry.html");
			break;
		}

		// Every link is loaded into this same WebView and true is returned, so navigation stays in
		// the app and builds the history the buttons use.
		wvInfo.setWebViewClient(new WebViewClient() {
			/*
			 * 如果不设置WebViewClient，
			 * 请求会跳转到系统的浏览器；如果WebViewClient的shouldOverrideUrlLoading返回false，
			 * 则WebView默认通过Android WebKit处理URL请求
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}
		});

		wvInfo.getSettings().setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one.
		wvInfo.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先从缓存
	}

	/**
	 * @Title: setClick
	 * @Description: 设置点击事件
	 */
	private void setClick() {

		// 设置返回键
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At either end of the history, the buttons do nothing.
				if (wvInfo.canGoBack()) {

					wvInfo.goBack();
				}
			}
		});

		// 设置前进键
		rlForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wvInfo.canGoForward()) {

					wvInfo.goForward();
				}
			}
		});
	}

}
