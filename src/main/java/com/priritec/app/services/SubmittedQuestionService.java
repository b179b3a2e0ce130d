/*
 * Client for the remote submitted-question endpoints. Each method builds a GET URL from path
 * segments, sends it with a new HttpRequester, and either returns the raw reply or parses JSON
 * into ReviewResult or QuestionItem objects. Free text such as comments and topics is URL-encoded
 * into a path segment. Two getters only return endpoint URLs and send nothing. Nothing is stored
 * locally, and calls share no state beyond the activity.
 */
package com.priritec.app.services;

import android.app.Activity;

import com.priritec.app.data.model.QuestionItem;
import com.priritec.app.data.model.ReviewResult;
import com.priritec.app.services.network.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedQuestionService
{

	private Activity activity;
	private String submittedQuestionUrl = "https://www.quizhub.example/rest/submittedquestion";
	private String submittedQuestionListUrl = submittedQuestionUrl + "/submittedQuestionList/";
	private String observerQuestionListUrl = submittedQuestionUrl + "/observerSubmittedQuestionList/";
	private String addReviewUrl = submittedQuestionUrl + "/addSubmittedQuestionReview/";
	private String commentListUrl = submittedQuestionUrl + "/CommentAndSubmittedQuestionReviewList/";
	private String addCommentsUrl = submittedQuestionUrl + "/addComments/";
	private String editStatusUrl = submittedQuestionUrl + "/editSubmittedQuestionStatus/";
	private String editObserverUrl = submittedQuestionUrl + "/editObserverSubmittedQuestion/";
	private String editAuthorUrl = submittedQuestionUrl + "/editAuthorSubmittedQuestion";
	private String addSubmittedQuestionUrl = submittedQuestionUrl + "/addSubmittedquestion";

	public SubmittedQuestionService(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * The reply is parsed as a single JSON object into a ReviewResult; a reply that is not an
	 * object throws JSONException.
	 */
	public ReviewResult getCommentAndReviewList(Long questionId, Long teacherId) throws JSONException
	{
		String url = commentListUrl + questionId + "/" + teacherId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		JSONObject jObject = new JSONObject(resp);
		ReviewResult r = new ReviewResult();
		r = r.fromJson(jObject);
		return r;
	}

	/**
	 * URLEncoder writes spaces as '+', and those are then replaced with %20 so the comment fits a
	 * path segment. A literal plus sign is already %2B, so only spaces change. For example, "good
	 * work" becomes good%20work.
	 */
	public ReviewResult addComment(Long questionId, String cmnt, Long userId) throws UnsupportedEncodingException,
			JSONException
	{
		cmnt = URLEncoder.encode(cmnt, "utf-8");
		cmnt = cmnt.replaceAll("\\+", "%20");
		String url = addCommentsUrl + questionId + "/" + userId + "/" + cmnt;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		JSONObject jObject = new JSONObject(resp);
		ReviewResult r = new ReviewResult();
		r = r.fromJson(jObject);
		return r;
	}

	public String getEditAuthorUrl()
	{
		return editAuthorUrl;
	}

	/**
	 * Topics are encoded the same way as comments. The path order is question id, difficulty,
	 * question type, topics, then user id.
	 */
	public String editObserverSubmittedQuestion(Long questionId, int difficultyLevel, Long questionType,
			String topics, Long userId) throws UnsupportedEncodingException
	{
		topics = URLEncoder.encode(topics, "utf-8").replaceAll("\\+", "%20");
		String url = editObserverUrl + questionId + "/" + difficultyLevel + "/" + questionType + "/" + topics
				+ "/" + userId;
		HttpRequester hr = new HttpRequester(activity);
		return hr.httpGet(url);
	}

	/**
	 * Returns the reply text unparsed, just as HttpRequester gives it.
	 */
	public String addSubmittedQuestionReview(Long questionId, Long statusCode, Long userId)
	{
		String url = addReviewUrl + questionId + "/" + statusCode + "/" + userId;
		HttpRequester hr = new HttpRequester(activity);
		return hr.httpGet(url);
	}

	/**
	 * Paged by offset and pageSize. A null or empty reply gives null rather than an empty list,
	 * and each array element becomes one QuestionItem.
	 */
	public List<QuestionItem> getSubmittedQuestions(int offset, byte pageSize, Long userId) throws JSONException
	{
		String url = submittedQuestionListUrl + offset + "/" + pageSize + "/" + userId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		List<QuestionItem> mainPageItems = new ArrayList<QuestionItem>();
		if (resp == null || resp.equals(""))
			mainPageItems = null;
		else
		{
			JSONArray jArray = new JSONArray(resp);
			for (int i = 0; i < jArray.length(); i++)
			{
				QuestionItem qi = new QuestionItem();
				qi = qi.fromJson(jArray.getJSONObject(i));
				mainPageItems.add(qi);
			}
		}
		return mainPageItems;
	}

	public String getAddSubmittedQuestionUrl()
	{
		return addSubmittedQuestionUrl;
	}

	/**
	 * The path order is question id, course id, then module id; no user id is sent.
	 */
	public String editSubmittedQuestionStatus(Long questionId, Long courseId, Long moduleId)
	{
		String url = editStatusUrl + questionId + "/" + courseId + "/" + moduleId;
		HttpRequester hr = new HttpRequester(activity);
		return hr.httpGet(url);
	}

	/**
	 * Same paging and null rule as getSubmittedQuestions, but against the observer list endpoint.
	 */
	public List<QuestionItem> getObserverSubmittedQuestions(int offset, byte pageSize, Long userId)
			throws JSONException
	{
		String url = observerQuestionListUrl + offset + "/" + pageSize + "/" + userId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		List<QuestionItem> mainPageItems = new ArrayList<QuestionItem>();
		if (resp == null || resp.equals(""))
			mainPageItems = null;
		else
		{
			JSONArray jArray = new JSONArray(resp);
			for (int i = 0; i < jArray.length(); i++)
			{
				QuestionItem qi = new QuestionItem();
				qi = qi.fromJson(jArray.getJSONObject(i));
				mainPageItems.add(qi);
			}
		}
		return mainPageItems;
	}
}
