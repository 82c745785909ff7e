package com.lantebex.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bill header: one row of the billidx table, with the columns of DimConst.BILLTITILE_SQL.
 */
public class TBillTitleInfo implements Serializable{
	
	/**
	 * The column names of BILLTITILE_SQL in their order, billid first.
	 */
	private static final String[] COLUMNS = DimConst.BILLTITILE_SQL
			.substring(6, DimConst.BILLTITILE_SQL.indexOf("FROM")).replaceAll("[^\\w,]", "").split(",");
	private static final long serialVersionUID = -3170935112735664321L;
	private int billid=0;
	private String billdate="1900-01-01";
	private String billnumber="";
	private int billtype=0;
	private int a_id=0;
	private int c_id=0;
	private int e_id=0;
	private int d_id=0;
	private int ss_id=0;
	private int sd_id=0;
	private int u_id=0;
	private double billtotal=0;
	private double ssmoney=0;
	private double billqty=0;
	private int jsflag=0;
	private double jsye=0;
	private int billstate=0;
	private int order_id=0;
	private int auditman=0;
	private String auditdate="1900-01-01";
	private String AuditComment="";
	private String paydate="1900-01-01";
	private String note="";
	private String summary="";
	private int project_id=0;
	private double RebateTotal=0;
	private String note1="";
	private String note2="";
	private String note3="";
	private int isAjust=0;
	private int settleMode=0;
	private int backMode=0;
	private String invoiceNO="";
	private int y_id=0;
	private int draftbillid=0;
	private String contactaddress="";
	private String contactphone="";
	private String contactman="";
	private int packQty=0;
	private int Flag=0;
	private int Shop_ID=0;
	private int VIPCardID=0;
	private double addIntegral=0;
	private double subIntegral=0;
	private int Dts_BillID=0;
	private int VipUpFlag=0;
	private double WholeQty=0;
	private double OddQty=0;
	private int SendMan=0;
	private int PriceType=0;
	private double NowAp=0;
	private double NowAr=0;
	private double TransportMoney=0;
	private int Dts_y_id=0;
	public int getBillid() {
		return billid;
	}
	public void setBillid(int billid) {
		this.billid = billid;
	}
	public String getBilldate() {
		return billdate;
	}
	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}
	public String getBillnumber() {
		return billnumber;
	}
	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}
	public int getBilltype() {
		return billtype;
	}
	public void setBilltype(int billtype) {
		this.billtype = billtype;
	}
	public int getA_id() {
		return a_id;
	}
	public void setA_id(int a_id) {
		this.a_id = a_id;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public int getE_id() {
		return e_id;
	}
	public void setE_id(int e_id) {
		this.e_id = e_id;
	}
	public int getD_id() {
		return d_id;
	}
	public void setD_id(int d_id) {
		this.d_id = d_id;
	}
	public int getSs_id() {
		return ss_id;
	}
	public void setSs_id(int ss_id) {
		this.ss_id = ss_id;
	}
	public int getSd_id() {
		return sd_id;
	}
	public void setSd_id(int sd_id) {
		this.sd_id = sd_id;
	}
	public int getU_id() {
		return u_id;
	}
	public void setU_id(int u_id) {
		this.u_id = u_id;
	}
	public double getBilltotal() {
		return billtotal;
	}
	public void setBilltotal(double billtotal) {
		this.billtotal = billtotal;
	}
	public double getSsmoney() {
		return ssmoney;
	}
	public void setSsmoney(double ssmoney) {
		this.ssmoney = ssmoney;
	}
	public double getBillqty() {
		return billqty;
	}
	public void setBillqty(double billqty) {
		this.billqty = billqty;
	}
	public int getJsflag() {
		return jsflag;
	}
	public void setJsflag(int jsflag) {
		this.jsflag = jsflag;
	}
	public double getJsye() {
		return jsye;
	}
	public void setJsye(double jsye) {
		this.jsye = jsye;
	}
	public int getBillstate() {
		return billstate;
	}
	public void setBillstate(int billstate) {
		this.billstate = billstate;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getAuditman() {
		return auditman;
	}
	public void setAuditman(int auditman) {
		this.auditman = auditman;
	}
	public String getAuditdate() {
		return auditdate;
	}
	public void setAuditdate(String auditdate) {
		this.auditdate = auditdate;
	}
	public String getAuditComment() {
		return AuditComment;
	}
	public void setAuditComment(String auditComment) {
		AuditComment = auditComment;
	}
	public String getPaydate() {
		return paydate;
	}
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getProject_id() {
		return project_id;
	}
	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}
	public double getRebateTotal() {
		return RebateTotal;
	}
	public void setRebateTotal(double rebateTotal) {
		RebateTotal = rebateTotal;
	}
	public String getNote1() {
		return note1;
	}
	public void setNote1(String note1) {
		this.note1 = note1;
	}
	public String getNote2() {
		return note2;
	}
	public void setNote2(String note2) {
		this.note2 = note2;
	}
	public String getNote3() {
		return note3;
	}
	public void setNote3(String note3) {
		this.note3 = note3;
	}
	public int getIsAjust() {
		return isAjust;
	}
	public void setIsAjust(int isAjust) {
		this.isAjust = isAjust;
	}
	public int getSettleMode() {
		return settleMode;
	}
	public void setSettleMode(int settleMode) {
		this.settleMode = settleMode;
	}
	public int getBackMode() {
		return backMode;
	}
	public void setBackMode(int backMode) {
		this.backMode = backMode;
	}
	public String getInvoiceNO() {
		return invoiceNO;
	}
	public void setInvoiceNO(String invoiceNO) {
		this.invoiceNO = invoiceNO;
	}
	public int getY_id() {
		return y_id;
	}
	public void setY_id(int y_id) {
		this.y_id = y_id;
	}
	public int getDraftbillid() {
		return draftbillid;
	}
	public void setDraftbillid(int draftbillid) {
		this.draftbillid = draftbillid;
	}
	public String getContactaddress() {
		return contactaddress;
	}
	public void setContactaddress(String contactaddress) {
		this.contactaddress = contactaddress;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getContactman() {
		return contactman;
	}
	public void setContactman(String contactman) {
		this.contactman = contactman;
	}
	public int getPackQty() {
		return packQty;
	}
	public void setPackQty(int packQty) {
		this.packQty = packQty;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getShop_ID() {
		return Shop_ID;
	}
	public void setShop_ID(int shop_ID) {
		Shop_ID = shop_ID;
	}
	public int getVIPCardID() {
		return VIPCardID;
	}
	public void setVIPCardID(int vIPCardID) {
		VIPCardID = vIPCardID;
	}
	public double getAddIntegral() {
		return addIntegral;
	}
	public void setAddIntegral(double addIntegral) {
		this.addIntegral = addIntegral;
	}
	public double getSubIntegral() {
		return subIntegral;
	}
	public void setSubIntegral(double subIntegral) {
		this.subIntegral = subIntegral;
	}
	public int getDts_BillID() {
		return Dts_BillID;
	}
	public void setDts_BillID(int dts_BillID) {
		Dts_BillID = dts_BillID;
	}
	public int getVipUpFlag() {
		return VipUpFlag;
	}
	public void setVipUpFlag(int vipUpFlag) {
		VipUpFlag = vipUpFlag;
	}
	public double getWholeQty() {
		return WholeQty;
	}
	public void setWholeQty(double wholeQty) {
		WholeQty = wholeQty;
	}
	public double getOddQty() {
		return OddQty;
	}
	public void setOddQty(double oddQty) {
		OddQty = oddQty;
	}
	public int getSendMan() {
		return SendMan;
	}
	public void setSendMan(int sendMan) {
		SendMan = sendMan;
	}
	public int getPriceType() {
		return PriceType;
	}
	public void setPriceType(int priceType) {
		PriceType = priceType;
	}
	public double getNowAp() {
		return NowAp;
	}
	public void setNowAp(double nowAp) {
		NowAp = nowAp;
	}
	public double getNowAr() {
		return NowAr;
	}
	public void setNowAr(double nowAr) {
		NowAr = nowAr;
	}
	public double getTransportMoney() {
		return TransportMoney;
	}
	public void setTransportMoney(double transportMoney) {
		TransportMoney = transportMoney;
	}
	public int getDts_y_id() {
		return Dts_y_id;
	}
	public void setDts_y_id(int dts_y_id) {
		Dts_y_id = dts_y_id;
	}

	public TBillTitleInfo() {
	}

	/**
	 * Fills every field from the cursor's current row, whose column names must be those of the
	 * table. An exception midway leaves the earlier fields changed and returns false.
	 */
	public boolean getInfoFromCursor(Cursor cursor)
	{
		boolean bResult=false;
		try {
			billid=cursor.getInt(cursor.getColumnIndex("billid"));
			billdate=cursor.getString(cursor.getColumnIndex("billdate"));
			billnumber=cursor.getString(cursor.getColumnIndex("billnumber"));
			billtype=cursor.getInt(cursor.getColumnIndex("billtype"));
			a_id=cursor.getInt(cursor.getColumnIndex("a_id"));
			c_id=cursor.getInt(cursor.getColumnIndex("c_id"));
			e_id=cursor.getInt(cursor.getColumnIndex("e_id"));
			d_id=cursor.getInt(cursor.getColumnIndex("d_id"));
			ss_id=cursor.getInt(cursor.getColumnIndex("ss_id"));
			sd_id=cursor.getInt(cursor.getColumnIndex("sd_id"));
			u_id=cursor.getInt(cursor.getColumnIndex("u_id"));
			billtotal=cursor.getDouble(cursor.getColumnIndex("billtotal"));
			ssmoney=cursor.getDouble(cursor.getColumnIndex("ssmoney"));
			billqty=cursor.getDouble(cursor.getColumnIndex("billqty"));
			jsflag=cursor.getInt(cursor.getColumnIndex("jsflag"));
			jsye=cursor.getDouble(cursor.getColumnIndex("jsye"));
			billstate=cursor.getInt(cursor.getColumnIndex("billstate"));
			order_id=cursor.getInt(cursor.getColumnIndex("order_id"));
			auditman=cursor.getInt(cursor.getColumnIndex("auditman"));
			auditdate=cursor.getString(cursor.getColumnIndex("auditdate"));
			AuditComment=cursor.getString(cursor.getColumnIndex("AuditComment"));
			paydate=cursor.getString(cursor.getColumnIndex("paydate"));
			note=cursor.getString(cursor.getColumnIndex("note"));
			summary=cursor.getString(cursor.getColumnIndex("summary"));
			project_id=cursor.getInt(cursor.getColumnIndex("project_id"));
			RebateTotal=cursor.getDouble(cursor.getColumnIndex("RebateTotal"));
			note1=cursor.getString(cursor.getColumnIndex("note1"));
			note2=cursor.getString(cursor.getColumnIndex("note2"));
			note3=cursor.getString(cursor.getColumnIndex("note3"));
			isAjust=cursor.getInt(cursor.getColumnIndex("isAjust"));
			settleMode=cursor.getInt(cursor.getColumnIndex("settleMode"));
			backMode=cursor.getInt(cursor.getColumnIndex("backMode"));
			invoiceNO=cursor.getString(cursor.getColumnIndex("invoiceNO"));
			y_id=cursor.getInt(cursor.getColumnIndex("y_id"));
			draftbillid=cursor.getInt(cursor.getColumnIndex("draftbillid"));
			contactaddress=cursor.getString(cursor.getColumnIndex("contactaddress"));
			contactphone=cursor.getString(cursor.getColumnIndex("contactphone"));
			contactman=cursor.getString(cursor.getColumnIndex("contactman"));
			packQty=cursor.getInt(cursor.getColumnIndex("packQty"));
			Flag=cursor.getInt(cursor.getColumnIndex("Flag"));
			Shop_ID=cursor.getInt(cursor.getColumnIndex("Shop_ID"));
			VIPCardID=cursor.getInt(cursor.getColumnIndex("VIPCardID"));
			addIntegral=cursor.getDouble(cursor.getColumnIndex("addIntegral"));
			subIntegral=cursor.getDouble(cursor.getColumnIndex("subIntegral"));
			Dts_BillID=cursor.getInt(cursor.getColumnIndex("Dts_BillID"));
			VipUpFlag=cursor.getInt(cursor.getColumnIndex("VipUpFlag"));
			WholeQty=cursor.getDouble(cursor.getColumnIndex("WholeQty"));
			OddQty=cursor.getDouble(cursor.getColumnIndex("OddQty"));
			SendMan=cursor.getInt(cursor.getColumnIndex("SendMan"));
			PriceType=cursor.getInt(cursor.getColumnIndex("PriceType"));
			NowAp=cursor.getDouble(cursor.getColumnIndex("NowAp"));
			NowAr=cursor.getDouble(cursor.getColumnIndex("NowAr"));
			TransportMoney=cursor.getDouble(cursor.getColumnIndex("TransportMoney"));
			Dts_y_id=cursor.getInt(cursor.getColumnIndex("Dts_y_id"));

			bResult=true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * The values in the order of COLUMNS.
	 */
	private Object[] getValues() {
		return new Object[]{billid, billdate, billnumber, billtype, a_id, c_id, e_id, d_id, ss_id, sd_id, u_id, billtotal, ssmoney, billqty, jsflag, jsye, billstate, order_id, auditman, auditdate, AuditComment, paydate, note, summary, project_id, RebateTotal, note1, note2, note3, isAjust, settleMode, backMode, invoiceNO, y_id, draftbillid, contactaddress, contactphone, contactman, packQty, Flag, Shop_ID, VIPCardID, addIntegral, subIntegral, Dts_BillID, VipUpFlag, WholeQty, OddQty, SendMan, PriceType, NowAp, NowAr, TransportMoney, Dts_y_id};
	}

	/**
	 * Inserts this header without billid, every value bound as an argument. It runs inside the
	 * caller's transaction and leaves the database open. Returns the new billid, 0 on failure.
	 */
	public int SaveToDB(SQLiteDatabase db) {
		int nBillID=0;
		String sCols="", sArgs="";
		for (int i=1; i<COLUMNS.length; i++) {
			sCols+=(i>1?",":"")+"["+COLUMNS[i]+"]";
			sArgs+=(i>1?",?":"?");
		}
		Object[] values=getValues();
		try {
			SQLiteStatement st=db.compileStatement("INSERT INTO [billidx]("+sCols+") VALUES ("+sArgs+")");
			try {
				for (int i=1; i<values.length; i++)
					DatabaseUtils.bindObjectToProgram(st, i, values[i]);
				long id=st.executeInsert();
				if (id>0)
					nBillID=(int)id;
			} finally {
				st.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nBillID;
	}

	/**
	 * The header for the server: every field in BILLTITILE_SQL order, separated by \u0001.
	 */
	public String toIdxString() {
		String s="";
		Object[] values=getValues();
		for (int i=0; i<values.length; i++)
			s+=(i>0?"\u0001":"")+String.valueOf(values[i]);
		return s;
	}

	/**
	 * Runs BILLTITILE_SQL with the condition sCond, whose one parameter is nValue, and hands the
	 * cursor to callBack.
	 */
	private static void openSQL(String sCond, int nValue, DB.OpenSQLCallBack callBack) {
		SQLiteDatabase db=DB.openDatabase();
		if (db==null)
			return;
		Cursor cursor=null;
		try {
			cursor=db.rawQuery(DimConst.BILLTITILE_SQL+sCond, new String[]{String.valueOf(nValue)});
			callBack.action(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null)
				cursor.close();
			db.close();
		}
	}

	/**
	 * Loads the header with this billid. Returns false, fields unchanged, when there is none.
	 */
	public Boolean iniWithID(int billid) {
		final Boolean[] bResult={false};
		openSQL("where i.billid=?", billid, new DB.OpenSQLCallBack() {
			public void action(Cursor cursor) {
				if (cursor.moveToFirst() && getInfoFromCursor(cursor))
					bResult[0]=true;
			}
		});
		return bResult[0];
	}

	/**
	 * The locally saved headers of this bill type (the drafts), oldest first; empty when none.
	 */
	public ArrayList<TBillTitleInfo> loadFromCache(int vchType) {
		final ArrayList<TBillTitleInfo> btList=new ArrayList<TBillTitleInfo>();
		openSQL("where i.billtype=? order by i.billid", vchType, new DB.OpenSQLCallBack() {
			public void action(Cursor cursor) {
				while (cursor.moveToNext()) {
					TBillTitleInfo bt=new TBillTitleInfo();
					if (bt.getInfoFromCursor(cursor))
						btList.add(bt);
				}
			}
		});
		return btList;
	}

}
