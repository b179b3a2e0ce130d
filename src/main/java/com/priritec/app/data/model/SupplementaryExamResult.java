/*
 * Holds per-question figures of an exam result: the question's order and id, the selected and
 * correct choices by order and by id, topic and difficulty texts, four per-choice numbers, two
 * double-valued indices and one more short value. fromJson builds a fresh instance from a JSON
 * object, reading the numeric fields through UiHelper into boxed types and the three text fields
 * through getString.
 */
package com.priritec.app.data.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.priritec.app.shared.utils.UiHelper;

public class SupplementaryExamResult {

    /**
     * All numeric fields are boxed types, so each can hold null in place of a number; Byte holds
     * only -128 to 127 and Short only -32768 to 32767.
     */
    private Short questionOrder;
    private Long questionId;
    private Byte selectedChoiceOrder;
    private Long selectedChoiceId;
    private Byte correctChoiceOrder;
    private Long correctChoiceId;
    private String mainTopic;
    private String subTopic;
    private String difficultyLevel;
    private Short difficultyLevel2;
    private Integer firstChoiceNo;
    private Integer secondChoiceNo;
    private Integer thirdChoiceNo;
    private Integer fourthChoiceNo;
    private Double difficultyIndex;
    private Double discriminationIndex;
    private Short diversionOption;

    /**
     * The no-argument constructor lets callers write new SupplementaryExamResult().fromJson(obj).
     */
    public SupplementaryExamResult() {

    }

    /**
     * Works as a factory: it returns a new SupplementaryExamResult and leaves this instance
     * unchanged.
     */
    public SupplementaryExamResult fromJson(JSONObject object) throws JSONException {
        SupplementaryExamResult _tempObj = new SupplementaryExamResult();

        _tempObj.setQuestionOrder(UiHelper.getNullableShort(object, "questionOrder"));
        // The id keys end in a capital "ID" ("questionID", "selectedChoiceID", "correctChoiceID")
        // while the order keys do not; JSON keys are case-sensitive, so these spellings must match
        // the sender's.
        _tempObj.setQuestionId(UiHelper.getNullableLong(object, "questionID"));
        _tempObj.setSelectedChoiceOrder(UiHelper.getNullableByte(object, "selectedChoiceOrder"));
        _tempObj.setSelectedChoiceId(UiHelper.getNullableLong(object, "selectedChoiceID"));
        _tempObj.setCorrectChoiceOrder(UiHelper.getNullableByte(object, "correctChoiceOrder"));
        _tempObj.setCorrectChoiceId(UiHelper.getNullableLong(object, "correctChoiceID"));
        // difficultyLevel is read as text with getString and difficultyLevel2 as a number from its
        // own key; the two are stored side by side and neither is derived from the other.
        _tempObj.setDifficultyLevel(object.getString("difficultyLevel"));
        _tempObj.setDifficultyLevel2(UiHelper.getNullableShort(object, "difficultyLevel2"));

        _tempObj.setFirstChoiceNo(UiHelper.getNullableInteger(object, "firstChoiceNo"));
        _tempObj.setSecondChoiceNo(UiHelper.getNullableInteger(object, "secondChoiceNo"));
        _tempObj.setThirdChoiceNo(UiHelper.getNullableInteger(object, "thirdChoiceNo"));
        _tempObj.setFourthChoiceNo(UiHelper.getNullableInteger(object, "fourthChoiceNo"));

        _tempObj.setDifficultyIndex(UiHelper.getNullableDouble(object, "difficultyIndex"));

        _tempObj.setDiscriminationIndex(UiHelper.getNullableDouble(object, "discriminationIndex"));

        _tempObj.setDiversionOption(UiHelper.getNullableShort(object, "diversionOption"));

        // The topic texts are read last with getString, which throws JSONException when a key is
        // missing; the partly filled object is then discarded, since the exception leaves fromJson
        // before the return.
        _tempObj.setMainTopic(object.getString("mainTopic"));
        _tempObj.setSubTopic(object.getString("subTopic"));
        
        return _tempObj;
    }

    public Short getQuestionOrder() {
        return questionOrder;
    }

    public void setSelectedChoiceOrder(Byte selectedChoiceOrder) {
        this.selectedChoiceOrder = selectedChoiceOrder;
    }

    public void setDifficultyIndex(Double difficultyIndex) {
        this.difficultyIndex = difficultyIndex;
    }

    public void setFirstChoiceNo(Integer firstChoiceNo) {
        this.firstChoiceNo = firstChoiceNo;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setQuestionOrder(Short questionOrder) {
        this.questionOrder = questionOrder;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setCorrectChoiceOrder(Byte correctChoiceOrder) {
        this.correctChoiceOrder = correctChoiceOrder;
    }

    public void setDiscriminationIndex(Double discriminationIndex) {
        this.discriminationIndex = discriminationIndex;
    }

    public void setSecondChoiceNo(Integer secondChoiceNo) {
        this.secondChoiceNo = secondChoiceNo;
    }

    public void setSelectedChoiceId(Long selectedChoiceId) {
        this.selectedChoiceId = selectedChoiceId;
    }

    public void setDifficultyLevel2(Short difficultyLevel2) {
        this.difficultyLevel2 = difficultyLevel2;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    public Byte getSelectedChoiceOrder() {
        return selectedChoiceOrder;
    }

    public void setThirdChoiceNo(Integer thirdChoiceNo) {
        this.thirdChoiceNo = thirdChoiceNo;
    }

    public void setCorrectChoiceId(Long correctChoiceId) {
        this.correctChoiceId = correctChoiceId;
    }

    public void setDiversionOption(Short diversionOption) {
        this.diversionOption = diversionOption;
    }

    /**
     * A plain assignment, with no check that ties the text to difficultyLevel2.
     */
    public void setDifficultyLevel(String difficultyLevel) {
        this.difficultyLevel = difficultyLevel;

    }
    public Long getSelectedChoiceId() {
        return selectedChoiceId;
    }

    public void setFourthChoiceNo(Integer fourthChoiceNo) {
        this.fourthChoiceNo = fourthChoiceNo;
    }

    public Byte getCorrectChoiceOrder() {
        return correctChoiceOrder;
    }

    /**
     * Every field is concatenated directly, so null values print as null instead of throwing; this
     * includes the choice numbers and both indices, which have setters but no getters in this
     * class.
     */
    @Override
    public String toString() {
        return "SupplementaryExamResult{" +
                "questionOrder=" + questionOrder +
                ", questionID=" + questionId +
                ", selectedChoiceOrder=" + selectedChoiceOrder +
                ", selectedChoiceID=" + selectedChoiceId +
                ", correctChoiceOrder=" + correctChoiceOrder +
                ", correctChoiceID=" + correctChoiceId +
                ", MainTopic='" + mainTopic + '\'' +
                ", SubTopic='" + subTopic + '\'' +
                ", difficultyLevel='" + difficultyLevel + '\'' +
                ", difficultyLevel2=" + difficultyLevel2 +
                ", firstChoiceNo=" + firstChoiceNo +
                ", secondChoiceNo=" + secondChoiceNo +
                ", thirdChoiceNo=" + thirdChoiceNo +
                ", fourthChoiceNo=" + fourthChoiceNo +
                ", difficultyIndex=" + difficultyIndex +
                ", discriminationIndex=" + discriminationIndex +
                ", diversionOption=" + diversionOption +
                '}';
    }
}
