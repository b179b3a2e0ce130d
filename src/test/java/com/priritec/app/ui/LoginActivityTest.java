package com.priritec.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ServerTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.email_sign_in_button).isEnabled());
        assertTrue(activity.findViewById(R.id.sign_up_button).isShown());
    }

    @Test
    public void loginOpensHomeWithUsersName() throws Exception {
        MainActivity main = login("sara", "sara1234");
        TextView name = waitFor(() -> (TextView) main.findViewById(R.id.name));
        assertEquals("سارا احمدی", name.getText().toString());
    }
}
