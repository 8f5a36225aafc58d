/*
 * Lazily created singleton that keeps one NewSubjectListData value. The field is package-private,
 * so classes in this package can also read or write it directly.
 */
package com.evnerex.footprint.mamager;

import com.evnerex.footprint.model.result.NewSubjectListData;

public class SubjectManger {

    private static SubjectManger instance;
    NewSubjectListData data;

    private SubjectManger() {
    }

    public synchronized static SubjectManger getInstance() {
        if (instance == null) {
            instance = new SubjectManger();
        }
        return instance;
    }

    public NewSubjectListData getData() {
        return data;
    }

    public void setData(NewSubjectListData data) {
        this.data = data;
    }
}
