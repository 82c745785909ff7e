/*
 * Runs the sign-in screen. On creation it makes sure the local SQLite database file exists by
 * copying a bundled resource, loads saved settings, and may first open a gesture lock. The form is
 * filled from DimConst globals. The rlSelDataBase tag (true for the default account set, false for
 * a custom one) drives both which fields are enabled and the later checks. On login, checkVer asks
 * the server for its version over a socket; unless the address is the first entry of
 * DimConst.Adrssses, error() then checks the custom account set, shop, employee and password.
 * saveConfiguration writes the chosen identity back to DimConst and persists it before
 * MainActivity starts.
 */
package com.lantebex.uimain;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TEmpInfo;
import com.lantebex.data.TPermission;
import com.lantebex.manage.UpdateData;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	private Button btnLogin;
	private TextView tvSelShop;
	private TextView tvSelEmp;
	private EditText edtAddress;
	private EditText edtPwd;
	private EditText edtDataBase;
	private TextView tvUpdate;
	private ImageView ivLanveRio;
	private RelativeLayout rlSelAdress;
	private RelativeLayout rlSelDataBase;
	/**
	 * Employees last loaded by getEmps for the chosen shop; its order matches the name array shown
	 * in the employee picker, so a picked index reads straight from it.
	 */
	private List<TEmpInfo> empList=new ArrayList<TEmpInfo>();
	/**
	 * Set from the launching intent; false lets a caller return here without the gesture lock
	 * screen opening first.
	 */
	private Boolean bShowGestureLock=true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		//返回主菜单手势登录
		bShowGestureLock=getIntent().getBooleanExtra("bShowGsetureLock", true);
		
		// The cache path is set and the database copied before readPubVar and refreshForm, which
		// fill the form from DimConst.
		DimConst.PUB_CACHEPATH=SystemComm.getPubCachePath();
		checkDB(DimConst.PUB_CACHEPATH+"/"+"hdnewboss.db");
		
		//准备资源
		SystemComm.readPubVar(this);
		iniResource();
		refreshForm();
	}
	
	/**
	 * Copies the bundled raw resource to sDBPath in 8 KB chunks only when no file exists there; an
	 * existing file is left as is, and each failure shows a hint and returns.
	 */
	protected void checkDB(String sDBPath){
		
		//如果数据库文件不存，则复制文件
		if(!SystemComm.fileIsExists(sDBPath)){
			
			FileOutputStream os;
			try {
				os = new FileOutputStream(sDBPath);
			} catch (FileNotFoundException e) {
				SystemComm.showHint(this,"创建文件写入流失败!");
				return;
			}
			
			InputStream is=getResources().openRawResource(R.raw.hdnewboss);
			byte[] buffer = new byte[8192];
			int count=0;
			try {
				while((count=is.read(buffer))>0){
					os.write(buffer, 0, count);
					os.flush();
				}
			} catch (IOException e) {
				SystemComm.showHint(this,"写入数据库文件流失败!");
				// A truncated copy would pass the check above at the next start.
				try {
					is.close();
					os.close();
				} catch (IOException e1) {
				}
				SystemComm.deleteFile(sDBPath);
				return;
			}
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				SystemComm.showHint(this,"关闭文件流失败!");
			}
			
		}
		
	}
	
	protected void iniResource(){
		btnLogin=(Button)findViewById(R.id.btnLogin);
		tvSelShop=(TextView)findViewById(R.id.tvLogin_SelShop);
		tvSelEmp=(TextView)findViewById(R.id.tvLogin_SelEmp);
		edtAddress=(EditText)findViewById(R.id.edtLogin_adress);
		edtPwd=(EditText)findViewById(R.id.edtLogin_pwd);
		edtDataBase=(EditText)findViewById(R.id.edtLogin_Database);
		tvUpdate=(TextView)findViewById(R.id.tvLogin_update);
		ivLanveRio=(ImageView)findViewById(R.id.ivLogin_lanverio);
		rlSelAdress=(RelativeLayout)findViewById(R.id.rlLogin_SelAdress);
		rlSelDataBase=(RelativeLayout)findViewById(R.id.rlLogin_SelDataBase);
	}
	
	/**
	 * The gesture lock is started for a result, but the form below is still filled, so it is ready
	 * if the lock returns without ID_OK.
	 */
	protected void refreshForm(){
		//如果做过手势密码，进入手势密码界面
		if(!"".equals(DimConst.sGestruePwd)&&bShowGestureLock){
			Intent intent=new Intent(Login.this,GestureLock.class);
			intent.putExtra("ShowType", DimConst.LOCK_GESTUREPWD_VALUES);
			startActivityForResult(intent, DimConst.LOCK_GESTUREPWD_VALUES);
		}
		
		//使EditText无法获得焦点
		ivLanveRio.setFocusable(true);
		ivLanveRio.setFocusableInTouchMode(true);
		ivLanveRio.requestFocus();
		ivLanveRio.requestFocusFromTouch();
		
		//赋值
		setDefaultValue();

		//设置点击事件
		setClick();
		
				
	}
	
	/**
	 * Decides from DimConst which account-set mode the form starts in: a listed address enables
	 * custom entry, an unlisted one enables it only when a DBName is saved, and the first listed
	 * address always forces the default set. For example, an unlisted address with an empty DBName
	 * gives a disabled field and tag true.
	 */
	private void setDefaultValue(){
		edtAddress.setText(DimConst.PubMDAdr);
		Boolean bSarsAdress=false;
		for(int i=0;i<DimConst.Adrssses.length;i++){
			if(edtAddress.getText().toString().equals(DimConst.Adrssses[i])){
				bSarsAdress=true;
			}
		}
		
		if(bSarsAdress){
			edtDataBase.setEnabled(true);
			rlSelDataBase.setTag(false);
		}else{
			//默认不允许选择数据库
			if("".equals(DimConst.DBName)){
				edtDataBase.setEnabled(false);
				rlSelDataBase.setTag(true);
			}else{
				edtDataBase.setEnabled(true);
				rlSelDataBase.setTag(false);
			}
		}
		
		//演示服务器只能使用默认帐套
		if(edtAddress.getText().toString().equals(DimConst.Adrssses[0])){
			edtDataBase.setEnabled(false);
			rlSelDataBase.setTag(true);
		}
		edtDataBase.setText(DimConst.DBName);
		// LoginCompany and LoginEmp are stored as tags too, so error() and saveConfiguration see a
		// selection even if none is picked in this session.
		tvSelShop.setText(DimConst.LoginCompany.getName());
		tvSelShop.setTag(DimConst.LoginCompany);
		tvSelEmp.setText(DimConst.LoginEmp.getName());
		tvSelEmp.setTag(DimConst.LoginEmp);
	}
	
	protected void setClick(){
		
		//登录
		btnLogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// checkVer runs first; the first listed address then skips error() entirely, and
				// saveConfiguration replaces the shop and employee with fixed ID 2 records.
				if(checkVer()){
					Boolean bDemoAdress=false;
					if(edtAddress.getText().toString().equals(DimConst.Adrssses[0])){
						bDemoAdress=true;
					}
					if(bDemoAdress||!error()){
						saveConfiguration(bDemoAdress);
						Intent intent=new Intent(Login.this,MainActivity.class);
						startActivity(intent);
						Login.this.finish();
					}
				}
			}
		
		});
		
		rlSelAdress.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The picker returns the chosen index; any value other than 0 or 1 leaves the
				// address and mode unchanged, yet the database name is still cleared below.
				int iResult=SystemComm.showComboBox(Login.this, getAdress(), "选择服务器");
				switch(iResult){
					case 0:
						edtAddress.setText(DimConst.Adrssses[0]);
						edtDataBase.setEnabled(false);
						rlSelDataBase.setTag(true);
						break;
					case 1:
						edtAddress.setText(DimConst.Adrssses[1]);
						edtDataBase.setEnabled(true);
						rlSelDataBase.setTag(false);
						break;
					default:
						break;
				}
				//选择了服务器后，清空数据库名称
				edtDataBase.setText("");
			}
			
		});
		
		rlSelDataBase.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(edtAddress.getText().toString().equals(DimConst.Adrssses[0])){
					SystemComm.showHint(Login.this, "演示服务器不允许选择自定义帐套");
					return;
				}
				
				// Any other listed address is refused as well, so only a typed address outside
				// DimConst.Adrssses can switch between the default and custom sets here.
				Boolean bSarsAdress=false;
				for(int i=0;i<DimConst.Adrssses.length;i++){
					if(edtAddress.getText().toString().equals(DimConst.Adrssses[i])){
						bSarsAdress=true;
					}
				}
				
				if(bSarsAdress){
					SystemComm.showHint(Login.this, "云端服务器必须输入自定义帐套");
					return;
				}else{
					int iResult=SystemComm.showComboBox(Login.this, new String[]{"默认帐套","自定义帐套"},"选择帐套");
					edtDataBase.setText("");
					if(iResult==0){
						edtDataBase.setEnabled(false);
						rlSelDataBase.setTag(true);
					}
					if(iResult==1){
						edtDataBase.setEnabled(true);
						rlSelDataBase.setTag(false);
					}
				}
			}
			
		});
		
		//选择公司
		tvSelShop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(Login.this,SelShop.class);
				// The result comes back in onActivityResult, which also clears the employee
				// choice.
				startActivityForResult(intent,DimConst.SEL_COMPANY_VALUES);
			}
			
		});
		
		//选择员工
		tvSelEmp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//检查是否选择门店
				if(tvSelShop.getTag()==null){
					return;
				}
				// getEmps reloads empList before the picker opens, so the returned index refers to
				// this fresh list.
				int iResult=SystemComm.showComboBox(Login.this, getEmps(), "选择职员");
				tvSelEmp.setText(empList.get(iResult).getName());
				tvSelEmp.setTag(empList.get(iResult));
			}
			
		});
		
		//更新数据
		tvUpdate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if("".equals(edtAddress.getText().toString())){
					SystemComm.showHint(Login.this, "请输入服务器地址");
					return;
				}
				// The typed address and database name go into DimConst before UpdateData starts.
				DimConst.PubMDAdr=edtAddress.getText().toString();
				DimConst.DBName=edtDataBase.getText().toString();
				Intent intent=new Intent(Login.this,UpdateData.class);
				startActivity(intent);

			}
			
		});
		
	}
	
	
	/**
	 * Sends request code 24 to the typed address at DimConst.InetPort and reads one reply line,
	 * with a 10-second read timeout. An empty reply, whether from an exception or a closed stream,
	 * fails with a hint. A version below the minimum still passes when the default account set is
	 * selected.
	 */
	private boolean checkVer(){
		WaitingDialog wd=new WaitingDialog(this,"正在获取PC版本号,请稍候...");
		// A one-element array lets the anonymous callback hand the reply back; it stays empty if
		// the callback throws.
		final String[] sResult=new String[]{""};
		wd.showDialog(true,new WaitingDialog.ProgressCallBack(){
			@Override
			public void action() {
				String sIp=edtAddress.getText().toString();
				// The socket is closed on every path, a timeout or failed write included.
				try(Socket SocketClient=new Socket(sIp,DimConst.InetPort)){
					SocketClient.setSoTimeout(10000);
					BufferedReader in =new BufferedReader(new InputStreamReader(SocketClient.getInputStream( )));
					PrintWriter out =new PrintWriter(SocketClient.getOutputStream());
					out.write("24");
					out.flush();
					sResult[0]=in.readLine();
					if(sResult[0]==null){
						sResult[0]="";
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		//不能为空并且大于对应值
		if("".equals(sResult[0])){
			SystemComm.showHint(this, "获取PC版本号错误,请重试!");
			return false;
		}else{
			Boolean bVer=false;
			// From 5.7.6.13 on: the first part that differs from it decides, and missing parts count
			// as 0.
			String[] iVers=(sResult[0]+".0.0.0").split("\\.");
			int[] iMinVers=new int[]{5,7,6,13};
			for(int i=0;i<iMinVers.length;i++){
				if(Integer.valueOf(iVers[i])!=iMinVers[i]||i==iMinVers.length-1){
					bVer=Integer.valueOf(iVers[i])>=iMinVers[i];
					break;
				}
			}
			
			if(bVer){
				return true;
			}else{
				//如果是默认帐套，可以放行，如果是自定义帐套，则不行，因为要到指定服务器的指定帐套上去认证
				if((Boolean)rlSelDataBase.getTag()){
					return true;
				}else{
					SystemComm.showHint(this, "当前服务器版本过低，只能以默认帐套登陆");
					return false;
				}
			}
		}
	}
	
	
	/**
	 * Sends request code 35, then a length field built by SystemComm.fillString, then the database
	 * name, and parses the reply line as JSON. Err equal to 1 fails with the server's szErr text;
	 * any other Err value counts as success. An empty or unparsable reply fails with a hint.
	 */
	private boolean checkDataBase(){
		WaitingDialog wd=new WaitingDialog(this,"正在验证帐套,请稍候...");
		final String[] sResult=new String[]{""};
		wd.showDialog(true,new WaitingDialog.ProgressCallBack(){
			@Override
			public void action() {
				String sIp=edtAddress.getText().toString();
				// The socket is closed on every path, a timeout or failed write included.
				try(Socket SocketClient=new Socket(sIp,DimConst.InetPort)){
					SocketClient.setSoTimeout(10000);
					BufferedReader in =new BufferedReader(new InputStreamReader(SocketClient.getInputStream( )));
					PrintWriter out =new PrintWriter(SocketClient.getOutputStream());
	
					String sDBName=edtDataBase.getText().toString();
					String sLength=SystemComm.fillString(SystemComm.length(sDBName)+"", "0",0 ,7);
					out.write("35"+sLength+sDBName);
					out.flush();
					sResult[0]=in.readLine();
					if(sResult[0]==null){
						sResult[0]="";
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
			
		if("".equals(sResult[0])){
			SystemComm.showHint(this, "验证帐套错误,请重试!");
			return false;
		}else{
			try {
				JSONObject js=new JSONObject(sResult[0]);
				int iResult=Integer.valueOf(js.get("Err").toString());
				if(iResult==1){
					SystemComm.showHint(this, js.getString("szErr"));
					return false;
				}else{
					//帐套验证成功
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SystemComm.showHint(this, "返回数据解析错误，请重试！");
				return false;
			}
		}
		
	}
	
	/**
	 * Returns true on the first failed check after showing its hint, so only one message appears
	 * per attempt. The custom account-set check, with its network round trip, runs before the
	 * address, shop, employee and password checks.
	 */
	private boolean error(){
		
		//自定义帐套必须输入帐套名称并通过验证
		if(!(Boolean)rlSelDataBase.getTag()){
			if("".equals(edtDataBase.getText().toString())){
				SystemComm.showHint(this, "自定义帐套，必须输入帐套名称");
				return true;
			}
			
			if(!checkDataBase()){
				return true;
			}
		}
		//检查是否为空，是否正确，不正确的都返回true
		
		if("".equals(edtAddress.getText().toString())){
			SystemComm.showHint(this, "请输入服务器地址");
			return true;
		}
		
		//检查是否选择门店
		if(tvSelShop.getTag()==null||"".equals(tvSelShop.getText().toString())){
			SystemComm.showHint(this, "请选择登录门店");
			return true;
		}
		
		//检查是否选择员工
		if(tvSelEmp.getTag()==null||"".equals(tvSelEmp.getText().toString())){
			SystemComm.showHint(this, "请选择登录用户");
			return true;
		}
		
		//检查密码是否正确
		if(!((TEmpInfo)tvSelEmp.getTag()).getLoginPass().toString().equals(edtPwd.getText().toString())){
			SystemComm.showHint(this, "密码错误");
			return true;
		}
		
		return false;
	}
	
	private String[] getAdress(){
		return new String[]{"演示服务器","一号服务器"};
	}
	
	private String[] getEmps(){
		
		// Selects non-deleted, non-directory employees of the chosen company, with %d taking the
		// company id. Rows whose users password is NULL or the text 'null' fail the last
		// condition, so only employees with a login password appear.
		String sSQL="SELECT [emp_id],[class_id], [parent_id], [Isdir], [child_number], [child_count], \r\n" +
					"	[name], [alias], [Code],[dep_id], [phone], [address], [preFix], [comment], \r\n" +
					"	[aplimit], [arlimit], [aptotal], [artotal],[discountlimit], [ls], [th], \r\n" +
					"	[pinyin], [deleted], [LowPrice], [HighPrice], [Study], [Duty],[GraduateDate], \r\n" +
					"	[Teach], [szWork], [InDate], [RowIndex], [IdCard], [Y_id], [IndexNo], \r\n" +
					"	[birthday], [ModifyDate], ifnull([loginpass],'null')[loginpass]\r\n" +
					"	FROM [employees] e\r\n" +
					"left JOIN users u on e.emp_id=u.e_id\r\n" +
					"where (e.deleted=0 and e.Isdir=0) and e.y_id =%d  and  u.loginpass<>'null'";
		 sSQL=String.format(sSQL,((TCompanyInfo)tvSelShop.getTag()).getCompany_id());		

		final List<TEmpInfo> curEmpList=new ArrayList<TEmpInfo>();
		DB.openSQL(sSQL, new DB.OpenSQLCallBack(){

			@Override
			public void action(Cursor cursor) {
				
				// A null or empty cursor leaves the list empty, and the picker then gets no names.
				if(cursor==null||cursor.getCount()==0){
					return;
				}
				
				while(cursor.moveToNext()){
					TEmpInfo emp =new TEmpInfo();
					// Rows that TEmpInfo cannot read are skipped, so names and empList stay
					// aligned.
					if(emp.getInfoFromCursor(cursor)){
						curEmpList.add(emp);
					}
				}
				
			}
			
		});
		
		// empList is replaced, not appended to, so it matches the latest shop.
		empList=curEmpList;
		
		String[] empListname;
		empListname=new String[empList.size()];
		for(int i=0;i<empList.size();i++){
			empListname[i]=empList.get(i).getName();
		}
		return empListname;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
		    finish();
		    System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * With bDemo set, the company and employee are fresh records loaded by iniWithID(2) instead of
	 * the selections. Both addresses get the typed address, permissions are reloaded for the saved
	 * employee, and writePubVar persists the result.
	 */
	private void saveConfiguration(Boolean bDemo){
		
		TCompanyInfo co=new TCompanyInfo();
		TEmpInfo emp=new TEmpInfo();
		
		if(bDemo){
			co.iniWithID(2);
			emp.iniWithID(2);
		}else{
			co=(TCompanyInfo)tvSelShop.getTag();
			emp=(TEmpInfo)tvSelEmp.getTag();
		}
		
		DimConst.LoginCompany=co;
		DimConst.LoginEmp=emp;
		
		DimConst.PubMDAdr=edtAddress.getText().toString();
		DimConst.PubZBAdr=edtAddress.getText().toString();
		DimConst.DBName=edtDataBase.getText().toString();
		
		//重新获取权限
		TPermission per=new TPermission();
		per.iniWithID(DimConst.LoginEmp.getEmp_id());
		DimConst.LoginPermission=per;
		SystemComm.writePubVar(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		
		// A new shop clears the employee choice, because the employee list comes from the selected
		// company id.
		if(requestCode==DimConst.SEL_COMPANY_VALUES){
			if(resultCode==DimConst.ID_OK){
				TCompanyInfo co=(TCompanyInfo) data.getSerializableExtra("Company");
				tvSelShop.setText(co.getName());
				tvSelShop.setTag(co);
				tvSelEmp.setText("");
				tvSelEmp.setTag(null);
			}
		}
		
		// A matched gesture skips the form checks and logs in with the saved selections; the fixed
		// ID 2 identity is used only when the address equals this literal.
		if(requestCode==DimConst.LOCK_GESTUREPWD_VALUES){
			if(resultCode==DimConst.ID_OK){
				Boolean bDemoAdress=false;
				if(edtAddress.getText().toString().equals("203.0.113.10")){
					bDemoAdress=true;
				}
				saveConfiguration(bDemoAdress);
				Intent intent=new Intent(Login.this,MainActivity.class);
				startActivity(intent);
				Login.this.finish();
			}else if(resultCode==DimConst.ID_ERROR){
				SystemComm.showHint(this, "手势密码错误");
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
