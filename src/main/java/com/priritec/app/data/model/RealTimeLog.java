/*
 * Records are filled field by field through setters and read back by the static toJsonArray. That
 * method writes the JSON text by hand and leaves out any optional field that is null, zero or
 * empty, so each object carries only the keys that have values. userId, timeStamp, deviceType and
 * browser are written for every record, and toString prints every field, id included, for logging.
 */
package com.priritec.app.data.model;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Event record for an exam session. toJsonArray turns a batch of these into one JSON array string;
 * id is never serialized.
 */
public class RealTimeLog {
    private long id;
    private long userId;
    private Date timeStamp;
    private Long examId;
    private Long questionId;
    private Long selectedChoiceId;
    private String deviceType;
    private String browser;
    private String event;
    private String state;
    private Integer bookletNo;
    private String desc1;
    private String desc2;

    /**
     * The list and each of its elements must be non-null, and every element needs a timeStamp,
     * since getTime() is called on it directly. Example: userId 7, timeStamp at epoch millisecond
     * 1000, examId 3, questionId 0, deviceType "mobile" and browser "web" give
     * {"userId":7,"timeStamp":1000,"examId":3,"deviceType":"mobile","browser":"web"}.
     */
    public static String toJsonArray(ArrayList<RealTimeLog> logs)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("[");

        for (RealTimeLog l : logs) {
            sb.append("{");
            // userId is a primitive long, so it is always written, 0 included.
            sb.append("\"userId\":").append(l.getUserId());
            sb.append(",").append("\"timeStamp\":").append(l.getTimeStamp().getTime());
            // examId is written whenever it is non-null, even when it is 0, unlike questionId,
            // selectedChoiceId and bookletNo below.
            if (l.getExamId() != null) {
                sb.append(",").append("\"examId\":").append(l.getExamId());
            }
            // Comparing the Long with (long) 0 unboxes it, so this is a numeric test; the null
            // check before it keeps the unboxing from throwing.
            if (l.getQuestionId() != null && l.getQuestionId() != (long) 0) {
                sb.append(",").append("\"questionId\":").append(l.getQuestionId());
            }
            if (l.getSelectedChoiceId() != null && l.getSelectedChoiceId() != (long) 0) {
                sb.append(",").append("\"selectedChoiceId\":").append(l.getSelectedChoiceId());
            }
            // deviceType and browser are always written. A null value appends the text null inside
            // the quotes. Texts are quoted and escaped by JSON's rules.
            sb.append(",").append("\"deviceType\":").append(JSONObject.quote(String.valueOf(l.getDeviceType())));
            sb.append(",").append("\"browser\":").append(JSONObject.quote(String.valueOf(l.getBrowser())));
            // Optional texts are written only when non-null and non-empty; an empty string is left
            // out the same way as null.
            if (l.getEvent() != null && !l.getEvent().equals("")) {
                sb.append(",").append("\"event\":").append(JSONObject.quote(l.getEvent()));
            }
            if (l.getState() != null && !l.getState().equals("")) {
                sb.append(",").append("\"state\":").append(JSONObject.quote(l.getState()));
            }
            // bookletNo != 0 unboxes the Integer for a numeric comparison, so both 0 and null drop
            // the key.
            if (l.getBookletNo() != null && l.getBookletNo() != 0) {
                sb.append(",").append("\"bookletNo\":").append(l.getBookletNo());
            }
            if (l.getDesc1() != null && !l.getDesc1().equals("")) {
                sb.append(",").append("\"desc1\":").append(JSONObject.quote(l.getDesc1()));
            }
            if (l.getDesc2() != null && !l.getDesc2().equals("")) {
                sb.append(",").append("\"desc2\":").append(JSONObject.quote(l.getDesc2()));
            }

            sb.append("},");
        }

        // drop the trailing comma after the last entry, if any entry was written
        if (sb.length() > 1) {
            // With an empty list sb holds only "[", length 1, and the result is "[]". Otherwise
            // the last character is the comma after the final "}", so lastIndexOf finds that one
            // and not a comma inside an earlier value.
            sb.deleteCharAt(sb.lastIndexOf(","));
        }


        sb.append("]");

        return sb.toString();
    }
    public long getUserId() {
        return userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long Id) {
        id = Id;
    }

    public void setBookletNo(Integer mbookletNo) {this.bookletNo = mbookletNo;}

    public void setExamId(Long mexamId) {
        examId = mexamId;
    }

    public void setDeviceType(String mdeviceType) {deviceType = mdeviceType;}

    public void setTimeStamp(Date mtimeStamp) {timeStamp = mtimeStamp;}

    public Date getTimeStamp() {return timeStamp;}

    public void setUserId(long muserId) { userId = muserId;}

    public void setQuestionId(Long mquestionId) {questionId = mquestionId;}

    public void setBrowser(String mbrowser) {browser = mbrowser;}

    public Long getExamId() {return examId;}

    public void setSelectedChoiceId(Long mselectedChoiceId) {
        selectedChoiceId = mselectedChoiceId;
    }


    public void setEvent(String mevent) {
        event = mevent;
    }

    public Long getQuestionId() { return questionId;}

    public void setState(String mstate) {
        state = mstate;
    }

    public Long getSelectedChoiceId() { return selectedChoiceId;}

    public void setDesc1(String mdesc1) {
        desc1 = mdesc1;
    }

    public String getDeviceType() { return deviceType;}

    public void setDesc2(String mdesc2) {
        desc2 = mdesc2;
    }

    public String getBrowser() {
        return browser;
    }

    public String getEvent() {
        return event;
    }

    public String getState() {
        return state;
    }

    public Integer getBookletNo() {return bookletNo;}

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    @Override
    public String toString() {
        return "RealTimeLog{" +
                "id=" + id +
                ", userId=" + userId +
                ", timeStamp=" + timeStamp +
                ", examId=" + examId +
                ", questionId=" + questionId +
                ", selectedItemId=" + selectedChoiceId +
                ", deviceType='" + deviceType + '\'' +
                ", browser='" + browser + '\'' +
                ", event='" + event + '\'' +
                ", state='" + state + '\'' +
                ", bookletNo=" + bookletNo +
                ", desc1='" + desc1 + '\'' +
                ", desc2='" + desc2 + '\'' +
                '}';
    }
}
