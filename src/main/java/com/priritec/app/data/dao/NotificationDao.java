/*
 * Declares storage for scheduled note reminders, looked up or deleted by user and notification id.
 */
package com.priritec.app.data.dao;

import com.priritec.app.data.model.NoteReminder;

import java.util.List;

public interface NotificationDao {
    List<NoteReminder> findByUser(long userId);

    void deleteByIdAndUser(long userId, long notificationId);

    void insert(NoteReminder noteReminder);

    List<NoteReminder> findByUserAndId(long userId, long notificationId);
}
