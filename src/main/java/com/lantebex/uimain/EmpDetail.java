/*
 * Shows one employee's details from a TContact passed in the intent under "Contact", offers a
 * direct call to the employee's phone, and lets the user replace or remove the employee's picture.
 * A new picture comes from the camera or the gallery and goes through the system crop screen into
 * tailorUri. The cropped bitmap is saved as emp_<employee id>.jpg in DimConst.PUB_CACHEPATH, the
 * same file setDefaultValue loads and the delete choice removes. The steps chain through
 * onActivityResult by request code: SelTakePic or SelPickPic start the crop, and SelTailorPic
 * saves the result.
 */
package com.lantebex.uimain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.data.TContact;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.File;

public class EmpDetail extends Activity {
	private LinearLayout llTitle;
	private TextView tvTitle,tvName,tvCode,tvShop,tvPhone,tvDuty,tvBirthday;
	private ImageView ivPic;
	private Button btnCall,btnEditHeadIcon;

	private TContact contact;
	
	/**
	 * The camera writes its photo to this file through EXTRA_OUTPUT, and the SelTakePic branch
	 * reads it from here rather than from the returned intent.
	 */
	protected Uri cameraUri = Uri.fromFile(new File(DimConst.PUB_CACHEPATH,"cameratemp.jpg"));
	/**
	 * Receives the crop screen's output, which the SelTailorPic branch reads; both temporary files
	 * are reused on every edit, so each new picture overwrites the last.
	 */
	protected Uri tailorUri = Uri.fromFile(new File(DimConst.PUB_CACHEPATH,"temptailor.jpg"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empdetail);

		getIntentVlaue();
		iniResource();
		reFreshForm();
	}
	
	private void getIntentVlaue() {
		contact = (TContact) getIntent().getSerializableExtra("Contact");
	}

	/**
	 * 函 数: iniResource 功 能: 初始化各个组件
	 */
	private void iniResource() {

		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		
		tvName = (TextView) findViewById(R.id.tvEmpDetail_name);
		tvCode = (TextView) findViewById(R.id.tvEmpDetail_code);
		tvShop = (TextView) findViewById(R.id.tvEmpDetail_shop);
		tvPhone = (TextView) findViewById(R.id.tvEmpDetail_phone);
		tvDuty = (TextView) findViewById(R.id.tvEmpDetail_duty);
		tvBirthday = (TextView) findViewById(R.id.tvEmpDetail_birthday);
		
		ivPic = (ImageView) findViewById(R.id.ivEmpDetail_pic);
		btnCall = (Button) findViewById(R.id.btnEmpDetail_callphone);
		btnEditHeadIcon = (Button) findViewById(R.id.btnEmpDetail_editheadicon);
	}

	/*****************************************************************************
	 * 函 数: reFreshForm 功 能: 刷新界面
	 */
	private void reFreshForm() {
		// 设置标题栏内容
		setCaption();
		// 设置默认值
		setDefaultValue();
		// 设置点击事件
		setClick();
	}

	// 标题栏
	private void setCaption() {
		tvTitle.setText("职员详情");
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
	}

	private void setDefaultValue() {
		// With no contact in the intent, every label keeps its layout text.
		if(contact!=null){
			tvName.setText(contact.getEmp().getName());
			tvCode.setText(contact.getEmp().getCode());
			tvShop.setText(contact.getCo().getName());
			tvPhone.setText(contact.getEmp().getPhone());
			tvDuty.setText(contact.getEmp().getDuty());
			// Keeps the first 10 characters of the birthday; an empty or shorter one is shown as it is.
			String sBirthday = contact.getEmp().getBirthday();
			tvBirthday.setText(sBirthday == null || sBirthday.length() < 10 ? sBirthday : sBirthday.substring(0, 10));
			
			// The cached picture is shown only when its file exists; for example, employee ID 42
			// gives PUB_CACHEPATH + "/emp_42.jpg".
			if(SystemComm.fileIsExists(DimConst.PUB_CACHEPATH+"/"+"emp_"+contact.getEmp().getEmp_id()+".jpg"))				
				ivPic.setImageBitmap(SystemComm.getImageFromDisk_ex(DimConst.PUB_CACHEPATH+"/"+"emp_"+contact.getEmp().getEmp_id()+".jpg"));
		}
	}

