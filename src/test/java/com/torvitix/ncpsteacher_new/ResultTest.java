/*
 * Drives the result screen end to end under Robolectric, opening it from a home screen for teacher
 * T101 before each test. Each test fills the spinners in the order the form loads them: session,
 * exam type, the exam itself, then class, medium, section and finally the student. A successful
 * run presses Show, follows the marksheet screen it starts and fetches the page that screen's
 * WebView was told to load, then checks the HTML text. A refused run reads the snackbar or the
 * dialog instead, so the screen field is the state every helper shares.
 */
package com.torvitix.ncpsteacher_new;

import static com.torvitix.ncpsteacher_new.Jobs.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.torvitix.ncpsteacher_new.activity.ResultActivity;
import com.torvitix.ncpsteacher_new.activity.ResultActivityBKP;
import com.torvitix.ncpsteacher_new.activity.ViewMarksheetActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest extends Jobs {
    /**
     * Set by open before each test; one test swaps in another activity so the helpers act on that
     * one instead.
     */
    Activity screen;

    @Before
    public void open() {
        screen = Jobs.open(Jobs.home("T101", "Asha Verma"), R.id.btnResult, ResultActivity.class);
    }

    /**
     * Looks the spinner up on whichever activity screen holds now and hands it to Jobs.choose.
     */
    private void choose(int spinner, String item) {
        Jobs.choose((Spinner) screen.findViewById(spinner), item);
    }

    /**
     * Picking the section is what brings the student list, as the Class 7 test shows, so these
     * three come just before a student is chosen.
     */
    private void chooseClass() {
        choose(R.id.spnClass, "Class 6");
        choose(R.id.spnMedium, "English");
        choose(R.id.spnSection, "A");
    }

    /** Presses Show, waits for the marksheet screen, and returns the page that it loaded. */
    private String show() throws Exception {
        screen.findViewById(R.id.btnShow).performClick();
        // The click does not start the marksheet at once, so the helper waits until a started
        // activity has been recorded.
        Jobs.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ViewMarksheetActivity marksheet = Jobs.next(screen, ViewMarksheetActivity.class);
        // The shadow WebView gives only the address it was asked to load, so the page text is
        // fetched separately below.
        String url = shadowOf((WebView) marksheet.findViewById(R.id.webView)).getLastLoadedUrl();
        // Ties the loaded address to the WEB_URL extra, so the fetched page is the one the screen
        // shows.
        assertEquals(marksheet.getIntent().getStringExtra("WEB_URL"), url);
        // try-with-resources closes the stream even if reading fails; the body is decoded as
        // UTF-8.
        try (InputStream page = new URL(url).openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String snackbar() {
        // Runs pending main-thread work so the snackbar exists before its text view is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = Jobs.text(screen, R.id.snackbar_text);
        // Lets the snackbar go before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text;
    }

    @Test
    public void aMainExamMarksheetOfOneStudent() throws Exception {
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Main exam");
        choose(R.id.spnMainExam, "Half Yearly");
        chooseClass();
        choose(R.id.spnStudents, "Aarav Sharma");
        String page = show();
        assertTrue(page, page.contains("<h2>Half Yearly (Main exam) 2026-2027</h2>"));
        assertTrue(page, page.contains("<h3>Aarav Sharma</h3>"));
        // The Total row holds marks and maximum: 254 of 300, which is about 84.7 percent.
        assertTrue(page, page.contains("<tr><th>Total</th><th>254</th><th>300</th></tr>"));
        assertTrue(page, page.contains("Grade: A2") && page.contains("Result: Pass"));
        assertTrue(page, page.contains("Rank in class: 2 of 3"));
    }

    @Test
    public void aWeeklyExamMarksheetOfTheWholeClass() throws Exception {
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Weekly exam");
        choose(R.id.spnMonth, "July");
        chooseClass();
        // Class 6 A's July tests only.
        Spinner dates = screen.findViewById(R.id.spnDate);
        // The date list fills only after month, class, medium and section are set; choosing
        // earlier could miss 11-07-2026.
        Jobs.await(() -> dates.getCount() == 3);
        choose(R.id.spnDate, "11-07-2026");
        choose(R.id.spnStudents, "All Students");
        String page = show();
        assertTrue(page, page.contains("<h2>Weekly Test 11-07-2026 (Weekly exam) 2026-2027</h2>"));
        // The percent is marks over maximum: 19 / 20 gives 95.0% here and 5 / 20 gives 25.0%
        // below; the last cell is the rank, 1 for the top of the class and 3 for the lowest.
        assertTrue(page, page.contains("<tr><td>Diya Patel</td><td>19 / 20</td><td>95.0%</td><td>A1</td><td>Pass</td><td>1</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Kabir Singh</td><td>5 / 20</td><td>25.0%</td><td>E</td><td>Fail</td><td>3</td></tr>"));
    }

    @Test
    public void theFormStopsShowAtTheFirstPlaceholder() {
        // Waits for the session list so the click reaches a loaded form; the empty form must stop
        // at session, its first field.
        Jobs.await(() -> ((Spinner) screen.findViewById(R.id.spnSession)).getCount() > 0);
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select session", snackbar());

        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Special exam");
        choose(R.id.spnSpecialExam, "Science Olympiad");
        // With session, exam type and special exam chosen, class is the first field still on its
        // placeholder.
        Jobs.await(() -> ((Spinner) screen.findViewById(R.id.spnClass)).getCount() > 0);
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select class", snackbar());
        // Neither refused click may have started a marksheet.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anExamWithoutMarksShowsTheServersMessage() {
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Main exam");
        choose(R.id.spnMainExam, "Annual");
        chooseClass();
        choose(R.id.spnStudents, "All Students");
        screen.findViewById(R.id.btnShow).performClick();
        // Annual holds no marks for this class, so the server's reply appears in a dialog and no
        // marksheet opens.
        assertEquals("No result found", Jobs.dialogMessage());
    }

    @Test
    public void aFailedReloadLeavesTheFormUsable() {
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Main exam");
        // Waits for the first session's exam list so that the session change below is a real
        // reload.
        Jobs.await(() -> ((Spinner) screen.findViewById(R.id.spnMainExam)).getCount() > 0);
        // No exams are set for the coming session yet.
        choose(R.id.spnSession, "2027-2028");
        assertEquals("No exam types found", Jobs.dialogMessage());
        // Show still runs its checks after the failed reload and stops at the exam field.
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select Exam", snackbar());
    }

    @Test
    public void aSectionWithoutStudentsAsksForAStudent() {
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Main exam");
        choose(R.id.spnMainExam, "Half Yearly");
        choose(R.id.spnClass, "Class 7");
        choose(R.id.spnMedium, "English");
        choose(R.id.spnSection, "A");
        // Class 7 A in English has no students, so none can be picked and Show stops at the
        // student field.
        assertEquals("No students found", Jobs.dialogMessage());
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select Student", snackbar());
    }

    @Test
    public void theOlderResultScreenChecksOnlyTheChosenExamTypesRows() {
        // Built directly, not from home, and stored in screen so choose acts on it; no class,
        // medium, section or student is chosen, yet the click still sends a request, which the
        // dialog below proves.
        screen = Robolectric.buildActivity(ResultActivityBKP.class).setup().get();
        choose(R.id.spnSession, "2026-2027");
        choose(R.id.spnExamType, "Main exam");
        choose(R.id.spnMainExam, "Half Yearly");
        screen.findViewById(R.id.btnShow).performClick();
        // Its call went out; the stand-in serves the calls of ResultActivity, which replaced it.
        assertEquals("Unknown flag: exam_result", Jobs.dialogMessage());
    }
}
