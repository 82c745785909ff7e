/*
 * Bundles an employee record (TEmpInfo) and a company record (TCompanyInfo) with a tag flag, and
 * fills both from one row of a joined query. getInfoFromCursor reads employee columns whose names
 * carry an e prefix and company columns with a c prefix, builds new objects for both, and installs
 * them only when every column was read. Both references start as fresh empty objects, so getEmp
 * and getCo return null only if a setter was given null.
 */
package com.lantebex.data;

import android.database.Cursor;

import java.io.Serializable;

public class TContact implements Serializable{

	/**
	 * 供应商/客户信息类 
	 */
	private static final long serialVersionUID = 860237064017645171L;
	
	/**
	 * Replaced as a whole by getInfoFromCursor rather than updated field by field, so a reference
	 * obtained earlier through getEmp keeps the old data.
	 */
	private TEmpInfo emp = new TEmpInfo();
	
	private TCompanyInfo co = new TCompanyInfo();
	
	/**
	 * Boxed Boolean defaulting to false; setIsTag accepts null, which getIsTag then returns, so
	 * callers that unbox it must check for null.
	 */
	private Boolean isTag = false;
	
	
	
	
	public TEmpInfo getEmp() {
		return emp;
	}
	public void setEmp(TEmpInfo emp) {
		this.emp = emp;
	}
	public TCompanyInfo getCo() {
		return co;
	}
	public void setCo(TCompanyInfo co) {
		this.co = co;
	}
	
	public Boolean getIsTag() {
		return isTag;
	}
	public void setIsTag(Boolean isTag) {
		this.isTag = isTag;
	}
		
