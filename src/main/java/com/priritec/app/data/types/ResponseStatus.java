package com.priritec.app.data.types;

/**
 * Holds three response outcomes, with Ok as 0 and the failure states as negative values.
 */
public enum ResponseStatus  {
	ThereIsNoOpenExam(-2), Unknown(-1), Ok(0);
	private long value;

	ResponseStatus(long value) {
		this.value = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "ok" or any other text yields Unknown; a null name
	 * throws NullPointerException.
	 */
	public static ResponseStatus fromName(String mName) {
		return mName.equals("Ok") ? Ok : mName.equals("Unknown") ? Unknown : mName.equals("ThereIsNoOpenExam") ? ThereIsNoOpenExam : Unknown;
	}

}
