package com.priritec.app.data.types;

import com.priritec.app.R;

/**
 * Pairs five question difficulty levels with the integer values 0 to 40. Each level has a
 * Unicode-escaped title, on and off icons, on and off backgrounds and a color resource. Each
 * attribute has an xxxOf method that switches on the level it is given, not on this. The matching
 * no-argument getter passes this, so easy.getIconOn() and normal.iconOnOf(easy) return the same
 * drawable. fromValue turns a stored integer back into a level.
 */
public enum QuestionLevel {
	educational(0), easy(10), normal(20), hard(30), veryHard(40);
	private int value;

	QuestionLevel(int l) {
		this.value = l;
	}

	/**
	 * Only the exact values 0, 10, 20, 30 and 40 match; any other value, for example 15, returns
	 * educational.
	 */
	public static QuestionLevel fromValue(int value) {
		switch (value) {
			case 0:
				return educational;
			case 10:
				return easy;
			case 20:
				return normal;
			case 30:
				return hard;
			case 40:
				return veryHard;
		}
		return educational;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Passing null throws NullPointerException from the enum switch. Each of the five constants
	 * has a case, so the empty start value is returned only for a constant without one.
	 */
	public String titleOf(QuestionLevel level) {
		String result = "";
		switch (level) {
			case educational:
				result = "\u0622\u0645\u0648\u0632\u0634\u06cc";
				break;
			case easy:
				result = "\u0633\u0627\u062f\u0647";
				break;
			case normal:
				result = "\u0645\u062a\u0648\u0633\u0637";
				break;
			case hard:
				result = "\u0633\u062e\u062a";
				break;
			case veryHard:
				result = "\u062e\u06cc\u0644\u06cc \u0633\u062e\u062a";
				break;
		}
		return result;
	}

	/**
	 * Returns an Android drawable resource id. The 0 start value is returned only for a constant
	 * without a case, and a null argument throws as in titleOf.
	 */
	public int iconOffOf(QuestionLevel level) {
		int result = 0;
		switch (level) {
			case educational:
				result = R.drawable.question_level_01_off;
				break;
			case easy:
				result = R.drawable.question_level_02_off;
				break;
			case normal:
				result = R.drawable.question_level_03_off;
				break;
			case hard:
				result = R.drawable.question_level_04_off;
				break;
			case veryHard:
				result = R.drawable.question_level_05_off;
				break;
		}
		return result;
	}

	public int iconOnOf(QuestionLevel level) {
		int result = 0;
		switch (level) {
			case educational:
				result = R.drawable.question_level_01_on;
				break;
			case easy:
				result = R.drawable.question_level_02_on;
				break;
			case normal:
				result = R.drawable.question_level_03_on;
				break;
			case hard:
				result = R.drawable.question_level_04_on;
				break;
			case veryHard:
				result = R.drawable.question_level_05_on;
				break;
		}
		return result;
	}

	public int backgroundOffOf(QuestionLevel level) {
		int result = 0;
		switch (level) {
			case educational:
				result = R.drawable.question_level_01_background_off;
				break;
			case easy:
				result = R.drawable.question_level_02_background_off;
				break;
			case normal:
				result = R.drawable.question_level_03_background_off;
				break;
			case hard:
				result = R.drawable.question_level_04_background_off;
				break;
			case veryHard:
				result = R.drawable.question_level_05_background_off;
				break;
		}
		return result;
	}

	public int backgroundOnOf(QuestionLevel level) {
		int result = 0;
		switch (level) {
			case educational:
				result = R.drawable.question_level_01_background_on;
				break;
			case easy:
				result = R.drawable.question_level_02_background_on;
				break;
			case normal:
				result = R.drawable.question_level_03_background_on;
				break;
			case hard:
				result = R.drawable.question_level_04_background_on;
				break;
			case veryHard:
				result = R.drawable.question_level_05_background_on;
				break;
		}
		return result;
	}

	/**
	 * Returns a color resource id, not a resolved color, so callers must still look it up through
	 * the resources.
	 */
	public int colorOf(QuestionLevel level) {
		int result = 0;
		switch (level) {
			case educational:
				result = R.color.question_level_01;
				break;
			case easy:
				result = R.color.question_level_02;
				break;
			case normal:
				result = R.color.question_level_03;
				break;
			case hard:
				result = R.color.question_level_04;
				break;
			case veryHard:
				result = R.color.question_level_05;
				break;
		}
		return result;
	}

	public String getTitle() {
		return titleOf(this);
	}

	public int getIconOff() {
		return iconOffOf(this);
	}

	public int getIconOn() {
		return iconOnOf(this);
	}

	public int getBackgroundOff() {
		return backgroundOffOf(this);
	}

	public int getBackgroundOn() {
		return backgroundOnOf(this);
	}

	public int getColor() {
		return colorOf(this);
	}
}
