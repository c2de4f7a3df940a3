/*
 * Opens the app's single SQLite database once, when the class loads, and hands that same
 * connection to every caller. Static setup first wraps the app context in SdcardDatabaseContext,
 * so database paths may point at the SD card. The constructor then opens the database. If the
 * normal open fails, it collects diagnostics and retries on SD-card storage, and it can then copy
 * the file to the backup folder. onCreate builds the comic and part tables, and a separate
 * reentrant lock is offered to callers.
 */
package com.zenbedor.base.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.DiagnosticLog;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.log.Logger;
import com.zenbedor.book.App;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本类用于操作数据库<br>
 */
public class ComicDatabase extends SQLiteOpenHelper {

	public static final String COMIC_TABLE = "v3_comic";
	public static final String PART_TABLE = "v3_part";
	/**
	 * Also used as the SD-card file name and as the default backup file name.
	 */
	public static String DB_NAME = "biquge.db";
	private static final int DB_VERSION = 1;
	private static Context appContext;
	static {
		try {
			// This block runs before the block that builds the instance, because static
			// initializers run in text order; the constructor passes appContext to the superclass,
			// so moving this block lower would hand it null. Building SdcardDatabaseContext also
			// sets its shared flag from whether this file already exists on a mounted SD card.
			appContext = new SdcardDatabaseContext(App.getInstance().getApplicationContext(), ComicDatabase.DB_NAME);
		}catch (Throwable e) {
			// If building the wrapper fails in any way, the plain application context is used
			// instead, and it never redirects to the SD card.
			appContext = App.getInstance().getApplicationContext();
		}

	}

	private static ComicDatabase instance = null;
	public static ComicDatabase getInstance() {
		// Returns the instance built when the class loads. Because the constructor throws when the
		// database cannot be opened, a failed open shows up as a class initialization error rather
		// than as null here.
		return instance;
	}

	static {
		instance = new ComicDatabase();
	}

	/** 数据库 */
	private SQLiteDatabase database;

