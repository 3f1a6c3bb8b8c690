/*
 * Sends teacher messages through the send-message screen opened from T101's home screen. Each test
 * picks a student, types text and presses Submit, then reads either the server's reply from a
 * dialog or a validation toast. Class 6 A's three students are the only ones offered, which sets
 * the counts the tests expect.
 */
package com.torvitix.ncpsteacher_new;

import static com.torvitix.ncpsteacher_new.Jobs.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;

import com.torvitix.ncpsteacher_new.activity.SendMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends Jobs {
    SendMessageActivity screen;
    Spinner students;

    @Before
    public void open() {
        screen = Jobs.open(Jobs.home("T101", "Asha Verma"), R.id.btnSendMessage, SendMessageActivity.class);
        // On this screen the student list is the spinner with id spnSession.
        students = screen.findViewById(R.id.spnSession);
    }

    /**
     * Returns the text of the dialog shown after the submit, which is where the server's reply
     * appears.
     */
    private String send(String student, String message) {
        choose(students, student);
        ((EditText) screen.findViewById(R.id.etEnterMessage)).setText(message);
        screen.findViewById(R.id.btnSubmit).performClick();
        return Jobs.dialogMessage();
    }

    @Test
    public void aMessageGoesToOneStudent() {
        // The teacher's class only: placeholders, then Class 6 A's three students.
        Jobs.await(() -> students.getCount() == 5);
        assertEquals("Kabir Singh", students.getItemAtPosition(4));
        // One student gets the singular wording; the All Students test expects the plural with 3.
        assertEquals("Message sent to 1 student", send("Diya Patel", "Please bring your lab record."));
    }

    @Test
    public void allStudentsReachesTheWholeClass() {
        assertEquals("Message sent to 3 students", send("All Students", "School closes at noon on Friday."));
    }

    @Test
    public void theFormStopsAPlaceholderOrAnEmptyMessage() {
        choose(students, "Select Student");
        ((EditText) screen.findViewById(R.id.etEnterMessage)).setText("Hello");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select Student", ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the latest dialog closed.
        assertFalse("nothing is sent", ShadowDialog.getLatestDialog().isShowing());

        choose(students, "Aarav Sharma");
        ((EditText) screen.findViewById(R.id.etEnterMessage)).setText("");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter message...", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing is sent", ShadowDialog.getLatestDialog().isShowing());
    }
}
