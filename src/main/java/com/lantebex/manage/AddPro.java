/*
 * Builds a screen for creating a new product record, fills it from cloud lookups or by hand, and
 * sends it to a socket server. onCreate binds every view in iniResource and then runs reFreshFrom,
 * which sets labels, defaults, section visibility and listeners in that order. A lookup by barcode
 * scan or by approval number calls getCloudPro, which parses the cloud JSON and either fills the
 * form or opens a picker whose choice returns through onActivityResult. Pick-list values keep
 * their display text in a TextView and their code in that view's tag. Saving reads those tags into
 * one JSON message.
 */
package com.lantebex.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantebex.control.WaitingDialog;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelProFromCloud;
import com.lantebex.services.CloudService;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each form row is a LinearLayout whose children are found by the shared ids tvLabel, edtValue or
 * tvValue, tvStar and tgbtnSet, so the row's own id must be looked up first.
 */
public class AddPro extends Activity {
	// 标题栏控键
	private LinearLayout llTitle;
	private TextView tvTitle;
	private ImageView ivRight;
	// 搜索栏控键
	private LinearLayout llSearch;
	private ImageView ivScan;
	private EditText edtSearch;
	private TextView tvQry;
	private Button btnClear;
	// 分组控键
	private LinearLayout llAddPro_BaseLable;
	private ImageView ivBase;
	private TextView tvBase;
	/**
	 * Body of the base section, shown only while llAddPro_BaseLable carries tag 1001; the other
	 * three bodies follow their headers the same way.
	 */
	private LinearLayout llAddPro_Base;
	private LinearLayout llAddPro_ExtraLable;
	private ImageView ivExtra;
	private TextView tvExtra;
	private LinearLayout llAddPro_Extra;
	private LinearLayout llAddPro_RegisterLable;
	private ImageView ivRegister;
	private TextView tvRegister;
	private LinearLayout llAddPro_Register;
	private LinearLayout llAddPro_CustomLable;
	private ImageView ivCustom;
	private TextView tvCustom;
	private LinearLayout llAddPro_Custom;
	// 基础控键
	private LinearLayout llAddPro_Code;
	private TextView tvCodeLable;
	private EditText edtCode;
	private TextView tvCodeStar;
	private LinearLayout llAddPro_SupplierNo;
	private TextView tvSupplierNoLable;
	private EditText edtSupplier;
	private LinearLayout llAddPro_Name;
	private TextView tvNameLable;
	private EditText edtName;
	private TextView tvNameStar;
	private LinearLayout llAddPro_PermitCode;
	private TextView tvPermitCodeLable;
	private EditText edtPermitCode;
	private LinearLayout llAddPro_MedType;
	private TextView tvMedTypeLable;
	/**
	 * Shows the chosen dosage form; its tag holds the id column from px_medtype, or Integer 0
	 * before any choice.
	 */
	private TextView tvMedType;
	private TextView tvMedTypeStar;
	private LinearLayout llAddPro_Unit;
	private TextView tvUnitLable;
	/**
	 * Shows the base unit; its tag holds the unit_id read from px_unit, or Integer 0 by default,
	 * and is sent as-is as unitid.
	 */
	private TextView tvUnit;
	private TextView tvUnitStar;
	private LinearLayout llAddPro_Standard;
	private TextView tvStandardLable;
	private EditText edtStandard;
	private TextView tvStandardStar;
	private LinearLayout llAddPro_Factory;
	private TextView tvFactoryLable;
	private EditText edtFactory;
	private LinearLayout llAddPro_Area;
	private TextView tvAreaLable;
	private EditText edtArea;
	private LinearLayout llAddPro_Mark;
	private TextView tvMarkLable;
	private EditText edtMark;
	// 扩展控键
	private LinearLayout llAddPro_SaleRegister;
	private TextView tvSaleRegisterLable;
	/**
	 * Tag is the index into getSaleRegister(), so text and tag must always be set together.
	 */
	private TextView tvSaleRegister;
	private TextView tvSaleRegisterStar;
	private LinearLayout llAddPro_CostMode;
	private TextView tvCostModeLable;
	/**
	 * Tag is the index into getCostMode(); the default tag 1 matches the text 个别计价 at index 1.
	 */
	private TextView tvCostMode;
	private TextView tvCostModeStar;
	private LinearLayout llAddPro_StorageManage;
	private TextView tvStorageManageLable;
	/**
	 * Tag is the index into getStorageManage() and is sent as isstore.
	 */
	private TextView tvStorageManage;
	private TextView tvStorageManageStar;
	private LinearLayout llAddPro_Storage;
	private TextView tvStorageLable;
	private EditText edtStorage;
	private LinearLayout llAddPro_Maintain;
	private TextView tvMaintainLable;
	/**
	 * Tag is the index into getMaintain(); no default is set, so it only gets a tag from the
	 * picker or from a cloud result.
	 */
	private TextView tvMaintain;
	private TextView tvMaintainStar;
	private LinearLayout llAddPro_Integral;
	private TextView tvIntegralLable;
	/**
	 * Tag is the index into getIntegral() and is sent as the string isintegral.
	 */
	private TextView tvIntegral;
	private LinearLayout llAddPro_MainPush;
	private TextView tvMainPushLable;
	/**
	 * Sent as firstsale, 1 when checked and 0 otherwise.
	 */
	private ToggleButton tbMainPush;
	private LinearLayout llAddPro_DoubleCheck;
	private TextView tvDoubleCheckLable;
	/**
	 * Filled from the cloud GMP flag and sent back as gmp.
	 */
	private ToggleButton tbDoubleCheck;
	private LinearLayout llAddPro_SocialSecurity;
	private TextView tvSocialSecurityLable;
	/**
	 * Sent as isinsurance, 1 when checked and 0 otherwise.
	 */
	private ToggleButton tbSocialSecurity;
	private LinearLayout llAddPro_PIATS;
	private TextView tvPIATSLable;
	/**
	 * Sent as basemed, 1 when checked and 0 otherwise.
	 */
	private ToggleButton tbPIATS;
	// 注册控键
	private LinearLayout llAddPro_RegisterNum;
	private TextView tvRegisterNumLable;
	private EditText edtRegisterNum;
	private LinearLayout llAddPro_RegisterBrand;
	private TextView tvRegisterBrandLable;
	private EditText edtRegisterBrand;
	private LinearLayout llAddPro_ProductionPermit;
	private TextView tvProductionPermitLable;
	private EditText edtProductionPermit;
	// 自定义控键
	private LinearLayout llAddPro_Custom1;
	private TextView tvCustom1;
	private EditText edtCustom1;
	private LinearLayout llAddPro_Custom2;
	private TextView tvCustom2;
	private EditText edtCustom2;
	private LinearLayout llAddPro_Custom3;
	private TextView tvCustom3;
	private EditText edtCustom3;
	private LinearLayout llAddPro_Custom4;
	private TextView tvCustom4;
	private EditText edtCustom4;
	private LinearLayout llAddPro_Custom5;
	private TextView tvCustom5;
	private EditText edtCustom5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_addpro);
		
		// Must run before reFreshFrom, because every field used there is null until iniResource
		// binds it.
		iniResource();
		reFreshFrom();
	}
	/** 获取控件资源 */
	private void iniResource() {
		llTitle = (LinearLayout) findViewById(R.id.LLTitle);
		// Title and right icon are looked up inside the included title bar, so the same ids can be
		// reused by other layouts.
		tvTitle = (TextView) llTitle.findViewById(R.id.tvTitle);
		ivRight = (ImageView) llTitle.findViewById(R.id.ivTopRight);

		llSearch = (LinearLayout) findViewById(R.id.LLSearch);
		ivScan = (ImageView) llSearch.findViewById(R.id.ivSearch_Scan);
		edtSearch = (EditText) llSearch.findViewById(R.id.edtSearch_Search);
		tvQry = (TextView) llSearch.findViewById(R.id.tvSearch_Qry);
		btnClear = (Button) llSearch.findViewById(R.id.btnSearch_Clear);

		llAddPro_BaseLable = (LinearLayout) findViewById(R.id.llAddPro_BaseLable);
		tvBase = (TextView) llAddPro_BaseLable.findViewById(R.id.tvAddPro_Base);
		ivBase = (ImageView) llAddPro_BaseLable.findViewById(R.id.ivAddPro_Base);
		llAddPro_ExtraLable = (LinearLayout) findViewById(R.id.llAddPro_ExtraLable);
		tvExtra = (TextView) llAddPro_ExtraLable.findViewById(R.id.tvAddPro_Extra);
		ivExtra = (ImageView) llAddPro_ExtraLable.findViewById(R.id.ivAddPro_Extra);
		llAddPro_RegisterLable = (LinearLayout) findViewById(R.id.llAddPro_RegisterLable);
		tvRegister = (TextView) llAddPro_RegisterLable.findViewById(R.id.tvAddPro_Register);
		ivRegister = (ImageView) llAddPro_RegisterLable.findViewById(R.id.ivAddPro_Register);
		llAddPro_CustomLable = (LinearLayout) findViewById(R.id.llAddPro_CustomLable);
		tvCustom = (TextView) llAddPro_CustomLable.findViewById(R.id.tvAddPro_Custom);
		ivCustom = (ImageView) llAddPro_CustomLable.findViewById(R.id.ivAddPro_Custom);

		llAddPro_Base = (LinearLayout) findViewById(R.id.llAddPro_Base);
		// Code, name and the other base rows are looked up under llAddPro_Base, since every row
		// reuses the same child ids and a lookup from the activity root would hit the first match.
		llAddPro_Code = (LinearLayout) llAddPro_Base.findViewById(R.id.llAddPro_Code);
		tvCodeLable = (TextView) llAddPro_Code.findViewById(R.id.tvLabel);
		edtCode = (EditText) llAddPro_Code.findViewById(R.id.edtValue);
		tvCodeStar = (TextView) llAddPro_Code.findViewById(R.id.tvStar);
		llAddPro_SupplierNo = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_SupplierNo);
		tvSupplierNoLable = (TextView) llAddPro_SupplierNo
				.findViewById(R.id.tvLabel);
		edtSupplier = (EditText) llAddPro_SupplierNo
				.findViewById(R.id.edtValue);
		llAddPro_Name = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Name);
		tvNameLable = (TextView) llAddPro_Name.findViewById(R.id.tvLabel);
		edtName = (EditText) llAddPro_Name.findViewById(R.id.edtValue);
		tvNameStar = (TextView) llAddPro_Name.findViewById(R.id.tvStar);
		llAddPro_PermitCode = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_PermitCode);
		tvPermitCodeLable = (TextView) llAddPro_PermitCode
				.findViewById(R.id.tvLabel);
		edtPermitCode = (EditText) llAddPro_PermitCode
				.findViewById(R.id.edtValue);
		llAddPro_MedType = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_MedType);
		tvMedTypeLable = (TextView) llAddPro_MedType
				.findViewById(R.id.tvLabel);
		// Pick-list rows use tvValue (read-only text) instead of edtValue; the value changes only
		// through llCLick or showCloudMed.
		tvMedType = (TextView) llAddPro_MedType.findViewById(R.id.tvValue);
		tvMedTypeStar = (TextView) llAddPro_MedType.findViewById(R.id.tvStar);
		llAddPro_Unit = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Unit);
		tvUnitLable = (TextView) llAddPro_Unit.findViewById(R.id.tvLabel);
		tvUnit = (TextView) llAddPro_Unit.findViewById(R.id.tvValue);
		tvUnitStar = (TextView) llAddPro_Unit.findViewById(R.id.tvStar);
		llAddPro_Standard = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Standard);
		tvStandardLable = (TextView) llAddPro_Standard
				.findViewById(R.id.tvLabel);
		edtStandard = (EditText) llAddPro_Standard
				.findViewById(R.id.edtValue);
		tvStandardStar = (TextView) llAddPro_Standard
				.findViewById(R.id.tvStar);
		llAddPro_Factory = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Factory);
		tvFactoryLable = (TextView) llAddPro_Factory.findViewById(R.id.tvLabel);
		edtFactory = (EditText) llAddPro_Factory.findViewById(R.id.edtValue);
		llAddPro_Area = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Area);
		tvAreaLable = (TextView) llAddPro_Area.findViewById(R.id.tvLabel);
		edtArea = (EditText) llAddPro_Area.findViewById(R.id.edtValue);
		llAddPro_Mark = (LinearLayout) llAddPro_Base
				.findViewById(R.id.llAddPro_Mark);
		tvMarkLable = (TextView) llAddPro_Mark.findViewById(R.id.tvLabel);
		edtMark = (EditText) llAddPro_Mark.findViewById(R.id.edtValue);

		llAddPro_Extra = (LinearLayout) findViewById(R.id.llAddPro_Extra);
		llAddPro_SaleRegister = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_SaleRegister);
		tvSaleRegisterLable = (TextView) llAddPro_SaleRegister
				.findViewById(R.id.tvLabel);
		tvSaleRegister = (TextView) llAddPro_SaleRegister
				.findViewById(R.id.tvValue);
		tvSaleRegisterStar = (TextView) llAddPro_SaleRegister
				.findViewById(R.id.tvStar);
		llAddPro_CostMode = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_CostMode);
		tvCostModeLable = (TextView) llAddPro_CostMode
				.findViewById(R.id.tvLabel);
		tvCostMode = (TextView) llAddPro_CostMode.findViewById(R.id.tvValue);
		tvCostModeStar = (TextView) llAddPro_CostMode.findViewById(R.id.tvStar);
		llAddPro_StorageManage = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_StorageManage);
		tvStorageManageLable = (TextView) llAddPro_StorageManage
				.findViewById(R.id.tvLabel);
		tvStorageManage = (TextView) llAddPro_StorageManage
				.findViewById(R.id.tvValue);
		tvStorageManageStar = (TextView) llAddPro_StorageManage
				.findViewById(R.id.tvStar);
		llAddPro_Storage = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_Storage);
		tvStorageLable = (TextView) llAddPro_Storage
				.findViewById(R.id.tvLabel);
		edtStorage = (EditText) llAddPro_Storage.findViewById(R.id.edtValue);
		llAddPro_Maintain = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_Maintain);
		tvMaintainLable = (TextView) llAddPro_Maintain
				.findViewById(R.id.tvLabel);
		tvMaintain = (TextView) llAddPro_Maintain.findViewById(R.id.tvValue);
		tvMaintainStar = (TextView) llAddPro_Maintain.findViewById(R.id.tvStar);
		llAddPro_Integral = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_Integral);
		tvIntegralLable = (TextView) llAddPro_Integral
				.findViewById(R.id.tvLabel);
		tvIntegral = (TextView) llAddPro_Integral.findViewById(R.id.tvValue);
		llAddPro_MainPush = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_MainPush);
		tvMainPushLable = (TextView) llAddPro_MainPush
				.findViewById(R.id.tvLabel);
		// Switch rows expose a ToggleButton under tgbtnSet instead of a value field.
		tbMainPush = (ToggleButton) llAddPro_MainPush
				.findViewById(R.id.tgbtnSet);
		llAddPro_DoubleCheck = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_DoubleCheck);
		tvDoubleCheckLable = (TextView) llAddPro_DoubleCheck
				.findViewById(R.id.tvLabel);
		tbDoubleCheck = (ToggleButton) llAddPro_DoubleCheck
				.findViewById(R.id.tgbtnSet);
		llAddPro_SocialSecurity = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_SocialSecurity);
		tvSocialSecurityLable = (TextView) llAddPro_SocialSecurity
				.findViewById(R.id.tvLabel);
		tbSocialSecurity = (ToggleButton) llAddPro_SocialSecurity
				.findViewById(R.id.tgbtnSet);
		llAddPro_PIATS = (LinearLayout) llAddPro_Extra
				.findViewById(R.id.llAddPro_PIATS);
		tvPIATSLable = (TextView) llAddPro_PIATS
				.findViewById(R.id.tvLabel);
		tbPIATS = (ToggleButton) llAddPro_PIATS
				.findViewById(R.id.tgbtnSet);

		llAddPro_Register = (LinearLayout) findViewById(R.id.llAddPro_Register);
		llAddPro_RegisterNum = (LinearLayout) llAddPro_Register
				.findViewById(R.id.llAddPro_RegisterNum);
		tvRegisterNumLable = (TextView) llAddPro_RegisterNum
				.findViewById(R.id.tvLabel);
		edtRegisterNum = (EditText) llAddPro_RegisterNum
				.findViewById(R.id.edtValue);
		llAddPro_RegisterBrand = (LinearLayout) llAddPro_Register
				.findViewById(R.id.llAddPro_RegisterBrand);
		tvRegisterBrandLable = (TextView) llAddPro_RegisterBrand
				.findViewById(R.id.tvLabel);
		edtRegisterBrand = (EditText) llAddPro_RegisterBrand
				.findViewById(R.id.edtValue);
		llAddPro_ProductionPermit = (LinearLayout) llAddPro_Register
				.findViewById(R.id.llAddPro_ProductionPermit);
		tvProductionPermitLable = (TextView) llAddPro_ProductionPermit
				.findViewById(R.id.tvLabel);
		edtProductionPermit = (EditText) llAddPro_ProductionPermit
				.findViewById(R.id.edtValue);

		llAddPro_Custom = (LinearLayout) findViewById(R.id.llAddPro_Custom);
		// The five custom rows are read only when saving, as custompro1 to custompro5.
		llAddPro_Custom1 = (LinearLayout) llAddPro_Custom
				.findViewById(R.id.llAddPro_Custom1);
		tvCustom1 = (TextView) llAddPro_Custom1.findViewById(R.id.tvLabel);
		edtCustom1 = (EditText) llAddPro_Custom1.findViewById(R.id.edtValue);
		llAddPro_Custom2 = (LinearLayout) llAddPro_Custom
				.findViewById(R.id.llAddPro_Custom2);
		tvCustom2 = (TextView) llAddPro_Custom2.findViewById(R.id.tvLabel);
		edtCustom2 = (EditText) llAddPro_Custom2.findViewById(R.id.edtValue);
		llAddPro_Custom3 = (LinearLayout) llAddPro_Custom
				.findViewById(R.id.llAddPro_Custom3);
		tvCustom3 = (TextView) llAddPro_Custom3.findViewById(R.id.tvLabel);
		edtCustom3 = (EditText) llAddPro_Custom3.findViewById(R.id.edtValue);
		llAddPro_Custom4 = (LinearLayout) llAddPro_Custom
				.findViewById(R.id.llAddPro_Custom4);
		tvCustom4 = (TextView) llAddPro_Custom4.findViewById(R.id.tvLabel);
		edtCustom4 = (EditText) llAddPro_Custom4.findViewById(R.id.edtValue);
		llAddPro_Custom5 = (LinearLayout) llAddPro_Custom
				.findViewById(R.id.llAddPro_Custom5);
		tvCustom5 = (TextView) llAddPro_Custom5.findViewById(R.id.tvLabel);
		edtCustom5 = (EditText) llAddPro_Custom5.findViewById(R.id.edtValue);
	}
	/** 刷新界面数据 */
	private void reFreshFrom() {
		// Order matters: setDefaultValue must give the section headers their tags before
		// setLableState parses them, or getTag() would be null and toString would throw.
		setCaption();// 设置标签
		setDefaultValue();// 设置默认值
		setLableState();// 设置分类标签状态
		setClick();// 设置事件
	}
	/** 初始化标签 */
	private void setCaption() {
		tvTitle.setText("新建商品");
		// Giving the title focus keeps the first EditText from taking focus and opening the
		// keyboard when the screen opens.
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.requestFocusFromTouch();
		ivRight.setImageResource(R.drawable.img_ok);
		ivScan.setVisibility(View.VISIBLE);
		edtSearch.setHint("请输入批准文号");
		tvBase.setText("基础信息");
		tvExtra.setText("管理信息");
		tvRegister.setText("注册信息");
		tvCustom.setText("自定义属性");
		tvCodeLable.setText("商品编码");
		// A visible star marks a required row; the nine starred rows are the exact nine fields
		// checkPro tests before saving.
		tvCodeStar.setVisibility(View.VISIBLE);
		tvSupplierNoLable.setText("供货商货号");
		tvNameLable.setText("商品名称");
		tvNameStar.setVisibility(View.VISIBLE);
		tvPermitCodeLable.setText("批准文号");
		tvMedTypeLable.setText("商品剂型");
		tvMedTypeStar.setVisibility(View.VISIBLE);
		tvUnitLable.setText("基本单位");
		tvUnitStar.setVisibility(View.VISIBLE);
		tvStandardLable.setText("商品规格");
		tvStandardStar.setVisibility(View.VISIBLE);
		tvFactoryLable.setText("生产厂家");
		tvAreaLable.setText("生产产地");
		tvMarkLable.setText("商品备注");
		tvSaleRegisterLable.setText("零售登记");
		tvSaleRegisterStar.setVisibility(View.VISIBLE);
		tvCostModeLable.setText("成本核算");
		tvCostModeStar.setVisibility(View.VISIBLE);
		tvStorageManageLable.setText("库存管理");
		tvStorageManageStar.setVisibility(View.VISIBLE);
		tvStorageLable.setText("存储条件");
		tvMaintainLable.setText("养护方式");
		tvMaintainStar.setVisibility(View.VISIBLE);
		tvIntegralLable.setText("积分促销");
		tvMainPushLable.setText("主推品种");
		tvDoubleCheckLable.setText("双人验核");
		tvSocialSecurityLable.setText("社保药品");
		tvPIATSLable.setText("电子监管码");
		tvRegisterNumLable.setText("注册证号");
		tvRegisterBrandLable.setText("注册商标");
		tvProductionPermitLable.setText("生产许可证号");
		tvCustom1.setText("自定义属性1");
		tvCustom2.setText("自定义属性2");
		tvCustom3.setText("自定义属性3");
		tvCustom4.setText("自定义属性4");
		tvCustom5.setText("自定义属性5");
	}
	/** 设置默认值 */
	private void setDefaultValue() {
		// Section tags use 1001 for expanded and 1002 for collapsed, so only the base section
		// starts open.
		llAddPro_BaseLable.setTag(1001);
		llAddPro_ExtraLable.setTag(1002);
		llAddPro_RegisterLable.setTag(1002);
		llAddPro_CustomLable.setTag(1002);
		tvSaleRegister.setText("无");
		// Index 0 of getSaleRegister() is 无, matching the text just set.
		tvSaleRegister.setTag(0);
		tvCostMode.setText("个别计价");
		tvCostMode.setTag(1);
		tvIntegral.setText("全部参与");
		tvIntegral.setTag(0);
		tvStorageManage.setText("正常");
		tvStorageManage.setTag(0);
		// Unit and dosage form get tag 0 but no text, so checkPro still rejects them until a value
		// is chosen.
		tvUnit.setTag(0);
		tvMedType.setTag(0);
	}
	/** 标签分组的状态显示 */
	private void setLableState() {
		// The tag is parsed through toString so that both Integer tags and any string tag are
		// accepted.
		if (Integer.parseInt(llAddPro_BaseLable.getTag().toString()) == 1001) {
			llAddPro_Base.setVisibility(View.VISIBLE);
			ivBase.setImageResource(R.drawable.img_set_bottom);
		} else {
			llAddPro_Base.setVisibility(View.GONE);
			ivBase.setImageResource(R.drawable.img_set_right);
		}
		if (Integer.parseInt(llAddPro_ExtraLable.getTag().toString()) == 1001) {
			llAddPro_Extra.setVisibility(View.VISIBLE);
			ivExtra.setImageResource(R.drawable.img_set_bottom);
		} else {
			llAddPro_Extra.setVisibility(View.GONE);
			ivExtra.setImageResource(R.drawable.img_set_right);
		}
		if (Integer.parseInt(llAddPro_RegisterLable.getTag().toString()) == 1001) {
			llAddPro_Register.setVisibility(View.VISIBLE);
			ivRegister.setImageResource(R.drawable.img_set_bottom);
		} else {
			llAddPro_Register.setVisibility(View.GONE);
			ivRegister.setImageResource(R.drawable.img_set_right);
		}
		if (Integer.parseInt(llAddPro_CustomLable.getTag().toString()) == 1001) {
			llAddPro_Custom.setVisibility(View.VISIBLE);
			ivCustom.setImageResource(R.drawable.img_set_bottom);
		} else {
			llAddPro_Custom.setVisibility(View.GONE);
			ivCustom.setImageResource(R.drawable.img_set_right);
		}
	}
	/** 设置事件 */
	private void setClick(){
		// 设置折叠框点击事件
		llAddPro_BaseLable.setOnClickListener(lableClick);
		// All four headers share one listener, which tells them apart by view id.
		llAddPro_ExtraLable.setOnClickListener(lableClick);
		llAddPro_RegisterLable.setOnClickListener(lableClick);
		llAddPro_CustomLable.setOnClickListener(lableClick);
		// 设置列表框点击事件
		llAddPro_Unit.setOnClickListener(llCLick);
		llAddPro_MedType.setOnClickListener(llCLick);
		llAddPro_SaleRegister.setOnClickListener(llCLick);
		llAddPro_CostMode.setOnClickListener(llCLick);
		llAddPro_StorageManage.setOnClickListener(llCLick);
		llAddPro_Maintain.setOnClickListener(llCLick);
		llAddPro_Integral.setOnClickListener(llCLick);
		// 扫描条码
		ivScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPro.this, CaptureActivity.class);
				// The scan result returns in onActivityResult under SCANBYCAMERA_VALUES and is
				// then looked up as a product code.
				startActivityForResult(intent, DimConst.SCANBYCAMERA_VALUES);
			}
		});
		// 云端查询
		tvQry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty search box does nothing; a non-empty one is searched as an approval
				// number, with the code argument left empty.
				if(!"".equals(edtSearch.getText().toString())){
					getCloudPro("", edtSearch.getText().toString());
				}
			}
		});
		// 保存数据到服务器
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless all required fields pass checkPro; checkPro shows its own
				// hint on failure.
				if(checkPro()){
					SaveMedToServer();
				}
			}
		});
		// 搜索框搜索事件
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard search action is handled; other actions return false so the
				// default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					// Returns true only when a lookup was started, so an empty box leaves the
					// event to the default handler.
					if(!"".equals(edtSearch.getText().toString())){
						getCloudPro("", edtSearch.getText().toString());
						flag = true;
					}
				}
				return flag;
			}
		});
		// 设置编辑框改变事件
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is INVISIBLE rather than GONE, so the search row keeps its
				// width when the box is empty.
				if (edtSearch.getText().toString() != null
						&& !edtSearch.getText().toString().equals("")) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 清空查询条件
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtSearch.setText("");
			}
		});
	}
	/** 折叠控件点击事件 */
	private View.OnClickListener lableClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case flips one header between 1001 and 1002, for example 1002 becomes 1001 to
			// expand; setLableState then redraws all four sections from their tags.
			switch (v.getId()) {
			case R.id.llAddPro_BaseLable:
				llAddPro_BaseLable.setTag(Integer.parseInt(llAddPro_BaseLable
						.getTag().toString()) == 1001 ? 1002 : 1001);
				break;
			case R.id.llAddPro_ExtraLable:
				llAddPro_ExtraLable.setTag(Integer.parseInt(llAddPro_ExtraLable
						.getTag().toString()) == 1001 ? 1002 : 1001);
				break;
			case R.id.llAddPro_RegisterLable:
				llAddPro_RegisterLable.setTag(Integer
						.parseInt(llAddPro_RegisterLable.getTag().toString()) == 1001 ? 1002
						: 1001);
				break;
			case R.id.llAddPro_CustomLable:
				llAddPro_CustomLable.setTag(Integer
						.parseInt(llAddPro_CustomLable.getTag().toString()) == 1001 ? 1002
						: 1001);
				break;
			default:
				break;
			}
			setLableState();
		}
	};
	/** 列表框点击事件 */
	private View.OnClickListener llCLick = new View.OnClickListener() {
		// Holds the index returned by the last combo box, shared by all cases of this listener.
		private int iResult;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llAddPro_MedType:
				// Dosage forms come from the local database each time, so newly added entries show
				// up without reopening the screen.
				ArrayList<Map<String, String>> alMedtypes = getList(R.id.llAddPro_MedType);
				String[] medtypes = new String[alMedtypes.size()];
				for (int i = 0; i < alMedtypes.size(); i++) {
					medtypes[i] = alMedtypes.get(i).get("name");
				}
				// The returned index is used directly on both the name array and the list, so it
				// must lie within the list size.
				iResult = SystemComm.showComboBox(AddPro.this, medtypes, "请选择剂型");
				tvMedType.setText(medtypes[iResult]);
				// The tag becomes the database id as a String, replacing the default Integer 0.
				tvMedType.setTag(alMedtypes.get(iResult).get("id"));
				break;
			case R.id.llAddPro_Unit:
				ArrayList<Map<String, String>> alUnits = getList(R.id.llAddPro_Unit);
				String[] units = new String[alUnits.size()];
				for (int i = 0; i < alUnits.size(); i++) {
					units[i] = alUnits.get(i).get("name");
				}
				iResult = SystemComm.showComboBox(AddPro.this, units, "请选择单位");
				tvUnit.setText(units[iResult]);
				tvUnit.setTag(alUnits.get(iResult).get("id"));
				break;
			case R.id.llAddPro_SaleRegister:
				// For fixed lists the tag is the chosen index itself; for example choosing 凭身份证购买
				// gives index 2 and tag 2.
				String[] SaleRegister = getSaleRegister();
				iResult = SystemComm.showComboBox(AddPro.this, SaleRegister, "零售登记方式");
				tvSaleRegister.setText(SaleRegister[iResult]);
				tvSaleRegister.setTag(iResult);
				break;
			case R.id.llAddPro_CostMode:
				String[] costmode = getCostMode();
				// Choosing index 3 here gives text 先进先出 and tag 3, later sent as costmode "3".
				iResult = SystemComm.showComboBox(AddPro.this, costmode, "成本核算方式");
				tvCostMode.setText(costmode[iResult]);
				tvCostMode.setTag(iResult);
				break;
			case R.id.llAddPro_StorageManage:
				String[] StorageManage = getStorageManage();
				iResult = SystemComm.showComboBox(AddPro.this, StorageManage, "库存管理");
				tvStorageManage.setText(StorageManage[iResult]);
				tvStorageManage.setTag(iResult);
				break;
			case R.id.llAddPro_Maintain:
				String[] Maintain = getMaintain();
				iResult = SystemComm.showComboBox(AddPro.this, Maintain, "养护方式");
				tvMaintain.setText(Maintain[iResult]);
				tvMaintain.setTag(iResult);
				break;
			case R.id.llAddPro_Integral:
				String[] Integral = getIntegral();
				iResult = SystemComm.showComboBox(AddPro.this, Integral, "是否参与促销积分");
				tvIntegral.setText(Integral[iResult]);
				tvIntegral.setTag(iResult);
				break;
			default:
				break;
			}
		}
	};
	/** 获取用户自定义信息列表 */
	private ArrayList<Map<String, String>> getList(int viewid) {
		// Any view id other than MedType falls to the unit query, so callers must pass one of the
		// two row ids.
		String sSql;
		switch (viewid) {
		case R.id.llAddPro_MedType:
			// Column 0 must be the name and column 1 the id, because the callback reads them by
			// position.
			sSql = "select name, mt_id from px_medtype  where cast([deleted] as int)=0";
			break;
		default: // R.id.llAddPro_Unit
			sSql = "select name, unit_id from px_unit where deleted=0";
			break;
		}
		final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The list is returned right after openSQL, so this code assumes the callback has already
		// filled it; an empty or null cursor gives an empty list.
		DB.openSQL(sSql, new DB.OpenSQLCallBack() {
			@Override
			public void action(Cursor cursor) {
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", cursor.getString(0));
						map.put("id", cursor.getString(1));
						list.add(map);
					}
				}
			}
		});
		return list;
	}
	/** 云端获取商品信息 */
	private void getCloudPro(final String code, final String permit){
		// A one-element array lets the callback store the reply in a variable that must be final.
		final String[] results = {""};
		WaitingDialog wd = new WaitingDialog(this, "");
		wd.showDialog(true, new WaitingDialog.ProgressCallBack() {
			@Override
			public void action() {
				// Either code or permit is filled and the other is empty, depending on whether the
				// lookup came from a scan or the search box.
				results[0] = CloudService.getCloduPro(code, permit);
			}
		});
		// A reply of anyType{} or an empty string is treated as no product found.
		if (!results[0].equals("anyType{}") && !"".equals(results[0])) {
			ArrayList<Map<String, String>> listCloudMed = new ArrayList<Map<String, String>>();
			try {
				// Every listed key must be present in each Data item, since getString throws
				// JSONException for a missing key and the whole lookup then ends in the
				// parse-failure hint.
				JSONArray jsonArray = (new JSONObject(results[0])).getJSONArray("Data");
				int jsonArrayLength = jsonArray.length();
				for (int i = 0; i < jsonArrayLength; i++) {
					JSONObject j = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("Code", j.getString("Code"));// 商品编码
					map.put("name", j.getString("name"));// 商品名称
					map.put("PinYin", j.getString("PinYin"));// 商品名称拼音
					map.put("alias", j.getString("alias"));
					map.put("Standard", j.getString("Standard"));// 商品规格
					map.put("Modal", j.getString("Modal"));
					map.put("makearea", j.getString("makearea"));// 生产产地
					map.put("Factory", j.getString("Factory"));// 生产厂商
					map.put("Permitcode", j.getString("Permitcode"));// 批准文号
					map.put("Validmonth", j.getString("Validmonth"));// 有效期(月)
					map.put("Validdays", j.getString("Validdays"));// 有效期(日)
					map.put("PackStd", j.getString("PackStd"));
					map.put("StorageCon", j.getString("StorageCon"));// 存储条件
					map.put("OTCFlag", j.getString("OTCFlag"));// 零售登记方式
					map.put("GMP", j.getString("GMP"));
					map.put("OTCtype", j.getString("OTCtype"));
					map.put("YHtype", j.getString("YHtype"));// 养护类型
					map.put("YHdays", j.getString("YHdays"));// 养护天数
					map.put("trademark", j.getString("trademark"));// 注册商标
					map.put("RegisterNo", j.getString("RegisterNo"));// 注册号
					map.put("BulidNo", j.getString("BulidNo"));// 生产许可证号
					map.put("BaseMed_DTS", j.getString("BaseMed_DTS"));
					map.put("UName", j.getString("UName"));// 基本单位
					map.put("MedName", j.getString("MedName"));// 商品剂型
					listCloudMed.add(map);
				}
				// Called only after all items are parsed, so a single bad item shows the failure
				// hint and nothing from the reply is used.
				SelectCloudMed(listCloudMed);
			} catch (JSONException e) {
				e.printStackTrace();
				SystemComm.showHint(AddPro.this, "商品解析失败！请重试");
			}
		}else{
			SystemComm.showHint(AddPro.this, "云端暂无此药品");
		}
	}
	/** 选择云端查询的药品 */
	private void SelectCloudMed(ArrayList<Map<String, String>> listCloudMed) {
		// With more than one match the list is passed to SelProFromCloud, and the choice comes
		// back as SelectProduct under SEL_CLOUDMED_VALUES.
		if (listCloudMed.size() > 1) {
			Intent intent = new Intent(AddPro.this, SelProFromCloud.class);
			// ArrayList of HashMap is Serializable, so it can be placed in the Intent as is.
			intent.putExtra("listmed", listCloudMed);
			startActivityForResult(intent, DimConst.SEL_CLOUDMED_VALUES);
		} else if (listCloudMed.size() == 1) {
			showCloudMed(listCloudMed.get(0));
		} else if (listCloudMed.size() == 0) {
			SystemComm.showHint(AddPro.this, "云端暂无此药品");
		}
	}
	/** 显示云端获取的药品信息 */
	private void showCloudMed(Map<String, String> map) {
		edtCode.setText(map.get("Code"));
		edtName.setText(map.get("name"));
		edtStandard.setText(map.get("Standard"));
		edtArea.setText(map.get("makearea"));
		edtFactory.setText(map.get("Factory"));
		edtPermitCode.setText(map.get("Permitcode"));
		edtStorage.setText(map.get("StorageCon"));
		// OTCFlag is used as an index into getSaleRegister(); for example "3" gives 扫描处方原件 and tag
		// 3, so it must be 0 to 3.
		tvSaleRegister.setText(getSaleRegister()[Integer.valueOf(map.get("OTCFlag").toString())]);
		tvSaleRegister.setTag(Integer.valueOf(map.get("OTCFlag").toString()));
		// Any GMP value other than "0" turns the double-check switch on.
		tbDoubleCheck.setChecked(map.get("GMP").toString().equals("0") ? false : true);
		// YHtype indexes getMaintain() in the same way, so it must be 0, 1 or 2.
		tvMaintain.setText(getMaintain()[Integer.valueOf(map.get("YHtype").toString())]);
		tvMaintain.setTag(Integer.valueOf(map.get("YHtype").toString()));
		edtRegisterBrand.setText(map.get("trademark"));
		edtRegisterNum.setText(map.get("RegisterNo"));
		edtProductionPermit.setText(map.get("BulidNo"));
		ArrayList<Map<String, String>> alUnits = getList(R.id.llAddPro_Unit);
		int i;
		// The unit is matched by name against the local list; with several matches the last one
		// wins, and with none the previous unit text and tag stay.
		for(i = 0; i< alUnits.size(); i++){
			if(alUnits.get(i).get("name").equals(map.get("UName"))){
				tvUnit.setText(alUnits.get(i).get("name"));
				tvUnit.setTag(alUnits.get(i).get("id"));
			}
		}
		ArrayList<Map<String, String>> alMedtypes = getList(R.id.llAddPro_MedType);
		// The dosage form is matched by name in the same way, so a cloud name missing locally
		// leaves the field empty and checkPro will ask for it.
		for(i = 0; i< alMedtypes.size(); i++){
			if(alMedtypes.get(i).get("name").equals(map.get("MedName"))){
				tvMedType.setText(alMedtypes.get(i).get("name"));
				tvMedType.setTag(alMedtypes.get(i).get("id"));
			}
		}
	}
	/** 零售登记方式 */
	private String[] getSaleRegister(){
		return new String[] { "无", "处方药销售记录", "凭身份证购买", "扫描处方原件" };
	}
	/** 成本核算方式 */
	private String[] getCostMode(){
		return new String[] { "移动加权", "个别计价", "保留", "先进先出", "近效期先出" };
	}
	/** 库存管理 */
	private String[] getStorageManage(){
		return new String[] { "正常", "不管理库存" };
	}
	/** 养护方式 */
	private String[] getMaintain(){
		return new String[] { "一般养护", "重点养护", "不养护" };
	}
	/** 积分方式 */
	private String[] getIntegral(){
		return new String[] { "全部参与", "不促销", "不积分", "不积分不促销" };
	}
	/** 保存前校验数据 */
	private boolean checkPro(){
		// Checks run in screen order and stop at the first empty field, so only one hint is shown
		// per attempt.
		boolean flag = false;
		if("".equals(edtCode.getText().toString())){
			SystemComm.showHint(AddPro.this, "请输入商品编码");
		}else if("".equals(edtName.getText().toString())){
			SystemComm.showHint(AddPro.this, "请输入商品名称");
		}else if("".equals(tvMedType.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择剂型");
		}else if("".equals(tvUnit.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择单位");
		}else if("".equals(edtStandard.getText().toString())){
			SystemComm.showHint(AddPro.this, "请输入商品规格");
		}else if("".equals(tvSaleRegister.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择零售登记");
		}else if("".equals(tvCostMode.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择成本核算");
		}else if("".equals(tvStorageManage.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择库存管理");
		}else if("".equals(tvMaintain.getText().toString())){
			SystemComm.showHint(AddPro.this, "请选择养护方式");
		}else{
			flag = true;
		}
		return flag;
	}
	/** 保存服务器 */
	private void SaveMedToServer(){
		// A one-element array carries the server reply out of the callback; 0 or less means
		// failure.
		final int[] iResult = new int[1];
		WaitingDialog wd = new WaitingDialog(AddPro.this, "正在保存商品到服务器，请稍等！");
		// The result is checked right after showDialog returns, so this code assumes the callback
		// has finished by then.
		wd.showDialog(true, new WaitingDialog.ProgressCallBack() {
			@Override
			public void action() {
				// The socket is closed on every path, a timeout or failed write included.
				try (Socket SocketClient = new Socket(DimConst.PubMDAdr,DimConst.InetPort)) {
					// The 40000 ms timeout bounds each blocking read, including readLine below; a
					// timeout throws and counts as failure.
					SocketClient.setSoTimeout(40000); 
					BufferedReader in = new BufferedReader(new InputStreamReader(SocketClient.getInputStream()));
					PrintWriter out = new PrintWriter(SocketClient.getOutputStream());
					JSONObject json = new JSONObject();
					// p_id -1, empty class_id and parent_id 000000 are fixed values sent with
					// every new product.
					json.put("p_id", "-1");
					json.put("class_id", "");
					json.put("parent_id", "000000");
					json.put("code", edtCode.getText().toString());
					json.put("name", edtName.getText().toString());
					json.put("standard", edtStandard.getText().toString());
					json.put("permitcode", edtPermitCode.getText().toString());
					json.put("makearea", edtArea.getText().toString());
					json.put("isinsurance", Integer.valueOf(tbSocialSecurity.isChecked() ? "1" : "0"));
					// Tags may be Integer defaults or String ids, so they go through toString
					// before Integer.valueOf.
					json.put("medtype", Integer.valueOf(tvMedType.getTag().toString()));
					json.put("storagecon", edtStorage.getText().toString());
					json.put("otcflag", Integer.valueOf(tvSaleRegister.getTag().toString()));
					json.put("yhtype", Integer.valueOf(tvMaintain.getTag().toString()));
					json.put("trademark", edtRegisterBrand.getText().toString());
					json.put("registerno", edtRegisterNum.getText().toString());
					json.put("bulidno", edtProductionPermit.getText().toString());
					json.put("factory", edtFactory.getText().toString());
					json.put("firstsale", Integer.valueOf(tbMainPush.isChecked() ? "1" : "0"));
					json.put("gmp", Integer.valueOf(tbDoubleCheck.isChecked() ? "1" : "0"));
					json.put("supplierno", edtSupplier.getText().toString());
					// Cost mode and integral are sent as strings, while the other pick-list codes
					// are sent as integers.
					json.put("costmode", tvCostMode.getTag().toString());
					// The unit tag is put without conversion, so it goes out as the String id or
					// as Integer 0.
					json.put("unitid", tvUnit.getTag());
					json.put("comment", edtMark.getText().toString());
					json.put("isintegral", tvIntegral.getTag().toString());
					json.put("isstore", Integer.valueOf(tvStorageManage.getTag().toString()));
					json.put("custompro1", edtCustom1.getText().toString());
					json.put("custompro2", edtCustom2.getText().toString());
					json.put("custompro3", edtCustom3.getText().toString());
					json.put("custompro4", edtCustom4.getText().toString());
					json.put("custompro5", edtCustom5.getText().toString());
					json.put("basemed", Integer.valueOf(tbPIATS.isChecked() ? "1" : "0"));
					// 发送正文给服务器
					String sMsgString = json.toString();
					String DBName = SystemComm.getDBName(DimConst.DBName);
					// The length field is the sum of SystemComm.length for the database name and
					// the JSON text, formatted with fillString using "0" and 7.
					String sLength = SystemComm.fillString(String.valueOf(SystemComm.length(sMsgString)+ SystemComm.length(DBName)), "0", 0, 7);
					// The frame is the fixed prefix 20, then the length field, then the database
					// name, then the JSON text, with no line terminator.
					out.write("20" + sLength + DBName + sMsgString);
					out.flush();
					// The reply is read as one line and must be an integer; null or non-numeric
					// text falls to the catch and counts as failure.
					String sResult = in.readLine();
					try {
						iResult[0] = Integer.valueOf(sResult);
					} catch (Exception e) {
						e.printStackTrace();
						iResult[0] = 0;
					}
				} catch (Exception e) {
					// 连接或通讯失败
					iResult[0] = 0;
				}
			}
		});
		// Only a reply above zero counts as success; a zero or negative number, a parse error or a
		// connection error all show the failure hint.
		if(iResult[0] > 0){
			SystemComm.showHint(AddPro.this, "商品保存到服务器成功！");
		}else{
			SystemComm.showHint(AddPro.this, "商品保存到服务器失败！");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan or picker returns without RESULT_OK and leaves the form unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DimConst.SCANBYCAMERA_VALUES:
			// 处理扫描结果
			if (resultCode == RESULT_OK) {
				// The scanned text is looked up as a product code, the reverse of the search box,
				// which looks up by approval number.
				String result = data.getStringExtra("scan_result");
				getCloudPro(result, "");
			}
			break;
		case DimConst.SEL_CLOUDMED_VALUES:
			if (resultCode == RESULT_OK) {
				// The cast is unchecked; the picker must return the same map shape that
				// getCloudPro built.
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("SelectProduct");
				// Filling from the picker uses the same path as a single cloud match, so both give
				// the same field mapping.
				showCloudMed(map);
			}
			break;
		}
	}
}
