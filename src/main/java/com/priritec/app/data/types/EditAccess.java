/*
 * Maps the integer codes 0, 10 and 20 to three edit-access kinds and back.
 */
package com.priritec.app.data.types;

public enum EditAccess {
    add(0),
    editAuthor(10),
    editObserver(20);
    private int code;

    EditAccess(int code) {
        this.code = code;
    }

    public static EditAccess fromCode(int code) {
        switch (code) {
            case 0:
                return add;
            case 10:
                return editAuthor;
            case 20:
                return editObserver;
        }
        // Any other code, for example 5, falls back to add, the same as code 0.
        return add;
    }

    public int getCode() {
        return code;
    }
}
