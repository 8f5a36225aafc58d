/*
 * Serializable wrapper holding one FFFile in the field data, null until setData assigns it.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.FFFile;

import java.io.Serializable;

public class FFFileData implements Serializable
{
    private FFFile data;

    public FFFile getData() {
        return data;
    }

    public void setData(FFFile data) {
        this.data = data;
    }
}
