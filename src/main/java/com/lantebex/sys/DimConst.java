/*
 * Keeps the app's process-wide state and shared constants as static members of an Application
 * subclass, so any screen can read them without passing objects around. Mutable statics hold the
 * login result, server settings and session defaults, and they last only while the process lives.
 * Integer constants are activity request codes, dialog result codes and handler message codes. The
 * rest are text separators, column indices for the price query, and base SELECT strings that end
 * in a table alias so callers can append WHERE or JOIN clauses that use it.
 */
package com.lantebex.sys;

import android.app.Application;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TEmpInfo;
import com.lantebex.data.TPermission;

/*
 * Boss全局常量和变量
 * **/
public class DimConst extends Application {
/**
 * Starts empty, so a file path built from it before it is assigned is a bare relative name.
 */
public static String PUB_CACHEPATH="";
/**
 * Zero until assigned, so any layout arithmetic that divides by it must run after it is set, or
 * integer division throws ArithmeticException.
 */
public static int ScreenWidth=0;

	public static String sDogNum="DOG_NUMBER_PLACEHOLDER";
	/**
	 * Two server hosts that can be assigned separately; both use the single InetPort below.
	 */
	public static String PubZBAdr = "203.0.113.10";
	public static String PubMDAdr = "203.0.113.10";
	public static int InetPort=1213;
/**
 * These three stay null until a login assigns them, so code that reads them earlier must handle
 * null.
 */
public static TCompanyInfo LoginCompany=null;
public static TEmpInfo LoginEmp=null;
public static TPermission LoginPermission=null;
/**
 * Starts at 0 for each new process, because statics are not persisted.
 */
public static int iCurBillSN=0;
public static int iNeedUnLockTime=30;
public static String sGestruePwd="";
public static String PhoneNum="001";
/**
 * Default client and storage ids both start at 0 until they are assigned.
 */
public static int defClientID=0;
public static int defStorageID=0;
public static boolean BatchCheck=true;
public static int Decimal_COUNT=2;
//传入不同值启动object 添加本地商品、edit本地商品、新建单据行、修改单据行行
public static final int EmpDetail = 9;
/**
 * Result codes run from 1001 to 1010, well above the request codes 1 to 17, so the two sets of
 * codes never collide.
 */
public static final int ID_OK = 1001;
public static final int ID_CANCEL = 1002;
public static final int ID_ERROR = 1003;
public static final int ID_DEL = 1004;
public static final int ID_FORGET = 1005;
/**
 * These two values choose whether the product screen creates a new record or edits an existing
 * one.
 */
public static final int ADDPRO_NEW = 1006;
public static final int ADDPRO_EDIT = 1007;
/**
 * Three separate line modes let one screen tell a normal add, a restore and a quantity-only add
 * apart.
 */
public static final int LINE_NORMALADD = 1008;
public static final int LINE_RECOVER = 1009;
public static final int LINE_QTYADD = 1010;

/**
 * The picture codes 10 to 13 sit in the same range as the picker codes below, and each value in
 * that range is unique.
 */
public static final int SelPickPic = 11;
public static final int SelTailorPic = 12;
public static final int SelTakePic =10;
public static final int SelPicAction = 13;
public static final int SCANBYCAMERA_VALUES=1;
public static final int SEL_CLOUDMED_VALUES = 2;
public static final int SEL_COMPANY_VALUES=3;
public static final int SEL_CLIENT_VALUES=4;
public static final int SEL_PRODUCT_VALUES=5;
public static final int SEL_EMP_VALUES=6;
public static final int SET_GESTUREPWD_VALUES=7;
public static final int LOCK_GESTUREPWD_VALUES=8;
public static final int NEWBATCH_VALUES=16;
public static final int SEL_DRAFT_VALUES=14;
public static final int SEL_STORAGE_VALUES=15;
public static final int SEL_LOCATION_VALUES=17;
/**
 * Both values are negative and differ from each other and from the default ids of 0, so they can
 * be told apart from an unset default.
 */
public static final int NOBATCH_STID=-1;
public static final int NEWBATCH_STID=-2;
/**
 * A two-entry host list, read by index 0 or 1.
 */
public static String[] Adrssses={"203.0.113.10","203.0.113.11"};
public static String DBName="";
/**
 * The values 4 and 5 do not overlap the progress message codes 1 to 3, so one handler can tell all
 * of these messages apart.
 */
public static final int unconnected = 5;//网络已断开
public static final int connected = 4;//网络已连接
/**
 * Text records use ROW_SPLITER between rows and COL_SPLITER between fields, so "a##b%%c##d" is two
 * rows, "a##b" and "c##d", with two columns each. None of the three separators holds a regex
 * metacharacter, so String.split treats them literally.
 */
public static final String COL_SPLITER="##";
public static final String ROW_SPLITER="%%";
public static final String SPE_SPLITER="~~";
/**
 * Progress protocol: first send the count to set the maximum, then one add per step, then the over
 * message.
 */
public static final int Process_msg_count=1;//进度条设置最大
public static final int Process_msg_add=2;//进度条自增
public static final int Process_msg_over=3;
/**
 * 15 matches the indices PR_Price_ID to PR_LowSalePrice (0 to 14) and the 15 columns selected by
 * PX_PRICESQLSTRING.
 */
public static final int PR_COLCOUNT=15;//Px_Price表默认字段个数

/**
 * Each index is the column's position in PX_PRICESQLSTRING. For example, PR_VipPrice = 9 is the
 * tenth selected column, VipPrice, so reordering that SELECT means renumbering these constants.
 */
public static final int PR_Price_ID=0;
public static final int PR_P_id=1;
public static final int PR_U_id=2;
public static final int PR_UnitType=3;
public static final int PR_Y_id=4;
public static final int PR_retailPrice=5;
public static final int PR_PrePrice1=6;
public static final int PR_PrePrice2=7;
public static final int PR_Preprice3=8;
public static final int PR_VipPrice=9;
public static final int PR_gpPrice=10;
public static final int PR_glPrice=11;
public static final int PR_SpePrice=12;
public static final int PR_RecBuyPrice=13;
public static final int PR_LowSalePrice=14;

