/*
 * Builds the home screen: it inflates the layout, finds each feature tile and the picture pager,
 * fills an auto-rolling picture banner, and gives every tile one shared click listener. The banner
 * runs on two threads. onStart schedules ScrollTask on a fresh single-thread executor, and each
 * tick moves currentItem forward and posts a message. The handler then turns that message into a
 * page change, while onPageSelected writes manual swipes back into the same currentItem. Taps are
 * mapped from the view id to an activity, which opens only when the matching login-permission flag
 * is set; otherwise a hint is shown.
 */
package com.lantebex.uimain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantebex.manage.AddPro;
import com.lantebex.manage.BuyOrder;
import com.lantebex.manage.CheckStock;
import com.lantebex.manage.ChgPrice;
import com.lantebex.manage.PleGood;
import com.lantebex.manage.UpdateData;
import com.lantebex.rep.MoneyInOut;
import com.lantebex.rep.NewPro;
import com.lantebex.rep.ProQry;
import com.lantebex.rep.Rep_ybp;
import com.lantebex.rep.SaleAnalyzeList;
import com.lantebex.rep.SaleDay;
import com.lantebex.rep.SaleSort;
import com.lantebex.rep.ShopSort;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Fragment_Home extends Fragment
{	
	/**
	 * A new executor is made in every onStart and shut down in onStop, so only one scroll timer
	 * runs while the fragment is started; onStop relies on onStart having run first.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager PicVPager;
	private List<ImageView> imageViews;
	/**
	 * Shared state: ScrollTask writes it on the executor thread, onPageSelected writes it on
	 * swipes, and the handler reads it to choose the page.
	 */
	private int currentItem = 0;//当前图片的索引号
	
	private RelativeLayout rlYBP, rlSysNotice,rlAddPro,rlUpdateData, rlChgPrice,rlQryPro;
	private RelativeLayout rlSaleSort, rlNewPro, rlShopSort, rlMoneyIn, rlMoneyOut;
	private RelativeLayout rlPleaseGood, rlBuyIn, rlCheck ,rlSaleAnalyze,rlSaleDay;

	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view; the SuppressLint annotation silences the lint warning about that.
		View view = inflater.inflate(R.layout.fragment_home, null);
		
		// Order matters: iniPicVPager and setClick use the fields that iniResource assigns, so it
		// must run first.
		iniResource(view);
		iniPicVPager();
		setClick();
		
		return view;
	}
	
	private void iniResource(View view)
	{
		PicVPager = (ViewPager)view.findViewById(R.id.PicVPager);
		
		rlYBP = (RelativeLayout)view.findViewById(R.id.rlHome_YBP);
		rlSysNotice = (RelativeLayout)view.findViewById(R.id.rlHome_SysNotice);
		rlAddPro = (RelativeLayout)view.findViewById(R.id.rlHome_AddPro);
		rlUpdateData = (RelativeLayout)view.findViewById(R.id.rlHome_Update);
		
		rlChgPrice = (RelativeLayout)view.findViewById(R.id.rlHome_ChgPrice);
		rlQryPro = (RelativeLayout)view.findViewById(R.id.rlHome_ProQry);
		rlSaleSort = (RelativeLayout)view.findViewById(R.id.rlHome_SaleSort);
		rlNewPro = (RelativeLayout)view.findViewById(R.id.rlHome_NewPro);
		
		rlShopSort = (RelativeLayout)view.findViewById(R.id.rlHome_ShopSort);
		rlMoneyIn = (RelativeLayout)view.findViewById(R.id.rlHome_MoneyIn);
		rlMoneyOut = (RelativeLayout)view.findViewById(R.id.rlHome_MoneyOut);
		rlPleaseGood = (RelativeLayout)view.findViewById(R.id.rlHome_PleGood);
		
		rlBuyIn = (RelativeLayout)view.findViewById(R.id.rlHome_BuyIn);
		rlCheck = (RelativeLayout)view.findViewById(R.id.rlHome_PD);
		rlSaleAnalyze = (RelativeLayout)view.findViewById(R.id.rlHome_SaleAnaylze);
		rlSaleDay = (RelativeLayout)view.findViewById(R.id.rlHome_SaleDay);

	}
	
	private void iniPicVPager()
    {
		imageViews = new ArrayList<ImageView>();
		// Builds one ImageView per entry of DimConst.AdvRollPics, loaded through
		// SystemComm.getImageFromDisk with the screen width; FIT_XY stretches each picture to fill
		// its page.
		for(int i=0; i<DimConst.AdvRollPics.length; i++)
		{
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageBitmap(SystemComm.getImageFromDisk(DimConst.AdvRollPics[i], DimConst.ScreenWidth));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}
		
		// The adapter hands out these pre-built views rather than creating views on demand, so the
		// list must be filled before the adapter is set.
		PicVPager.setAdapter(new MyAdapter());
		PicVPager.setOnPageChangeListener(new MyPageChangeListener());    

    }
    
	@Override
	public void onStart()
	{
		//每隔3秒钟切换一张图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second and the rest every 3 seconds, at a fixed rate and
		// regardless of how long a tick takes.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		//当页面不可见的时候停止切换       
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	private class ScrollTask implements Runnable 
	{		   
		@Override
		public void run() 
		{
			synchronized (PicVPager) 
			{
				// The modulo wraps the index around; with three pictures the index goes 0, 1, 2,
				// 0, and so on.
				currentItem = (currentItem + 1) % imageViews.size();
				// This runs off the UI thread, so it does not touch the pager itself; it sends an
				// empty message and leaves the page change to the handler.
				handler.obtainMessage().sendToTarget(); //通过Handler切换图片
			}
		}
	} 
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there; it ignores the message content and shows whatever currentItem
	 * holds.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			PicVPager.setCurrentItem(currentItem);
		}
	};
	
	//当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener 
	{
	    @Override
	    public void onPageScrollStateChanged(int arg0) 
	    {
	    }
	
	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) 
	    {
	    }
	
	    @Override
	    public void onPageSelected(int position) 
	    {
	        // Keeping currentItem in step with swipes makes the next timer tick move on from the
	        // page the user picked instead of jumping back to the timer's own position.
	        currentItem = position;	 
	    }     
	}
		
	//填充ViewPager的适配器
	private  class MyAdapter extends PagerAdapter 
	{

	    @Override
	    public int getCount() 
	    {
	        // Reads the same array that sized imageViews, so the count and the list agree.
	        return DimConst.AdvRollPics.length;
	    }
	    
	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) 
	    {
	        // Each page is keyed by its own ImageView, because instantiateItem returns the view
	        // itself as the key.
	        return arg0 == arg1;
	    }
	    
	    @Override
	    public Object instantiateItem(View arg0, int arg1) 
	    {
	        ((ViewPager) arg0).addView(imageViews.get(arg1));
	        // Attaches the pre-built view for this position and returns it as the page key that
	        // isViewFromObject compares against.
	        return imageViews.get(arg1);
	    }
	    
	    /**
	     * Only detaches the view from the pager; the ImageView stays in imageViews and is added
	     * again when its page comes back.
	     */
	    @Override
	    public void destroyItem(View arg0, int arg1, Object arg2) 
	    {
	        ((ViewPager) arg0).removeView((View) arg2);
	    }

	    @Override
	    public void finishUpdate(View arg0) 
	    {
	    }
	    
	    @Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) 
	    {	    	
	    }
	    
	    @Override
	    public Parcelable saveState() 
	    {
	        // No pager state is saved, and restoreState ignores what it is given.
	        return null;
	    }
	    
	    @Override
	    public void startUpdate(View arg0) 
	    {
	    }
	}
		
	private void setClick()
	{
		// All sixteen tiles share btnClickListener, which tells them apart by view id.
		rlYBP.setOnClickListener(btnClickListener);
		rlSysNotice.setOnClickListener(btnClickListener);
		rlAddPro.setOnClickListener(btnClickListener);
		rlUpdateData.setOnClickListener(btnClickListener);
		
		rlChgPrice.setOnClickListener(btnClickListener);
		rlQryPro.setOnClickListener(btnClickListener);
		rlSaleSort.setOnClickListener(btnClickListener);
		rlNewPro.setOnClickListener(btnClickListener);
		
		rlShopSort.setOnClickListener(btnClickListener);
		rlMoneyIn.setOnClickListener(btnClickListener);
		rlMoneyOut.setOnClickListener(btnClickListener);
		rlPleaseGood.setOnClickListener(btnClickListener);
		
		rlBuyIn.setOnClickListener(btnClickListener);
		rlCheck.setOnClickListener(btnClickListener);
		rlSaleAnalyze.setOnClickListener(btnClickListener);
		rlSaleDay.setOnClickListener(btnClickListener);

	}
	
	private View.OnClickListener btnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			// This stays false unless a case grants access, so a denied flag and an id with no
			// case both end in the no-permission hint.
			Boolean bPermisson = false;
			
			switch(v.getId())
			{
			case R.id.rlHome_YBP:
				// Each gated case builds its intent only when that feature's LoginPermission flag
				// is true; otherwise the intent is left as the empty default and is never started.
				if(DimConst.LoginPermission.getPermission_YBP())
				{
					intent = new Intent(getActivity(),Rep_ybp.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_ShopSort:
				if(DimConst.LoginPermission.getPermission_SHOPSORT())
				{
					intent = new Intent(getActivity(),ShopSort.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_SaleSort:
				if(DimConst.LoginPermission.getPermission_SALESORT())
				{
					intent = new Intent(getActivity(),SaleSort.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_ProQry://商品查询
				if(DimConst.LoginPermission.getPermission_PROQRY())
				{
					intent = new Intent(getActivity(),ProQry.class);
					bPermisson = true;
				}
				break;				
			case R.id.rlHome_SaleAnaylze://销售分析
				if(DimConst.LoginPermission.getPermission_SALEANALYZE())
				{
					intent = new Intent(getActivity(),SaleAnalyzeList.class);
					bPermisson = true;
				}
				break;	
			// The daily-sales tile is gated by the same sales-analysis permission as the
			// rlHome_SaleAnaylze tile.
			case R.id.rlHome_SaleDay:
				if(DimConst.LoginPermission.getPermission_SALEANALYZE())
				{
					intent = new Intent(getActivity(),SaleDay.class);
					bPermisson = true;
				}
			break;
			case R.id.rlHome_MoneyOut://费用支出
				if(DimConst.LoginPermission.getPermission_MONEYOUT())
				{
					intent = new Intent(getActivity(),MoneyInOut.class);
					// Both money tiles open MoneyInOut and differ only in the extra "MoneyType",
					// which carries the tapped tile's resource id.
					intent.putExtra("MoneyType", R.id.rlHome_MoneyOut);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_MoneyIn:
				if(DimConst.LoginPermission.getPermission_MONEYIN())
				{
					intent = new Intent(getActivity(),MoneyInOut.class);
					intent.putExtra("MoneyType", R.id.rlHome_MoneyIn);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_NewPro:
				if(DimConst.LoginPermission.getPermission_NEWPRO())
				{
					intent = new Intent(getActivity(),NewPro.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_AddPro:
				if(DimConst.LoginPermission.getPermission_ADDPRO())
				{
					intent = new Intent(getActivity(),AddPro.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_SysNotice:
				// Returns early, so this tile shows its own under-adjustment hint rather than the
				// no-permission hint.
				SystemComm.showHint(getActivity(), "此功能正在调整中");
				return;
			case R.id.rlHome_ChgPrice:
				if(DimConst.LoginPermission.getPermission_PRICECHG())
				{
					intent = new Intent(getActivity(),ChgPrice.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_PleGood:
				if(DimConst.LoginPermission.getPermission_PLEGOOD())
				{
					intent = new Intent(getActivity(),PleGood.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_PD:
				if(DimConst.LoginPermission.getPermission_CHECKSTOCK())
				{
					intent = new Intent(getActivity(),CheckStock.class);
					bPermisson = true;
				}
				break;
			case R.id.rlHome_BuyIn:
				if(DimConst.LoginPermission.getPermission_BUYORDER())
				{
					intent = new Intent(getActivity(),BuyOrder.class);
					bPermisson = true;
				}
				break;
			// This tile has no permission check, so it opens for every login.
			case R.id.rlHome_Update:
				intent = new Intent(getActivity(),UpdateData.class);
				bPermisson = true;
				break;
			}

			// This is the single exit for all cases that break: start the chosen activity if
			// access was granted, otherwise tell the user they lack permission.
			if(bPermisson)
				startActivity(intent);
			else
				SystemComm.showHint(getActivity(), "您没有权限使用此功能！");
		}
		
	};
}
