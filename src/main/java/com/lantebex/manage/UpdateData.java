/*
 * Shows a sync screen that downloads a database archive on a background thread, shows its progress
 * on a wave gauge, then unzips it into the cache folder. A tap on the update label starts a
 * DownLoadThread given mHandler. The thread reports the total size, increments, completion or a
 * connection failure as messages. The handler turns these into progress, hints and extraction. The
 * bLoading flag, shared between the click listener and the handler, keeps a second download from
 * starting while one runs.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.control.WaterWaveProgress;
import com.lantebex.services.DownLoadThread;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UpdateData extends Activity{
    private LinearLayout llTitle;
    private TextView tvUpdate,tvTitle,tvUpdateinfo;
    private WaterWaveProgress pbdownload; 
    
    /**
     * Built in onCreate on the main thread, so its handleMessage runs there and may touch views;
     * the click listener only uses it after onCreate has set it.
     */
    private Handler mHandler;
    /**
     * Set by the click listener and cleared only on the finish or unconnected messages; no other
     * message resets it.
     */
    private boolean bLoading = false;
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_updatedata);
		iniResource();
		RefreshForm();
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Resets the gauge to zero before setting the new maximum, so a repeated download
				// starts from empty.
				case DimConst.Process_msg_count:
					//获取文件大小
					pbdownload.animateWave();
					pbdownload.setProgress(0);
					pbdownload.setMaxProgress(msg.getData().getInt("process_count"));
					break;
				case DimConst.Process_msg_add:
					// 实时更新文件大小
					pbdownload.setProgress(pbdownload.getProgress()+msg.getData().getInt("process_add"));
					tvUpdateinfo.setVisibility(View.VISIBLE);
					break;
				case DimConst.Process_msg_over:
					// 下载结束后操作
					tvUpdateinfo.setVisibility(View.INVISIBLE);
					SystemComm.showHint(UpdateData.this, "文件下载成功!");
					// Extraction runs here on the main thread before finish(), so the activity
					// closes whether or not unzipping succeeded.
					if (UpZipDb()) {
						SystemComm.showHint(UpdateData.this, "同步资料成功！");
					}
					// Clearing bLoading lets a later tap start another download.
					bLoading = false;
					finish();
					break;
				// Only hides the info text and clears the flag; the activity stays open so the
				// user can tap again.
				case DimConst.unconnected:
					//网络连接异常
					SystemComm.showHint(UpdateData.this,"服务器连接异常,请检查网络设置!");
					tvUpdateinfo.setVisibility(View.INVISIBLE);
					bLoading = false;
					break;
				}

				super.handleMessage(msg);

			};
		};
	}
	
	private void iniResource(){
		this.llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		// The title text is looked up inside the title layout, so llTitle must be found first.
		this.tvTitle = (TextView) this.llTitle.findViewById(R.id.tvTitle);
		this.tvUpdate = (TextView) findViewById(R.id.tvUpdateData_update);
		this.pbdownload = (WaterWaveProgress) findViewById(R.id.pbdownload);
		this.tvUpdateinfo = (TextView) findViewById(R.id.tvUpdateinfo);
	}
	
	private void RefreshForm(){
		this.tvTitle.setText("同步资料");
		tvUpdate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				//开启一个下载线程
				if (!bLoading) {
					bLoading = true;
					// The thread gets this activity's handler, which is how all its progress and
					// result messages come back here.
					DownLoadThread downLoad = new DownLoadThread(mHandler);
					new Thread(downLoad).start();				
				} else {
					SystemComm.showHint(UpdateData.this, "正在同步数据 ");
				}
			}
		});	
		iniWaveProgress();
	}
	
	
    private void iniWaveProgress(){
    	this.pbdownload.setShowProgress(true);
		this.pbdownload.setShowNumerical(true);
		this.pbdownload.setFontSize(100);
		this.pbdownload.setProgress(0);  	
    }
	
	//解压缩文件
	private boolean UpZipDb() {

		WaitingDialog wDialog = new WaitingDialog(this, "正在解压文件,请稍等...");
		// A one-element array lets the anonymous callback, which can only capture final locals,
		// store a result this method can read.
		final boolean[] sResult = new boolean[1];
		wDialog.showDialog(true, new WaitingDialog.ProgressCallBack() {

			@Override
			public void action() {
				File file = new File(DimConst.PUB_CACHEPATH + "/DbForAndroid.zip");
				try {
					upZipFile(file, DimConst.PUB_CACHEPATH);
					sResult[0] = true;
				} catch (ZipException e) {
					sResult[0] = false;
					e.printStackTrace();
				} catch (IOException e) {
					sResult[0] = false;
					e.printStackTrace();
				}
			}
		});
		// The result is read right after showDialog returns; it stays false unless action has
		// already set it.
		if (sResult[0]) {
			SystemComm.showHint(this, "文件解压成功！");
		} else {
			SystemComm.showHint(this, "文件解压失败！");
		}
		return sResult[0];
	}
	
	
	/**
	 * Opens the archive and writes each entry's bytes into folderPath, creating the folder first
	 * if needed.
	 */
	public void upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				InputStream in = zf.getInputStream(entry);

				// Every entry goes to the same fixed file name, so with several entries only the
				// last entry's bytes remain.
				String str = folderPath + File.separator + "hdnewboss.db";
				str = new String(str.getBytes("8859_1"), "GB2312");
				File desFile = new File(str);
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}
				// FileOutputStream truncates an existing file, so each entry replaces the previous
				// contents rather than appending.
				OutputStream out = new FileOutputStream(desFile);
				byte buffer[] = new byte[1024];
				int realLength;
				// Copies in 1 KB chunks and writes only the bytes actually read, so a short final
				// read adds no stale buffer data.
				while ((realLength = in.read(buffer)) > 0) {
					out.write(buffer, 0, realLength);
				}
				in.close();
				out.close();
			}
		} finally {
			// Closing the ZipFile in finally releases the archive even when reading an entry
			// throws.
			zf.close();
		}

	}
	
}
