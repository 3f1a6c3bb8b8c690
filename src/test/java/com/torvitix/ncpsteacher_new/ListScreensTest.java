/*
 * Robolectric tests of the screens that show one list or one record, each opened from home against
 * the school server that Jobs starts. Every test signs the same teacher in first and reads rows
 * only after the RecyclerView has bound them. The later tests cover failures: a status-false
 * answer, an unreachable server, a screen destroyed before its answer, and a success answer
 * missing its data. Two of these replace the server with a fixed answer for the rest of that test.
 */
package com.torvitix.ncpsteacher_new;

import static com.torvitix.ncpsteacher_new.Jobs.await;
import static com.torvitix.ncpsteacher_new.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvitix.ncpsteacher_new.activity.EventsActivity;
import com.torvitix.ncpsteacher_new.activity.ExamActivity;
import com.torvitix.ncpsteacher_new.activity.FullImageActivity;
import com.torvitix.ncpsteacher_new.activity.GalleryActivity;
import com.torvitix.ncpsteacher_new.activity.HomeActivity;
import com.torvitix.ncpsteacher_new.activity.PTMMeetingActivity;
import com.torvitix.ncpsteacher_new.activity.SalaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens that show one list or one record from the server, and their failure paths. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends Jobs {
    HomeActivity home;

    @Before
    public void signIn() {
        // Runs before every test, after Jobs has made sure the server is running.
        home = Jobs.home("T101", "Asha Verma");
    }

    /**
     * findViewHolderForAdapterPosition stays null until the adapter is set and the row is laid out
     * and bound, so the wait covers both the network answer and the layout pass.
     */
    static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eventsListTheSchoolsEvents() {
        EventsActivity events = Jobs.open(home, R.id.btnEvents, EventsActivity.class);
        RecyclerView list = events.findViewById(R.id.rvEvent);
        View first = row(list, 0);
        // Exactly the two events the server knows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Children's Day", text(first, R.id.tv4));
        assertEquals("Mrs. Kapoor", text(first, R.id.tv1));
        assertEquals("14-11-2026", text(first, R.id.tv2));
        assertEquals("Annual Sports Meet", text(row(list, 1), R.id.tv4));
    }

    @Test
    public void examScheduleGroupsByExamWithTheNameOnAGroupsFirstRow() {
        ExamActivity exam = Jobs.open(home, R.id.btnExam, ExamActivity.class);
        RecyclerView list = exam.findViewById(R.id.rvExam);
        // The server answers Half Yearly, Annual, Half Yearly: both Half Yearly rows come first.
        View first = row(list, 0), second = row(list, 1), third = row(list, 2);
        assertEquals("Half Yearly 2026-2027", text(first, R.id.tv1));
        assertEquals("Class 6 A", text(first, R.id.tvClassName));
        assertEquals("09:00 - 12:00", text(first, R.id.tv5));
        // The second row belongs to the same exam as the first, so its exam-name cell stays empty.
        assertEquals("", text(second, R.id.tv1));
        assertEquals("Class 7 B", text(second, R.id.tvClassName));
        assertEquals("Mathematics", text(second, R.id.tv3));
        // Serial numbers run across groups: 1 and 2 for Half Yearly, then 3 for Annual.
        assertEquals("2", text(second, R.id.tvSno));
        assertEquals("Annual 2026-2027", text(third, R.id.tv1));
        assertEquals("3", text(third, R.id.tvSno));
    }

    @Test
    public void galleryShowsTitlesAndATappedImageWhole() {
        GalleryActivity gallery = Jobs.open(home, R.id.btnGallery, GalleryActivity.class);
        RecyclerView list = gallery.findViewById(R.id.rvGallery);
        View first = row(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Annual Day", text(first, R.id.tv1));
        assertEquals("Sports Day", text(row(list, 2), R.id.tv1));

        // findViewById returns the first ivImage in the view tree, which belongs to the first
        // bound row.
        FullImageActivity full = Jobs.open(gallery, R.id.ivImage, FullImageActivity.class);
        assertTrue(full.getIntent().getStringExtra("image_url").endsWith("/images/annual_day.png"));
        ImageView image = full.findViewById(R.id.ivFullImage);
        // The stand-in's annual_day.png is 160 x 90; the placeholder is square.
        await(() -> width(image.getDrawable()) == 160);
        // A height of 90 confirms the whole picture was loaded, not a scaled or cropped one.
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    static int width(Drawable d) {
        // Anything other than a bitmap, including no drawable at all, gives -1, so the wait keeps
        // looping.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void ptmMeetingListsTheTeachersNotices() {
        PTMMeetingActivity ptm = Jobs.open(home, R.id.btnPTMMeeting, PTMMeetingActivity.class);
        RecyclerView list = ptm.findViewById(R.id.rvPTMMeeting);
        View first = row(list, 0);
        // Only type 0 notices of this teacher.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("PTM for Class 6 A", text(first, R.id.tv1));
        assertEquals("02-12-2026", text(first, R.id.tv2));
        assertEquals("Parents meet class teachers on Saturday, 10 AM.", text(first, R.id.tv3));
    }

    @Test
    public void salaryShowsTheTeachersProfileAndGradePay() {
        SalaryActivity salary = Jobs.open(home, R.id.btnSalary, SalaryActivity.class);
        // The fields fill in only once the answer arrives, so the test waits on the salary text.
        await(() -> !text(salary, R.id.tvSalary).isEmpty());
        // The grade pay is shown behind a rupee sign and a space.
        assertEquals("₹ 4200", text(salary, R.id.tvSalary));
        assertEquals("Asha Verma", text(salary, R.id.tvName));
        assertEquals("9876501234", text(salary, R.id.tvMobile));
        assertEquals("asha.verma@ncps.example", text(salary, R.id.tvEmail));
        assertEquals("NCPS-T-101", text(salary, R.id.tvSubject));
    }

    @Test
    public void statusFalseShowsTheServersMessage() {
        // Replaces the session for this test with a teacher the server rejects.
        home = Jobs.home("T999", "Nobody");
        Jobs.open(home, R.id.btnSalary, SalaryActivity.class);
        assertEquals("Unknown teacher", Jobs.dialogMessage());
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialog() throws Exception {
        // A stopped server refuses the connection; Volley raises NoConnectionError, a subclass of
        // NetworkError, so callNetworkError's first branch supplies the title.
        Jobs.stopServer();
        Jobs.open(home, R.id.btnEvents, EventsActivity.class);
        assertEquals("Cannot connect to Internet... \nPlease check your connection!", Jobs.dialogMessage());
        assertEquals("Network Error", Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
    }

    @Test
    public void aScreenClosedBeforeItsAnswerShowsNothingAndStopsItsThreads() throws Exception {
        // Replaces the server with a 500 answer held back for 500 ms, long enough for the screen
        // to be destroyed before it arrives.
        Jobs.answer(500, "Server error", 500);
        // The count is taken before the screen builds its queue, so getting back to it means that
        // queue's threads have ended.
        long before = Jobs.volleyThreads();
        home.findViewById(R.id.btnEvents).performClick();
        ActivityController<EventsActivity> events =
                Robolectric.buildActivity(EventsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Turned or closed while the answer is on its way.
        events.pause().stop().destroy();
        // Sleeping past the delay lets the answer reach the cancelled request before the looper
        // runs.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The latest dialog is still the progress dialog, closed by onDestroy; a cancelled request
        // shows no error dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        await(() -> Jobs.volleyThreads() == before);
    }

    @Test
    public void anAnswerWithoutItsDataStillClosesTheProgressDialog() throws Exception {
        // A status "true" answer with no data key makes the screens throw while parsing, after
        // their dialog should already be closed.
        Jobs.answer(200, "{\"status\":\"true\",\"message\":\"ok\"}", 0);
        Jobs.open(home, R.id.btnPTMMeeting, PTMMeetingActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Home is still the activity under test, so Salary is opened from it with the same
        // data-less answer.
        Jobs.open(home, R.id.btnSalary, SalaryActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
