/*
 * Maps numeric notification event codes to display material: a drawable resource id and a Persian
 * message marked up with <strong> tags. The enum constants pair names with byte codes, but both
 * static methods switch on raw byte literals instead of the constants, so the two lists are kept
 * in step by hand. buildMessage splits a '#'-delimited payload into positional fields and fills a
 * template chosen by code. It sends date fields through formatDate, which parses them and renders
 * weekday, day and month through a PersianDate held in a static field. getIconResource works on
 * its own and returns 0 for codes it does not group.
 */
package com.priritec.app.data.types;

import com.priritec.app.R;
import com.priritec.app.shared.calendar.PersianDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Codes are explicit byte values, not ordinals, so declaration order carries no meaning. Every
 * value lies within 10..127, which fits a signed byte, and the gaps between codes are unassigned.
 */
public enum NotificationType
{
    /**
     * ===========================================================================
     * EXAM(10)
     * ===========================================================================
     */
    START_EXAM((byte) 10),
    REGISTER_TEACHER_EXAM((byte) 11),
    REPORTED_BUG((byte) 12),
    WaitingQuestionForAdvisor((byte) 13),
    WaitingQuestionForTeacher((byte) 14),

    /**
     * ===========================================================================
     * MOBSER(20)
     * ===========================================================================
     */
    EXAM_RESULT((byte) 20),

    /**
     * ===========================================================================
     * HOMEWORK(21)
     * ===========================================================================
     */
    SCHOOL_HOMEWORK_CREATE((byte) 21),
    SCHOOL_HOMEWORK_DELETED((byte) 22),
    SCHOOL_HOMEWORK_RESULT((byte) 23),

    /**
     * ===========================================================================
     * STUDYPERIOD (30)
     * ===========================================================================
     */
    GENERATE_STUDYPERIOD_FINAL_EXAM((byte) 30),
    /**
     * ===========================================================================
     * EXAM (40) DELETE
     * ===========================================================================
     */
    REMOVE_EXAM((byte) 40),

    /**
     * ===========================================================================
     * EXAM (50) UPDATE
     * ===========================================================================
     */
    CHANGE_EXAM_DATE((byte) 50),
    /**
     * ===========================================================================
     * ADVISER QUESTION (60)
     * ===========================================================================
     */
    NOTIFY_REPLY((byte) 60),
    /**
     * ===========================================================================
     * HOMEWORK
     * ===========================================================================
     */

    HOMEWORK_INSERTED((byte) 61),
    OFFLINE_HOMEWORK_INSERTED((byte) 62),
    HOMEWORK_CANCELED((byte) 63),
    /**
     * ===========================================================================
     * ADVISOR QUESTION (UPDATE) 65
     * ===========================================================================
     */
    NOTIFY_REPLY_UPDATE((byte) 65),
    /**
     * ===========================================================================
     * EXAM (INSERT) TEACHER
     * ===========================================================================
     */
    SAVE_TEACHER_EXAM((byte) 98),
    EXAM_INSERTED((byte) 99),
    /**
     * ===========================================================================
     * EXAM MARK
     * ===========================================================================
     */
    SCHOOLMARK_INSERTED((byte) 100),
    SCHOOLMARK_UPDATED((byte) 105),

    /**
     * ===========================================================================
     * DISCIPLINES
     * ===========================================================================
     */
    DISCIPLINE_DELETED((byte) 106), DISCIPLINE_UPDATED((byte) 108), DISCIPLINE_INSERTED((byte) 107),
    /**
     * ===========================================================================
     * ABSENCE
     * ===========================================================================
     */
    ABSENCE_DELETED((byte) 109),
    /**
     * ===========================================================================
     * TAGHVIM AZMOON
     * ===========================================================================
     */
    SCHOOLEXAM_INSERTED((byte) 110),
    SCHOOLEXAM_INSERTED__IMPORTANT((byte) 111),
    SCHOOLEXAM_CANCELED__IMPORTANT((byte) 112),
    SCHOOLEXAM_UPDATED((byte) 115),
    SCHOOLEXAM_MODULECHANGE((byte) 116),
    SCHOOLEXAM_CHANGEDATE((byte) 117),
    SCHOOLEXAM_CHANGEHEADTOPICS((byte) 118),
    /**
     * ===========================================================================
     * DELAY
     * ===========================================================================
     */
    DELAY_DELETED((byte) 119),
    /**
     * ===========================================================================
     * ABSENCE ADD
     * ===========================================================================
     */
    ABSENCE_INSERTED((byte) 120),
    /**
     * ===========================================================================
     * DELAY ADD
     * ===========================================================================
     */

