/*
 * Opens hdnewboss.db in the cache path anew for every call and closes it afterwards. openSQL hands
 * a query's cursor to a callback while the database is open; execSQL runs a statement and reports
 * whether it succeeded.
 */
package com.lantebex.sys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DB {
	public interface OpenSQLCallBack
	{		
		public void action(Cursor cursor) ;
	}
	
	public static SQLiteDatabase openDatabase()
	{
	    SQLiteDatabase database = null;
	    try {
	    	
	    	// On failure the exception is printed and null is returned.
	    	database = SQLiteDatabase.openDatabase(DimConst.PUB_CACHEPATH+"/hdnewboss.db", null, SQLiteDatabase.OPEN_READWRITE);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return database;
		
	}
	
	public static void openSQL(String sSQL, OpenSQLCallBack callBack)
	{	

		SQLiteDatabase db = DB.openDatabase();
		Cursor cursor = null;
		
		try
		{
			cursor = db.rawQuery(sSQL,null);
			// The cursor is valid only inside action; the finally block closes it as soon as the
			// callback returns.
			callBack.action(cursor);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
			
			if (db != null)
    		{
    			db.close();
    		}
		}
	}
		
	public static boolean execSQL(String sSQL)
	{
		boolean bResult = false;
		
		SQLiteDatabase db = DB.openDatabase();
		try
		{
			db.execSQL(sSQL);
			// Reached only when execSQL did not throw, so true means the statement ran.
			bResult = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
    		{
    			db.close();
    		}
		}
		
		return bResult;
	}
	
	
	
}
