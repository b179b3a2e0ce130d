package com.priritec.app.data.types;

/**
 * Numbers user roles from 0 to 14 as long values, with All as 0 ahead of the specific roles.
 */
public enum UserRole {
	All(0),
	Student(1),
	Advisor(2),
	Administrator(3),
	Dean(4),
	Operator(5),
	Author(6),
	Observer(7),
	Agent(8),
	Teacher(9),
	SalesManager(10),
	SalesExpert(11),
	Parent(12),
	SchoolOperator(13),
	SalesPresenter(14);
	private long value;

	UserRole(long code) {
		this.value = code;
	}

	public long getValue() {
		return value;
	}
}
