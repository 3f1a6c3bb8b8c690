/*
 * Home screen of the signed-in teacher: it reads the stored session once, titles itself with the
 * stored name and routes eight buttons through one onClick. Seven buttons start their screen
 * directly. Attendance instead posts today's date on this screen's own Volley queue and shows a
 * modal progress dialog. The answer either opens SubmitAttendanceActivity with the list and period
 * in extras or shows the server's message. onDestroy cancels and stops that queue so nothing is
 * delivered after the screen closes.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvitix.ncpsteacher_new.R;
import com.torvitix.ncpsteacher_new.other.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Home screen: one button a job. Attendance first loads today's list of the teacher's class, then
 * opens SubmitAttendanceActivity with it.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Anonymous listeners need the activity as a Context, and inside them `this` is the listener,
     * so the activity is kept here.
     */
    Context dthis;
    SessionManager session;
    /**
     * Read once in onCreate and not refreshed: "name" becomes the title and "class1" is sent as
     * teacher_id.
     */
    HashMap<String, String> user;
    /**
     * Shown by sendRequestForAttendance and dismissed by both listeners and by onDestroy; being
     * non-cancelable, it covers the buttons until an answer or error arrives.
     */
    private ProgressDialog loading;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        dthis = this;
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // With no stored name the value is null and the title is set from that null.
        setTitle(user.get("name"));

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // Every id here must exist in activity_home, or findViewById returns null and the loop
        // throws; order does not matter because onClick switches on the id.
        int[] buttons = {R.id.btnEvents, R.id.btnExam, R.id.btnGallery, R.id.btnPTMMeeting, R.id.btnSalary,
                R.id.btnSendMessage, R.id.btnAttendance, R.id.btnResult};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled requests deliver nothing, so no answer reaches the closed screen; stop ends
        // the queue's threads.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching every request empties the whole queue, whatever its tag.
                return true;
            }
        });
        requestQueue.stop();
        // Dismissing here keeps the dialog's window from outliving the activity.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnEvents:
                startActivity(new Intent(this, EventsActivity.class));
                break;
            case R.id.btnExam:
                startActivity(new Intent(this, ExamActivity.class));
                break;
            case R.id.btnGallery:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.btnPTMMeeting:
                startActivity(new Intent(this, PTMMeetingActivity.class));
                break;
            case R.id.btnSalary:
                startActivity(new Intent(this, SalaryActivity.class));
                break;
            case R.id.btnSendMessage:
                startActivity(new Intent(this, SendMessageActivity.class));
                break;
            case R.id.btnResult:
                startActivity(new Intent(this, ResultActivity.class));
                break;
            case R.id.btnAttendance:
                // Locale.US keeps the digits ASCII whatever the device language; the same string
                // goes to the server and, through the final parameter, into the next screen's
                // "attendance_date" extra.
                sendRequestForAttendance(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                break;
        }
    }

    /**
     * Posts flag=studentlist_attendance for the given date and hands the answer to
     * SubmitAttendanceActivity in the extras it reads.
     */
    private void sendRequestForAttendance(final String date) {
        // Shown before queueing; each listener dismisses it before doing anything else.
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // A missing key or a non-JSON body throws here and lands in the catch,
                            // which only logs; the dialog is already closed.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Only the exact string "true" counts as success; anything else,
                            // "false" included, shows the server's message.
                            if (status.equals("true")) {
                                Intent intent = new Intent(dthis, SubmitAttendanceActivity.class);
                                // The array travels as text because extras cannot hold a
                                // JSONArray; the receiving screen parses it again.
                                intent.putExtra("jsonArray", jsonObject.getJSONArray("data").toString());
                                intent.putExtra("attendance_date", date);
                                intent.putExtra("student_period", jsonObject.getString("period_name"));
                                intent.putExtra("period_id", jsonObject.getString("period_id"));
                                intent.putExtra("session_id", jsonObject.getString("session_id"));
                                // Passed as the server's string; the attendance tests show it
                                // switches the next screen between submitting and updating.
                                intent.putExtra("is_attendance_exist", jsonObject.getString("is_attendance_exist"));
                                startActivity(intent);
                            } else {
                                new AlertDialog.Builder(dthis)
                                        .setTitle("Response.")
                                        .setMessage(message)
                                        .setNegativeButton("ok", null)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // callNetworkError chooses the dialog's title and text from the error's
                        // type.
                        LoginActivity.callNetworkError(dthis, volleyError);
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "studentlist_attendance");
                // The server takes the id stored under "class1" at sign-in as the teacher's id.
                params.put("teacher_id", user.get("class1"));
                params.put("date", date);
                return params;
            }
        };
        // The first try waits 60000 ms; with the default retry count and backoff multiplier of 1,
        // a timed-out try is sent again with the wait grown to 60000 + 60000 × 1 = 120000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Both listeners run on the main thread once the answer or error arrives.
        requestQueue.add(stringRequest);
    }
}
