package com.priritec.app.data.types;

/**
 * School subjects a question can belong to, each with its code and Persian name.
 */
public enum Subject {
	MATHEMATICS(1, "\u0631\u06cc\u0627\u0636\u06cc"),
	PHYSICS(2, "\u0641\u06cc\u0632\u06cc\u06a9"),
	CHEMISTRY(3, "\u0634\u06cc\u0645\u06cc"),
	BIOLOGY(4, "\u0632\u06cc\u0633\u062a\u200c\u0634\u0646\u0627\u0633\u06cc"),
	PERSIAN_LITERATURE(5, "\u0627\u062f\u0628\u06cc\u0627\u062a \u0641\u0627\u0631\u0633\u06cc"),
	ARABIC(6, "\u0639\u0631\u0628\u06cc"),
	RELIGIOUS_STUDIES(7, "\u062f\u06cc\u0646 \u0648 \u0632\u0646\u062f\u06af\u06cc"),
	ENGLISH(8, "\u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc"),
	SCIENCE(9, "\u0639\u0644\u0648\u0645"),
	SOCIAL_STUDIES(10, "\u0645\u0637\u0627\u0644\u0639\u0627\u062a \u0627\u062c\u062a\u0645\u0627\u0639\u06cc");
	private long value;
	private String name;

	Subject(long code, String name) {
		this.value = code;
		this.name = name;
	}

	/**
	 * Name of the subject with the given code; null or an unknown code gives empty text.
	 */
	public static String getName(Long value) {
		if (value != null) {
			for (Subject subject : values()) {
				if (subject.value == value)
					return subject.name;
			}
		}
		return "";
	}
}
