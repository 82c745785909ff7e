/*
 * Holds one product's price levels in one unit, loaded from a row of the Px_price table.
 * getPriceInfo queries by the wrapped product's ID, a caller-given unit ID and a Y_id of 0 or the
 * logged-in company's ID, then copies the first row into the fields through getInfoFromCursor.
 * getValue then picks one of those prices by a DimConst price index. getCurUnitInfo reads only the
 * wrapped product and none of the price fields. Set p to the right product before calling
 * getPriceInfo, because its product ID is part of the query.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;

import java.io.Serializable;

public class TPriceDetail implements Serializable{

	private static final long serialVersionUID = -4065244470171996123L;
	
	/**
	 * Starts as a fresh TProductInfo rather than null, so getCurUnitInfo and getPriceInfo can read
	 * it before setP is called.
	 */
	private TProductInfo p=new TProductInfo();
	private int Price_ID=0;
	private int P_id=0;
	private int U_id=0;
	private String U_name;
	private int UnitType=0;
	private int Y_id=0;
	private double retailPrice=0.0;//零售价
	private double PrePrice1=0.0;//价格1
	private double PrePrice2=0.0;//价格2
	private double PrePrice3=0.0;//价格3
	private double VipPrice=0.0;//会员价
	private double gpPrice=0.0;//批发价
	private double glPrice=0.0;//拿货价
	private double SpePrice=0.0;//特价
	private double RecBuyPrice=0.0;//最近入价
	private double LowSalePrice=0.0;//最低卖价
	private String ModifyDate="";
	private int Priceflag=0;
	
	public TPriceDetail() {
	}

	public TProductInfo getP() {
		return p;
	}

	public void setP(TProductInfo p) {
		this.p = p;
	}

	public int getPrice_ID() {
		return Price_ID;
	}

	public void setPrice_ID(int price_ID) {
		Price_ID = price_ID;
	}

	public int getP_id() {
		return P_id;
	}

	public void setP_id(int p_id) {
		P_id = p_id;
	}

	public int getU_id() {
		return U_id;
	}

	public void setU_id(int u_id) {
		U_id = u_id;
	}

	public int getUnitType() {
		return UnitType;
	}

	public void setUnitType(int unitType) {
		UnitType = unitType;
	}

	public int getY_id() {
		return Y_id;
	}

	public void setY_id(int y_id) {
		Y_id = y_id;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public double getPrePrice1() {
		return PrePrice1;
	}

	public void setPrePrice1(double prePrice1) {
		PrePrice1 = prePrice1;
	}

	public double getPrePrice2() {
		return PrePrice2;
	}

	public void setPrePrice2(double prePrice2) {
		PrePrice2 = prePrice2;
	}

	public double getPrePrice3() {
		return PrePrice3;
	}

	public void setPrePrice3(double prePrice3) {
		PrePrice3 = prePrice3;
	}

	public double getVipPrice() {
		return VipPrice;
	}

	public void setVipPrice(double vipPrice) {
		VipPrice = vipPrice;
	}

	public double getGpPrice() {
		return gpPrice;
	}

	public void setGpPrice(double gpPrice) {
		this.gpPrice = gpPrice;
	}

	public double getGlPrice() {
		return glPrice;
	}

	public void setGlPrice(double glPrice) {
		this.glPrice = glPrice;
	}

	public double getSpePrice() {
		return SpePrice;
	}

	public void setSpePrice(double spePrice) {
		SpePrice = spePrice;
	}

	public double getRecBuyPrice() {
		return RecBuyPrice;
	}

	public void setRecBuyPrice(double recBuyPrice) {
		RecBuyPrice = recBuyPrice;
	}

	public double getLowSalePrice() {
		return LowSalePrice;
	}

	public void setLowSalePrice(double lowSalePrice) {
		LowSalePrice = lowSalePrice;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	
	public String getU_name() {
		return U_name;
	}

	public void setU_name(String u_name) {
		U_name = u_name;
	}

	
	
	public int getPriceflag() {
		return Priceflag;
	}

	public void setPriceflag(int priceflag) {
		Priceflag = priceflag;
	}

	/**
	 * Returns a two-element pair of unit ID and unit name for the product's current unit index.
	 * Index 0, and any index outside 0 to 5, gives the base unit. For example, an index of 2
	 * yields Barunitid2 and Barunitname2. The starting {0,""} is overwritten on every branch.
	 */
	public Object[] getCurUnitInfo()
	{
		Object[] unitinfo={0,""};
		switch (p.getCurUnitIdx()) {
		case 0:
			unitinfo[0]=p.getU_ID();
			unitinfo[1]=p.getUName();
			break;
		case 1:
			unitinfo[0]=p.getBarunitid1();
			unitinfo[1]=p.getBarunitname1();
			break;
		case 2:
			unitinfo[0]=p.getBarunitid2();
			unitinfo[1]=p.getBarunitname2();
			break;
		case 3:
			unitinfo[0]=p.getBarunitid3();
			unitinfo[1]=p.getBarunitname3();
			break;
		case 4:
			unitinfo[0]=p.getBarunitid4();
			unitinfo[1]=p.getBarunitname4();
			break;
		case 5:
			unitinfo[0]=p.getBarunitid5();
			unitinfo[1]=p.getBarunitname5();
			break;			
		default:
			unitinfo[0]=p.getU_ID();
			unitinfo[1]=p.getUName();
			break;
		}
		return unitinfo;
	}
	
	
	
	/**
	 * Returns false when no row matches, and in that case leaves the fields unchanged.
	 */
	public Boolean getPriceInfo(int uid)
	{
		// A one-element array lets the anonymous callback set a value that this method then
		// returns.
		final Boolean[] bReuslt={false};
		// Y_id may be 0 or the login company's ID. Sorting Y_id descending puts the company's row
		// ahead of the Y_id 0 row whenever the company ID is above 0, so moveToFirst picks the
		// company-specific price when one exists.
		String szSql="SELECT [Price_ID], [P_id], [U_id], [UnitType], [Y_id], [retailPrice], [PrePrice1], [PrePrice2],\r\n" +
				"\t[Preprice3], [VipPrice], [gpPrice], [glPrice], [SpePrice], [RecBuyPrice], [LowSalePrice] \r\n" +
				"\tFROM [Px_price] pr where pr.P_id="+p.getProduct_ID()+" and pr.U_id="+uid+" and (pr.Y_id in (0, "+DimConst.LoginCompany.getCompany_id()+")) order by pr.Y_id desc";		
		DB.openSQL(szSql, new DB.OpenSQLCallBack() {			
			public void action(Cursor cursor) {
				if(cursor.moveToFirst())
					bReuslt[0]=getInfoFromCursor(cursor);
			}
		});
		return bReuslt[0];
	}

	/**
	 * Reads the cursor's current row by column name. Any exception is printed and yields false,
	 * and fields assigned before the failing column keep their new values. ModifyDate, Priceflag
	 * and U_name are not read here.
	 */
	public boolean getInfoFromCursor(Cursor cursor)
	{
		boolean bResult=false;
		try {				
			Price_ID=(cursor.getInt(cursor.getColumnIndex("Price_ID")));
			P_id=(cursor.getInt(cursor.getColumnIndex("P_id")));
			U_id=(cursor.getInt(cursor.getColumnIndex("U_id")));
			UnitType=(cursor.getInt(cursor.getColumnIndex("UnitType")));
			Y_id=(cursor.getInt(cursor.getColumnIndex("Y_id")));
			retailPrice=(cursor.getDouble(cursor.getColumnIndex("retailPrice")));
			PrePrice1=(cursor.getDouble(cursor.getColumnIndex("PrePrice1")));
			PrePrice2=(cursor.getDouble(cursor.getColumnIndex("PrePrice2")));
			// The column is looked up as Preprice3, matching the lowercase p that the SELECT list
			// uses for that column.
			PrePrice3=(cursor.getDouble(cursor.getColumnIndex("Preprice3")));			
			VipPrice=(cursor.getDouble(cursor.getColumnIndex("VipPrice")));
			gpPrice=(cursor.getDouble(cursor.getColumnIndex("gpPrice")));
			glPrice=(cursor.getDouble(cursor.getColumnIndex("glPrice")));
			SpePrice=(cursor.getDouble(cursor.getColumnIndex("SpePrice")));
			RecBuyPrice=(cursor.getDouble(cursor.getColumnIndex("RecBuyPrice")));
			LowSalePrice=(cursor.getDouble(cursor.getColumnIndex("LowSalePrice")));					
			bResult=true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	
	}
	
	/**
	 * Maps a DimConst price index to the matching field. An index that matches no case falls back
	 * to retailPrice, so an unknown index returns the retail price instead of 0.
	 */
	public double getValue(int iPriceIndex)
	{
		double fResult=0.00;
		switch (iPriceIndex) {
		case DimConst.PR_retailPrice:
			fResult=retailPrice;
			break;
		case DimConst.PR_PrePrice1:
			fResult=PrePrice1;
			break;			
		case DimConst.PR_PrePrice2:
			fResult=PrePrice2;
			break;	
		case DimConst.PR_Preprice3:
			fResult=PrePrice3;
			break;
		case DimConst.PR_VipPrice:
			fResult=VipPrice;
			break;	
		case DimConst.PR_gpPrice:
			fResult=gpPrice;
			break;
		case DimConst.PR_glPrice:
			fResult=glPrice;
			break;	
		case DimConst.PR_SpePrice:
			fResult=SpePrice;
			break;
		case DimConst.PR_RecBuyPrice:
			fResult=RecBuyPrice;
			break;	
		case DimConst.PR_LowSalePrice:
			fResult=LowSalePrice;
			break;				
		default:
			fResult=retailPrice;
			break;
		}
		return fResult;
	}
	
}
