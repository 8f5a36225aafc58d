/*
 * Wraps a single watering value under data; it is read-only and reads 0 when never filled.
 */
package com.evnerex.footprint.model.result;

public class FpEvaluateBaseData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private int wateringValue;

        public int getWateringValue() {
            return wateringValue;
        }
    }
}
