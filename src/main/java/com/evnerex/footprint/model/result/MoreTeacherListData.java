/*
 * Holds a list of FPUser in data and implements Serializable; the getter returns the stored list,
 * or null before setData.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPUser;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreTeacherListData implements Serializable
{
    private ArrayList<FPUser>  data;

    public ArrayList<FPUser> getData() {
        return data;
    }

    public void setData(ArrayList<FPUser> data) {
        this.data = data;
    }
}
