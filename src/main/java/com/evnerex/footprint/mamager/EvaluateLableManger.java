/*
 * Lazily created, synchronized singleton that holds one EvaluateLableData value in memory. getData
 * returns null until setData is called, and each setData replaces the previous value.
 */
package com.evnerex.footprint.mamager;

import com.evnerex.footprint.model.result.EvaluateLableData;

public class EvaluateLableManger {

    private static EvaluateLableManger instance;
    private EvaluateLableData data;

    private EvaluateLableManger() {
    }

    public synchronized static EvaluateLableManger getInstance() {
        if (instance == null) {
            instance = new EvaluateLableManger();
        }
        return instance;
    }

    public EvaluateLableData getData() {
        return data;
    }

    public void setData(EvaluateLableData data) {
        this.data = data;
    }
}
