/*
 * Exercises the main activity after login: home rows chosen by the user's role, the navigation
 * drawer, notifications with their badge, the social media and support screens, and the back key.
 * Each test logs in a stub-server user and drives views or menu items directly with performClick
 * and performIdentifierAction. It calls idle() so posted fragment changes and tasks run before it
 * checks getCurrentFragment, toasts or started intents. Tests whose user has an exam under way
 * check that drawer actions and the back key only toast, and that the ExamShow fragment stays on
 * top.
 */
package com.priritec.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.data.model.Notification;
import com.priritec.app.ui.fragments.FutureExamFragment;
import com.priritec.app.ui.fragments.PastExamShowFragment;
import com.priritec.app.ui.fragments.SendQuestionListFragment;
import com.priritec.app.ui.fragments.SocialMediaFragment;
import com.priritec.app.ui.fragments.SupportFragment;
import com.priritec.app.ui.fragments.ViewableNotificationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 home, J8 drawer and back key, J9 notifications, J11 social media, J12 support. */
public class MainActivityJobsTest extends ServerTest {

    /**
     * The toast the home screen gives for the send question button when that feature is off in the
     * stub data.
     */
    static final String NO_FEATURE_26 = "امکان ارسال سؤال در حال حاضر فعال نیست!";

    @Test
    public void homeShowsRowsByRoleAndOpensScreens() throws Exception {
        MainActivity main = login("sara", "sara1234");
        waitFor(() -> main.findViewById(R.id.name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.student_exam_layout).getVisibility());
        // For this user the exam row shows and the send question row is gone; the next test checks
        // the reverse for another role.
        assertEquals(View.GONE, main.findViewById(R.id.send_question_layout).getVisibility());
        assertNotNull(waitFor(() -> ((ImageView) main.findViewById(R.id.userImage)).getDrawable()));
        main.findViewById(R.id.button_sendQuestion).performClick();
        idle();
        // The click opens no screen, so only the toast is checked.
        assertEquals(NO_FEATURE_26, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.button_pastExamShow).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof PastExamShowFragment);
        // Back pops the past exam screen, so the next click starts from home again.
        main.onBackPressed();
        idle();
        main.findViewById(R.id.button_futureExamShow).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof FutureExamFragment);
    }

    /** mohammadi has no picture of his own: the placeholder for his sex and role shows. */
    @Test
    public void deanSeesSendQuestionRows() throws Exception {
        MainActivity main = login("mohammadi", "mohammadi1234");
        waitFor(() -> main.findViewById(R.id.name));
        assertEquals("حسین محمدی", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertNotNull(waitFor(() -> ((ImageView) main.findViewById(R.id.userImage)).getDrawable()));
        // The rows are the reverse of the student's: the exam row is gone and the send question
        // row is shown.
        assertEquals(View.GONE, main.findViewById(R.id.student_exam_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.send_question_layout).getVisibility());
        main.findViewById(R.id.button_sendQuestionReview).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof SendQuestionListFragment);
    }

    @Test
    public void drawerOpensScreensAndShowsAdminItemsOnlyToAcme() throws Exception {
        MainActivity main = login("acme", "acme1234");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Both admin items are visible for this user; drawerOnExamOnlyToasts checks that
        // nav_manage stays hidden for a user without them.
        assertTrue(menu.findItem(R.id.nav_manage).isVisible());
        assertTrue(menu.findItem(R.id.nav_realtime_report).isVisible());
        menu.performIdentifierAction(R.id.nav_notifications, 0);
        idle();
        assertTrue(main.getCurrentFragment() instanceof ViewableNotificationFragment);
        menu.performIdentifierAction(R.id.nav_home, 0);
        idle();
        // Home from the drawer leaves the back stack empty instead of pushing another fragment on
        // top of the notifications.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void drawerOnExamOnlyToasts() throws Exception {
        MainActivity main = login("ali", "ali12345");
        assertTrue(main.isTopFragment("ExamShow"));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_manage).isVisible());
        // During an exam the drawer action shows the exit message instead of opening the screen.
        menu.performIdentifierAction(R.id.nav_social_media, 0);
        idle();
        assertEquals(main.getString(R.string.text_exam_exit_hasmoltipleparticipants), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isTopFragment("ExamShow"));
    }

    @Test
    public void notificationsListMarkViewedAndLowerBadge() throws Exception {
        MainActivity main = login("sara", "sara1234");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        TextView badge = (TextView) menu.findItem(R.id.nav_notifications).getActionView();
        // The badge is the menu item's action view, filled once the count arrives, so the test
        // waits for its text.
        waitFor(() -> badge.getText().toString().equals("8"));
        main.findViewById(R.id.button_notificationShow).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof ViewableNotificationFragment);
        ListView list = main.findViewById(R.id.viewableNotificationList);
        // The list holds 10 entries while the badge shows 8, so the badge counts only some of
        // them; viewing the first, which is unviewed, lowers it from 8 to 7.
        waitFor(() -> list.getAdapter().getCount() == 10);
        Notification first = (Notification) list.getAdapter().getItem(0);
        assertFalse(first.isHasViewed());
        View row = list.getAdapter().getView(0, null, list);
        // The newest is the moved exam 606 (type 50): its topics, then its new date and time.
        String text = ((TextView) row.findViewById(R.id.viewableNotification_text)).getText().toString();
        assertTrue(text, text.startsWith("آزمون ") && text.contains(" با سرفصل های ادبیات فارسی .عربی .دین و زندگی .ریاضی .شیمی .فیزیک در ساعت "));
        // getCreatedFromResId names the resource the icon drawable was built from, which
        // identifies the exam icon.
        assertEquals(R.drawable.exammark, shadowOf(((ImageView) row.findViewById(R.id.viewableNotification_icon)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.viewableNotification_layout).performClick();
        waitFor(() -> badge.getText().toString().equals("7"));
        assertTrue(((Notification) list.getAdapter().getItem(0)).isHasViewed());
    }

    @Test
    public void notificationsErrorFooterRetries() throws Exception {
        MainActivity main = login("sara", "sara1234");
        // The server is stopped before the list opens, so its first load fails.
        server.stop();
        main.openNotifications();
        idle();
        ListView list = main.findViewById(R.id.viewableNotificationList);
        // A failed load shows as a single footer; ListView places footers after the items, so it
        // is the adapter's last position.
        waitFor(() -> list.getFooterViewsCount() == 1);
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(main.getString(R.string.text_error_loading), footer.getText().toString());
        // A new server on the same port lets the footer click retry; on success the footer is
        // removed and all 10 rows load.
        server = StubServer.start(443, "stubs/server-data.json");
        footer.performClick();
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void socialMediaAndSupportRowsStartTheirIntents() throws Exception {
        MainActivity main = login("sara", "sara1234");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_social_media, 0);
        idle();
        assertTrue(main.getCurrentFragment() instanceof SocialMediaFragment);
        main.findViewById(R.id.social_telegram).performClick();
        idle();
        // The row's click starts a view Intent, which the shadow captures without opening any app.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://links.example/androidtelegram", view.getDataString());
        menu.performIdentifierAction(R.id.nav_support, 0);
        idle();
        assertTrue(main.getCurrentFragment() instanceof SupportFragment);
        main.findViewById(R.id.support_call).performClick();
        idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the tel: scheme and leaves only the number the dial Intent
        // carries.
        assertEquals("+15555550100", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void backClosesDrawerFirstThenOnExamOnlyShowsExitMessage() throws Exception {
        MainActivity main = login("ali", "ali12345");
        // Waits until no dialog is showing, so each back press reaches the activity and not an
        // open dialog.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once for the back
        // press.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        idle();
        // With the drawer open, back only closes it and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        drawer.closeDrawer(Gravity.START, false);
        main.onBackPressed();
        idle();
        // With the drawer closed, back shows the exit message, and the exam stays on top.
        assertEquals(main.getString(R.string.text_exam_exit_hasmoltipleparticipants), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isTopFragment("ExamShow"));
    }
}
