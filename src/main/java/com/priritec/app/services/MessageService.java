/*
 * Stores scheduled preload messages for a user's exam in a local SQLite-backed store.
 * createMessage builds a record from its parts and inserts it, and removeMessage deletes one
 * exam's records for a user.
 */
package com.priritec.app.services;

import android.app.Activity;

import com.priritec.app.data.dao.PreLoadDao;
import com.priritec.app.data.dao.sqlite.SqlitePreLoadDao;
import com.priritec.app.data.model.PreLoadedDbObject;

import java.util.Date;

public class MessageService
{
	Activity activity;
	PreLoadDao messageStore;

	public MessageService(Activity activity)
	{
		this.activity = activity;
		messageStore = new SqlitePreLoadDao(activity);
	}

	public void removeMessage(long userId, long examId)
	{
		// Passes user id then exam id, matching this method's own argument order.
		messageStore.deleteByExamAndUser(userId, examId);

	}

	public void createMessage(long studentId, long examId, Date fireTime, String preload)
	{
		PreLoadedDbObject msg = new PreLoadedDbObject();
		msg.setUserId(studentId);
		msg.setExamId(examId);
		msg.setFireTime(fireTime);
		msg.setPreload(preload);
		storeMessage(msg);
	}

	public void storeMessage(PreLoadedDbObject message)
	{
		messageStore.insert(message);
	}

}
