/*
 * Holds a start and end time as two longs, each 0 until set, with no ordering check between them.
 */
package com.evnerex.footprint.model;

public class TimeInfo
{
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
