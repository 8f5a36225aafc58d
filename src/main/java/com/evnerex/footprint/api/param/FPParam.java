/*
 * Turns the fields set for one request into a key-sorted, signed map. getParams starts a new map
 * from simpleParams(), adds each set field and then adds "sign". The sign is the MD5 of
 * convertParam()'s "k=v&k=v" text over what was put. Setters can run in any order, and each
 * getParams call rebuilds the map from the current fields.
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

/**
 * Parameters of the login, profile and class-join requests. Each field is sent under its own name,
 * and only when it is neither null nor "".
 */
public class FPParam extends Params {

    private String token;
    private String phone;
    private String code;
    private String id;
    private String role;
    private String realName;
    private String schoolId;
    private String subjectId;
    private String classCode;
    private String guardianship;
    private String childName;

    @Override
    public TreeMap<String, String> getParams() {
        // A new map on every call, so the "sign" from an earlier call never ends up in the text
        // being signed.
        params = simpleParams();
        // Put order does not matter: the TreeMap sorts keys, so phone "p" and code "c" are signed
        // as "code=c&phone=p".
        putIfSet("token", token);
        putIfSet("phone", phone);
        putIfSet("code", code);
        putIfSet("id", id);
        putIfSet("role", role);
        putIfSet("realName", realName);
        putIfSet("schoolId", schoolId);
        putIfSet("subjectId", subjectId);
        putIfSet("classCode", classCode);
        putIfSet("guardianship", guardianship);
        putIfSet("childName", childName);
        // Signed last, over every field put above.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a field set to either is left out of the map
     * and the signature.
     */
    private void putIfSet(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setGuardianship(String guardianship) {
        this.guardianship = guardianship;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
