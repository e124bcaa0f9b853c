/*
 * Stores report payloads that could not be sent and sends them again when the network is up.
 * saveBizDataSync turns a request into an entry, increases an in-memory pending counter and writes
 * the entry on the TaskExecutor. checkNetReportEntries runs from init and on each reconnect; it
 * reads all pending rows, joins, compresses and encodes their DATA values into one string, and
 * hands that to the DatumReporter. On success those rows are marked reported and subtracted from
 * the counter, and reported rows are deleted on the next init. init must run first, because until
 * it sets dao and reporter, entries are not stored and nothing is sent.
 */
package com.lanrato.riversdk.core.datastore;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.EncodeUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CompressUtils;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.firebase.FirebaseHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.NetworkStateManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class DatastorePlugin {
    private static final String TAG = "DatastorePlugin";

    /**
     * volatile lets the double-checked lock in getInstance publish the instance only after it is
     * fully built.
     */
    private static volatile DatastorePlugin instance;

    /**
     * Null until init; the methods that use it skip their work while it is null.
     */
    private DatastoreDao dao;


    /**
     * 保存未上报数据的条数，从DB中获取
     */
    private AtomicLong unreportedCount = new AtomicLong(0);

    /**
     * 上报数据接口
     */
    private DatumReporter reporter;

    private DatastorePlugin() {

    }

    public static DatastorePlugin getInstance() {
        if (instance == null) {
            synchronized (DatastorePlugin.class) {
                if (instance == null) {
                    instance = new DatastorePlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the counter from the pending rows in the database; a count of 0 leaves the counter as
     * it was, so entries counted by saveBizDataSync before this runs are kept.
     */
    private boolean loadUnconsumedCount() {
        if (dao != null) {
            long count = dao.countByStatus(0);
            if (count > 0) {
                unreportedCount.set(count);
                LogHelper.i(TAG, "exist UnConsume Entries size:" + unreportedCount.get());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads pending rows, encodes them on the executor with a 3000 ms limit, and sends the result;
     * a failure or timeout leaves reportData null and ends the attempt without touching the
     * database.
     */
    private void reportBizEntries(Context context) {
        LogHelper.d(TAG, "reportBizEntries context=" + context);
        if (dao == null || reporter == null) {
            return;
        }

        //step1 : get not consumed entries from database .
        final Map<String, String> entries = getUnconsumedEntries();

        //step2: encode the data (compress and encode)
        TaskExecutor executor = TaskExecutor.getInstance();
        String reportData = null;
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return encodeBizDatum(entries);
            }
        }, null);
        try {
            // Blocks the calling thread for up to 3 s; on timeout only the result is dropped, and
            // the task is not cancelled here.
            reportData = future.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }

        // This branch is also taken when nothing is pending, because getUnconsumedEntries then
        // returns null and encoding the null map fails inside the task.
        if (reportData == null) {
            return;
        }
        //step3: report data
        reporter.report(context, reportData, new LoginCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                // entries is the snapshot encoded above, so only its rows are marked
                // reported.
                LogHelper.i(TAG, "reportOfflineDatum onSuccess,then update datastore");
                //step4: update the consume status if report successfully.
                updateConsumeStatusAsync(entries);
            }

            // Neither error path marks any rows, so they stay pending and are sent again on the
            // next check.
            @Override
            public void onError(int code, String errorMsg) {
                LogHelper.i(TAG, "reportOfflineDatum onError errorMsg:" + errorMsg);
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * Sets dao and reporter on the calling thread, then on the executor, in order: loads the
     * counter, tries a report, queues deletion of reported rows and registers the reconnect
     * listener.
     */
    public void init(final Context context, DatumReporter reporter) {
        LogHelper.d(TAG, "init context=" + context + " reporter=" + reporter);

        this.dao = new DatastoreDao(context);
        this.reporter = reporter;

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadUnconsumedCount();
                checkNetReportEntries(context);
                deleteConsumed();

                NetworkStateManager.getInstance().registerListener(new DatastoreNetworkListener());

            }
        });

    }

    private class DatastoreNetworkListener implements NetworkStateManager.NetworkStateListener {

        @Override
        public void onConnected() {
            LogHelper.d(TAG, "DatastoreNetworkListener onConnected");
            // The listener has no context of its own, so it uses the one held by the application
            // proxy.
            Context context = RiverSDKApplicationProxy.getContext();
            checkNetReportEntries(context);
            initFirebase(context);
        }

        @Override
        public void onDisconnected() {

        }
    }

    private void saveEntry(DatastoreEntry entry) {
        if (dao != null) {
            dao.insert(entry);
        }
    }

    /**
     * Counts the entry before it is written, so a check can see it as pending while its insert is
     * still queued; a null request is ignored.
     */
    public void saveBizDataSync(String type, RequestEntity requestEntity) {

        if (requestEntity != null) {
            LogHelper.d(TAG, "saveBizDataSync type:" + type + " uniqueId:" + requestEntity.getValue("timeStamp"));
            unreportedCount.incrementAndGet();

            final DatastoreEntry entry = buildEntry(type, requestEntity);

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    saveEntry(entry);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and adds a type key to the request passed in, so the stored DATA
     * text includes the event type.
     */
    private DatastoreEntry buildEntry(String type, RequestEntity requestEntity) {
        requestEntity.put("type", type);
        String data = requestEntity.toString();

        DatastoreEntry entry = new DatastoreEntry();
        entry.setEventType(type);
        // timeStamp is stored with the row; the row's id is the key later used to mark it.
        entry.setTimestamp(requestEntity.getValue("timeStamp"));
        entry.setUserId(requestEntity.getValue("uid"));
        entry.setServerId(requestEntity.getValue("gameServerId"));
        entry.setRoleId(requestEntity.getValue("roleId"));
        entry.setData(data);
        entry.setEventType(type);
        return entry;
    }

    /**
     * 检查联网状态，如果有数据就上报
     */
    public void checkNetReportEntries(Context context) {
        LogHelper.d(TAG, "checkNetReportEntries context=" + context);

        // Both conditions must hold: with no network, or with the counter at 0 or below, the
        // database is not read.
        if (NetworkUtils.isNetworkAvailable(context) && unreportedCount.get() > 0) {
            LogHelper.i(TAG, "checkNetReportEntries has offline Datum need report");
            reportBizEntries(context);
        }

    }

    /**
     * 在上报成功之后，进行更新操作。
     */
    private void updateConsumeStatus(Map<String, String> consumedDatum) {
        // A missing dao or a null or empty map leaves both the rows and the counter unchanged.
        if (dao == null || consumedDatum == null || consumedDatum.size() <= 0) {
            return;
        }

        LogHelper.d(TAG, "updateBizEntriesConsumeStatusSync consumedDatum size:" + consumedDatum.size());
        //step1 : update consume status
        Set<Map.Entry<String, String>> entries = consumedDatum.entrySet();

        // Each id is updated in its own transaction, so a failure on one row does not undo the
        // others.
        for (Map.Entry<String, String> entry : entries) {
            String rowId = entry.getKey();
            dao.updateConsumeStatus(rowId);
        }

        //step2 : update unconsumedCount
        // Subtracts the number of rows reported, e.g. a counter of 5 with 3 reported leaves 2.
        unreportedCount.addAndGet(-consumedDatum.size());
    }

    /**
     * Appends each DATA value followed by the platform line separator in map iteration order; for
     * example, values a and b give a, separator, b, separator. The text is compressed before it is
     * encoded.
     */
    private String encodeBizDatum(Map<String, String> dataEntries) {

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : dataEntries.entrySet()) {
            builder.append(entry.getValue()).append(System.getProperty("line.separator"));
        }
        LogHelper.w(TAG, "encodeBizDatum reportData before compress size:" + builder.length());
        return EncodeUtils.encode(CompressUtils.compress(builder.toString()));
    }

    private Map<String, String> getUnconsumedEntries() {
        Map<String, String> bizDataEntries = dao.getUnconsumedEntries();
        // Returns null instead of an empty map when nothing is pending.
        if (bizDataEntries == null || bizDataEntries.size() == 0) {
            LogHelper.d(TAG, "reportBizEntries-bizDataEntries empty, break func");
            return null;
        }

        return bizDataEntries;

    }

    /**
     * 删除已经消耗掉的数据
     */
    private void deleteConsumed() {
        // Deletes only rows with status 1, which are already reported, as a separate executor
        // task.
        if (dao != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i(TAG, "execute delConsumedBizEntriesSync");
                    dao.deleteByStatus(1);
                }
            });
        }
    }

    private void initFirebase(Context context) {
        FirebaseHelper.init(context);
    }

    /**
     * Runs the per-row updates and the counter change on the executor instead of on the callback's
     * thread.
     */
    private void updateConsumeStatusAsync(final Map<String, String> consumedDatum) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatus(consumedDatum);
            }
        });
    }
}
