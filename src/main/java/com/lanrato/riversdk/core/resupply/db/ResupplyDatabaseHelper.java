/*
 * Creates and versions the SQLite database that holds the resupply data: one table of order info
 * and one of store purchase data. SQLiteOpenHelper opens the file named DB_NAME at DB_VERSION. It
 * calls onCreate on first open and onUpgrade when the stored version is lower.
 */
package com.lanrato.riversdk.core.resupply.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResupplyDatabaseHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "RiverSDK_resupply.db";
    public static String ORDER_INFO_TABLE = "resupply_order_info";
    public static String STORE_PURCHASE_TABLE = "resupply_store_purchase_data";
    /**
     * Raising this number triggers onUpgrade on the next open, which wipes both tables.
     */
    private static final int DB_VERSION = 8;

    public ResupplyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TRANS_ID is unique, so a second order row with the same trade id violates the
        // constraint; NULL values don't collide, since SQLite treats NULLs as distinct in unique
        // columns.
        db.execSQL("create table " + ORDER_INFO_TABLE + "(id integer PRIMARY KEY AUTOINCREMENT, " +
                "UID varchar(50), LOGIN_ACCOUNT varchar(50), ROLE_ID varchar(50), ROLE_NAME varchar(50), " +
                "ROLE_LEVEL varchar(32), SERVER_ID varchar(15), CP_ORDER_ID varchar(100), REMARK text, " +
                "LOCAL_CURRENCY varchar(24), LOCAL_MONEY varchar(24), PLATFORM varchar(24), " +
                "PURCHASE_TYPE integer, PRODUCT_ID varchar(64), ORDER_ID varchar(100), " +
                "TRANS_ID varchar(64) unique, CP_PRODUCT_ID varchar(64), CP_TAG_CURRENCY varchar(50), " +
                "CP_TAG_MONEY varchar(50), CP_PRODUCT_DESC text, EXT varchar(100), STATUS integer, " +
                "IS_REWARD varchar(2), PURCHASE_MODE varchar(2), TIMESTAMP varchar(50))");
        // ORDER_ID and DEVELOPER_PAYLOAD are each unique, so two purchases can share neither
        // value; PURCHASE_TIME is an integer column here.
        db.execSQL("create table " + STORE_PURCHASE_TABLE + "(id integer PRIMARY KEY AUTOINCREMENT, " +
                "PLATFORM varchar(10), ORDER_ID varchar(100) unique, PACKAGE_NAME varchar(50), " +
                "PRODUCT_ID varchar(64), PURCHASE_TIME integer, DEVELOPER_PAYLOAD varchar(100) unique, " +
                "PURCHASE_ID varchar(50), PURCHASE_STATE integer, SIGNATURE text, " +
                "ORIGIN_PURCHASE_DATA text, PURCHASE_TYPE integer, PURCHASE_TOKEN text, " +
                "CONSUME_STATUS integer, EXT varchar(100), TIMESTAMP varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops both tables with all stored orders and purchases and rebuilds them
        // empty, whatever oldVersion was.
        db.execSQL("drop table if exists " + ORDER_INFO_TABLE);
        db.execSQL("drop table if exists " + STORE_PURCHASE_TABLE);
        onCreate(db);
    }

}
