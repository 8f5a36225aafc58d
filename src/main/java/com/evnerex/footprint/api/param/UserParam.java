/*
 * Builds the parameters of one user, class, message or evaluation request as a key-sorted map.
 * Callers set only the fields that request needs. All values, including page numbers, star counts
 * and flags, are passed as text. getParams starts a new map from simpleParams(), adds every field
 * that is set, then adds "sign", the MD5 of convertParam()'s "k=v&k=v" text. Because the map is
 * rebuilt each call, a field changed after one call is reflected in the next, both in the map and
 * in its signature.
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

/**
 * Parameters of the user, class, message and evaluation requests. Each field is sent under its own
 * name, and only when it is neither null nor "".
 */
public class UserParam extends Params {

    private String token;
    private String id;
    private String page;
    private String name;
    private String location;
    private String phone;
    private String role;
    private String realName;
    private String schoolId;
    private String subjectId;
    private String classId;
    private String roster;
    private String studentId;
    private String teacherId;
    private String labelId;
    private String mine;
    private String stars;
    private String content;
    private String subEvaluates;
    private String labelList;
    private String read;
    private String messageId;
    private String parentId;
    private String title;
    private String classIds;
    private String messageType;
    private String images;
    private String audio;
    private String audioLength;
    private String onlyStudent;
    private String key;
    private String stageId;
    private String avatar;
    private String childId;
    private String birthday;
    private String gender;

    @Override
    public TreeMap<String, String> getParams() {
        // A new map each time, so neither an old "sign" nor a field since cleared can carry into
        // this signature.
        params = simpleParams();
        // The TreeMap decides the order, not these lines. With token "t", page "2" and classId "5"
        // set, the signed text is "classId=5&page=2&token=t".
        putIfSet("token", token);
        putIfSet("id", id);
        putIfSet("page", page);
        putIfSet("name", name);
        putIfSet("location", location);
        putIfSet("phone", phone);
        putIfSet("role", role);
        putIfSet("realName", realName);
        putIfSet("schoolId", schoolId);
        putIfSet("subjectId", subjectId);
        putIfSet("classId", classId);
        putIfSet("roster", roster);
        putIfSet("studentId", studentId);
        putIfSet("teacherId", teacherId);
        putIfSet("labelId", labelId);
        putIfSet("mine", mine);
        putIfSet("stars", stars);
        putIfSet("content", content);
        // Keys sort by character code and are case-sensitive. "subEvaluates" comes before
        // "subjectId" because 'E' sorts before 'j'. A key that is a prefix comes first, so
        // "classId" sorts before "classIds" and "audio" before "audioLength".
        putIfSet("subEvaluates", subEvaluates);
        putIfSet("labelList", labelList);
        putIfSet("read", read);
        putIfSet("messageId", messageId);
        putIfSet("parentId", parentId);
        putIfSet("title", title);
        putIfSet("classIds", classIds);
        putIfSet("messageType", messageType);
        putIfSet("images", images);
        putIfSet("audio", audio);
        putIfSet("audioLength", audioLength);
        putIfSet("onlyStudent", onlyStudent);
        putIfSet("key", key);
        putIfSet("stageId", stageId);
        putIfSet("avatar", avatar);
        putIfSet("childId", childId);
        putIfSet("birthday", birthday);
        putIfSet("gender", gender);
        // Signed last, over every field put above.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;
    }

    /**
     * TextUtils.isEmpty covers null and "" alike, so a field holding either adds no key and is
     * left out of the signed text.
     */
    private void putIfSet(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Every setter only stores its value; nothing is checked or sent until getParams() runs.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A number is given as its text, e.g. "2" for the second page; it is signed exactly as
     * written.
     */
    public void setPage(String page) {
        this.page = page;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setRoster(String roster) {
        this.roster = roster;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubEvaluates(String subEvaluates) {
        this.subEvaluates = subEvaluates;
    }

    public void setLabelList(String labelList) {
        this.labelList = labelList;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public void setOnlyStudent(String onlyStudent) {
        this.onlyStudent = onlyStudent;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
