/*
 * Wraps a list of roster strings under data, read through getters only.
 */
package com.evnerex.footprint.model.result;

import java.util.ArrayList;

public class RosterData
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean
    {
        private ArrayList<String> roster;

        public ArrayList<String> getRoster() {
            return roster;
        }
    }
}
