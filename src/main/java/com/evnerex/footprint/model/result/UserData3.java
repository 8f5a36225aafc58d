/*
 * Holds one FFUser directly in data, without the token and the DataBean level that UserData adds.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FFUser;

import java.io.Serializable;

public class UserData3 implements Serializable
{
    private FFUser data;


    public FFUser getData() {
        return data;
    }

    public void setData(FFUser data) {
        this.data = data;
    }
}
