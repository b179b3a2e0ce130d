/*
 * Identifies one answer slot by content type and booklet id, refined per constructor by either a
 * grade flag with a module id or a class module id, and carries the user it was built for plus a
 * label. The constructors fill these keys in different combinations, so the constructor a caller
 * picks decides what the item can later match. equals compares all six keys null-safely but not
 * the user. hashCode mixes in only the keys that matter for the content type, which keeps equal
 * items hashing alike.
 */
package com.priritec.app.data.model;

import com.priritec.app.data.types.ContentType;

public class AnswerItem {

    private ContentType answer;

    private Long bookletId;

    private Byte flag;

    private Long moduleId;

    private Long classModuleId;

    private User user;

    private String label;

    /**
     * Leaves every key null, including user and label, so such an item equals only another blank
     * item.
     */
    public AnswerItem() {
        this.answer = null;
        this.bookletId = null;
        this.flag = null;
        this.moduleId = null;
        this.classModuleId = null;
    }

    /**
     * Requires a non-null user, since isStudent is called on it. For a student the major id
     * becomes the module id and the grade becomes the flag; for anyone else both stay null.
     */
    public AnswerItem(ContentType contentType, Long recordId, User info) {
        this.answer = contentType;
        this.bookletId = recordId;
        this.flag = null;
        this.moduleId = null;
        this.classModuleId = null;
        this.user = info;

        if (info.isStudent()) {
            this.moduleId = info.getMajorId();
            this.flag = info.getGrade();
        }
    }

    public AnswerItem(ContentType answer, Long bookletId, Byte flag, Long moduleId, User info) {
        this.answer = answer;
        this.bookletId = bookletId;

        this.flag = flag;

        this.moduleId = moduleId;
        this.classModuleId = null;

        this.user = info;
    }

    /**
     * Sets only the class module key; flag and module id stay null, so this item never equals one
     * built with a non-null grade or module.
     */
    public AnswerItem(ContentType answer, Long bookletId, Long classModuleId, User info) {
        this.answer = answer;
        this.bookletId = bookletId;

        this.flag = null;
        this.moduleId = null;

        this.classModuleId = classModuleId;

        this.user = info;
    }

    public ContentType getAnswer() {
        return this.answer;
    }

    public Long getBookletId() {
        return this.bookletId;
    }

    public Byte getFlag() {
        return this.flag;
    }

    public Long getClassModuleId() {
        return this.classModuleId;
    }

    public Long getModuleId() {
        return this.moduleId;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // Anything that is not an AnswerItem, null included, gives false.
        if (o instanceof AnswerItem) {
            AnswerItem other = (AnswerItem) o;

            if (other != null) {
                // Content types match on the values their getValue returns, not on the ContentType
                // references; two null types also match.
                boolean equalMainAnswerType =
                        (this.getAnswer() == null && other.getAnswer() == null)
                                || (this.getAnswer() != null && other.getAnswer() != null && this.getAnswer().getValue() == other.getAnswer().getValue());

                boolean equalBookletId =
                        (this.getBookletId() == null && other.getBookletId() == null)
                                || (this.getBookletId() != null && other.getBookletId() != null && this.getBookletId().equals(other.getBookletId()));

                boolean equalGradeFlag =
                        (this.getFlag() == null && other.getFlag() == null)
                                || (this.getFlag() != null && other.getFlag() != null && this.getFlag().equals(other.getFlag()));

                boolean equalModuleId =
                        (this.getModuleId() == null && other.getModuleId() == null)
                                || (this.getModuleId() != null && other.getModuleId() != null && this.getModuleId().equals(other.getModuleId()));

                boolean equalClassModule =
                        (this.getClassModuleId() == null && other.getClassModuleId() == null)
                                || (this.getClassModuleId() != null && other.getClassModuleId() != null && this.getClassModuleId().equals(other.getClassModuleId()));

                boolean equalLabel =
                        (this.getLabel() == null && other.getLabel() == null)
                                || (this.getLabel() != null && other.getLabel() != null && this.getLabel().equals(other.getLabel()));

                result = (equalMainAnswerType
                        && equalBookletId
                        && equalGradeFlag
                        && equalModuleId
                        && equalClassModule
                        && equalLabel);
            }
        }

        return result;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int hashCode() {
        // Builds a string key from the booklet id and the type value, then appends only that
        // type's distinguishing keys. A null booklet id prints as "null", so booklet 7 with a
        // ClassModuleInfo answer and class module 12 gives "7@<type value>@12".
        String stringHash = "" + this.bookletId;

        stringHash += "@";

        if (answer == null)
            stringHash += "null";
        else
            stringHash += (int) answer.getValue();


        // Module-style types add flag and module id. Keys left out for other types still count in
        // equals, which only makes the hash coarser, never inconsistent.
        if (answer != null && (answer.getValue() == ContentType.Module.getValue()
                || answer.getValue() == ContentType.MODULE_WITHOUT_CONTENT.getValue()
                || answer.getValue() == ContentType.ModuleGrade.getValue())) {
            stringHash += "@";
            stringHash += this.flag;
            stringHash += "@";
            stringHash += this.moduleId;
        }

        if (answer != null && answer.getValue() == ContentType.SchoolInfo.getValue()) {
            stringHash += "@";
            stringHash += this.flag;
        }

        if (answer != null && answer.getValue() == ContentType.ClassModuleInfo.getValue()) {
            stringHash += "@";
            stringHash += this.classModuleId;
        }

        return stringHash.hashCode();
    }
}
