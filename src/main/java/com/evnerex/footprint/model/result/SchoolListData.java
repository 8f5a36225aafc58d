/*
 * Nests a list of FPSchool under data.result, with SchoolListData2 as the middle level.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPSchool;

import java.util.ArrayList;

public class SchoolListData
{
    private SchoolListData2 data;

    public SchoolListData2 getData() {
        return data;
    }

    public void setData(SchoolListData2 data) {
        this.data = data;
    }

    /**
     * Inner, non-static class; building one needs an existing SchoolListData as its enclosing
     * instance.
     */
    public class SchoolListData2
    {
        private ArrayList<FPSchool> result;

        public ArrayList<FPSchool> getResult() {
            return result;
        }

        public void setResult(ArrayList<FPSchool> result) {
            this.result = result;
        }
    }


}