	private void setClick() {
		// 一键呼叫
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(contact!=null){
					// An empty phone number skips the call. ACTION_CALL dials straight away
					// without showing the dialer and needs the CALL_PHONE permission.
					if(!"".equals(contact.getEmp().getPhone())){
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+contact.getEmp().getPhone()));
						startActivity(intent);
					}
				}
			}
		});
		// 编辑头像
		btnEditHeadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen entry's index is matched by the cases below, and any other value does
				// nothing.
				int iResult = SystemComm.showComboBox(EmpDetail.this,
						new String[] { "拍照", "从图库选择", "删除"},
						"修改头像");
				switch (iResult) {
				case 0: // 拍照
					try {						
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						startActivityForResult(cameraIntent, DimConst.SelTakePic);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 1: // 从图库选择
					try {
						Intent intent = new Intent();
						intent.setType("image/*");// 相片类型
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, DimConst.SelPickPic);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// Resets the view to the default picture and deletes the cached file, so later
					// visits also show the default.
					ivPic.setImageResource(R.drawable.img_contacts_default);
					SystemComm.deleteFile(DimConst.PUB_CACHEPATH+"/"+"emp_"+contact.getEmp().getEmp_id()+".jpg");
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri pickImageUri;
		//图库
		if (requestCode == DimConst.SelPickPic) {
			if (data != null) {
			Uri chiceImgUri = data.getData();
			if (chiceImgUri != null) {
				try {					
					String sPicPath = SystemComm.getImageAbsolutePath(this, chiceImgUri);
					pickImageUri = Uri.fromFile(new File(sPicPath));
					startPhotoZoom(pickImageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}
		//拍照
		else if(requestCode == DimConst.SelTakePic){			
				// A cancelled capture stops here; otherwise the photo saved at cameraUri is
				// resolved to a path and sent to cropping.
				if(resultCode==RESULT_CANCELED){
					return;
				}				
				String sPicPath = SystemComm.getImageAbsolutePath(this, cameraUri);
				pickImageUri = Uri.fromFile(new File(sPicPath));
				startPhotoZoom(pickImageUri);
		}
		//裁剪
		if (requestCode == DimConst.SelTailorPic && resultCode==RESULT_OK){
			Bitmap tBitmap = SystemComm.getImageFromDisk_ex(SystemComm.getImageAbsolutePath(this, tailorUri));
			tBitmap = SystemComm.setBitMap(tBitmap);
			// Written under the same emp_<id>.jpg name that setDefaultValue reads, so the new
			// picture also appears on later visits.
			SystemComm.writeImageToDiskCompress(tBitmap, "emp_"+contact.getEmp().getEmp_id()+".jpg", DimConst.PUB_CACHEPATH);
			ivPic.setImageBitmap(tBitmap);
		}
	}
	/*****************************************************************************
	 * 函  数: startPhotoZoom
	 * 功  能: 照片裁剪
	 * 参  数: uri==文件Uri
	 * 返回值: None 
	 */
	public void startPhotoZoom(Uri uri){
		try{
			// 调用系统的裁剪功能
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// With return-data false the crop screen writes its result to tailorUri instead of
			// returning a bitmap in the reply; aspectX and aspectY of 1 keep the crop square.
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tailorUri);//保存路径
			intent.putExtra("aspectX", 1);//裁剪框宽高比
			intent.putExtra("aspectY", 1);
			startActivityForResult(intent, DimConst.SelTailorPic);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(DimConst.ID_CANCEL);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