    DELAY_INSERTED((byte) 121),
    /**
     * ===========================================================================
     * ABSENCE (UPDATE)
     * ===========================================================================
     */
    JUSTIFIED_ABSENCE((byte) 122),
    UNJUSTIFIED_ABSENCE((byte) 123),

    /**
     * These three attendance-change codes are declared in descending order 126, 125, 124;
     * buildMessage handles each by its number, so the order here does not matter.
     */
    ABSENCE_DATECHANGE((byte) 126),
    ABSENCE_UPDATEDTODELAY((byte) 125),
    DELAY_UPDATEDTOABSENCE((byte) 124),

    /*
    * Delay update
    *
    * */
    DELAY_CHANGETIME((byte) 127);

    /**
     * Set once by the constructor; neither getIconResource nor buildMessage reads it, because both
     * take the raw byte.
     */
    private byte code;

    NotificationType(byte v)
    {
        code = v;
    }

    /**
     * Replaced with a new PersianDate on every formatDate call and read only inside that call;
     * being static, it is shared by all callers.
     */
    private static PersianDate calendar;

    /**
     * Groups codes into mark, class-exam, attendance and exam drawables. Any code not listed, such
     * as 11, 60, 98 or 106, falls to 0, so a result of 0 means no drawable was chosen.
     */
    public static int getIconResource(byte eventType)
    {
        int icon = 0;

        switch (eventType)
        {
            case 20:
                icon = R.drawable.mobsermark;
                break;

            // School mark inserted (100) and updated (105) share one drawable.
            case 100:
            case 105:
                icon = R.drawable.schoolmark;
                break;


            // Class-exam codes 110 and 115 to 118 share a drawable; 111 and 112 are not listed and
            // get 0.
            case 110:
            case 118:
            case 117:
            case 116:
            case 115:

                icon = R.drawable.taghvimazmoonmark;
                break;

            // HOMEWORK_INSERTED (61) is grouped with the attendance codes 120 to 126 here and gets
            // the absence drawable.
            case 61:
            case 120:
            case 121:

            case 122:
            case 123:
            case 126:
            case 125:
            case 124:
                //ABSENCE
                icon = R.drawable.absendmark;
                break;

            // DELAY_CHANGETIME (127) gets the exam drawable, while the other delay code, 119, is
            // not listed and gets 0.
            case 10:
            case 21:
            case 22:
            case 23:
            case 30:
            case 40:
            case 50:
            case 99:
            case 127:

                icon = R.drawable.exammark;
                break;

            default:
                icon = 0;
        }
        return icon;

    }

