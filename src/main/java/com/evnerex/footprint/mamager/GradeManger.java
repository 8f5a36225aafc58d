/*
 * Process-wide holder for a list of grades, created lazily under a class lock. The list is stored
 * by reference and stays null until setData runs.
 */
package com.evnerex.footprint.mamager;

import com.evnerex.footprint.model.Grade;

import java.util.ArrayList;

public class GradeManger {

    private static GradeManger instance;
    private ArrayList<Grade> data;

    private GradeManger() {
    }

    public synchronized static GradeManger getInstance() {
        if (instance == null) {
            instance = new GradeManger();
        }
        return instance;
    }

    public ArrayList<Grade> getData() {
        return data;
    }

    public void setData(ArrayList<Grade> data) {
        this.data = data;
    }
}
