/*
 * Robolectric tests that drive MainActivity through the question-sending screens against a
 * StubServer: composing and uploading a question, paging the author's list with a retry footer,
 * reading one question's review with its comments and image, casting votes, setting the final
 * status, and editing by the author and by a reviewer. Each test logs in through home, then acts
 * by clicking views and selecting spinner items. After every action it calls idle or waits for a
 * condition, because screens fill from asynchronous loads. The static helpers find the top
 * fragment in R.id.content_main, read TextView text by id, and walk the topic tree dialog by
 * title. Some tests stop the inherited server field, and one restarts it.
 */
package com.priritec.app.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.shared.AppCleaner;
import com.priritec.app.ui.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J27: sending a question, the author's list, one question's review, final status, edits. */
public class SendQuestionJobsTest extends ServerTest {

    /**
     * The toast awaited after a successful upload or edit. The new-question, edit and draft tests
     * all wait for it before checking which screen is on top.
     */
    private static final String DONE = "عملیات با موفقیت انجام شد.";

    /**
     * Composes a question end to end: passes the help dialog, supplies the picture, sets the group
     * and book spinners, ticks two topic paths, chooses difficulty and type, and uploads with
     * next.
     */
    @Test
    public void sendsNewQuestion() throws Exception {
        MainActivity main = home("karimi");
        click(main.findViewById(R.id.button_sendQuestion));
        // Clicking next on the help starts the cropper for a result, which pickImage then answers.
        // In the validation test the help is dismissed instead, so no picker starts until the
        // capture buttons are clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_help_next));
        pickImage(main);
        select(main, R.id.moduleGroupSpinner, 1);  // ریاضیات
        select(main, R.id.moduleSpinner, 2);       // حسابان ۱
        click(main.findViewById(R.id.topicLayout));
        // The topic tree sits in its own dialog. Rows are expanded top-down, and the two leaves
        // ticked next are found by title inside that expanded tree.
        ViewGroup tree = ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_body);
        click(row(tree, "تابع"));
        click(row(tree, "دامنه و برد"));
        click(row(tree, "تابع مرکب"));
        click(selector(tree, "ترکیب توابع چندجمله‌ای"));
        click(selector(tree, "تابع وارون"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_save));
        // Each ticked leaf's path is joined with " _ " behind a "* " marker, in tree order, with a
        // trailing space. The review screen later shows the same paths with different spacing.
        assertEquals("* تابع _ دامنه و برد _ تابع مرکب _ ترکیب توابع چندجمله‌ای * تابع _ تابع وارون ",
                text(main, R.id.selectedTopicTiles));
        click(main.findViewById(R.id.question_level_04));
        click(main.findViewById(R.id.multiple_question));
        click(main.findViewById(R.id.send_question_next));
        // Held before the wait because the dialog is checked after the upload ends: its bar must
        // reach 100 and it must no longer be showing.
        Dialog upload = ShadowDialog.getLatestDialog();
        waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, upload.<ProgressBar>findViewById(R.id.progressBar).getProgress());
        assertFalse(upload.isShowing());
        // A new question returns to FirstPageFragment, whereas both edit tests end on
        // SendQuestionListFragment.
        assertTrue(top(main) instanceof FirstPageFragment);

        // the new question heads the author's list, in progress
        ListView list = myQuestions(main);
        // Rows read "book : group", and a question sent today has a date that starts with the
        // today prefix instead of a full date.
        assertEquals("حسابان ۱ : ریاضیات", text(list.getChildAt(0), R.id.send_question_item_text));
        assertTrue(text(list.getChildAt(0), R.id.send_question_item_date).startsWith("امروز ساعت "));
        click(list.getChildAt(0).findViewById(R.id.send_question_item_layout));
        // Opening a row loads the review asynchronously, so the test waits until the topic title
        // contains the last ticked leaf.
        waitFor(() -> text(main, R.id.topicTitle).contains("تابع وارون"));
        assertEquals("در حال بررسی", text(main, R.id.status_text));
        assertEquals("*تابع _ دامنه و برد _ تابع مرکب _ ترکیب توابع چندجمله‌ای  *تابع _ تابع وارون  ", text(main, R.id.topicTitle));
        assertEquals("سخت", text(main, R.id.send_question_level_text));
    }

    /**
     * The server is stopped before the list opens, so the first page fails and a footer invites a
     * retry. Restarting StubServer on port 443 with the same data and tapping the footer must load
     * at least ten rows and remove the footer.
     */
    @Test
    public void listsMyQuestionsTenAPageAndRetriesAfterError() throws Exception {
        MainActivity main = home("karimi");
        server.stop();
        click(main.findViewById(R.id.button_sendQuestionReview));
        ListView list = main.findViewById(R.id.send_question_listview);
        // footer gives null while the list has no footer view; the error text appears once the
        // failed load adds one.
        TextView footer = waitFor(() -> footer(list));
        assertEquals("خطا در دریافت اطلاعات، برای تلاش دوباره لمس کنید", footer.getText().toString());
        // The inherited field is reassigned so that later uses of server refer to the running
        // instance.
        server = StubServer.start(443, "stubs/server-data.json");
        click(footer);
        waitFor(() -> list.getAdapter().getCount() >= 10);
        // Idle lets the footer removal and the row layout settle before the footer and the child
        // views are read.
        idle();
        assertEquals(null, footer(list));
        String[] books = {"حسابان ۱ : ریاضیات", "حسابان ۱ : ریاضیات", "فیزیک ۲ : فیزیک", "حسابان ۱ : ریاضیات", "هندسه ۲ : ریاضیات"};
        // getView builds each row with no convert view, so the check does not depend on which rows
        // are currently laid out as children.
        for (int i = 0; i < books.length; i++)
            assertEquals(books[i], text(list.getAdapter().getView(i, null, list), R.id.send_question_item_text));
        // Older rows show a day or date and then the time. The pattern only requires some text
        // before the hour word and an h:mm time.
        assertTrue(text(list.getChildAt(0), R.id.send_question_item_date).matches(".+ ساعت \\d+:\\d+"));
        list.setSelection(9); // the end of the first page asks for the next
        // The second request takes the count from ten to twelve.
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    /**
     * Checks every field of a question that needs changes, then sending a comment with success and
     * with failure, then the image viewer.
     */
    @Test
    public void reviewShowsDetailsCommentsAndImage() throws Exception {
        MainActivity main = home("karimi");
        openQuestion(main, 1); // question 2: needs changes, two votes, two comments
        assertEquals("سوال خوانا نیست.", text(main, R.id.status_text));
        assertEquals("ریاضیات", text(main, R.id.moduleGroupText));
        assertEquals("حسابان ۱", text(main, R.id.moduleText));
        assertEquals("*تابع _ دامنه و برد  *تابع _ تابع وارون  ", text(main, R.id.topicTitle));
        assertEquals("سخت", text(main, R.id.send_question_level_text));
        assertEquals("چهار گزینه‌ای", text(main, R.id.send_question_type_text));
        assertTrue(text(main, R.id.send_question_date).matches("\\d{4}/\\d\\d/\\d\\d \\d+:\\d+"));
        // question_id shows the down and up vote counts with arrows; trim drops the padding around
        // them.
        assertEquals("↓ 1 ↑ 1", text(main, R.id.question_id).trim());
        ViewGroup comments = main.findViewById(R.id.comment_layout);
        assertEquals(2, comments.getChildCount());
        assertEquals("کارشناس 5", text(comments.getChildAt(0), R.id.comment_author));
        assertEquals("مهدی کریمی", text(comments.getChildAt(1), R.id.comment_author));
        // The author sees the edit button on this question but not the status spinner that
        // reviewers vote with.
        assertEquals(View.VISIBLE, main.findViewById(R.id.editQuestionBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.statusSpinnerLayout).getVisibility());
        main.refreshCurrentFragment(); // a server-time sync, and another while that load runs
        main.refreshCurrentFragment();
        // Both refreshes must end without a dialog left showing and without duplicating comment
        // rows, which is why the count is checked again at two.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNoDialogShowing();
        assertEquals(2, comments.getChildCount());

        main.<EditText>findViewById(R.id.commentEditText).setText("نسخه جدید را می‌فرستم.");
        click(main.findViewById(R.id.send_button));
        // A sent comment is appended as the last child of comment_layout, dated with today's
        // prefix.
        waitFor(() -> comments.getChildCount() == 3);
        assertEquals("نسخه جدید را می‌فرستم.", text(comments.getChildAt(2), R.id.comment_text));
        assertTrue(text(comments.getChildAt(2), R.id.comment_date).startsWith("امروز ساعت "));
        server.stop(); // a comment that fails to go keeps its text
        main.<EditText>findViewById(R.id.commentEditText).setText("پیوست را ببینید.");
        click(main.findViewById(R.id.send_button));
        // The failure toast alone is not enough: the edit text must still hold the unsent text,
        // and no fourth row may appear.
        waitFor(() -> "خطا در عملیات".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("پیوست را ببینید.", text(main, R.id.commentEditText));
        assertEquals(3, comments.getChildCount());

        // The picture opens in a WebView inside a dialog. Only the URL prefix is fixed, because
        // more query parameters follow the image name.
        click(main.findViewById(R.id.showImageBtn));
        WebView picture = ShadowDialog.getLatestDialog().findViewById(R.id.capturedImage);
        String url = shadowOf(picture).getLastLoadedUrl();
        assertTrue(url.startsWith("https://www.questionbank.example/render?imageName=sq-2.png&"));
    }

    /**
     * A reviewer opens another author's question. Choosing spinner item 1 posts a vote, while
     * going back to item 0 is refused with a warning toast.
     */
    @Test
    public void reviewerVotes() throws Exception {
        MainActivity main = home("mohammadi");
        openQuestion(main, 0); // question 5 (rezaei's), in progress, no votes
        assertEquals(View.VISIBLE, main.findViewById(R.id.statusSpinnerLayout).getVisibility());
        select(main, R.id.statusSpinner, 1);
        waitFor(() -> "نظر کارشناسی با موفقیت ثبت شد.".equals(ShadowToast.getTextOfLatestToast()));
        select(main, R.id.statusSpinner, 0);
        waitFor(() -> "نظر کارشناسی باید انتخاب گردد".equals(ShadowToast.getTextOfLatestToast()));
        click(main.findViewById(R.id.status_image));
        // The wait yields the ListView only once SendQuestionReviewListFragment is on top.
        ListView reviews = waitFor(() -> top(main) instanceof SendQuestionReviewListFragment ? main.<ListView>findViewById(R.id.list) : null);
        idle();
        assertEquals("تایید سوال", text(reviews.getChildAt(0), R.id.send_question_item_text));
        assertEquals("حسین محمدی", text(reviews.getChildAt(0), R.id.send_question_item_user));
        // The vote just cast heads the list, and the final-status form is INVISIBLE rather than
        // GONE for this reviewer.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.finalStatusSubmition).getVisibility());
    }

    /**
     * With the server stopped, the review load fails with the error toast, yet status_image must
     * still open the vote list.
     */
    @Test
    public void reviewThatFailedToLoadStillOpensItsVotes() throws Exception {
        MainActivity main = home("rezaei");
        ListView list = myQuestions(main);
        server.stop();
        click(list.getChildAt(2).findViewById(R.id.send_question_item_layout));
        waitFor(() -> "خطا در عملیات".equals(ShadowToast.getTextOfLatestToast()));
        click(main.findViewById(R.id.status_image));
        assertTrue(top(main) instanceof SendQuestionReviewListFragment);
    }

    /**
     * A reviewer sets the question's final status from the vote list. The spinner starts at the
     * current status, and sending returns to SendQuestionListFragment.
     */
    @Test
    public void reviewerSetsFinalStatus() throws Exception {
        MainActivity main = home("rezaei");
        openQuestion(main, 2); // question 2: rezaei voted 30, mohammadi 10
        click(main.findViewById(R.id.status_image));
        waitFor(() -> top(main) instanceof SendQuestionReviewListFragment);
        idle();
        // Views are looked up under the top fragment's own view, so the list and spinner come from
        // the vote list and not from the review screen that shares ids with it.
        ListView reviews = top(main).getView().findViewById(R.id.list);
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("زهرا رضایی", text(reviews.getChildAt(0), R.id.send_question_item_user));
        assertEquals("سوال خوانا نیست.", text(reviews.getChildAt(0), R.id.send_question_item_text));
        assertEquals("کارشناس 6", text(reviews.getChildAt(1), R.id.send_question_item_user));
        Spinner status = top(main).getView().findViewById(R.id.statusSpinner);
        assertEquals(2, status.getSelectedItemPosition()); // the question's status, 30
        status.setSelection(1); // تایید سوال
        click(top(main).getView().findViewById(R.id.sendFinalStatusBtn));
        waitFor(() -> "نظر نهایی با موفقیت ثبت شد.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) instanceof SendQuestionListFragment);

        ListView list = myQuestions(main);
        click(list.getChildAt(2).findViewById(R.id.send_question_item_layout));
        // After the final status, the review shows it as the status text and hides the vote
        // spinner.
        waitFor(() -> "تایید سوال".equals(text(main, R.id.status_text)));
        assertEquals(View.GONE, main.findViewById(R.id.statusSpinnerLayout).getVisibility());
    }

    /**
     * The author edits a question that needs changes. Topics, difficulty and book come prefilled
     * but the picture does not, so next first asks for it.
     */
    @Test
    public void authorEditsQuestionThatNeedsChanges() throws Exception {
        MainActivity main = home("karimi");
        openQuestion(main, 1);
        click(main.findViewById(R.id.editQuestionBtn));
        waitFor(() -> text(main, R.id.selectedTopicTiles).contains("تابع وارون"));
        assertEquals("* تابع _ دامنه و برد * تابع _ تابع وارون ", text(main, R.id.selectedTopicTiles));
        assertEquals("سخت", text(main, R.id.difficultySelectedTitle));
        assertEquals(2, main.<Spinner>findViewById(R.id.moduleSpinner).getSelectedItemPosition());
        click(main.findViewById(R.id.send_question_next));
        // Validation is synchronous, so the toast can be read right after the click without
        // waiting.
        assertEquals("لطفا عکس سوال را انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
        // The form's capture button opens a dialog whose own captureImageBtn starts the cropper
        // for pickImage to answer.
        click(main.findViewById(R.id.captureImageBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.captureImageBtn));
        pickImage(main);
        // Difficulty drops from level 04 to 03, which the review shows afterwards.
        click(main.findViewById(R.id.question_level_03));
        click(main.findViewById(R.id.send_question_next));
        waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) instanceof SendQuestionListFragment);

        ListView list = myQuestions(main);
        // Row 1 is the edited question, expected back under review with its new level.
        click(list.getChildAt(1).findViewById(R.id.send_question_item_layout));
        waitFor(() -> "در حال بررسی".equals(text(main, R.id.status_text)));
        assertEquals("متوسط", text(main, R.id.send_question_level_text));
    }

    /**
     * A reviewer editing another author's question gets the form without the help and picture
     * section, so next succeeds with no new picture.
     */
    @Test
    public void reviewerEditsMetadataWithoutImage() throws Exception {
        MainActivity main = home("rezaei");
        openQuestion(main, 1); // question 1, karimi's, in progress
        click(main.findViewById(R.id.editQuestionBtn));
        waitFor(() -> text(main, R.id.selectedTopicTiles).contains("تابع"));
        assertEquals(View.GONE, main.findViewById(R.id.helpAndPictureContainer).getVisibility());
        click(main.findViewById(R.id.descriptive_question));
        click(main.findViewById(R.id.send_question_next));
        waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) instanceof SendQuestionListFragment);

        ListView list = myQuestions(main);
        click(list.getChildAt(1).findViewById(R.id.send_question_item_layout));
        waitFor(() -> "تشریحی".equals(text(main, R.id.send_question_type_text)));
    }

    /**
     * Clicks next after filling each field and checks that the toast names the first item still
     * missing, in this order: picture, group, book, topic, difficulty, type.
     */
    @Test
    public void validateSubmissionNamesFirstMissingItem() throws Exception {
        MainActivity main = home("karimi");
        click(main.findViewById(R.id.button_sendQuestion));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("لطفا عکس سوال را انتخاب نمایید.", next(main));
        click(main.findViewById(R.id.captureImageBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.captureImageBtn));
        pickImage(main);
        assertEquals("لطفا گروه درسی را انتخاب نمایید.", next(main));
        select(main, R.id.moduleGroupSpinner, 1);
        assertEquals("لطفا کتاب را انتخاب نمایید.", next(main));
        select(main, R.id.moduleSpinner, 2);
        assertEquals("لطفا سرفصل را انتخاب نمایید.", next(main));
        click(main.findViewById(R.id.topicLayout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_save));
        assertEquals("لطفا سرفصل را انتخاب نمایید.", next(main)); // saved with nothing ticked
        // chooseTopic ticks a title visible without expanding any row.
        chooseTopic(main, "حد و پیوستگی");
        assertEquals("لطفا سطح دشواری را انتخاب نمایید.", next(main));
        click(main.findViewById(R.id.question_level_01));
        assertEquals("لطفا نوع سوال را انتخاب نمایید.", next(main));
    }

    /**
     * Fills the form and opens the picker, then leaves the form with back before the picker
     * answers. The answer must reopen SendQuestionFragment with the draft restored.
     */
    @Test
    public void draftIsSavedBeforePickingAndRestoredInNewForm() throws Exception {
        MainActivity main = home("karimi");
        click(main.findViewById(R.id.button_sendQuestion));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_help_next));
        pickImage(main);
        select(main, R.id.moduleGroupSpinner, 1);
        select(main, R.id.moduleSpinner, 2);
        click(main.findViewById(R.id.topicLayout));
        ViewGroup tree = ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_body);
        click(row(tree, "تابع"));
        click(selector(tree, "تابع وارون"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_save));
        click(main.findViewById(R.id.question_level_05));
        click(main.findViewById(R.id.descriptive_question));
        // a new picture: the draft is saved before the picker opens; the form is gone when it answers
        click(main.findViewById(R.id.captureImageBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.captureImageBtn));
        // Back leaves the form while the cropper's request is pending, so its result arrives with
        // no form on screen.
        main.onBackPressed();
        idle();
        pickImage(main);
        waitFor(() -> top(main) instanceof SendQuestionFragment && text(main, R.id.selectedTopicTiles).contains("تابع وارون"));
        ShadowDialog.getLatestDialog().dismiss(); // the help, shown again in add mode
        assertEquals(1, main.<Spinner>findViewById(R.id.moduleGroupSpinner).getSelectedItemPosition());
        assertEquals(2, main.<Spinner>findViewById(R.id.moduleSpinner).getSelectedItemPosition());
        assertEquals("خیلی سخت", text(main, R.id.difficultySelectedTitle));
        assertEquals("تشریحی", text(main, R.id.questionTypeSelectedTitle));
        click(main.findViewById(R.id.topicLayout));
        tree = ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_body);
        assertEquals(View.VISIBLE, selector(tree, "تابع").getVisibility()); // counted from the restored leaf
        click(row(tree, "تابع"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_save));
        // The restored draft is complete, so next uploads without any validation toast.
        click(main.findViewById(R.id.send_question_next));
        waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- steps

    /** Logs in and waits for the home screen and the book-info cache. */
    static MainActivity home(String user) throws Exception {
        // The password is derived from the login name.
        MainActivity main = login(user, user + "1234");
        waitFor(() -> main.findViewById(R.id.button_sendQuestion));
        waitFor(() -> AppCleaner.isReady() && !ShadowDialog.getLatestDialog().isShowing()); // book infos synced
        // Storage read permission is granted after login, before any test opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return main;
    }

    /** Runs the cropper stand-in, answers its picker with a small PNG file and hands its result back. */
    static void pickImage(MainActivity main) throws Exception {
        // Reads the activity's next started-for-result intent. If nothing was started, crop is
        // null and building the cropper throws.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        File png = File.createTempFile("question", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40x30 ARGB bitmap compressed to PNG gives a decodable image file to pick.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper is built from the captured intent and set up. Its own started-for-result
        // intent is the picker answered next.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        // The picker's result carries the file Uri. The cropper's result code and intent are then
        // relayed to main under the original request.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    /** Opens "my questions" from home, or from where the back stack returns to, and waits for a page. */
    static ListView myQuestions(MainActivity main) {
        // Pops the back stack until FirstPageFragment is on top, so the list always opens from
        // home.
        while (!(top(main) instanceof FirstPageFragment)) {
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        idle();
        click(main.findViewById(R.id.button_sendQuestionReview));
        ListView list = top(main).getView().findViewById(R.id.send_question_listview);
        // A page holds at least ten rows. Idle after the wait lets the children be laid out, so
        // callers can use getChildAt.
        waitFor(() -> list.getAdapter().getCount() >= 10);
        idle();
        return list;
    }

    /**
     * row is a position among the laid-out rows of the logged-in user's list. The method waits for
     * the review fragment to fill its topic title, then for the loading dialog to close.
     */
    static void openQuestion(MainActivity main, int row) {
        ListView list = myQuestions(main);
        click(list.getChildAt(row).findViewById(R.id.send_question_item_layout));
        waitFor(() -> top(main) instanceof SendQuestionReviewFragment && !text(main, R.id.topicTitle).isEmpty());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static String next(MainActivity main) {
        // Resetting first makes a null result mean that next raised no toast, rather than
        // returning an older one.
        ShadowToast.reset();
        click(main.findViewById(R.id.send_question_next));
        return ShadowToast.getTextOfLatestToast();
    }

    static void chooseTopic(MainActivity main, String title) {
        click(main.findViewById(R.id.topicLayout));
        click(selector(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_body), title));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_question_header_selection_save));
    }

    static void select(MainActivity main, int spinner, int position) {
        // Polls until the top fragment's spinner has more than position items, because adapters
        // fill only after their loads return.
        Spinner s = waitFor(() -> {
            Spinner v = top(main).getView().findViewById(spinner);
            return v.getCount() > position ? v : null;
        });
        s.setSelection(position);
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static Fragment top(MainActivity main) {
        // All screen checks go through this container's current fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    static String text(Activity a, int id) {
        // Searches the activity's whole window. Dialogs have their own windows and are searched
        // through their own views.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static TextView footer(ListView list) {
        // With a footer, the last adapter position is the footer view; null means the list has
        // none.
        return list.getFooterViewsCount() == 0 ? null : (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. The first match
     * in child order wins; null if there is none.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The tree node view holding a title: a click expands or collapses it. */
    static View row(View tree, String title) {
        // Climbs from the title to the first ancestor with a click listener. If find returns null,
        // this throws.
        View v = find(tree, title);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        return v;
    }

    /**
     * The tick control is a sibling of the title under the same parent, looked up by
     * R.id.node_selector.
     */
    static View selector(View tree, String title) {
        return ((View) find(tree, title).getParent()).findViewById(R.id.node_selector);
    }
}
