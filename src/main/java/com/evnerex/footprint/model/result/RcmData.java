/*
 * Wraps two tasks, a daily task and an invitation task. Both use the shared Task type, which holds
 * a status code and a count.
 */
package com.evnerex.footprint.model.result;

public class RcmData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private Task dailyTask;
        private Task invitationTask;

        public Task getDailyTask() {
            return dailyTask;
        }

        public Task getInvitationTask() {
            return invitationTask;
        }
    }

    /**
     * Declared at the top level of RcmData, so both tasks share this one shape rather than having
     * separate nested beans.
     */
    public static class Task
    {
        private int status;
        private int count;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
