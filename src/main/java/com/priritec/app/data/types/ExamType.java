/*
 * Gives each exam kind a long value, in steps of ten from 10 to 90.
 */
package com.priritec.app.data.types;

public enum ExamType {
    INDIVISUAL(10),SIMILAR_GROUP(20),NONSIMILAR_GROUP(30),STUDYPERIOD_FINAL(40),SAMPLE_FINAL(50),SAMPLE_MINISTRY(60),MOBSER(70),TEACHER_EXAM(80),NON_MONTA(90);
    private final long value;

    ExamType(long code) {
        this.value = code;
    }

    public long getValue() {
        return value;
    }
}
