/*
 * Holds one exam question parsed from the server JSON: its text, four choice id/body pairs, the
 * correct and selected choice, subject, title, author, difficulty and four labels. fromJson builds
 * a fresh instance key by key, sending ids through UiHelper getters and text through
 * getNullableString, and fills every field except number. Some fields come from keys with other
 * names: typeId from "questionTypeId", formatId from "questionFormatId" and difficulty from
 * "difficultyLevelId". Apart from number and formatId, the numeric fields are boxed Longs.
 */
package com.priritec.app.data.model;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exam question as read from the server JSON: body, four choices, answer and metadata. number is
 * not part of the JSON; it is the position the app shows, set when a booklet is numbered.
 */
public class Question {
    private Long id;

    private int number;

    private Long typeId;

    /**
     * The only primitive id, so getFormatId never returns null and reads 0 before any value is
     * set.
     */
    private long formatId;

    private String questionBody;

    private String answerBody;

    /**
     * The choice ids, correctChoiceId and selectedChoiceId are all Long. Matching a selection to a
     * choice therefore needs equals, because == compares object identity and can be false for
     * equal values outside the small range the JDK caches.
     */
    private Long firstChoiceId;

    private String firstChoiceBody;

    private Long secondChoiceId;

    private String secondChoiceBody;

    private Long thirdChoiceId;

    private String thirdChoiceBody;

    private Long fourthChoiceId;

    private String fourthChoiceBody;

    private Long correctChoiceId;

    private Long selectedChoiceId;

    private Long subjectId;

    private String title;

    private String author;

    private Long difficulty;

    private String firstLabel;

    private String secondLabel;

    private String thirdLabel;

    private String lastLabel;

    /**
     * Builds and returns a new instance; the one it is called on is left unchanged. Text fields
     * that are missing or JSON null stay null. correctChoiceId and selectedChoiceId stay null when
     * absent, the other ids become zero.
     */
    public Question fromJson(JSONObject data) throws JSONException {
        // Because a separate object is built, fromJson can be called on a throwaway new
        // Question(). If a read throws part-way, result is dropped and nothing reaches the caller.
        Question result = new Question();

        result.setId(UiHelper.getLongOrZero(data, "id"));
        result.setTypeId(UiHelper.getLongOrZero(data, "questionTypeId"));
        result.setFormatId(UiHelper.getLongOrZero(data, "questionFormatId"));
        // All text keys go through getNullableString instead of getString, so a missing key yields
        // null here rather than throwing as the required keys in PastExamResult do.
        result.setQuestionBody(getNullableString(data, "questionBody"));
        result.setAnswerBody(getNullableString(data, "answerBody"));
        result.setFirstChoiceId(UiHelper.getLongOrZero(data, "firstChoiceId"));
        result.setFirstChoiceBody(getNullableString(data, "firstChoiceBody"));
        result.setSecondChoiceId(UiHelper.getLongOrZero(data, "secondChoiceId"));
        result.setSecondChoiceBody(getNullableString(data, "secondChoiceBody"));
        result.setThirdChoiceId(UiHelper.getLongOrZero(data, "thirdChoiceId"));
        result.setThirdChoiceBody(getNullableString(data, "thirdChoiceBody"));
        result.setFourthChoiceId(UiHelper.getLongOrZero(data, "fourthChoiceId"));
        result.setFourthChoiceBody(getNullableString(data, "fourthChoiceBody"));
        result.setCorrectChoiceId(UiHelper.getNullableLong(data, "correctChoiceId"));
        result.setSelectedChoiceId(UiHelper.getNullableLong(data, "selectedChoiceId"));
        result.setSubjectId(UiHelper.getLongOrZero(data, "subjectId"));
        result.setTitle(getNullableString(data, "title"));
        result.setAuthor(getNullableString(data, "author"));
        result.setDifficulty(UiHelper.getLongOrZero(data, "difficultyLevelId"));
        result.setFirstLabel(getNullableString(data, "firstLabel"));
        result.setSecondLabel(getNullableString(data, "secondLabel"));
        result.setThirdLabel(getNullableString(data, "thirdLabel"));
        result.setLastLabel(getNullableString(data, "lastLabel"));

        // number is still 0 at this point. Code that numbers a booklet has to call setNumber on
        // each returned question itself.
        return result;
    }

    private static String getNullableString(JSONObject data, String name) throws JSONException {
        // isNull is true both for a missing key and for JSON null. For example,
        // {"title":"Algebra"} gives "Algebra", while {} and {"title":null} both give null without
        // getString being called. This private helper is called only from fromJson.
        if (data.isNull(name)) return null;
        else return data.getString(name);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public long getFormatId() {
        return formatId;
    }

    public void setFormatId(long formatId) {
        this.formatId = formatId;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public String getAnswerBody() {
        return answerBody;
    }

    public void setAnswerBody(String answerBody) {
        this.answerBody = answerBody;
    }

    public Long getFirstChoiceId() {
        return firstChoiceId;
    }

    public void setFirstChoiceId(Long firstChoiceId) {
        this.firstChoiceId = firstChoiceId;
    }

    public String getFirstChoiceBody() {
        return firstChoiceBody;
    }

    public void setFirstChoiceBody(String firstChoiceBody) {
        this.firstChoiceBody = firstChoiceBody;
    }

    public Long getSecondChoiceId() {
        return secondChoiceId;
    }

    public void setSecondChoiceId(Long secondChoiceId) {
        this.secondChoiceId = secondChoiceId;
    }

    public String getSecondChoiceBody() {
        return secondChoiceBody;
    }

    public void setSecondChoiceBody(String secondChoiceBody) {
        this.secondChoiceBody = secondChoiceBody;
    }

    public Long getThirdChoiceId() {
        return thirdChoiceId;
    }

    public void setThirdChoiceId(Long thirdChoiceId) {
        this.thirdChoiceId = thirdChoiceId;
    }

    public String getThirdChoiceBody() {
        return thirdChoiceBody;
    }

    public void setThirdChoiceBody(String thirdChoiceBody) {
        this.thirdChoiceBody = thirdChoiceBody;
    }

    public Long getFourthChoiceId() {
        return fourthChoiceId;
    }

    public void setFourthChoiceId(Long fourthChoiceId) {
        this.fourthChoiceId = fourthChoiceId;
    }

    public String getFourthChoiceBody() {
        return fourthChoiceBody;
    }

    public void setFourthChoiceBody(String fourthChoiceBody) {
        this.fourthChoiceBody = fourthChoiceBody;
    }

    public Long getCorrectChoiceId() {
        return correctChoiceId;
    }

    public void setCorrectChoiceId(Long correctChoiceId) {
        this.correctChoiceId = correctChoiceId;
    }

    public Long getSelectedChoiceId() {
        return selectedChoiceId;
    }

    public void setSelectedChoiceId(Long selectedChoiceId) {
        this.selectedChoiceId = selectedChoiceId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Long getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Long difficulty) {
        this.difficulty = difficulty;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public void setFirstLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public String getThirdLabel() {
        return thirdLabel;
    }

    public void setThirdLabel(String thirdLabel) {
        this.thirdLabel = thirdLabel;
    }

    public String getLastLabel() {
        return lastLabel;
    }

    public void setLastLabel(String lastLabel) {
        this.lastLabel = lastLabel;
    }
}
