/*
 * Exposes methods that page script in a WebView can call. Each takes numeric strings, parses them
 * to long with Long.parseLong and forwards them to the QuizEventListener given at construction.
 */
package com.priritec.app.shared.answersheet;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge {
    Context context;
    QuizEventListener listener;

    JsBridge(Context context, QuizEventListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @JavascriptInterface
    public void chooseAnswer(String questionId,String answerId) {
        // Both ids are parsed before the call, so a non-numeric or null argument throws
        // NumberFormatException and the listener is never reached.
        listener.onAnswerChosen( Long.parseLong(questionId), Long.parseLong(answerId));

    }

    @JavascriptInterface
    public void answerShowed(String questionId) {
        listener.onAnswerShown( Long.parseLong(questionId));
    }

    @JavascriptInterface
    public void reportIssue(String questionId) {
        listener.onIssueReported( Long.parseLong(questionId));
    }

    @JavascriptInterface
    public void webviewFinished(String height) {
        // The page reports its height as a string, which arrives here as a parsed long.
        listener.onWebViewFinished( Long.parseLong(height));
    }
}
