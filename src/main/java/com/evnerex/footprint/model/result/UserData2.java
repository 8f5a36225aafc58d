package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FFUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unlike UserData, which holds one FFUser and a token, this holds a list of FFUser.
 */
public class UserData2 implements Serializable
{
    private ArrayList<FFUser> data;

    public ArrayList<FFUser> getData() {
        return data;
    }

    public void setData(ArrayList<FFUser> data) {
        this.data = data;
    }
}
