/*
 * Holds one product row and its display names, fills it from a database cursor by column name, and
 * answers two questions about it: which of its codes matches a search or scan, and what price
 * applies. getProByPID builds a query over ProductInfo and hands each row to getInfoFromCursor,
 * which overwrites the fields in place. The price path runs from getPrice or getRetailPrice
 * through getPriceType, which turns a voucher type and a client price type into a price index, and
 * then into getPriceFromDB, which tries the settlement trace, the regular price table and the
 * stock cost in turn. Product_ID and the barcode fields are shared state, so a row must be loaded,
 * or those fields set, before the lookups give useful answers.
 */
package com.lantebex.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;

import java.io.Serializable;

/**
 * Every field starts with a non-null default, so a fresh instance can be searched or priced before
 * any row is loaded. Reading a row can later put null into text fields that are not read through
 * getText.
 */
public class TProductInfo implements Serializable {

	/**
	 * Fixed value, so the serialized form stays readable as long as the field layout is kept
	 * compatible.
	 */
	private static final long serialVersionUID = 1456081333411269413L;
	/**
	 * (PRIMARY)主键ID
	 */
	private int Product_ID = 0;
	/**
	 * 小类ID
	 */
	private String class_id = "";
	/**
	 * 父节点ID
	 */
	private String Parent_id = "";
	/**
	 * 是否是目录
	 */
	private int Isdir = 0;
	/**
	 * 表示是第几个孩子
	 */
	private int Child_number = 0;
	/**
	 * 子类数目
	 */
	private int Child_count = 0;
	/**
	 * 是否删除
	 */
	private int deleted = 0;
	/**
	 * 产品状态
	 */
	private int PStates = 0;
	/**
	 * 商品编号
	 */
	private String Code = "";
	/**
	 * 商品中文名称
	 */
	private String name = "";
	/**
	 * 商品中文拼音
	 */
	private String PinYin = "";
	/**
	 * 商品英文名称
	 */
	private String alias = "";
	/**
	 * 商品规格
	 */
	private String Standard = "";
	/**
	 * 产地
	 */
	private String makearea = "";
	/**
	 * 生产厂家
	 */
	private String Factory = "";
	/**
	 * 供应商ID
	 */
	private int SupplierID = 0;
	/**
	 * 供应商商品代码
	 */
	private String SupplierNo = "";
	/**
	 * 制单人ＩＤ
	 */
	private int EmpID = 0;
	/**
	 * 基本单位ID
	 */
	private int U_ID = 0;
	/**
	 * 计量单位1
	 */
	private int U1_id = 0;
	/**
	 * 计量单位2
	 */
	private int U2_id = 0;
	/**
	 * 计量单位3
	 */
	private int U3_id = 0;
	/**
	 * 单位1与基本单位换算比率
	 */
	private double U1_RATE = 0.00;
	/**
	 * 单位2与基本单位换算比率
	 */
	private double U2_RATE = 0.00;
	/**
	 * 单位3与基本单位换算比率
	 */
	private double U3_RATE = 0.00;
	/**
	 * 录入人员ID
	 */
	private int InputMan = 0;
	/**
	 * 录入日期数据
	 */
	private String InputDate = "1900-01-01";
	/**
	 * 最后修改人
	 */
	private int ModifiMan = 0;
	/**
	 * 最后修改日期
	 */
	private String ModifiDate = "1900-01-01";
	/**
	 * 积分属性
	 */
	private int IsIntegral = 0;
	/**
	 * 自定义1
	 */
	private String CustomPro1 = "";
	/**
	 * 自定义2
	 */
	private String CustomPro2 = "";
	/**
	 * 自定义3
	 */
	private String CustomPro3 = "";
	/**
	 * 自定义4
	 */
	private String CustomPro4 = "";
	/**
	 * 自定义5
	 */
	private String CustomPro5 = "";
	/**
	 * 备注
	 */
	private String comment = "";
	/**
	 * 称出码
	 */
	private String ScaleCode = "";
	/**
	 * 品项属性
	 */
	private int ScaleType = 0;
	/**
	 * 是否属于生产配方
	 */
	private int AssType = 0;
	/**
	 * 配方产出品项
	 */
	private double AssRate = 0;
	// 计量单位名称
	private String UName = "";
	/**
	 * These unit names are read as text from the query row. Nothing in this class derives them
	 * from U1_id, U2_id or U3_id.
	 */
	private String U1Name = "";
	private String U2Name = "";
	private String U3Name = "";
	// 是否删除
	private String szDeleted = "";
	// 正常停用
	private String szStates = "";
	// 存货类别
	private String rName = "";
	// 成本计价方式
	private String costModeName = "";
	// 供应商名称
	private String SupplierName = "";
	// 录入人员中文名
	private String InputManName = "";
	// 最后修改人员中文名
	private String ModifiManName = "";
	private String Ename = "";
	// 图片地址
	private String basePath = "";
	// 是否积分
	private String isIntegralName = "";
	// 是否属于生产配方
	private String AssTypeName = "";

