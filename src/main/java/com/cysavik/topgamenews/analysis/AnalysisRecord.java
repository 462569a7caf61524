/*
 * A plain mutable holder for one row of the record table, with a getter and setter per column and
 * no checks on the values.
 */
package com.cysavik.topgamenews.analysis;

/**
 * 一条使用记录：一次 resume 到 pause
 */
public class AnalysisRecord {
    /**
     * The row's autoincrement id; AnalysisTest tells records apart by it once an older one is
     * dropped.
     */
    private int id;
    private String ip;
    private long startTime;
    private long endTime;
    /**
     * Failed upload attempts; AnalysisTest expects the record gone after the third.
     */
    private int retryCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
