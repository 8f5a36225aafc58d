/*
 * Holds a single ParentMessage in data, where ParentMessageData holds a list nested one level
 * deeper.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.ParentMessage;

import java.io.Serializable;

public class ParentMessageData2 implements Serializable
{
    private ParentMessage data;

    public ParentMessage getData() {
        return data;
    }

    public void setData(ParentMessage data) {
        this.data = data;
    }
}
