/*
 * Holds a user's profile as returned by a login response, plus feature and role checks on it.
 * fromJson reads loginResultType first and stops there for any of six listed result strings, so
 * such a User carries only that text and default values elsewhere; otherwise it reads the profile,
 * exam, role and feature fields. The hasFeature methods test the semicolon-separated features
 * text, and isStudent, isParent and isDean compare userType with UserRole values.
 */
package com.priritec.app.data.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.priritec.app.data.types.UserRole;
import com.priritec.app.shared.utils.UiHelper;

public class User {
    private long id;
    private String name;
    private String family;
    private Long userType;
    private String profileImage;
    /**
     * Gives the outcome of the login response; fromJson reads it before any other key and decides
     * from it whether to read the rest.
     */
    private String loginResultType;
    private boolean disabled;
    private String username;
    private String password;
    private Long examRequestId;
    private Date serverTime;
    private Date changeDate;
    private boolean inExam;
    private Long deanType;
    private Boolean cardUser;
    private Long majorId;
    private Byte grade;
    private String schools;
    private String features;
    private boolean sex;

    /**
     * Splits features on ";" and looks for an exact element "25": "21;25" gives ["21","25"] and
     * true, while "125" or " 25" do not match. Null features give false, and an empty string
     * splits to [""] and also gives false.
     */
    public boolean hasFeature25() {
        if (getFeatures() != null) {
            String[] featureArray = getFeatures().split(";");
            for (String s : featureArray) {
                if (s.equals("25")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same exact-match scan as hasFeature25, for the element "26".
     */
    public boolean hasFeature26() {
        if (getFeatures() != null) {
            String[] featureArray = getFeatures().split(";");
            for (String s : featureArray) {
                if (s.equals("26")) {
                    return true;
                }
            }
        }
        return false;
    }

    public long getId() {
        return id;
    }

    /**
     * Works as a factory: it returns a new User and leaves this one unchanged. username and
     * password are never set here, only through their setters.
     */
    public User fromJson(JSONObject jsonobj) throws JSONException {
        User _tempObj = new User();
        _tempObj.setLoginResultType(jsonobj.getString("loginResultType"));


        // On any of these six results the method returns at once: id stays 0, strings and Long
        // fields stay null, booleans stay false, and no other key is read, so such responses need
        // not carry them. Any other text, including an unlisted one, goes on to the full parse
        // below.
        if (_tempObj.getLoginResultType().equals("LoggedInAnotherTab") ||
                _tempObj.getLoginResultType().equals("InvalidUserNamePassword") ||
                _tempObj.getLoginResultType().equals("AlreadyLoggedIn") ||
                _tempObj.getLoginResultType().equals("Banned") ||
                _tempObj.getLoginResultType().equals("InvalidUserName") ||
                _tempObj.getLoginResultType().equals("OldVersion")) {
            return _tempObj;
        }

        // The id is read through getInt, an int, and then widened into the long field.
        _tempObj.setId(jsonobj.getInt("id"));
        // name, family, profileImageId, disabled, schools and features are read with getString or
        // getBoolean, which throw JSONException when the key is absent; the fields read through
        // UiHelper are left to those helpers.
        _tempObj.setName(jsonobj.getString("name"));
        _tempObj.setFamily(jsonobj.getString("family"));
        _tempObj.setProfileImage(jsonobj.getString("profileImageId"));
        _tempObj.setDisabled(jsonobj.getBoolean("disabled"));

        _tempObj.setExamRequestId(UiHelper.getLongOrZero(jsonobj, "examRequestId"));

        _tempObj.setServerTime(UiHelper.getDate(jsonobj, "serverTime"));
        _tempObj.setChangeDate(UiHelper.getDate(jsonobj, "changeDate"));
        _tempObj.setInExam(UiHelper.getBooleanOrFalse(jsonobj, "inExam"));

        _tempObj.setUserType(UiHelper.getNullableLong(jsonobj, "userTypeId"));

        _tempObj.setDeanType(UiHelper.getNullableLong(jsonobj, "deanType"));

        _tempObj.setCardUser(UiHelper.getBooleanOrFalse(jsonobj, "isCardUser"));

        _tempObj.setGrade(UiHelper.getNullableByte(jsonobj, "grade"));

        _tempObj.setMajorId(UiHelper.getNullableLong(jsonobj, "majorId"));
        _tempObj.setSchools(jsonobj.getString("schools"));

        // features keeps the raw semicolon-separated text, and the hasFeature methods split it
        // again on every call.
        _tempObj.setFeatures(jsonobj.getString("features"));

        _tempObj.setSex(UiHelper.getBooleanOrFalse(jsonobj, "sex"));


        return _tempObj;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCardUser(Boolean cardUser) {
        this.cardUser = cardUser;
    }

    public void setGrade(Byte grade) {
        this.grade = grade;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getName() {
        return name;
    }

    public void setExamRequestId(Long examRequestId) {
        this.examRequestId = examRequestId;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public void setInExam(boolean inExam) {
        this.inExam = inExam;
    }

    public String getFamily() {
        return family;
    }

    public void setDeanType(Long deanType) {
        this.deanType = deanType;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public Long getUserType() {
        return userType;
    }

    public void setMajorId(Long majorId) {
        this.majorId = majorId;
    }

    public void setLoginResultType(String loginResultType) {
        this.loginResultType = loginResultType;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginResultType() {
        return loginResultType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchools(String schools) {
        this.schools = schools;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Long getExamRequestId() {
        return examRequestId;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public boolean isInExam() {
        return inExam;
    }

    public Long getDeanType() {
        return deanType;
    }

    public Boolean getCardUser() {
        return cardUser;
    }

    public Long getMajorId() {
        return majorId;
    }

    public Byte getGrade() {
        return grade;
    }

    public String getSchools() {
        return schools;
    }

    public String getFeatures() {
        return features;
    }

    public boolean isSex() {
        return sex;
    }

    /**
     * schools, majorId, grade, sex and cardUser are left out of this text.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", family='" + family + '\'' +
                ", userType=" + userType +
                ", profileImage='" + profileImage + '\'' +
                ", loginResultType='" + loginResultType + '\'' +
                ", isDisabled=" + disabled +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", features='" + features + '\'' +
                ", examRequestId=" + examRequestId +
                ", serverTime=" + serverTime +
                ", changeDate=" + changeDate +
                ", inExam=" + inExam +
                ", deanType=" + deanType +
                '}';
    }

    /**
     * The null check runs first, so a user with no type, such as one from an early return in
     * fromJson, is neither student, parent nor dean.
     */
    public boolean isStudent() {
        return getUserType() != null && getUserType() == UserRole.Student.getValue();
    }

    public boolean isParent() {
        return getUserType() != null && getUserType() == UserRole.Parent.getValue();
    }

    public boolean isDean() {
        return getUserType() != null && getUserType() == UserRole.Dean.getValue();
    }

    /**
     * Same exact-match scan as hasFeature25, for "22".
     */
    public boolean hasFeature22() {
        if (getFeatures() != null) {
            String[] featureArray = getFeatures().split(";");
            for (String s : featureArray) {
                if (s.equals("22")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same exact-match scan as hasFeature25, for "21".
     */
    public boolean hasFeature21() {
        if (getFeatures() != null) {
            String[] featureArray = getFeatures().split(";");
            for (String s : featureArray) {
                if (s.equals("21")) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True when neither 21 nor 22 is among the features, which includes null or empty features.
     */
    public boolean lacksFeatures21And22() {
        return !hasFeature22() && !hasFeature21();
    }
}
