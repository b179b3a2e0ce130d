/*
 * Holds one question record parsed from JSON. fromJson splits the "moduleGroup" and "module"
 * strings, each of the form id:name, into a numeric id and a name. It reads the remaining fields
 * through UiHelper or getString and derives a ReviewStatus from the numeric status, so both forms
 * are stored side by side. The setters are plain assignments and keep no fields in step with each
 * other.
 */
package com.priritec.app.data.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.shared.utils.UiHelper;

public class QuestionItem {
    private Long id;
    private String module;
    private Long moduleId;
    private String moduleGroup;
    private Long moduleGroupId;
    private String topics;
    private Date date;
    private Long statusId;
    private int difficultyLevel;
    private int questionType;
    private Long userId;
    private Long questionId;
    private String imageName;

    /**
     * Works as a factory: the result is a new QuestionItem, and this instance is left as it was.
     */
    public QuestionItem fromJson(JSONObject object) throws JSONException {
        QuestionItem _tempObj = new QuestionItem();
        _tempObj.setId(UiHelper.getLongOrZero(object, "id"));
        _tempObj.setUserId(UiHelper.getLongOrZero(object, "authorId"));

        // getString sits outside the try, so a missing "moduleGroup" key throws JSONException out
        // of fromJson, while a malformed value is only logged.
        String _moduleGroup = object.getString("moduleGroup");
        try {
            // Splits at the first colon: "12:Algebra" gives id 12 and name "Algebra", and "3:a:b"
            // gives id 3 and name "a:b". With no colon, indexOf returns -1 and substring throws; a
            // non-numeric prefix makes parseLong throw. Either way the stack trace is printed and
            // moduleGroupId and moduleGroup both stay null, since the setters run only after both
            // pieces are parsed.
            int _index = _moduleGroup.indexOf(":");
            Long _moduleGroupId = Long.parseLong(_moduleGroup.substring(0, _index));
            String _moduleGroupName = _moduleGroup.substring(_index + 1);
            _tempObj.setModuleGroupId(_moduleGroupId);
            _tempObj.setModuleGroup(_moduleGroupName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        String _module = object.getString("module");
        try {
            // Same id:name split as for the module group; on failure moduleId and module both stay
            // null and parsing goes on.
            int _index = _module.indexOf(":");
            Long _moduleId = Long.parseLong(_module.substring(0, _index));
            String _moduleName = _module.substring(_index + 1);
            _tempObj.setModuleId(_moduleId);
            _tempObj.setModule(_moduleName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        _tempObj.setTopics(object.getString("topics"));

        // An absent or null "status" reads as 0, in progress.
        Long _statusId = UiHelper.getLongOrZero(object, "status");
        _tempObj.setStatusId(_statusId);
        // status is derived from the same number as statusId, narrowed to int by intValue.
        // setStatusId alone does not update status, so code that changes one must set the other
        // too.
        _tempObj.setStatus(ReviewStatus.fromCode(_statusId.intValue()));

        _tempObj.setDifficultyLevel(UiHelper.getIntOrZero(object, "difficultyLevelId"));
        _tempObj.setQuestionType(UiHelper.getIntOrZero(object, "questionTypeId"));
        _tempObj.setQuestionId(UiHelper.getNullableLong(object, "questionId"));
        // imageName, like topics, module and moduleGroup, is read with getString and throws
        // JSONException when its key is absent.
        _tempObj.setImageName(object.getString("imageName"));
        _tempObj.setDate(UiHelper.getDate(object, "createdAt"));

        return _tempObj;
    }

    public Long getId () {
        return id;
    }
    public void setDifficultyLevel(int difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public void setStatus(ReviewStatus _status) {
        status = _status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getModule() {
        return module;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public void setModuleGroup(String moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    public String getModuleGroup() {
        return moduleGroup;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getTopics() {
        return topics;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Date getDate() {
        return date;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setModuleGroupId(Long moduleGroupId) {
        this.moduleGroupId = moduleGroupId;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public int getQuestionType() {
        return questionType;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public String getImageName() {
        return imageName;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public Long getModuleGroupId() {
        return moduleGroupId;
    }

    @Override
    public String toString() {
        return "SendQuestionObject{" +
                "id=" + id +
                ", module='" + module + '\'' +
                ", moduleId=" + moduleId +
                ", moduleGroup='" + moduleGroup + '\'' +
                ", moduleGroupId=" + moduleGroupId +
                ", topics='" + topics + '\'' +
                ", date=" + date +
                ", statusId=" + statusId +
                ", difficultyLevel=" + difficultyLevel +
                ", questionType=" + questionType +
                ", userId=" + userId +
                ", questionId=" + questionId +
                ", imageName='" + imageName + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Set only through setStatus; fromJson fills it from the numeric status code it reads just
     * before.
     */
    private ReviewStatus status;

    public ReviewStatus getStatus(){
        return status;
    }
}
