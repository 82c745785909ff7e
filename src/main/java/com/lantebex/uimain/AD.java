/*
 * Shows the opening advertisement picture and keeps four cached ad pictures (one opening, three
 * rolling) in step with the server. For each ad position a GetAdvertImgIDTask asks CloudService
 * for the current image ID. If that ID matches the one kept in DimConst, the position counts as
 * loaded; otherwise a GetAdvertImgTask downloads the Base64 image, writes it to disk and records
 * the new ID. Both task types set the shared bLoad flags on the UI thread, and once all four are
 * set the waiting dialog closes and the cached opening picture is shown. A failed lookup or
 * download closes the dialog early and shows whatever picture is already cached.
 */
package com.lantebex.uimain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lantebex.control.SildingFinishLayout;
import com.lantebex.control.WaitingDialog;
import com.lantebex.services.CloudService;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

public class AD extends Activity {
	protected SildingFinishLayout mSildingFinishLayout;
	protected ImageView ivAd;
	
	/**
	 * One flag per ad position (0 opening, 1 to 3 rolling), set by both task types; the picture is
	 * shown only once all four are true, and nothing here resets them while the screen lives.
	 */
	public boolean[] bLoad = new boolean[4];
	public WaitingDialog wdLoadAdvertise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		//获取资源
		iniResource();
		//加载表单
		refreshForm();
		
