/*
 * Stores per-user search keywords and browsing history in a local SQLite database opened through
 * the nested DBHelper. searchinfo holds keyId, searchkey and user_id; historyinfo holds id,
 * img_url, name, content, add_time and user_id, keyed by id plus user_id. Each method opens its
 * own database handle, runs one query or change, and closes it before returning. Both add methods
 * first count matching rows and insert only when there are none, returning 0 when they skip.
 * getInstance keeps one shared instance built from the first context it receives.
 */
package com.ss.app.allchip.home.activity.seach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SSDBManager {
	
	/**
	 * Name of the history table, also used by DBHelper's create and drop statements.
	 */
	public final static String TABLE_NAME = "historyinfo";
	
	private final static String ID = "id";
	
	private DBHelper mHelper;
	
    private static SSDBManager instance = null;
    
    public SSDBManager(Context context) {
        init(context);
    }

    /**
     * Created lazily on the first call; later calls ignore their context argument.
     */
    public static SSDBManager getInstance(Context context) {
        if (instance == null)
            instance = new SSDBManager(context);

        return instance;
    }
    
    private void init(Context context) {
        // Project name, database name and version all come from SSContant; the version string goes
        // through Integer.valueOf, so a non-numeric value throws NumberFormatException.
        mHelper = new DBHelper(context, SSContant.getInstance().getProjectName(context), SSContant.getInstance().getDatabaseName(context), TABLE_NAME,
        		Integer.valueOf(SSContant.getInstance().getDatabaseVersion(context)));
    }

    public long deleteRecordById(int id) {
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        // SQLiteDatabase.delete returns the number of rows removed, so 0 means no row had that
        // keyId.
        long isSuccess = db.delete(DBHelper.TABLE_NAME1, "keyId=?", new String[]{String.valueOf(id)});
        db.close();
        return isSuccess;
    }
    
    public long deleteRecordByInfo(String searchkey) {
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        // Matches on searchkey alone, so the keyword is removed for every user who saved it.
        long isSuccess = db.delete(DBHelper.TABLE_NAME1, "searchkey=?", new String[]{searchkey});
        db.close();
        return isSuccess;
    }
    
    /**
     * Returns the new row id, -1 if SQLite rejects the insert, or 0 when this user already saved
     * the same key.
     */
    public long AddSearchInfo(String user_id,String  key) {
    	 long isSuccess=0;
    	 int num=IsHadCode(user_id,key);
    	 if (num<=0) {
    		    SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
    	 		ContentValues values = new ContentValues();
    	 		values.put("searchkey", key);
    	 		values.put("user_id", user_id);
    	 		isSuccess = db.insert(DBHelper.TABLE_NAME1, null, values);
    	        db.close();
		}
        return isSuccess;
    }
    
    public long ClearSerch(String user_id) {
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        long isSuccess = db.delete(DBHelper.TABLE_NAME1, " user_id=?", new String[]{user_id});
        db.close();
        return isSuccess;
    }
    
    // 是否包含搜索内容数目
    public int IsHadCode(String user_id, String key) {

         SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
         // count(*) always yields exactly one row, so the loop reads the count once.
         Cursor cursor = db.rawQuery("select count(*) from " + DBHelper.TABLE_NAME1
                                 + " where user_id=? and searchkey=?",
                         new String[] { user_id,key });
            int result = 0;
            while (cursor.moveToNext()) {
               result = cursor.getInt(0);
             }
             cursor.close();
             db.close();
         return result;
     }
    
    
    // 获取搜索关键字列表
    public ArrayList<String> GetSearchKeyList(String user_id) {

    	SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();

	    Cursor cursor = db.rawQuery("select * from " + DBHelper.TABLE_NAME1
	                    + " where user_id=? order by keyId desc", new String[] { user_id});
	
	        ArrayList<String> list_key = new ArrayList<String>();
	        while (cursor.moveToNext()) {
	        	// Column 1 is searchkey because the table is created as keyId, searchkey, user_id;
	        	// ordering by keyId desc puts the newest search first.
	        	String key =cursor.getString(1);
	        	list_key.add(key);
	        }
	        cursor.close();
	        db.close();
        
        return list_key;
    }
    
    
    // 获取历史记录列表
    public ArrayList<Map> GetHistoryList(String user_id) {

    	SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
    	// Newest first by add_time; columns are looked up by name, so all values come back as
    	// strings and add_time itself is not copied into the map.
    	Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
	                    + " where user_id=? order by add_time desc ", new String[] { user_id});
	
	        ArrayList<Map> list_key = new ArrayList<Map>();
	        while (cursor.moveToNext()) {
	        	Map<String, String> map = new HashMap<String, String>();
				map.put("user_id",cursor.getString(cursor.getColumnIndex("user_id")));
				map.put("id",cursor.getString(cursor.getColumnIndex("id")));
				map.put("img_url",cursor.getString(cursor.getColumnIndex("img_url")));
				map.put("name",cursor.getString(cursor.getColumnIndex("name")));
				map.put("content",cursor.getString(cursor.getColumnIndex("content")));
	        	list_key.add(map);
	        }
	        cursor.close();
	        db.close();
        
        return list_key;
    }
    
    
    // 是否包含历史内容数目
    public int IsHadHis(String user_id, String Id) {

         SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
         Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME
                                 + " where user_id=? and id=?",
                         new String[] { user_id,Id });
            int result = 0;
            while (cursor.moveToNext()) {
               result = cursor.getInt(0);
             }
             cursor.close();
             db.close();
         return result;
     }
    
    public long AddHistoryInfo(String user_id,String Id,String img_url,String name,
    		String content,long add_time) {
    	 long isSuccess=0;
    	 // Deduplicates on id plus user_id, matching the composite primary key; revisiting an item
    	 // does not refresh add_time, so it keeps its first position.
    	 int num=IsHadHis(user_id,Id);
    	 if (num<=0) {
    		    SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
    	 		ContentValues values = new ContentValues();
    	 		values.put("user_id", user_id);
    	 		values.put("id", Id);
    	 		values.put("img_url", img_url);
    	 		values.put("name", name);
    	 		values.put("content", content);
    	 		values.put("add_time", add_time);
    	 		isSuccess = db.insert(TABLE_NAME, null, values);
    	        db.close();
		}
        return isSuccess;
    }

    public long deleteHistoryById(String id,String user_id) {
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        // Both id and user_id are needed, because the same item id may be stored once for each
        // user.
        long isSuccess = db.delete(TABLE_NAME, "id=?"
                + " and user_id=?", new String[]{id, user_id});
        db.close();
        return isSuccess;
    }
    
    
    public long ClearHistory(String user_id) {
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        long isSuccess = db.delete(TABLE_NAME, " user_id=?", new String[]{user_id});
        db.close();
        return isSuccess;
    }
    
	/**
	 * Supplies the table definitions to SqliteDBManager's create and upgrade hooks.
	 */
	public class DBHelper extends SqliteDBManager {

		/**
		 * Private, but still reachable from SSDBManager because DBHelper is nested inside it.
		 */
		private static final String TABLE_NAME1 = "searchinfo";


		public DBHelper(Context context, String projectName, String databaseName,
				String table_name, int sqliteVersion) {
			super(context, projectName, databaseName,table_name, sqliteVersion);
		}

		@Override
		public void onCreateDB(SQLiteDatabase db) {
			
			Log.e("Mengxh", "创建数据库");
			// "if not exists" makes rerunning these statements harmless when the tables already
			// exist.
			String sql_create_searchinfo = "create table if not exists "
					+ TABLE_NAME1
					+ " (keyId  integer primary key,searchkey varchar,user_id varchar)";
			db.execSQL(sql_create_searchinfo);
			
			String sql_create_historyinfo = "create table if not exists " +
					SSDBManager.TABLE_NAME + " (id interger,img_url varchar,name varchar," +
					"content varchar,add_time interger" +
					",user_id varchar,primary key(id,user_id))";
			db.execSQL(sql_create_historyinfo);
			
		}

		@Override
		public void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			Log.e("Mengxh", "删除数据库");
			String sql_del_searchinfo = "drop table if exists " + DBHelper.TABLE_NAME1
					+ " ";
			db.execSQL(sql_del_searchinfo);
			
			
			String sql_del_historyinfo = "drop table if exists " + SSDBManager.TABLE_NAME
					+ " ";
			db.execSQL(sql_del_historyinfo);
			Log.e("Mengxh", "重新建数据库");
			
			String sql_create_searchinfo = "create table if not exists "
					+ TABLE_NAME1
					+ " (keyId  integer primary key,searchkey varchar,user_id varchar)";
			db.execSQL(sql_create_searchinfo);
			
			String sql_create_historyinfo = "create table if not exists " +
					SSDBManager.TABLE_NAME + " (id interger,img_url varchar,name varchar," +
					"content varchar,add_time interger" +
					",user_id varchar,primary key(id,user_id))";
			db.execSQL(sql_create_historyinfo);
		}
	}	

}
