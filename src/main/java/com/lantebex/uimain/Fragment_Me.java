/*
 * Shows the logged-in employee's avatar, name and company name, and turns each settings row into a
 * menu or screen launch. The avatar flow runs through three activity results: the camera writes to
 * cameraUri or the gallery returns a picked URI. Either image is sent to startPhotoZoom, which
 * crops it into tailorUri. The crop result is then saved as the cached avatar file and displayed.
 * Settings changes go into static DimConst fields and are persisted with SystemComm.writePubVar.
 * The views must be bound in iniResource before setDefaultValue and setClick touch them.
 */
package com.lantebex.uimain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.control.CircleImageView;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.File;

/**
 * @ClassName: Fragment_Me
 * @Description: 个人信息
 * 
 */
@SuppressLint("InflateParams")
public class Fragment_Me extends Fragment {

	  /**
	   * ivMe is bound to a CircleImageView in the layout; tapping ivCarmera opens the avatar menu.
	   */
	  private ImageView ivMe,ivCarmera;    //头像
	  private TextView tvName,tvShopName;// 员工名，商户名
	  private LinearLayout llLoginSet,llPwdSet,llBillSet,llConnect,llAboutLanveRio;// 账号设置、手势密码设置、票据设置、网络设置、关于
		
	  // 裁剪信息
	  protected Uri cameraUri = Uri.fromFile(new File(
				DimConst.PUB_CACHEPATH, "cameratemp.jpg"));
	  /**
	   * Crop output target, read back in the SelTailorPic branch of onActivityResult; both temp
	   * files have fixed names in PUB_CACHEPATH, so each new capture or crop overwrites the
	   * previous one.
	   */
	  protected Uri tailorUri = Uri.fromFile(new File(
				DimConst.PUB_CACHEPATH, "temptailor.jpg"));
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		 // With a null parent the layout root's layout_* attributes are not applied against the
		 // container.
		 View view = inflater.inflate(R.layout.fragment_me, null);
	     // Must run first, because the next two calls dereference the fields it assigns.
	     iniResource(view);
	     setDefaultValue();
	     setClick();		
		return view;
	}
	
	/**
	 * @Title: iniResource
	 * @Description: 初始化控件资源
	 * @param view
	 */
	private void iniResource(View view){
		
		ivMe = (CircleImageView)view.findViewById(R.id.ivMe);
		tvName = (TextView)view.findViewById(R.id.tvMe_name);
		tvShopName = (TextView)view.findViewById(R.id.tvMe_shopname);
		ivCarmera = (ImageView)view.findViewById(R.id.ivMeCarmera);
		llLoginSet = (LinearLayout)view.findViewById(R.id.llMe_LoginSet);
		llPwdSet = (LinearLayout)view.findViewById(R.id.llMe_PwdSet);
		llBillSet = (LinearLayout)view.findViewById(R.id.llMe_BillSet);
		llAboutLanveRio = (LinearLayout)view.findViewById(R.id.llMe_AboutLanveRio);
		llConnect = (LinearLayout)view.findViewById(R.id.llMe_ConnectSet);
	}
	
	/**
	 * @Title: setDefaultValue
	 * @Description: 初始化设置默认值
	 */
	private void setDefaultValue(){
		
		//个人信息
		if (SystemComm.fileIsExists(DimConst.PUB_CACHEPATH + "/"
				+ "emp_" + DimConst.LoginEmp.getEmp_id() + ".jpg"))
			ivMe.setImageBitmap(SystemComm
					.getImageFromDisk_ex(DimConst.PUB_CACHEPATH + "/"
							+ "emp_" + DimConst.LoginEmp.getEmp_id() + ".jpg"));
		// The avatar path is PUB_CACHEPATH/emp_<emp_id>.jpg, for example emp_15.jpg for employee
		// id 15; the crop callback writes this same path and the delete option removes it, and if
		// the file is absent the layout's image stays.
		tvName.setText(DimConst.LoginEmp.getName());
		tvShopName.setText(DimConst.LoginCompany.getName());
	}
		
	/**
	 * @Title: setClick
	 * @Description: 设置click
	 */
	private void setClick(){
					
		//选择头像
		ivCarmera.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// showComboBox returns the chosen index (0 camera, 1 gallery, 2 delete);
						// any other value matches no case and nothing happens.
						int iResult = SystemComm.showComboBox(getActivity(), new String[] {
								"拍照", "从图库选择", "删除" }, "修改头像");
						
						switch (iResult) {
						case 0:
	                        try
	                        {
	                            Intent cameraIntent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	                            // EXTRA_OUTPUT makes the camera write the full image to cameraUri,
	                            // so onActivityResult reads that file instead of the returned
	                            // Intent.
	                            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
	                            startActivityForResult(cameraIntent, DimConst.SelTakePic);      
	                        }
	                        catch (ActivityNotFoundException e)
	                        {
	                            // When no app handles the intent, the exception is only printed
	                            // and the avatar is unchanged.
	                            e.printStackTrace();
	                        }
	                             
							break;
						case 1:
							try {
								Intent intent = new Intent();
								intent.setType("image/*");
								// The picked item's URI comes back through data.getData() under
								// request code SelPickPic.
								intent.setAction(Intent.ACTION_GET_CONTENT);
								
								startActivityForResult(intent, DimConst.SelPickPic);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							break;
						case 2:
							// The displayed image is reset to the default, then the cached file is
							// deleted so the next setDefaultValue does not show it again.
							ivMe.setImageResource(R.drawable.img_contacts_default);
							SystemComm.deleteFile(DimConst.PUB_CACHEPATH + "/"
									+ "emp_" + DimConst.LoginEmp.getEmp_id() + ".jpg");
							break;
						}
					}
				});
		
				// 登陆账号设置
				llLoginSet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 弹出下拉列表
						int iResult = SystemComm.showComboBox(getActivity(), new String[] {
								"切换账号", "退出登陆" }, "登陆设置");
												
						// Both menu choices do the same thing: Login opens with bShowGsetureLock
						// false and the host activity finishes, so Back cannot return here.
						Intent intent = new Intent(getActivity(),Login.class);
						
						switch (iResult) {
						
						case 0:// 切换账号
						case 1:// 退出登陆
                            intent.putExtra("bShowGsetureLock", false);
							startActivity(intent);
							getActivity().finish();
							break;
						}
					}
				});
				
				// 手势密码设置
				llPwdSet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 弹出下拉列表
						int iResult = SystemComm.showComboBox(getActivity(), new String[] {
								"修改手势密码", "忘记手势密码" }, "手势密码设置");
						
						Intent intent = new Intent(getActivity(),GestureLock.class);
						String sResult = null;
						switch (iResult) {
						
						case 0:// 修改手势密码 
																 			
							// The entered text must equal the login password; a null result from
							// the dialog or a mismatch returns without any message.
							sResult = SystemComm.InputDlg(getActivity(), "提示", "请输入当前登陆用户密码", 1);
								
							if (sResult == null)
								return;
							else if (!sResult.equals(DimConst.LoginEmp.getLoginPass().toString())) {
								return;
							}else {
								
								// The same constant is used as the mode extra and the request
								// code, so the SET_GESTUREPWD_VALUES branch of onActivityResult
								// receives GestureLock's result.
								intent.putExtra("ShowType", DimConst.SET_GESTUREPWD_VALUES);
									
								startActivityForResult(intent, DimConst.SET_GESTUREPWD_VALUES);
							}
							
							break;
						case 1:// 忘记手势密码 
							
							sResult = SystemComm.InputDlg(getActivity(), "提示", "请输入当前登陆用户密码", 1);
							
							if (sResult == null)
								return;
							else if (!sResult.equals(DimConst.LoginEmp.getLoginPass().toString())) {
								return;
							}else {
																
								// The gesture pattern is cleared in memory and persisted here
								// directly; GestureLock is never opened on this path.
								DimConst.sGestruePwd = "";
								
								SystemComm.writePubVar(getActivity());
							}
							break;
						}
					}
				});
				
				// 票据设置
				llBillSet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Opened without a request code, so no result comes back here.
						Intent intent = new Intent(getActivity(),BillSet.class);
						
						startActivity(intent);
						
					}
				});
				
				// 关于
				llAboutLanveRio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// 弹出下拉列表
						int iResult = SystemComm.showComboBox(getActivity(), new String[] {
								"官方网站:www.vendor.example", "客服热线:400-000-0000"}, "关于云杉");
						
						Intent intent = new Intent();
						
						switch (iResult) {
						
						case 0:// 去官网
							
							Uri uri = Uri.parse("http://www.vendor.example");
							
							intent = new Intent(Intent.ACTION_VIEW, uri);
							
							startActivity(intent);
							
							break;
						case 1:// 拨打电话
							// ACTION_CALL places the call directly instead of only opening the
							// dialer.
							intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + "400-000-0000"));
							startActivity(intent);
							
							break;
						}
						
					}
				});
				
				// 网络设置
				llConnect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
													
						// 弹出下拉列表
						int iResult = SystemComm.showComboBox(getActivity(), new String[] {
								"总部服务器:" + DimConst.PubZBAdr, "当前登陆服务器:"+DimConst.PubMDAdr, "服务器端口:"+DimConst.InetPort }, "网络设置");
						
						String sResult = null;
						// The menu labels show the current values; after any choice or none,
						// writePubVar below persists all the values, even when nothing changed.
						switch (iResult) {
						
						case 0:// 总部服务器
							 			
							sResult = SystemComm.InputDlg(getActivity(), "总部服务器地址", "", 1);
								
							if (sResult == null)
								break;
							else if("".equals(sResult)){								
								// An empty entry resets the address to a fixed default, while a
								// cancelled dialog (null) leaves it unchanged.
								DimConst.PubZBAdr = "203.0.113.10";
							}else {
								DimConst.PubZBAdr = sResult;
							}
							break;
						case 1:// 当前登陆服务器
							
							sResult = SystemComm.InputDlg(getActivity(), "当前登陆服务器地址", "", 1);
								
							if (sResult == null)
								break;
							else if("".equals(sResult)){
								DimConst.PubMDAdr = "203.0.113.10";
							}else{
								DimConst.PubMDAdr = sResult;
							}						
							break;
						case 2:// 服务器端口												
							 			
							// An empty port entry leaves InetPort unchanged; any other text is
							// parsed with Integer.valueOf.
							sResult = SystemComm.InputDlg(getActivity(), "服务器端口", "", 2);
								
							if (sResult == null)
								break;
							else if("".equals(sResult)){
								break;
							}else{
								DimConst.InetPort = Integer.valueOf(sResult);
							}
							
							break;		
						}
						
						//写入参数
						SystemComm.writePubVar(getActivity());
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code chooses the branch: the gallery and camera branches start a crop, the
		// crop branch saves the avatar, and the gesture branch persists a new pattern.
		super.onActivityResult(requestCode, resultCode, data);
		String sPicPath = null;
		// 剪切头像以及回调
		if (requestCode == DimConst.SelPickPic) {
			// With no data Intent, nothing happens; the gallery branch does not check resultCode.
			if (data == null || data == null) {

			} else {

				Uri chiceImgUri = data.getData();

				if (chiceImgUri != null) {
					try
	                {
						// The content URI is resolved to a file path so the crop can get a file
						// URI; any exception is only printed and no crop starts.
						sPicPath = SystemComm.getImageAbsolutePath(getActivity(), chiceImgUri);
						Uri pickImageUri=Uri.fromFile(new File(sPicPath));
	                    //剪切头像
	                    startPhotoZoom(pickImageUri); 
	                }
	                catch (Exception e)
	                {
	                    e.printStackTrace();
	                }
				}

			
			}
		} else if (requestCode == DimConst.SelTakePic) { // 选择相机
			
	        // Only a cancel is skipped; any other result code goes on to crop the file at
	        // cameraUri.
	        if(resultCode==Activity.RESULT_CANCELED) return;
	        
	        sPicPath = SystemComm.getImageAbsolutePath(getActivity(), cameraUri);
			
	        Uri pickImageUri=Uri.fromFile(new File(sPicPath));
            //剪切头像
            startPhotoZoom(pickImageUri);
		}
		
		if (requestCode == DimConst.SelTailorPic) { // 裁剪回调
			
			if (resultCode == Activity.RESULT_OK) {
				//重构裁剪的图形
				Bitmap tBitmap = SystemComm.getImageFromDisk_ex(SystemComm.getImageAbsolutePath(getActivity(), tailorUri));
				tBitmap = SystemComm.setBitMap(tBitmap);
				SystemComm.writeImageToDiskCompress(tBitmap, "emp_" + DimConst.LoginEmp.getEmp_id() + ".jpg", DimConst.PUB_CACHEPATH);
				ivMe.setImageBitmap(tBitmap);
			}
		}
		
		//设置手势密码完毕，回调
		if (requestCode == DimConst.SET_GESTUREPWD_VALUES) {
			// GestureLock has already stored the new pattern in DimConst.sGestruePwd before
			// returning ID_OK, so this call only persists it.
			if (resultCode == DimConst.ID_OK) {
				SystemComm.showHint(getActivity(), "手势密码设置成功");
				
				//写入参数
				SystemComm.writePubVar(getActivity());
			}
		}
	}
	
	 /**
	  * Asks the system crop activity for a 1:1 crop written to tailorUri; with return-data false
	  * the result Intent carries no bitmap, and completion arrives under SelTailorPic. Any
	  * exception, such as no activity handling the crop action, is only printed.
	  */
	 public void startPhotoZoom(Uri uri)
     {
         try
         {
             // 调用系统中自带的图片剪裁
             Intent intent = new Intent("com.android.camera.action.CROP");
             intent.setDataAndType(uri, "image/*");
             //是否可裁剪
             intent.putExtra("crop", "true");
             //不以bitmap返回数据
             intent.putExtra("return-data", false);
             //关闭人脸识别
             intent.putExtra("noFaceDetection", true);
             //裁剪结果的输出路径
             intent.putExtra(MediaStore.EXTRA_OUTPUT, tailorUri);
             // 宽高比例1:1
             intent.putExtra("aspectX", 1);
             intent.putExtra("aspectY", 1);
             startActivityForResult(intent, DimConst.SelTailorPic);
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
     }
}
