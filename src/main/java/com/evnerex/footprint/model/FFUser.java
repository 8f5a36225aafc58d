/*
 * A user profile with a getter and a setter for every field and no logic of its own. Values are
 * stored and returned unchanged. It mixes text fields with ints for province, city, district, sex,
 * age, role and auth, plus a long birthday. An unset number therefore reads 0, while an unset
 * string reads null. Several facts appear twice: birth and birthday, nick and nickname, gender and
 * sex, logo and hdLogo. Each pair is held as separate fields, so setting one leaves the other as
 * it was.
 */
package com.evnerex.footprint.model;

public class FFUser
{
    private String gzno;
    private String cityName;
    private String birth;
    private String nick;
    private String phone;
    private String imid;
    private String company;
    private String logo;
    private String hdLogo;
    private String hobby;
    private String job;
    private String intro;
    /**
     * The text fields msgType and enable are stored as given, with no check of their values.
     */
    private String msgType;
    private String enable;
    /**
     * Stored with the profile like any other string; nothing in this class reads or sends it.
     */
    private String token;
    private String id;
    private String nickname;
    private String realName;
    private String gender;
    private String schoolId;
    private String subjectId;
    private String stage;
    private String avatar;
    private String schoolName;
    private String schoolAdress;
    private String name;
    /**
     * province, city and district are plain ints, while cityName is separate text. Setting city
     * does not change cityName, and the reverse holds too.
     */
    private int province;
    private int city;
    /**
     * sex is an int and gender a String. Setting one never changes the other, so code that reads
     * both must set both.
     */
    private int sex;
    private int age;
    private int district;
    /**
     * role and auth are ints and read 0 until set.
     */
    private int role;
    private int auth;
    /**
     * A long kept apart from the String birth. setBirthday(0) leaves getBirth() as it was, and
     * setBirth never changes this value.
     */
    private long birthday;

    public String getGzno() {
        return gzno;
    }

    public void setGzno(String gzno) {
        this.gzno = gzno;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHdLogo() {
        return hdLogo;
    }

    public void setHdLogo(String hdLogo) {
        this.hdLogo = hdLogo;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Returns schoolAdress under that exact name, and setSchoolAdress stores it unchanged.
     */
    public String getSchoolAdress() {
        return schoolAdress;
    }

    public void setSchoolAdress(String schoolAdress) {
        this.schoolAdress = schoolAdress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * Returns the long as stored, 0 if never set; no conversion to or from birth is done here.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
}
