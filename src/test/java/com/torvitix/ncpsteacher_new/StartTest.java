/*
 * Covers sign-in and the home screen's buttons. A sign-in with the right password must store the
 * teacher in SessionManager, start HomeActivity titled with the teacher's name and make a later
 * LoginActivity go straight home. A wrong password must show the server's message, store nothing
 * and start nothing.
 */
package com.torvitix.ncpsteacher_new;

import static com.torvitix.ncpsteacher_new.Jobs.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torvitix.ncpsteacher_new.activity.EventsActivity;
import com.torvitix.ncpsteacher_new.activity.ExamActivity;
import com.torvitix.ncpsteacher_new.activity.GalleryActivity;
import com.torvitix.ncpsteacher_new.activity.HomeActivity;
import com.torvitix.ncpsteacher_new.activity.LoginActivity;
import com.torvitix.ncpsteacher_new.activity.PTMMeetingActivity;
import com.torvitix.ncpsteacher_new.activity.ResultActivity;
import com.torvitix.ncpsteacher_new.activity.SalaryActivity;
import com.torvitix.ncpsteacher_new.activity.SendMessageActivity;
import com.torvitix.ncpsteacher_new.other.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Jobs {
    /**
     * Builds a fresh LoginActivity, fills both fields and presses the button, leaving the caller
     * to check what follows.
     */
    private LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInStoresTheTeacherAndHomeOpensEveryJob() {
        LoginActivity login = signIn("asha", "asha@123");
        // Home starts only after the server answers, so the test waits until a started activity is
        // recorded.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = Jobs.next(login, HomeActivity.class);
        // The key class1 holds T101, the same teacher id that the other tests open their home
        // screen with.
        assertEquals("T101", new SessionManager(home).getUserDetails().get("class1"));
        assertEquals("Asha Verma", home.getTitle().toString());

        // buttons and screens pair by index, so an added button needs its activity at the same
        // place in both arrays.
        int[] buttons = {R.id.btnEvents, R.id.btnExam, R.id.btnGallery, R.id.btnPTMMeeting, R.id.btnSalary,
                R.id.btnSendMessage, R.id.btnResult};
        Class<?>[] screens = {EventsActivity.class, ExamActivity.class, GalleryActivity.class,
                PTMMeetingActivity.class, SalaryActivity.class, SendMessageActivity.class, ResultActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Signed in, the launcher goes straight home.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This holds only because the sign-in above left its session stored within this test.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNobody() {
        LoginActivity login = signIn("asha", "wrong");
        assertEquals("Wrong password", Jobs.dialogMessage());
        // Both null checks confirm the failed sign-in neither moved on nor wrote class1.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, new SessionManager(login).getUserDetails().get("class1"));
    }
}