	private ComicDatabase() {
		super(appContext, DB_NAME, null, DB_VERSION);
		final Random rnd = new Random(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		// super.getWritableDatabase is called directly because this class overrides
		// getWritableDatabase to return the database field, which is still null during
		// construction.
		try {
			// try normal
			database = super.getWritableDatabase();
		}catch (SQLException e) {
			// collect diagnostics, then retry on sdcard
			builder.append(Assert2.describe(e));
			// The diagnostics use the application context's internal path, not appContext, so they
			// describe internal storage even when the wrapper already points elsewhere.
			File dbpath = App.getInstance().getApplicationContext().getDatabasePath(DB_NAME);
			if (dbpath.exists()) {
				builder.append("\ndbfile exist:").append(dbpath.getPath());
				builder.append(" size:").append(dbpath.length());
			}else {
				try {
					// Creating the file and deleting it at once only tests whether the database
					// directory is writable.
					dbpath.createNewFile();
					dbpath.delete();
					builder.append("\ncreate new file success");
				} catch (IOException e1) {
					builder.append("\ncreate new file fail:").append(Assert2.describe(e1));
					// A second test uses a random name from test0.db to test9999.db, which tells a
					// failure tied to this file name apart from a directory that cannot be written
					// at all.
					dbpath= App.getInstance().getApplicationContext().getDatabasePath(String.format("test%d.db", rnd.nextInt(10000)));
					try {
						dbpath.createNewFile();
						dbpath.delete();
						builder.append("\ncreate new rand file success");
					} catch (IOException e2) {
						builder.append("\ncreate new rand file fail:").append(Assert2.describe(e2));
					}
				}
			}
			boolean ok = false;
			try {
				// Turns on the wrapper's shared static flag, so the retry, the backup below and
				// every later path lookup through the wrapper use the SD-card directory; the flag
				// stays off when no card is mounted.
				SdcardDatabaseContext.enableSdcard();
				database = super.getWritableDatabase();
				ok = true;
				builder.append("\nuse sdcard success");
			}catch (SQLException e1) {
				ok = false;
				builder.append("\nretry failed:").append(e1);
			}
			if (!ok) {
				try {
					// When the retry also fails, the constructor waits five seconds, writes the
					// collected diagnostics, and rethrows the first open error rather than the
					// retry's.
					Thread.sleep(5000);
				} catch (InterruptedException ee) {}
				DiagnosticLog.write(builder.toString());
				throw e;
			}
		}

		// The backup copies the file at the path the database was opened from, the SD-card file
		// when SD-card storage is in use.
		if (AppConstants.backupEnabled) {
			File dbfile = appContext.getDatabasePath(DB_NAME);
			if (dbfile.exists()) {
				File backupFile = new File(PathUtils.getDir(PathUtils.BACKUP), DB_NAME);
				FileUtils.ensureDir(backupFile.getPath());
				FileUtils.copyFile(dbfile, backupFile);
			}
		}
	}

	/**
	 * Separate from SQLiteDatabase's own locking. Being reentrant, one thread may take it several
	 * times but must call unlock the same number of times.
	 */
	private Lock lock = new ReentrantLock();

	public void lock(String postfix) {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Both getters return the connection opened in the constructor instead of opening a new
		// one, so every caller shares it.
		return database;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both statements use CREATE TABLE IF NOT EXISTS, so running onCreate on an existing
		// database leaves the existing tables as they are.
		execSql(db, CREATE_COMIC_TABLE);
		execSql(db, CREATE_PART_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Reruns onCreate, which only adds missing tables, then posts a ComicDatabaseObserver
		// asynchronously on OBSERVER_APP so that app observers are told the data changed.
		onCreate(db);
		Logger.logWarn("升级", "升级oldVersion:" + oldVersion + "  newVersion:" + newVersion);
		EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_APP, new ComicDatabaseObserver(this));

		// Only a step from version 1 or 2 to 3 runs the part-table creation again, and IF NOT
		// EXISTS makes that do nothing once onCreate has made the table.
		if(newVersion==3&&(oldVersion==1||oldVersion==2)){
			PartTable.getInstance().createPartTable(db);

		}

	}

	/**
	 * An empty or null filename falls back to DB_NAME. Returns false when no database file exists
	 * at the path the database was opened from.
	 */
	public boolean backupDatabase(String filename) {
		if (TextUtils.isEmpty(filename)) {
			filename = DB_NAME;
		}
		// The source path always uses DB_NAME, and only the copy takes the given name; for
		// example, backupDatabase("old.db") copies biquge.db to old.db in the backup folder.
		File dbfile = appContext.getDatabasePath(DB_NAME);
		boolean ret = false;
		if (dbfile.exists()) {
			File backupFile = new File(PathUtils.getDir(PathUtils.BACKUP), filename);
			FileUtils.ensureDir(backupFile.getPath());
			ret = FileUtils.copyFile(dbfile, backupFile);
		}
		return ret;
	}

	// 执行SQL语句
	private void execSql(SQLiteDatabase db, String sql) {
		try {
			// SQL errors are caught here and passed to Assert2.check with a false condition
			// instead of propagating directly.
			db.execSQL(sql);
		} catch (SQLException e) {
			// 还是以后assert吧
			Assert2.check(false, e);
		}
	}

	// 漫画表的SQL
	final static String CREATE_COMIC_TABLE = "CREATE TABLE IF NOT EXISTS [" + ComicDatabase.COMIC_TABLE + "] ("
			+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ " [comicid] TEXT NOT NULL,"
			+ " [listid] INTEGER,"
			+ " [name] TEXT NOT NULL,"
			+ " [thumbnail] TEXT NOT NULL,"
			+ " [cartoonist] TEXT NOT NULL,"
			+ " [updatetime] TEXT NOT NULL,"
			+ " [nextupdatetime] TEXT NOT NULL,"
			+ " [intro] TEXT NOT NULL,"
			+ " [end] INTEGER,"
			+ " [restore] INTEGER,"
			+ " [area] INTEGER,"
			+ " [type] INTEGER,"
			+ " [favoritenum] INTEGER,"
			+ " [watchnum] INTEGER,"
			+ " [ranking] INTEGER,"
			+ " [score] INTEGER,"
			+ " [source] TEXT NOT NULL,"
			+ " [recentpart] TEXT NOT NULL,"
			+ " [lastreadpart] TEXT NOT NULL,"
			+ " [version]INTEGER,"
			+" [needupdate]INTEGER," // 用于标定什么时候需要更新了
			+ " [partinfo] TEXT NOT NULL)";

	/**
	 * Also used by PartTable.createPartTable during upgrade, so any change here affects both
	 * paths.
	 */
	final static String CREATE_PART_TABLE = "CREATE TABLE IF NOT EXISTS [" + ComicDatabase.PART_TABLE + "] ("
			+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ " [partid] TEXT NOT NULL,"
			+ " [comicid] TEXT NOT NULL,"
			+ " [name] TEXT NOT NULL,"
			+ " [pagesum] INTEGER,"
			+ " [sectionurl] TEXT NOT NULL,"
			+ " [new] INTEGER,"
			+ " [type] INTEGER,"
			+ " [path] TEXT NOT NULL,"
			+ " [status] INTEGER,"
			+ " [pos] INTEGER" + ")";
}
