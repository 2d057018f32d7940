/*
 * Stores analytics log records in a local SQLite database through one shared SQLiteOpenHelper.
 * Each row in log points by log_key to a log_common_info row, which holds the time offset,
 * time-sync flag and country name shared by a batch of logs. Reads join the two tables and add
 * that offset to each log time. summary_info holds summary rows, and summary_sub_info holds a
 * single begin time. Call getInstance and then connect before any query method, because every
 * query goes through the connection that connect opens; opening it runs the schema callbacks that
 * create, upgrade or wipe the tables.
 */
package com.callalin.nexonanalyticssdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Query methods are synchronized on this instance, so calls through the shared instance run one at
 * a time. The public getLogInfo and deleteLog overloads are not synchronized themselves, but each
 * reaches a synchronized method. Failures reach callers as NxDatabaseException.
 */
public class NxDatabase extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "nxlog";
	/**
	 * If this is higher than the stored version, the helper calls onUpgrade on the next open. If
	 * it is lower than the stored version, onDowngrade runs and wipes all data.
	 */
	private static final int DATABASE_VERSION = 7;

	private static final String TABLE_NAME_FUNNELS = "funnels";
	private static final String TABLE_NAME_SQLITE_SEQUENCE = "sqlite_sequence";
	private static final String TABLE_NAME_LOG = "log";
	private static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
	private static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
	private static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";

	private static final String COLUMN_SEQ = "seq";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_LOG_TIME = "log_time";
	private static final String COLUMN_CONTENTS = "contents";
	private static final String COLUMN_LOGID = "log_id";
	private static final String COLUMN_TIME_DIFF = "time_diff";
	private static final String COLUMN_COUNTRY_NAME = "country_name";
	private static final String COLUMN_TIMESYNC = "time_sync";
	private static final String COLUMN_LOG_KEY = "log_key";
	private static final String COLUMN_LOG_TYPE = "log_type";
	private static final String COLUMN_SUMMARY_TYPE = "summary_type";
	private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";
	private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";

	/**
	 * Created lazily by getInstance and then reused for every later call, whatever Context is
	 * passed.
	 */
	private static NxDatabase instance = null;

	interface JournalMode {
		String OFF = "OFF";
		String TRUNCATE = "TRUNCATE";
		String PERSIST = "PERSIST";
		String WAL = "WAL";
	}

	interface SyncLevel {
		int OFF = 0;
		int NORMAL = 1;
		int FULL = 2;
		int EXTRA = 3;
	}

	private final String QUERY_PRAGMA_SYNC = "PRAGMA synchronous=";
	private final String QUERY_PRAGMA_JOURNAL = "PRAGMA journal_mode=";

	/**
	 * With AUTOINCREMENT, log_id values are never reused and grow in insertion order. The ORDER BY
	 * log_id reads rely on this to return the oldest logs first.
	 */
	private final String QUERY_CREATE_LOG_TABLE = "CREATE TABLE log("
			+ "log_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "contents TEXT, "
			+ "log_time INTEGER, "
			+ "log_key INTEGER, "
			+ "log_type TEXT, "
			+ "is_nxlog_type INTEGER, "
			+ "FOREIGN KEY(log_key) REFERENCES log_common_info (log_key)"
			+ ");";

	/**
	 * Each row describes one batch of logs. insertTimeDiff adds a row with time_sync 0 and a null
	 * country_name, which the update methods fill in later.
	 */
	private final String QUERY_CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE log_common_info("
			+ "log_key INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "time_diff INTEGER, "
			+ "time_sync INTEGER DEFAULT 0, "
			+ "country_name TEXT"
			+ ")";

	private final String QUERY_CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER " + ");";

	/**
	 * Used as a single-row table that is always addressed by ROWID 1.
	 */
	private final String QUERY_CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE summary_sub_info(summary_begin_time INTEGER " + ");";

	/**
	 * The table name is quoted, and IF EXISTS makes dropping a missing table, such as funnels, a
	 * no-op.
	 */
	private final String QUERY_DROP_TABLE = "DROP TABLE IF EXISTS '%s'";
	/**
	 * SQLite maintains sqlite_sequence for AUTOINCREMENT tables; the seq stored for
	 * log_common_info is the largest log_key ever issued.
	 */
	private final String QUERY_SELECT_LOG_COMMON_INFO_SEQ = "SELECT seq FROM sqlite_sequence WHERE name = '" + TABLE_NAME_LOG_COMMON_INFO + "'";
	private final String QUERY_SELECT_TIME_DIFF = "SELECT " + COLUMN_TIME_DIFF + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d ";
	private final String QUERY_SELECT_COUNTRY_NAME = "SELECT country_name FROM log_common_info WHERE log_key = %d ";
	private final String QUERY_SELECT_COUNT = "SELECT COUNT(log_id) FROM log";
	private final String QUERY_SELECT_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";
	private final String QUERY_SELECT_LAST_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";
	/**
	 * Returns the oldest logs first across all batches, each joined to its batch's common info.
	 * The INNER JOIN drops any log whose log_key has no log_common_info row.
	 */
	private final String QUERY_SELECT_LOG_INFO_WITH_LIMIT = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id ASC LIMIT %d ;";
	/**
	 * Same join and ordering as the query above, restricted to a single batch.
	 */
	private final String QUERY_SELECT_LOG = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;";
	private final String QUERY_SELECT_SUMMARY_INFO = "SELECT log_type, summary_type FROM summary_info";
	private final String QUERY_SELECT_SUMMARY_BEGIN_TIME = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";


	/**
	 * Writing this row makes the next AUTOINCREMENT log_key continue from seq + 1.
	 */
	private final String QUERY_INSERT_LOG_COMMON_INFO_SEQ = "INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );";
	private final String QUERY_INSERT_TIME_DIFF = "INSERT INTO log_common_info (time_diff) VALUES ( %d );";
	private final String QUERY_INSERT_LOG = "INSERT INTO log ( contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? );";
	private final String QUERY_INSERT_SUMMARY_INFO = "INSERT INTO summary_info ( log_type, summary_type ) VALUES ( ?, ? )";
	private final String QUERY_INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )";
	private final String QUERY_INSERT_BULK_SUMMARY_INFO = "INSERT INTO summary_info VALUES %s;";

	private final String QUERY_UPDATE_TIME_DIFF_AND_TIMESYNC = "UPDATE log_common_info SET time_diff = %d, time_sync = %d  WHERE log_key = %d;";
	private final String QUERY_UPDATE_COUNTRY_NAME = "UPDATE log_common_info SET country_name = ?  WHERE log_key = ?;";
	private final String QUERY_UPDATE_SUMMARY_BEGIN_TIME = "UPDATE summary_sub_info SET summary_begin_time = %d WHERE rowid = 1";
	private final String QUERY_DELETE_SUMMARY_INFO = "DELETE FROM summary_info";
	/**
	 * This and the next constant are bare WHERE clauses passed to SQLiteDatabase.delete, not full
	 * statements.
	 */
	private final String QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY = COLUMN_LOG_KEY + " = %d";
	private final String QUERY_DELETE_LOG_WHERE_SELECTED_LOGID = COLUMN_LOGID + " IN ( %s )";

	/**
	 * Null until connect succeeds.
	 */
	private SQLiteDatabase dbConnection = null;

	/**
	 * A null context returns null and creates nothing. Otherwise the first call builds the helper,
	 * and later calls return that same instance.
	 */
	public static NxDatabase getInstance(Context context) {
		if (context == null) {
			return null;
		}

		if (instance == null) {
			instance = new NxDatabase(context);
		}
		return instance;
	}

	private NxDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * getWritableDatabase opens or creates the file, running onConfigure and then onCreate,
	 * onUpgrade or onDowngrade as needed. Any failure is logged and rethrown as
	 * NxDatabaseException, and dbConnection is left as it was.
	 */
	public void connect() throws NxDatabaseException {
		try {
			dbConnection = this.getWritableDatabase();
		} catch (Exception exception) {
			NxLogcat.e("DB connection Exception :" + exception.toString());
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NxLogcat.i("DB tables are created.");
		// log_common_info is created before log, whose log_key column references it.
		db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
		db.execSQL(QUERY_CREATE_LOG_TABLE);
		db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
		db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		setJournalMode(db, JournalMode.OFF);
		setSynchronous(db, SyncLevel.OFF);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NxLogcat.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

		int originalSeqNumber;
		boolean success;

		// Version 5 and below are not migrated and take the reset branch. Version 6 lacks only
		// country_name, so one ALTER TABLE brings it to the current schema. Any other old version
		// needs no change.
		if (oldVersion <= 5) {
			success = false;
		} else if (oldVersion == 6) {
			success = addCountryNameColumn(db);
		} else {
			success = true;
		}

		if (success == true) {
			NxInternalStage.getInstance().sendInternalStageLog(32, "The Database Upgrade succeeded.");
		} else {
			// The highest issued log_key is saved before the drop, because dropping
			// log_common_info also removes its sqlite_sequence row. Writing it back keeps new keys
			// above old ones: a saved 42 means the next batch gets 43. Only log and
			// log_common_info are reset; the summary tables keep their rows.
			originalSeqNumber = getLogCommonInfoSeq(db);
			resetLogTable(db);
			insertLogCommonInfoSeq(db, originalSeqNumber);
			NxInternalStage.getInstance().sendInternalStageLog(33,
					"The DB is recreated after removal, due to DB upgrade failure.");
		}

		NxLogcat.i("DB New Version : " + newVersion + ", Upgrade Success : " + success);
	}

	/**
	 * Reads the current log_common_info sequence value, so it can be restored when the database upgrade failed
	 * @param db
	 * @return int
	 */
	public int getLogCommonInfoSeq(SQLiteDatabase db) {

		// Returns 0 when the query fails or there is no sequence row, as for a table that never
		// had an insert.
		try (Cursor cursor = db.rawQuery(QUERY_SELECT_LOG_COMMON_INFO_SEQ, null)) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				return cursor.getInt(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("getLogCommonInfoSeq, " + exception.toString());
		}
		return 0;
	}

	/**
	 * This function is inserted to prevent log_key overlap when database Upgrade failed
	 * @param db
	 * @param originalSeqNumber
	 */
	public void insertLogCommonInfoSeq(SQLiteDatabase db, int originalSeqNumber) {
		try {
			// If this row cannot be written, the error is only recorded and the next key starts
			// again at 1; a saved value of 0 has the same result.
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_INSERT_LOG_COMMON_INFO_SEQ, TABLE_NAME_LOG_COMMON_INFO, originalSeqNumber));
		} catch (Exception exception) {
			NxExceptionManager.getInstance().writeException(exception);
		}
	}

	/**
	 * This function is used to recreate the database table when database upgrade failed  
	 * @param db
	 */
	public void resetLogTable(SQLiteDatabase db) {
		try {
			// Drops log before log_common_info, then recreates both. A failure at any step stops
			// the remaining steps and is only recorded, so onUpgrade carries on regardless.
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_LOG));
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_LOG_COMMON_INFO));
			db.execSQL(QUERY_CREATE_LOG_TABLE);
			db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
		} catch (SQLException exception) {
			NxExceptionManager.getInstance().writeException(exception);
		}
	}

	/**
	 * This function is used to add country name column on database
	 * @param db
	 * @return upgrade success status
	 */
	public boolean addCountryNameColumn(SQLiteDatabase db) {
		try {
			// Existing rows get a NULL country_name. Any error returns false, which makes
			// onUpgrade fall back to resetting the log tables.
			String addCountryNameColumnQuery = "ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT NULL";
			db.execSQL(NxStringUtils.formatWithUSLocale(addCountryNameColumnQuery, TABLE_NAME_LOG_COMMON_INFO, COLUMN_COUNTRY_NAME));
			return true;
		} catch (Exception e) {
			NxExceptionManager.getInstance().writeException(e);
		}
		return false;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NxLogcat.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

		// Drops every table, including funnels, which onCreate does not make, and then rebuilds
		// the current schema empty. All logs and summaries are lost.
		removeAllTables(db);
		onCreate(db);
		NxInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
	}

	public void removeAllTables(SQLiteDatabase db) {
		NxLogcat.w("Sqlite All table Remove.");
		// The drops run in order, and an SQLException stops the remaining drops; the exception is
		// only logged.
		try {
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_FUNNELS));
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_INFO));
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_SUB_INFO));
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_LOG));
			db.execSQL(NxStringUtils.formatWithUSLocale(QUERY_DROP_TABLE, TABLE_NAME_LOG_COMMON_INFO));
		} catch (SQLException exception) {
			NxLogcat.e(exception.toString());
		}
	}

	public void setJournalMode(SQLiteDatabase db, String mode) {
		try (Cursor cursor = db.rawQuery(QUERY_PRAGMA_JOURNAL + mode, null)) {
			cursor.moveToFirst();
		} catch (Exception exception) {
			NxLogcat.e(exception.getMessage());
		}
	}

	public void setSynchronous(SQLiteDatabase db, int level) {
		// Levels outside 0 to 3 are ignored with a warning. Unlike in setJournalMode, an exception
		// from execSQL propagates to the caller.
		if (level < SyncLevel.OFF || level > SyncLevel.EXTRA) {
			NxLogcat.w("Sqlite Sync level Out of range.");
			return;
		}
		db.execSQL(QUERY_PRAGMA_SYNC + level);
	}

	/**
	 * Logs the failing query text and wraps the error into NxDatabaseException for the caller.
	 */
	private void executeSqlQuery(String query) throws NxDatabaseException {
		try {
			dbConnection.execSQL(query);
		} catch (Exception exception) {
			NxLogcat.e("Exception " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	/**
	 * bindArgs fill the ? placeholders in order, so these values are bound rather than written
	 * into the SQL text.
	 */
	private void executeSqlQuery(String query, Object[] bindArgs) throws NxDatabaseException {
		try {
			dbConnection.execSQL(query, bindArgs);
		} catch (Exception exception) {
			NxLogcat.e("Exception " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	/**
	 * The caller owns the returned cursor and closes it; every caller here does so with
	 * try-with-resources. Exceptions pass through unwrapped, and the callers wrap them.
	 */
	private Cursor executeSqlQueryForCursor(String query) throws Exception {
		return dbConnection.rawQuery(query, null);
	}

	public synchronized long getTimeDiff(long logKey) throws NxDatabaseException {
		final String query = NxStringUtils.formatWithUSLocale(QUERY_SELECT_TIME_DIFF, logKey);

		// Returns the batch's time_diff, or 0 when no row has this key.
		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getLong(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return 0L;
	}

	/**
	 * Returns null both when the key has no row and when country_name has not been set yet.
	 */
	public synchronized String getCountryName(long logKey) throws NxDatabaseException {
		final String query = NxStringUtils.formatWithUSLocale(QUERY_SELECT_COUNTRY_NAME, logKey);

		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getString(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return null;
	}

	/**
	 * Returns the highest key, which right after insertTimeDiff is the row just added, since
	 * AUTOINCREMENT keys only grow. Returns 0 when the table is empty.
	 */
	public synchronized long getLatestLogKey() throws NxDatabaseException {
		final String query = QUERY_SELECT_LAST_LOG_KEY;

		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getLong(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return 0L;
	}

	/**
	 * Returns the lowest key, that is, the oldest batch still stored, or 0 when the table is
	 * empty.
	 */
	public synchronized long getOldestLogKey() throws NxDatabaseException {
		final String query = QUERY_SELECT_LOG_KEY;

		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getInt(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return 0L;
	}

	/**
	 * COUNT yields one row even for an empty table, so the result is then 0 from the query itself.
	 */
	public synchronized int getLogCount() throws NxDatabaseException {
		final String query = QUERY_SELECT_COUNT;

		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getInt(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return 0;
	}

	/**
	 * Starts a new batch row, with timeDiff formatted into the SQL text as a number.
	 */
	public synchronized void insertTimeDiff(long timeDiff) throws NxDatabaseException {
		final String query = NxStringUtils.formatWithUSLocale(QUERY_INSERT_TIME_DIFF, timeDiff);
		executeSqlQuery(query);
	}

	public synchronized void insertLog(String contents, long logKey, long logTime, String logType, boolean isNxlogType) throws NxDatabaseException {
		// The bind array follows the statement's column order, so logTime comes before logKey even
		// though the parameters are declared the other way round. isNxlogType is stored as 1 or 0.
		executeSqlQuery(QUERY_INSERT_LOG, new Object[]{contents, logTime, logKey, logType, isNxlogType ? 1 : 0});
	}

	public synchronized void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey) throws NxDatabaseException {
		// A true timeSync is stored as 1, which getLogInfo reads back as true.
		final String query =  NxStringUtils.formatWithUSLocale(QUERY_UPDATE_TIME_DIFF_AND_TIMESYNC, timeDiff, timeSync ? 1 : 0, logKey);
		executeSqlQuery(query);
	}

	public synchronized void updateCountryName(String countryName, long logKey) throws NxDatabaseException {
		executeSqlQuery(QUERY_UPDATE_COUNTRY_NAME, new Object[]{countryName, logKey});
	}

	public synchronized int deleteSqlQuery(final String tableName, final String condition) throws NxDatabaseException {
		try {
			// condition is a raw WHERE clause with no bound arguments. The result is the number of
			// rows removed.
			return dbConnection.delete(tableName, condition, null);
		} catch (Exception exception) {
			NxLogcat.e("Exception " + exception.toString());
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	public synchronized boolean deleteLogKey(long logKey) throws NxDatabaseException {
		final String condition = NxStringUtils.formatWithUSLocale(QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);
		// Returns true only when exactly one row was removed, so a missing key gives false. Logs
		// in log that still reference this key are not deleted here.
		return deleteSqlQuery(TABLE_NAME_LOG_COMMON_INFO, condition) == 1;
	}

	/**
	 * Deletes the list record of logs in DB.
	 * @param deleteDataList list of logs to be deleted
	 * @throws NxDatabaseException
	 */
	public int deleteLog(final List<Long> deleteDataList) throws NxDatabaseException {
		// A null or empty list returns 0 without touching the database.
		if (deleteDataList == null || deleteDataList.isEmpty()) {
			NxLogcat.w("delete DataList null or empty : " + deleteDataList);
			return 0;
		}
		// The text built from the ids is placed inside the IN ( %s ) clause by the String overload
		// below.
		final String deleteQuery = NxDatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(deleteDataList);
		return deleteLog(deleteQuery);
	}

	/**
	 * Deletes the list record of logs in DB.
	 * @param deleteIdQuery the query of log ids to be deleted
	 * @throws NxDatabaseException
	 */
	public int deleteLog(final String deleteIdQuery) throws NxDatabaseException {
		final String condition = NxStringUtils.formatWithUSLocale(QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, deleteIdQuery);
		// Returns the number of rows removed, which is less than the number of ids when some are
		// already gone.
		return deleteSqlQuery(TABLE_NAME_LOG, condition);
	}

	public synchronized void insertSummaryInfo(String logType, int summaryType) throws NxDatabaseException {
		executeSqlQuery(QUERY_INSERT_SUMMARY_INFO, new Object[]{logType, summaryType});
	}

	private synchronized List<NxLogModel> getLogInfo(String query) throws NxDatabaseException {

		// Returns null when the query yields no rows, but an empty list when every row lacks
		// contents, so callers must handle both.
		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			List<NxLogModel> models = null;

			cursor.moveToFirst();

			if (cursor.getCount() == 0) {
				return null;
			}

			models = new ArrayList<>();
			while (!cursor.isAfterLast()) {

				long logId = cursor.getLong(0);
				String contents = cursor.getString(1);

				// Such a row yields no model. The cursor must still advance before continue, or
				// the loop would read the same row forever.
				if (contents == null) {
					// skip rows without contents
					cursor.moveToNext();
					continue;
				}

				long logTime = cursor.getLong(2);
				String logType = cursor.getString(3);
				int isNxlogType = cursor.getInt(4);
				long timeDiff = cursor.getLong(5);
				// Only a stored 1 counts as synced.
				boolean timeSync = cursor.getInt(6) == 1;
				// Adds the batch offset to the stored time: a log_time of 1000 with a time_diff of
				// 250 gives 1250 in the model.
				logTime += timeDiff;
				String countryName = cursor.getString(7);
				models.add(new NxLogModel(logId, logType, isNxlogType, contents, timeSync, logTime, countryName, null));
				cursor.moveToNext();
			}
			return models;
		} catch (Exception exception) {
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	public List<NxLogModel> getLogInfo(long logKey, int limitCount) throws NxDatabaseException {
		// Does not check limitCount; returns rows of the logKey batch only, oldest first.
		final String query = NxStringUtils.formatWithUSLocale(QUERY_SELECT_LOG, logKey, limitCount);
		return getLogInfo(query);
	}

	public List<NxLogModel> getLogInfo(int limitCount) throws NxDatabaseException {

		// A non-positive limit returns null before querying, the same value an empty result gives.
		if (limitCount <= 0) {
			NxLogcat.e("Delete count less than 0.");
			return null;
		}

		final String query = NxStringUtils.formatWithUSLocale(QUERY_SELECT_LOG_INFO_WITH_LIMIT, limitCount);
		return getLogInfo(query);
	}

	public synchronized long getSummaryBeginTime() throws NxDatabaseException {
		final String query = QUERY_SELECT_SUMMARY_BEGIN_TIME;

		// Reads the single summary_sub_info row, or returns 0 when it has not been inserted yet.
		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				return cursor.getLong(0);
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.toString() + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return 0L;
	}

	public synchronized void updateSummaryBeginTime(long beginTime) throws NxDatabaseException {
		// Targets rowid 1 only, so it changes nothing until insertSummaryBeginTime has created
		// that row.
		final String query = NxStringUtils.formatWithUSLocale(QUERY_UPDATE_SUMMARY_BEGIN_TIME, beginTime);
		executeSqlQuery(query);
	}

	public synchronized void insertSummaryBeginTime(long beginTime) throws NxDatabaseException {
		// On an empty table the inserted row gets rowid 1, the row that the read and update use.
		// Calling this again adds more rows, which those two ignore.
		final String query = NxStringUtils.formatWithUSLocale(QUERY_INSERT_SUMMARY_BEGIN_TIME, beginTime);
		executeSqlQuery(query);
	}

	public synchronized void insertBulkSummaryInfo(List<NxLogModel> bulkDatas, int summaryType) throws NxDatabaseException {
		// Does nothing for null or empty input, or when the helper produces no statements.
		if (bulkDatas == null || bulkDatas.size() == 0) {
			return;
		}
		List<String> summaryInfoInsertQueryList = NxDatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(bulkDatas, summaryType);

		if (summaryInfoInsertQueryList == null || summaryInfoInsertQueryList.isEmpty())
			return;

		for (int index = 0; index < summaryInfoInsertQueryList.size(); index++) {
			// Each string from the helper becomes the VALUES list of its own INSERT. The
			// statements run one by one outside a transaction, so if one fails, the earlier
			// inserts stay and the exception stops the rest.
			final String query = NxStringUtils.formatWithUSLocale(QUERY_INSERT_BULK_SUMMARY_INFO, summaryInfoInsertQueryList.get(index));
			executeSqlQuery(query);
		}
	}

	public synchronized List<NxSummaryModel> selectTotalSummaryInfo() throws NxDatabaseException {
		final String query = QUERY_SELECT_SUMMARY_INFO;
		List<NxSummaryModel> summaryModels = new ArrayList<>();
		String logType;
		int summaryType;

		// Unlike getLogInfo, an empty table gives an empty list, never null.
		try (Cursor cursor = executeSqlQueryForCursor(query)) {
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				logType = cursor.getString(0);
				summaryType = cursor.getInt(1);
				summaryModels.add(new NxSummaryModel(logType, summaryType));
				cursor.moveToNext();
			}
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.getMessage());
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}

		return summaryModels;
	}

	public synchronized void deleteTotalSummaryInfo() throws NxDatabaseException {
		// Removes every summary_info row; the begin time in summary_sub_info is kept.
		final String query = QUERY_DELETE_SUMMARY_INFO;
		try {
			executeSqlQuery(query);
		} catch (Exception exception) {
			NxLogcat.e("Exception : " + exception.getMessage());
			throw NxExceptionManager.getInstance().createNxDatabaseException(exception);
		}
	}

	/**
	 * Returns null until connect has succeeded.
	 */
	public SQLiteDatabase getConnection() {
		return dbConnection;
	}
}