    /**
     * Builds the display text for one notification. Each case reads fixed positions in fields, so
     * the payload layout is set per code: too few fields throws ArrayIndexOutOfBoundsException,
     * and a null message throws NullPointerException at trim. Codes without a case yield a single
     * space.
     */
    public static String buildMessage(byte eventType, String message)
    {


        // Trims, removes the first '#' wherever it occurs, then splits the rest. For example,
        // "#2020.08.02#Math" becomes ["2020.08.02", "Math"]. String.split drops trailing empty
        // strings, so a trailing '#' adds no field.
        String[] fields = message.trim().replaceFirst("#", "").split("#");
        // True only when nothing but separators remains, as with "##". An empty payload still
        // gives one empty field and goes on to the switch.
        if (fields.length == 0)
        {
            message = "";
        }
        else
        {
            switch (eventType)
            {
                // Fixed text; no payload field is read.
                case (byte) 10:
                    message = "آزمون برگزار شده است";
                    break;
                case (byte) 11:

                    // For 11, fields[0] and fields[3] are dates, and fields[1] and fields[2] are
                    // inserted verbatim, with fields[2] placed before fields[1].
                    message = "<strong>شما از آزمون " + formatDate(fields[0], false) + "به دلیل تداخل زمانی با آزمون شماره ی " + fields[2] + " , " + fields[1] + " در تاریخ " + formatDate(fields[3], false) + " خارج شده اید.</strong>";
                    break;

                case (byte) 20:
                    // Colons in the topic field become " .", so "A:B" renders as "A .B". Cases 40,
                    // 50, 61 and 99 apply the same conversion to their topic field.
                    message = "کارنامه آزمون {field1} با سرفصل های {field2} صادر شده است.".replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>").replace("{field2}", "<strong>" + fields[1].replace(":", " .") + "</strong>");
                    break;
                case (byte) 21:

                    // For 21 and 22, fields[0] is the deadline date, fields[1] the title and
                    // fields[2] a numeric type. The homework label is chosen when fields[2] equals
                    // EventType.HOMEWORK's code, otherwise the research label. A non-numeric
                    // fields[2] throws NumberFormatException.
                    message = " " +
                            (EventType.HOMEWORK.getCode() == Long.parseLong(fields[2]) ? " تکلیف "
                                    : " پژوهش ") +
                            " با عنوان " + fields[1] + " و مهلت تحویل " + formatDate(fields[0], false) + " در سیستم ثبت گردید ";

                    break;

                case (byte) 22:

                    message = " " + (EventType.HOMEWORK.getCode() == Long.parseLong(fields[2]) ? " تکلیف "
                            : " پژوهش ") + " با عنوان " + fields[1] + " و مهلت تحویل " + formatDate(fields[0], false) + " از سیستم حذف گردید. ";
                    break;


                // Here the type moves to fields[3]. fields[2] is parsed as an int and passed to
                // EventType.getLabel, and its text goes before the title.
                case (byte) 23:
                    message = " نتیجه " + (EventType.HOMEWORK.getCode() == Long.parseLong(fields[3]) ? " تکلیف "
                            : " پژوهش ") + " " + EventType.getLabel(Integer.parseInt(fields[2])) + " با عنوان " + fields[1] + " و مهلت تحویل " + formatDate(fields[0], false) + " در سیستم ثبت گردید.";
                    break;

                case (byte) 30:
                    message = "برگزاری آزمون های پایان دوره " + fields[0];
                    break;
                case (byte) 40:

                    message = "آزمون {field1} با سرفصل های {field2} لغو گردید.".replace("{field1}",
                            "<strong>" + formatDate(fields[0], false) + "</strong>")
                            .replace("{field2}", "<strong>" + fields[1].replace(":", " .") + "</strong>");
                    break;

                case (byte) 50:
                    // For 50, fields[1] is rendered with its time, so it must hold a date, a space
                    // and a time; fields[2] holds the topics.
                    message = ("آزمون {field1} با سرفصل های {field2} در  {field3} برگزار خواهد شد.").replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>")
                            .replace("{field2}", "<strong>" + fields[2].replace(":", " .") + "</strong>")
                            .replace("{field3}", "<strong>" + formatDate(fields[1], true) + "</strong>");
                    break;


                //FOR NOTIFICATION REPLY
                case (byte) 60:
                    message = "پرسش مورخ " + formatDate(fields[0], false) + " شما پاسخ داده شد";

                    break;

                /**
                 * ==============STUDENT ASSESSMENT===================================START
                 */

                case (byte) 61:

                    // Apart from 100, 61 is the only case that checks the field count; with fewer
                    // than two fields it returns an empty string instead of throwing.
                    if (fields.length < 2)
                        message = "";
                    else
                        message = "تکلیف با سر فصل های  " + fields[1].replace(":", " .") +

                                " و مهلت زمان " + formatDate(fields[0], false) + " برای شما در سیستم ثبت گردید.";


                    break;

                case (byte) 62:
                    // fields[0] is inserted as is, not passed through formatDate.
                    message = "تکلیف کلاسی " + fields[0] + " برای شما ثبت شد.";
                    break;

                case (byte) 63:
                    message = ("تکلیف <strong>" + formatDate(fields[0], false) + "</strong> لغو گردید.");
                    break;


                //FOR ADVISOR UPDATE
                case (byte) 65:

                    message = "جواب پرسش مورخ " + formatDate(fields[0], false) + " شما ویرایش  شد";

                    break;


                /**
                 * EXAM EVENT ---------------------------------------------------
                 */
                case (byte) 98:
                    message = "آزمون شماره " + fields[2] + " استاد " + fields[1] + " مورخ " +
                            formatDate(fields[0], false) + " در سیستم ثبت گردید.";
                    break;

                case (byte) 99:

                    // {field2} is replaced before {field1}. fields[0] is formatted with withTime
                    // true, so it needs a time after a space; fields[1] is the topic list.
                    message = "آزمون تستی با سر فصل های {field1} در {field2} برگزار خواهد شد.".replace("{field2}",
                            "<strong>" + formatDate(fields[0], true) + "</strong>")
                            .replace("{field1}", "<strong>" + fields[1].replace(":", " .") + "</strong>");

                    break;

                case (byte) 110: {
                    String f = formatDate(fields[0], false);
                    message = "آزمون کلاسی {field1} در روز {field2} برگزار خواهد شد.".replace("{field1}", "<strong>" + fields[1] + "</strong>").replace("{field2}", "<strong>" + f + "</strong>");
                    break;
                }

                // 111 produces exactly the same text as 110; only getIconResource treats them
                // differently.
                case (byte) 111: {
                    String f = formatDate(fields[0], false);
                    message = "آزمون کلاسی {field1} در روز {field2} برگزار خواهد شد.".replace("{field1}", "<strong>" + fields[1] + "</strong>").replace("{field2}", "<strong>" + f + "</strong>");
                    break;
                }
                case (byte) 112: {
                    // 112, 115 and 118 join fields[1] and the formatted date from fields[0] inside
                    // one bold span.
                    message = "آزمون کلاسی {field1} لغو شد.".replace("{field1}", "<strong>" + fields[1] + " " + formatDate(fields[0], false) + "</strong>");
                    break;
                }

                case (byte) 115: {
                    message = "آزمون کلاسی {field1} ویرایش شد.".replace("{field1}", "<strong>" + fields[1] + " " + formatDate(fields[0], false) + "</strong>");
                    break;
                }
                case (byte) 116: {
                    message = "آزمون کلاسی در تاریخ {field1} با عنوان {field2} به {field3} تغییر یافت.".replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>").replace("{field2}", "<strong>" + fields[1] + "</strong>").replace("{field3}", "<strong>" + fields[2] + "</strong>");
                    break;
                }
                case (byte) 117: {
                    // For 117, fields[2] is the exam title, and fields[0] and fields[1] are the
                    // "from" and "to" dates in that order.
                    message = "آزمون کلاسی {field1} از تاریخ {field2} به تاریخ {field3} تغییر یافت.".replace("{field1}", "<strong>" + fields[2] + "</strong>").replace("{field2}", "<strong>" + formatDate(fields[0], false) + "</strong>").replace("{field3}", "<strong>" + formatDate(fields[1], false) + "</strong>");
                    break;
                }
                case (byte) 118: {
                    message = "سرفصل های آزمون کلاسی {field1} به {field2} تغییر یافت.".replace("{field1}", "<strong>" + fields[1] + " " + formatDate(fields[0], false) + "</strong>").replace("{field2}", "<strong>" + fields[2] + "</strong>");
                    break;
                }

                // A payload of exactly four fields adds the topic list from fields[3]; any other
                // length uses the shorter template. In both branches the exact trimmed string
                // "-99.00" in fields[1] switches to an absence-in-exam message, so "-99" would be
                // shown as a mark.
                case (byte) 100: {
                    if (fields.length == 4) {
                        if (fields[1].trim().equals("-99.00")) {

                            message = "غیبت در آزمون " + fields[2] + "  " + formatDate(fields[0], false) + "برای شما در سیستم ثبت گردید";

                        } else
                            message = "نمره {field1} در آزمون کلاسی {field2} با سرفصل های {field3} برای شما ثبت شده است.".replace("{field1}", "<strong>" + fields[1] + "</strong>").replace("{field2}", "<strong>" + fields[2] + " " + formatDate(fields[0], false) + "</strong>").replace("{field3}", "<strong>" + fields[3] + "</strong>");
                    } else if (fields[1].trim().equals("-99.00")) {
                        message = "غیبت در آزمون " + fields[2] + "  " + formatDate(fields[0], false) + "برای شما در سیستم ثبت گردید";
                    } else
                        message = "نمره {field1} در آزمون کلاسی {field2}  برای شما ثبت شده است.".replace("{field1}", "<strong>" + fields[1] + "</strong>").replace("{field2}", "<strong>" + fields[2] + " " + formatDate(fields[0], false) + "</strong>");
                    break;
                }

                case (byte) 105: {
                    // The text reads "from {field2} to {field3}", filled from fields[3] and then
                    // fields[2], so the payload carries the new mark before the old one.
                    message = "در آزمون کلاسی {field1}  نمره ی شما از {field2} به {field3} تغییر کرده است.".replace("{field1}", "<strong>" + fields[1] + " " + formatDate(fields[0], false) + "</strong>").replace("{field2}", "<strong>" + fields[3] + "</strong>").replace("{field3}", "<strong>" + fields[2] + "</strong>");
                    break;
                }
                case (byte) 106: {
                    // Discipline cases 106, 107 and 108 all trim the item text in fields[1] and
                    // differ only in the closing verb.
                    message = "مورد انضباطی  " + fields[1].trim() + "  در " + formatDate(fields[0], false) + " از سیستم حذف گردید";
                    break;
                }

                case (byte) 108: {
                    message = "مورد انضباطی  " + fields[1].trim() + "  در " + formatDate(fields[0], false) + " ویرایش گردید";
                    break;
                }

                case (byte) 107: {
                    message = " مورد انضباطی " + fields[1].trim() + " در " + formatDate(fields[0], false) + " در سیستم ثبت گردید";
                    break;
                }

                case (byte) 109: {
                    message = "غیبت شما در تاریخ {field1} از سیستم حذف شد.".replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>");
                    break;
                }


                case (byte) 120: {
                    String f = formatDate(fields[0], false);
                    // Exactly "0" maps to the unjustified label; any other value, including " 0",
                    // maps to the justified one. The array slot is overwritten before
                    // substitution.
                    if (fields[1].equals("0"))
                        fields[1] = "غیر موجه";
                    else fields[1] = " موجه";

                    message = "غیبت {field2} شما به تاریخ {field1} در سامانه مبصر ثبت شده است."
                            .replace("{field1}", "<strong>" + f + "</strong>")
                            .replace("{field2}", "<strong>" + fields[1] + "</strong>");
                    break;

                }

                // fields[1] is the delay in minutes, inserted unformatted directly after the word
                // for delay.
                case (byte) 121: {
                    message = "تاخیر{field1} دقیقه ای شما در تاریخ {field2} در سامانه مبصر ثبت گردید."
                            .replace("{field1}", "<strong>" + fields[1] + "</strong>").replace("{field2}", "<strong>" + formatDate(fields[0], false) + "</strong>");
                    break;
                }

                case (byte) 122: {
                    message = "غیبت {field1} موجه شد.".replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>");
                    break;
                }

                case (byte) 123: {
                    message = "غیبت {field1} غیر موجه شد.".replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>");
                    break;
                }

                case (byte) 124: {
                    // 124 reads the justified flag from fields[2], using the same "0" rule as 120,
                    // and the minutes from fields[1].
                    if (fields[2].equals("0"))
                        fields[2] = "غیر موجه";
                    else fields[2] = " موجه";

                    String f = formatDate(fields[0], false);
                    message = "تاخیر {field1} دقیقه ای شما در روز {field2} به غیبت {field3} تغییر یافت."
                            .replace("{field1}", "<strong>" + fields[1] + "</strong>")
                            .replace("{field2}", "<strong>" + f + "</strong>")
                            .replace("{field3}", "<strong>" + fields[2] + "</strong>");

                    break;
                }

                case (byte) 125: {
                    message = "وضعیت حضور و غیاب از غیبت در تاریخ {field1} به {field2} دقیقه تاخیر تغییر یافت."
                            .replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>")
                            .replace("{field2}", "<strong>" + fields[1] + "</strong>");
                    break;
                }

                case (byte) 126: {
                    if (fields[2].equals("0"))
                        fields[2] = "غیر موجه";
                    else fields[2] = " موجه";


                    String f = formatDate(fields[0], false);
                    // fields[1] is a second date here and is reformatted in place, so the raw date
                    // text is not kept.
                    fields[1] = formatDate(fields[1], false);

                    message = "غیبت {field3} شما در تاریخ {field1} به تاریخ {field2} تغییر یافت."
                            .replace("{field1}", "<strong>" + f + "</strong>")
                            .replace("{field2}", "<strong>" + fields[1] + "</strong>")
                            .replace("{field3}", "<strong>" + fields[2] + "</strong>");
                    break;
                }

                case (byte) 127: {
                    // fields[1] and fields[2] are the previous and new delay minutes, inserted
                    // verbatim.
                    message = "تاخیر شما در تاریخ {field1} از {field2} دقیقه به {field3} دقیقه تغییر یافت."
                            .replace("{field1}", "<strong>" + formatDate(fields[0], false) + "</strong>")
                            .replace("{field2}", "<strong>" + fields[1] + "</strong>")
                            .replace("{field3}", "<strong>" + fields[2] + "</strong>");
                    break;
                }

                case (byte) 119: {
                    String f = formatDate(fields[0], false);

                    message = "تاخیر شما در تاریخ {field1} از سیستم حذف شد.".replace("{field1}", "<strong>" + f + "</strong>");
                    break;

                }

                default:
                    // Codes with no case, including 12, 13 and 14, which have constants, give a
                    // single space rather than an empty string.
                    message = " ";

            }

        }

        return message;
    }


