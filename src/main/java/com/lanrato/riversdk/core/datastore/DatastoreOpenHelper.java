/*
 * Opens or creates the SQLite file that DatastoreDao uses and creates its single report table the
 * first time the file is made.
 */
package com.lanrato.riversdk.core.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatastoreOpenHelper extends SQLiteOpenHelper {

    /**
     * Because onUpgrade does nothing, raising this number would leave the existing table as it is.
     */
    private static final int DB_VERSION = 1;

    public static String TABLE_NAME = "report_fail_data";//保存上报数据的表名

    public static String DB_NAME = "RiverSDK_datastore.db";


    public DatastoreOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. SQLite does not enforce varchar
     * lengths, so longer DATA strings are stored in full.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id serves as the row key for updates and deletes in DatastoreDao; TIMESTAMP carries no
        // UNIQUE constraint.
        db.execSQL("create table "
                + TABLE_NAME
                + "(id integer PRIMARY KEY AUTOINCREMENT, "
                + "EVENT_TYPE varchar(16), "
                + "TIMESTAMP varchar(50), "
                + "UID varchar(40), "
                + "SERVER_ID varchar(16), "
                + "ROLE_ID varchar(60), "
                + "DATA varchar(2048), "
                + "CONSUME_STATUS integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
