/*
 * Stores and reads saved accounts in the userinfo table through HuPuDBHelper. insertUser updates
 * or inserts by user name. The delete methods remove rows by uId or userName. getUserInfo returns
 * all rows ordered by rId descending, and checkSw reports whether a uid has isSw set to 1. Insert
 * and delete are synchronized on the adapter; the two readers are not.
 */
package com.welrozo.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrozo.pay.data.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class HuPuDBAdapter {

    private HuPuDBHelper dbHelper;
    /**
     * This value is passed to SQLiteOpenHelper. HuPuDBHelper.onUpgrade is empty, so raising it
     * alters no existing table.
     */
    final int DATABASE_VERSION = 23;
    Context context;
    public HuPuDBAdapter(Context context){
        super();
        this.context = context;
        dbHelper = new HuPuDBHelper(context, DATABASE_VERSION);
    }

    public void close(){
        if(dbHelper != null){
            dbHelper.close();
        }
    }

    /**
     * 添加用户
     * @param userinfo
     */
    public synchronized void insertUser(UserInfoEntity userinfo){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //判断记录是否存在
        Cursor cursor = db.rawQuery("select * from userinfo where userName =? ",
                new String[] {userinfo.username});
        // An existing user name only gets its password replaced; that row keeps its uId, token and
        // isSw.
        if(null != cursor && cursor.moveToNext()) {
        	
            //如果已存在就更新
        	db.execSQL("update userinfo set password = ? where userName = ?",
        			new String[] {userinfo.password,userinfo.username});

            cursor.close();
        }else {
            if (cursor != null) {
                cursor.close();
            }
            // A new row takes all five values from the entity, and rId is left to the table
            // definition.
            ContentValues contentValues = new ContentValues();
            contentValues.put("uId", userinfo.uid);
            contentValues.put("userName", userinfo.username);
            contentValues.put("token", userinfo.token);
            contentValues.put("isSw", userinfo.isSw);
            contentValues.put("password", userinfo.password);

            db.insert(HuPuDBHelper.TABLE_USER_INFO, null, contentValues);
        }


    }

    /**
     * 删除uid的用户
     * @param uid
     */
    public synchronized void delUser(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every row with this uId is removed, not only the first.
        db.delete(HuPuDBHelper.TABLE_USER_INFO, HuPuDBHelper.KEY_USER_ID+"=?",
                new String[] { uid });
    }
    /**
     * 删除账号为username用户
     * @param username 
     */
    public synchronized void delUserByName(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(HuPuDBHelper.TABLE_USER_INFO, HuPuDBHelper.KEY_USER_NAME+"=?",
                new String[] { username });
    }


    public List<UserInfoEntity> getUserInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<UserInfoEntity> userInfoList = new ArrayList<UserInfoEntity>();

        // Columns are read by position, which depends on the table order rId, uId, userName,
        // password, token, isSw. Changing CREATE_USER_INFO means changing these indexes too.
        Cursor c = db.rawQuery("select * from " + HuPuDBHelper.TABLE_USER_INFO + " order by rId DESC", null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                UserInfoEntity entity = new UserInfoEntity();
                entity.uid = c.getString(1);
                entity.username = c.getString(2);
                entity.password = c.getString(3);
                entity.token = c.getString(4);
                entity.isSw = c.getInt(5);
                
                userInfoList.add(entity);
            }
        }
        c.close();
        return userInfoList;
    }
    
    
    /**
     * 根据uid来检查该用户是否是试玩账号
     * @param uid
     */
    public boolean checkSw(String uid) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isSw = false;
        // A null uid is answered false without running the query.
        if (uid == null) {
            return isSw;
        }
        
        // When the uid's rows hold both 0 and 1, the loop keeps whichever distinct value is read
        // last. The answer then depends on the order of the result.
        Cursor c = db.rawQuery("select distinct isSw from " + HuPuDBHelper.TABLE_USER_INFO + " where uId = ?", new String[] { uid });
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
            	if (c.getInt(0) == 1) {
					isSw = true;
				}else {
					isSw = false;
				}
            	
            }
        }
        c.close();
    	
		return isSw;
    }
}
