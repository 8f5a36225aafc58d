/*
 * Wraps a list of Message objects under data.result, read through getters only.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Message;

import java.util.ArrayList;

public class MessageData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private ArrayList<Message> result;

        public ArrayList<Message> getResult() {
            return result;
        }
    }
}
