/*
 * A plain mutable bean for a user, holding nine fields, each with a getter and setter that store
 * and return values unchanged, with no checks.
 */
package com.hyphenate.easeui.model;

public class UserBean
{
    /**
     * rowId and id are separate fields: rowId is a boxed Integer that starts as null, and id is a
     * String.
     */
    private Integer rowId;
    private String id;
    private String gzno;
    private String nick;
    private String imid;
    private String logo;
    private String username;
    private String intro;
    /**
     * userauth is held as text, so any check on it must compare strings.
     */
    private String userauth;

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGzno() {
        return gzno;
    }

    public void setGzno(String gzno) {
        this.gzno = gzno;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUserauth() {
        return userauth;
    }

    public void setUserauth(String userauth) {
        this.userauth = userauth;
    }
}