    /**
     * Image ids start at 0 and stay 0 until they are assigned.
     */
    public static int OpenAdvImgID = 0;
    public static int RollAdvImgID1 = 0;
    public static int RollAdvImgID2 =0;
    public static int RollAdvImgID3 = 0;
/**
 * Positions 3 to 6 belong to the opening image and the three rolling images, in that order.
 */
public static final int OpenAdvImgPos=3;
public static final int RollAdvImgID1Pos=4;
public static final int RollAdvImgID2Pos=5;
public static final int RollAdvImgID3Pos=6;
/**
 * The file names are fixed literals that repeat the position constants' names, not their values,
 * so the file is "OpenAdvImgPos.jpg" and not "3.jpg".
 */
public static String AdvOpenPic = "OpenAdvImgPos.jpg";
public static String[] AdvRollPics={"RollAdvImgID1Pos.jpg","RollAdvImgID2Pos.jpg","RollAdvImgID3Pos.jpg"};
    /**
     * Default width and height of 128 for large images.
     */
    public static int PUB_IMAGEWIDTH_BIG=128;
    public static int PUB_IMAGEHEIGHT_BIG=128;
    /**
     * The trailing counts add up the columns so far and reach 56. Result rows are read in this
     * order, so a new column should go at the end or shift every index after it. The alias c lets
     * callers append clauses such as "WHERE c.deleted = 0".
     */
    public static final String CLIENT_SQL = "SELECT [client_id], [class_id], [parent_id], [Isdir], [child_number], [child_count], [code],\r\n"// 7
            + "	[name], [alias], [region_id], [phone_number], [address], [zipcode],\r\n" // 13
            + "	[contact_personal], [tax_number], [acount_number], [credit_total], [pinyin],\r\n"// 18
            + "	[sklimit], [artotal], [artotal_ini], [aptotal], [aptotal_ini], [pre_artotal],\r\n"// 24
            + "	[pre_artotal_ini], [pre_aptotal], [pre_aptotal_ini], [comment], [csflag],\r\n"// 29
            + "	[deleted], [IncRate], [licence_no], [e_id], [InputmanID], [InputDate],\r\n"// 35
            + "	[ModifymanID], [ModifyDatetime], [TaxRegistration], [OrganizationCode],\r\n"// 39
            + "	[FaxNo], [CType_ID], [billfix], [IndexNo], [ModifyDate], [YYZZDate],\r\n"// 45
            + "	[ZZJGDMZDate], [XKZDate], [GSPZZDate], [GMPZZDate], [WTSDate],\r\n"// 50
            + "	[ZBXYDate], [GXHTDate], [pricetype], [FirstCheck], [SendAddress], [ConIDCard]\r\n"// 56
            +"	FROM [clients] c ";
/**
 * Callers append their filter using alias b; the column order here is the order in which result
 * rows are read.
 */
public static final String BILLDETAIL_SQL = "SELECT [detail_id], [billid], [p_id], [unitid], [quantity], [price], [total], [discount], [discountprice],\r\n"// 9
			+"	[discounttotal], [taxrate], [taxprice], [taxtotal], [taxmoney], [costprice], [productdate],\r\n"
			+"	[validdate], [ss_id], [sd_id], [ls_id], [ld_id], [supply_id], [batchcode], [indate],\r\n"
			+"	[batchEx1], [batchEx2], [batchEx3], [batchEx4], [batchEx5], [batchbarcode], [batchState],\r\n"
			+"	[rowe_id], [remark], [remark1], [remark2], [islargess], [rowIndex], [backqty], [stockqty],\r\n"
			+"	[refbillid], [refdetailid], [iotag], [custom_num1], [custom_num2], [custom_num3], [custom_num4],\r\n"
			+"	[custom_num5], [custom_str1], [custom_str2], [custom_str3], [custom_str4], [custom_str5],\r\n"
			+"	[costtotal], [cxbillid], [cxdetailid], [cxName], [Dts_Detail_ID], [WholeQty], [OddQty], [Dts_y_id]\r\n"
			+"	FROM [b_productdetail] b ";

