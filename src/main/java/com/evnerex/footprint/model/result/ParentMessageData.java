/*
 * Nests a list of ParentMessage under data.result: the outer object holds a MessageData2, which
 * holds the list.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.ParentMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentMessageData implements Serializable
{
    private MessageData2 data;

    public MessageData2 getData() {
        return data;
    }

    public void setData(MessageData2 data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one by hand needs an enclosing ParentMessageData
     * instance.
     */
    public class MessageData2
    {
        private ArrayList<ParentMessage> result;

        public ArrayList<ParentMessage> getResult() {
            return result;
        }

        public void setResult(ArrayList<ParentMessage> result) {
            this.result = result;
        }
    }
}
