/*
 * Persists the purchase flow's orders and store purchases in two SQLite tables, so undelivered
 * purchases survive an app restart. Every public method is synchronized on the instance, so calls
 * through one OrderStorage run one at a time, each asking the helper for a database. Orders are
 * matched by TRANS_ID and purchases by ORDER_ID; an update for a key that is not stored changes no
 * rows and inserts nothing. Reads turn cursor rows back into OrderInfo and StorePurchaseData
 * through queryOrders and queryPurchases, which always close their cursor.
 */
package com.lanrato.riversdk.core.resupply.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders (keyed TRANS_ID) and store purchases (keyed ORDER_ID) in the tables of
 * ResupplyDatabaseHelper. Every value goes into the SQL as a parameter.
 */
public class OrderStorage {

    private static final String ORDERS = ResupplyDatabaseHelper.ORDER_INFO_TABLE;
    private static final String PURCHASES = ResupplyDatabaseHelper.STORE_PURCHASE_TABLE;

    private final ResupplyDatabaseHelper helper;

    public OrderStorage(Context context) {
        helper = new ResupplyDatabaseHelper(context);
    }

    /**
     * A row that clashes with a unique column is skipped and the stored row kept, so saving the
     * same transId twice keeps the first copy, status included.
     */
    public synchronized void insertOrderInfo(OrderInfo orderInfo) {
        helper.getWritableDatabase().insertWithOnConflict(ORDERS, null, toValues(orderInfo),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Rewrites every column from the object, nulls included; only the local price columns are kept
     * when paymentInfo is null.
     */
    public synchronized void updateOrderInfo(OrderInfo orderInfo) {
        updateOrder(orderInfo.getTransId(), toValues(orderInfo));
    }

    /**
     * The tradeId argument is matched against TRANS_ID, like every tradeId parameter in this
     * class.
     */
    public synchronized void bindOrderId(String tradeId, String orderId) {
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", orderId);
        updateOrder(tradeId, values);
    }

    /**
     * Overwrites PRODUCT_ID as well as the price columns.
     */
    public synchronized void updateLocalPrice(String tradeId, String productId, String localPrice, String localCurrency) {
        ContentValues values = new ContentValues();
        values.put("PRODUCT_ID", productId);
        values.put("LOCAL_MONEY", localPrice);
        values.put("LOCAL_CURRENCY", localCurrency);
        updateOrder(tradeId, values);
    }

    public synchronized void updateOrderStatus(String tradeId, int status) {
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        updateOrder(tradeId, values);
    }

    public synchronized OrderInfo getOrderInfo(String tradeId) {
        // Limit "1" returns the first matching row, or null when the transId is not stored.
        List<OrderInfo> list = queryOrders("TRANS_ID = ?", new String[]{tradeId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The latest order for the product that was submitted no later than the purchase and is not
     * delivered yet.
     */
    public synchronized OrderInfo getOrderInfoByProduct(String productId, String purchaseTime) {
        // Example: orders for product P with TIMESTAMP "1000" (status 0) and "3000" (status -1)
        // and purchaseTime "2000": the later one is excluded, so the 1000 order comes back. The
        // casts compare numbers, so "900" ranks below "1000", which a text comparison would not
        // do; status -1 counts as undelivered.
        List<OrderInfo> list = queryOrders("PRODUCT_ID = ? AND CAST(TIMESTAMP AS INTEGER) <= CAST(? AS INTEGER) AND STATUS < 1",
                new String[]{productId, purchaseTime}, "CAST(TIMESTAMP AS INTEGER) DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest orders first.
     */
    public synchronized List<OrderInfo> queryOrderInfoList(int limit) {
        // Ordered by insertion id, not by TIMESTAMP; a negative limit makes SQLite return every
        // row.
        return queryOrders(null, null, "id DESC", String.valueOf(limit));
    }

    public synchronized void deleteOrderInfo(String tradeId) {
        helper.getWritableDatabase().delete(ORDERS, "TRANS_ID = ?", new String[]{tradeId});
    }

    public synchronized long countByStatus(int status) {
        // Counts rows with exactly this status, for example countByStatus(1) for delivered orders.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), ORDERS, "STATUS = ?",
                new String[]{String.valueOf(status)});
    }

    /**
     * Deletes the oldest count orders that have the status.
     */
    public synchronized void deleteByStatus(int status, int count) {
        // Example: status-1 rows at ids 3, 5 and 9 with count 2 delete ids 3 and 5; count 0
        // deletes nothing.
        helper.getWritableDatabase().execSQL("DELETE FROM " + ORDERS + " WHERE id IN (SELECT id FROM " + ORDERS
                + " WHERE STATUS = ? ORDER BY id ASC LIMIT ?)", new Object[]{status, count});
    }

    public synchronized void insertStorePurchaseData(StorePurchaseData data) {
        helper.getWritableDatabase().insertWithOnConflict(PURCHASES, null, toValues(data),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized StorePurchaseData getStorePurchaseData(String orderId) {
        // The first row by id, or null when the store order is not stored.
        List<StorePurchaseData> list = queryPurchases("ORDER_ID = ?", new String[]{orderId});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<StorePurchaseData> queryStorePurchaseDataList() {
        // Every stored purchase, oldest insert first, whatever its consume status.
        return queryPurchases(null, null);
    }

    /**
     * Writes the payload as given, so an empty string stays empty here, unlike an insert through
     * toValues, which turns it into NULL.
     */
    public synchronized void updateStorePurchasePayload(String orderId, String payload) {
        ContentValues values = new ContentValues();
        values.put("DEVELOPER_PAYLOAD", payload);
        updatePurchase(orderId, values);
    }

    public synchronized void updateStorePurchaseStatus(String orderId, int status) {
        ContentValues values = new ContentValues();
        values.put("CONSUME_STATUS", status);
        updatePurchase(orderId, values);
    }

    public synchronized void deleteStorePurchaseData(String orderId) {
        helper.getWritableDatabase().delete(PURCHASES, "ORDER_ID = ?", new String[]{orderId});
    }

    private void updateOrder(String tradeId, ContentValues values) {
        helper.getWritableDatabase().update(ORDERS, values, "TRANS_ID = ?", new String[]{tradeId});
    }

    private void updatePurchase(String orderId, ContentValues values) {
        helper.getWritableDatabase().update(PURCHASES, values, "ORDER_ID = ?", new String[]{orderId});
    }

    private List<OrderInfo> queryOrders(String where, String[] args, String orderBy, String limit) {
        List<OrderInfo> list = new ArrayList<>();
        // A null column list selects every column, and null where and args select every row.
        Cursor c = helper.getReadableDatabase().query(ORDERS, null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                OrderInfo o = new OrderInfo();
                o.setTransId(text(c, "TRANS_ID"));
                o.setOrderId(text(c, "ORDER_ID"));
                o.setUid(text(c, "UID"));
                o.setLoginAccount(text(c, "LOGIN_ACCOUNT"));
                o.setRoleId(text(c, "ROLE_ID"));
                o.setRoleName(text(c, "ROLE_NAME"));
                o.setRoleLevel(text(c, "ROLE_LEVEL"));
                o.setServerId(text(c, "SERVER_ID"));
                o.setCpOrderId(text(c, "CP_ORDER_ID"));
                o.setCpProductId(text(c, "CP_PRODUCT_ID"));
                o.setRemark(text(c, "REMARK"));
                o.setProductId(text(c, "PRODUCT_ID"));
                o.setPlatform(text(c, "PLATFORM"));
                o.setPurchaseType(c.getInt(c.getColumnIndexOrThrow("PURCHASE_TYPE")));
                o.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
                o.setSubChannelId(text(c, "PURCHASE_MODE"));
                o.setTimestamp(text(c, "TIMESTAMP"));
                // A PaymentInfo is always attached, even when both price columns are NULL; its
                // isVaild check tells the two cases apart.
                o.setPaymentInfo(new OrderInfo.PaymentInfo(text(c, "LOCAL_MONEY"), text(c, "LOCAL_CURRENCY")));
                list.add(o);
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is never left open.
            c.close();
        }
        return list;
    }

    private List<StorePurchaseData> queryPurchases(String where, String[] args) {
        List<StorePurchaseData> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(PURCHASES, null, where, args, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                StorePurchaseData d = new StorePurchaseData();
                d.setPlatform(text(c, "PLATFORM"));
                d.setOrderId(text(c, "ORDER_ID"));
                d.setPackageName(text(c, "PACKAGE_NAME"));
                d.setProductId(text(c, "PRODUCT_ID"));
                d.setPurchaseTime(text(c, "PURCHASE_TIME"));
                d.setDeveloperPayload(text(c, "DEVELOPER_PAYLOAD"));
                d.setPurchaseState(c.getInt(c.getColumnIndexOrThrow("PURCHASE_STATE")));
                d.setSignature(text(c, "SIGNATURE"));
                d.setOriginPurchaseData(text(c, "ORIGIN_PURCHASE_DATA"));
                d.setPurchaseToken(text(c, "PURCHASE_TOKEN"));
                d.setConsumeStatus(c.getInt(c.getColumnIndexOrThrow("CONSUME_STATUS")));
                d.setTimestamp(text(c, "TIMESTAMP"));
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column, so a table
        // lacking a column fails loudly instead of reading a wrong index.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static ContentValues toValues(OrderInfo o) {
        ContentValues v = new ContentValues();
        v.put("TRANS_ID", o.getTransId());
        v.put("ORDER_ID", o.getOrderId());
        v.put("UID", o.getUid());
        v.put("LOGIN_ACCOUNT", o.getLoginAccount());
        v.put("ROLE_ID", o.getRoleId());
        v.put("ROLE_NAME", o.getRoleName());
        v.put("ROLE_LEVEL", o.getRoleLevel());
        v.put("SERVER_ID", o.getServerId());
        v.put("CP_ORDER_ID", o.getCpOrderId());
        v.put("CP_PRODUCT_ID", o.getCpProductId());
        v.put("REMARK", o.getRemark());
        v.put("PRODUCT_ID", o.getProductId());
        v.put("PLATFORM", o.getPlatform());
        v.put("PURCHASE_TYPE", o.getPurchaseType());
        v.put("STATUS", o.getStatus());
        v.put("PURCHASE_MODE", o.getSubChannelId());
        v.put("TIMESTAMP", o.getTimestamp());
        // Without payment info the price keys are absent, so an update leaves those columns
        // unchanged and an insert gives them their column defaults.
        if (o.getPaymentInfo() != null) {
            v.put("LOCAL_MONEY", o.getPaymentInfo().getPriceMicros());
            v.put("LOCAL_CURRENCY", o.getPaymentInfo().getCurrencyCode());
        }
        return v;
    }

    /**
     * An empty payload is stored as NULL: the column is unique and NULLs never collide.
     */
    private static ContentValues toValues(StorePurchaseData d) {
        ContentValues v = new ContentValues();
        v.put("PLATFORM", d.getPlatform());
        v.put("ORDER_ID", d.getOrderId());
        v.put("PACKAGE_NAME", d.getPackageName());
        v.put("PRODUCT_ID", d.getProductId());
        v.put("PURCHASE_TIME", d.getPurchaseTime());
        String payload = d.getDeveloperPayload();
        v.put("DEVELOPER_PAYLOAD", payload == null || payload.isEmpty() ? null : payload);
        v.put("PURCHASE_STATE", d.getPurchaseState());
        v.put("SIGNATURE", d.getSignature());
        v.put("ORIGIN_PURCHASE_DATA", d.getOriginPurchaseData());
        v.put("PURCHASE_TOKEN", d.getPurchaseToken());
        v.put("CONSUME_STATUS", d.getConsumeStatus());
        v.put("TIMESTAMP", d.getTimestamp());
        return v;
    }
}