	/**
	 * Running counts reach 54 columns (9, 17, 24, 31, 37, 44, 51, 54), which checks out line by
	 * line. Callers append WHERE or ORDER BY clauses using alias i.
	 */
	public static final String BILLTITILE_SQL = "SELECT [billid], [billdate], [billnumber], [billtype], [a_id], [c_id], [e_id], [d_id], [ss_id],\r\n"
			+"	[sd_id], [u_id], [billtotal], [ssmoney], [billqty], [jsflag], [jsye], [billstate],\r\n"// 17
			+"	[order_id], [auditman], [auditdate], [AuditComment], [paydate], [note], [summary],\r\n"// 24
			+"	[project_id], [RebateTotal], [note1], [note2], [note3], [isAjust], [settleMode], \r\n"// 31
			    //[settleMode]结算方式ID,[backMode]退货方式ID
			+"	[backMode], [invoiceNO], [y_id], [draftbillid], [contactaddress], [contactphone],\r\n"//37
			+"	[contactman], [packQty], [Flag], [Shop_ID], [VIPCardID], [addIntegral], [subIntegral],\r\n"// 44<!--[Flag]销售IOTAG-->
			+"	[Dts_BillID], [VipUpFlag], [WholeQty], [OddQty], [SendMan], [PriceType], [NowAp],\r\n"//51<!--[PriceType]价格类型ID-->
			+"	[NowAr], [TransportMoney], [Dts_y_id]\r\n"//54
			+"	FROM [billidx] i ";

