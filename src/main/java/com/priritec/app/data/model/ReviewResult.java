/*
 * Holds the result of a review: a list of submitted question reviews and a list of comments. Both
 * are parsed from one JSON object by fromJson, which hands each array element to the element
 * type's own parser.
 */
package com.priritec.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewResult {
    List<Comment> comments;
    private List<SubmittedQuestionReview> submittedQuestionReviews;

    /**
     * Both "submittedQuestionList" and "commentList" must be present as arrays, or getJSONArray
     * throws JSONException; an empty array gives an empty list, not null. Elements keep their
     * array order, and one failing element aborts the whole parse.
     */
    public ReviewResult fromJson(JSONObject object) throws JSONException {
        ReviewResult _tempObj = new ReviewResult();

        List<SubmittedQuestionReview> _submittedQuestionReviews = new ArrayList<>();
        JSONArray questionsArray = object.getJSONArray("submittedQuestionList");
        for (int i = 0; i < questionsArray.length(); i++) {
            _submittedQuestionReviews.add(new SubmittedQuestionReview().getSubmittedQuestionReviewFromJson(questionsArray.getJSONObject(i)));
        }
        _tempObj.setSubmittedQuestionReviews(_submittedQuestionReviews);

        List<Comment> _comments = new ArrayList<>();
        JSONArray commentsArray = object.getJSONArray("commentList");
        for (int i = 0; i < commentsArray.length(); i++) {
            _comments.add(new Comment().fromJson(commentsArray.getJSONObject(i)));
        }
        _tempObj.setComments(_comments);

        return _tempObj;
    }

    public List<SubmittedQuestionReview> getSubmittedQuestionReviews() {
        return submittedQuestionReviews;
    }

    public void setSubmittedQuestionReviews(List<SubmittedQuestionReview> submittedQuestionReviews) {
        this.submittedQuestionReviews = submittedQuestionReviews;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
