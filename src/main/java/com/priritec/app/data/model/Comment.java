/*
 * Holds one comment record: an id, an observer id, a creation date and the comment text. fromJson
 * builds it from a JSON object, and ReviewResult calls it once for each element of its comment
 * array.
 */
package com.priritec.app.data.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.priritec.app.shared.utils.UiHelper;

public class Comment {
    private Long id;
    private Long observerId;
    private Date createdAt;
    private String comments;

    /**
     * Works as a factory: it fills and returns a new Comment and leaves this one untouched, so
     * callers write new Comment().fromJson(obj).
     */
    public Comment fromJson(JSONObject object) throws JSONException {
        Comment _tempObj = new Comment();

        _tempObj.setId(UiHelper.getLongOrZero(object, "id"));
        _tempObj.setObserverId(UiHelper.getLongOrZero(object, "observerId"));
        // getString throws JSONException when the "comments" key is missing, so the whole parse
        // fails instead of leaving the text null.
        _tempObj.setComments(object.getString("comments"));
        _tempObj.setCreatedAt(UiHelper.getDate(object, "createdAt"));

        return _tempObj;
    }

    public Long getObserverId() {
        return observerId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setObserverId(Long observerId) {
        this.observerId = observerId;
    }

    public String getComments() {
        return comments;
    }
}
