/*
 * Fetches notification data from a remote notification service over HTTP GET and keeps note
 * reminders in a local SQLite-backed store. Each remote call builds its URL from path segments,
 * sends it with a new HttpRequester and reads the plain-text reply as a number, a boolean, a
 * timestamp or a JSON array. Several calls add the current time as a cacheFrom query parameter.
 * Local calls find, insert or delete reminders by user and notification id.
 */
package com.priritec.app.services;

import android.app.Activity;
import android.util.Log;

import com.priritec.app.data.dao.NotificationDao;
import com.priritec.app.data.dao.sqlite.SqliteNotificationDao;
import com.priritec.app.data.model.NoteReminder;
import com.priritec.app.data.model.Notification;
import com.priritec.app.services.network.HttpRequester;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationService
{
	private Activity activity;

	private String notificationUrl = "https://www.quizhub.example/rest/notification";
	private String hasViewedUrl = notificationUrl + "/hasViewedNotification/";
	private String newViewableUrl = notificationUrl + "/getNewViewableNotifications/";
	private String changingTypeUrl = notificationUrl + "/getNotifyInfoChangingTypeId";
	private String notViewedCountUrl = notificationUrl + "/getNotViewedNotificationsCount";
	private String newFireTimeUrl = notificationUrl + "/getNewHasFireTimeNotifications";
	private String serverTimeUrl = notificationUrl + "/getServerTime";
	private String notViewedMessagesUrl = notificationUrl + "/getNotViewedMessagesCount";

	NotificationDao notificationStore;

	public NotificationService(Activity activity)
	{
		this.activity = activity;
		notificationStore = new SqliteNotificationDao(activity);
	}

	/**
	 * Returns -1 when nothing came back. Values outside the byte range wrap, so a reply of 300
	 * becomes 44.
	 */
	public byte getNotifyInfoChangingType(Long userId)
	{
		String url = changingTypeUrl + "/" + userId + "?cacheFrom=" + System.currentTimeMillis();
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		byte b = -1;
		if (resp != null && !resp.equals(""))
		{
			b = (byte) Integer.parseInt(resp.trim());
		}
		return b;
	}

	/**
	 * True whenever the reply contains "true" anywhere, so "true" with a newline counts; a null
	 * reply gives false.
	 */
	public Boolean hasViewedNotification(Long studentId, Long examId)
	{
		String url = hasViewedUrl + studentId + "/" + examId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		return resp != null && resp.contains("true");
	}

	/**
	 * The reply is read as milliseconds since the epoch. Null or empty gives null, and non-numeric
	 * text throws NumberFormatException.
	 */
	public Date getServerTime()
	{
		Date serverTime;
		String url = serverTimeUrl + "?cacheFrom=" + System.currentTimeMillis();
		Log.d("servertime", url);
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		if (resp == null || resp.equals(""))
			serverTime = null;
		else
		{
			long milis = Long.parseLong(resp.trim());
			serverTime = new Date(milis);
		}
		return serverTime;
	}

	/**
	 * A null or empty reply gives null rather than an empty list, so callers must check; an empty
	 * JSON array gives an empty list.
	 */
	public List<Notification> getNewViewableNotifications(int offset, byte pageSize, Long userId)
			throws JSONException
	{
		String url = newViewableUrl + offset + "/" + pageSize + "/" + userId + "?cacheFrom="
				+ System.currentTimeMillis();
		HttpRequester hr = new HttpRequester(activity);
		String resp;
		List<Notification> notificationList = new ArrayList<Notification>();
		resp = hr.httpGet(url);
		if (resp == null || resp.equals(""))
			notificationList = null;
		else
		{
			JSONArray jArray = new JSONArray(resp);

			for (int x = 0; x < jArray.length(); x++)
			{
				Notification n = new Notification();
				n = n.fromJson(jArray.getJSONObject(x));
				notificationList.add(n);
			}
		}
		return notificationList;
	}

	public List<NoteReminder> getStoredNotifications(long userId)
	{
		return notificationStore.findByUser(userId);
	}

	public void removeNotification(long userId, long notificationId)
	{
		notificationStore.deleteByIdAndUser(userId, notificationId);
	}

	public void saveNotification(NoteReminder nf)
	{
		notificationStore.insert(nf);
	}

	/**
	 * Defaults to 0 when nothing came back, so a failed request looks the same as having no
	 * unviewed notifications.
	 */
	public Integer getNotViewedCount(Long studentId)
	{
		String url = notViewedCountUrl + "/" + studentId;
		HttpRequester hr = new HttpRequester(activity);
		String resp = hr.httpGet(url);
		Integer res = 0;
		if (resp != null && !resp.equals(""))
		{
			res = Integer.parseInt(resp.trim());
		}
		return res;
	}

	/**
	 * True when the store holds at least one reminder with this user and notification id.
	 */
	public boolean hasStoredNotifications(long userId, long notificationId)
	{
		List<NoteReminder> dbFound = notificationStore.findByUserAndId(userId, notificationId);
		return dbFound.size() > 0;
	}

	/**
	 * Unlike getNewViewableNotifications, a null or empty reply gives an empty list here, not
	 * null.
	 */
	public List<NoteReminder> getNewHasFireTimeNotifications(Long studentId) throws JSONException
	{
		String url = newFireTimeUrl + "/" + studentId + "?cacheFrom=" + System.currentTimeMillis();
		HttpRequester hr = new HttpRequester(activity);
		List<NoteReminder> nrs = new ArrayList<NoteReminder>();
		String resp = hr.httpGet(url);
		if (resp != null && !resp.equals(""))
		{
			JSONArray jArray = new JSONArray(resp);
			for (int x = 0; x < jArray.length(); x++)
			{
				NoteReminder nr = new NoteReminder();
				nr = nr.fromJson(jArray.getJSONObject(x));
				nrs.add(nr);
			}
		}
		return nrs;
	}
}
