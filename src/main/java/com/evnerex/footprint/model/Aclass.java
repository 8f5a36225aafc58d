/*
 * One school class, Serializable so it can be passed as a whole. It keeps id and classId, and name
 * and className, as separate values. It also holds the class code, creator, avatar, member counts
 * and the parent and teacher lists. Only id, classId and select can be changed after the object is
 * made.
 */
package com.evnerex.footprint.model;

import com.evnerex.footprint.bean.FPUser;

import java.io.Serializable;
import java.util.ArrayList;

public class Aclass implements Serializable
{
    private String id;
    private String classId;
    private String classCode;
    private String name;
    private String className;
    private String creatorName;
    private String avatar;
    /**
     * Both counts are kept as text, e.g. "12", and are not parsed here.
     */
    private String teacherCount;
    private String parentCount;
    private ArrayList<FPUser> parentList;
    private ArrayList<FPUser> teacherList;
    /**
     * A selection flag toggled through setSelect; false in any instance made with new.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public String getParentCount() {
        return parentCount;
    }

    public ArrayList<FPUser> getParentList() {
        return parentList;
    }

    public ArrayList<FPUser> getTeacherList() {
        return teacherList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
