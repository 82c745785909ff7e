/*
 * Holds one row of the clients table as a serializable object with a field for each column. The
 * constructor fills every field with a default: zero for numbers, an empty string for text and
 * "1900-01-01" for the date-like strings. getInfoFromCursor overwrites all fields from the current
 * row of an Android Cursor, looking each column up by name. iniWithID builds a SELECT for one
 * client id and hands it to DB.openSQL with a callback. The callback moves to the first row and
 * calls getInfoFromCursor, then records success in a one-element array that iniWithID returns
 * after openSQL comes back.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;

import java.io.Serializable;

public class TClientInfo implements Serializable {
	/**
	 * Serialized instances carry this fixed id, and deserializing them fails with
	 * InvalidClassException if the id is changed, so it must stay the same while saved or
	 * transmitted forms are still in use.
	 */
	private static final long serialVersionUID = -8862649688598602885L;
	/**
	 * Each field matches, letter for letter, a column that getInfoFromCursor looks up by name and
	 * that iniWithID selects, so renaming a field's column string in either place breaks loading.
	 */
	private int client_id;
	private String class_id;
	private String parent_id;
	private int Isdir;
	private int child_number;
	private int child_count;
	private String code;
	private String name;
	private String alias;
	private int region_id;
	private String phone_number;
	private String address;
	private String zipcode;
	private String contact_personal;
	private String tax_number;
	private String acount_number;
	/**
	 * The money-like amounts from credit_total down to pre_aptotal_ini, and IncRate, are doubles
	 * read with Cursor.getDouble, so they carry binary floating-point rounding.
	 */
	private double credit_total;
	private String pinyin;
	private int sklimit;
	private double artotal;
	private double artotal_ini;
	private double aptotal ;
	private double aptotal_ini ;
	private double pre_artotal ;
	private double pre_artotal_ini ;
	private double pre_aptotal;
	private double pre_aptotal_ini ;
	private String comment;
	private int csflag ;
	private int deleted ;
	private double IncRate ;
	private String licence_no ;
	private int e_id ;
	private int InputmanID ;
	/**
	 * Dates and date-times are kept as plain strings copied from the cursor; nothing here parses,
	 * formats or checks them.
	 */
	private String InputDate ;
	private int ModifymanID ;
	private String ModifyDatetime ;
	private String TaxRegistration ;
	private String OrganizationCode ;
	private String FaxNo ;
	private int CType_ID ;
	private String billfix;
	private String IndexNo ;
	private String ModifyDate ;
	private String YYZZDate ;
	private String ZZJGDMZDate;
	private String XKZDate ;
	private String GSPZZDate ;
	private String GMPZZDate ;
	private String WTSDate;
	private String ZBXYDate ;
	private String GXHTDate ;
	private int pricetype ;
	private int FirstCheck ;
	private String SendAddress ;
	private String ConIDCard ; 
	/**
	 * The accessors below only read or assign; no setter checks its argument, so passing null
	 * replaces the non-null defaults the constructor sets.
	 */
	public int getClient_id() {
		return client_id;
	}
	public void setClient_id(int client_id) {
		this.client_id = client_id;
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
	public int getIsdir() {
		return Isdir;
	}
	public void setIsdir(int isdir) {
		Isdir = isdir;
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
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getRegion_id() {
		return region_id;
	}
	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getContact_personal() {
		return contact_personal;
	}
	public void setContact_personal(String contact_personal) {
		this.contact_personal = contact_personal;
	}
	public String getTax_number() {
		return tax_number;
	}
	public void setTax_number(String tax_number) {
		this.tax_number = tax_number;
	}
	public String getAcount_number() {
		return acount_number;
	}
	public void setAcount_number(String acount_number) {
		this.acount_number = acount_number;
	}
	public double getCredit_total() {
		return credit_total;
	}
	public void setCredit_total(double credit_total) {
		this.credit_total = credit_total;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public int getSklimit() {
		return sklimit;
	}
	public void setSklimit(int sklimit) {
		this.sklimit = sklimit;
	}
	public double getArtotal() {
		return artotal;
	}
	public void setArtotal(double artotal) {
		this.artotal = artotal;
	}
	public double getArtotal_ini() {
		return artotal_ini;
	}
	public void setArtotal_ini(double artotal_ini) {
		this.artotal_ini = artotal_ini;
	}
	public double getAptotal() {
		return aptotal;
	}
	public void setAptotal(double aptotal) {
		this.aptotal = aptotal;
	}
	public double getAptotal_ini() {
		return aptotal_ini;
	}
	public void setAptotal_ini(double aptotal_ini) {
		this.aptotal_ini = aptotal_ini;
	}
	public double getPre_artotal() {
		return pre_artotal;
	}
	public void setPre_artotal(double pre_artotal) {
		this.pre_artotal = pre_artotal;
	}
	public double getPre_artotal_ini() {
		return pre_artotal_ini;
	}
	public void setPre_artotal_ini(double pre_artotal_ini) {
		this.pre_artotal_ini = pre_artotal_ini;
	}
	public double getPre_aptotal() {
		return pre_aptotal;
	}
	public void setPre_aptotal(double pre_aptotal) {
		this.pre_aptotal = pre_aptotal;
	}
	public double getPre_aptotal_ini() {
		return pre_aptotal_ini;
	}
	public void setPre_aptotal_ini(double pre_aptotal_ini) {
		this.pre_aptotal_ini = pre_aptotal_ini;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getCsflag() {
		return csflag;
	}
	public void setCsflag(int csflag) {
		this.csflag = csflag;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public double getIncRate() {
		return IncRate;
	}
	public void setIncRate(double incRate) {
		IncRate = incRate;
	}
	public String getLicence_no() {
		return licence_no;
	}
	public void setLicence_no(String licence_no) {
		this.licence_no = licence_no;
	}
	public int getE_id() {
		return e_id;
	}
	public void setE_id(int e_id) {
		this.e_id = e_id;
	}
	public int getInputmanID() {
		return InputmanID;
	}
	public void setInputmanID(int inputmanID) {
		InputmanID = inputmanID;
	}
	public String getInputDate() {
		return InputDate;
	}
	public void setInputDate(String inputDate) {
		InputDate = inputDate;
	}
	public int getModifymanID() {
		return ModifymanID;
	}
	public void setModifymanID(int modifymanID) {
		ModifymanID = modifymanID;
	}
	public String getModifyDatetime() {
		return ModifyDatetime;
	}
	public void setModifyDatetime(String modifyDatetime) {
		ModifyDatetime = modifyDatetime;
	}
	 
	public String getTaxRegistration() {
		return TaxRegistration;
	}
	
	public void setTaxRegistration(String taxRegistration) {
		TaxRegistration = taxRegistration;
	}
	public String getOrganizationCode() {
		return OrganizationCode;
	}
	public void setOrganizationCode(String organizationCode) {
		OrganizationCode = organizationCode;
	}
	public String getFaxNo() {
		return FaxNo;
	}
	public void setFaxNo(String faxNo) {
		FaxNo = faxNo;
	}
	public int getCType_ID() {
		return CType_ID;
	}
	public void setCType_ID(int cType_ID) {
		CType_ID = cType_ID;
	}
	public String getBillfix() {
		return billfix;
	}

	public void setBillfix(String billfix) {
		this.billfix = billfix;
	}
	public String getIndexNo() {
		return IndexNo;
	}
	public void setIndexNo(String indexNo) {
		IndexNo = indexNo;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public String getYYZZDate() {
		return YYZZDate;
	}
	public void setYYZZDate(String yYZZDate) {
		YYZZDate = yYZZDate;
	}
	public String getZZJGDMZDate() {
		return ZZJGDMZDate;
	}
	public void setZZJGDMZDate(String zZJGDMZDate) {
		ZZJGDMZDate = zZJGDMZDate;
	}
	public String getXKZDate() {
		return XKZDate;
	}
	public void setXKZDate(String xKZDate) {
		XKZDate = xKZDate;
	}
	public String getGSPZZDate() {
		return GSPZZDate;
	}
	public void setGSPZZDate(String gSPZZDate) {
		GSPZZDate = gSPZZDate;
	}
	public String getGMPZZDate() {
		return GMPZZDate;
	}
	public void setGMPZZDate(String gMPZZDate) {
		GMPZZDate = gMPZZDate;
	}
	public String getWTSDate() {
		return WTSDate;
	}
	public void setWTSDate(String wTSDate) {
		WTSDate = wTSDate;
	}
	public String getZBXYDate() {
		return ZBXYDate;
	}
	public void setZBXYDate(String zBXYDate) {
		ZBXYDate = zBXYDate;
	}
	public String getGXHTDate() {
		return GXHTDate;
	}
	public void setGXHTDate(String gXHTDate) {
		GXHTDate = gXHTDate;
	}
	public int getPricetype() {
		return pricetype;
	}
	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}
	public int getFirstCheck() {
		return FirstCheck;
	}
	public void setFirstCheck(int firstCheck) {
		FirstCheck = firstCheck;
	}
	public String getSendAddress() {
		return SendAddress;
	}
	public void setSendAddress(String sendAddress) {
		SendAddress = sendAddress;
	}
	public String getConIDCard() {
		return ConIDCard;
	}
	public void setConIDCard(String conIDCard) {
		ConIDCard = conIDCard;
	}
	
	/**
	 * Starting every String at a non-null value means a freshly built object can be read without
	 * null checks. That holds only until getInfoFromCursor or a setter stores a null.
	 */
	public TClientInfo(){
		client_id = 0;
		class_id = "";
		parent_id = "";
		Isdir = 0;
		child_number = 0;
		child_count = 0;
		code = "";
		name = "";
		alias = "";
		region_id = 0;
		phone_number = "";
		address = "";
		zipcode = "";
		contact_personal = "";
		tax_number = "";
		acount_number = "";
		// The float literal 0f widens to the double 0.0 on assignment, so the doubles start at
		// exactly zero.
		credit_total = 0f;
		pinyin = "";
		sklimit = 0;
		artotal = 0f;
		artotal_ini = 0f;
		aptotal = 0f;
		aptotal_ini = 0f;
		pre_artotal = 0f;
		pre_artotal_ini = 0f;
		pre_aptotal = 0f;
		pre_aptotal_ini = 0f;
		comment = "";
		csflag = 0;
		deleted = 0;
		IncRate = 0.0f;
		licence_no = "";
		e_id = 0;
		InputmanID = 0;
		// Every date-like string starts at "1900-01-01" rather than "", so code reading an
		// unloaded object still sees a date-shaped value.
		InputDate = "1900-01-01";
		ModifymanID = 0;
		ModifyDatetime="1900-01-01";
		TaxRegistration = "";
		OrganizationCode = "";
		FaxNo = "";
		CType_ID = 0;
		billfix = "";
		IndexNo = "";
		ModifyDate = "1900-01-01";
		YYZZDate = "1900-01-01";
		ZZJGDMZDate = "1900-01-01";
		XKZDate = "1900-01-01";
		GSPZZDate = "1900-01-01";
		GMPZZDate = "1900-01-01";
		WTSDate = "1900-01-01";
		ZBXYDate = "1900-01-01";
		GXHTDate = "1900-01-01";
		pricetype = 0;
		FirstCheck = 0;
		SendAddress = "";
		ConIDCard = "";
	}
	/**
	 * Copies the row the cursor currently points at and never moves the cursor, so the caller must
	 * position it first (iniWithID calls moveToFirst). getColumnIndex returns -1 for a column the
	 * result set lacks. The field assignments run in order and do not roll back, so a failure part
	 * way through leaves earlier fields holding the new row while later fields keep their old
	 * values, and the method returns false.
	 */
	public boolean getInfoFromCursor( android.database.Cursor cursor){
		boolean bResult = false;
		try {
			// Columns are found by name on every call, so the order of columns in the SELECT does
			// not matter, only that each name is present.
			client_id = cursor.getInt(cursor.getColumnIndex("client_id"));
			class_id =cursor.getString(cursor.getColumnIndex("class_id"));
			parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
			Isdir = cursor.getInt(cursor.getColumnIndex("Isdir"));
			child_number = cursor.getInt(cursor.getColumnIndex("child_number"));
			child_count = cursor.getInt(cursor.getColumnIndex("child_count"));
			code = cursor.getString(cursor.getColumnIndex("code"));
			name = cursor.getString(cursor.getColumnIndex("name"));
			alias = cursor.getString(cursor.getColumnIndex("alias"));
			region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
			phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
			address = cursor.getString(cursor.getColumnIndex("address"));
			zipcode = cursor.getString(cursor.getColumnIndex("zipcode"));
			contact_personal = cursor.getString(cursor.getColumnIndex("contact_personal"));
			tax_number = cursor.getString(cursor.getColumnIndex("tax_number"));
			acount_number = cursor.getString(cursor.getColumnIndex("acount_number"));
			credit_total = cursor.getDouble(cursor.getColumnIndex("credit_total"));
			pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
			sklimit = cursor.getInt(cursor.getColumnIndex("sklimit"));
			artotal = cursor.getDouble(cursor.getColumnIndex("artotal"));
			artotal_ini = cursor.getDouble(cursor.getColumnIndex("artotal_ini"));
			aptotal = cursor.getDouble(cursor.getColumnIndex("aptotal"));
			aptotal_ini = cursor.getDouble(cursor.getColumnIndex("aptotal_ini"));
			pre_artotal = cursor.getDouble(cursor.getColumnIndex("pre_artotal"));
			pre_artotal_ini = cursor.getDouble(cursor.getColumnIndex("pre_artotal_ini"));
			pre_aptotal = cursor.getDouble(cursor.getColumnIndex("pre_aptotal"));
			pre_aptotal_ini = cursor.getDouble(cursor.getColumnIndex("pre_aptotal_ini"));
			comment= cursor.getString(cursor.getColumnIndex("comment"));
			csflag = cursor.getInt(cursor.getColumnIndex("csflag"));
			deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
			IncRate = cursor.getDouble(cursor.getColumnIndex("IncRate"));
			licence_no = cursor.getString(cursor.getColumnIndex("licence_no"));
			e_id = cursor.getInt(cursor.getColumnIndex("e_id"));
			InputmanID = cursor.getInt(cursor.getColumnIndex("InputmanID"));
			// getString hands back whatever the column holds, including null for a NULL value,
			// which replaces the "1900-01-01" default.
			InputDate = cursor.getString(cursor.getColumnIndex("InputDate"));
			ModifymanID = cursor.getInt(cursor.getColumnIndex("ModifymanID"));
			ModifyDatetime = cursor.getString(cursor.getColumnIndex("ModifyDatetime"));
			TaxRegistration = cursor.getString(cursor.getColumnIndex("TaxRegistration"));
			OrganizationCode = cursor.getString(cursor.getColumnIndex("OrganizationCode"));
			FaxNo = cursor.getString(cursor.getColumnIndex("FaxNo"));
			CType_ID = cursor.getInt(cursor.getColumnIndex("CType_ID"));
			billfix = cursor.getString(cursor.getColumnIndex("billfix"));
			IndexNo = cursor.getString(cursor.getColumnIndex("IndexNo"));
			ModifyDate = cursor.getString(cursor.getColumnIndex("ModifyDate"));
			YYZZDate = cursor.getString(cursor.getColumnIndex("YYZZDate"));
			ZZJGDMZDate = cursor.getString(cursor.getColumnIndex("ZZJGDMZDate"));
			XKZDate = cursor.getString(cursor.getColumnIndex("XKZDate"));
			GSPZZDate = cursor.getString(cursor.getColumnIndex("GSPZZDate"));
			GMPZZDate = cursor.getString(cursor.getColumnIndex("GMPZZDate"));
			WTSDate = cursor.getString(cursor.getColumnIndex("WTSDate"));
			ZBXYDate = cursor.getString(cursor.getColumnIndex("ZBXYDate"));
			GXHTDate = cursor.getString(cursor.getColumnIndex("GXHTDate"));
			pricetype = cursor.getInt(cursor.getColumnIndex("pricetype"));
			FirstCheck = cursor.getInt(cursor.getColumnIndex("FirstCheck"));
			SendAddress = cursor.getString(cursor.getColumnIndex("SendAddress"));
			ConIDCard = cursor.getString(cursor.getColumnIndex("ConIDCard"));
   			// Reached only after every assignment above has finished without throwing, so true
   			// means each field was loaded from this row.
   			bResult = true;
		} catch (Exception e) {
			// The exception is printed and swallowed; callers learn of the failure only through
			// the false return.
			e.printStackTrace();
		}		
		return bResult;
	}
	/**
	 * Loads the client with the given id into this object and reports success as a boxed Boolean.
	 * The WHERE clause also demands Isdir=0 and deleted=0, so an id that exists but names a
	 * directory row or a deleted row gives false and leaves the fields untouched.
	 */
	public Boolean iniWithID(int cid)
	{
		// The anonymous callback can only capture effectively final locals, so a one-element array
		// is used as a box whose element the callback can still set.
		final Boolean bResult[] = {false};
		
		// Worked example: cid=42 ends the query with "c.client_id=42". Because %d formats an int,
		// only digits and an optional minus sign can enter the SQL text. The bracketed column list
		// must keep every name that getInfoFromCursor asks for, or that lookup fails and the
		// result is false.
		String sql = String.format("SELECT [client_id], [class_id], [parent_id], [Isdir], [child_number], [child_count], [code],\r\n" + 
				"	[name], [alias], [region_id], [phone_number], [address], [zipcode],\r\n" + 
				"	[contact_personal], [tax_number], [acount_number], [credit_total], [pinyin],\r\n" + 
				"	[sklimit], [artotal], [artotal_ini], [aptotal], [aptotal_ini], [pre_artotal],\r\n" + 
				"	[pre_artotal_ini], [pre_aptotal], [pre_aptotal_ini], [comment], [csflag],\r\n" + 
				"	[deleted], [IncRate], [licence_no], [e_id], [InputmanID], [InputDate],\r\n" + 
				"	[ModifymanID], [ModifyDatetime], [TaxRegistration], [OrganizationCode],\r\n" + 
				"	[FaxNo], [CType_ID], [billfix], [IndexNo], [ModifyDate], [YYZZDate],\r\n" + 
				"	[ZZJGDMZDate], [XKZDate], [GSPZZDate], [GMPZZDate], [WTSDate],\r\n" + 
				"	[ZBXYDate], [GXHTDate], [pricetype], [FirstCheck], [SendAddress], [ConIDCard]\r\n" + 
				"	FROM [clients] c  where c.Isdir=0 and c.deleted=0 and c.client_id=%d",cid);
		// Success depends on the callback having run and set the flag by the time openSQL returns,
		// since bResult[0] is read immediately afterwards.
		DB.openSQL(sql, new DB.OpenSQLCallBack(){
			public void action(android.database.Cursor cursor) {
				// A null cursor or one with no rows skips loading, so the flag stays false. If
				// several rows match, only the first is used.
				if(cursor!=null && cursor.getCount()>=1)
				{
					// moveToFirst positions the cursor on the first row before getInfoFromCursor
					// runs, since that method reads whatever row the cursor is on.
					if(cursor.moveToFirst() )
					{
						// The flag is set only when every field was copied; a partial copy still
						// changes the fields but returns false.
						if(getInfoFromCursor(cursor)){
							bResult[0] = true;
						}
					}
				} 
			}
		});
		// Returns false whenever the callback did not run, saw no row, or failed to copy all
		// fields; the object may still have been partly overwritten in that last case.
		return bResult[0];
	} 
}
