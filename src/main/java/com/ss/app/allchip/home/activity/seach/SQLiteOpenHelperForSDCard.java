/*
 * Opens one SQLite file under the external storage directory and caches the handle while it stays
 * open. When the file's stored version is below the requested one, it runs the subclass's onCreate
 * or onUpgrade inside a transaction. Both getters return the same writable handle.
 */
package com.ss.app.allchip.home.activity.seach;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * 与 SQLiteOpenHelper 用法相同，但数据库文件放在SD卡上：
 * <SD卡>/<项目名>/DataBase/<数据库名>
 * 第一次打开时调用 onCreate，版本号变大时调用 onUpgrade。
 */
public abstract class SQLiteOpenHelperForSDCard {
	private static final String DB_DIR = "DataBase";

	private final String mProjectName;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;

	/**
	 * @param projectName 项目名，作为SD卡上的目录名
	 * @param name 数据库文件名
	 * @param factory 游标工厂，可为null
	 * @param version 数据库版本号（从1开始）
	 */
	public SQLiteOpenHelperForSDCard(String projectName, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		mProjectName = projectName;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * 第一次创建数据库时调用（建表）
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * 数据库版本号变大时调用
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * 获取可写的数据库句柄（关闭后再调用会重新打开）
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// An open handle is reused, and a closed one is replaced by reopening the file.
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File dir = new File(new File(Environment.getExternalStorageDirectory(), mProjectName),
				DB_DIR);
		// The result of mkdirs is ignored; it returns false when the directory already exists.
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName), mFactory);
		// A new file reports version 0, which selects onCreate. A stored version of 1 with 3
		// requested gives onUpgrade(db, 1, 3). A stored version at or above the requested one runs
		// neither callback.
		int version = db.getVersion();
		if (version < mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				// The version is written inside the transaction. If onCreate or onUpgrade throws,
				// endTransaction rolls back without committing and mDatabase stays unset, so the
				// next call tries again.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	/**
	 * 获取数据库句柄，就是可写的那个
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}
}
