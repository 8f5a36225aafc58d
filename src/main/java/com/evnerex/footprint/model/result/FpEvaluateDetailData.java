/*
 * Wraps one evaluation's detail: the author's avatar and name, the text, and the label's name and
 * id. Sub-evaluations reuse the FpEvaluate model, so detail and list entries share one type.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FpEvaluate;

import java.util.List;

/**
 * The evaluation's time sits beside data, not inside it.
 */
public class FpEvaluateDetailData
{
    private long time;
    private DataBean data;

    public long getTime() {
        return time;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private String avatar;
        private String name;
        private String content;
        private String labelName;
        private int labelId;
        /**
         * Each entry is an FpEvaluate, so its stars are whole numbers whenever they were set
         * through setStars. The list is null when none were given.
         */
        private List<FpEvaluate> subEvaluates;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getLabelName() {
            return labelName;
        }

        public int getLabelId() {
            return labelId;
        }

        public List<FpEvaluate> getSubEvaluates() {
            return subEvaluates;
        }
    }
}
