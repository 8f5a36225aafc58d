/*
 * Wraps a single Message directly as data, with no inner wrapper.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Message;

public class MessageSingleData
{
    private Message data;

    public Message getData() {
        return data;
    }
}
