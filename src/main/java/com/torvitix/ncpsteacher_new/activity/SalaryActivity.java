/*
 * Loads the logged-in teacher's profile from the server and fills five text views. onCreate binds
 * the views, reads the session and the Firebase device token, then calls sendRequestUserDetail.
 * That method shows a progress dialog and posts a "teacherinfo" request. Its listeners either fill
 * the views or show a dialog, and every branch closes the progress dialog. onDestroy cancels
 * pending requests, stops the queue and closes the dialog.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvitix.ncpsteacher_new.R;
import com.torvitix.ncpsteacher_new.other.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SalaryActivity extends AppCompatActivity {

    /**
     * tvSubject shows the "unique_id" value and tvSalary the "grade_pay" value.
     */
    TextView tvName, tvMobile, tvEmail, tvSalary, tvSubject;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    HashMap<String, String> user;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvEmail = findViewById(R.id.tvEmail);
        tvSubject = findViewById(R.id.tvSubject);
        tvSalary = findViewById(R.id.tvSalary);

        //SESSION
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();

        // getToken returns null while no token has been issued yet; an empty string is sent then,
        // so the parameter is never null.
        String device_token = FirebaseInstanceId.getInstance().getToken();
        if (device_token == null) device_token = "";

        sendRequestUserDetail(getString(R.string.BASE_URL), device_token);

    }

    /**
     * device_token is never reassigned here, so getParams can capture it; onCreate's local could
     * not be captured because it is reassigned.
     */
    private void sendRequestUserDetail(String url, String device_token) {

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // The dialog cannot be closed by the user; only the listeners and onDestroy close it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body only closes the dialog and leaves the views empty.
                if (!response.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        String status = mainObject.getString("status");
                        String msg = mainObject.getString("message");

                        // org.json's getString turns a JSON boolean true into "true", so both
                        // forms of the status match.
                        if (status.equals("true")) {

                            // Any of these keys missing throws into the catch after the earlier
                            // fields were already set, and the catch closes the dialog.
                            JSONObject jsonObject = mainObject.getJSONObject("data");
                            tvName.setText(jsonObject.getString("name"));
                            tvMobile.setText(jsonObject.getString("user_phone"));
                            tvEmail.setText(jsonObject.getString("email"));
                            tvSubject.setText(jsonObject.getString("unique_id"));
                            // The rupee sign is prefixed to the raw value, for example "42000"
                            // becomes "₹ 42000".
                            tvSalary.setText("₹ " + jsonObject.getString("grade_pay"));
                            loading.dismiss();

                        } else {

                            loading.dismiss();

                            // Any status other than "true" shows the server's message.
                            new AlertDialog.Builder(SalaryActivity.this)
                                    .setTitle("Response.")
                                    .setMessage(msg)
                                    .setNegativeButton("ok", null)
                                    .show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }

                } else {
                    loading.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The title is fixed; for an error type not listed below, the message stays null
                // and the dialog shows no text.
                String message = null;
                // In Volley NoConnectionError extends NetworkError, so this first branch takes it.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet... \nPlease check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. \nPlease try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet... \nPlease check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet... \nPlease check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                new AlertDialog.Builder(SalaryActivity.this)
                        .setTitle("Connection Error!")
                        .setMessage(message)
                        .setNegativeButton("ok", null)
                        .show();
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("flag", "teacherinfo");
                // The teacher id comes from the session's "class1" entry.
                map.put("teacher_id", user.get("class1"));
                // Empty when Firebase had no token yet.
                map.put("device_token", device_token);
                return map;
            }
        };
        // A 60-second timeout (60000 ms) with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made for this one request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(SalaryActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelled requests deliver nothing, so no answer reaches the closed screen; stop ends
        // the queue's threads.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
        // loading is set during onCreate by sendRequestUserDetail, so it is present here.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
