/*
 * Lists the review outcomes of a submitted question, each tied to a numeric code: -1 is the
 * selection prompt, 0 in progress, 10 accepted, 20 to 80 change requests and 100 to 140
 * rejections. fromCode turns stored codes back into constants, and getSelectableStatuses supplies
 * the choices a reviewer can pick. The message, color, icon and arrow lookups turn a status into
 * Persian text, Android color and drawable resources, or an HTML fragment. Where a lookup has no
 * exact case it falls back on the code range, treating anything below 100 as needing changes and
 * the rest as rejected.
 */
package com.priritec.app.data.types;

import com.priritec.app.R;

import java.util.ArrayList;
import java.util.List;

public enum ReviewStatus {
    selectStatus(-1L),
    inProgress(0L),
    accepted(10L),
    needChanges(20L),
    needChanges1(30L),
    needChanges2(40L),
    needChanges3(50L),
    needChanges4(60L),
    needChanges5(70L),
    needChanges6(80L),
    rejected(100L),
    rejected1(110L),
    rejected2(120L),
    rejected3(130L),
    rejected4(140L);
    /**
     * Fixed per constant; isNeedChanges and the fallbacks use it to tell the categories apart.
     */
    private long code;

    // make constructor private
    private ReviewStatus(long code) {
        this.code = code;
    }

    /**
     * Takes an int although codes are stored as long, so callers narrow first. An exact code gets
     * its own constant, and anything else goes to the range fallback below.
     */
    public static ReviewStatus fromCode(int code) {
        ReviewStatus result = null;

        switch (code) {
            case (-1):
                result = selectStatus;
                break;
            case (0):
                result = inProgress;
                break;
            case (10):
                result = accepted;
                break;
            case (20):
                result = needChanges;
                break;
            case (30):
                result = needChanges1;
                break;
            case (40):
                result = needChanges2;
                break;
            case (50):
                result = needChanges3;
                break;
            case (60):
                result = needChanges4;
                break;
            case (70):
                result = needChanges5;
                break;
            case (80):
                result = needChanges6;
                break;
            case (100):
                result = rejected;
                break;
            case (110):
                result = rejected1;
                break;
            case (120):
                result = rejected2;
                break;
            case (130):
                result = rejected3;
                break;
            case (140):
                result = rejected4;
                break;
        }

        // Fallback for codes without their own constant
        if (result == null) {
            // For example, 35 and -5 both become needChanges and 150 becomes rejected, so fromCode
            // never returns null.
            if (code < 100) {
                result = needChanges;
            } else {
                result = rejected;
            }
        }

        return result;
    }

    /**
     * Returns a new list on each call. It starts with the selectStatus placeholder and leaves out
     * inProgress and the generic needChanges and rejected.
     */
    public static List<ReviewStatus> getSelectableStatuses() {
        List<ReviewStatus> reviewStatuses = new ArrayList<>();
        reviewStatuses.add(selectStatus);
        reviewStatuses.add(accepted);
        reviewStatuses.add(needChanges1);
        reviewStatuses.add(needChanges2);
        reviewStatuses.add(needChanges3);
        reviewStatuses.add(needChanges4);
        reviewStatuses.add(needChanges5);
        reviewStatuses.add(needChanges6);
        reviewStatuses.add(rejected1);
        reviewStatuses.add(rejected2);
        reviewStatuses.add(rejected3);
        reviewStatuses.add(rejected4);
        return reviewStatuses;
    }

    public long getCode() {
        return code;
    }

    /**
     * Instance method that ignores this and looks up the given status; getMessage passes this.
     * Every constant has its own case here, so the text comes from the switch.
     */
    public String getMessageFor(ReviewStatus sts) {
        String result = null;
        switch (sts) {
            case selectStatus:
                result = "انتخاب نظر کارشناسی";
                break;
            case inProgress:
                result = "در حال بررسی";
                break;
            case accepted:
                result = "تایید سوال";
                break;
            case needChanges:
                result = "نیاز به تغییرات";
                break;
            case needChanges1:
                result = "سوال خوانا نیست.";
                break;
            case needChanges2:
                result = "پاسخ خوانا نیست.";
                break;
            case needChanges3:
                result = "اطلاعات سوال غلط یا ناکافی است.";
                break;
            case needChanges4:
                result = "اطلاعات پاسخ غلط یا ناکافی است.";
                break;
            case needChanges5:
                result = "پاسخ اشتباه محاسباتی دارد.";
                break;
            case needChanges6:
                result = "گزینه ها ضعیف طراحی شده اند.";
                break;
            case rejected:
                result = "سوال رد شده";
                break;
            case rejected1:
                result = "سوال تکراری است.";
                break;
            case rejected2:
                result = "سوال غلط است.";
                break;
            case rejected3:
                result = "سوال خارج از مباحث کتاب است.";
                break;
            case rejected4:
                result = "سوال بسیارآسان یا بسیارسخت است.";
                break;
        }

        // Fallback based on code range
        if (result == null) {
            result = (sts.getCode() < 100) ? "نیاز به تغییرات" : "سوال رد شده";
        }
        return result;
    }

    /**
     * Only inProgress, accepted and selectStatus have their own color. Change requests (20 to 80)
     * share send_question_status_04 and rejections (100 to 140) share send_question_status_02.
     */
    public int getColorFor(ReviewStatus sts) {
        int result = 0;
        switch (sts) {
            case inProgress:
                result = R.color.send_question_status_03;
                break;
            case accepted:
                result = R.color.send_question_status_01;
                break;
            case selectStatus:
                result = R.color.black;
                break;
        }

        // Android resource ids are never 0, so 0 here means no case matched.
        if (result == 0) {
            result = (sts.getCode() < 100) ? R.color.send_question_status_04 : R.color.send_question_status_02;
        }
        return result;
    }

    public String getMessage() {
        return getMessageFor(this);
    }

    public int getColor() {
        return getColorFor(this);
    }

    /**
     * Picks drawables by the same split as getColorFor: three statuses have their own icon, then
     * questions_review_04 applies below code 100 and questions_review_02 from 100 up.
     */
    public int getIconFor(ReviewStatus sts) {
        int result = 0;
        switch (sts) {
            case inProgress:
                result = R.drawable.questions_review_03;
                break;
            case accepted:
                result = R.drawable.questions_review_01;
                break;
            case selectStatus:
                result = R.drawable.questions_review_select;
                break;
        }

        if (result == 0) {
            result = (sts.getCode() < 100) ? R.drawable.questions_review_04 : R.drawable.questions_review_02;
        }

        return result;
    }

    public int getIcon() {
        return getIconFor(this);
    }

    /**
     * Returns an HTML font fragment: an up arrow in the first color for accepted only, and a down
     * arrow in the second color for every other status, inProgress and selectStatus included.
     */
    public String getArrow() {
        String result;

        if (this == accepted)
            result = "<font color='#4bae50' size='8'>↑</font>";
        else
            result = "<font color='#ffc106' size='8'>↓</font>";

        return result;
    }

    public boolean isNeedChanges() {
        // True for codes from 20 up to but not including 100, that is needChanges and needChanges1
        // to needChanges6; inProgress and accepted fall below that range.
        return getCode() >= needChanges.getCode() && getCode() < rejected.getCode();
    }
}
