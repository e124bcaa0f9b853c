/*
 * Delivery task that retries its own request inside execute. It reuses DeliverTask's parameter
 * building and HTTP call and adds the attempt number to the extra params. It keeps the tag-based
 * identity.
 */
package com.lanrato.riversdk.core.resupply.task;

import android.os.Build;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;

import java.util.Objects;

public class ContactDeliverTask extends DeliverTask {

    /**
     * With retryTime starting at 1, a failing task sends retry=1, 2 and 3, so a fresh task makes
     * at most three requests.
     */
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Never reset, so calling execute again after three failures sends one more request with
     * retry=3 and returns.
     */
    private int retryTime = 1;

    public ContactDeliverTask(String tag, ResupplyInfo resupplyInfo) {
        super(tag, resupplyInfo);
        // Clears needRetry so isNeedRetry reports false, because the attempts already happen
        // inside execute.
        disableRetry();
    }

    // Repeats the delivery request until it succeeds or MAX_RETRY_TIMES attempts were made,
    // sending the current attempt number as the "retry" parameter.
    @Override
    public ResupplyResult execute(PurchaseHandler purchaseHandler) {
        putParam("retry", String.valueOf(retryTime));
        ResupplyResult result = super.execute(purchaseHandler);
        if (result.isSuccess()) {
            return result;
        }
        if (retryTime == MAX_RETRY_TIMES) {
            return result;
        }
        retryTime++;
        return execute(purchaseHandler);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactDeliverTask)) {
            return super.equals(obj);
        }
        DeliverTask resupplyTask = (DeliverTask) obj;
        return StringUtils.isNotEmpty(tag) && tag.equals(resupplyTask.tag);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(this.tag);
        } else {
            return this.tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "ContactDeliverTask{" +
                "retryTime=" + retryTime +
                ", tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry +
                '}';
    }
}
