package com.lantebex.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;

import java.io.Serializable;

/**
 * A storage location: one row of the location table, as DimConst.LOCATION_SQL reads it.
 */
public class TLocInfo implements Serializable{

	private static final long serialVersionUID = 4610233784539061528L;
	private int loc_id=0;
	private int s_id=0;
	private String code="";
	private String name="";
	private String PinYin="";
	private String alias="";
	private String comment="";
	private int deleted=0;
	private String ModifyDate="1900-01-01";
	private String IndexNO="";
	private int wa_id=0;
	private int LocType=0;
	private double Voluem=0;
	public int getLoc_id() {
		return loc_id;
	}
	public void setLoc_id(int loc_id) {
		this.loc_id = loc_id;
	}
	public int getS_id() {
		return s_id;
	}
	public void setS_id(int s_id) {
		this.s_id = s_id;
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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public String getIndexNO() {
		return IndexNO;
	}
	public void setIndexNO(String indexNO) {
		IndexNO = indexNO;
	}
	public int getWa_id() {
		return wa_id;
	}
	public void setWa_id(int wa_id) {
		this.wa_id = wa_id;
	}
	public int getLocType() {
		return LocType;
	}
	public void setLocType(int locType) {
		LocType = locType;
	}
	public double getVoluem() {
		return Voluem;
	}
	public void setVoluem(double voluem) {
		Voluem = voluem;
	}

	public TLocInfo() {
	}

	/**
	 * Fills every field from the cursor's current row, whose column names must be those of the
	 * table. An exception midway leaves the earlier fields changed and returns false.
	 */
	public boolean getInfoFromCursor(Cursor cursor)
	{
		boolean bResult=false;
		try {
			loc_id=cursor.getInt(cursor.getColumnIndex("loc_id"));
			s_id=cursor.getInt(cursor.getColumnIndex("s_id"));
			code=cursor.getString(cursor.getColumnIndex("code"));
			name=cursor.getString(cursor.getColumnIndex("name"));
			PinYin=cursor.getString(cursor.getColumnIndex("PinYin"));
			alias=cursor.getString(cursor.getColumnIndex("alias"));
			comment=cursor.getString(cursor.getColumnIndex("comment"));
			deleted=cursor.getInt(cursor.getColumnIndex("deleted"));
			ModifyDate=cursor.getString(cursor.getColumnIndex("ModifyDate"));
			IndexNO=cursor.getString(cursor.getColumnIndex("IndexNO"));
			wa_id=cursor.getInt(cursor.getColumnIndex("wa_id"));
			LocType=cursor.getInt(cursor.getColumnIndex("LocType"));
			Voluem=cursor.getDouble(cursor.getColumnIndex("Voluem"));

			bResult=true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Loads the live location with this id. Returns false, fields unchanged, when there is none.
	 */
	public Boolean iniWithID(int lid) {
		boolean bResult=false;
		SQLiteDatabase db=DB.openDatabase();
		if (db==null)
			return bResult;
		Cursor cursor=null;
		try {
			cursor=db.rawQuery(DimConst.LOCATION_SQL+"where l.deleted=0 and l.loc_id=?", new String[]{String.valueOf(lid)});
			bResult=cursor.moveToFirst() && getInfoFromCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null)
				cursor.close();
			db.close();
		}
		return bResult;
	}

}
