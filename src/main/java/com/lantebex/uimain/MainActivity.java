/*
 * Hosts a four-tab screen: a ViewPager of four fragments is driven by swipes and by taps on four
 * bottom-bar layouts, and the bottom bar and title bar are restyled on each page selection.
 * onCreate binds the views first, then builds the pager and click handlers, then starts the AD
 * activity on top. The back key goes through a two-step exit: the first press shows a hint and
 * sets a static flag that a Handler clears after 2000 ms, and a second press inside that window
 * calls SystemComm.writePubVar and then System.exit(0).
 */
package com.lantebex.uimain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

public class MainActivity extends FragmentActivity {

	private ViewPager mainVPager = null;
	
	private static final int TAB_COUNT = 4;
	/**
	 * Last selected page; iniMainVPager passes it to setCurrentItem, so calling refreshForm again
	 * goes back to the same tab instead of the first.
	 */
	private int current_index = 0;
	
	protected LinearLayout llTitle;
	protected TextView tvTitle;
	
	protected LinearLayout llHome, llContacts, llInfo, llMe;
	protected ImageView ivHome, ivContracts, ivInfo, ivMe;
	protected TextView tvHome, tvContracts, tvInfo, tvMe;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
				
		// Must run before refreshForm, because setBottomState and setClick use the view fields
		// assigned here.
		iniResource();
		
		refreshForm();
		
