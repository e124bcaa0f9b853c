/*
 * Keeps purchases that were paid in the store but not yet delivered, and retries their delivery
 * until it succeeds or gives up. Store purchase records are cached by store order id and order
 * records by transId, and each cache write is mirrored to local storage. init loads both caches on
 * a background executor, removes pairs that are already delivered and consumed, and queues a
 * DeliverTask for each remaining purchase. dispatchTask and reDeliver then drain the deque on one
 * thread: each task runs with a PurchaseHandler chosen from its order's sub channel, the result
 * updates or deletes the records, and a callback is posted to the main thread. Most public methods
 * post their work to TaskExecutor, while the private Sync methods run on the calling thread, and
 * init must run first because it creates orderStorage.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.util.PurchaseHandlerFactory;
import com.lanrato.riversdk.core.purchase.util.TransIdValidator;
import com.lanrato.riversdk.core.resupply.callback.ContactServiceAction;
import com.lanrato.riversdk.core.resupply.callback.DialogListener;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.dao.ResupplyDao;
import com.lanrato.riversdk.core.resupply.db.OrderStorage;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;
import com.lanrato.riversdk.core.resupply.task.ContactDeliverTask;
import com.lanrato.riversdk.core.resupply.task.DeliverTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * Process-wide singleton; orderStorage is assigned only in init, so any storage access made before
 * init receives a null storage.
 */
public class ResupplyManager {
    private static final String TAG = "ResupplyPlugin";
    /**
     * Fifteen days in milliseconds: 15 * 24 * 60 * 60 * 1000 = 1,296,000,000. isExpired compares
     * against it, but an expired purchase is only logged and is still queued.
     */
    private static final long RESUPPLY_EXPIRE_MILLIS = 15L * 24 * 60 * 60 * 1000;
    /**
     * reDeliver puts a failed task back only while getResupplyTime() is below 2 and isNeedRetry()
     * is true.
     */
    private static final int MAX_DELIVER_RETRY = 2;


    /**
     * Taken only by putOrderInfoInMemory, so that two threads crossing the cache limit at once do
     * not run trimOrderInfoCache at the same time.
     */
    private final Object trimLock = new Object();
    /**
     * Ordinary tasks are added at the tail by addDeliverTask, and contact-service tasks at the
     * head by addResupplyTask; dispatchTask always takes from the head. Duplicate checks use
     * contains, which depends on DeliverTask equality.
     */
    private final Deque<DeliverTask> deliverQueue = new LinkedBlockingDeque<>();//随时进行增删,阻塞队列
    /**
     * Holds a task only while its execute call runs, so dispatchTask can drop a queued task that
     * equals one already in flight.
     */
    private final Queue<DeliverTask> runningTasks = new ConcurrentLinkedQueue<>();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ResupplyManager instance;

    /**
     * Null until init. The two load methods return early when it is null, but the DAO calls
     * receive it as is.
     */
    private OrderStorage orderStorage;
    /**
     * Keyed by transId, which is the developerPayload of the matching purchase.
     * putOrderInfoInMemory trims it toward MAX_CACHED_ORDERS, but it can exceed that limit when
     * few entries have status -1.
     */
    private final Map<String, OrderInfo> orderInfoCache = new ConcurrentHashMap<String, OrderInfo>(32);

    /**
     * KEY:storePurchaseData.getOrderId()
     */
    private final Map<String, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    /**
     * 缓存中最多保留的订单数量
     */
    private static final int MAX_CACHED_ORDERS = 20;

    /**
     * 超出缓存时,每次丢弃的订单数量
     */
    private static final int TRIM_BATCH_SIZE = 10;

    /**
     * 启动时从数据库加载的订单数量
     */
    private static final int QUERY_LIMIT = 15;

