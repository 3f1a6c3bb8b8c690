/*
 * Robolectric tests of the attendance job against the school server that Jobs starts. Each test
 * signs a teacher in and opens home. One test marks a class, submits, then reopens the same date
 * and period to find update mode with the saved boxes, and changes and checks them again. The
 * other test checks that a status-false answer shows the server's message.
 */
package com.torvitix.ncpsteacher_new;

import static com.torvitix.ncpsteacher_new.Jobs.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvitix.ncpsteacher_new.activity.HomeActivity;
import com.torvitix.ncpsteacher_new.activity.SubmitAttendanceActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server process lives for the whole class, so attendance written in one test stays visible to
 * later tests of this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends Jobs {
    HomeActivity home;

    @Before
    public void signIn() {
        // Stores the session and lets LoginActivity forward to home, as a real launch would.
        home = Jobs.home("T101", "Asha Verma");
    }

    /**
     * Goes through ListScreensTest.row, which waits until the row is bound before the checkbox is
     * looked up.
     */
    static CheckBox box(SubmitAttendanceActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvStudentList);
        return ListScreensTest.row(list, position).findViewById(R.id.cbMarkAttendance);
    }

    /** Presses the screen's button, answers Yes, and returns what the screen says after the send. */
    static String submit(SubmitAttendanceActivity screen, String question) {
        // The button first asks for confirmation; the question text also tells submit mode from
        // update mode.
        screen.findViewById(R.id.btnSubmitAttendance).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, Jobs.message(confirm).toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog that is neither the confirmation nor the progress dialog, whose
        // message Jobs.message reports as null, so the server's answer has arrived.
        Jobs.await(() -> ShadowDialog.getLatestDialog() != confirm && Jobs.message(ShadowDialog.getLatestDialog()) != null);
        return Jobs.message(ShadowDialog.getLatestDialog()).toString();
    }

    @Test
    public void aClassIsMarkedThenUpdatedForTodaysPeriod() {
        SubmitAttendanceActivity screen = Jobs.open(home, R.id.btnAttendance, SubmitAttendanceActivity.class);
        // The same format HomeActivity sends, so the header shows today's date exactly as it was
        // posted.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(screen, R.id.tvDate));
        assertEquals("Period 1 (08:00-08:40)", text(screen, R.id.tvPeriod));
        assertEquals("Class 6", text(screen, R.id.tvClass));
        assertEquals("English", text(screen, R.id.tvMedium));
        assertEquals("A", text(screen, R.id.tvSection));
        assertEquals("Submit attendance", text(screen, R.id.btnSubmitAttendance));
        assertEquals("Diya Patel", text(ListScreensTest.row(screen.findViewById(R.id.rvStudentList), 1), R.id.tv2));
        // Checking rows 0 and 1 leaves row 2 unchecked, which the reopened list must reproduce.
        box(screen, 0).performClick();
        box(screen, 1).performClick();
        assertEquals("Attendance submitted successfully...", submit(screen, "Do you want to submit attendance?"));

        // Once that date and period were marked, the same list comes back as an update.
        screen = Jobs.open(home, R.id.btnAttendance, SubmitAttendanceActivity.class);
        assertEquals("Update attendance", text(screen, R.id.btnSubmitAttendance));
        assertEquals(true, box(screen, 0).isChecked());
        assertEquals(true, box(screen, 1).isChecked());
        assertEquals(false, box(screen, 2).isChecked());
        // Unchecks row 1 and checks row 2, turning true, true, false into true, false, true, which
        // the third load checks.
        box(screen, 1).performClick();
        box(screen, 2).performClick();
        assertEquals("Attendance updated successfully...", submit(screen, "Do you want to update attendance?"));

        screen = Jobs.open(home, R.id.btnAttendance, SubmitAttendanceActivity.class);
        assertEquals(true, box(screen, 0).isChecked());
        assertEquals(false, box(screen, 1).isChecked());
        assertEquals(true, box(screen, 2).isChecked());
    }

    @Test
    public void statusFalseFromTheListShowsTheServersMessage() {
        // T999 is a teacher the server does not know, so the list request answers status "false"
        // with this message.
        home = Jobs.home("T999", "Nobody");
        home.findViewById(R.id.btnAttendance).performClick();
        assertEquals("Unknown teacher", Jobs.dialogMessage());
    }
}
