package com.google.firebase.a;

import com.google.android.gms.c.bb;

/**
 * Keeps the bb instance passed to the constructor; the field is final.
 */
public final class a_2 {
    private final bb a;

    public static class c {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }

    public a_2(bb a) {
        com.google.android.gms.common.internal.c.a(a);
        this.a = a;
    }
}
