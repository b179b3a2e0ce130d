/*
 * Callback that hands one boxed Long result back to its caller.
 */
package com.priritec.app.shared.answersheet;

public interface LongCallback {
    void onResult(Long result);
}
