/*
 * Keeps pending report records in one SQLite table and moves them through two status values. Rows
 * are written with status 0, read back as an id-to-DATA map, set to 1 one id at a time, and later
 * deleted by status. Each write runs in its own transaction, which commits only when no
 * SQLException escapes. Each read closes its cursor in a finally block. All instances share one
 * static helper, so every instance uses whichever helper the latest constructor created.
 */
package com.lanrato.riversdk.core.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class DatastoreDao {

    private static final String TAG = "DatastoreDao";

    private static DatastoreOpenHelper dbHelper;


    /**
     * The helper gets the application context, not the context the caller passed in.
     */
    public DatastoreDao(Context context) {
        dbHelper = new DatastoreOpenHelper(context.getApplicationContext());
    }

    /**
     * The id column is left out, so SQLite assigns the next AUTOINCREMENT value to the new row.
     */
    public void insert(DatastoreEntry dataEntry) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // content values
            ContentValues cv = new ContentValues();
            cv.put("EVENT_TYPE", dataEntry.getEventType());
            cv.put("TIMESTAMP", dataEntry.getTimestamp());
            cv.put("UID", dataEntry.getUserId());
            cv.put("SERVER_ID", dataEntry.getServerId());
            cv.put("ROLE_ID", dataEntry.getRoleId());
            cv.put("DATA", dataEntry.getData());
            cv.put("CONSUME_STATUS", dataEntry.getConsumeStatus());
            // With CONFLICT_IGNORE, a row that breaks a constraint is skipped and the call returns
            // -1 instead of throwing; that return value is not checked.
            db.insertWithOnConflict(DatastoreOpenHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            // This line runs only if nothing above threw; without it, endTransaction rolls the
            // insert back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertBizEntry error:" + e.toString());
            e.printStackTrace();
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful ran, so a failed
            // insert leaves the table unchanged and is only logged.
            db.endTransaction();
        }
    }

    /**
     * 根据消耗状态获取本地存储数据的条数
     */
    public long countByStatus(final int status) {
        long count = 0;
        Cursor cursor = null;
        try {
            // count(*) always yields exactly one row, so moveToFirst succeeds even when no row
            // matches and the count is 0.
            final String query = "select count(*) from " + DatastoreOpenHelper.TABLE_NAME + " where CONSUME_STATUS = ?";
            // The status is bound as text; the column's INTEGER affinity converts it for the
            // comparison, so "0" matches rows stored with 0.
            cursor = dbHelper.getReadableDatabase().rawQuery(
                    query, new String[]{String.valueOf(status)});
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            // Any failure is logged and the method returns 0, which loadUnconsumedCount reads as
            // nothing pending.
            LogHelper.e(TAG, "getBizDataCountByStatus error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询所有未消耗的实体，转换成map
     */
    public Map<String, String> getUnconsumedEntries() {
        Cursor cursor = null;
        // Keyed by the row id, so rows sharing a timestamp stay apart. A HashMap keeps no order,
        // so the ORDER BY does not carry into the result.
        Map<String, String> unconsumedDatum = new HashMap<>();
        try {
            final String query = "select id,DATA from " + DatastoreOpenHelper.TABLE_NAME + " where CONSUME_STATUS = 0 order by TIMESTAMP";
            // No arguments are bound, because the pending status 0 is written into the SQL itself.
            cursor = dbHelper.getReadableDatabase().rawQuery(query, null);

            while (cursor.moveToNext()) {
                // Column 0 is the integer id read as a string; column 1 is the stored DATA
                // payload.
                unconsumedDatum.put(cursor.getString(0), cursor.getString(1));
            }

        } catch (Exception e) {
            // If reading fails partway, the rows already read stay in the map and are returned as
            // a partial result.
            LogHelper.e(TAG, "getBizDataEntries error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unconsumedDatum;
    }

    /**
     * 更新消耗状态
     */
    public void updateConsumeStatus(String rowId) {

        // Marks the row with the given id, a key of getUnconsumedEntries, as reported (status 1).
        String sql = "update " + DatastoreOpenHelper.TABLE_NAME + " set CONSUME_STATUS  = 1 where id =?";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The update binds rowId as a string; an id that matches no row changes nothing and
            // raises no error.
            db.execSQL(sql, new Object[]{rowId});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateBizEntryStatus error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据消耗状态删除数据
     */
    public void deleteByStatus(final int status) {
        // Removes the rows with the given status; rows of another status that share a timestamp
        // with them stay.
        final String sql = "delete from " + DatastoreOpenHelper.TABLE_NAME + " where id in (select id from " + DatastoreOpenHelper.TABLE_NAME + " where CONSUME_STATUS = ? order by TIMESTAMP)";

        // The inner select picks the ids with the given status, and the outer delete removes
        // exactly those ids: status 1 clears reported rows, status 0 would clear pending ones.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{status});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "delBizData error:" + e.toString());
            e.printStackTrace();
        } finally {
            // If setTransactionSuccessful did not run, this rolls back the delete, so a failure
            // leaves every row in place.
            db.endTransaction();
        }
    }


}
