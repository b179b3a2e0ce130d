/*
 * Restores a user's saved book-info entries into the shared AppCleaner registry, fetching them
 * from the REST service when no usable local copy exists. syncBookInfo reads the per-user cache
 * row. If the row is missing, has no timestamp part, or its timestamp is older than the user's
 * change date, the entries are fetched, restored and written back as one string; otherwise the
 * cached entries are restored without any network call. The stored string is the change time in
 * milliseconds, then "@@", then the entries joined by "@", and each entry is a "$"-separated row
 * that restoreEntry parses into an AnswerItem plus its filter list.
 */
package com.priritec.app.services;

import android.app.Activity;

import com.priritec.app.data.dao.CacheObjectDao;
import com.priritec.app.data.dao.sqlite.SqliteCacheObjectDao;
import com.priritec.app.data.model.AnswerItem;
import com.priritec.app.data.model.CacheObject;
import com.priritec.app.data.model.FilterItem;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.ContentType;
import com.priritec.app.services.network.HttpRequester;
import com.priritec.app.shared.AppCleaner;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BookInfoSyncService {
    /**
     * Per-user cache rows backed by SQLite; created and written only through the helpers below.
     */
    private CacheObjectDao bookInfoStore;
    private Activity activity;
    private String baseUrl = "https://www.exam-service.example/rest/user";
    /**
     * Entries for one user are requested at this path followed by "/" and the user id.
     */
    private String bookInfosUrl = baseUrl + "/getBookInfos";

    public BookInfoSyncService(Activity activity) {
        this.activity = activity;
        this.bookInfoStore = new SqliteCacheObjectDao(activity);
    }

    /**
     * A null result means no row exists yet for this user, which syncBookInfo answers by creating
     * one.
     */
    private CacheObject loadCacheRecord(long userId) {
        return bookInfoStore.findByUser(userId);
    }

    private String serializeEntries(List<String> bookInfos, User user) {
        StringBuilder sb = new StringBuilder();
        for (String bookInfo : bookInfos) {
            if (bookInfo != null) {
                if (sb.length() > 0) {
                    sb.append("@");
                }
                sb.append(bookInfo);

                restoreEntry(bookInfo, user);
            }
        }

        return user.getChangeDate().getTime() + "@@" + sb.toString();
    }

    /**
     * A null response yields an empty list rather than an error, while a body that is not a JSON
     * array makes JSONArray throw JSONException to the caller. Each array element is read as a
     * string entry.
     */
    private List<String> fetchEntryList(Long userId) throws JSONException {
        String url = bookInfosUrl + "/" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<String> result = new ArrayList<>();

        if (response != null) {
            JSONArray jsonArr = new JSONArray(response);

            for (int i = 0; i < jsonArr.length(); i++)
                result.add(jsonArr.getString(i));
        }

        return result;
    }

    /**
     * Used by updateCacheRecord when a row already exists; the first save for a user goes through
     * saveCacheRecord's insert instead.
     */
    private void saveCacheEntry(long userId, String bookInfos, Date date) {
        bookInfoStore.updateExamAndDate(userId, bookInfos, date);
    }

    private void saveCacheRecord(CacheObject cacheObj) {
        bookInfoStore.insert(cacheObj);
    }

    // Entry fields are separated by '$'; the filter part holds id/name pairs separated by '~'.
    private void restoreEntry(String dataRow, User user) {

        String[] items = dataRow.split("\\$");
        // Field 0 is the content type id and field 1 the school id, which stays -1 when blank. The
        // meaning of the later fields depends on the content type and on whether the user is a
        // student or parent, since those roles take grade and major from their profile instead of
        // the row.
        Long schoolId = -1L;
        // A row whose first field is empty is ignored entirely: nothing is put into AppCleaner and
        // the ready flag is not set.
        if (items[0].length() != 0) {
            byte contentTypeId = Byte.parseByte(items[0]);
            if (items[1].length() > 0) schoolId = Long.parseLong(items[1]);

            AnswerItem answerItem = null;
            LinkedList<FilterItem> selectedFilterList = new LinkedList();

            String[] filters = null;
            if (contentTypeId == ContentType.Module.getValue()) {
                Long majorId;
                Byte examGrade;

                // Students and parents carry only the filter field, at index 2; other users carry
                // grade at 2, major at 3 and filters at 4.
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    examGrade = user.getGrade();
                    majorId = user.getMajorId();
                } else {
                    filters = items[4].split("~");
                    examGrade = Byte.parseByte(items[2]);
                    majorId = Long.parseLong(items[3]);
                }

                answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                        , schoolId
                        , examGrade
                        , majorId
                        , user);

            } else if (contentTypeId == ContentType.MODULE_WITHOUT_CONTENT.getValue()
                    || contentTypeId == ContentType.ModuleGrade.getValue()) {
                Byte examGrade;
                // Other users have the grade at index 2 and the filters at 3.
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    examGrade = user.getGrade();
                } else {
                    filters = items[3].split("~");
                    examGrade = Byte.parseByte(items[2]);
                }
                answerItem = new AnswerItem(ContentType.fromValue(contentTypeId),
                        schoolId, examGrade, schoolId, user);

            } else if (contentTypeId == ContentType.SchoolInfo.getValue()) {
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , schoolId, user);
                } else {
                    filters = items[4].split("~");

                    Byte grade = Byte.parseByte(items[2]);
                    long moduleOrMajorId = Long.parseLong(items[3]);
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , moduleOrMajorId
                            , grade
                            , schoolId,
                            user);
                }
            } else if (contentTypeId == ContentType.StudetInfo.getValue()) {
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , schoolId, user);
                } else {
                    // For other users the filter field is optional: a row with only two fields
                    // leaves filters null and so adds no filter items.
                    if (items.length > 2)
                        filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , schoolId, user);
                }
            } else if (contentTypeId == ContentType.ClassModuleInfo.getValue()) {
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , schoolId, user);
                } else {
                    // Here field 1 is read again, as the class id, and field 2 as the module id,
                    // with filters at index 3.
                    filters = items[3].split("~");
                    Long classId = Long.parseLong(items[1]);
                    Long moduleId = Long.parseLong(items[2]);
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , classId
                            , moduleId,
                            user);
                }
            } else if (contentTypeId == ContentType.SchoolAdvisorStudent.getValue()) {
                if (user.isStudent() || user.isParent()) {
                    filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , schoolId, user);
                } else {
                    // For other users field 1 is taken as the student id rather than the school
                    // id.
                    Long studentId = Long.parseLong(items[1]);
                    filters = items[2].split("~");
                    answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                            , studentId, user);
                }
            } else {
                // Any other content type expects the filter field at index 2, whatever the user's
                // role.
                filters = items[2].split("~");
                answerItem = new AnswerItem(ContentType.fromValue(contentTypeId)
                        , schoolId, user);
            }

            if (filters != null) {
                // Filters alternate id and name, so the loop steps by two. For "1~Math~4" the pair
                // (1, Math) is added, and the trailing "4" fails on its missing name and is
                // dropped.
                for (int j = 0; j < filters.length; j += 2) {
                    // malformed or incomplete pairs are skipped
                    try {
                        Long filterId = Long.parseLong(filters[j]);
                        selectedFilterList.add(new FilterItem(filterId, filters[j + 1]));
                    } catch (Exception ex) {
                    }
                }
            }
            // The answer item and its filters go into the shared AppCleaner instance, and the
            // ready flag is raised after every entry whose first field is non-empty.
            AppCleaner.getInstance().put(answerItem, selectedFilterList);

            AppCleaner.setReady(true);
        }

    }

    /**
     * First sync for a user: fetch, restore, and insert a new row stamped with the user's change
     * date.
     */
    private void createCacheRecord(User user) throws JSONException {
        List<String> bookInfos = fetchEntryList(user.getId());
        String cacheRecord = serializeEntries(bookInfos, user);
        CacheObject cacheObj = new CacheObject(user.getId(), cacheRecord, user.getChangeDate());
        saveCacheRecord(cacheObj);
    }

    /**
     * Same fetch and restore as createCacheRecord, but overwrites the existing row.
     */
    private void updateCacheRecord(User user) throws JSONException {
        List<String> bookInfos = fetchEntryList(user.getId());
        String cacheRecord = serializeEntries(bookInfos, user);
        saveCacheEntry(user.getId(), cacheRecord, user.getChangeDate());
    }

    /**
     * Splits the entry part of a cache string on "@"; returns null, not an empty list, for null or
     * empty input.
     */
    List<String> splitEntries(String cacheRecord) {
        List<String> bookInfos = null;
        if (cacheRecord != null && cacheRecord.length() != 0) {
            String[] itemArr = cacheRecord.split("@");
            bookInfos = new LinkedList();
            for (String item : itemArr) {
                bookInfos.add(item);
            }
        }
        return bookInfos;
    }

    /**
     * Refetches only when the cached stamp is older than the user's change date; equal or newer
     * stamps are served from the cache.
     */
    public void syncBookInfo(User user) throws JSONException {
        Long userId = user.getId();

        CacheObject currentRecord = loadCacheRecord(userId);

        if (currentRecord == null) {
            createCacheRecord(user);
        } else {
            // A string with no "@@" gives one element and forces a refetch. Java's split drops
            // trailing empty strings, so a record saved with no entries, such as "1000@@", also
            // splits to one element and is refetched on each call.
            String[] cacheRecordItem = currentRecord.getCache().split("@@");
            if (cacheRecordItem.length == 1) {
                updateCacheRecord(user);
            } else {
                Long cacheDate = Long.parseLong(cacheRecordItem[0]);
                if (cacheDate < user.getChangeDate().getTime()) {
                    updateCacheRecord(user);
                } else {
                    List<String> bookInfos = splitEntries(cacheRecordItem[1]);
                    for (String bookInfo : bookInfos) {
                        restoreEntry(bookInfo, user);
                    }
                }
            }
        }
    }
}
