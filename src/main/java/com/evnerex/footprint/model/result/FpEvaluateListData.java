/*
 * Wraps one page of evaluations: a list of FpEvaluate entries plus a total count.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FpEvaluate;

import java.util.List;

public class FpEvaluateListData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private List<FpEvaluate> result;
        /**
         * The total is stored separately from result.size(), and nothing here ties the two
         * together.
         */
        private int total;

        public List<FpEvaluate> getResult() {
            return result;
        }

        public int getTotal() {
            return total;
        }
    }
}
