/*
 * Serializable wrapper for a list of FPUser held in data; it has the same shape as
 * MoreTeacherListData and StudentListData.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPUser;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreParentListData implements Serializable
{
    private ArrayList<FPUser>  data;

    public ArrayList<FPUser> getData() {
        return data;
    }

    public void setData(ArrayList<FPUser> data) {
        this.data = data;
    }
}
