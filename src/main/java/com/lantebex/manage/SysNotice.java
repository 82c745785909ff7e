package com.lantebex.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SysNotice extends Activity {
	
	private LinearLayout llTitle;
	private TextView tvTitle;
	private SwipeRefreshLayout srNotice;
	private LinearLayout llEditNotice;
	private LinearLayout llUpNotice;
	private TextView tvNoticeShow;
	private EditText edtNoticeShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_sysnotice);
		
		iniResource();
		refreshForm();
		
	}
	
	private void iniResource(){
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		srNotice = (SwipeRefreshLayout) findViewById(R.id.srNotice);
		edtNoticeShow = (EditText) findViewById(R.id.edtNoticeShow);
		tvNoticeShow = (TextView) findViewById(R.id.tvNoticeShow);
		llEditNotice = (LinearLayout) findViewById(R.id.llSysNotice_Edit);
		llUpNotice = (LinearLayout) findViewById(R.id.llSysNotice_Send);
	}
	
	private void refreshForm(){
		setCaption();
		setVisible();
		setDefaultValue();
		setButtonClick();
		iniSwipeFresh();
	}
	
	private void setCaption(){
		tvTitle.setText("系统公告");
	}
	
	private void setVisible(){
		edtNoticeShow.setVisibility(View.GONE);
	}

	private void setDefaultValue(){
		srNotice.post(new Runnable() {
			@Override
			public void run() {
			    srNotice.setRefreshing(true);
			    getNotice();
			}});
		
	}
	
	private void setButtonClick(){
		llEditNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvNoticeShow.setVisibility(View.GONE);
				edtNoticeShow.setText(tvNoticeShow.getText().toString());
				edtNoticeShow.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				edtNoticeShow.setSingleLine(false);
				edtNoticeShow.setHorizontallyScrolling(false);
				edtNoticeShow.setVisibility(View.VISIBLE);
				edtNoticeShow.requestFocus();
				edtNoticeShow.selectAll();
				edtNoticeShow.post(new Runnable() {

					@Override
					public void run() {
						InputMethodManager im = (InputMethodManager) edtNoticeShow.getContext().
								getSystemService(Context.INPUT_METHOD_SERVICE);
						im.showSoftInput(edtNoticeShow, 0);
					}});
			}
		});
		
		llUpNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    if(edtNoticeShow.getText().toString().equals("")){
		    	SystemComm.showHint(SysNotice.this, "请先编辑公告");
		    }else{
		    	WaitingDialog wd = new WaitingDialog(SysNotice.this, "正在发布公告!");
		    	final boolean[] bSent = new boolean[1];
				wd.showDialog(true, new WaitingDialog.ProgressCallBack() {
					@Override
					public void action() {
						// The socket is closed on every path, a failed write included.
						try(Socket SocketClient = new Socket(DimConst.PubMDAdr, DimConst.InetPort)){
							SocketClient.setSoTimeout(10000);
							PrintWriter out = new PrintWriter(SocketClient.getOutputStream());
					     	String notice = edtNoticeShow.getText().toString();
					     	String DBName = SystemComm.getDBName(DimConst.DBName);
					     	String sLength = SystemComm.fillString(String.valueOf(SystemComm.length(notice) 
					     			+ SystemComm.length(DBName)), "0", 0, 7);
					     	out.write("22" + sLength + DBName + notice);
					     	out.flush();
					     	bSent[0] = true;
						} catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				if(!bSent[0]){
					SystemComm.showHint(SysNotice.this, "服务器连接异常,公告发布失败!");
					return;
				}
				srNotice.setRefreshing(true);
				getNotice();
		    }
			}
		});		
	}
	
	private void iniSwipeFresh(){
		srNotice.setSize(SwipeRefreshLayout.LARGE);
		srNotice.setProgressBackgroundColorSchemeResource(R.color.white);
		// 设置加载进度条的颜色
		srNotice.setColorSchemeResources(R.color.blue, R.color.red, R.color.lightyellow,
				R.color.darkgreen);
		srNotice.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
			   getNotice();
			}

		});
	}
	
	private void getNotice(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String sResult = "";
				try {
			         Socket SocketClient = new Socket(DimConst.PubMDAdr, DimConst.InetPort);
			         SocketClient.setSoTimeout(5000);
			         BufferedReader in = new BufferedReader(new InputStreamReader(SocketClient.getInputStream()));
			         PrintWriter out = new PrintWriter(SocketClient.getOutputStream());
			         
			     	out.write("21" + SystemComm.getDBName(DimConst.DBName));
			     	out.flush();
			     	
			     	try{
				     	while(true){
				     		String sTemp = in.readLine();
				     		
				     		sResult += sTemp.replaceAll("\u0001", "\n") + "\n";
				     	}
			     	}catch(Exception e){
			     		e.printStackTrace();
			     		SocketClient.close();
			     	}

			     }
			     catch(Exception e){
			     	e.printStackTrace();
			     	sResult = null;
			     }

				Message msg = new Message();
                Bundle bundle = new Bundle();
				bundle.putString("notice", sResult);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			srNotice.setRefreshing(false);
			tvNoticeShow.setVisibility(View.VISIBLE);
			edtNoticeShow.setVisibility(View.GONE);
            String sResult = msg.getData().getString("notice");
            
            if(sResult == null){
            	// The server could not be reached: the notice on show stays.
            	SystemComm.showHint(SysNotice.this, "服务器连接异常,请检查网络设置!");
            }else{
            	tvNoticeShow.setText(sResult);
            }
		};
	};
}
