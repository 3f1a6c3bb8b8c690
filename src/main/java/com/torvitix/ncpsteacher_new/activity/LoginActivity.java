/*
 * Launcher screen. A teacher id already stored in SessionManager sends it straight to
 * HomeActivity, before any view, dialog or queue is built. Otherwise the login button posts the
 * typed username and password through this screen's Volley queue behind a modal progress dialog.
 * Status "true" stores the returned teacher id and name and opens home; any other status shows the
 * server's message. The static callNetworkError turns a Volley error into the alert that both this
 * screen and HomeActivity show.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The launcher: signs the teacher in with the server and keeps the teacher in SessionManager. A
 * teacher already signed in goes straight to the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Lets the anonymous listeners reach the activity as a Context.
     */
    Context dthis;
    SessionManager session;
    EditText etUsername, etPassword;
    Button btnLogin;
    private ProgressDialog loading;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dthis = this;
        session = new SessionManager(getApplicationContext());
        // A non-null "class1" is what marks a teacher as signed in; the name is not checked.
        if (session.getUserDetails().get("class1") != null) {
            openHome();
            // Returning here leaves requestQueue and loading null, which is what onDestroy tests
            // for.
            return;
        }
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // Each click queues a new request; the non-cancelable dialog shown at once blocks further
        // taps until the answer.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every job goes to the one BASE_URL; the "flag" parameter tells the server which
                // job it is.
                sendRequestForLogin(getString(R.string.BASE_URL));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Signed in already, onCreate went home before making the queue or the dialog.
        if (requestQueue != null) {
            // Cancelled requests deliver nothing, so no answer reaches the closed screen; stop
            // ends the queue's threads.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // True matches every queued request.
                    return true;
                }
            });
            requestQueue.stop();
            // Inside the null check because loading is also null when onCreate went home early.
            loading.dismiss();
        }
        super.onDestroy();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing drops the login screen from the back stack, so back from home leaves the app
        // instead of returning here.
        finish();
    }

    /**
     * Posts flag=login; status "true" stores the teacher's id and name and opens the home screen.
     */
    private void sendRequestForLogin(String webUrl) {
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, webUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so even a malformed answer closes the dialog.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Only the exact string "true" signs in; any other value shows the
                            // message and stores nothing.
                            if (status.equals("true")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The teacher_id is stored under "class1", which every later
                                // request sends as the teacher's id, and the name becomes the home
                                // title. A missing key throws before anything is stored, so the
                                // session is only written when both values exist.
                                session.createLoginSession(data.getString("teacher_id"), data.getString("name"));
                                openHome();
                            } else {
                                new AlertDialog.Builder(dthis)
                                        .setTitle("Response.")
                                        .setMessage(message)
                                        .setNegativeButton("ok", null)
                                        .show();
                            }
                        } catch (Exception e) {
                            // Failures are only logged, so the login form stays as it was.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callNetworkError(dthis, volleyError);
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "login");
                // The username is trimmed but the password is sent exactly as typed, so its spaces
                // count.
                params.put("username", etUsername.getText().toString().trim());
                params.put("password", etPassword.getText().toString());
                return params;
            }
        };
        // As on the home screen: a 60000 ms first try, then one more try at 120000 ms under the
        // default count and multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * The error dialog of the sign-in and home screens, worded as on the other screens.
     */
    static void callNetworkError(Context context, VolleyError error) {
        // Both stay null for an error of none of the listed types, such as a plain VolleyError,
        // and the dialog then shows without title or text.
        String title = null, message = null;
        // The checks run in order and the first match wins, so a subclass is named by the earliest
        // branch its parent type matches.
        if (error instanceof NetworkError) {
            title = "Network Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ServerError) {
            title = "Server Error";
            message = "The server could not be found. \nPlease try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            title = "AuthFailureError";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ParseError) {
            title = "Parse Error";
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            title = "NoConnection Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof TimeoutError) {
            title = "Timeout Error";
            message = "Connection TimeOut! Please check your internet connection.";
        }
        // The context must be a live activity window, because the dialog is shown in it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("ok", null)
                .show();
    }
}