	/**
	 * Each barCodeN goes with barunitidN and barunitnameN. The N here is the index that
	 * getCurUnitIdxBySchString and getCurUnitIdxByCode return for a match on that barcode, with 0
	 * meaning the product code or no barcode at all.
	 */
	private String barCode1 = "";// 条码01
	private int barunitid1 = 0;
	private String barunitname1 = "";
	private String barCode2 = "";// 条码02
	private int barunitid2 = 0;
	private String barunitname2 = "";
	private String barCode3 = "";// 条码03
	private int barunitid3 = 0;
	private String barunitname3 = "";
	private String barCode4 = "";// 条码04
	private int barunitid4 = 0;
	private String barunitname4 = "";
	private String barCode5 = "";// 条码05
	private int barunitid5 = 0;
	private String barunitname5 = "";
	/**
	 * These fields and the dates below are copied from the same-named columns and returned by
	 * their getters. No logic in this class reads them.
	 */
	private int Medtype = 0;
	private int costmode = 0;
	private int IsStore = 0;
	private String StorageCon = "";
	private int YHtype = 0;
	private String RegisterNo = "";
	private String trademark = "";
	private String BulidNo = "";
	private String RegisterDate = "1900-01-01";
	private String TrademarkDate = "1900-01-01";
	private String BuildDate = "1900-01-01";
	private int OTCFlag = 0;
	private String Permitcode = "";
	private int firstsale = 0;
	private int gmp = 0;
	private int IsInsurance = 0;
	private int BaseMed = 0;
	private int OTCtype = 0;

	// 当前单位索引
	private int CurUnitIdx = 0;

	/**
	 * 构造过程
	 */
	public TProductInfo() {
	}

	/**
	 * The getters and setters below store and return values unchanged, with no checks. A setter
	 * can put null into a text field, and the two index lookups call methods on name, PinYin,
	 * Code, Factory and the barcodes, so they need those fields to be non-null.
	 */
	public int getProduct_ID() {
		return Product_ID;
	}

