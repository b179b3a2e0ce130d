/*
 * Walks unconfirmed accounts through the registration screen they land on after logging in: the
 * student form's checks in order, the teacher's package choice, and the checks that still apply
 * when the server is down and the form's lists cannot load. The click and select helpers idle
 * after each action so that toasts and field errors can be read at once; nameOnHome waits for the
 * home fragment, which replaces registration once the server accepts the form.
 */
package com.priritec.app.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationJobsTest extends ServerTest {

    /**
     * Clicks, then lets the resulting main-thread work run, so toasts and field errors are already
     * set when it returns.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Selects only once the spinner's list has arrived; the count must exceed the position, so
     * position 2 needs at least three entries.
     */
    private static void select(MainActivity main, int spinnerId, int position) {
        Spinner spinner = main.findViewById(spinnerId);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        idle();
    }

    /**
     * Polls until the current fragment is FirstPageFragment and returns the name shown there;
     * before that the lambda yields null, so waitFor keeps trying.
     */
    private static String nameOnHome(MainActivity main) {
        TextView name = waitFor(() -> main.getCurrentFragment() instanceof FirstPageFragment
                ? (TextView) main.findViewById(R.id.name) : null);
        return name.getText().toString();
    }

    @Test
    public void unconfirmedStudentCompletesRegistrationAndHomeOpens() throws Exception {
        MainActivity main = login("09121234567", "newuser1");
        assertTrue(main.getCurrentFragment() instanceof RegistrationFragment);
        // The introduction-ways spinner gets its adapter only when its list has loaded; the form
        // is used only after that.
        waitFor(() -> ((Spinner) main.findViewById(R.id.introductionWays)).getAdapter());

        // An empty submission fails first on the city, as a toast rather than a field error.
        click(main, R.id.registrationButton);
        assertEquals(main.getString(R.string.error_choose_city), ShadowToast.getTextOfLatestToast());
        select(main, R.id.provinceSpinner, 2);
        select(main, R.id.citySpinner, 1);
        // With a city chosen, one press gives both the area field's required error and the toast
        // that asks for an introduction way.
        click(main, R.id.registrationButton);
        assertEquals(main.getString(R.string.error_field_required), ((EditText) main.findViewById(R.id.areaValue)).getError().toString());
        assertEquals(main.getString(R.string.error_choose_introductionways), ShadowToast.getTextOfLatestToast());

        // Gender, major, year, area and an introduction way complete the form.
        click(main, R.id.genderWoman);
        click(main, R.id.majorScirence);
        click(main, R.id.educationYear10);
        ((EditText) main.findViewById(R.id.areaValue)).setText("3");
        select(main, R.id.introductionWays, 2);
        click(main, R.id.registrationButton);
        // Acceptance opens home with the name from the server, and the session still holds the
        // username and password used to log in.
        assertEquals("نرگس صادقی", nameOnHome(main));
        assertEquals("09121234567", main.getUserSession().getUsername());
        assertEquals("newuser1", main.getUserSession().getPassword());
    }

    @Test
    public void unconfirmedTeacherMustChoosePackages() throws Exception {
        MainActivity main = login("09127654321", "teacher1");
        // A teacher's form has the packages spinner; waiting on its adapter means its list has
        // loaded.
        waitFor(() -> ((Spinner) main.findViewById(R.id.teacherPackages)).getAdapter());
        select(main, R.id.provinceSpinner, 1);
        select(main, R.id.introductionWays, 1);
        click(main, R.id.registrationButton);
        assertEquals(main.getString(R.string.error_choose_package), ShadowToast.getTextOfLatestToast());

        // The packages spinner opens a multi-choice dialog; items 1 and 2 are ticked and then
        // confirmed.
        click(main, R.id.teacherPackages);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The spinner shows the chosen names joined by a comma and a space.
        assertEquals("ریاضی, فیزیک", ((TextView) ((Spinner) main.findViewById(R.id.teacherPackages)).getSelectedView()).getText().toString());

        click(main, R.id.registrationButton);
        assertEquals("رضا نوری", nameOnHome(main));
    }

    /** Opens registration with the server down, so its lists fail to load. */
    private MainActivity registrationOffline(String username, String password) throws Exception {
        // The login intent is built while the server is up; stopping it afterwards makes only the
        // registration screen's own list requests fail.
        Intent started = loginIntent(username, password);
        server.stop();
        MainActivity main = open(MainActivity.class, started);
        // The network-error toast confirms that the lists failed before the form is used.
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.text_error_network)));
        return main;
    }

    @Test
    public void studentWithoutIntroductionWaysIsAskedForOne() throws Exception {
        MainActivity main = registrationOffline("09121234567", "newuser1");
        select(main, R.id.provinceSpinner, 2);
        select(main, R.id.citySpinner, 1);
        ((EditText) main.findViewById(R.id.areaValue)).setText("3");
        // Without the introduction-ways list, the form still requires one and refuses to submit.
        click(main, R.id.registrationButton);
        assertEquals(main.getString(R.string.error_choose_introductionways), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherWithoutPackagesIsAskedForOne() throws Exception {
        MainActivity main = registrationOffline("09127654321", "teacher1");
        select(main, R.id.provinceSpinner, 1);
        // Even without the package list a teacher must choose a package; a province alone is not
        // enough.
        click(main, R.id.registrationButton);
        assertEquals(main.getString(R.string.error_choose_package), ShadowToast.getTextOfLatestToast());
    }
}
