/*
 * Holds a student's figures for one exam result and fills them from a JSON object: mark, level,
 * rank, answer counts, and class, school and overall ranks and averages. fromJson reads every
 * field through UiHelper's typed lookups or getString, using a key equal to the field's name; the
 * one exception is isTopic, which comes from "topic". toString prints all 25 fields. Boxed fields
 * can hold null, while the primitive mark and isTopic always hold a value.
 */
package com.priritec.app.data.model;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainExamResult {

    private Long studentId;
    private Long id;
    private String name;
    /**
     * mark is a primitive double, so it defaults to 0.0 and can never be null, unlike maxMark and
     * the other Double fields.
     */
    private double mark;
    private Double maxMark;
    private Integer level;
    private Integer maxLevel;
    private Integer rank;
    /**
     * The three answer counts are Short, so each can hold at most 32767.
     */
    private Short noAnswers;
    private Short correctAnswers;
    private Short incorrectAnswers;
    private Integer readingQuestionCount;
    /**
     * Exposed through isTopic and setTopic, and filled from the JSON key "topic" rather than
     * "isTopic".
     */
    private boolean isTopic;
    private Byte moduleUnit;
    private Double firstMark;
    private Integer classRank;
    private Integer schoolRank;
    private Double classAvg;
    private Double schoolAvg;
    private Double totalAvg;
    private Integer classNo;
    private Integer schoolNo;
    private Integer totalNo;
    /**
     * Kept as the raw string from JSON; nothing in this class splits or parses its contents.
     */
    private String last5Exams;
    private Integer topLevelAvg;

    /**
     * Ignores the receiver and returns a new object, so a blank instance serves as the parser.
     * Because mer is local, a JSONException thrown partway leaves the caller with no partly filled
     * object.
     */
    public MainExamResult fromJson(JSONObject jObject) throws JSONException {
        MainExamResult mer = new MainExamResult();
        mer.setStudentId(UiHelper.getLongOrZero(jObject, "studentId"));
        mer.setId(UiHelper.getLongOrZero(jObject, "id"));
        // getString throws JSONException when "name" is missing, which aborts the whole parse; the
        // same applies to "last5Exams" further down.
        mer.setName(jObject.getString("name"));
        // The boxed value from getDoubleOrZero is unboxed here to fit the primitive mark field.
        mer.setMark(UiHelper.getDoubleOrZero(jObject, "mark").doubleValue());
        mer.setMaxMark(UiHelper.getNullableDouble(jObject, "maxMark"));
        mer.setLevel(UiHelper.getNullableInteger(jObject, "level"));
        mer.setMaxLevel(UiHelper.getNullableInteger(jObject, "maxLevel"));
        mer.setRank(UiHelper.getNullableInteger(jObject, "rank"));
        // These three counts go through the Short lookups, so the values must fit the Short range
        // of the fields.
        mer.setNoAnswers(UiHelper.getShortOrZero(jObject, "noAnswers"));
        mer.setCorrectAnswers(UiHelper.getShortOrZero(jObject, "correctAnswers"));
        mer.setIncorrectAnswers(UiHelper.getShortOrZero(jObject, "incorrectAnswers"));
        mer.setReadingQuestionCount(UiHelper.getNullableInteger(jObject, "readingQuestionCount"));
        // moduleUnit is read as a Byte, so it holds values from -128 to 127.
        mer.setModuleUnit(UiHelper.getNullableByte(jObject, "moduleUnit"));
        mer.setFirstMark(UiHelper.getNullableDouble(jObject, "firstMark"));
        mer.setClassRank(UiHelper.getNullableInteger(jObject, "classRank"));
        mer.setSchoolRank(UiHelper.getNullableInteger(jObject, "schoolRank"));
        mer.setClassAvg(UiHelper.getNullableDouble(jObject, "classAvg"));
        mer.setSchoolAvg(UiHelper.getNullableDouble(jObject, "schoolAvg"));
        mer.setTotalAvg(UiHelper.getNullableDouble(jObject, "totalAvg"));
        mer.setClassNo(UiHelper.getNullableInteger(jObject, "classNo"));
        mer.setSchoolNo(UiHelper.getNullableInteger(jObject, "schoolNo"));
        mer.setTotalNo(UiHelper.getNullableInteger(jObject, "totalNo"));
        mer.setLast5Exams(jObject.getString("last5Exams"));
        mer.setTopLevelAvg(UiHelper.getNullableInteger(jObject, "topLevelAvg"));
        // The JSON key "topic" fills the isTopic field through setTopic.
        mer.setTopic(UiHelper.getBooleanOrFalse(jObject, "topic"));

        return mer;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the primitive mark, so callers get 0.0 when fromJson stored zero and never get null.
     */
    public double getMark() {
        return mark;
    }

    public void setMark(double mark) {
        this.mark = mark;
    }

    public Double getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(Double maxMark) {
        this.maxMark = maxMark;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setMaxLevel(Integer maxLevel) {
        this.maxLevel = maxLevel;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Short getNoAnswers() {
        return noAnswers;
    }

    public void setNoAnswers(Short noAnswers) {
        this.noAnswers = noAnswers;
    }

    public Short getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Short correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public Short getIncorrectAnswers() {
        return incorrectAnswers;
    }

    public void setIncorrectAnswers(Short incorrectAnswers) {
        this.incorrectAnswers = incorrectAnswers;
    }

    public void setReadingQuestionCount(Integer readingQuestionCount) {
        this.readingQuestionCount = readingQuestionCount;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setTopic(boolean topic) {
        isTopic = topic;
    }

    public Byte getModuleUnit() {
        return moduleUnit;
    }

    public void setModuleUnit(Byte moduleUnit) {
        this.moduleUnit = moduleUnit;
    }

    public Double getFirstMark() {
        return firstMark;
    }

    public void setFirstMark(Double firstMark) {
        this.firstMark = firstMark;
    }

    public Integer getClassRank() {
        return classRank;
    }

    public void setClassRank(Integer classRank) {
        this.classRank = classRank;
    }

    public void setSchoolRank(Integer schoolRank) {
        this.schoolRank = schoolRank;
    }

    public Double getClassAvg() {
        return classAvg;
    }

    public void setClassAvg(Double classAvg) {
        this.classAvg = classAvg;
    }

    public void setSchoolAvg(Double schoolAvg) {
        this.schoolAvg = schoolAvg;
    }

    public void setTotalAvg(Double totalAvg) {
        this.totalAvg = totalAvg;
    }

    public void setClassNo(Integer classNo) {
        this.classNo = classNo;
    }

    public void setSchoolNo(Integer schoolNo) {
        this.schoolNo = schoolNo;
    }

    public void setTotalNo(Integer totalNo) {
        this.totalNo = totalNo;
    }

    public void setLast5Exams(String last5Exams) {
        this.last5Exams = last5Exams;
    }

    public void setTopLevelAvg(Integer topLevelAvg) {
        this.topLevelAvg = topLevelAvg;
    }

    public Integer getTopLevelAvg() {
        return topLevelAvg;
    }

    /**
     * Null wrapper fields print as "null". For example, name "Math", mark 85.0 and no maxMark give
     * "..., name='Math', mark=85.0, maxMark=null, ...".
     */
    @Override
    public String toString() {
        return "MainExamResult{" +
                "studentId=" + studentId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", mark=" + mark +
                ", maxMark=" + maxMark +
                ", level=" + level +
                ", maxLevel=" + maxLevel +
                ", rank=" + rank +
                ", noAnswers=" + noAnswers +
                ", correctAnswers=" + correctAnswers +
                ", incorrectAnswers=" + incorrectAnswers +
                ", readingQuestionCount=" + readingQuestionCount +
                ", isTopic=" + isTopic +
                ", moduleUnit=" + moduleUnit +
                ", firstMark=" + firstMark +
                ", classRank=" + classRank +
                ", schoolRank=" + schoolRank +
                ", classAvg=" + classAvg +
                ", schoolAvg=" + schoolAvg +
                ", totalAvg=" + totalAvg +
                ", classNo=" + classNo +
                ", schoolNo=" + schoolNo +
                ", totalNo=" + totalNo +
                ", last5Exams='" + last5Exams + '\'' +
                ", topLevelAvg=" + topLevelAvg +
                '}';
    }
}
