/*
 * Checks NotificationType.buildMessage, which picks a template by the type byte and fills it from
 * the payload's '#' fields, the first of which is empty. Dates written yyyy.MM.dd appear as a
 * Persian weekday, day and month name. The constants hold the expected text for the two dates that
 * the payloads use.
 */
package com.priritec.app.data.types;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The text of a notification row, built from its type and '#'-separated payload. */
public class NotificationTypeTest {

    // 2024.03.19 and 2024.03.20 are the last day of 1402 and the first of 1403.
    static final String NOWRUZ = "چهارشنبه 1 فروردین", LAST_DAY = "سه\u200Cشنبه 29 اسفند";

    @Test
    public void writesPayloadDatesAsPersianDaysAndTopicLists() {
        // The payload's topic list is separated by ':' and comes out joined with " .".
        assertEquals("کارنامه آزمون <strong>" + NOWRUZ + "</strong> با سرفصل های <strong>ریاضی .فیزیک</strong> صادر شده است.",
                NotificationType.buildMessage((byte) 20, "#2024.03.20#ریاضی:فیزیک"));
        // Type 50 carries two dates. The second also has a time, which is written before its day.
        assertEquals("آزمون <strong>" + LAST_DAY + "</strong> با سرفصل های <strong>شیمی</strong> در  <strong>ساعت 10:30 "
                        + NOWRUZ + "</strong> برگزار خواهد شد.",
                NotificationType.buildMessage((byte) 50, "#2024.03.19#2024.03.20 10:30#شیمی"));
        // Spaces around the payload are ignored, so " #2024.03.21 " still parses its date.
        assertEquals("پرسش مورخ پنجشنبه 2 فروردین شما پاسخ داده شد",
                NotificationType.buildMessage((byte) 60, " #2024.03.21 "));
        assertEquals("آزمون کلاسی <strong>ریاضی " + NOWRUZ + "</strong> ویرایش شد.",
                NotificationType.buildMessage((byte) 115, "#2024.03.20#ریاضی"));
    }

    @Test
    public void picksWordingFromFlagFields() {
        // For type 100, a score of -99.00 picks the absence wording and any other score is shown
        // in the score wording. The extra field in the first payload does not appear in the text.
        assertEquals("غیبت در آزمون ریاضی  " + NOWRUZ + "برای شما در سیستم ثبت گردید",
                NotificationType.buildMessage((byte) 100, "#2024.03.20#-99.00#ریاضی#معادله"));
        assertEquals("نمره <strong>18.5</strong> در آزمون کلاسی <strong>ریاضی " + NOWRUZ + "</strong>  برای شما ثبت شده است.",
                NotificationType.buildMessage((byte) 100, "#2024.03.20#18.5#ریاضی"));
        // The trailing 0 field chooses which of type 120's wordings is used.
        assertEquals("غیبت <strong>غیر موجه</strong> شما به تاریخ <strong>" + NOWRUZ + "</strong> در سامانه مبصر ثبت شده است.",
                NotificationType.buildMessage((byte) 120, "#2024.03.20#0"));
        assertEquals("  پژوهش  با عنوان انرژی و مهلت تحویل " + NOWRUZ + " در سیستم ثبت گردید ",
                NotificationType.buildMessage((byte) 21, "#2024.03.20#انرژی#21"));
    }

    @Test
    public void emptyShortAndUnknownPayloads() {
        // Empty fields give type 20 an empty message. Type 60 still builds its sentence around an
        // empty date, and type 61 with too few fields gives "".
        assertEquals("", NotificationType.buildMessage((byte) 20, "##"));
        assertEquals("پرسش مورخ  شما پاسخ داده شد", NotificationType.buildMessage((byte) 60, "#"));
        assertEquals("", NotificationType.buildMessage((byte) 61, "#2024.03.20"));
        // Type 1 yields a single space, not an empty string.
        assertEquals(" ", NotificationType.buildMessage((byte) 1, "#2024.03.20"));
    }
}
