/*
 * Wraps a list of students under data.result. Each entry has the student's id, name and avatar,
 * read through getters only.
 */
package com.evnerex.footprint.model.result;

import java.util.List;

public class ParentInviteTeacherListData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean
        {
            /**
             * The id, name and avatar carry a student prefix here, unlike the plain id, name and
             * avatar fields in FpEvaluateRandomData.
             */
            private int studentId;
            private String studentName;
            private String studentAvatar;

            public int getStudentId() {
                return studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getStudentAvatar() {
                return studentAvatar;
            }
        }
    }
}