		// Runs while the tasks are only queued: their onPostExecute calls reach the UI thread
		// after onCreate returns, so any new ad IDs they store in DimConst are not yet there when
		// this call runs.
		SystemComm.writePubVar(AD.this);
	}
	
	/****************************************************************************
	 * 函数名称   : iniResource()
	 * 功能说明   : 初始化资源.
	 ****************************************************************************/
	private void iniResource() {
		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.llAd);
		ivAd = (ImageView) mSildingFinishLayout.findViewById(R.id.ivAd);
	}
	
	/****************************************************************************
	 * 函数名称   : refreshForm()
	 * 功能说明   : 显示form.
	 ****************************************************************************/
	protected void refreshForm() {
		//设置广告
		GetAdvPic(); 
		//设置滑动退出界面
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				AD.this.finish();
			}
		});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		//获取手机的屏幕高宽
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);	
		// A nonzero width from an earlier screen is kept. setAdvPic needs this value, and it only
		// runs later from a task's onPostExecute, so setting it after GetAdvPic is still in time.
		if(DimConst.ScreenWidth == 0) {
			DimConst.ScreenWidth = dm.widthPixels;
		}
	}
	/****************************************************************************
	 * 函数名称  : setAdvPic()
	 * 功能说明  : 设置广告.
	 ****************************************************************************/
	private void setAdvPic() {
		// Only the opening-ad file is shown, loaded for the current screen width; a null bitmap
		// leaves the ImageView unchanged.
		Bitmap aBitmap = SystemComm.getImageFromDisk("OpenAdvImgPos.jpg", DimConst.ScreenWidth);
		if(aBitmap != null) {
			ivAd.setImageBitmap(aBitmap); 
		}
	}
    /****************************************************************************
	 * 函数名称   : GetAdvPic()
	 * 功能说明   : 获取广告.
	 ****************************************************************************/
	private void GetAdvPic() {
		// One dialog is shared by all four lookups, and whichever path completes or fails first
		// closes it.
		wdLoadAdvertise = new WaitingDialog(this, "加载图片中");
		wdLoadAdvertise.show();
		//网络广告
		new GetAdvertImgIDTask().execute(DimConst.OpenAdvImgPos);
		new GetAdvertImgIDTask().execute(DimConst.RollAdvImgID1Pos);
		new GetAdvertImgIDTask().execute(DimConst.RollAdvImgID2Pos);
		new GetAdvertImgIDTask().execute(DimConst.RollAdvImgID3Pos);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An enter animation of 0 means none, and the leaving screen slides out to the right.
		overridePendingTransition(0, R.drawable.base_slide_right_out);
	}
	/*************************************************************************************************************************
	 * 类名称   : GetAdvertImgIDTask
	 * 功能说明   : 连接网络获取广告ID
	 *************************************************************************************************************************/
	protected class GetAdvertImgIDTask extends AsyncTask<Integer, Integer, Integer[]>{
		
		@Override
		protected void onPostExecute(Integer[] result) {
			
			boolean bDownLoad = true;
			
			// An ID of 0 counts as a failed lookup: a hint is shown, the dialog closes, the cached
			// picture is shown and no download starts. If the stored DimConst ID for that position
			// is also 0, the matching check below still marks the position loaded.
			if(result[1] == 0) {
				SystemComm.showHint(AD.this, "获取图片ID失败,请检查网络!");
				bDownLoad = false;
				wdLoadAdvertise.dismiss();
				setAdvPic();
			}
			// A server ID equal to the one kept in DimConst means the cached file is current, so
			// the position is marked loaded without downloading.
			if(result[0] == DimConst.OpenAdvImgPos && result[1].intValue() == DimConst.OpenAdvImgID){
				bDownLoad = false;
				bLoad[0] = true;
			}
			if(result[0] == DimConst.RollAdvImgID1Pos && result[1].intValue() == DimConst.RollAdvImgID1){
				bDownLoad = false;
				bLoad[1] = true;
			}
			if(result[0] == DimConst.RollAdvImgID2Pos && result[1].intValue() == DimConst.RollAdvImgID2){
				bDownLoad = false;
				bLoad[2] = true;
			}
			if(result[0] == DimConst.RollAdvImgID3Pos && result[1].intValue() == DimConst.RollAdvImgID3){
				bDownLoad = false;
				bLoad[3] = true;
			}
			//获取广告图片
			if(bDownLoad) {
				// Passes {position, ID} on, which GetAdvertImgTask reads as params[0] and
				// params[1].
				new GetAdvertImgTask().execute(result); 
			}
			
			// Checked after every lookup, because the last position to answer may be one that
			// needed no download.
			if(bLoad[0] && bLoad[1] &&bLoad[2] && bLoad[3] ){
				wdLoadAdvertise.dismiss();
				//设置广告
				setAdvPic();
			}
		}
		@Override
		protected Integer[] doInBackground(Integer... params) {
		   // Runs off the UI thread and returns {position, ID}, so onPostExecute can tell which of
		   // the four positions answered.
		   Integer[] iResult = {0,0};
		   iResult[0]= params[0];
		   iResult[1]= CloudService.getAdvertImgID(DimConst.sDogNum, params[0]);
		   return iResult;
		}
	}
	/*************************************************************************************************************************
	 * 类名称   : GetAdvertImgTask
	 * 功能说明   : 连接网络获取广告
	 *************************************************************************************************************************/
	protected class GetAdvertImgTask extends AsyncTask<Integer, Integer, String[]>{
		
		@Override
		protected void onPostExecute(String[] result) {
			// Null or empty image data leaves this position's flag unset.
			if(!(result[1] == null || result[1].length() == 0)) {
				// result[0] holds the position and result[2] the ID, both turned back from the
				// strings built in doInBackground.
				int iPos = Integer.valueOf(result[0]);
				String sFileName;
				// Each branch takes the same steps: it records the new ID in DimConst, decodes the
				// Base64 text, writes the bytes under that position's file name and sets its flag.
				if(iPos == DimConst.OpenAdvImgPos) {
					sFileName = DimConst.AdvOpenPic;
					DimConst.OpenAdvImgID = Integer.valueOf(result[2]);
					//将图片写到磁盘
					byte[] imgData = Base64.decode(result[1].getBytes(), Base64.DEFAULT);
					SystemComm.writeImageToDisk(imgData, sFileName);
					
					bLoad[0] = true;
				}else if(iPos == DimConst.RollAdvImgID1Pos) {
					sFileName = DimConst.AdvRollPics[0];
					DimConst.RollAdvImgID1 = Integer.valueOf(result[2]);					
					//将图片写到磁盘
					byte[] imgData = Base64.decode(result[1].getBytes(), Base64.DEFAULT);
					SystemComm.writeImageToDisk(imgData, sFileName);
					
					bLoad[1] = true;
				}else if(iPos == DimConst.RollAdvImgID2Pos) {
					sFileName = DimConst.AdvRollPics[1];
					DimConst.RollAdvImgID2 = Integer.valueOf(result[2]);
					//将图片写到磁盘
					byte[] imgData = Base64.decode(result[1].getBytes(), Base64.DEFAULT);
					SystemComm.writeImageToDisk(imgData, sFileName);
					
					bLoad[2] = true;
				}else if(iPos == DimConst.RollAdvImgID3Pos) {
					sFileName = DimConst.AdvRollPics[2];
					DimConst.RollAdvImgID3 = Integer.valueOf(result[2]);
					//将图片写到磁盘
					byte[] imgData = Base64.decode(result[1].getBytes(), Base64.DEFAULT);
					SystemComm.writeImageToDisk(imgData, sFileName);
					
					bLoad[3] = true;
				}
				
				if(bLoad[0] && bLoad[1] &&bLoad[2] && bLoad[3] ){
					wdLoadAdvertise.dismiss();
					//设置广告
					setAdvPic();
				}
			}
			// No image data means the download failed: as when the ID lookup fails, the dialog
			// closes and whatever picture is already cached is shown.
			else {
				SystemComm.showHint(AD.this, "获取图片失败,请检查网络!");
				wdLoadAdvertise.dismiss();
				setAdvPic();
			}
		}
		@Override
		protected String[] doInBackground(Integer... params) {
		   // Runs off the UI thread. It packs the position, the Base64 image text from
		   // CloudService and the ID as strings, so the ID reaches onPostExecute and is stored
		   // once the image is written.
		   String[] sResult = {"","",""};
		   sResult[0]= String.valueOf(params[0]);
		   sResult[1]= CloudService.getAdvertImg(params[1]);
		   sResult[2]= String.valueOf(params[1]);
		   return sResult;
		}
	}
}