	public void setProduct_ID(int product_ID) {
		Product_ID = product_ID;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getParent_id() {
		return Parent_id;
	}

	public void setParent_id(String parent_id) {
		Parent_id = parent_id;
	}

	public int getIsdir() {
		return Isdir;
	}

	public void setIsdir(int isdir) {
		Isdir = isdir;
	}

	public int getChild_number() {
		return Child_number;
	}

	public void setChild_number(int child_number) {
		Child_number = child_number;
	}

	public int getChild_count() {
		return Child_count;
	}

	public void setChild_count(int child_count) {
		Child_count = child_count;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getPStates() {
		return PStates;
	}

	public void setPStates(int pStates) {
		PStates = pStates;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinYin() {
		return PinYin;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		Standard = standard;
	}

	public String getMakearea() {
		return makearea;
	}

	public void setMakearea(String makearea) {
		this.makearea = makearea;
	}

	public String getFactory() {
		return Factory;
	}

	public void setFactory(String factory) {
		Factory = factory;
	}

	public int getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(int supplierID) {
		SupplierID = supplierID;
	}

	public String getSupplierNo() {
		return SupplierNo;
	}

	public void setSupplierNo(String supplierNo) {
		SupplierNo = supplierNo;
	}

	public int getEmpID() {
		return EmpID;
	}

	public void setEmpID(int empID) {
		EmpID = empID;
	}

	public int getU_ID() {
		return U_ID;
	}

	public void setU_ID(int u_ID) {
		U_ID = u_ID;
	}

	public int getU1_id() {
		return U1_id;
	}

	public void setU1_id(int u1_id) {
		U1_id = u1_id;
	}

	public int getU2_id() {
		return U2_id;
	}

	public void setU2_id(int u2_id) {
		U2_id = u2_id;
	}

	public int getU3_id() {
		return U3_id;
	}

	public void setU3_id(int u3_id) {
		U3_id = u3_id;
	}

	public double getU1_RATE() {
		return U1_RATE;
	}

	public void setU1_RATE(double u1_RATE) {
		U1_RATE = u1_RATE;
	}

	public double getU2_RATE() {
		return U2_RATE;
	}

	public void setU2_RATE(double u2_RATE) {
		U2_RATE = u2_RATE;
	}

	public double getU3_RATE() {
		return U3_RATE;
	}

	public void setU3_RATE(double u3_RATE) {
		U3_RATE = u3_RATE;
	}

	public int getInputMan() {
		return InputMan;
	}

	public void setInputMan(int inputMan) {
		InputMan = inputMan;
	}

	public String getInputDate() {
		return InputDate;
	}

	public void setInputDate(String inputDate) {
		InputDate = inputDate;
	}

	public int getModifiMan() {
		return ModifiMan;
	}

	public void setModifiMan(int modifiMan) {
		ModifiMan = modifiMan;
	}

	public String getModifiDate() {
		return ModifiDate;
	}

	public void setModifiDate(String modifiDate) {
		ModifiDate = modifiDate;
	}

	public int getIsIntegral() {
		return IsIntegral;
	}

	public void setIsIntegral(int isIntegral) {
		IsIntegral = isIntegral;
	}

	public String getCustomPro1() {
		return CustomPro1;
	}

	public void setCustomPro1(String customPro1) {
		CustomPro1 = customPro1;
	}

	public String getCustomPro2() {
		return CustomPro2;
	}

	public void setCustomPro2(String customPro2) {
		CustomPro2 = customPro2;
	}

	public String getCustomPro3() {
		return CustomPro3;
	}

	public void setCustomPro3(String customPro3) {
		CustomPro3 = customPro3;
	}

	public String getCustomPro4() {
		return CustomPro4;
	}

	public void setCustomPro4(String customPro4) {
		CustomPro4 = customPro4;
	}

	public String getCustomPro5() {
		return CustomPro5;
	}

	public void setCustomPro5(String customPro5) {
		CustomPro5 = customPro5;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getScaleCode() {
		return ScaleCode;
	}

	public void setScaleCode(String scaleCode) {
		ScaleCode = scaleCode;
	}

	public int getScaleType() {
		return ScaleType;
	}

	public void setScaleType(int scaleType) {
		ScaleType = scaleType;
	}

	public int getAssType() {
		return AssType;
	}

	public void setAssType(int assType) {
		AssType = assType;
	}

	public double getAssRate() {
		return AssRate;
	}

	public void setAssRate(double assRate) {
		AssRate = assRate;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

	public String getU1Name() {
		return U1Name;
	}

	public void setU1Name(String u1Name) {
		U1Name = u1Name;
	}

	public String getU2Name() {
		return U2Name;
	}

	public void setU2Name(String u2Name) {
		U2Name = u2Name;
	}

	public String getU3Name() {
		return U3Name;
	}

	public void setU3Name(String u3Name) {
		U3Name = u3Name;
	}

	public String getSzDeleted() {
		return szDeleted;
	}

	public void setSzDeleted(String szDeleted) {
		this.szDeleted = szDeleted;
	}

	public String getSzStates() {
		return szStates;
	}

	public void setSzStates(String szStates) {
		this.szStates = szStates;
	}

	public String getrName() {
		return rName;
	}

	public void setrName(String rName) {
		this.rName = rName;
	}

	public String getCostModeName() {
		return costModeName;
	}

	public void setCostModeName(String costModeName) {
		this.costModeName = costModeName;
	}

	public String getSupplierName() {
		return SupplierName;
	}

	public void setSupplierName(String supplierName) {
		SupplierName = supplierName;
	}

	public String getInputManName() {
		return InputManName;
	}

	public void setInputManName(String inputManName) {
		InputManName = inputManName;
	}

	public String getModifiManName() {
		return ModifiManName;
	}

	public void setModifiManName(String modifiManName) {
		ModifiManName = modifiManName;
	}

	public String getEname() {
		return Ename;
	}

	public void setEname(String ename) {
		Ename = ename;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getIsIntegralName() {
		return isIntegralName;
	}

	public void setIsIntegralName(String isIntegralName) {
		this.isIntegralName = isIntegralName;
	}

	public String getAssTypeName() {
		return AssTypeName;
	}

	public void setAssTypeName(String assTypeName) {
		AssTypeName = assTypeName;
	}

	public String getBarCode1() {
		return barCode1;
	}

	public void setBarCode1(String barCode1) {
		this.barCode1 = barCode1;
	}

	public int getBarunitid1() {
		return barunitid1;
	}

	public void setBarunitid1(int barunitid1) {
		this.barunitid1 = barunitid1;
	}

	public String getBarunitname1() {
		return barunitname1;
	}

	public void setBarunitname1(String barunitname1) {
		this.barunitname1 = barunitname1;
	}

	public String getBarCode2() {
		return barCode2;
	}

	public void setBarCode2(String barCode2) {
		this.barCode2 = barCode2;
	}

	public int getBarunitid2() {
		return barunitid2;
	}

	public void setBarunitid2(int barunitid2) {
		this.barunitid2 = barunitid2;
	}

	public String getBarunitname2() {
		return barunitname2;
	}

	public void setBarunitname2(String barunitname2) {
		this.barunitname2 = barunitname2;
	}

	public String getBarCode3() {
		return barCode3;
	}

	public void setBarCode3(String barCode3) {
		this.barCode3 = barCode3;
	}

	public int getBarunitid3() {
		return barunitid3;
	}

	public void setBarunitid3(int barunitid3) {
		this.barunitid3 = barunitid3;
	}

	public String getBarunitname3() {
		return barunitname3;
	}

	public void setBarunitname3(String barunitname3) {
		this.barunitname3 = barunitname3;
	}

	public String getBarCode4() {
		return barCode4;
	}

	public void setBarCode4(String barCode4) {
		this.barCode4 = barCode4;
	}

	public int getBarunitid4() {
		return barunitid4;
	}

	public void setBarunitid4(int barunitid4) {
		this.barunitid4 = barunitid4;
	}

	public String getBarunitname4() {
		return barunitname4;
	}

	public void setBarunitname4(String barunitname4) {
		this.barunitname4 = barunitname4;
	}

	public String getBarCode5() {
		return barCode5;
	}

	public void setBarCode5(String barCode5) {
		this.barCode5 = barCode5;
	}

	public int getBarunitid5() {
		return barunitid5;
	}

	public void setBarunitid5(int barunitid5) {
		this.barunitid5 = barunitid5;
	}

	public String getBarunitname5() {
		return barunitname5;
	}

	public void setBarunitname5(String barunitname5) {
		this.barunitname5 = barunitname5;
	}

	public int getMedtype() {
		return Medtype;
	}

	public void setMedtype(int medtype) {
		Medtype = medtype;
	}

	public int getCostmode() {
		return costmode;
	}

	public void setCostmode(int costmode) {
		this.costmode = costmode;
	}

	public int getIsStore() {
		return IsStore;
	}

	public void setIsStore(int isStore) {
		IsStore = isStore;
	}

	public String getStorageCon() {
		return StorageCon;
	}

	public void setStorageCon(String storageCon) {
		StorageCon = storageCon;
	}

	public int getYHtype() {
		return YHtype;
	}

	public void setYHtype(int yHtype) {
		YHtype = yHtype;
	}

	public String getRegisterNo() {
		return RegisterNo;
	}

	public void setRegisterNo(String registerNo) {
		RegisterNo = registerNo;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}

	public String getBulidNo() {
		return BulidNo;
	}

	public void setBulidNo(String bulidNo) {
		BulidNo = bulidNo;
	}

	public String getRegisterDate() {
		return RegisterDate;
	}

	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}

	public String getTrademarkDate() {
		return TrademarkDate;
	}

	public void setTrademarkDate(String trademarkDate) {
		TrademarkDate = trademarkDate;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public int getOTCFlag() {
		return OTCFlag;
	}

	public void setOTCFlag(int oTCFlag) {
		OTCFlag = oTCFlag;
	}

	public String getPermitcode() {
		return Permitcode;
	}

	public void setPermitcode(String permitcode) {
		Permitcode = permitcode;
	}

	public int getFirstsale() {
		return firstsale;
	}

	public void setFirstsale(int firstsale) {
		this.firstsale = firstsale;
	}

	public int getGmp() {
		return gmp;
	}

	public void setGmp(int gmp) {
		this.gmp = gmp;
	}

	public int getIsInsurance() {
		return IsInsurance;
	}

	public void setIsInsurance(int isInsurance) {
		IsInsurance = isInsurance;
	}

	public int getBaseMed() {
		return BaseMed;
	}

	public void setBaseMed(int baseMed) {
		BaseMed = baseMed;
	}

	public int getOTCtype() {
		return OTCtype;
	}

	public void setOTCtype(int oTCtype) {
		OTCtype = oTCtype;
	}

	/**
	 * Neither index lookup writes this field. They return 0 to 5, and a caller must store the
	 * result here with setCurUnitIdx.
	 */
	public int getCurUnitIdx() {
		return CurUnitIdx;
	}

	public void setCurUnitIdx(int curUnitIdx) {
		CurUnitIdx = curUnitIdx;
	}

	// 从Cursor获取相关数据
	public boolean getInfoFromCursor(Cursor cursor) {
		// Stays false unless every column below was read without an exception.
		boolean bResult = false;
		try {
			// Reads the cursor's current row, so the caller must already have moved it onto a row.
			// A column that is absent from the result gives index -1, and the read then fails and
			// sends control to the catch block.
			Product_ID = cursor.getInt(cursor.getColumnIndex("Product_ID"));
			// A NULL text column is read as null and replaces the "" default, except in the fields
			// that a search matches (Code, name, PinYin, Factory, barCode1..5), which read it as "".
			// A NULL numeric column is read as 0.
			class_id = cursor.getString(cursor.getColumnIndex("class_id"));
			Parent_id = cursor.getString(cursor.getColumnIndex("Parent_id"));
			Isdir = cursor.getInt(cursor.getColumnIndex("Isdir"));
			Child_number = cursor.getInt(cursor.getColumnIndex("Child_number"));
			Child_count = cursor.getInt(cursor.getColumnIndex("Child_count"));
			deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
			PStates = cursor.getInt(cursor.getColumnIndex("PStates"));

			Code = getText(cursor, "Code");
			name = getText(cursor, "name");
			PinYin = getText(cursor, "PinYin");
			alias = cursor.getString(cursor.getColumnIndex("alias"));
			Standard = cursor.getString(cursor.getColumnIndex("Standard"));
			makearea = cursor.getString(cursor.getColumnIndex("makearea"));
			Factory = getText(cursor, "Factory");
			SupplierID = cursor.getInt(cursor.getColumnIndex("SupplierID"));
			SupplierNo = cursor.getString(cursor.getColumnIndex("SupplierNo"));
			EmpID = cursor.getInt(cursor.getColumnIndex("EmpID"));
			U_ID = cursor.getInt(cursor.getColumnIndex("U_ID"));
			U1_id = cursor.getInt(cursor.getColumnIndex("U1_id"));
			U2_id = cursor.getInt(cursor.getColumnIndex("U2_id"));
			U3_id = cursor.getInt(cursor.getColumnIndex("U3_id"));

			U1_RATE = cursor.getDouble(cursor.getColumnIndex("U1_RATE"));
			U2_RATE = cursor.getDouble(cursor.getColumnIndex("U2_RATE"));
			U3_RATE = cursor.getDouble(cursor.getColumnIndex("U3_RATE"));

			InputMan = cursor.getInt(cursor.getColumnIndex("InputMan"));
			InputDate = cursor.getString(cursor.getColumnIndex("InputDate"));
			ModifiMan = cursor.getInt(cursor.getColumnIndex("ModifiMan"));
			ModifiDate = cursor.getString(cursor.getColumnIndex("ModifiDate"));
			IsIntegral = cursor.getInt(cursor.getColumnIndex("IsIntegral"));
			CustomPro1 = cursor.getString(cursor.getColumnIndex("CustomPro1"));

			CustomPro2 = cursor.getString(cursor.getColumnIndex("CustomPro2"));
			CustomPro3 = cursor.getString(cursor.getColumnIndex("CustomPro3"));
			CustomPro4 = cursor.getString(cursor.getColumnIndex("CustomPro4"));
			CustomPro5 = cursor.getString(cursor.getColumnIndex("CustomPro5"));
			comment = cursor.getString(cursor.getColumnIndex("comment"));

			ScaleCode = cursor.getString(cursor.getColumnIndex("ScaleCode"));
			ScaleType = cursor.getInt(cursor.getColumnIndex("ScaleType"));
			AssType = cursor.getInt(cursor.getColumnIndex("AssType"));
			AssRate = cursor.getDouble(cursor.getColumnIndex("AssRate"));

			UName = cursor.getString(cursor.getColumnIndex("UName"));
			U1Name = cursor.getString(cursor.getColumnIndex("U1Name"));
			U2Name = cursor.getString(cursor.getColumnIndex("U2Name"));
			U3Name = cursor.getString(cursor.getColumnIndex("U3Name"));
			szDeleted = cursor.getString(cursor.getColumnIndex("szDeleted"));
			szStates = cursor.getString(cursor.getColumnIndex("szStates"));
			rName = cursor.getString(cursor.getColumnIndex("rName"));
			costModeName = cursor.getString(cursor.getColumnIndex("costModeName"));

			SupplierName = cursor.getString(cursor.getColumnIndex("SupplierName"));
			InputManName = cursor.getString(cursor.getColumnIndex("InputManName"));
			ModifiManName = cursor.getString(cursor.getColumnIndex("ModifiManName"));
			Ename = cursor.getString(cursor.getColumnIndex("Ename"));
			basePath = cursor.getString(cursor.getColumnIndex("basePath"));
			isIntegralName = cursor.getString(cursor.getColumnIndex("isIntegralName"));
			AssTypeName = cursor.getString(cursor.getColumnIndex("AssTypeName"));

			barCode1 = getText(cursor, "barCode1");
			barunitid1 = cursor.getInt(cursor.getColumnIndex("barunitid1"));
			barunitname1 = cursor.getString(cursor.getColumnIndex("barunitname1"));
			barCode2 = getText(cursor, "barCode2");
			barunitid2 = cursor.getInt(cursor.getColumnIndex("barunitid2"));
			barunitname2 = cursor.getString(cursor.getColumnIndex("barunitname2"));
			barCode3 = getText(cursor, "barCode3");
			barunitid3 = cursor.getInt(cursor.getColumnIndex("barunitid3"));
			barunitname3 = cursor.getString(cursor.getColumnIndex("barunitname3"));
			barCode4 = getText(cursor, "barCode4");
			barunitid4 = cursor.getInt(cursor.getColumnIndex("barunitid4"));
			barunitname4 = cursor.getString(cursor.getColumnIndex("barunitname4"));
			barCode5 = getText(cursor, "barCode5");
			barunitid5 = cursor.getInt(cursor.getColumnIndex("barunitid5"));
			barunitname5 = cursor.getString(cursor.getColumnIndex("barunitname5"));

			Medtype = cursor.getInt(cursor.getColumnIndex("Medtype"));
			costmode = cursor.getInt(cursor.getColumnIndex("costmode"));

			IsStore = cursor.getInt(cursor.getColumnIndex("IsStore"));
			StorageCon = cursor.getString(cursor.getColumnIndex("StorageCon"));
			YHtype = cursor.getInt(cursor.getColumnIndex("YHtype"));
			RegisterNo = cursor.getString(cursor.getColumnIndex("RegisterNo"));
			trademark = cursor.getString(cursor.getColumnIndex("trademark"));
			BulidNo = cursor.getString(cursor.getColumnIndex("BulidNo"));
			RegisterDate = cursor.getString(cursor.getColumnIndex("RegisterDate"));
			TrademarkDate = cursor.getString(cursor.getColumnIndex("TrademarkDate"));
			BuildDate = cursor.getString(cursor.getColumnIndex("BuildDate"));
			OTCFlag = cursor.getInt(cursor.getColumnIndex("OTCFlag"));
			Permitcode = cursor.getString(cursor.getColumnIndex("Permitcode"));
			firstsale = cursor.getInt(cursor.getColumnIndex("firstsale"));
			gmp = cursor.getInt(cursor.getColumnIndex("gmp"));
			IsInsurance = cursor.getInt(cursor.getColumnIndex("IsInsurance"));
			BaseMed = cursor.getInt(cursor.getColumnIndex("BaseMed"));
			OTCtype = cursor.getInt(cursor.getColumnIndex("OTCtype"));
			// This is the only column that ProductInfo itself does not have. getProByPID selects a
			// constant 0 under this name so that the read succeeds. A query without it fails here
			// even after every other field has been filled.
			stockqty = cursor.getDouble(cursor.getColumnIndex("stockqty"));
			// Set only after the last column has been read, so true means the whole row was
			// copied.
			bResult = true;
		} catch (Exception e) {
			// The exception is printed and swallowed. Fields read before the failing column keep
			// their new values, and later fields keep their old ones, so on false the object can
			// hold a mix of two rows.
			e.printStackTrace();
		}
		return bResult;
	}

	// A NULL text column read as ""
	private static String getText(Cursor cursor, String column) {
		// A missing column makes this throw, the same as the direct reads in getInfoFromCursor,
		// and the caller's catch block handles it.
		String s = cursor.getString(cursor.getColumnIndex(column));
		return s == null ? "" : s;
	}

	// 根据ID获取对象信息
	public void getProByPID(int pid) {
		// The filter isdir=0 and deleted=0 excludes directory nodes and deleted products. For such
		// an id the query returns no rows and the object keeps its previous values. pid is
		// formatted as a decimal inside quotes.
		String sSQL = String
				.format("SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n"
						+ "\t[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n"
						+ "\t[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n"
						+ "\t[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n"
						+ "\t[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n"
						+ "\t[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n"
						+ "\t[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n"
						+ "\t[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n"
						+ "\t[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n"
						+ "\t[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n"
						+ "\t[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n"
						+ "\t[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n"
						+ "\t[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n"
						+ "\tFROM [ProductInfo] p\r\n" + " where (p.isdir=0 and p.deleted=0) and Product_ID ='%d' ", pid);
		// The callback calls getInfoFromCursor on this same object, so the load is visible here as
		// soon as the callback has run.
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			@Override
			public void action(Cursor cursor) {
				// For an empty result nothing is assigned, so the caller cannot tell a missing
				// product from one that was loaded, except by checking the fields.
				if (cursor != null && cursor.getCount() != 0) {
					// Each row overwrites the previous one, so the last row wins. The boolean from
					// getInfoFromCursor is ignored, so a failed read is not reported to the
					// caller.
					while (cursor.moveToNext()) {
						getInfoFromCursor(cursor);
					}
				}

			}
		});
	}

	// 获取序号号，根据查询条件（原始信息）；后面的匹配覆盖前面的
	public int getCurUnitIdxBySchString(String sCondition) {
		// Both sides are upper-cased, which makes the substring test case-insensitive. An empty
		// condition is found at position 0 in every string, so every test below passes and the
		// result is 5.
		String sTmp = sCondition.toUpperCase();
		int iResult = 0;
		// The four tests on name, PinYin, Code and Factory can only set 0, which is also the
		// starting value. A hit there returns 0 unless a barcode also matches.
		if (name.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 0;
		if (PinYin.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 0;
		if (Code.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 0;
		if (Factory.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 0;
		// Barcodes are tested in order 1 to 5 and each hit overwrites the last. For example, with
		// condition "69", barCode2 "6901234" and barCode4 "6905555", the result is 4.
		if (barCode1.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 1;
		if (barCode2.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 2;
		if (barCode3.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 3;
		if (barCode4.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 4;
		if (barCode5.toUpperCase().indexOf(sTmp) >= 0)
			iResult = 5;

		return iResult;
	}

	// 根据给定条码,找出此条码的索引
	public int getCurUnitIdxByCode(String sCondition) {
		// Unlike the search version, this method needs an exact match, ignoring case. A null
		// condition matches nothing, because equalsIgnoreCase returns false for null, and the
		// result is 0.
		int iResult = 0;
		// A match on Code returns 0, the same as no match, so the caller cannot tell the two apart
		// from the result alone.
		if (Code.equalsIgnoreCase(sCondition))
			iResult = 0;
		// When one code is stored as several barcodes, the highest-numbered match wins. For
		// example, "ABC" stored in both barCode1 and barCode3 gives 3.
		if (barCode1.equalsIgnoreCase(sCondition))
			iResult = 1;
		if (barCode2.equalsIgnoreCase(sCondition))
			iResult = 2;
		if (barCode3.equalsIgnoreCase(sCondition))
			iResult = 3;
		if (barCode4.equalsIgnoreCase(sCondition))
			iResult = 4;
		if (barCode5.equalsIgnoreCase(sCondition))
			iResult = 5;
		return iResult;
	}

	// 获取价格
	public Double getPrice(int cid, int uid, int iClientPriceType, int fVchType) {
		// For example, voucher 30 with client type 1 gives PR_PrePrice1. Voucher 10 gives
		// PR_RecBuyPrice whatever the client type.
		int iPriceType = getPriceType(fVchType, iClientPriceType);
		// Uses the Product_ID stored on this object, so a row must be loaded or the id set first.
		// The text result from getPriceFromDB is parsed back into a number here.
		return Double.valueOf(getPriceFromDB(String.valueOf(Product_ID), String.valueOf(uid), iPriceType, cid));
	}

	// 获取零售价
	public Double getRetailPrice(int cid, int uid) {
		// Index 998 is not 999, so the settlement trace is skipped and the regular price row is
		// asked for index 998 through getValue.
		return Double.valueOf(getPriceFromDB(String.valueOf(Product_ID), String.valueOf(uid), 998, cid));
	}

	// 重新整理定价方式
	public int getPriceType(int fVchType, int iKHPriceType) {
		// Voucher types not listed below fall back to PR_retailPrice. Type 70 is listed only to
		// state that result explicitly.
		int iResult = DimConst.PR_retailPrice;
		// Only fVchType chooses the branch. iKHPriceType matters only in the sale branch.
		switch (fVchType) {
		case 10:
		case 12:
		case 13:
		case 61:
		case 188:
			// Always PR_RecBuyPrice, whatever the voucher type. It is also the only index that
			// enables the stock cost fallback in getPriceFromDB.
			iResult = getBuyPriceType(fVchType);
			break;
		case 30:
		case 32:
		case 33:
		case 40:
		case 71:
			// For example, voucher 33 with client type 2 gives PR_PrePrice2, and voucher 71 with
			// client type 8 gives PR_RecBuyPrice, which also enables the stock cost fallback.
			iResult = getSalePriceType(fVchType, iKHPriceType);
			break;
		case 70:
			iResult = DimConst.PR_retailPrice;
			break;
		}

		return iResult;
	}

	// 获取当前的购入方式
	private int getBuyPriceType(int fVchType) {
		// The argument is not used, and the result is always PR_RecBuyPrice.
		int iResult = DimConst.PR_RecBuyPrice;

		return iResult;
	}

	// 获取当前的销售方式
	public int getSalePriceType(int fVchType, int iKHPriceType) {
		// Client price types 0 and 7, and any unknown value, map to PR_retailPrice. Type 6 maps to
		// 999, which makes getPriceFromDB try the settlement trace first.
		int iResult = DimConst.PR_retailPrice;
		// Indexes 1 to 5 and 8 map to the DimConst constants of the same price kinds. 999 is not a
		// DimConst constant, but a marker that getPriceFromDB tests for by value.
		switch (iKHPriceType) {
		case 0:
			iResult = DimConst.PR_retailPrice;
			break;
		case 1:
			iResult = DimConst.PR_PrePrice1;
			break;
		case 2:
			iResult = DimConst.PR_PrePrice2;
			break;
		case 3:
			iResult = DimConst.PR_Preprice3;
			break;
		case 4: // 使用通用价
			iResult = DimConst.PR_gpPrice;
			break;
		case 5: // 使用平均价
			iResult = DimConst.PR_glPrice;
			break;
		case 6: // 使用结算价
			iResult = 999;
			break;
		case 7: // 使用零售价
			iResult = DimConst.PR_retailPrice;
			break;
		case 8: // 使用成本价
			iResult = DimConst.PR_RecBuyPrice;
			break;
		default:
			iResult = DimConst.PR_retailPrice;
			break;
		}
		// Voucher type 40 overrides the client mapping. For example, client type 6 gives 999 on
		// voucher 30 but PR_retailPrice on voucher 40.
		if (fVchType == 40) {
			iResult = DimConst.PR_retailPrice;
		}
		return iResult;
	}

	private double stockqty = 0;

	/**
	 * getInfoFromCursor sets this from the stockqty column, which is always 0 when the row was
	 * loaded by getProByPID.
	 */
	public double getStockqty() {
		return stockqty;
	}

	public void setStockqty(double stockqty) {
		this.stockqty = stockqty;
	}

	// 从数据库中读取价格信息
	public String getPriceFromDB(String sPID, String sUID, int iPriceIndex, int iCID) {
		// The result is text, and "0" means nothing was found. The three lookups run in order, and
		// each later one runs only while the price is still zero.
		String resultString = "0";
		// The anonymous callback below can only capture effectively final locals, so it writes its
		// result into this one-element array instead. The code reads sresult[0] right after
		// DB.openSQL returns, so it relies on the callback having run by then.
		final String[] sresult = new String[1];
		// When no database handle is available, none of the lookups runs and "0" is returned.
		SQLiteDatabase db = DB.openDatabase();
		if (db != null) {
			if (iPriceIndex == 999) {// 结算价
				try {
					String szSql = "SELECT [y_id], [Mode], [p_id], [c_id], [u_id], [quantity], [price], [discount], [dprice], [taxrate], [tprice] FROM [b_BillPriceTrace] pt "
							+ " where pt.Mode=2 and pt.c_id=? and pt.p_id=? and pt.U_id=? and (pt.Y_id in (0, ?)) order by pt.Y_id desc";
					// The arguments follow the placeholders in order: client, product, unit, then
					// the login company id, checked together with 0.
					String[] szSelArgs = new String[] { String.valueOf(iCID), sPID, sUID,String.valueOf(DimConst.LoginCompany.getCompany_id()) };
					Cursor cursor = db.rawQuery(szSql, szSelArgs);
					// Only the first row counts. Because rows are sorted by Y_id descending, a row
					// for the login company comes before the row with Y_id 0, as long as the
					// company id is greater than 0.
					if (cursor.moveToFirst())
						resultString = cursor.getString(cursor.getColumnIndex("tprice"));
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A zero price, whether it reads "0" or "0.0", falls back to the regular price.
			if (Double.parseDouble(resultString) == 0) // 如果从结算价中读取不到，就从常规价中读取
			{
				try {
					String szSql = "SELECT *  FROM [Px_price] pr  where pr.P_id=? and pr.U_id=? "
							+ "and (pr.Y_id in (0, ?)) order by pr.Y_id desc";
					String[] szSelArgs = new String[] { sPID, sUID ,String.valueOf(DimConst.LoginCompany.getCompany_id()) };
					Cursor cursor = db.rawQuery(szSql, szSelArgs);
					if (cursor.moveToFirst()) {
						// The first Px_price row, again preferring the login company over Y_id 0,
						// is loaded into a TPriceDetail through its own getInfoFromCursor.
						TPriceDetail aPriceInfo = new TPriceDetail();
						aPriceInfo.getInfoFromCursor(cursor);

						// Every index except 999, 998 included, is passed to getValue. For 999 the
						// retail price from this row replaces the settlement price that the trace
						// lookup did not find.
						if (iPriceIndex != 999)
							resultString = String.valueOf(aPriceInfo.getValue(iPriceIndex));
						else if (iPriceIndex == 999 || iPriceIndex == 998) {
							resultString = String.valueOf(aPriceInfo.getRetailPrice());
						}
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This runs only for index PR_RecBuyPrice, and only when no earlier query produced a
			// nonzero price.
			if (Double.parseDouble(resultString) == 0 && iPriceIndex == DimConst.PR_RecBuyPrice) // 当价格为零时，从采购成本中读取
			{
				try {
					// sPID must be numeric text, since it goes through Integer.valueOf. When it is
					// not, the exception is caught below and the result stays at its zero value.
					String sSQL = String.format("select costprice from s_storehouse " + " where p_id=%d"
							+ " and y_id in (0,%d)  order by y_id desc", Integer.valueOf(sPID),Integer.valueOf(DimConst.LoginCompany.getCompany_id()));
					DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
						@Override
						public void action(Cursor cursor) {
							if (cursor != null && cursor.getCount() != 0) {
								// The first row, the login company's own with y_id in descending
								// order, gives the costprice.
								if (cursor.moveToNext()) {
									// cursor.getDouble reads a NULL costprice as 0, so a matching
									// row with a NULL cost still leaves the price at zero.
									sresult[0] = String.valueOf(cursor.getDouble(cursor.getColumnIndex("costprice")));
								}
							}
						}
					});
					// When the callback found no row, the slot is still null and the result is
					// reset to "0".
					if (sresult[0] == null)
						resultString = "0";
					else
						resultString = sresult[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Closes the handle opened at the start, after the first two lookups have used it. The
			// stock cost lookup went through DB.openSQL rather than this handle.
			db.close();
		}
		return resultString;
	}
}
