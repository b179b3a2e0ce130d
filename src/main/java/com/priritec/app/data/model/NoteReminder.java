/*
 * Describes a scheduled reminder, with a type, fire time, referenced id, booklet type, seri and
 * the server's clock, parsed from JSON. It also acts as a raw Comparator that orders reminders by
 * fire time. compare casts both arguments and delegates to compareByFireTime. It reads no field of
 * the receiver, so any instance, even a blank one, can be passed as the comparator.
 */
package com.priritec.app.data.model;

import java.util.Comparator;
import java.util.Date;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteReminder implements Comparator {
    private Long id;
    /**
     * A primitive long, so it stays 0 unless setUserId is called; neither constructor nor fromJson
     * sets it.
     */
    private long userId;
    private Byte noteType;
    private Date fireTime;
    private Long referenceId;
    private Byte bookletType;
    private Long seri;
    private Date serverCurrentTime;

    public NoteReminder(Long id, Byte noteType, Date fireTime, Long referenceId, Date serverCurrentTime, Byte bookletType, Long seri) {
        this.id = id;
        this.noteType = noteType;
        this.fireTime = fireTime;
        this.referenceId = referenceId;
        this.bookletType = bookletType;
        this.seri = seri;
        this.serverCurrentTime = serverCurrentTime;
    }

    public NoteReminder() {

    }

    /**
     * Both arguments must be NoteReminder instances, or the casts throw ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareByFireTime((NoteReminder) o1, (NoteReminder) o2);
    }

    /**
     * Both fire times must be non-null. Long.compare on epoch milliseconds returns a negative
     * number when nr1 fires first: 1000 against 2000 gives -1. Sorting with this comparator
     * therefore puts the earliest reminder first, and equal times give 0.
     */
    public int compareByFireTime(NoteReminder nr1, NoteReminder nr2) {
        return Long.compare(nr1.getFireTime().getTime(), nr2.getFireTime().getTime());
    }

    /**
     * Returns a new NoteReminder built from the JSON fields and ignores the receiver. userId is
     * not read, so it stays 0 on the result.
     */
    public NoteReminder fromJson(JSONObject jObject) throws JSONException {
        NoteReminder nr = new NoteReminder();
        nr.setId(UiHelper.getLongOrZero(jObject, "id"));
        nr.setNoteType(UiHelper.getByteOrZero(jObject, "noteType"));
        nr.setFireTime(UiHelper.getDate(jObject, "fireTime"));
        nr.setReferenceId(UiHelper.getLongOrZero(jObject, "referenceId"));
        nr.setServerCurrentTime(UiHelper.getDate(jObject, "serverCurrentTime"));
        nr.setBookletType(UiHelper.getByteOrZero(jObject, "bookletType"));
        nr.setSeri(UiHelper.getLongOrZero(jObject, "seri"));
        return nr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNoteType(Byte noteType) {
        this.noteType = noteType;
    }

    public Byte getNoteType() {
        return noteType;
    }

    public void setFireTime(Date fireTime) {
        this.fireTime = fireTime;
    }

    public Date getFireTime() {
        return fireTime;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setServerCurrentTime(Date serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public Date getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setBookletType(Byte bookletType) {
        this.bookletType = bookletType;
    }

    public Byte getBookletType() {
        return bookletType;
    }

    public void setSeri(Long seri) {
        this.seri = seri;
    }

    public Long getSeri() {
        return seri;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // fireTime must be non-null here because its toString is called directly.
        // serverCurrentTime is not printed.
        return "id: " + id + " noteType: " + noteType + " fireTime: " + fireTime.toString() + " referenceId: " + referenceId + " bookletType: " + bookletType
                + " seri: " + seri + " user: " + userId;
    }
}