    /**
     * Formats a "yyyy.MM.dd [time]" string as weekday, Persian day and month name,
     * prefixed with the time when {@code withTime} is true.
     */
    private static String formatDate(String dateString, boolean withTime)
    {

        String date;

        // Blank input returns an empty string without touching calendar; this is how an empty
        // payload renders an empty date.
        if (dateString.trim().length() == 0)
            date = "";
        else
        {


            // Splits on a single space. A leading space makes the first token empty, so parsing
            // fails and today's date is shown. With withTime set, a value without a second
            // token throws ArrayIndexOutOfBoundsException.
            String[] dateArray = dateString.split(" ");

            Date dateNow;


            try
            {

                // SimpleDateFormat is lenient by default, and parse reads only a leading match. So
                // "2020.08.02x" parses, and month 13 rolls into January of the next year instead
                // of failing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                dateNow = format.parse(dateArray[0]);

            }
            catch (Exception e)
            {
                // Any parse failure falls back to the current time, so the message shows today's
                // date instead of raising an error.
                dateNow = new Date();
            }

            // A fresh PersianDate is stored in the static field and given the parsed date before
            // its weekday, day and month getters are read.
            calendar = new PersianDate();

            calendar.formatRelativeDate(dateNow);

            // Example: "2020.08.02 14:30" with withTime true yields the hour word, "14:30", then
            // the weekday, Persian day and month name, separated by single spaces. With withTime
            // false, the time token is ignored.
            if (withTime)
                date = "ساعت " + dateArray[1] + " " + calendar.getWeekdayName() + " " + calendar.getPersianDay() + " " + calendar.getMonthName();
            else
                date = calendar.getWeekdayName() + " " + calendar.getPersianDay() + " " + calendar.getMonthName();

        }
        return date;

    }


}
