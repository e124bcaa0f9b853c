/*
 * Holds one pending record until DatastoreDao.insert writes it. Each field fills one column of the
 * report table, and consumeStatus starts at 0, the value every query treats as not yet reported.
 */
package com.lanrato.riversdk.core.datastore;

public class DatastoreEntry implements Comparable<DatastoreEntry> {

    /**
     * App，即App启动事件
     */
    public static final String STARTUP = "startup";

    /**
     * 登录事件
     */
    public static final String LOGIN = "login";

    /**
     * 进入游戏事件
     */
    public static final String ENTER_SERVER = "enterServer";

    private String eventType;
    /**
     * Kept as text to match the varchar TIMESTAMP column, so ORDER BY TIMESTAMP in SQL compares
     * values as strings.
     */
    private String timestamp;
    private String userId;
    private String roleId;
    private String serverId;
    private String data;

    /**
     * In DatastoreDao's queries, 0 means pending and 1 means reported; new entries start as
     * pending.
     */
    private int consumeStatus = 0;


    public void setData(String data) {
        this.data = data;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public String getData() {
        return data;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    /**
     * Treats every pair as equal, so a stable sort over entries keeps their existing order.
     */
    @Override
    public int compareTo(DatastoreEntry o) {

        return 0;
    }

}
