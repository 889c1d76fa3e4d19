package com.ss.app.allchip.home.activity.seach;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.ss.app.SSApplication;

import java.io.File;

/**
 * 与 SQLiteOpenHelper 用法相同，但数据库文件放在SD卡上：
 * <SD卡>/<项目名>/DataBase/<数据库名>
 * SD卡目录不能创建或不能写时，改放到应用自己的外部目录或内部目录下（同样的 <项目名>/DataBase 子目录）。
 * 第一次打开时调用 onCreate，版本号变大时调用 onUpgrade。
 */
public abstract class SQLiteOpenHelperForSDCard {
	private static final String TAG = "SQLiteOpenHelperForSDCard";
	private static final String DB_DIR = "DataBase";

	private final String mProjectName;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;

	/**
	 * @param projectName 项目名，作为SD卡上的目录名
	 * @param name 数据库文件名
	 * @param factory 游标工厂，可为null
	 * @param version 数据库版本号（从1开始）
	 */
	public SQLiteOpenHelperForSDCard(String projectName, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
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
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			db = openOrCreate();
			int version = db.getVersion();
			if (version != mNewVersion) {
				if (version > mNewVersion) {
					throw new SQLiteException("Can't downgrade database from version "
							+ version + " to " + mNewVersion);
				}
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			if (success) {
				if (mDatabase != null && mDatabase != db) {
					try {
						mDatabase.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mDatabase = db;
			} else {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 获取只读的数据库句柄；能写时返回的就是可写句柄
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}
		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			Log.e(TAG, "Couldn't open " + mName + " for writing (will try read-only):", e);
		}
		// 只读方式打开已有的文件
		File file = getDatabaseFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), mFactory,
				SQLiteDatabase.OPEN_READONLY);
		if (db.getVersion() != mNewVersion) {
			db.close();
			throw new SQLiteException("Can't upgrade read-only database from version "
					+ db.getVersion() + " to " + mNewVersion + ": " + file.getPath());
		}
		mDatabase = db;
		return mDatabase;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	/**
	 * 打开（不存在则创建）数据库文件；SD卡上打不开时改用应用目录
	 */
	private SQLiteDatabase openOrCreate() {
		File file = getDatabaseFile();
		try {
			return SQLiteDatabase.openOrCreateDatabase(file, mFactory);
		} catch (SQLiteException e) {
			File appFile = getAppDatabaseFile();
			if (appFile == null || appFile.equals(file)) {
				throw e;
			}
			Log.w(TAG, "Couldn't open " + file.getPath() + ", use " + appFile.getPath(), e);
			return SQLiteDatabase.openOrCreateDatabase(appFile, mFactory);
		}
	}

	/**
	 * 数据库文件：优先 <SD卡>/<项目名>/DataBase/<数据库名>
	 */
	private File getDatabaseFile() {
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null) {
			File dir = new File(new File(sdDir, mProjectName), DB_DIR);
			if (isWritableDir(dir)) {
				return new File(dir, mName);
			}
		}
		File appFile = getAppDatabaseFile();
		if (appFile != null) {
			return appFile;
		}
		throw new SQLiteException("Can't create database directory for " + mName);
	}

	/**
	 * 备用位置：应用的外部目录，不行再用内部目录
	 */
	private File getAppDatabaseFile() {
		Context context = SSApplication.getInstance();
		if (context == null) {
			return null;
		}
		File base = null;
		try {
			base = context.getExternalFilesDir(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (base != null) {
			File dir = new File(new File(base, mProjectName), DB_DIR);
			if (isWritableDir(dir)) {
				return new File(dir, mName);
			}
		}
		base = context.getFilesDir();
		if (base != null) {
			File dir = new File(new File(base, mProjectName), DB_DIR);
			if (isWritableDir(dir)) {
				return new File(dir, mName);
			}
		}
		return null;
	}

	/**
	 * 目录不存在就创建，并判断能否写入
	 */
	private static boolean isWritableDir(File dir) {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		return dir.isDirectory() && dir.canWrite();
	}
}
