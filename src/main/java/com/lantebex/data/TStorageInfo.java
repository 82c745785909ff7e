/*
 * Holds one row of the storages table. iniWithID runs a query for a single storage_id, limited to
 * rows with IsDir 0 and deleted 0, and hands the first row to getInfoFromCursor, which copies
 * every selected column into the fields. The same getInfoFromCursor can also fill an instance from
 * any cursor that returns these column names.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;

import java.io.Serializable;

public class TStorageInfo implements Serializable{
	
	private static final long serialVersionUID = -5149245831444830274L;
	private int storage_id=0;
	private String class_id="";
	private String parent_id="";
	private int child_number=0;
	private int child_count=0;
	private int IsDir=0;
	private String name="";
	private String alias="";
	private String code="";
	private String Comment="";
	private String address="";
	private String PinYin="";
	private String BillFix="";
	private int deleted=0;
	private int Y_id=0;
	private String IndexNo="";
	/**
	 * Default kept until getInfoFromCursor or setModifyDate replaces it.
	 */
	private String ModifyDate="1900-01-01";
	public int getStorage_id() {
		return storage_id;
	}
	public void setStorage_id(int storage_id) {
		this.storage_id = storage_id;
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
	public int getIsDir() {
		return IsDir;
	}
	public void setIsDir(int isDir) {
		IsDir = isDir;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPinYin() {
		return PinYin;
	}
	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}
	public String getBillFix() {
		return BillFix;
	}
	public void setBillFix(String billFix) {
		BillFix = billFix;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public int getY_id() {
		return Y_id;
	}
	public void setY_id(int y_id) {
		Y_id = y_id;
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
	
	public TStorageInfo() {
	}	
	
	/**
	 * Reads the current row by column name, so the cursor must already sit on a row that has all
	 * these columns. Any exception is printed and yields false, and fields assigned before the
	 * failing column keep their new values.
	 */
	public boolean getInfoFromCursor(Cursor cursor)
	{
		boolean bResult=false;
		try {			
			storage_id=(cursor.getInt(cursor.getColumnIndex("storage_id")));
			class_id=(cursor.getString(cursor.getColumnIndex("class_id")));
			parent_id=(cursor.getString(cursor.getColumnIndex("parent_id")));
			child_number=(cursor.getInt(cursor.getColumnIndex("child_number")));
			child_count=(cursor.getInt(cursor.getColumnIndex("child_count")));
			IsDir=(cursor.getInt(cursor.getColumnIndex("IsDir")));
			name=(cursor.getString(cursor.getColumnIndex("name")));
			alias=(cursor.getString(cursor.getColumnIndex("alias")));
			code=(cursor.getString(cursor.getColumnIndex("code")));
			Comment=(cursor.getString(cursor.getColumnIndex("Comment")));
			address=(cursor.getString(cursor.getColumnIndex("address")));
			PinYin=(cursor.getString(cursor.getColumnIndex("PinYin")));
			BillFix=(cursor.getString(cursor.getColumnIndex("BillFix")));
			deleted=(cursor.getInt(cursor.getColumnIndex("deleted")));
			Y_id=(cursor.getInt(cursor.getColumnIndex("Y_id")));
			IndexNo=(cursor.getString(cursor.getColumnIndex("IndexNo")));
			ModifyDate=(cursor.getString(cursor.getColumnIndex("ModifyDate")));

			bResult=true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}
	
	
	/**
	 * Returns false when the ID is a directory, is marked deleted or does not exist, and in that
	 * case leaves the fields unchanged.
	 */
	public Boolean iniWithID(int sid) {
		final Boolean[] bResult={false};
		// The %d placeholder takes the int sid, so only a number can be placed in the WHERE
		// clause.
		String sql = String.format("SELECT [storage_id], [class_id], [parent_id], [child_number], [child_count],\r\n" +
				"\t[IsDir], [name], [alias], [code], [Comment], [address], [PinYin], [BillFix],\r\n" +
				"\t[deleted], [Y_id], [IndexNo], [ModifyDate]\r\n" +
				"\tFROM [storages] s where s.Isdir=0 and s.deleted=0 and s.storage_id=%d",sid);
		DB.openSQL(sql, new DB.OpenSQLCallBack() {			
			public void action(Cursor cursor) {
				// The null check and the count test keep moveToFirst and the column reads off an
				// empty or missing result.
				if(null!=cursor)
				{
					if((cursor.getCount()>=1)&&(cursor.moveToFirst()))
					{
						if(getInfoFromCursor(cursor))
							bResult[0]=true;
					}
				}
			}
		});
		
		// Holds true only when a row was found and every column read succeeded.
		return bResult[0];
	}
}