		// Started after the tabs are built, so AD opens over this activity and leaving it shows
		// the prepared tab screen.
		goToAD();		
	}

	private void iniResource() {
		llTitle=(LinearLayout) findViewById(R.id.LLTitle);
		tvTitle=(TextView) llTitle.findViewById(R.id.tvTitle);
		
		llHome = (LinearLayout) findViewById(R.id.llMain_Home);
		ivHome = (ImageView) llHome.findViewById(R.id.ivMain_Home);
		tvHome = (TextView) llHome.findViewById(R.id.tvMain_Home);
		
		llContacts = (LinearLayout) findViewById(R.id.llMain_Contracts);
		ivContracts = (ImageView) llContacts.findViewById(R.id.ivMain_Contracts);
		tvContracts = (TextView) llContacts.findViewById(R.id.tvMain_Contracts);
		
		llInfo = (LinearLayout) findViewById(R.id.llMain_Info);
		ivInfo = (ImageView) llInfo.findViewById(R.id.ivMain_Info);
		tvInfo = (TextView) llInfo.findViewById(R.id.tvMain_Info);
		
		llMe = (LinearLayout) findViewById(R.id.llMain_Me);
		ivMe = (ImageView) llMe.findViewById(R.id.ivMain_Me);
		tvMe = (TextView) llMe.findViewById(R.id.tvMain_Me);
		
		mainVPager = (ViewPager) findViewById(R.id.Main_VPager);
		
	}
	
	public void refreshForm(){
		iniMainVPager();
		setClick();
	}
	
	private void goToAD(){
        Intent intent = new Intent(this,AD.class);
        startActivity(intent);    
	}
  
	private void iniMainVPager() {
		setBottomState(0);		
		// With four tabs, a limit of 3 keeps every fragment alive off-screen, so swiping never
		// rebuilds a tab.
		mainVPager.setOffscreenPageLimit(3);
		// getItem is only called when the FragmentManager has no fragment for a position;
		// positions 0 to 3 map to Home, Contacts, Info and Me, the same order the bottom bar and
		// click listener use.
		mainVPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return TAB_COUNT;
			}
			@Override
			public Fragment getItem(int index) {
				Fragment fragment = null;
				switch (index) {
				case 0:
					fragment = new Fragment_Home();
					break;
				case 1:
					fragment = new Fragment_Contacts();
					break;
				case 2:
					fragment = new Fragment_Info();
					break;
				case 3:
					fragment = new Fragment_Me();
					break;
				default:
					break;
				}
				return fragment;
			}
		});
		
		mainVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Swipes and bottom-bar taps both end here through setCurrentItem, so this is the one
			// place the bar, title and current_index are kept in step.
			public void onPageSelected(int index) {
				
				setBottomState(index);
				setTopState(index);
				current_index=index;
			}
		});
		
		mainVPager.setCurrentItem(current_index); 
	}

	/**
	 * Resets all four tabs to gray default icons, then highlights only the tab at index and sets
	 * the title; an index outside 0 to 3 leaves every tab gray and the title unchanged.
	 */
	private void setBottomState(int index){
		// 设置底部菜单栏状态为非点击状态
		ivHome.setImageDrawable(getResources().getDrawable(
				R.drawable.img_tab_home));
		tvHome.setTextColor(getResources().getColor(R.color.tabgray));
		
		ivContracts.setImageDrawable(getResources().getDrawable(
				R.drawable.img_tab_contacts));
		tvContracts.setTextColor(getResources().getColor(R.color.tabgray));
		
		ivInfo.setImageDrawable(getResources().getDrawable(
				R.drawable.img_tab_info));
		tvInfo.setTextColor(getResources().getColor(R.color.tabgray));
		
		ivMe.setImageDrawable(getResources().getDrawable(
				R.drawable.img_tab_me));
		tvMe.setTextColor(getResources().getColor(R.color.tabgray));
		
		switch (index) {
		case 0:
			ivHome.setImageDrawable(getResources().getDrawable(
					R.drawable.img_tab_home_clicked));
			tvHome.setTextColor(getResources().getColor(R.color.blue));
			tvTitle.setText("主页");
			break;
		case 1:	
			ivContracts.setImageDrawable(getResources().getDrawable(
					R.drawable.img_tab_contacts_clicked));
			tvContracts.setTextColor(getResources().getColor(R.color.blue));
			tvTitle.setText("通讯录");
			break;
		case 2:
			ivInfo.setImageDrawable(getResources().getDrawable(
					R.drawable.img_tab_info_clicked));
			tvInfo.setTextColor(getResources().getColor(R.color.blue));
			tvTitle.setText("资讯");
			break;
		case 3:
			ivMe.setImageDrawable(getResources().getDrawable(
					R.drawable.img_tab_me_clicked));
			tvMe.setTextColor(getResources().getColor(R.color.blue));
			
			tvTitle.setText("我的");
			break;
		default:
			break;
		}
	}
	
	// 标题栏在“我的”页隐藏
	private void setTopState(int index){
		// Reset to visible first so leaving tab 3 brings the title back; GONE also frees the
		// title's space on the "Me" page.
		llTitle.setVisibility(View.VISIBLE);
		if(index==3){
			llTitle.setVisibility(View.GONE);
		}
	}
	
	public void setClick(){
		llHome.setOnClickListener(llClickListener);
		llContacts.setOnClickListener(llClickListener);
		llInfo.setOnClickListener(llClickListener);
		llMe.setOnClickListener(llClickListener);
	}
	
	protected View.OnClickListener llClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unknown view id keeps 0 and sends the pager to the first tab.
			int iCurIdx = 0;
			switch (v.getId()) {
			case R.id.llMain_Home:
				iCurIdx = 0;
				break;
			case R.id.llMain_Contracts:
				iCurIdx = 1;
				break;
			case R.id.llMain_Info:
				iCurIdx = 2;
				break;
			case R.id.llMain_Me:
				iCurIdx = 3;
				break;	
			default:
				break;
			}
			// The listener only maps the id to an index; the restyling happens in onPageSelected
			// when the page changes.
			mainVPager.setCurrentItem(iCurIdx);
		}
	};	
	
	
	/**
	 * 判断退出：第一次按返回键时提示，2秒内再次按下则退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true, so the default finish never runs; other keys
		// go to the superclass.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}
	
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean isExit = false; 
	Handler mHandler = new Handler() { 
	@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			// Any message clears the flag; its content is ignored.
			isExit = false; 
		} 		
	};
	
	private void exit() { 
		if (!isExit) { 
			isExit = true; 
			SystemComm.showHint(MainActivity.this, "再按一次返回键退出程序"); 
			// Example: a press at 0 ms sets the flag and a message clears it at 2000 ms; a second
			// press at 1500 ms takes the else branch and exits.
			mHandler.sendEmptyMessageDelayed(0, 2000); 
		} else { 
			// Called before System.exit(0) ends the whole process, so it is the last work done on
			// this exit path.
			SystemComm.writePubVar(MainActivity.this);			 
			
			System.exit(0); 
		} 
	}

}
