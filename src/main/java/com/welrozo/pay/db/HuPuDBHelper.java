/*
 * Opens hupupay.db and creates the userinfo table that HuPuDBAdapter reads and writes. onCreate
 * runs createTable, which checks sqlite_master first and only logs a failed CREATE. onUpgrade does
 * nothing, so a version change leaves the schema as it is. The column name constants are shared
 * with the adapter's queries.
 */
package com.welrozo.pay.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HuPuDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "hupupay.db";
	public static final String TABLE_USER_INFO = "userinfo";
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_USER_ID = "uId";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_TOKEN = "token";
	// 0: 否  1: 是
	public static final String KEY_IS_SW = "isSw"; 
	
	/**
	 * IF NOT EXISTS makes the statement harmless when the table is already present.
	 */
	private static final String CREATE_USER_INFO = "CREATE TABLE IF NOT EXISTS " 
											+ TABLE_USER_INFO
											+ " ("
											+ "rId INTEGER AUTO_INCREMENT, "
											+ KEY_USER_ID + " VARCHAR(100), "
											+ KEY_USER_NAME + "  VARCHAR(100), "
											+ KEY_PASSWORD + "  VARCHAR(100), "
											+ KEY_TOKEN + "  VARCHAR(100), "
											+ KEY_IS_SW + "  INTEGER, "
											+ "PRIMARY KEY(rId));";

	HuPuDBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, CREATE_USER_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void createTable(SQLiteDatabase database, String sql){
		if(!tabIsExist(database, sql)) {
			try {
				database.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	public boolean tabIsExist(SQLiteDatabase database, String tabName){
		boolean result = false;  
	    if(tabName == null){  
	        return false;
	    }  
	    Cursor cursor = null;  
	    try {  
	        // sqlite_master has one row per schema object, so count(*) is 0 when the name is
	        // absent. The name is bound as an argument rather than pasted into the SQL.
	        String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";  
	        cursor = database.rawQuery(sql, new String[] { tabName.trim() });
	        
	        if(cursor.moveToNext()){  
	            int count = cursor.getInt(0);  
	            if(count>0){  
	                result = true;  
	            }  
	        }  
	      
	    } catch (Exception e) {  
	        // Query errors are logged, and the method then returns false.
	        e.printStackTrace();
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
			}
	    }
	      
	    return result;  	
	}  
	 
}
