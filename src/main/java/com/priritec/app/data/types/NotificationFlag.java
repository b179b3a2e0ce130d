package com.priritec.app.data.types;

/**
 * Flags 1, 2 and 4 are separate bits that can be OR-ed together. ALL, 127, sets the low seven bits
 * and so covers all three.
 */
public enum NotificationFlag {
	NOTVIEWED_MESSAGECOUNT((byte)1),
	NOTVIEWED_NOTIFICATIONCOUNT((byte)2),
	HASFIRETIME_NOTIFICATIONCOUNT((byte)4),
	ALL((byte)127);
    private byte flag;

    NotificationFlag(byte flag) {
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }
}
