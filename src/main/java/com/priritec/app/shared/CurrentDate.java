/*
 * Keeps a millisecond clock for the signed-in user. The clock is seeded from the account's server
 * time, advanced once per second by a CountDownTimer and reset to the server's time on request.
 * Pending exam reminders come from local storage and from the server and sit in one list that the
 * timer and background tasks share under this object's lock. On each tick the head of that list
 * fires once the clock reaches its fire time. Exam reminders get an extra type 9 entry ahead of
 * them that preloads the questions, and opening the exam hands that preload to the activity. Every
 * two minutes of clock time a NotifyTask polls change flags and starts the fetches they ask for,
 * then handles results on the UI thread.
 */
package com.priritec.app.shared;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.priritec.app.R;
import com.priritec.app.data.model.NoteReminder;
import com.priritec.app.data.model.User;
import com.priritec.app.data.model.Notification;
import com.priritec.app.data.types.NotificationFlag;
import com.priritec.app.services.ExamBookletService;
import com.priritec.app.services.MessageService;
import com.priritec.app.services.NotificationService;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CurrentDate {

	/**
	 * Returns one static PersianDate shared by every instance; it is not tied to currentTime.
	 */
	public static PersianDate get() {
		return sharedState;
	}

	private MainActivity activity;
	private static PersianDate sharedState = new PersianDate();
	/**
	 * Local clock in epoch milliseconds, advanced by onTick between server syncs and compared with
	 * reminder fire times.
	 */
	private long currentTime = 0;
	private Date baseDate;
	private User account = null;
	private List<NoteReminder> pendingNotifications = null;
	private List<Notification> historyItems;
	private NotificationService notifyService;
	private MessageService messageService;
	/**
	 * Two minutes in milliseconds; onTick polls for change flags once per window of this length.
	 */
	private long checkInterval = 1000 * 60 * 2;
	/**
	 * 10 * 100 = 1000 ms, both the timer step and the unit for the reminder lead times below.
	 */
	private int tickMillis = 10 * 100;
	private CountDownTimer timer;
	private boolean hasPending = false;
	private boolean timerRunning = false;
	private boolean paused = false;
	// number of notifications the user has not viewed
	private int viewableCount = 0;
	/**
	 * Last preload response, kept with the exam id beside it so fireNextNotification only reuses
	 * it for the same exam.
	 */
	private String examPreload;
	private Long preloadedExamId;
	/**
	 * Consecutive failed flag polls; onPostExecute closes the activity once it passes 3.
	 */
	private int failureCount = 0;

	public CurrentDate(MainActivity activity, User account) {
		this.activity = activity;
		failureCount = 0;

		this.account = account;
		notifyService = new NotificationService(activity);
		messageService = new MessageService(activity);
		pendingNotifications = new ArrayList<NoteReminder>();
		historyItems = new ArrayList<Notification>();
		if (account != null) {
			baseDate = account.getServerTime();
			currentTime = baseDate.getTime();
			loadStoredNotifications();
		}
	}

	private void removeNotification(NoteReminder notification) {
		if (this.pendingNotifications.contains(notification)) {
			this.pendingNotifications.remove(notification);
			if (this.pendingNotifications.size() == 0)
				this.hasPending = false;
		}

	}

	/**
	 * Drops every pending entry with this reference id, so an exam's type 9 preload entry goes
	 * along with its type 10 entry.
	 */
	private void removeNotificationById(Long notifyId) {

		for (Iterator<NoteReminder> it = pendingNotifications.iterator(); it.hasNext();) {
			NoteReminder notify = it.next();
			if (notify.getReferenceId().longValue() == notifyId.longValue())
				it.remove();
		}

	}

	private void syncCurrentTime(Date serverTime) {
		if (serverTime != null) {
			this.currentTime = serverTime.getTime();
		}
	}

	/**
	 * Type 10 gets a preload entry. Type 50 first drops the old entries for its exam, then gets
	 * one. Type 40 only drops them. Every reminder, 40 included, is then added and saved if
	 * storage lacks its id. The list is not sorted here; the getHasFireTimeNotification task sorts
	 * after calling this.
	 */
	private synchronized void addFetchedNotifications(List<NoteReminder> notifications) {
		for (NoteReminder notify : notifications) {
			if (notify.getNoteType() == 10) {
				scheduleEarlierReminder(notify);
			} else if (notify.getNoteType() == 50) {
				removeNotificationById(notify.getReferenceId());
				scheduleEarlierReminder(notify);
			} else if (notify.getNoteType() == 40)
				removeNotificationById(notify.getReferenceId());
			pendingNotifications.add(notify);
			notify.setUserId(account.getId());
			if (!notifyService.hasStoredNotifications(account.getId(),
					notify.getId()))
				notifyService.saveNotification(notify);

		}

	}

	private void scheduleEarlierReminder(NoteReminder notify) {
		// With tickMillis at 1000, the preload is due 117 s before the exam, and no preload is
		// added for exams less than 30 s away.
		int leadTime = tickMillis * 117;
		int threshold = tickMillis * 30;

		if (notify.getFireTime().getTime() >= (currentTime + threshold)) {
			long timestamp = (notify.getFireTime().getTime() - leadTime);
			// A lead time that is already past is moved to two seconds from now. For example, with
			// currentTime 0 and fire time 60000, the timestamp is -57000 and becomes 2000.
			if (timestamp < currentTime) {
				timestamp = currentTime + (tickMillis * 2);

			}
			NoteReminder notification = new NoteReminder(notify.getId(),
					(byte) 9, new Date(timestamp), notify.getReferenceId(),
					notify.getServerCurrentTime(), notify.getBookletType(),
					notify.getSeri());

			pendingNotifications.add(notification);
		}
	}

	private synchronized void loadStoredNotifications() {
		if (account != null) {
			List<NoteReminder> storedNotifications = notifyService
					.getStoredNotifications(account.getId());
			for (NoteReminder storedNoti : storedNotifications) {

				// Reminders whose time has already passed are deleted from storage instead of
				// being loaded, so they never fire late.
				if (storedNoti.getFireTime().getTime() < currentTime) {
					notifyService.removeNotification(account.getId(),
							storedNoti.getId());
					continue;
				}
				// Matching is by id, so a stored reminder already fetched from the server is not
				// added twice.
				boolean exists = false;
				for (NoteReminder pendingNoti : pendingNotifications) {

					exists = pendingNoti.getId().longValue() == storedNoti.getId().longValue() ? true : exists;

				}
				if (!exists) {
					if (storedNoti.getNoteType() == 10 || storedNoti.getNoteType() == 50)
						scheduleEarlierReminder(storedNoti);
					pendingNotifications.add(storedNoti);
				}

			}
			sortNotifications();
		}
	}

	/**
	 * Orders the list with the comparator that NoteReminder supplies. onTick only looks at index
	 * 0, so this order decides which reminder can fire next. hasPending is only set when the list
	 * is not empty.
	 */
	private synchronized void sortNotifications() {

		if (pendingNotifications.size() > 0) {
			hasPending = true;
			Collections.sort(pendingNotifications, new NoteReminder());
		}
	}

	private void fetchNotificationFlags() {
		byte result = 0;
		try {

			result = notifyService.getNotifyInfoChangingType(account.getId());

			// A result of -1 counts as a failure and is cleared to 0, so no flag branch runs. An
			// exception also leaves result at 0.
			if (result == -1) {
				failureCount++;
				Log.d("failed requset ", result + " count: " + failureCount);
				result = 0;
			} else {
				failureCount = 0;
			}
		} catch (Exception ex) {
			failureCount++;
			Log.d("failed req exception", result + " count: " + failureCount);
		}
		Log.d("result ", result + "");
		// Each flag is one bit of the result byte, so several fetches can start from one poll.
		if ((result & NotificationFlag.HASFIRETIME_NOTIFICATIONCOUNT.getFlag()) == NotificationFlag.HASFIRETIME_NOTIFICATIONCOUNT
				.getFlag()) {
			Log.d("notification", "HASFIRETIME_NOTIFICATIONCOUNT");
			new NotifyTask(RequestType.getHasFireTimeNotification).execute();
		}
		if ((result & NotificationFlag.NOTVIEWED_NOTIFICATIONCOUNT.getFlag()) == NotificationFlag.NOTVIEWED_NOTIFICATIONCOUNT
				.getFlag()) {
			Log.d("notification", "NOTVIEWED_NOTIFICATIONCOUNT");

			new NotifyTask(RequestType.getViewableNotificationCount).execute();
		}
		if ((result & NotificationFlag.NOTVIEWED_MESSAGECOUNT.getFlag()) == NotificationFlag.NOTVIEWED_MESSAGECOUNT
				.getFlag()) {
			Log.d("notification", "NOTVIEWED_MESSAGECOUNT");

		}
	}

	private boolean syncServerTime() {
		Date serverTime = null;
		try {
			serverTime = notifyService.getServerTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On failure serverTime stays null, the clock keeps its value, and false is returned.
		syncCurrentTime(serverTime);
		return serverTime != null;
	}

	private boolean syncNotifications() {
		List<NoteReminder> notifications = null;
		boolean result = false;
		try {
			notifications = notifyService.getNewHasFireTimeNotifications(account
					.getId());
			// Only a non-empty list counts as success, so an empty reply also leads onPostExecute
			// to show the retry dialog.
			if (notifications != null && notifications.size() > 0) {
				addFetchedNotifications(notifications);
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	private void showRetryDialog() {
		// The dialog can't be cancelled, so the user must either retry the fetch or leave the
		// activity.
		final Dialog hasFireTimerdialog = new Dialog(activity);
		hasFireTimerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hasFireTimerdialog
				.setContentView(R.layout.dialog_hasfirenotification_error);
		hasFireTimerdialog.setCanceledOnTouchOutside(false);
		hasFireTimerdialog.setCancelable(false);

		TextView txtTextMessage = (TextView) hasFireTimerdialog
				.findViewById(R.id.dialog_error_hasfirenotification_text);
		txtTextMessage.setTypeface(UiHelper.loadTypeface(activity));
		TextView btnRetry = (TextView) hasFireTimerdialog
				.findViewById(R.id.dialog_error_hasfirenotification_retry);
		btnRetry.setTypeface(UiHelper.loadTypeface(activity));
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new NotifyTask(RequestType.getHasFireTimeNotification).execute();
				hasFireTimerdialog.dismiss();
			}
		});

		TextView btnExit = (TextView) hasFireTimerdialog
				.findViewById(R.id.dialog_error_hasfirenotification_exit);
		btnExit.setTypeface(UiHelper.loadTypeface(activity));
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hasFireTimerdialog.dismiss();
				activity.finish();
			}
		});
		hasFireTimerdialog.show();
	}

	private void fireNextNotification() {

		NoteReminder reminder = pendingNotifications.get(0);
		// Type 9 triggers the exam preload. Type 10 (or 50, a moved exam) opens the exam, with the
		// last preload if it was of this exam, starting one tick ahead of the clock. Any other type
		// (40) is dropped so it cannot hold up the reminders behind it.
		if (reminder.getNoteType() == 9) {
			// The preload runs in the background with this reminder attached, and the entry is
			// removed right away so the next tick moves on.
			NotifyTask preload = new NotifyTask(RequestType.preloadExam);
			preload.reminder = reminder;
			preload.execute();
			removeNotification(reminder);
		} else if (reminder.getNoteType() == 10 || reminder.getNoteType() == 50) {
			Log.d("fire exam", "true");
			// The exam gets a start time one tick past the current clock.
			activity.openPreloadedExam(reminder.getReferenceId().equals(preloadedExamId) ? examPreload : null,
					reminder.getReferenceId(), currentTime + tickMillis);
			removeNotification(reminder);
		} else
			removeNotification(reminder);
	}

	private void preloadExam(NoteReminder notification) {

		// Runs inside doInBackground. The id is recorded even when the response is null, and in
		// that case fireNextNotification passes null on.
		ExamBookletService preloader = new ExamBookletService(activity);
		examPreload = preloader.preloadExamQuestions(
				notification.getReferenceId(), notification.getBookletType(),
				notification.getSeri(), 1, account.getId());
		preloadedExamId = notification.getReferenceId();
		// A message is stored only when the preload returned a response.
		if (examPreload != null)
			messageService.createMessage(account.getId(),
					notification.getReferenceId(), notification.getFireTime(),
					examPreload);
	}

	private void fetchViewableCount() {
		try {
			// On an exception the previous count is kept.
			viewableCount = notifyService.getNotViewedCount(account.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startTimer() {
		failureCount = 0;
		if (!timerRunning) {
			
			// Counts down 100000000 ms in 1000 ms steps, and onFinish starts it again, so it ticks
			// until stopTimer. The timerRunning guard keeps repeated calls from starting a second
			// timer.
			timer = new CountDownTimer(100000000, tickMillis) {

				public void onTick(long millisUntilFinished) {
					currentTime += tickMillis;
					// True for one tick in every 120000 ms window. For example, 240500 % 120000 =
					// 500, which is below 1000, so flags are polled.
					if (currentTime % checkInterval < tickMillis) {
						new NotifyTask(RequestType.getNotifyInfoChangingTypeId)
								.execute();
					}
					// Uses the same lock as the synchronized list methods so background fetches
					// can't change the list while the head is checked and fired.
					synchronized (CurrentDate.this) {
						if (pendingNotifications.size() > 0) {
							NoteReminder next = pendingNotifications.get(0);

							if (currentTime >= next.getFireTime().getTime()) {

								fireNextNotification();
							}
						}
					}

				}

				public void onFinish() {
					timer.start();
				}
			};
			timer.start();
			timerRunning = true;
		}
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Reseeds the clock from the new account's server time and merges its stored reminders. It
	 * starts the timer if it is stopped and polls flags at once rather than waiting for the next
	 * two-minute mark.
	 */
	public void setAccount(User account) {
		if (account != null) {
			this.baseDate = account.getServerTime();
			this.currentTime = baseDate.getTime();
			this.account = account;
			loadStoredNotifications();

		}
		if (!timerRunning)
			startTimer();
		new NotifyTask(RequestType.getNotifyInfoChangingTypeId).execute();
	}

	/**
	 * The server time fetch runs in the background while startTimer returns immediately.
	 * startTimer does nothing if the timer is already running, apart from clearing failureCount.
	 */
	public void restartTimer() {
		new NotifyTask(RequestType.getServerTime).execute();

		startTimer();

	}

	public void requestServerTime() {
		new NotifyTask(RequestType.getServerTime).execute();
	}

	private enum RequestType {
		getNotifyInfoChangingTypeId, getHasFireTimeNotification, getServerTime, preloadExam, getViewableNotificationCount
	}

	/**
	 * doInBackground does the service call off the UI thread. onPostExecute then acts on the
	 * activity on the UI thread, using succeeded and the shared fields set in between.
	 */
	private class NotifyTask extends AsyncTask<Void, Void, Void> {
		RequestType requestType;
		NoteReminder reminder;
		boolean succeeded = false;

		public NotifyTask(RequestType requestType) {
			this.requestType = requestType;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			switch (requestType) {
			case getNotifyInfoChangingTypeId:
				fetchNotificationFlags();
				break;
			case getHasFireTimeNotification:
				succeeded = syncNotifications();
				sortNotifications();
				break;
			case getServerTime:
				succeeded = syncServerTime();
				break;
			case preloadExam:
				preloadExam(reminder);
				break;
			case getViewableNotificationCount:
				fetchViewableCount();
				break;
			default:
				break;

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			switch (requestType) {
			case getNotifyInfoChangingTypeId:
				// More than 3 means four or more polls in a row failed, since any success resets
				// the count to zero.
				if (failureCount > 3) {
					activity.closeActivity();
					Toast.makeText(activity, R.string.text_error_connection_login, 
							Toast.LENGTH_LONG).show();
				}
				break;
			case getHasFireTimeNotification:
				if (!succeeded) {
					showRetryDialog();
				}
				break;
			case getServerTime:
				if (succeeded)
					activity.refreshCurrentFragment();
				else
					activity.showErrorLayout();
				break;
			case preloadExam:
				// Shown on every preload, whether or not a response came back.
				Toast.makeText(activity,
						activity.getString(R.string.text_exam_isnear),
						Toast.LENGTH_LONG).show();
				break;
			case getViewableNotificationCount:
				// A count of zero leaves the activity's badge as it was.
				if (viewableCount != 0)
					activity.setNotificationCount(viewableCount);
				break;
			default:
				break;

			}

		}

	}

	/**
	 * Clearing timerRunning lets startTimer build a fresh timer later.
	 */
	public void stopTimer() {
		timer.cancel();
		timerRunning = false;
	}

	public long getCurrentTime() {
		return currentTime;

	}

}
