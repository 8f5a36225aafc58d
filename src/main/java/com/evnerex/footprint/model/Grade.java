/*
 * Holds a grade id, kept as a String, and the Stage list under it; both stay null unless something
 * fills them.
 */
package com.evnerex.footprint.model;

import java.util.ArrayList;

public class Grade
{
    private String gradeId;
    private ArrayList<Stage> stageList;

    public String getGradeId() {
        return gradeId;
    }

    public ArrayList<Stage> getStageList() {
        return stageList;
    }
}
