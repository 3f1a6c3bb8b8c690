/*
 * Lets the teacher send a text message to one student or to all students. onCreate builds one
 * progress dialog and one request queue, shared by both requests. callStudentlist_messageApi then
 * loads the student list into the spinner, keeping names and ids in two parallel lists.
 * onItemSelected copies the id at the chosen position into selected_student_id, and the submit
 * button checks the spinner and text before sendRequestForMessage posts the message. Every branch
 * of both requests' listeners dismisses the shared dialog; onDestroy cancels and stops the queue.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Spinner spnSession;
    EditText etEnterMessage;
    Button btnSubmit;

    /**
     * The activity itself, used as the Context inside anonymous listeners.
     */
    Context dthis;
    /**
     * Parallel lists: index i of student_name and index i of student_id describe the same spinner
     * entry, starting with two placeholders.
     */
    ArrayList student_name, student_id;
    /**
     * Set by onItemSelected; null until the spinner first reports a selection.
     */
    String selected_student, selected_student_id;
    HashMap<String, String> user;
    SessionManager session;

    private ProgressDialog loading;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dthis = this;

        session = new SessionManager(dthis);
        user = session.getUserDetails();

        // Created once and shown and dismissed again for each request, so both requests share one
        // dialog.
        loading = new ProgressDialog(dthis);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        student_name = new ArrayList<>();
        student_id = new ArrayList<>();

        spnSession = findViewById(R.id.spnSession);
        etEnterMessage = findViewById(R.id.etEnterMessage);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner stays empty until the student list has loaded
                if (spnSession.getSelectedItem() == null || spnSession.getSelectedItem().equals("Select Student")) {
                    Toast.makeText(dthis, "Please select Student", Toast.LENGTH_SHORT).show();
                } else if (etEnterMessage.getText().toString().trim().isEmpty()) {
                    Toast.makeText(dthis, "Please enter message...", Toast.LENGTH_SHORT).show();
                } else {

                    String type = "";

                    // Matches the placeholder text added in callStudentlist_messageApi; for "All
                    // Students", selected_student_id is "0" and is not sent.
                    if (spnSession.getSelectedItem().equals("All Students")) {
                        type = "all_student";
                    } else {
                        type = "individual";
                    }
                    // selected_student_id was set by onItemSelected from the current spinner
                    // position.
                    sendRequestForMessage(selected_student_id, type);
                }
            }
        });

        // The student list is requested once, when the screen is created.
        callStudentlist_messageApi();
    }

    /**
     * Fills the spinner from the server's student list. For data with students A (id "17") and B
     * (id "23"), the names become [Select Student, All Students, A, B] and the ids [0, 0, 17, 23].
     * An empty array adds no placeholders, so the spinner stays empty and submit is refused.
     */
    private void callStudentlist_messageApi() {
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        String status = mainObject.getString("status");
                        String msg = mainObject.getString("message");

                        if (status.equals("true")) {
                            // getJSONArray throws when "data" is missing or not an array, which
                            // goes to the outer catch.
                            JSONArray arrJ = mainObject.getJSONArray("data");
                            // Placeholder entries come first, both with id "0"
                            if (arrJ != null && arrJ.length() > 0) {
                                student_name.add("Select Student");
                                student_id.add("0");
                                student_name.add("All Students");
                                student_id.add("0");
                            }
                            for (int a = 0; a < arrJ.length(); a++) {
                                // getJSONObject throws before either add, so a bad element is
                                // skipped in both lists together and the indexes stay aligned.
                                try {
                                    JSONObject presentStudent = arrJ.getJSONObject(a);
                                    // optString gives "" for a missing key, so an entry without a
                                    // name or id still keeps both lists the same length.
                                    student_name.add(presentStudent.optString("student_name"));
                                    student_id.add(presentStudent.optString("student_id"));

                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            // The adapter reads student_name directly, so the spinner positions
                            // match the indexes of student_id.
                            ArrayAdapter studentlistAdapter = new ArrayAdapter(dthis, android.R.layout.simple_spinner_item, student_name);
                            studentlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnSession.setAdapter(studentlistAdapter);
                            // The listener is attached only after the adapter is set, so
                            // selections refer to a filled list.
                            spnSession.setOnItemSelectedListener(SendMessageActivity.this);
                            loading.dismiss();
                        } else {

                            loading.dismiss();

                            // Any status other than "true" shows the server's message under this
                            // title.
                            new AlertDialog.Builder(dthis)
                                    .setTitle("Loading Failed!")
                                    .setMessage(msg)
                                    .setNegativeButton("ok", null)
                                    .show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the success, failure and parse-error branches, so the dialog is
                    // closed even after the catch.
                    loading.dismiss();

                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list request shares the error dialog below; sendRequestForMessage repeats
                // the same mapping inline.
                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("flag", "studentlist_message");
                // The teacher id comes from the session's "class1" entry.
                map.put("teacher_id", user.get("class1"));
                return map;
            }
        };
        // A 60-second timeout (60000 ms) with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Maps the error's class to a title and message, shows them and closes the progress dialog.
     * ServerError also gets the title "Network Error". For any other type, both stay null.
     */
    private void callNetworkError(VolleyError error) {
        String title = null;
        String message = null;
        // In Volley NoConnectionError extends NetworkError, so this first branch takes it.
        if (error instanceof NetworkError) {
            title = "Network Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ServerError) {
            title = "Network Error";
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

        new AlertDialog.Builder(dthis)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("ok", null)
                .show();
        loading.dismiss();

    }

    /**
     * The student_id parameter hides the student_id list field inside this method and its
     * anonymous classes.
     */
    private void sendRequestForMessage(String student_id, String message_type) {

        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        String status = mainObject.getString("status");
                        String msg = mainObject.getString("message");

                        if (status.equals("true")) {

                            // On success the server's message is shown; the progress dialog is
                            // closed by the finally below.
                            new AlertDialog.Builder(dthis)
                                    .setTitle("Response.")
                                    .setMessage(msg)
                                    .setNegativeButton("ok", null)
                                    .show();

                        } else {

                            loading.dismiss();

                            new AlertDialog.Builder(dthis)
                                    .setTitle("Response.")
                                    .setMessage(msg)
                                    .setNegativeButton("ok", null)
                                    .show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after every outcome of the try, including a parse failure caught
                        // above.
                        loading.dismiss();
                    }

                } else {
                    loading.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same mapping as callNetworkError, including the "Network Error" title for
                // ServerError.
                String title = null;
                String message = null;
                if (error instanceof NetworkError) {
                    title = "Network Error";
                    message = "Cannot connect to Internet... \nPlease check your connection!";
                } else if (error instanceof ServerError) {
                    title = "Network Error";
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

                new AlertDialog.Builder(dthis)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton("ok", null)
                        .show();
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("flag", "sendMessage");
                map.put("teacher_id", user.get("class1"));
                // For "all_student" no student_id key is sent at all.
                if (message_type.equalsIgnoreCase("individual")) {
                    map.put("student_id", student_id);
                }
                map.put("message_type", message_type);
                // The text is read when Volley builds the body, not when the button was clicked.
                map.put("message", etEnterMessage.getText().toString().trim());

                return map;
            }
        };
        // A 60-second timeout (60000 ms) with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes into the queue made in onCreate, the same one that carried the list request.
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
        // loading is created in onCreate, so it is always set here.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the student spinner updates the selection fields.
        if (parent.getId() == R.id.spnSession) {
            selected_student = spnSession.getItemAtPosition(spnSession.getSelectedItemPosition()).toString();
            // The position indexes student_id directly because the two lists are parallel; for
            // example, position 2 in the list above gives "17", and positions 0 and 1 give "0".
            selected_student_id = student_id.get(position).toString();
        }

        //Change the selected item's text color
        ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
        ((TextView) parent.getChildAt(0)).setTextSize(12);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
