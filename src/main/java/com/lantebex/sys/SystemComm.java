package com.lantebex.sys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantebex.control.ComboBox_SelProduct;
import com.lantebex.control.ComboBox_SelProduct_Batch;
import com.lantebex.control.InputDialog;
import com.lantebex.control.OkCancelDialog;
import com.lantebex.data.TBatchInfo;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TEmpInfo;
import com.lantebex.data.TProductInfo;
import com.lanverio.hdnewboss.R;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*
 * 公共方法: 提示与对话框、与门店服务器的通讯、字符串与日期、图片文件、参数保存
 * */
public class SystemComm {

	/** SharedPreferences file of the app's settings; GestureLock writes "GesturePwd" into it too. */
	public static final String PREFS = "perference";

	// ---------------------------------------------------------------- 提示与对话框

	public static void showHint(Context context, String sHint) {
		Toast.makeText(context, sHint, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 下拉列表: blocks in a nested loop until a row is picked and returns its index. There is no
	 * cancel, since most callers index their arrays with the result.
	 */
	@SuppressLint("HandlerLeak")
	public static int showComboBox(Activity anActivity, String[] items, String sTitle) {
		final int[] iResult = { -1 };
		final Dialog dlg = new Dialog(anActivity, R.style.BaseDialogStyle);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.control_combobox);
		dlg.setCancelable(false);
		((TextView) dlg.findViewById(R.id.tvCombox_Title)).setText(sTitle);
		ListView lvList = (ListView) dlg.findViewById(R.id.lvCombox_list);
		lvList.setAdapter(new ArrayAdapter<String>(anActivity, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.BLACK);
				return tv;
			}
		});
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				iResult[0] = position;
				handler.sendMessage(handler.obtainMessage());
			}
		});
		dlg.show();
		// the handler's exception is the way out of the nested loop
		try {
			Looper.loop();
		} catch (RuntimeException e) {
		}
		return iResult[0];
	}

	public static int showComboBox_SelProduct(Activity anActivity, ArrayList<TProductInfo> pList, String sTitle) {
		return new ComboBox_SelProduct(anActivity, pList, sTitle).showComboBox();
	}

	/** The batch index, bList.size() for "新建", -1 on back. */
	public static int showComboBox_SelProductBatch(Activity anActivity, ArrayList<TBatchInfo> bList, String sTitle) {
		return new ComboBox_SelProduct_Batch(anActivity, bList, sTitle).showComboBox();
	}

	/** 1001 for OK, 1002 for cancel. */
	public static int OkCancelDlg(Activity anActivity, String sTitle, String sMsg) {
		return new OkCancelDialog(anActivity).showDialog(sMsg, sTitle);
	}

	/** The entered text, or null on cancel; iType 1 text, 2 number. */
	public static String InputDlg(Activity anActivity, String sTitle, String sLabel, int iType) {
		InputDialog dlg = new InputDialog(anActivity, iType == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		if (dlg.showDialog(sLabel, sTitle) == DimConst.ID_OK)
			return dlg.sResult;
		return null;
	}

	/** A modal message: the confirm dialog with its OK button alone. */
	public static void InfoDlg(Activity anActivity, String sTitle, String sMsg) {
		OkCancelDialog dlg = new OkCancelDialog(anActivity);
		dlg.findViewById(R.id.dgbtnno).setVisibility(View.GONE);
		dlg.showDialog(sMsg, sTitle);
	}

	// ---------------------------------------------------------------- 门店服务器

	/**
	 * Runs one statement on the shop server (request "40"): the rows joined by "%%", fields by
	 * "##"; "" for no rows; "ERROR" on any failure.
	 */
	public static String getDataFromServerBySQL(String ip, String sql) {
		try {
			return SndSvrMsg(ip, DimConst.InetPort, "40", sql);
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		}
	}

	/**
	 * Sends code + 7-digit length + account-set segment + msg, the length counting the segment and
	 * msg in bytes, and returns the one reply line. Throws when there is no reply.
	 */
	public static String SndSvrMsg(String ip, int port, String code, String msg) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), 10000);
			socket.setSoTimeout(40000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			String sDBName = getDBName(DimConst.DBName);
			out.write(code + fillString(String.valueOf(length(sDBName + msg)), "0", 0, 7) + sDBName + msg);
			out.flush();
			String sResult = in.readLine();
			if (sResult == null)
				throw new EOFException("no reply");
			return sResult;
		} finally {
			socket.close();
		}
	}

	/** The account-set segment of a request: 7-digit zero-padded byte length, then the name. */
	public static String getDBName(String dbName) {
		return fillString(String.valueOf(length(dbName)), "0", 0, 7) + dbName;
	}

	// ---------------------------------------------------------------- 字符串与数字

	/** Pads s with pad to width: mode 0 on the left, otherwise on the right. */
	public static String fillString(String s, String pad, int mode, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) {
			if (mode == 0)
				sb.insert(0, pad);
			else
				sb.append(pad);
		}
		return sb.toString();
	}

	/** The length of s in bytes as it goes onto the socket (UTF-8). */
	public static int length(String s) {
		return s == null ? 0 : s.getBytes(Charset.forName("UTF-8")).length;
	}

	/** a / b rounded to scale places; mode is a BigDecimal rounding mode (4 = half up). */
	@SuppressWarnings("deprecation")
	public static double div_Ex(double a, double b, int scale, int mode) {
		return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, mode)
				.doubleValue();
	}

	public static String removeString(String s, String sub) {
		return s == null ? "" : s.replace(sub, "");
	}

	/** A plain decimal number such as "12", "-3.5" or ".5". */
	public static boolean isNumber(String s) {
		return s != null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	public static int Dp2Px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ---------------------------------------------------------------- 日期

	public static String getCurDateTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** "yyyy-MM-dd" from "yyyy-M-d" or "yyyy-MM" (the first of the month); "" if not a date. */
	public static String getDateFormat(String s) {
		if (s == null || !s.trim().matches("\\d{4}-\\d{1,2}(-\\d{1,2})?"))
			return "";
		String sDate = s.trim();
		if (sDate.indexOf('-') == sDate.lastIndexOf('-'))
			sDate += "-01";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		fmt.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = fmt.parse(sDate, pos);
		if (d == null || pos.getIndex() != sDate.length())
			return "";
		return fmt.format(d);
	}

	// ---------------------------------------------------------------- 界面

	/** The field keeps focus and cursor but opens no soft keyboard: the screens have a keypad. */
	public static void hideEditInput(Activity anActivity, EditText edt) {
		anActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			edt.setShowSoftInputOnFocus(false);
		else
			edt.setInputType(InputType.TYPE_NULL);
	}

	/** Sets the list's height to the sum of its rows, for a list inside a ScrollView. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	// ---------------------------------------------------------------- 参数

	/** Whether the user picks a batch for p (票据设置's batch switch). */
	public static boolean getSelBatch(TProductInfo p) {
		return DimConst.BatchCheck;
	}

	public static void setCurBillSN(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("iCurBillSN", DimConst.iCurBillSN).commit();
	}

	/**
	 * Restores the settings. LoginCompany and LoginEmp are rebuilt from the local database by
	 * their saved ids, or left as empty objects when none was saved or found.
	 */
	public static void readPubVar(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		DimConst.PubZBAdr = sp.getString("PubZBAdr", DimConst.PubZBAdr);
		DimConst.PubMDAdr = sp.getString("PubMDAdr", DimConst.PubMDAdr);
		DimConst.InetPort = sp.getInt("InetPort", DimConst.InetPort);
		DimConst.DBName = sp.getString("DBName", DimConst.DBName);
		DimConst.sGestruePwd = sp.getString("GesturePwd", "");
		DimConst.PhoneNum = sp.getString("PhoneNum", DimConst.PhoneNum);
		DimConst.iCurBillSN = sp.getInt("iCurBillSN", DimConst.iCurBillSN);
		DimConst.defClientID = sp.getInt("defClientID", DimConst.defClientID);
		DimConst.defStorageID = sp.getInt("defStorageID", DimConst.defStorageID);
		DimConst.BatchCheck = sp.getBoolean("BatchCheck", DimConst.BatchCheck);
		DimConst.OpenAdvImgID = sp.getInt("OpenAdvImgID", DimConst.OpenAdvImgID);
		DimConst.RollAdvImgID1 = sp.getInt("RollAdvImgID1", DimConst.RollAdvImgID1);
		DimConst.RollAdvImgID2 = sp.getInt("RollAdvImgID2", DimConst.RollAdvImgID2);
		DimConst.RollAdvImgID3 = sp.getInt("RollAdvImgID3", DimConst.RollAdvImgID3);

		TCompanyInfo co = new TCompanyInfo();
		int iCompanyID = sp.getInt("LoginCompanyID", 0);
		if (iCompanyID != 0 && !co.iniWithID(iCompanyID))
			co = new TCompanyInfo();
		DimConst.LoginCompany = co;
		TEmpInfo emp = new TEmpInfo();
		int iEmpID = sp.getInt("LoginEmpID", 0);
		if (iEmpID != 0 && !emp.iniWithID(iEmpID))
			emp = new TEmpInfo();
		DimConst.LoginEmp = emp;
	}

	public static void writePubVar(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("PubZBAdr", DimConst.PubZBAdr)
				.putString("PubMDAdr", DimConst.PubMDAdr)
				.putInt("InetPort", DimConst.InetPort)
				.putString("DBName", DimConst.DBName)
				.putString("GesturePwd", DimConst.sGestruePwd)
				.putString("PhoneNum", DimConst.PhoneNum)
				.putInt("iCurBillSN", DimConst.iCurBillSN)
				.putInt("defClientID", DimConst.defClientID)
				.putInt("defStorageID", DimConst.defStorageID)
				.putBoolean("BatchCheck", DimConst.BatchCheck)
				.putInt("OpenAdvImgID", DimConst.OpenAdvImgID)
				.putInt("RollAdvImgID1", DimConst.RollAdvImgID1)
				.putInt("RollAdvImgID2", DimConst.RollAdvImgID2)
				.putInt("RollAdvImgID3", DimConst.RollAdvImgID3)
				.putInt("LoginCompanyID", DimConst.LoginCompany == null ? 0 : DimConst.LoginCompany.getCompany_id())
				.putInt("LoginEmpID", DimConst.LoginEmp == null ? 0 : DimConst.LoginEmp.getEmp_id())
				.commit();
	}

	// ---------------------------------------------------------------- 文件与图片

	/** Creates and returns the app's data folder on the external storage, where the camera can write. */
	public static String getPubCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "hdnewboss");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	public static void deleteFile(String path) {
		File f = new File(path);
		if (f.exists())
			f.delete();
	}

	/** A picture from PUB_CACHEPATH scaled to width (0 = as is), null if missing. */
	public static Bitmap getImageFromDisk(String fileName, int width) {
		Bitmap bm = getImageFromDisk_ex(DimConst.PUB_CACHEPATH + "/" + fileName);
		if (bm == null || width <= 0 || bm.getWidth() == 0)
			return bm;
		return Bitmap.createScaledBitmap(bm, width, Math.max(1, bm.getHeight() * width / bm.getWidth()), true);
	}

	public static Bitmap getImageFromDisk_ex(String fullPath) {
		if (fullPath == null || !fileIsExists(fullPath))
			return null;
		return BitmapFactory.decodeFile(fullPath);
	}

	public static void writeImageToDisk(byte[] data, String fileName) {
		try {
			FileOutputStream os = new FileOutputStream(new File(DimConst.PUB_CACHEPATH, fileName));
			os.write(data);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeImageToDiskCompress(Bitmap bm, String fileName, String dir) {
		if (bm == null)
			return;
		try {
			FileOutputStream os = new FileOutputStream(new File(dir, fileName));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Scaled to PUB_IMAGEWIDTH_BIG × PUB_IMAGEHEIGHT_BIG. */
	public static Bitmap setBitMap(Bitmap bm) {
		if (bm == null)
			return null;
		return Bitmap.createScaledBitmap(bm, DimConst.PUB_IMAGEWIDTH_BIG, DimConst.PUB_IMAGEHEIGHT_BIG, true);
	}

	/** The file path of a file:// or content:// picture, null if it has none. */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;
		Uri qUri = uri;
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			qUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(qUri, new String[] { MediaStore.Images.Media.DATA },
					selection, args, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
