/*
 * Wraps a list of FPUser in data; unlike MoreParentListData, it does not implement Serializable.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPUser;

import java.util.ArrayList;

public class MessageFpUserListData
{
    private ArrayList<FPUser> data;

    public ArrayList<FPUser> getData() {
        return data;
    }

    public void setData(ArrayList<FPUser> data) {
        this.data = data;
    }
}
