/*
 * A user record that is Serializable, so it can be passed or stored as one object.
 * GuZhiApplication reads its id from the saved user. The id, role, status and point are ints,
 * while the school, subject, grade, class and parent ids are strings. Most fields have a getter
 * and setter. name, classId, className, parentId, point and read have getters only, so they hold
 * whatever was filled in when the object was made.
 */
package com.evnerex.footprint.bean;

import java.io.Serializable;

public class FPUser implements Serializable
{
    /**
     * An int that getUserId_2 turns into text for requests, e.g. 42 becomes "42".
     */
    private int id;
    private int role;
    private int status;
    private String phone;
    private String realName;
    private String name;
    private String avatar;
    private String schoolId;
    private String schoolName;
    private String subjectId;
    private String subjectName;
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;
    private String parentId;
    /**
     * No setter, so an FPUser made with new and filled only through setters always reports 0 here.
     */
    private int point;
    /**
     * One of the fields that can change after the user is made, through setSortLetters; it stays
     * null until set.
     */
    private String sortLetters;
    /**
     * No setter, so an FPUser made with new and setters always reports isRead() as false.
     */
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPoint() {
        return point;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isRead() {
        return read;
    }
}
