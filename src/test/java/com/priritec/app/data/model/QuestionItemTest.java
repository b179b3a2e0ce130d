/*
 * Checks that QuestionItem.fromJson splits the "id:name" fields for module group and module, maps
 * the numeric status to ReviewStatus, and keeps the topics string as given. The topics are then
 * turned into titled paths by ModuleNavigator, which reads filter lists placed in the AppCleaner
 * cache. clearCache empties that cache after each test so the lists do not carry over.
 */
package com.priritec.app.data.model;

import com.priritec.app.data.types.ContentType;
import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.shared.AppCleaner;
import com.priritec.app.shared.ModuleNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QuestionItemTest {

    @Test
    public void readsGroupBookAndTopicPaths() throws Exception {
        // The JSON uses unquoted keys and single quotes, which org.json's parser accepts. The
        // module name itself contains a colon, and the assertions below show that only the first
        // colon separates the id from the name.
        QuestionItem q = new QuestionItem().fromJson(new JSONObject("{id:2,authorId:4,moduleGroup:'11:ریاضیات',"
                + "module:'101:حسابان ۱: جلد دوم',topics:'101111/1011:10111#10112/1011#1013/null',status:30,"
                + "difficultyLevelId:30,questionTypeId:10,questionId:null,imageName:'sq-2.png',createdAt:1000}"));
        assertEquals(11L, (long) q.getModuleGroupId());
        assertEquals("ریاضیات", q.getModuleGroup());
        assertEquals(101L, (long) q.getModuleId());
        assertEquals("حسابان ۱: جلد دوم", q.getModule());
        assertEquals(ReviewStatus.needChanges1, q.getStatus());
        assertNull(q.getQuestionId());

        User user = new User();
        user.setId(4);
        // Each call stores the children of one parent under a key of content type, parent id and
        // user: the topics of module 101, the subtopics of topic 1011, and the next level under
        // subtopic 10111.
        cache(ContentType.Topic, 101L, user, 1011L, "تابع", 1013L, "حد");
        cache(ContentType.SubTopic, 1011L, user, 10111L, "دامنه", 10112L, "وارون");
        cache(ContentType.SubTopic1, 10111L, user, 101111L, "مرکب");
        ModuleNavigator tree = new ModuleNavigator(user);
        StringBuilder titles = new StringBuilder();
        // Topic entries are separated by '#', and each is split on '/' into the two path
        // arguments. For example, "10112/1011" gives topic then subtopic, and "1013/null" gives
        // the topic title alone. Titles are joined with " _ " and start with '*'.
        for (String topic : q.getTopics().split("#")) {
            String[] ids = topic.split("/");
            titles.append(tree.buildPath(q.getModuleId(), ids[0], ids[1])).append('|');
        }
        assertEquals("*تابع _ دامنه _ مرکب  |*تابع _ وارون  |*حد|", titles.toString());
        // An id that matches no cached list gives an empty path rather than an error.
        assertEquals("", tree.buildPath(101L, "999", "null"));

        // A group with no id part, or a module whose id part such as "x" is not a number, leaves
        // the id or the name null. Status 0 reads as inProgress.
        q = new QuestionItem().fromJson(new JSONObject("{moduleGroup:'ریاضیات',module:'x:y',topics:'',status:0,imageName:''}"));
        assertNull(q.getModuleGroupId());
        assertNull(q.getModule());
        assertEquals(ReviewStatus.inProgress, q.getStatus());
    }

    @Test
    public void absentStatusReadsAsInProgress() throws Exception {
        QuestionItem q = new QuestionItem().fromJson(new JSONObject("{moduleGroup:'',module:'',topics:'',imageName:''}"));
        assertEquals(ReviewStatus.inProgress, q.getStatus());
        // Both readers treat a null status the same as an absent one.
        SubmittedQuestionReview r = new SubmittedQuestionReview().getSubmittedQuestionReviewFromJson(new JSONObject("{id:1,status:null}"));
        assertEquals(ReviewStatus.inProgress, r.getSubmittedQuestionStatus());
    }

    @After
    public void clearCache() {
        AppCleaner.clear();
    }

    /**
     * The pairs alternate a Long id and a String title. With an odd count, the last element is
     * dropped by the integer division.
     */
    private static void cache(ContentType type, Long parent, User user, Object... pairs) {
        FilterItem[] items = new FilterItem[pairs.length / 2];
        for (int i = 0; i < items.length; i++)
            items[i] = new FilterItem((Long) pairs[2 * i], (String) pairs[2 * i + 1]);
        AppCleaner.getInstance().put(new AnswerItem(type, parent, user), Arrays.asList(items));
    }
}
