/*
 * Keeps the signed-in user's profile as individual keys in the private preference file
 * "ff_user_pref", together with the token, a password string and a "guide" flag. saveUser writes
 * each profile field to its own key, and getUser rebuilds a new FFUser from those keys using fixed
 * defaults. savetoken and savePSW each update a single key. All writes go through one Editor
 * created in the constructor and are committed synchronously before each method returns.
 */
package com.evnerex.footprint.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnerex.footprint.model.FFUser;

public class FFUserPrefUtils {

    private static final String USERPRENAME = "ff_user_pref";
    private SharedPreferences userPref;
    /**
     * One editor is reused by every method; puts stay pending in it until the next commit, which
     * writes them all.
     */
    private SharedPreferences.Editor userEditor;

    public FFUserPrefUtils(Context mContext) {
        userPref = mContext.getSharedPreferences(USERPRENAME, Context.MODE_PRIVATE);
        userEditor = userPref.edit();
    }

    public void saveUser(FFUser user) {
        // A null user means sign-out: every key is removed except "guide", whose current value
        // (true when never stored) is read first and written back.
        if (user == null) {
            boolean isGuide = userPref.getBoolean("guide", true);
            userEditor.clear();
            userEditor.putBoolean("guide", isGuide);
            userEditor.commit();
        } else {
            userEditor.putString("gzno", user.getGzno());
            userEditor.putInt("province", user.getProvince());
            userEditor.putInt("city", user.getCity());
            userEditor.putString("cityName", user.getCityName());
            userEditor.putInt("sex", user.getSex());
            userEditor.putInt("age", user.getAge());
            userEditor.putString("birth", user.getBirth());
            userEditor.putString("nick", user.getNick());
            userEditor.putString("phone", user.getPhone());
            userEditor.putString("imid", user.getImid());
            userEditor.putInt("district", user.getDistrict());
            userEditor.putString("company", user.getCompany());
            // Null logo paths are stored as empty strings, which is the value isLogo treats as no
            // logo.
            userEditor.putString("logo", user.getLogo() != null ? user.getLogo() : "");
            userEditor.putString("hdLogo", user.getHdLogo() != null ? user.getHdLogo() : "");
            userEditor.putString("hobby", user.getHobby());
            userEditor.putString("job", user.getJob());
            userEditor.putString("intro", user.getIntro());
            userEditor.putString("msgType", user.getMsgType());
            userEditor.putString("enable", user.getEnable());
            // The role is written under both "roleCode" and "role"; getUser reads back only
            // "role".
            userEditor.putInt("roleCode", user.getRole());
            userEditor.putString("token", user.getToken());
            // Concatenation with "" stores the id as text whatever its type, and getUser reads it
            // back as a String.
            userEditor.putString("id", "" + user.getId());
            userEditor.putString("phone", user.getPhone());
            userEditor.putInt("role", user.getRole());
            userEditor.putString("nickname", user.getNickname());
            userEditor.putString("realName", user.getRealName());
            userEditor.putString("gender", user.getGender());
            userEditor.putString("schoolId", user.getSchoolId());
            userEditor.putString("subjectId", user.getSubjectId());
            userEditor.putString("stage", user.getStage());
            userEditor.putString("avatar", user.getAvatar());

            userEditor.putString("schoolName", user.getSchoolName());
            userEditor.putString("schoolAdress", user.getSchoolAdress());
            userEditor.putLong("birthday", user.getBirthday());
            userEditor.putInt("auth", user.getAuth());

        }
        userEditor.commit();

    }

    public void savetoken(String token) {
        userEditor.putString("token", token);
        userEditor.commit();
    }

    public FFUser getUser() {
        FFUser user = new FFUser();
        user.setGzno(userPref.getString("gzno", ""));
        user.setNick(userPref.getString("nick", ""));
        // When no "phone" entry exists, the value under "name" is used, and "" if neither is
        // present.
        user.setPhone(userPref.getString("phone", userPref.getString("name", "")));
        user.setImid(userPref.getString("imid", ""));
        user.setProvince(userPref.getInt("province", 0));
        user.setCity(userPref.getInt("city", 0));
        user.setCityName(userPref.getString("cityName", ""));
        user.setBirth(userPref.getString("birth", ""));
        user.setAge(userPref.getInt("age", 0));
        user.setDistrict(userPref.getInt("district", 0));
        user.setCompany(userPref.getString("company", ""));
        user.setHobby(userPref.getString("hobby", ""));
        user.setJob(userPref.getString("job", ""));
        // Sex defaults to -1 rather than 0 when nothing is stored, unlike the other int fields.
        user.setSex(userPref.getInt("sex", -1));
        user.setLogo(userPref.getString("logo", ""));
        user.setHdLogo(userPref.getString("hdLogo", ""));
        user.setIntro(userPref.getString("intro", ""));
        user.setMsgType(userPref.getString("msgType", ""));
        user.setEnable(userPref.getString("enable", ""));
        user.setToken(userPref.getString("token", ""));


        // Both operands are Strings here, so the result is never null: an absent id gives "".
        user.setId("" + userPref.getString("id", ""));
        user.setPhone(userPref.getString("phone", userPref.getString("name", "")));
        user.setRole(userPref.getInt("role", 0));
        user.setNickname(userPref.getString("nickname", ""));
        user.setRealName(userPref.getString("realName", ""));
        user.setGender(userPref.getString("gender", ""));
        user.setSubjectId(userPref.getString("subjectId", ""));
        user.setStage(userPref.getString("stage", ""));
        user.setAvatar(userPref.getString("avatar", ""));

        user.setSchoolName(userPref.getString("schoolName", ""));
        user.setSchoolId(userPref.getString("schoolId", ""));
        user.setSchoolAdress(userPref.getString("schoolAdress", ""));
        user.setBirthday(userPref.getLong("birthday",0));
        user.setAuth(userPref.getInt("auth",0));
        return user;
    }

    public String getPSW() {
        return userPref.getString("psw", "");
    }

    /**
     * Stores the string exactly as passed, under "psw", and commits at once.
     */
    public void savePSW(String psw) {
        userEditor.putString("psw", psw);
        userEditor.commit();
    }

    /**
     * Reverse of the phone lookup in getUser: "name" first, "phone" as fallback, and "" when both
     * are absent.
     */
    public String getName() {
        return userPref.getString("name", userPref.getString("phone", ""));
    }

    public boolean isLogo() {
        // True only when a non-empty logo path has been saved; saveUser(null) clears it, so this
        // returns false after sign-out.
        return !userPref.getString("logo", "").equals("");

    }
}