	/**
	 * The LEFT JOIN keeps employees that have no users row. For those rows ifnull turns the
	 * missing password into the text 'null' instead of SQL NULL, so a check for "no login" must
	 * compare against that string. The query ends without an alias on users, so filters should
	 * qualify columns with e. or u.
	 */
	public static final String EMP_SQL = "SELECT [emp_id],[class_id], [parent_id], [Isdir], [child_number], [child_count], \r\n"
			+ "	[name], [alias], [Code],[dep_id], [phone], [address], [preFix], [comment], \r\n"
			+ "	[aplimit], [arlimit], [aptotal], [artotal],[discountlimit], [ls], [th], \r\n"
			+ "	[pinyin], [deleted], [LowPrice], [HighPrice], [Study], [Duty],[GraduateDate], \r\n"
			+ "	[Teach], [szWork], [InDate], [RowIndex], [IdCard], [Y_id], [IndexNo], \r\n"
			+ "	[birthday], [ModifyDate], ifnull([loginpass],'null')[loginpass]\r\n"
			+"	FROM [employees] e\r\n"
			+"left JOIN users u on e.emp_id=u.e_id";
	//ProductInfo表字段
	public static final String PRODUCT_SQL = "SELECT [Product_ID], [class_id], [Parent_id], [Isdir], [Child_number], [Child_count], \r\n"
			+ "	[deleted], [PStates], [Code], [name], [PinYin], [alias], [Standard], [makearea],\r\n"
			+ "	[Factory], [SupplierID], [SupplierNo], [EmpID], [U_ID], [U1_id], [U2_id], [U3_id],\r\n"
			+ "	[U1_RATE], [U2_RATE], [U3_RATE], [InputMan], [InputDate], [ModifiMan], [ModifiDate],\r\n"
			+ "	[IsIntegral], [CustomPro1], [CustomPro2], [CustomPro3], [CustomPro4], [CustomPro5],\r\n"
			+ "	[comment], [ScaleCode], [ScaleType], [AssType], [AssRate], [UName], [U1Name], [U2Name],\r\n"
			+ "	[U3Name], [szDeleted], [szStates], [rName], [costModeName], [SupplierName], [InputManName],\r\n"
			+ "	[ModifiManName], [Ename], [basePath], [isIntegralName], [AssTypeName], [barCode1], \r\n"
			+ "	[barunitid1], [barunitname1], [barCode2], [barunitid2], [barunitname2], [barCode3],\r\n"
			+ "	[barunitid3], [barunitname3], [barCode4], [barunitid4], [barunitname4], [barCode5],\r\n"
			+ "	[barunitid5], [barunitname5], [Medtype], [costmode], [IsStore], [StorageCon], [YHtype],\r\n"
			+ "	[RegisterNo], [trademark], [BulidNo], [RegisterDate], [TrademarkDate], [BuildDate],\r\n"
			+ "	[OTCFlag], [Permitcode], [firstsale], [gmp], [IsInsurance], [BaseMed], [OTCtype] , 0 as stockqty\r\n"
			+"	FROM [ProductInfo] p";
	/**
	 * Callers extend this query with alias co, the same alias Contact_SQL uses for its company
	 * join.
	 */
	public static final String COMPANY_SQL = "select  [company_id], [class_id], [parent_id], [child_number], [child_count],\r\n"
			+"	[Isdir], [code], [name], [PinYin], [alias], [CompanyType], [Cid], [deleted], \r\n"
			+"	[opaddress], [postcode], [tel], [manager], [email], [prefix], [sklimit],\r\n"
			+"	[CreditTotal], [IncRate], [comment], [IsZBCompany], [IsStartUse], [IsSelfDB],\r\n"
			+"	[IsSelfFinance], [DefSid], [DefEid], [DefMakeEid], [InputMan], [InputDate], \r\n"
			+"	[ModifyMan], [ModifyDate], [ArTotalIni], [ApTotalIni], [ArTotal], [ApTotal],\r\n"
			+"	[PreArtotal], [PreAptotal], [PreArtotalIni], [PreAptotalIni], [Guid], [IndexNo]\r\n"
			+"	FROM [company] co";
	
