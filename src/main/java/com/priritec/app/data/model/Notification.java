/*
 * Holds one notification read from JSON: an id and a reference id, a type and a priority stored as
 * bytes, a viewed flag, a description, a thumbnail id and a creation date. fromJson builds a fresh
 * instance, reading numbers, booleans and the date through UiHelper and the description through
 * getString, and toString prints every field.
 */
package com.priritec.app.data.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.priritec.app.shared.utils.UiHelper;

public class Notification {
    private Long id;
    private byte noteType;
    private byte priority;
    private long referenceId;
    private Date createdAt;
    private boolean hasViewed;
    private String description;
    private Long thumbnailId;

    /**
     * Works as a factory: it fills and returns a new Notification and never touches this one.
     */
    public Notification fromJson(JSONObject object) throws JSONException {
        Notification _tempObj = new Notification();
        // The id comes from the key "notificationID", not "id"; JSON keys are case-sensitive, so
        // the spelling must match the sender's exactly.
        _tempObj.setId(UiHelper.getLongOrZero(object, "notificationID"));
        _tempObj.setNoteType(UiHelper.getByteOrZero(object, "noteType"));
        _tempObj.setPriority(UiHelper.getByteOrZero(object, "priority"));
        _tempObj.setReferenceId(UiHelper.getLongOrZero(object, "referenceId"));
        _tempObj.setCreatedAt(UiHelper.getDate(object, "createdAt"));
        _tempObj.setHasViewed(UiHelper.getBooleanOrFalse(object, "hasViewed"));
        // description is read with getString, which throws JSONException when the key is absent
        // and aborts the whole parse.
        _tempObj.setDescription(object.getString("description"));
        _tempObj.setThumbnailId(UiHelper.getLongOrZero(object, "thumbnailId"));

        return _tempObj;
    }


    public Long getId() {
        return id;
    }

    public void setNoteType(byte noteType) {
        this.noteType = noteType;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setHasViewed(boolean hasViewed) {
        this.hasViewed = hasViewed;
    }

    public byte getNoteType() {
        return noteType;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setThumbnailId(Long thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public boolean isHasViewed() {
        return hasViewed;
    }

    public String getDescription() {
        return description;
    }

    /**
     * createdAt is dereferenced with toString(), so it must be set first; a Notification whose
     * date is null throws NullPointerException here.
     */
    @Override
    public String toString() {
        return "notificationID: " + id +
                " noteType: " + noteType +
                " priority: " + priority +
                " referenceId: " + referenceId +
                " createdAt: " + createdAt.toString() +
                " hasViewed: " + hasViewed +
                " description: " + description +
                " thumbnailId: " + thumbnailId;
    }
}
