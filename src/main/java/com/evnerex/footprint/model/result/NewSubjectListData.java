/*
 * Wraps a list of grades, each holding an integer grade id and the subjects under it. Each subject
 * has a name and an integer subject id.
 */
package com.evnerex.footprint.model.result;

import java.util.List;

public class NewSubjectListData
{
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean
    {
        /**
         * This gradeId is an int, while the gradeId in Grade is a String, so the two need
         * converting before they can be compared.
         */
        private int gradeId;
        private List<SubjectListBean> subjectList;

        public int getGradeId() {
            return gradeId;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public static class SubjectListBean
        {
            private String name;
            private int subjectId;

            public String getName() {
                return name;
            }

            public int getSubjectId() {
                return subjectId;
            }
        }
    }
}
