/*
 * Wraps a single boolean like flag under data; it reads false when not filled.
 */
package com.evnerex.footprint.model.result;

public class LikeData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private boolean like;

        public boolean isLike() {
            return like;
        }
    }
}