    private ResupplyManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, so later calls
     * read the volatile field without synchronizing.
     */
    public static ResupplyManager getInstance() {

        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The storage is created on the caller's thread, and loading then runs on the executor.
     * Purchases are loaded before orders because processPendingPurchases pairs each purchase with
     * its order, and trimming of stored orders runs last.
     */
    public void init(Context context) {
        LogHelper.d(TAG, "init context=" + context);
        this.orderStorage = new OrderStorage(context);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadPurchaseDataFromStorage();

                loadOrderInfoFromStorage();

                processPendingPurchases();

                trimStoredOrders();
            }
        });
    }

    /**
     * Finished pairs are removed first, so that only undelivered purchases become tasks. The
     * ConcurrentHashMap iterator tolerates those removals without throwing.
     */
    private void processPendingPurchases() {
        consumeFinishedPurchases();
        if (purchaseDataCache.size() > 0) {
            for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
                addDeliverTask(entry.getValue());
            }
        }
    }


    /**
     * The order id is the cache key, so a null or empty id skips both the cache and the storage
     * insert.
     */
    private void saveStorePurchaseDataSync(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseDataSync storePurchaseData=" + storePurchaseData);
        if (storePurchaseData != null && !StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            purchaseDataCache.put(storePurchaseData.getOrderId(), storePurchaseData);// 更新缓存
            ResupplyDao.insertStorePurchase(orderStorage, storePurchaseData);
        }
    }

    /**
     * Updates the cached copy only if one exists, but always writes the status to storage.
     */
    private void updateConsumeStatusByOrderId(String gpOrderId, int consumeStatus) {
        LogHelper.d(TAG, "updateConsumeStatusSync gpOrderId=" + gpOrderId + " consumeStatus=" + consumeStatus);

        if (StringUtils.isEmpty(gpOrderId)) {
            return;
        }
        // The second get can see a different value if another thread changes the entry in between.
        if (purchaseDataCache.get(gpOrderId) != null) {
            purchaseDataCache.get(gpOrderId).setConsumeStatus(consumeStatus);// 更新缓存
        }
        ResupplyDao.updateStorePurchaseStatus(orderStorage, gpOrderId, consumeStatus);
    }


    /**
     * Only statuses -1 through 2 are written. For example, resupplySuccess passes -100 when a task
     * has no order, and that value is dropped here, so nothing is written.
     */
    private void updateOrderStatusSync(String transId, int status) {
        LogHelper.d(TAG, "updateOrderStatusSync transId=" + transId + " status=" + status);
        if (StringUtils.isEmpty(transId) || status < -1 || status > 2) {
            return;
        }
        if (orderInfoCache.get(transId) != null) {
            orderInfoCache.get(transId).setStatus(status);
        }
        ResupplyDao.updateStatus(orderStorage, transId, status);
    }

    /**
     * Key is the transId, under which orderInfoCache stores the order; it is removed from the
     * cache first and then from storage.
     */
    private void removeOrderInfoSync(String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfoSync sdkOrderId=" + sdkOrderId);
        if (StringUtils.isEmpty(sdkOrderId)) {
            return;
        }
        orderInfoCache.remove(sdkOrderId);
        ResupplyDao.deleteOrderInfo(orderStorage, sdkOrderId);
    }

    /**
     * Key is the store order id used by purchaseDataCache; it is removed from the cache first and
     * then from storage.
     */
    private void removeStorePurchaseDataSync(String googleOrderId) {
        LogHelper.d(TAG, "removeStorePurchaseDataSync googleOrderId=" + googleOrderId);
        if (StringUtils.isEmpty(googleOrderId)) {
            return;
        }
        purchaseDataCache.remove(googleOrderId);
        ResupplyDao.deleteStorePurchase(orderStorage, googleOrderId);
    }

    /**
     * Deletes one delivered purchase completely: the order is keyed by developerPayload (its
     * transId) and the purchase by the store order id.
     */
    private void removeOrderAndDataSync(String developerPayload, String gpOrderId) {
        LogHelper.d(TAG, "removeOrderAndDataSync developerPayload=" + developerPayload + " gpOrderId=" + gpOrderId);
        removeOrderInfoSync(developerPayload);
        removeStorePurchaseDataSync(gpOrderId);
    }


    /**
     * Loads every stored purchase into the cache, replacing any cached entry that has the same
     * order id.
     */
    private void loadPurchaseDataFromStorage() {
        if (orderStorage == null) {
            return;
        }
        List<StorePurchaseData> storePurchaseDataList = orderStorage.queryStorePurchaseDataList();
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }

        for (StorePurchaseData item : storePurchaseDataList) {
            purchaseDataCache.put(item.getOrderId(), item);
        }
    }

    /**
     * Only QUERY_LIMIT (15) orders are preloaded. Other orders reach the cache later through
     * getOrderInfoByTransId when a purchase refers to them.
     */
    private void loadOrderInfoFromStorage() {
        if (orderStorage == null) {
            return;
        }
        List<OrderInfo> orderInfoList = orderStorage.queryOrderInfoList(QUERY_LIMIT);
        if (orderInfoList == null || orderInfoList.size() == 0) {
            return;
        }

        for (OrderInfo orderInfo : orderInfoList) {
            orderInfoCache.put(orderInfo.getTransId(), orderInfo);
        }
    }

    /**
     * Returns null for an empty transId. On a cache miss it reads storage and caches the result,
     * but putOrderInfoInMemory ignores null or invalid orders. Such an order is still returned,
     * just not cached.
     */
    public OrderInfo getOrderInfoByTransId(String transId) {
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + transId);
        if (StringUtils.isEmpty(transId)) {
            return null;
        }

        if (orderInfoCache.get(transId) != null) {
            return orderInfoCache.get(transId);
        }

        OrderInfo orderInfo = ResupplyDao.getOrderInfoByTransId(orderStorage, transId);
        putOrderInfoInMemory(orderInfo);

        return orderInfo;
    }

    /**
     * Same as saveOrderInfoSync, except that storage receives an update rather than an insert.
     */
    private void updateOrderInfoSync(OrderInfo orderInfo) {
        LogHelper.d(TAG, "updateOrderInfoSync orderInfo=" + orderInfo);
        if (!isPersistable(orderInfo)) {
            return;
        }
        //更新缓存
        putOrderInfoInMemory(orderInfo);
        ResupplyDao.updateOrderInfo(orderStorage, orderInfo);
    }

    /**
     * Invalid orders are neither cached nor inserted, so callers that create a minimal OrderInfo
     * may end up with nothing stored.
     */
    private void saveOrderInfoSync(OrderInfo orderInfo) {
        LogHelper.d(TAG, "saveOrderInfoSync orderInfo=" + orderInfo);
        if (!isPersistable(orderInfo)) {
            return;
        }

        //更新缓存
        putOrderInfoInMemory(orderInfo);
        ResupplyDao.insertOrderInfo(orderStorage, orderInfo);
    }

    /**
     * Because the size check happens before the put, a cache of 20 is trimmed and then receives
     * the new entry. For example, with 20 entries of which 12 have status -1, 10 are removed and
     * the insert leaves 11.
     */
    private void putOrderInfoInMemory(OrderInfo orderInfo) {
        LogHelper.d(TAG, "putOrderInfoInMemory orderInfo=" + orderInfo);
        if (!isPersistable(orderInfo)) {
            return;
        }
        // Trimming happens whenever the size has reached MAX_CACHED_ORDERS before the insert.
        if (orderInfoCache.size() >= MAX_CACHED_ORDERS) {
            synchronized (trimLock) {
                trimOrderInfoCache();
            }
        }
        orderInfoCache.put(orderInfo.getTransId(), orderInfo);
    }

    /**
     * Sorts a snapshot by OrderInfo's natural order and walks it from the last element down. Only
     * entries with status -1 are removed, at most TRIM_BATCH_SIZE of them, so orders with status
     * 0, 1 or 2 always stay cached.
     */
    private void trimOrderInfoCache() {
        List<OrderInfo> tempList = new ArrayList<>();
        tempList.addAll(orderInfoCache.values());
        Collections.sort(tempList);

        int itemCount = 0;
        for (int i = tempList.size() - 1; i >= 0 && itemCount != TRIM_BATCH_SIZE; i--) {
            OrderInfo orderInfo = tempList.get(i);
            if (orderInfo.getStatus() == -1) {
                orderInfoCache.remove(orderInfo.getTransId());
                itemCount++;
            }
        }
    }

    /**
     * A null order is rejected here, before isValid is called.
     */
    private boolean isPersistable(OrderInfo orderInfo) {
        return orderInfo != null && orderInfo.isValid();
    }

    /**
     * Trims storage, not the cache: only status -1 orders are counted, and the excess over
     * MAX_CACHED_ORDERS is deleted. For example, 27 such orders lead to deleteByStatus(-1, 7).
     */
    private void trimStoredOrders() {
        int orderCount = (int) orderStorage.countByStatus(-1);
        if (orderCount > MAX_CACHED_ORDERS) {
            orderStorage.deleteByStatus(-1, orderCount - MAX_CACHED_ORDERS);
        }
    }

    /**
     * 保存订单到本地
     */
    public void saveOrderInfo(final OrderInfo orderInfo) {
        // Returns at once; the insert and the cache update happen on the executor.
        LogHelper.d(TAG, "saveOrderInfo orderInfo=" + orderInfo);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveOrderInfoSync(orderInfo);
            }
        });
    }

    /**
     * 返回缓存中尚未发货成功的订单,并为其添加补单任务
     */
    public List<OrderInfo> getUnconsumedOrderInfos() {
        //补单
        List<OrderInfo> orderInfos = new ArrayList<>();
        // Collects the purchases whose orders still need delivery, and passes them to addTaskBatch
        // after the loop.
        List<StorePurchaseData> tempPurData = new ArrayList<>();
        if (purchaseDataCache.size() == 0) {
            return orderInfos;
        }
        // Pairs each cached purchase with its order through developerPayload, looking only in
        // orderInfoCache and never in storage. Orders with status -1 or 0 count as undelivered.
        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData storePurchaseData = entry.getValue();
            String sdkOrderId = storePurchaseData.getDeveloperPayload();
            OrderInfo orderInfo = orderInfoCache.get(sdkOrderId);
            if (orderInfo != null && orderInfo.getStatus() < 1) {
                tempPurData.add(storePurchaseData);
                orderInfos.add(orderInfo);
            }
        }

        // These purchases are already in purchaseDataCache, so addTaskBatch skips saving them. Its
        // processPendingPurchases then queues every cached purchase, not only this list, and
        // dispatches, all asynchronously after this method returns.
        if (tempPurData.size() > 0) {
            addTaskBatch(tempPurData);
        }

        return orderInfos;
    }

    /**
     * 异步检查未发货成功的订单并补单
     */
    public void checkUnconsumedOrdersAsync() {
        // The returned list is discarded; only the queueing side effect of getUnconsumedOrderInfos
        // matters here.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getUnconsumedOrderInfos();
            }
        });
    }


    /**
     * 更新channelOrderId和sdkOrderId使用
     */
    public void updateSdkOrderIdAsync(final String transId, final String orderId) {
        // Writes only to storage; a cached OrderInfo for this transId is left unchanged.
        LogHelper.d(TAG, "updateSDKOrderIdAsync transId=" + transId + " orderId=" + orderId);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ResupplyDao.bindOrderId(orderStorage, transId, orderId);
            }
        });

    }

    /**
     * 更新paymentInfo信息
     */
    public void updateProductDetailsAsync(final String transId, final String productId, final String localMoney, final String localCurrency) {
        // The price is written only to storage; a cached OrderInfo for this transId keeps its old
        // payment details.
        LogHelper.d(TAG, "updateProductDetetailsAsync transId=" + transId + " productId=" + productId + " localMoney=" + localMoney + " localCurrency=" + localCurrency);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ResupplyDao.updateLocalPrice(orderStorage, transId, productId, localMoney, localCurrency);
            }
        });

    }

    public void updateConsumeStatus(final StorePurchaseData storePurchaseData) {
        // Runs updateConsumeStatusSync on the executor, so a missing purchase is inserted rather
        // than ignored.
        LogHelper.d(TAG, "updateConsumeStatus storePurchaseData=" + storePurchaseData);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusSync(storePurchaseData);
            }
        });
    }

    /**
     * A purchase unknown to the cache is saved whole. A known one has only its consume status
     * updated, and its other fields are left as they were.
     */
    private void updateConsumeStatusSync(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "updateConsumeStatusSync storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null || StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            return;
        }

        if (purchaseDataCache.get(storePurchaseData.getOrderId()) == null) {
            saveStorePurchaseDataSync(storePurchaseData);
        } else {
            updateConsumeStatusByOrderId(storePurchaseData.getOrderId(), storePurchaseData.getConsumeStatus());
        }
    }

    /**
     * 更新多个storePurchaseData的消耗状态
     */
    public void updateConsumeStatusBatch(final List<StorePurchaseData> storePurchaseDataList) {
        // Empty input returns before anything is scheduled.
        LogHelper.d(TAG, "updateConsumeStatusBatch storePurchaseDataList=" + storePurchaseDataList);
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusBatchSync(storePurchaseDataList);
            }
        });
    }


    private void updateConsumeStatusBatchSync(List<StorePurchaseData> storePurchaseDataList) {
        LogHelper.d(TAG, "updateConsumeStatusBatchSync storePurchaseDataList=" + storePurchaseDataList);
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }

        // Unlike updateConsumeStatusSync, a purchase that is not cached is skipped rather than
        // inserted.
        for (StorePurchaseData storePurchaseData : storePurchaseDataList) {
            if (purchaseDataCache.get(storePurchaseData.getOrderId()) != null) {
                updateConsumeStatusByOrderId(storePurchaseData.getOrderId(), storePurchaseData.getConsumeStatus());
            }
        }
    }

    /**
     * 更新订单状态，如果没有，就插入
     */
    public void updateOrderStatusOrInsert(final OrderInfo orderInfo) {
        LogHelper.d(TAG, "updateOrderStatusOrInsert orderInfo=" + orderInfo);
        // The work happens on the executor, so a null order is only noticed there and then
        // ignored.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null) {
                    return;
                }
                // Reads storage directly, bypassing orderInfoCache, to decide between insert and
                // update.
                OrderInfo tempOrderInfo = ResupplyDao.getOrderInfoByTransId(orderStorage, orderInfo.getTransId());
                if (tempOrderInfo == null) {
                    // saveOrderInfoSync still drops the order if it is not valid.
                    saveOrderInfoSync(orderInfo);
                } else {
                    // Payment details are copied only when the stored order lacks valid ones and
                    // the new order has them. getPriceMicros fills the local money argument and
                    // getCurrencyCode the currency.
                    if (!hasValidPurchase(tempOrderInfo) && hasValidPurchase(orderInfo)) {
                        ResupplyDao.updateLocalPrice(orderStorage, orderInfo.getTransId(), orderInfo.getProductId(), orderInfo.getPaymentInfo().getPriceMicros(), orderInfo.getPaymentInfo().getCurrencyCode());
                    }
                    // Only the status is updated here; other fields of the passed order are not
                    // written to an existing record.
                    updateOrderStatusSync(orderInfo.getTransId(), orderInfo.getStatus());
                }
            }
        });
    }

    private boolean hasValidPurchase(OrderInfo orderInfo) {
        // A missing PaymentInfo counts as not valid, and isVaild is then never called.
        return orderInfo.getPaymentInfo() != null && orderInfo.getPaymentInfo().isVaild();
    }

    public void updateOrderStatus(final String transId, final int status) {
        LogHelper.d(TAG, "updateOrderStatus transId=" + transId + " status=" + status);
        // Status values outside -1 to 2 are discarded by updateOrderStatusSync after scheduling.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateOrderStatusSync(transId, status);
            }
        });
    }

    public void removeOrderInfo(final String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfo sdkOrderId=" + sdkOrderId);
        // Removes only the order record; any purchase that refers to it stays cached and stored.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeOrderInfoSync(sdkOrderId);
            }
        });
    }

    public void removeOrderAndPurData(final String developerPayload, final String gpOrderId) {
        LogHelper.d(TAG, "removeOrderAndPurData developerPayload=" + developerPayload + " gpOrderId=" + gpOrderId);
        // Both deletions run together on the executor, the order first and then the purchase.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeOrderAndDataSync(developerPayload, gpOrderId);
            }
        });
    }

    /**
     * 添加一个补单任务
     */
    public void addTask(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "addTask storePurchaseData=" + storePurchaseData);
        // Null is rejected on the caller's thread, before anything is scheduled.
        if (storePurchaseData == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A purchase that is already cached is ignored completely, with no queueing and no
                // dispatch.
                if (purchaseDataCache.containsKey(storePurchaseData.getOrderId())) {
                    return;
                }
                saveStorePurchaseDataSync(storePurchaseData);

                // Queues every cached purchase, not just the new one, then starts draining the
                // deque on this executor thread.
                processPendingPurchases();

                dispatchTask();
            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    public void addTaskBatch(List<StorePurchaseData> storePurchaseDataList) {
        // Defaults to starting dispatch after the purchases are queued.
        addTaskBatch(storePurchaseDataList, true);
    }

    public void addTaskBatch(final List<StorePurchaseData> storePurchaseDataList, final boolean dispatch) {
        LogHelper.d(TAG, "addTaskBatch storePurchaseDataList=" + storePurchaseDataList + " dispatch=" + (dispatch ? 1 : 0));

        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Saves only purchases not yet cached; cached ones keep their current data and are
                // not overwritten.
                for (int i = storePurchaseDataList.size() - 1; i >= 0; i--) {
                    StorePurchaseData purData = storePurchaseDataList.get(i);
                    if (!purchaseDataCache.containsKey(purData.getOrderId())) {
                        saveStorePurchaseDataSync(purData);// 更新缓存
                    }
                }

                // With dispatch false the tasks wait in deliverQueue until a later dispatchTask
                // call, for example from handleEnterServer.
                processPendingPurchases();

                if (dispatch) {
                    dispatchTask();
                }
            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 添加补单任务到队列
     */
    private void addDeliverTask(StorePurchaseData storePurchaseData) {
        // Runs on the caller's thread and is reached from processPendingPurchases; it decides
        // whether this purchase becomes a queued task.
        LogHelper.d(TAG, "addDeliverTask storePurchaseData=" + storePurchaseData);

        if (storePurchaseData == null) {
            return;
        }

        String developerPayload = storePurchaseData.getDeveloperPayload();
        String orderId = storePurchaseData.getOrderId();

        OrderInfo orderInfo;
        // With a payload, the order is looked up by transId. Without one, fixMissingDevPayload
        // searches by product and time and may set the payload on the purchase, so the payload is
        // read again afterwards.
        if (StringUtils.isNotEmpty(developerPayload)) {
            orderInfo = getOrderInfoByTransId(developerPayload);
        } else {
            orderInfo = fixMissingDevPayload(storePurchaseData);
            developerPayload = storePurchaseData.getDeveloperPayload();
        }

        // An order record is created or repaired only when a payload is known. A missing order
        // gets a minimal record, and an invalid one has its transId, timestamp and platform copied
        // from the purchase before being saved.
        if (StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())) {
            if (orderInfo == null) {
                orderInfo = new OrderInfo();
                orderInfo.setTransId(storePurchaseData.getDeveloperPayload());
                orderInfo.setTimestamp(storePurchaseData.getTimestamp());
                orderInfo.setPlatform(storePurchaseData.getPlatform());

                saveOrderInfoSync(orderInfo);
            } else if (!orderInfo.isValid()) {
                orderInfo.setTransId(storePurchaseData.getDeveloperPayload());
                orderInfo.setTimestamp(storePurchaseData.getTimestamp());
                orderInfo.setPlatform(storePurchaseData.getPlatform());

                updateOrderInfoSync(orderInfo);
            }
        }

        // The task is identified by the store order id; its ResupplyInfo may carry a null order.
        DeliverTask deliverTask = new DeliverTask(storePurchaseData.getOrderId(), new ResupplyInfo(orderInfo, storePurchaseData));
        LogHelper.e(TAG, "DeliverTask:" + StringUtils.toJsonString(deliverTask));

        //任务已经在队列中
        if (deliverQueue.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask already in queue!!!");
            return;
        }

        // Orders with status 1 or 2 are never queued. If the purchase is also consumed (status 1),
        // both records are deleted here rather than left for later.
        if (orderInfo != null && orderInfo.getStatus() >= 1) {
            LogHelper.e(TAG, "order already deliver!!!");
            LogHelper.e(TAG, "resupplyInfo:" + StringUtils.toJsonString(deliverTask.getResupplyInfo()));
            if (storePurchaseData.getConsumeStatus() == 1) {
                LogHelper.d(TAG, "clear invalid info!!!");
                removeOrderAndDataSync(developerPayload, orderId);
            }
            return;
        }

        //order已过期
        if (isExpired(storePurchaseData)) {
            LogHelper.i(TAG, "pending order is expired!!");
        }

        //保存purchaseData
        if (ResupplyDao.getStorePurchaseData(orderStorage, orderId) == null) {
            ResupplyDao.insertStorePurchase(orderStorage, storePurchaseData);
        } else if (StringUtils.isNotEmpty(developerPayload)) {
            bindDeveloperPayload(orderId, developerPayload);
        }

        //添加到队列中
        deliverQueue.offer(deliverTask);// 把当前任务添加到队列的尾部，并返回 true
    }

    public void saveStorePurchaseData(final StorePurchaseData storePurchaseData) {
        // Runs on the executor, and a purchase with an empty order id is dropped there without
        // being cached.
        LogHelper.d(TAG, "saveStorePurchaseData storePurchaseData=" + storePurchaseData);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveStorePurchaseDataSync(storePurchaseData);
            }
        });
    }

    /**
     * True only when the payload was empty and a matching order record was found by product and
     * time. The payload is filled in only if that record also passes isPersistable, so true does
     * not guarantee that it was set.
     */
    public boolean tryFixDeveloperPayload(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "setDeveloperPayload storePurchaseData=" + storePurchaseData);
        return storePurchaseData != null
                && !StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())
                && fixMissingDevPayload(storePurchaseData) != null;
    }

    /**
     * Returns null when a payload already exists, so it never replaces a bound payload.
     */
    private OrderInfo fixMissingDevPayload(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "fixMissingDevPayload storePurchaseData=" + storePurchaseData);
        OrderInfo orderInfo = null;
        //还未绑定developerPayload
        if (StringUtils.isEmpty(storePurchaseData.getDeveloperPayload())) {
            String productId = storePurchaseData.getProductId();
            String timestamp = storePurchaseData.getTimestamp();
            // The purchase time is used when no timestamp is recorded, the same fallback that
            // isExpired uses.
            if (StringUtils.isEmpty(timestamp)) {
                timestamp = storePurchaseData.getPurchaseTime();
            }

            orderInfo = ResupplyDao.getOrderInfoByProductAndTime(orderStorage, productId, timestamp);// 按 productId + timeStamp 查找订单
            // The payload is set on the passed object and on the cached copy found by orderId when
            // an equal value is cached. Storage is not updated here; addDeliverTask and
            // addResupplyTask do that through bindDeveloperPayload.
            if (isPersistable(orderInfo)) {
                storePurchaseData.setDeveloperPayload(orderInfo.getTransId());//更新订单信息修复问题数据
                putOrderInfoInMemory(orderInfo);
                if (purchaseDataCache.containsValue(storePurchaseData)) {
                    purchaseDataCache.get(storePurchaseData.getOrderId()).setDeveloperPayload(orderInfo.getTransId());//更新缓存数据
                }
            }
        }
        return orderInfo;
    }

    /**
     * Returns false for null input and for any time that fails to parse, including a missing one.
     * For example, a purchase 16 days old gives 1,382,400,000 ms, which is at least 1,296,000,000,
     * so it is expired.
     */
    private boolean isExpired(StorePurchaseData storePurchaseData) {
        if (storePurchaseData == null) {
            return false;
        }

        long currTime = System.currentTimeMillis();
        String timestamp = storePurchaseData.getTimestamp();
        if (StringUtils.isEmpty(timestamp)) {
            timestamp = storePurchaseData.getPurchaseTime();
        }

        try {
            long purchaseTime = Long.parseLong(timestamp);
            if (currTime - purchaseTime >= RESUPPLY_EXPIRE_MILLIS) {
                return true;//超过15天，返回真
            }
        } catch (Exception e) {
            //异常默认为未过期
        }

        return false;
    }

    /**
     * Runs synchronously on the caller's thread. The cache is updated only when the purchase is
     * cached, but storage is always written.
     */
    public void bindDeveloperPayload(final String gpOrderId, final String developerPayload) {
        if (purchaseDataCache.get(gpOrderId) != null) {
            purchaseDataCache.get(gpOrderId).setDeveloperPayload(developerPayload);
        }
        ResupplyDao.updateStorePurchaseByPayload(orderStorage, gpOrderId, developerPayload);

    }

    /**
     * For each cached purchase, its order is looked up, possibly loading it from storage into the
     * cache. Both records are deleted once the order is delivered (status 1 or above) and the
     * purchase is consumed (status 1).
     */
    private void consumeFinishedPurchases() {
        if (purchaseDataCache.size() == 0) {
            return;
        }
        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData storePurchaseData = entry.getValue();
            String developerPayload = storePurchaseData.getDeveloperPayload();

            OrderInfo orderInfo = getOrderInfoByTransId(developerPayload);
            if (orderInfo != null && orderInfo.getStatus() >= 1
                    && storePurchaseData.getConsumeStatus() == 1) {
                removeOrderAndDataSync(developerPayload, entry.getKey());
            }
        }
    }

    /**
     * A null purchase is reported as a cancel immediately, without showing the dialog.
     */
    public void showResupplyDialog(final Activity activity, final StorePurchaseData storePurchaseData, final ContactServiceAction<JSONObject> contactServiceAction) {
        LogHelper.d(TAG, "showResupplyDialog activity=" + activity + " storePurchaseData=" + storePurchaseData + " contactServiceAction=" + contactServiceAction);
        if (storePurchaseData == null) {
            if (contactServiceAction != null) {
                contactServiceAction.onResupplyCancel();
            }
            return;
        }
        // Confirm queues a priority resupply and an error reports failure. Cancel sends nothing to
        // contactServiceAction.
        ResupplyDialogs.showResupplyDialog(activity, new DialogListener() {
            @Override
            public void onConfirm() {
                addResupplyTask(activity, storePurchaseData, contactServiceAction);
            }

            @Override
            public void onError(Exception e) {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyFailure(e.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void addResupplyTask(final Activity activity, final StorePurchaseData storePurchaseData, final ContactServiceAction<JSONObject> contactServiceAction) {
        LogHelper.d(TAG, "addResupplyTask activity=" + activity + " storePurchaseData=" + storePurchaseData + " contactServiceAction=" + contactServiceAction);
        // Held weakly so the queued task does not keep the Activity alive; the callback checks
        // whether it still exists before showing a dialog.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String developerPayload = storePurchaseData.getDeveloperPayload();
                String orderId = storePurchaseData.getOrderId();


                // Resolves the order in the same way as addDeliverTask, including the repair of a
                // missing payload.
                OrderInfo orderInfo;
                if (TextUtils.isEmpty(developerPayload)) {
                    orderInfo = fixMissingDevPayload(storePurchaseData);
                    developerPayload = storePurchaseData.getDeveloperPayload();
                } else {
                    orderInfo = getOrderInfoByTransId(storePurchaseData.getDeveloperPayload());
                }

                // Unlike addDeliverTask, an order is created even when the payload is empty.
                // saveOrderInfoSync then drops it if it is invalid, but the object is still
                // carried in the task.
                if (orderInfo == null) {
                    orderInfo = new OrderInfo();
                    orderInfo.setTransId(storePurchaseData.getDeveloperPayload());
                    orderInfo.setTimestamp(storePurchaseData.getTimestamp());
                    orderInfo.setPlatform(storePurchaseData.getPlatform());

                    saveOrderInfoSync(orderInfo);
                }


                // A purchase missing from storage is saved to both cache and storage; one that is
                // already stored gets a known payload rebound.
                if (ResupplyDao.getStorePurchaseData(orderStorage, orderId) == null) {
                    saveStorePurchaseDataSync(storePurchaseData);
                } else if (StringUtils.isNotEmpty(developerPayload)) {
                    bindDeveloperPayload(orderId, developerPayload);
                }

                // No duplicate check is made against deliverQueue, unlike addDeliverTask, and the
                // task is already-delivered status is not checked either.
                DeliverTask deliverTask = new ContactDeliverTask(storePurchaseData.getOrderId(), new ResupplyInfo(orderInfo, storePurchaseData));
                deliverTask.setResupplyCallback(new ContactResupplyCallback(activityRef, contactServiceAction));

                // Going to the head makes this the next task that dispatchTask takes, ahead of
                // everything already queued.
                deliverQueue.offerFirst(deliverTask);//优先执行补单任务
                // Drains the deque on this executor thread, starting with the task just added.
                dispatchTask();
            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    public void handleEnterServer(final Activity activity) {
        LogHelper.d(TAG, "handleEnterServer activity=" + activity);
        // The dialog is shown only when something is waiting to be delivered.
        if (isDeliverQueueEmpty()) {
            return;
        }

        ResupplyDialogs.showEnterServerDialog(activity, new DialogListener() {
            @Override
            public void onConfirm() {
                // Confirming drains the deque on the executor, not on the UI thread.
                dispatchTaskAsync();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private boolean isDeliverQueueEmpty() {
        return deliverQueue.isEmpty();
    }

    private void dispatchTaskAsync() {
        // Moves the dispatch loop off the calling thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dispatchTask();
            }
        });

    }

    /**
     * Takes the head task and hands it to reDeliver, which calls back here, so the deque is
     * drained by recursion until it is empty.
     */
    private void dispatchTask() {
        LogHelper.d(TAG, "dispatchTask");
        LogHelper.e(TAG, "dispatchTask remain size:" + deliverQueue.size());
        DeliverTask deliverTask = deliverQueue.pollFirst();
        if (deliverTask == null) {
            return;
        }

        // A task equal to one that is running is dropped, not requeued, and the drain stops here
        // until a later dispatch.
        if (runningTasks.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask is running!!!");
            LogHelper.e(TAG, "deliverTask:" + StringUtils.toJsonString(deliverTask));
            return;
        }

        reDeliver(deliverTask);
    }

    /**
     * Delivers one task on the calling thread. On failure the task goes back to the tail, so other
     * queued work runs before it is tried again. Requeueing ends only when isNeedRetry turns false or
     * getResupplyTime reaches MAX_DELIVER_RETRY, so execute has to raise the count.
     */
    private void reDeliver(final DeliverTask task) {
        LogHelper.d(TAG, "reDeliver task=" + task);


        // The sub channel comes from the order. When it is empty but the payload passes
        // TransIdValidator, "2" is used, and this value selects the PurchaseHandler.
        String sub = "";
        if (task != null && task.getResupplyInfo() != null && task.getResupplyInfo().getOrderInfo() != null) {
            sub = task.getResupplyInfo().getOrderInfo().getSubChannelId();
        }
        // 未带 subchannelId 且 transId 合法时，默认使用 "2"
        if (StringUtils.isEmpty(sub) && isValidTransId(task.getResupplyInfo().getStorePurchaseData().getDeveloperPayload())) {
            sub = "2";
        }

        // runningTasks contains the task only during execute, which is what the check in
        // dispatchTask relies on.
        runningTasks.add(task);
        final ResupplyResult result = task.execute(getPurchaseHandler(sub));
        runningTasks.remove(task);
        // A failure that cannot be retried is neither requeued nor deleted, so its records stay
        // cached and stored for a later pass.
        if (result.isSuccess()) {
            resupplySuccess(result, task.getResupplyInfo());
        } else if (task.isNeedRetry() && task.getResupplyTime() < MAX_DELIVER_RETRY) {
            deliverQueue.offerLast(task);
        }

        // The callback receives the same result on the main thread, whether or not the task was
        // requeued.
        if (task.getResupplyCallback() != null) {
            final ResupplyCallback callback = task.getResupplyCallback();
            Runnable callbackTask = new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        callback.onResupplySuccess(result.getData());
                    } else {
                        callback.onResupplyFailure(result.getMessage());
                    }
                }
            };
            TaskExecutor.getInstance().runOnMainThread(callbackTask);
        }

        // Continues the drain; a requeued failure is tried again within the same drain once the
        // tasks ahead of it have run.
        dispatchTask();
    }

    private boolean isValidTransId(String input) {
        return TransIdValidator.isValid(input);
    }

    /**
     * The mode string is passed to PurchaseHandlerFactory unchanged.
     */
    public PurchaseHandler getPurchaseHandler(String purchaseMode) {
        return PurchaseHandlerFactory.create(purchaseMode);
    }

    /**
     * Maps the server code to an order status: code 1 becomes 1, 10001 becomes 0, 20060 becomes 2,
     * and any other code becomes -1. A null order is left untouched.
     */
    private void applyServerResult(ResupplyResult result, OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        switch (result.getCode()) {
            case 1:
                orderInfo.setStatus(1);
                break;
            case 10001:
                orderInfo.setStatus(0);
                break;
            case 20060:
                orderInfo.setStatus(2);
                break;
            default:
                orderInfo.setStatus(-1);
                break;
        }
    }

    /**
     * Applies the server code to the order, then either deletes the finished pair or writes the
     * new status.
     */
    private void resupplySuccess(ResupplyResult result, ResupplyInfo resupplyInfo) {
        LogHelper.d(TAG, "resupplySuccess serverResult=" + result + " resupplyInfo=" + resupplyInfo);
        if (resupplyInfo == null || resupplyInfo.getStorePurchaseData() == null) {
            return;
        }

        applyServerResult(result, resupplyInfo.getOrderInfo());

        int orderStatus;
        if (resupplyInfo.getOrderInfo() == null) {
            // -100 marks a task without an order. It allows deletion below but is rejected by
            // updateOrderStatusSync.
            orderStatus = -100;
        } else {
            orderStatus = resupplyInfo.getOrderInfo().getStatus();
        }

        StorePurchaseData storePurchaseData = resupplyInfo.getStorePurchaseData();
        int consumeStatus = storePurchaseData.getConsumeStatus();
        // Both records are deleted only for a consumed, non-pending purchase whose order is
        // delivered or missing. For example, code 10001 gives status 0, so the status 0 is written
        // instead.
        if (!storePurchaseData.isPendingOrder() && consumeStatus == 1 && // 已经consume 并且is not pending order的话
                (orderStatus >= 1 || orderStatus == -100)) {
            removeOrderAndDataSync(storePurchaseData.getDeveloperPayload(), storePurchaseData.getOrderId());

        } else {
            updateOrderStatusSync(storePurchaseData.getDeveloperPayload(), orderStatus);
        }
    }

    /**
     * Runs on the main thread, where reDeliver posts it. A failure shows the remind dialog while
     * the Activity still exists, and otherwise falls back to a cancel.
     */
    private class ContactResupplyCallback implements ResupplyCallback<JSONObject> {

        private ContactServiceAction<JSONObject> contactServiceAction;
        private WeakReference<Activity> activityRef;

        public ContactResupplyCallback(WeakReference<Activity> activityRef, ContactServiceAction<JSONObject> contactServiceAction) {
            this.contactServiceAction = contactServiceAction;
            this.activityRef = activityRef;
        }

        @Override
        public void onResupplyCancel() {
            if (contactServiceAction != null) {
                contactServiceAction.onResupplyCancel();
            }
        }

        @Override
        public void onResupplyFailure(String msg) {
            if (activityRef.get() != null) {
                showRemindDialog(activityRef.get(), msg, contactServiceAction);
            } else {
                onResupplyCancel();
            }
        }

        @Override
        public void onResupplySuccess(JSONObject result) {
            if (contactServiceAction != null) {
                contactServiceAction.onResupplySuccess(result);
            }
        }
    }

    /**
     * 弹出补单失败提醒弹窗
     */
    private void showRemindDialog(final Activity activity, final String originalError, final ContactServiceAction<JSONObject> contactServiceAction) {
        // Called from ContactResupplyCallback on the main thread after a failed contact resupply.
        LogHelper.d(TAG, "showRemindDialog activity=" + activity + " originalError=" + originalError + " contactServiceAction=" + contactServiceAction);

        // Confirm asks for contact service and cancel reports a cancel. A dialog error reports the
        // original delivery error, not the dialog's exception.
        ResupplyDialogs.showRemindDialog(activity, new DialogListener() {
            @Override
            public void onCancel() {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyCancel();
                }
            }

            @Override
            public void onConfirm() {
                if (contactServiceAction != null) {
                    contactServiceAction.onContactService();
                }
            }

            @Override
            public void onError(Exception e) {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyFailure(originalError);
                }
            }
        });
    }
}
