package com.priritec.app.data.types;

import com.priritec.app.R;

public enum QuestionType {
	/**
	 * Codes step by 10. Only EXPLANATORY and MULTIPLECHOICE can be chosen when sending a question;
	 * READING_MULTIPLECHOICE marks the reading passage that heads a group of multiple-choice
	 * questions in an exam, which is shown but not numbered or answered.
	 */
	MULTIPLECHOICE(10), EXPLANATORY(20), READING_MULTIPLECHOICE(30);
	private long value;

	QuestionType(long l) {
		this.value = l;
	}

	/**
	 * Unknown values fall back to MULTIPLECHOICE.
	 */
	public static QuestionType fromValue(int value) {
		switch (value) {
			case 10:
				return MULTIPLECHOICE;
			case 20:
				return EXPLANATORY;
			case 30:
				return READING_MULTIPLECHOICE;
		}
		return MULTIPLECHOICE;
	}

	public long getValue() {
		return value;
	}

	/**
	 * A reading passage is titled as multiple choice, since it belongs to such questions.
	 */
	public String getTitle() {
		switch (this) {
			case EXPLANATORY:
				return "\u062a\u0634\u0631\u06cc\u062d\u06cc";
			default:
				return "\u0686\u0647\u0627\u0631 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc";
		}
	}

	public int getIconOff() {
		return this == EXPLANATORY ? R.drawable.question_type_02_off : R.drawable.question_type_01_off;
	}

	public int getIconOn() {
		return this == EXPLANATORY ? R.drawable.question_type_02_on : R.drawable.question_type_01_on;
	}

	/**
	 * The icon that shows the type on its own, outside the on/off choice buttons.
	 */
	public int getIcon() {
		return getIconOn();
	}

	public int getBackgroundOff() {
		return this == EXPLANATORY ? R.drawable.question_type_02_background_off : R.drawable.question_type_01_background_off;
	}

	public int getBackgroundOn() {
		return this == EXPLANATORY ? R.drawable.question_type_02_background_on : R.drawable.question_type_01_background_on;
	}
}
