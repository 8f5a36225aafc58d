/*
 * A plain mutable bean for a chat group, with one getter and one setter per field and no checks.
 * rowId is a boxed Integer that starts as null, while join is a primitive boolean that starts as
 * false.
 */
package com.hyphenate.easeui.model;

public class GroupChatBean
{
    /**
     * Because rowId is boxed, callers must handle null before unboxing it.
     */
    private Integer rowId;
    /**
     * A new bean reads as not joined until setJoin is called.
     */
    private boolean join;
    private String gno;
    private String gname;
    private String gimid;
    private String logo;
    private String groupid;
    private String remark;
    /**
     * maxusers is held as a String, so any numeric use must parse it first and deal with values
     * that are not numbers.
     */
    private String maxusers;
    private String owner;

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGimid() {
        return gimid;
    }

    public void setGimid(String gimid) {
        this.gimid = gimid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(String maxusers) {
        this.maxusers = maxusers;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