	/**
	 * Callers append clauses through alias l, for example to filter locations by s_id.
	 */
	public static final String LOCATION_SQL = "SELECT [loc_id], [s_id], [code], [name], [PinYin], [alias], [comment], [deleted], [ModifyDate],\r\n"
			+"	[IndexNO], [wa_id], [LocType], [Voluem]\r\n"
			+"	FROM [location] l ";
	// 员工与所属机构联合查询，员工字段前缀e，机构字段前缀c
	public static final String Contact_SQL ="SELECT e.emp_id  as eemp_id ,e.class_id  as eclass_id, e.parent_id as eparent_id, e.Isdir as eIsdir , e.child_number as echild_number, e.child_count  as echild_count, e.name as ename , e.alias as ealias, e.Code as eCode,e.dep_id as edep_id, e.phone as ephone, e.address as eaddress, e.preFix as epreFix, e.comment as ecomment, " +
			"	e.aplimit as eaplimit, e.arlimit as earlimit, e.aptotal as eaptotal, e.artotal as eartotal,e.discountlimit as ediscountlimit, e.ls as els, e.th as eth, e.pinyin as epinyin, e.deleted as edeleted, e.LowPrice as eLowPrice, e.HighPrice as eHighPrice, e.Study as eStudy, e.Duty as eDuty,e.GraduateDate as eGraduateDate," +
			"	e.Teach as eTeach, e.szWork as eszWork, e.InDate as eInDate, e.RowIndex as eRowIndex, e.IdCard as eIdCard, e.Y_id as eY_id, e.IndexNo as eIndexNo, " +
			"	e.birthday as ebirthday, e.ModifyDate as eModifyDate, ifnull(u.loginpass ,null) as eloginpass ,\r\n" +

			" co.company_id  as ccompany_id, co.class_id as cclass_id, co.parent_id as cparent_id, co.child_number as cchild_number, co.child_count as cchild_count," +
			"	co.Isdir  as cIsdir, co.code as ccode, co.name as cname, co.PinYin as cPinYin, co.alias as calias, co.CompanyType as cCompanyType, co.Cid as cCid, co.deleted as cdeleted, " +
			"	co.opaddress as copaddress, co.postcode as cpostcode, co.tel as ctel, co.manager as cmanager, co.email as cemail, co.prefix as cprefix, co.sklimit as csklimit," +
			"	co.CreditTotal as cCreditTotal, co.IncRate as cIncRate, co.comment as ccomment, co.IsZBCompany as cIsZBCompany, co.IsStartUse as cIsStartUse, co.IsSelfDB as cIsSelfDB," +
			"	co.IsSelfFinance as cIsSelfFinance, co.DefSid as cDefSid, co.DefEid as cDefEid, co.DefMakeEid as cDefMakeEid, co.InputMan as cInputMan, co.InputDate as cInputDate, " +
			"	co.ModifyMan as cModifyMan, co.ModifyDate as cModifyDate, co.ArTotalIni as cArTotalIni, co.ApTotalIni as cApTotalIni, co.ArTotal as cArTotal, co.ApTotal as cApTotal," +
			"	co.PreArtotal as cPreArtotal, co.PreAptotal as cPreAptotal, co.PreArtotalIni as cPreArtotalIni, co.PreAptotalIni as cPreAptotalIni, co.Guid as cGuid, co.IndexNo as cIndexNo\r\n"+
			"FROM employees  e left JOIN users u on e.emp_id=u.e_id\r\n"+
			"left join company co on co.company_id = e.Y_id";
	/**
	 * The column order must match the PR_ indices above. Reading a row by PR_ index only works
	 * while both keep the same 15-column sequence.
	 */
	public static final String PX_PRICESQLSTRING = "SELECT [Price_ID], [P_id], [U_id], [UnitType], [Y_id], [retailPrice], [PrePrice1], [PrePrice2],\r\n"
			+"	[Preprice3], [VipPrice], [gpPrice], [glPrice], [SpePrice], [RecBuyPrice], [LowSalePrice] \r\n"
			+"	FROM [Px_price] pr";
	/**
	 * Callers extend this query with alias s.
	 */
	public static final String STORAGE_SQL = "SELECT [storage_id], [class_id], [parent_id], [child_number], [child_count],\r\n"
			+"	[IsDir], [name], [alias], [code], [Comment], [address], [PinYin], [BillFix],\r\n"
			+"	[deleted], [Y_id], [IndexNo], [ModifyDate]\r\n"
			+"	FROM [storages] s";
	/**
	 * The query has no WHERE clause, so it returns LimitStr from every row of the table, and the
	 * caller decides which row applies.
	 */
	public static final String PERMISSION_SQL = "select LimitStr from px_Limit_HDBoss";
}
