/*
 * Holds one row of the company table as a serializable value object and fills it from a database
 * cursor. iniWithID builds a query for one company by id that is neither a folder nor deleted and
 * hands it to DB.openSQL. The callback moves to the first row and copies every column into the
 * fields through getInfoFromCursor. Fields start at 0, an empty string or the date string
 * 1900-01-01, so an object that was never loaded or set returns non-null strings.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;

import java.io.Serializable;

public class TCompanyInfo implements Serializable{
	
	/**
	 * 客户信息类
	 */
	private static final long serialVersionUID = 796635334427352216L;
	
	/**
	 * Key matched by iniWithID; stays 0 until a row is loaded or the setter is called.
	 */
	private int company_id = 0;
	private String class_id = "";
	private String parent_id = "";
	private int child_number = 0;
	private int child_count = 0;
	/**
	 * Read as an int flag; iniWithID selects only rows where it is 0.
	 */
	private int Isdir = 0;
	private String code = "";
	private String name = "";
	private String PinYin = "";
	private String alias = "";
	private int CompanyType = 0;
	private int Cid = 0;
	/**
	 * iniWithID selects only rows where this is 0.
	 */
	private int deleted = 0;
	private String opaddress = "";
	private String postcode = "";
	private String tel = "";
	private String manager = "";
	private String email = "";
	private String prefix = "";
	private int sklimit = 0;
	/**
	 * Money and rate values are plain doubles taken straight from the cursor, with no rounding
	 * here.
	 */
	private double CreditTotal = 0;
	private double IncRate = 0;
	private String comment = "";
	private int IsZBCompany = 0;
	private int IsStartUse = 0;
	private int IsSelfDB = 0;
	private int IsSelfFinance = 0;
	private int DefSid = 0;
	private int DefEid = 0;
	private int DefMakeEid = 0;
	private int InputMan = 0;
	/**
	 * Dates are kept as strings exactly as the cursor returns them; the 1900-01-01 default holds
	 * only until a row is read or the setter is called.
	 */
	private String InputDate = "1900-01-01";
	private int ModifyMan = 0;
	private String ModifyDate = "1900-01-01";
	private double ArTotalIni = 0;
	private double ApTotalIni = 0;
	private double ArTotal = 0;
	private double ApTotal = 0;
	private double PreArtotal = 0;
	private double PreAptotal = 0;
	private double PreArtotalIni = 0;
	private double PreAptotalIni = 0;
	private String Guid = "";
	private String IndexNo = "";
	
	
	
	public int getCompany_id() {
		return company_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public int getChild_number() {
		return child_number;
	}
	public void setChild_number(int child_number) {
		this.child_number = child_number;
	}
	public int getChild_count() {
		return child_count;
	}
	public void setChild_count(int child_count) {
		this.child_count = child_count;
	}
	public int getIsdir() {
		return Isdir;
	}
	public void setIsdir(int isdir) {
		Isdir = isdir;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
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
	public int getCompanyType() {
		return CompanyType;
	}
	public void setCompanyType(int companyType) {
		CompanyType = companyType;
	}
	public int getCid() {
		return Cid;
	}
	public void setCid(int cid) {
		Cid = cid;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public String getOpaddress() {
		return opaddress;
	}
	public void setOpaddress(String opaddress) {
		this.opaddress = opaddress;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public int getSklimit() {
		return sklimit;
	}
	public void setSklimit(int sklimit) {
		this.sklimit = sklimit;
	}
	public double getCreditTotal() {
		return CreditTotal;
	}
	public void setCreditTotal(double creditTotal) {
		CreditTotal = creditTotal;
	}
	public double getIncRate() {
		return IncRate;
	}
	public void setIncRate(double incRate) {
		IncRate = incRate;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getIsZBCompany() {
		return IsZBCompany;
	}
	public void setIsZBCompany(int isZBCompany) {
		IsZBCompany = isZBCompany;
	}
	public int getIsStartUse() {
		return IsStartUse;
	}
	public void setIsStartUse(int isStartUse) {
		IsStartUse = isStartUse;
	}
	public int getIsSelfDB() {
		return IsSelfDB;
	}
	public void setIsSelfDB(int isSelfDB) {
		IsSelfDB = isSelfDB;
	}
	public int getIsSelfFinance() {
		return IsSelfFinance;
	}
	public void setIsSelfFinance(int isSelfFinance) {
		IsSelfFinance = isSelfFinance;
	}
	public int getDefSid() {
		return DefSid;
	}
	public void setDefSid(int defSid) {
		DefSid = defSid;
	}
	public int getDefEid() {
		return DefEid;
	}
	public void setDefEid(int defEid) {
		DefEid = defEid;
	}
	public int getDefMakeEid() {
		return DefMakeEid;
	}
	public void setDefMakeEid(int defMakeEid) {
		DefMakeEid = defMakeEid;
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
	public int getModifyMan() {
		return ModifyMan;
	}
	public void setModifyMan(int modifyMan) {
		ModifyMan = modifyMan;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public double getArTotalIni() {
		return ArTotalIni;
	}
	public void setArTotalIni(double arTotalIni) {
		ArTotalIni = arTotalIni;
	}
	public double getApTotalIni() {
		return ApTotalIni;
	}
	public void setApTotalIni(double apTotalIni) {
		ApTotalIni = apTotalIni;
	}
	public double getArTotal() {
		return ArTotal;
	}
	public void setArTotal(double arTotal) {
		ArTotal = arTotal;
	}
	public double getApTotal() {
		return ApTotal;
	}
	public void setApTotal(double apTotal) {
		ApTotal = apTotal;
	}
	public double getPreArtotal() {
		return PreArtotal;
	}
	public void setPreArtotal(double preArtotal) {
		PreArtotal = preArtotal;
	}
	public double getPreAptotal() {
		return PreAptotal;
	}
	public void setPreAptotal(double preAptotal) {
		PreAptotal = preAptotal;
	}
	public double getPreArtotalIni() {
		return PreArtotalIni;
	}
	public void setPreArtotalIni(double preArtotalIni) {
		PreArtotalIni = preArtotalIni;
	}
	public double getPreAptotalIni() {
		return PreAptotalIni;
	}
	public void setPreAptotalIni(double preAptotalIni) {
		PreAptotalIni = preAptotalIni;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getIndexNo() {
		return IndexNo;
	}
	public void setIndexNo(String indexNo) {
		IndexNo = indexNo;
	}
	
	

	/**
	 * Copies the cursor's current row into the fields, looking up each column by the name written
	 * here. The caller must have positioned the cursor on a row, and the query must return all 44
	 * columns under these names. Any exception stops the copy and yields false, but fields
	 * assigned before the failing column keep their new values; nothing is rolled back. String
	 * columns take whatever getString returns, which for an SQL NULL is null and replaces the
	 * empty-string default.
	 */
	public boolean getInfoFromCursor(Cursor cursor) {
		boolean bResult = false;
		try{
			company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
			class_id = cursor.getString(cursor.getColumnIndex("class_id"));
			parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
			child_number = cursor.getInt(cursor.getColumnIndex("child_number"));
			child_count = cursor.getInt(cursor.getColumnIndex("child_count"));
			Isdir = cursor.getInt(cursor.getColumnIndex("Isdir"));
			code = cursor.getString(cursor.getColumnIndex("code"));
			name = cursor.getString(cursor.getColumnIndex("name"));
			PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
			alias = cursor.getString(cursor.getColumnIndex("alias"));
			CompanyType = cursor.getInt(cursor.getColumnIndex("CompanyType"));
			Cid = cursor.getInt(cursor.getColumnIndex("Cid"));
			deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
			opaddress = cursor.getString(cursor.getColumnIndex("opaddress"));
			postcode = cursor.getString(cursor.getColumnIndex("postcode"));
			tel = cursor.getString(cursor.getColumnIndex("tel"));
			manager = cursor.getString(cursor.getColumnIndex("manager"));
			email = cursor.getString(cursor.getColumnIndex("email"));
			prefix = cursor.getString(cursor.getColumnIndex("prefix"));
			sklimit = cursor.getInt(cursor.getColumnIndex("sklimit"));
			CreditTotal = cursor.getDouble(cursor.getColumnIndex("CreditTotal"));
			IncRate =  cursor.getDouble(cursor.getColumnIndex("IncRate"));
			comment = cursor.getString(cursor.getColumnIndex("comment"));
			IsZBCompany = cursor.getInt(cursor.getColumnIndex("IsZBCompany"));
			IsStartUse = cursor.getInt(cursor.getColumnIndex("IsStartUse"));
			IsSelfDB = cursor.getInt(cursor.getColumnIndex("IsSelfDB"));
			IsSelfFinance = cursor.getInt(cursor.getColumnIndex("IsSelfFinance"));
			DefSid = cursor.getInt(cursor.getColumnIndex("DefSid"));
			DefEid = cursor.getInt(cursor.getColumnIndex("DefEid"));
			DefMakeEid = cursor.getInt(cursor.getColumnIndex("DefMakeEid"));
			InputMan = cursor.getInt(cursor.getColumnIndex("InputMan"));
			InputDate = cursor.getString(cursor.getColumnIndex("InputDate"));
			ModifyMan = cursor.getInt(cursor.getColumnIndex("ModifyMan"));
			ModifyDate =  cursor.getString(cursor.getColumnIndex("ModifyDate"));
			ArTotalIni = cursor.getDouble(cursor.getColumnIndex("ArTotalIni"));
			ApTotalIni =  cursor.getDouble(cursor.getColumnIndex("ApTotalIni"));
			ArTotal = cursor.getDouble(cursor.getColumnIndex("ArTotal"));
			ApTotal =  cursor.getDouble(cursor.getColumnIndex("ApTotal"));
			PreArtotal = cursor.getDouble(cursor.getColumnIndex("PreArtotal"));
			PreAptotal =  cursor.getDouble(cursor.getColumnIndex("PreAptotal"));
			PreArtotalIni = cursor.getDouble(cursor.getColumnIndex("PreArtotalIni"));
			PreAptotalIni = cursor.getDouble(cursor.getColumnIndex("PreAptotalIni"));
			Guid = cursor.getString(cursor.getColumnIndex("Guid"));
			IndexNo = cursor.getString(cursor.getColumnIndex("IndexNo"));
			// Set only after the last column is read, so true means every field was overwritten
			// from this row.
			bResult = true;
		} catch(Exception ex) {
			// The error is only printed; the caller learns of it solely through the false result.
			ex.printStackTrace();
		} 
		return bResult;
	}

	//根据company_id读取往来单位信息
	public Boolean iniWithID(final int yid) {
		
		// A one-element array serves as a mutable holder because the anonymous callback can
		// capture only effectively final locals; the callback writes slot 0 and the method returns
		// it.
		final Boolean[] bResult = {false};
		// The id is inserted with %d, so only its decimal digits reach the SQL; for yid 42 the
		// where clause ends in co.company_id=42. Brackets quote the names, and the \r\n and tab
		// pieces only lay out the text. Folders (Isdir not 0) and deleted rows are excluded, so
		// such an id yields false.
		String sql = String.format("select  [company_id], [class_id], [parent_id], [child_number], [child_count],\r\n" + 
				"\t[Isdir], [code], [name], [PinYin], [alias], [CompanyType], [Cid], [deleted], \r\n" + 
				"\t[opaddress], [postcode], [tel], [manager], [email], [prefix], [sklimit],\r\n" + 
				"\t[CreditTotal], [IncRate], [comment], [IsZBCompany], [IsStartUse], [IsSelfDB],\r\n" + 
				"\t[IsSelfFinance], [DefSid], [DefEid], [DefMakeEid], [InputMan], [InputDate], \r\n" + 
				"\t[ModifyMan], [ModifyDate], [ArTotalIni], [ApTotalIni], [ArTotal], [ApTotal],\r\n" + 
				"\t[PreArtotal], [PreAptotal], [PreArtotalIni], [PreAptotalIni], [Guid], [IndexNo]\r\n" + 
				"\tFROM [company] co where co.Isdir=0 and co.deleted=0 and co.company_id=%d", yid);
		
		
		// The return below reads bResult[0] as soon as openSQL returns, so the result is true only
		// if DB.openSQL has already run the callback and the copy succeeded by then.
		DB.openSQL(sql, new DB.OpenSQLCallBack(){
			
			@Override
			public void action(Cursor cursor) {

				// A null or empty cursor leaves the result false and the fields untouched; when
				// several rows match, only the first is read.
				if(cursor != null && cursor.getCount() >= 1) {
					if(cursor.moveToFirst()) {
						// Fails if any column is missing or unreadable; the fields may then
						// already be partly overwritten while the result stays false.
						if(getInfoFromCursor(cursor)) {
							bResult[0] = true;
						}
					}
				}
			}
		});
		return bResult[0];
	}
}
