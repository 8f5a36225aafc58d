/*
 * Wraps the outcome of a random evaluation as two integer codes, taskStatus and taskBonus, read
 * through getters. Both read 0 when not filled.
 */
package com.evnerex.footprint.model.result;

public class FpEvaluateRandomResultData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private int taskStatus;
        private int taskBonus;

        public int getTaskStatus() {
            return taskStatus;
        }

        public int getTaskBonus() {
            return taskBonus;
        }
    }
}
