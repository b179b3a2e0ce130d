/*
 * Pairs event kinds with integer codes. The static getLabel turns a code into one of several fixed
 * Unicode-escaped label strings.
 */
package com.priritec.app.data.types;

public enum EventType {
	NONE(0),
	TEACHER_REPORT(10),
	NEW_HOMEWORK(11),
	HOMEWORK(20),
	RESEARCH(21),
	INSERT_EXAM(-30),
	EXAM(30),
	ORAL_EXAM(31),
	ABSENCE(40),
	DELAY(41),
	DISCIPLINE(42),
	REMINDER(50),
	EDUCATIONAL_RESOURCES(60);

	private int code;
	EventType(int code) {
		this.code = code;
	}

	/**
	 * Takes a raw int rather than a constant. INSERT_EXAM's code, -30, has no case, so
	 * getLabel(-30) returns the single space, as NONE and any unknown code do.
	 */
	public static String getLabel(int code) {
		switch (code) {
			case 0:
				return " ";
			case 10:
				return "\u06af\u0632\u0627\u0631\u0634 \u0639\u0645\u0644\u06a9\u0631\u062f";
			case 11:
				return "\u06af\u0632\u0627\u0631\u0634 \u0622\u06cc\u0646\u062f\u0647";
			case 20:
				return "\u062a\u06a9\u0644\u064a\u0641";
			case 21:
				return "\u067e\u0698\u0648\u0647\u0634";
			case 30:
				return "\u0622\u0632\u0645\u0648\u0646";
			case 31:
				return "\u067e\u0631\u0633\u0634 \u06a9\u0644\u0627\u0633\u064a";
			case 40:
				return "\u063a\u064a\u0628\u062a";
			case 41:
				return "\u062a\u0627\u062e\u064a\u0631";
			case 42:
				return "\u0645\u0648\u0627\u0631\u062f \u0627\u0646\u0636\u0628\u0627\u0637\u064a";
			case 50:
				return "\u064a\u0627\u062f\u0622\u0648\u0631";
			case 60:
				return "\u0645\u0646\u0627\u0628\u0639 \u06a9\u0645\u06a9 \u0622\u0645\u0648\u0632\u0634\u064a";
		}
		return " ";
	}

	public int getCode() {
		return code;
	}
}
