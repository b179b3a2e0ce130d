/*
 * Keeps a student's exam answers in a local answer-sheet store and exchanges them with a remote
 * exam service over HTTP GET. Booklets arrive as JSON and become ExamBooklet objects.
 * fillBookletQuestions then seeds the store with a booklet's questions the first time it is seen
 * and merges the stored choices back into the questions. Outgoing answers are first flagged
 * through storeAnswers. After a successful request they are reset, and after a failed one
 * cacheAnswers flags them. Progress and outcomes are reported through the activity's userService.
 */
package com.priritec.app.services;

import com.priritec.app.data.dao.AnswerSheetDao;
import com.priritec.app.data.dao.DataSource;
import com.priritec.app.data.dao.sqlite.SqliteAnswerSheetDao;
import com.priritec.app.data.dao.sqlite.SqliteDataSource;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.data.model.ExamBooklet;
import com.priritec.app.data.model.ExamSchedule;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.types.QuestionType;
import com.priritec.app.services.network.HttpRequester;
import com.priritec.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamBookletService
{
	/**
	 * Context for both SQLite stores and every HttpRequester, and the holder of userService, which
	 * receives log and result callbacks.
	 */
	private MainActivity activity;
	private String userUrl = "https://www.quizhub.example/rest/user";
	private String questionUrl = userUrl + "/question";
	private String questionByIdUrl = userUrl + "/questionById/";
	private String examByIdUrl = userUrl + "/examById/";
	private String startExamUrl = userUrl + "/startExam/";
	private String nextBookletUrl = userUrl + "/getNextBooklet/";
	private String preloadQuestionsUrl = userUrl + "/preloadExamQuestions/";
	private String deliverBookletUrl = userUrl + "/deliverCurrentBooklet/";
	private String submitAnswerUrl = userUrl + "/submitAnswerAsync/";

	/**
	 * AnswerRecord rows looked up by user, exam and booklet serial number, holding a selected item
	 * id, a sort order and a state of 0, 1 or 2.
	 */
	private AnswerSheetDao bookletStore;

	private DataSource questionStore;

	public ExamBookletService(MainActivity activity)
	{
		this.activity = activity;
		bookletStore = new SqliteAnswerSheetDao(activity);
		questionStore = new SqliteDataSource(activity);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// localValues
	// ///////////////////////////////////////////////////////////////////////////////

	public ArrayList<AnswerRecord> getPendingAnswers()
	{
		return bookletStore.findAll();
	}

	/**
	 * Builds a new list and leaves the input alone, but both lists hold the same Question objects,
	 * so changes through one show in the other.
	 */
	public List<Question> withoutReadingMultipleChoice(List<Question> qs)
	{
		List<Question> res = new ArrayList<Question>();
		for (Question q : qs)
			if (q.getTypeId() != QuestionType.READING_MULTIPLECHOICE.getValue())
				res.add(q);
		return res;
	}

	/**
	 * Used after a successful submit. It loads this booklet's stored records matching the given
	 * answers, holds back those in state 1 and resets the rest. For example, if three matching
	 * records have states 0, 1 and 2, only the state 0 and state 2 records reach resetAnswers.
	 */
	public void storeUnsentAnswers(long uid, long eid, int sno, ArrayList<AnswerRecord> unsentAnswers)
	{
		ArrayList<AnswerRecord> storedUnsent = new ArrayList<AnswerRecord>();
		ArrayList<AnswerRecord> sessionAnswers = getAnswersForBooklet(uid, eid, sno, unsentAnswers);

		for (AnswerRecord a : sessionAnswers)
			if (a.getState() == 1)
				storedUnsent.add(a);
		// The removed records are the same objects collected above, so removeAll finds them even
		// if AnswerRecord uses identity equality.
		sessionAnswers.removeAll(storedUnsent);
		bookletStore.resetAnswers(sessionAnswers);
	}

	public void saveQuestions(long uid, long eid, int sno, List<Question> qs)
	{
		// Reading multiple-choice questions are never written to the store, so they never get
		// answer records.
		List<Question> unsentExamQuestions = withoutReadingMultipleChoice(qs);
		bookletStore.saveQuestions(uid, eid, sno, unsentExamQuestions);

	}

	public void saveAnswer(long uid, long eid, long qid, long cid, int sno)
	{
		bookletStore.updateSelection(uid, eid, qid, cid);
		activity.userService.logQuestionSelection(eid, qid, cid, sno);
	}

	/**
	 * Callers pass preCid equal to cid with state 0 (getUnsentAnswers, applyAnswers) or preCid 0
	 * with state 1 (applyAnswers).
	 */
	public void saveAnswerWithStatus(long uid, long eid, long qid, long cid, long preCid, int state)
	{
		bookletStore.updateSelectionWithPreselect(uid, eid, qid, cid, preCid, state);
	}

	public void saveAnswers(ArrayList<AnswerRecord> storedAnswers)
	{
		bookletStore.resetAnswers(storedAnswers);
	}

	public void storeAnswers(ArrayList<AnswerRecord> unsentAnswers)
	{
		bookletStore.markSubmitted(unsentAnswers);
	}

	/**
	 * Loads the exam's answered records across all booklets and drops those whose selected item id
	 * equals their sort order, rewriting each dropped one with state 0. For example, given
	 * (selected 5, order 5) and (selected 7, order 3), the first is reset and only the second is
	 * returned.
	 */
	public ArrayList<AnswerRecord> getUnsentAnswers(long uid, long eid)
	{
		ArrayList<AnswerRecord> unsentAnswers = bookletStore.findAnsweredByExam(uid, eid);

		ArrayList<AnswerRecord> unreal = new ArrayList<AnswerRecord>();
		for (AnswerRecord a : unsentAnswers)
			if (a.getSelectedItemId() == a.getSortOrder())
			{
				unreal.add(a);
				saveAnswerWithStatus(a.getUserId(), a.getExamId(), a.getQuestionId(), a.getSelectedItemId(),
						a.getSortOrder(), 0);
			}
		// Removal waits until after the loop, because removing during a for-each would throw
		// ConcurrentModificationException.
		unsentAnswers.removeAll(unreal);
		return unsentAnswers;
	}

	public ArrayList<AnswerRecord> getAnswersForBooklet(long uid, long eid, int sno,
			ArrayList<AnswerRecord> unsentAnswers)
	{
		return bookletStore.findByBookletAndQuestions(uid, eid, sno, unsentAnswers);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Remote
	// ///////////////////////////////////////////////////////////////////////////////

	public ExamBooklet getExamById(long userId, long examId, int serialNO) throws JSONException
	{
		String url = examByIdUrl + examId + "/" + serialNO + "/" + userId;
		HttpRequester hr = new HttpRequester(activity);
		ExamBooklet eb = new ExamBooklet();
		String resp = hr.httpGet(url);
		// A null or empty reply leaves a blank booklet, which is still passed on for filling.
		if (resp != null && !resp.equals(""))
		{
			eb = eb.fromJson(new JSONObject(resp));
		}
		fillBookletQuestions(userId, examId, serialNO, eb);
		return eb;
	}

	/**
	 * Chooses which booklet serial to open. The result is 1 until the first booklet ends. It is 2
	 * after that and before the exam end, but only when the first booklet does not end at the
	 * start time. It is -1 from the end on. Example: start 0, first end 100, end 200 gives 1 at
	 * 100, 2 at 150 and -1 at 200. With start 100 instead, 150 gives 1.
	 */
	private int getExamState(ExamSchedule schedule, long nowDateTime)
	{
		int res = 1;
		if (nowDateTime > schedule.getFirstBookletEnd().getTime())
		{
			if (nowDateTime < schedule.getEndTime().getTime())
			{
				if (schedule.getStartTime().getTime() != schedule.getFirstBookletEnd().getTime())
					res = 2;
			}
			else
				res = -1;
		}
		return res;
	}

	/**
	 * Sends the answers tagged with newSeries and parses the reply as the next booklet. A null or
	 * empty reply gives a blank booklet, not null.
	 */
	private ExamBooklet fetchNextBooklet(ArrayList<AnswerRecord> qaList, int newSeries, Long studentId, Long examId)
			throws JSONException

	{
		String queryString = buildAnswerQuery(qaList, newSeries);

		String url = nextBookletUrl + studentId + "/" + examId + "/" + System.currentTimeMillis()
				+ queryString;
		HttpRequester hr = new HttpRequester(activity);
		ExamBooklet eb = new ExamBooklet();
		String resp = hr.httpGet(url);
		if (resp != null && !resp.equals(""))
		{
			eb = eb.fromJson(new JSONObject(resp));
		}
		return eb;
	}

	/**
	 * Builds one questionAnswer parameter per record, joined by '&'. For records (choice 4,
	 * question 10) and (choice 6, question 11) with series 2, it gives
	 * ?questionAnswer={selectedChoiceID:4,questionId:10,bookletNo:2}&questionAnswer={selectedChoiceID:6,questionId:11,bookletNo:2}.
	 * An empty list gives just "?".
	 */
	private String buildAnswerQuery(ArrayList<AnswerRecord> qaList, int newSeries)
	{
		StringBuilder queryString = new StringBuilder();
		queryString.append("?");
		for (AnswerRecord a : qaList)
		{
			queryString.append("questionAnswer=" + "{");
			queryString.append("selectedChoiceID:" + a.getSelectedItemId() + ",");
			queryString.append("questionId:" + a.getQuestionId() + ",");
			queryString.append("bookletNo:" + newSeries);
			queryString.append("}" + "&");
		}

		// A length above 1 means a trailing '&' exists to drop; the lone "?" of an empty list is
		// kept.
		if (queryString.length() > 1)
			queryString.deleteCharAt(queryString.lastIndexOf("&"));
		return queryString.toString();
	}

	/**
	 * Walks both lists in step. It expects each answer to have a matching question, in the same
	 * relative order, because j only moves forward and qst.get throws IndexOutOfBoundsException
	 * past the end.
	 */
	private List<Question> applyAnswers(List<Question> qst, ArrayList<AnswerRecord> unsentAnswers)
	{
		int j = 0;
		for (AnswerRecord a : unsentAnswers)
		{
			Question q = qst.get(j);
			while (q.getId() != a.getQuestionId())
			{
				j++;
				q = qst.get(j);
			}
			if (q.getId() == a.getQuestionId())
			{
				// For states 1 and 2, if the local choice already equals the booklet's, the record
				// is reset to state 0. Otherwise a state 2 record becomes state 1 with preselect
				// 0. Either way the local choice then overwrites the question's choice.
				if (a.getState() == 1 || a.getState() == 2)
				{
					if (q.getSelectedChoiceId() == null)
						q.setSelectedChoiceId(0L);
					if (a.getSelectedItemId() == q.getSelectedChoiceId())
					{
						a.setState(0);
						saveAnswerWithStatus(a.getUserId(), a.getExamId(), a.getQuestionId(), a.getSelectedItemId(),
								a.getSelectedItemId(), 0);
					}
					else if (a.getState() == 2)
						saveAnswerWithStatus(a.getUserId(), a.getExamId(), a.getQuestionId(), a.getSelectedItemId(),
								0, 1);

					q.setSelectedChoiceId(a.getSelectedItemId());
				}
				else
				{
					if (q.getSelectedChoiceId() == null)
						q.setSelectedChoiceId(0L);
					saveAnswerWithStatus(a.getUserId(), a.getExamId(), a.getQuestionId(), q.getSelectedChoiceId(),
							q.getSelectedChoiceId(), a.getState());
				}
			}
			j++;
		}
		return qst;
	}

	/**
	 * A booklet with no stored records is seen for the first time, so its questions are saved and
	 * then reloaded to get their new records. Stored choices are then merged in, and the
	 * non-reading questions are numbered 1, 2, 3 in list order.
	 */
	private void fillBookletQuestions(long uid, long eid, int sno, ExamBooklet eb)
	{
		ArrayList<AnswerRecord> storedAnswers = loadBookletAnswers(uid, eid, sno);
		if (storedAnswers.size() == 0)
		{
			saveQuestions(uid, eid, sno, eb.getQuestions());
			storedAnswers = loadBookletAnswers(uid, eid, sno);

		}
		eb.setQuestions(applyAnswers(eb.getQuestions(), storedAnswers));
		int qNo = 1;
		// The filtered list shares its Question objects with the booklet, so setNumber changes the
		// booklet's own questions.
		if (eb.getQuestions() != null && eb.getQuestions().size() > 0)
			for (Question q : withoutReadingMultipleChoice(eb.getQuestions()))
			{
				q.setNumber(qNo);
				qNo++;
			}
	}

	/**
	 * Reads the reply as the next series number. A null reply gives -1, and non-numeric text
	 * throws NumberFormatException.
	 */
	private int requestBookletDelivery(ArrayList<AnswerRecord> unsentAnswers, int prevSeries, Long studentId,
			Long examId)
	{

		String queryString = buildAnswerQuery(unsentAnswers, prevSeries);
		String url = deliverBookletUrl + studentId + "/" + examId + "/" + System.currentTimeMillis()
				+ queryString;
		HttpRequester hr = new HttpRequester(activity);

		Integer nextSeries;
		String resp = hr.httpGet(url);
		if (resp == null)
			nextSeries = -1;
		else
			nextSeries = Integer.parseInt(resp.trim());
		return nextSeries;
	}

	/**
	 * Only a reply of exactly "true" plus a newline counts as success.
	 */
	private boolean submitAnswers(ArrayList<AnswerRecord> unsentAnswers, int sno, Long studentId, Long examId)
	{

		String queryString = buildAnswerQuery(unsentAnswers, sno);
		String url = submitAnswerUrl + studentId + "/" + examId + "/" + System.currentTimeMillis()
				+ queryString;
		HttpRequester hr = new HttpRequester(activity);

		return hr.httpGet(url).equals("true\n");
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Cloufified Methods
	// ///////////////////////////////////////////////////////////////////////////////

	public String preloadExamQuestions(Long examId, Byte bookletType, Long serialNo, int lastQuestionNo, Long userId)
	{
		String url = preloadQuestionsUrl + examId + "/" + bookletType + "/" + serialNo + "/" + lastQuestionNo + "/"
				+ userId;
		HttpRequester hr = new HttpRequester(activity);
		String content = hr.httpGet(url);
		if (content == null)
			activity.userService.onPreloadResult(examId, "Error");
		else
			activity.userService.onPreloadResult(examId, "Success");
		// Reports Error or Success to userService depending on whether any reply came, then
		// returns the reply or "".
		return (content == null) ? "" : "" + content;
	}

	/**
	 * Sends every unsent answer of the exam, across booklets, tagged with sno. Having nothing to
	 * send counts as success. On success the sent records go to storeUnsentAnswers. On failure or
	 * an exception cacheAnswers flags them and userService is told.
	 */
	public boolean submitStoredAnswers(long uid, long eid, int sno)
	{
		ArrayList<AnswerRecord> unsentAnswers = getUnsentAnswers(uid, eid);
		if (unsentAnswers == null || unsentAnswers.size() == 0)
			return true;
		boolean success = false;
		storeAnswers(unsentAnswers);
		activity.userService.logDeliverFirstBooklet(eid, unsentAnswers);
		try
		{
			success = submitAnswers(unsentAnswers, sno, uid, eid);

		}
		catch (Exception ex)
		{
			cacheAnswers(uid, eid, sno, unsentAnswers);
		}

		if (success)
		{
			storeUnsentAnswers(uid, eid, sno, unsentAnswers);
			activity.userService.onAnswersSent(eid, unsentAnswers);
		}
		else
		{
			cacheAnswers(uid, eid, sno, unsentAnswers);
			activity.userService.onAnswersFailed(eid, unsentAnswers);
		}
		return success;
	}

	/**
	 * Same flow as submitStoredAnswers, but it sends only booklet sno's answers from
	 * getStoredAnswers and logs them as an asynchronous submit.
	 */
	public boolean sendAnswers(long uid, long eid, int sno)
	{
		ArrayList<AnswerRecord> unsentAnswers = getStoredAnswers(uid, eid, sno);
		if (unsentAnswers == null || unsentAnswers.size() == 0)
			return true;
		boolean success = false;
		storeAnswers(unsentAnswers);
		activity.userService.logAsyncAnswersSubmit(eid, unsentAnswers);
		try
		{
			success = submitAnswers(unsentAnswers, sno, uid, eid);

		}
		catch (Exception ex)
		{
			cacheAnswers(uid, eid, sno, unsentAnswers);
		}

		if (success)
		{
			storeUnsentAnswers(uid, eid, sno, unsentAnswers);
			activity.userService.onAnswersSent(eid, unsentAnswers);
		}
		else
		{
			cacheAnswers(uid, eid, sno, unsentAnswers);
			activity.userService.onAnswersFailed(eid, unsentAnswers);
		}
		return success;
	}

	public ArrayList<AnswerRecord> loadBookletAnswers(long uid, long eid, int sno)
	{
		return bookletStore.findByBooklet(uid, eid, sno);
	}

	/**
	 * Sends the exam's unsent answers as series 1 and asks for the next booklet. If the reply has
	 * questions, they are filled as serial 2 and the answers are reset; otherwise the failure is
	 * reported and null is returned.
	 */
	public ExamBooklet loadBooklet(long uid, long eid) throws JSONException
	{

		ArrayList<AnswerRecord> current = getUnsentAnswers(uid, eid);
		storeAnswers(current);
		activity.userService.logGetNextBooklet(eid, current);
		int series = 1;
		ExamBooklet nextBooklet;
		nextBooklet = fetchNextBooklet(current, series, uid, eid);
		if (nextBooklet != null && nextBooklet.getQuestions() != null && nextBooklet.getQuestions().size() > 0)
		{
			saveAnswers(current);
			fillBookletQuestions(uid, eid, series + 1, nextBooklet);
			activity.userService.onAnswersSent(eid, current);
		}
		else
		{
			activity.userService.onAnswersFailed(eid, current);
			nextBooklet = null;
		}
		return nextBooklet;
	}

	/**
	 * Like getUnsentAnswers but limited to one booklet: records whose selected item equals their
	 * sort order are reset to state 0 and left out.
	 */
	public ArrayList<AnswerRecord> getStoredAnswers(long uid, long eid, int sno)
	{
		ArrayList<AnswerRecord> unsentAnswers = bookletStore.findAnsweredByBooklet(uid, eid, sno);

		ArrayList<AnswerRecord> unreal = new ArrayList<AnswerRecord>();
		for (AnswerRecord a : unsentAnswers)
			if (a.getSelectedItemId() == a.getSortOrder())
			{
				unreal.add(a);
				saveAnswerWithStatus(a.getUserId(), a.getExamId(), a.getQuestionId(), a.getSelectedItemId(),
						a.getSortOrder(), 0);
			}
		unsentAnswers.removeAll(unreal);
		return unsentAnswers;
	}

	/**
	 * Reassigning the parameter only changes the local variable, and the caller's list stays as it
	 * was.
	 */
	public void cacheAnswers(long uid, long eid, int sno, ArrayList<AnswerRecord> current)
	{
		current = getAnswersForBooklet(uid, eid, sno, current);
		bookletStore.markAnswered(current);
	}

	public Question getQuestionById(String qsId, Long studentId) throws JSONException
	{
		String url = questionByIdUrl + qsId + "/" + studentId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		// With a null reply or an empty array, a blank Question is returned; otherwise the result
		// comes from the array's first element.
		Question selectedQuestion = new Question();
		if (resp != null)
		{
			JSONArray jArray = new JSONArray(resp);
			for (int i = 0; i < jArray.length(); i++)
			{
				selectedQuestion = selectedQuestion.fromJson(jArray.getJSONObject(0));
			}
		}
		return selectedQuestion;
	}

	/**
	 * Parses a reply fetched elsewhere, with no network call, and fills the booklet that
	 * getExamState chooses. A finished exam yields serial -1, which is passed on unchanged.
	 */
	public ExamBooklet parseExam(long userId, long examId, long nowDateTime, String resp) throws JSONException
	{
		ExamBooklet eb = new ExamBooklet();
		if (resp != null && !resp.equals(""))
		{
			eb = eb.fromJson(new JSONObject(resp));
		}
		activity.userService.onExamOpened(examId, true);
		fillBookletQuestions(userId, examId, getExamState(eb.getResult().getOverallInfo(), nowDateTime), eb);

		return eb;
	}

	/**
	 * Booklet filling happens only for a non-empty reply, unlike parseExam. The exam is reported
	 * as opened with false either way.
	 */
	public ExamBooklet startExam(long userId, long examId, long nowDateTime) throws JSONException
	{
		String url = startExamUrl + examId + "///" + userId + "?cacheFrom=" + System.currentTimeMillis();
		HttpRequester hr = new HttpRequester(activity);
		String resp;
		ExamBooklet eb = new ExamBooklet();
		resp = hr.httpGet(url);
		if (resp != null && !resp.equals(""))
		{
			eb = eb.fromJson(new JSONObject(resp));
			fillBookletQuestions(userId, examId, getExamState(eb.getResult().getOverallInfo(), nowDateTime), eb);
		}
		activity.userService.onExamOpened(examId, false);

		return eb;
	}

	/**
	 * Only a reply of exactly 1 counts as success and resets the answers. The raw value is
	 * returned, and it is -1 when no reply came.
	 */
	public int deliverBooklet(long uid, long eid, int sno)
	{
		int series = -1;
		ArrayList<AnswerRecord> current = getUnsentAnswers(uid, eid);
		storeAnswers(current);
		activity.userService.logDeliverAnswerSheet(eid, current);
		series = requestBookletDelivery(current, sno, uid, eid);
		if (series != 1)
		{

			activity.userService.onAnswersFailed(eid, current);
		}
		else
		{
			saveAnswers(current);
			activity.userService.onAnswersSent(eid, current);
		}
		return series;
	}

}
