/*
 * Nests a list of Evaluate two levels deep: the outer object holds a DataBean in data, and the
 * DataBean holds the list in result.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Evaluate;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluateData2 implements Serializable
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each DataBean needs an enclosing EvaluateData2 instance to be
     * created.
     */
    public class DataBean implements Serializable{
        /**
         * Null until setResult is called; the getter hands back this same list.
         */
        private ArrayList<Evaluate> result;

        public ArrayList<Evaluate> getResult() {
            return result;
        }

        public void setResult(ArrayList<Evaluate> result) {
            this.result = result;
        }
    }
}
