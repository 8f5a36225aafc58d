/*
 * Wraps a randomly picked student, with an id, name and avatar, together with the labels that can
 * be applied to them. The student and each label are separate nested types, and everything is
 * read-only through getters.
 */
package com.evnerex.footprint.model.result;

import java.util.List;

public class FpEvaluateRandomData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private StudentBean student;
        /**
         * Each label carries only an id and a name. The list is null when none were given.
         */
        private List<LabelListBean> labelList;

        public StudentBean getStudent() {
            return student;
        }

        public List<LabelListBean> getLabelList() {
            return labelList;
        }

        public static class StudentBean
        {
            private int id;
            private String name;
            private String avatar;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        public static class LabelListBean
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
