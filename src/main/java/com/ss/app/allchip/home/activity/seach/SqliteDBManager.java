/*
 * Abstract base for a SQLite store that picks its location once, at construction. When external
 * storage is mounted it uses an SQLiteOpenHelperForSDCard subclass keyed by projectName; otherwise
 * it uses a Context-based SQLiteOpenHelper. Both helpers forward onCreate and onUpgrade to the
 * abstract onCreateDB and onUpgradeDB. A single cached mDatabase handle is shared by the two
 * synchronized getters.
 */
package com.ss.app.allchip.home.activity.seach;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

public abstract class SqliteDBManager{
	private MySqliteOpenHelperForSdCard mySqliteOpenHelperForSdCard=null;
	private MySqliteOpenHelper mySqliteOpenHelper = null;
	/**
	 * Fixed in the constructor. Later changes to the mount state do not switch helpers.
	 */
	private boolean isSDCardExist=false;
	private SQLiteDatabase mDatabase;
	private Boolean checkSDcardExist(){
		// External storage counts as present only in the MEDIA_MOUNTED state.
		boolean isSDCardExist=(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		return isSDCardExist;
	}
	public SqliteDBManager(Context context,String projectName,String DATABASE_NAME,String TABLE_NAME,int SQLiteDatabase_version) {
		isSDCardExist=checkSDcardExist();
		if (isSDCardExist) {
			mySqliteOpenHelperForSdCard = new MySqliteOpenHelperForSdCard(projectName, DATABASE_NAME, null, SQLiteDatabase_version);
		} else {
			mySqliteOpenHelper = new MySqliteOpenHelper(context, DATABASE_NAME, null, SQLiteDatabase_version);
		}
		// This check opens the database through the readable getter first. If TABLE_NAME is still
		// absent in an existing file, where the helper's onCreate does not run again, onCreateDB
		// is called directly on a writable handle.
		if(!tableIsExist(TABLE_NAME)){
			if (isSDCardExist) {
				mDatabase = mySqliteOpenHelperForSdCard.getWritableDatabase();
			} else {
				mDatabase = mySqliteOpenHelper.getWritableDatabase();
			}
			onCreateDB(mDatabase);
		}
		
	}
	/**
	 * getMyWritableSqliteDataBase(获取可写的数据库句柄)
	 * @return 可写的数据库句柄
	 */
	public synchronized SQLiteDatabase getMyWritableSqliteDataBase(){
		// A cached handle that is closed or read-only is replaced by the helper's writable one.
		if(mDatabase!=null&&mDatabase.isOpen()&&!mDatabase.isReadOnly()){
			return mDatabase;
		}else{
			if (isSDCardExist) {
				mDatabase = mySqliteOpenHelperForSdCard.getWritableDatabase();
			} else {
				mDatabase = mySqliteOpenHelper.getWritableDatabase();
			}
			return mDatabase;
		}
	}
	/**
	 * getMyReadableSqliteDataBase(获取只读的数据库句柄)
	 * @return 只读的数据库句柄
	 */
	public synchronized SQLiteDatabase getMyReadableSqliteDataBase(){
		// Any open cached handle is returned, even one opened for writing.
		if(mDatabase!=null&&mDatabase.isOpen()){
			return mDatabase;
		}else{
			if (isSDCardExist) {
				mDatabase = mySqliteOpenHelperForSdCard.getReadableDatabase();
			} else {
				mDatabase = mySqliteOpenHelper.getReadableDatabase();
			}
			return mDatabase;
		}
	}
	private class MySqliteOpenHelperForSdCard extends SQLiteOpenHelperForSDCard {
		public MySqliteOpenHelperForSdCard(String projectName,
				String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(projectName, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			SqliteDBManager.this.onCreateDB(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			SqliteDBManager.this.onUpgradeDB(db, oldVersion, newVersion);
		}
	}
	private class MySqliteOpenHelper extends SQLiteOpenHelper {
		public MySqliteOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			SqliteDBManager.this.onCreateDB(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			SqliteDBManager.this.onUpgradeDB(db, oldVersion, newVersion);
		}
	}
	/**
	 * (tableIsExist判断某个表是否存在)
	 * 
	 * @param TABLE_NAME
	 * @return ture表示存在此表；false表示不存在此表
	 */
	public boolean tableIsExist(String TABLE_NAME) {
		// A null name returns false without touching the database.
		boolean result = false;
		if (TABLE_NAME == null)
			return false;
		SQLiteDatabase db = null;
		String sql="";
		try {
			db = this.getMyReadableSqliteDataBase();
			// The trimmed name is bound as a parameter, and a count above 0 in sqlite_master means
			// the table exists.
			sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { TABLE_NAME.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			// db is the shared mDatabase, so it stays open for the caller. Any error leaves result
			// false.
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * initSqlCreateStatement(初始化创建表的sql语句)
	 * @param TABLE_NAME
	 * @param primaryKey
	 * @param args
	 */
	private String initSqlCreateStatement(String TABLE_NAME,Object primaryKey,String[] args){
		// For example, table t, primaryKey "id" and args {"id","name"} give "create table if not
		// exists t(id interger primary key,name varchar)": the key is skipped in the loop, and ")"
		// is added after the last arg.
		StringBuilder builder=new StringBuilder();
		builder.append("create table if not exists ").append(TABLE_NAME).append("(").append(primaryKey).append(" interger primary key");
		for(int i=0;i<args.length;i++){
			if(!args[i].equals(primaryKey)){
				builder.append(",").append(args[i]).append(" varchar");
				if(i==args.length-1){
					builder.append(")");
				}
			}
		}
		return builder.toString();
	}
	/**
	 * onCreateDB(当创建表时的代码)
	 * @param db数据库句柄
	 */
	public abstract void onCreateDB(SQLiteDatabase db);
	/**
	 * onUpgradeDB(当更新表时的代码)
	 * @param db数据库句柄
	 * @param oldVersion 更新之前的版本号
	 * @param newVersion 更新之后的版本号
	 */
	public abstract void onUpgradeDB(SQLiteDatabase db, int oldVersion,
			int newVersion);
	private void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 3 drop privatemessage before the version-1 step.
		if (oldVersion < 3) {
			updateDatabaseToVersion3(db);
		}
		switch (oldVersion) {
		case 1:
			if (newVersion > 1) {
				// The ALTER runs in a transaction. A failure is logged, and endTransaction without
				// setTransactionSuccessful rolls it back.
				db.beginTransaction();
				try {
					upgradeDatabaseToVersion2(db);
					db.setTransactionSuccessful();
				} catch (Throwable ex) {
					Log.v(getClass().toString(), ex.getMessage(), ex);
				} finally {
					db.endTransaction();
				}
			}
		default:
			break;
		}
	}
	private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
		// add isnew column to privatemessage table
		db.execSQL("ALTER TABLE privatemessage ADD COLUMN isnew varchar");
	}

	private void updateDatabaseToVersion3(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS privatemessage");
	}
}