	/**
	 * Expects the cursor on a row whose columns carry the source names with a prefix: e for the
	 * employee, c for the company. For example, eemp_id fills the employee id and ccompany_id the
	 * company id. The names passed must match the query's aliases as written here, including
	 * mixed-case ones such as eCode, eszWork and eloginpass.
	 */
	public boolean getInfoFromCursor(Cursor cursor) {
		boolean bResult = false;
		try{
			// Locals shadow the fields so that a failed read leaves this.emp and this.co as they
			// were; unlike TCompanyInfo.getInfoFromCursor, nothing is partly overwritten.
			TEmpInfo emp = new TEmpInfo();
			TCompanyInfo co = new TCompanyInfo();
			
			emp.setEmp_id(cursor.getInt(cursor.getColumnIndex("eemp_id")));
			emp.setClass_id(cursor.getString(cursor.getColumnIndex("eclass_id")));
			emp.setParent_id(cursor.getString(cursor.getColumnIndex("eparent_id")));
			emp.setIsdir(cursor.getInt(cursor.getColumnIndex("eIsdir")));
			emp.setChild_number(cursor.getInt(cursor.getColumnIndex("echild_number")));
			emp.setChild_count(cursor.getInt(cursor.getColumnIndex("echild_count")));
			emp.setName(cursor.getString(cursor.getColumnIndex("ename")));	
			emp.setAlias(cursor.getString(cursor.getColumnIndex("ealias")));	
			emp.setCode(cursor.getString(cursor.getColumnIndex("eCode")));	
			emp.setDep_id(cursor.getInt(cursor.getColumnIndex("edep_id")));			
			emp.setPhone(cursor.getString(cursor.getColumnIndex("ephone")));			
			emp.setAddress(cursor.getString(cursor.getColumnIndex("eaddress")));
			emp.setPreFix(cursor.getString(cursor.getColumnIndex("epreFix")));
			emp.setComment(cursor.getString(cursor.getColumnIndex("ecomment")));
			emp.setAplimit(cursor.getDouble(cursor.getColumnIndex("eaplimit")));
			emp.setArlimit(cursor.getDouble(cursor.getColumnIndex("earlimit")));
			emp.setAptotal(cursor.getDouble(cursor.getColumnIndex("eaptotal")));
			emp.setArtotal(cursor.getDouble(cursor.getColumnIndex("eartotal")));
			emp.setDiscountlimit(cursor.getDouble(cursor.getColumnIndex("ediscountlimit")));
			emp.setLs(cursor.getDouble(cursor.getColumnIndex("els")));
			emp.setTh(cursor.getDouble(cursor.getColumnIndex("eth")));
			emp.setPinyin(cursor.getString(cursor.getColumnIndex("epinyin")));
			emp.setDeleted(cursor.getInt(cursor.getColumnIndex("edeleted")));
			emp.setLowPrice(cursor.getDouble(cursor.getColumnIndex("eLowPrice")));
			emp.setHighPrice(cursor.getDouble(cursor.getColumnIndex("eHighPrice")));
			emp.setStudy(cursor.getString(cursor.getColumnIndex("eStudy")));
			emp.setDuty(cursor.getString(cursor.getColumnIndex("eDuty")));
			emp.setGraduateDate(cursor.getString(cursor.getColumnIndex("eGraduateDate")));
			emp.setTeach(cursor.getString(cursor.getColumnIndex("eTeach")));
			emp.setSzWork(cursor.getString(cursor.getColumnIndex("eszWork")));
			emp.setInDate(cursor.getString(cursor.getColumnIndex("eInDate")));
			emp.setRowIndex(cursor.getInt(cursor.getColumnIndex("eRowIndex")));
			emp.setIdCard(cursor.getString(cursor.getColumnIndex("eIdCard")));
			emp.setY_id(cursor.getInt(cursor.getColumnIndex("eY_id")));
			emp.setIndexNo(cursor.getString(cursor.getColumnIndex("eIndexNo")));
			emp.setBirthday(cursor.getString(cursor.getColumnIndex("ebirthday")));
			emp.setModifyDate(cursor.getString(cursor.getColumnIndex("eModifyDate")));
			emp.setLoginPass(cursor.getString(cursor.getColumnIndex("eloginpass")));
			
			// Company columns are read in the same order and with the same types as
			// TCompanyInfo.getInfoFromCursor, with c added in front of each name.
			co.setCompany_id(cursor.getInt(cursor.getColumnIndex("ccompany_id")));
			co.setClass_id(cursor.getString(cursor.getColumnIndex("cclass_id")));
			co.setParent_id(cursor.getString(cursor.getColumnIndex("cparent_id")));
			co.setChild_number(cursor.getInt(cursor.getColumnIndex("cchild_number")));
			co.setChild_count(cursor.getInt(cursor.getColumnIndex("cchild_count")));
			co.setIsdir(cursor.getInt(cursor.getColumnIndex("cIsdir")));
			co.setCode(cursor.getString(cursor.getColumnIndex("ccode")));
			co.setName(cursor.getString(cursor.getColumnIndex("cname")));
			co.setPinYin(cursor.getString(cursor.getColumnIndex("cPinYin")));
			co.setAlias(cursor.getString(cursor.getColumnIndex("calias")));
			co.setCompanyType(cursor.getInt(cursor.getColumnIndex("cCompanyType")));
			co.setCid(cursor.getInt(cursor.getColumnIndex("cCid")));
			co.setDeleted(cursor.getInt(cursor.getColumnIndex("cdeleted")));
			co.setOpaddress(cursor.getString(cursor.getColumnIndex("copaddress")));
			co.setPostcode(cursor.getString(cursor.getColumnIndex("cpostcode")));
			co.setTel(cursor.getString(cursor.getColumnIndex("ctel")));
			co.setManager(cursor.getString(cursor.getColumnIndex("cmanager")));
			co.setEmail(cursor.getString(cursor.getColumnIndex("cemail")));
			co.setPrefix(cursor.getString(cursor.getColumnIndex("cprefix")));
			co.setSklimit(cursor.getInt(cursor.getColumnIndex("csklimit")));
			co.setCreditTotal(cursor.getDouble(cursor.getColumnIndex("cCreditTotal")));
			co.setIncRate(cursor.getDouble(cursor.getColumnIndex("cIncRate")));
			co.setComment(cursor.getString(cursor.getColumnIndex("ccomment")));
			co.setIsZBCompany(cursor.getInt(cursor.getColumnIndex("cIsZBCompany")));
			co.setIsStartUse(cursor.getInt(cursor.getColumnIndex("cIsStartUse")));
			co.setIsSelfDB(cursor.getInt(cursor.getColumnIndex("cIsSelfDB")));
			co.setIsSelfFinance(cursor.getInt(cursor.getColumnIndex("cIsSelfFinance")));
			co.setDefSid(cursor.getInt(cursor.getColumnIndex("cDefSid")));
			co.setDefEid(cursor.getInt(cursor.getColumnIndex("cDefEid")));
			co.setDefMakeEid(cursor.getInt(cursor.getColumnIndex("cDefMakeEid")));
			co.setInputMan(cursor.getInt(cursor.getColumnIndex("cInputMan")));
			co.setInputDate(cursor.getString(cursor.getColumnIndex("cInputDate")));
			co.setModifyMan(cursor.getInt(cursor.getColumnIndex("cModifyMan")));
			co.setModifyDate(cursor.getString(cursor.getColumnIndex("cModifyDate")));
			co.setArTotalIni(cursor.getDouble(cursor.getColumnIndex("cArTotalIni")));
			co.setApTotalIni(cursor.getDouble(cursor.getColumnIndex("cApTotalIni")));
			co.setArTotal(cursor.getDouble(cursor.getColumnIndex("cArTotal")));
			co.setApTotal(cursor.getDouble(cursor.getColumnIndex("cApTotal")));
			co.setPreArtotal(cursor.getDouble(cursor.getColumnIndex("cPreArtotal")));
			co.setPreAptotal(cursor.getDouble(cursor.getColumnIndex("cPreAptotal")));
			co.setPreArtotalIni(cursor.getDouble(cursor.getColumnIndex("cPreArtotalIni")));
			co.setPreAptotalIni(cursor.getDouble(cursor.getColumnIndex("cPreAptotalIni")));
			co.setGuid(cursor.getString(cursor.getColumnIndex("cGuid")));
			co.setIndexNo(cursor.getString(cursor.getColumnIndex("cIndexNo")));
			
			// Both are assigned only after every read succeeded, so after a true result emp and co
			// come from the same row.
			this.emp = emp;
			this.co = co;
			bResult = true;
		} catch(Exception ex) {
			// The exception is printed and swallowed; false tells the caller that neither emp nor
			// co was replaced.
			ex.printStackTrace();
		} 
		return bResult;
	}
}
