package com.priritec.app.data.types;

/**
 * Kind of content a cached filter list belongs to; the codes are the ones stored as the first
 * '$'-separated part of a cache entry. StudetInfo keeps its spelling.
 */
public enum ContentType {
	ModuleGroup((byte) 1),
	Module((byte) 2),
	ModuleGrade((byte) 3),
	MODULE_WITHOUT_CONTENT((byte) 4),
	Topic((byte) 5),
	SubTopic((byte) 6),
	SubTopic1((byte) 7),
	SubTopic2((byte) 8),
	SubTopic3((byte) 9),
	SchoolInfo((byte) 10),
	StudetInfo((byte) 11),
	ClassModuleInfo((byte) 12),
	SchoolAdvisorStudent((byte) 13);
	private byte value;

	ContentType(byte code) {
		this.value = code;
	}

	/**
	 * Unknown values give null.
	 */
	public static ContentType fromValue(byte value) {
		for (ContentType type : values()) {
			if (type.value == value)
				return type;
		}
		return null;
	}

	public byte getValue() {
		return value;
	}
}
