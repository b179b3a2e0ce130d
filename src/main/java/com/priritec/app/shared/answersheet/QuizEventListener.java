/*
 * Receives quiz page events as long values: issue reports, chosen answers, shown answers and page
 * height.
 */
package com.priritec.app.shared.answersheet;

public interface QuizEventListener {
    void onIssueReported(long questionId);
    void onAnswerChosen(long questionId,long answerId);
    void onAnswerShown(long questionId);
    void onWebViewFinished(long height);
}
