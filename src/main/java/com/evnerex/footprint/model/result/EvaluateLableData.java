/*
 * Wraps a two-level list of evaluation labels. Each top-level entry has an id, a name and its own
 * list of sub-labels, and each sub-label has only an id and a name. Every level is read-only
 * through getters.
 */
package com.evnerex.footprint.model.result;

import java.util.List;

public class EvaluateLableData
{
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean
    {
        private int id;
        private String name;
        /**
         * Stays null when no sub-labels were given, so callers walking the tree must check it.
         */
        private List<SubListBean> subList;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SubListBean> getSubList() {
            return subList;
        }

        public static class SubListBean
        {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
