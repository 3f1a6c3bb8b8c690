/*
 * Leads the user through chained dropdowns: session, then exam type, then either a main exam, a
 * special exam, or a month followed by a week date. It ends by asking the marksheet URL for a
 * link, which it opens in ViewMarksheetActivity. Each list is filled by a POST to BASE_URL with
 * its own "flag" value, started from onItemSelected once the choice it depends on is made, and
 * only the sessions load from onCreate. Names and ids sit in parallel lists whose index 0 holds a
 * placeholder, and the chosen text and id are kept in fields that the request parameters read. One
 * progress dialog and one request queue serve all requests, and callNetworkError turns any failed
 * request into an alert. ResultAdapter binds elements of a JSON array into exam_row views.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvitix.ncpsteacher_new.R;
import com.torvitix.ncpsteacher_new.other.SessionManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener itself, so one onItemSelected serves all six spinners and
 * tells them apart by view id.
 */
public class ResultActivityBKP extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Activity context for the adapters and dialogs built inside the Volley listeners, where this
     * refers to the listener object.
     */
    Context dthis;
    /**
     * Each spinner gets its adapter, and this activity as listener, only after its list has
     * loaded, so until then it has no items.
     */
    Spinner spnSession, spnExamType, spnMainExam, spnSpecialExam, spnMonth, spnDate;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
    private TextView tvRank, tvAttendance, tvResult, tvPercentage, tvDate, tvGrade;
    /**
     * Each name list runs parallel to the id list below it: index i of one pairs with index i of
     * the other. Index 0 holds the placeholder text with id "0". onItemSelected relies on this to
     * turn a spinner position into an id.
     */
    ArrayList session_name;
    ArrayList session_id;
    ArrayList exam_type_name;
    ArrayList exam_type_id;
    ArrayList main_exam_type_name;
    ArrayList main_exam_type_id;
    ArrayList special_exam_type_name;
    ArrayList special_exam_type_id;
    ArrayList month_name, date_name;
    ArrayList month_id, date_id;
    CardView cvMain;
    RecyclerView rvClass;
    ArrayList list;
    JSONArray arrJ;
    JSONObject object;
    /**
     * Text and id of the current choice in each spinner, written by onItemSelected. getParams
     * reads the ids when the queue sends a request, so a request carries the values they hold at
     * that moment; before the first selection they are null.
     */
    String student_session, student_exam_type, main_exam, special_exam, selected_session_id, selected_month, selected_date,
            selected_exam_type_id, selected_main_exam_id, selected_special_exam_id, selected_month_id, selected_date_id;
    Button btnShow;
    /**
     * Rows around the spinners. Which of them are visible decides which spinners the Show button
     * checks.
     */
    LinearLayout llGrade, llMainExam, llSpecialExam, llMonth, llDate, llBtnShow;
    HorizontalScrollView horizontalScrollView1;

    /**
     * Shared by every request: each loader shows it, and each response and error path dismisses
     * it.
     */
    private ProgressDialog loading; //Progress bar
    RequestQueue requestQueue;
    SessionManager session;
    HashMap<String, String> user;

    /**
     * Looks up views, creates the empty lists, starts the chain by loading sessions and installs
     * the Show handler. Every later list loads only through onItemSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Shows the up arrow; onSupportNavigateUp finishes the screen when it is tapped.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dthis = this;
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();


        btnShow = findViewById(R.id.btnShow);
        horizontalScrollView1 = findViewById(R.id.horizontalScrollView1);

        //Initialize Progress dialog
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Back cannot close the dialog, so it stays up until a response, an error or onDestroy
        // dismisses it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);


        spnSession = findViewById(R.id.spnSession);
        spnExamType = findViewById(R.id.spnExamType);
        spnMainExam = findViewById(R.id.spnMainExam);
        spnSpecialExam = findViewById(R.id.spnSpecialExam);
        spnMonth = findViewById(R.id.spnMonth);
        spnDate = findViewById(R.id.spnDate);

        // Hidden again on every exam-type change in onItemSelected.
        cvMain = findViewById(R.id.cvMain);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);

        tvRank = findViewById(R.id.tvRank);
        tvAttendance = findViewById(R.id.tvAttendance);
        tvResult = findViewById(R.id.tvResult);
        tvPercentage = findViewById(R.id.tvPercentage);
        tvDate = findViewById(R.id.tvDate);
        tvGrade = findViewById(R.id.tvGrade);

        // All start empty. The loaders fill them and hand them to spinner adapters, which display
        // the name lists as they are.
        session_name = new ArrayList();
        session_id = new ArrayList();
        exam_type_name = new ArrayList();
        exam_type_id = new ArrayList();
        main_exam_type_name = new ArrayList();
        main_exam_type_id = new ArrayList();
        special_exam_type_name = new ArrayList();
        special_exam_type_id = new ArrayList();
        month_name = new ArrayList();
        month_id = new ArrayList();
        date_name = new ArrayList();
        date_id = new ArrayList();

        list = new ArrayList();

        llGrade = findViewById(R.id.llGrade);
        llMainExam = findViewById(R.id.llMainExam);
        llSpecialExam = findViewById(R.id.llSpecialExam);
        llMonth = findViewById(R.id.llMonth);
        llDate = findViewById(R.id.llDate);
        llBtnShow = findViewById(R.id.llBtnShow);

        //Call Api
        callSessionApi();

        // Validates the selections before asking for the result; nothing is sent while any check
        // fails.
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check compares the selected text with the placeholder its loader put at
                // index 0, so these strings must match the loaders exactly. Both exam spinners use
                // "Select Exam". Checks run in order, and only the first unmet one is reported.
                // Only the rows shown for the chosen exam type are checked; a shown row whose list
                // did not load has nothing selected, which counts as its placeholder.
                if (spnSession.getSelectedItem().equals("Select Session")) {
                    callSnackBarMsg("Please select session");
                } else if (spnExamType.getSelectedItem().equals("Select Exam Type")) {
                    callSnackBarMsg("Please select Exam Type");
                } else if (llMainExam.getVisibility() == View.VISIBLE
                        && (spnMainExam.getSelectedItem() == null || spnMainExam.getSelectedItem().equals("Select Exam"))) {
                    callSnackBarMsg("Please select Exam");
                } else if (llSpecialExam.getVisibility() == View.VISIBLE
                        && (spnSpecialExam.getSelectedItem() == null || spnSpecialExam.getSelectedItem().equals("Select Exam"))) {
                    callSnackBarMsg("Please select Exam");
                } else if (llMonth.getVisibility() == View.VISIBLE
                        && (spnMonth.getSelectedItem() == null || spnMonth.getSelectedItem().equals("Select Month"))) {
                    callSnackBarMsg("Please select Month");
                } else if (llDate.getVisibility() == View.VISIBLE
                        && (spnDate.getSelectedItem() == null || spnDate.getSelectedItem().equals("Select Date"))) {
                    callSnackBarMsg("Please select Date");
                } else {
                    // Every shown row has a real choice, so the stored ids are ready for the
                    // marksheet request.
                    sendRequestForResults();
                }
            }
        });
    }

    /**
     * Posts the chosen ids with flag "exam_result" to the marksheet URL. A status of "true" opens
     * ViewMarksheetActivity with the returned web_url as the WEB_URL extra. Any other status shows
     * the server's message in an alert.
     */
    private void sendRequestForResults() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL_MARKSHEET),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body ends the request silently, with only the dialog dismissed.
                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws if a key is missing, so a reply lacking status
                                // or message goes to the catch: nothing opens and no alert
                                // appears.
                                String status = obj.getString("status");
                                String message = obj.getString("message");

                                // status is compared as text. A JSON string "true" matches, and so
                                // does the boolean true, since getString turns it into "true".
                                if (status.equals("true")) {
                                    // web_url is required here; without it the catch runs and the
                                    // marksheet screen does not start.
                                    String URL = obj.getString("web_url");
                                    Intent intent = new Intent(ResultActivityBKP.this, ViewMarksheetActivity.class);
                                    intent.putExtra("WEB_URL", URL);
                                    startActivity(intent);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Response.")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                // Parse failures and failures to start the screen are only
                                // printed; the finally then hides the dialog.
                                e.printStackTrace();
                            } finally {
                                loading.dismiss();
                            }
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, server and timeout failures all go to one alert, and that
                        // method also dismisses the dialog.
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // flag selects the server action; the loaders follow the same pattern with other
                // flag values.
                params.put("flag", "exam_result");
                params.put("session_id", selected_session_id);
                params.put("exam_id", selected_exam_type_id);
                // The exam type picked in spnExamType decides which exam id goes out as
                // "exam_type_id". "Main exam" sends the main list's id, "Special exam" sends the
                // special list's id, and "Weekly exam" sends the chosen date's id with the month's
                // id as "in_month". The "exam_id" key carries the exam type id.
                if (student_exam_type.equals("Main exam")) {
                    params.put("exam_type_id", selected_main_exam_id);
                } else if (student_exam_type.equals("Special exam")) {
                    params.put("exam_type_id", selected_special_exam_id);
                } else if (student_exam_type.equals("Weekly exam")) {
                    params.put("exam_type_id", selected_date_id);
                    params.put("in_month", selected_month_id);
                }
                return params;
            }
        };
        // 60 seconds is 60000 ms. With Volley's defaults of one retry and a backoff multiplier of
        // 1, a failed first try is repeated once with a 120000 ms timeout. The error listener can
        // therefore wait up to about three minutes. Every request on this screen builds the same
        // policy.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // The screen's queue runs requests on several threads, so requests from separate calls are
        // not ordered against each other. Only the order of the user's selections orders them.
        requestQueue.add(stringRequest);
    }

    /**
     * Loads sessions with flag "session". It runs once, from onCreate, so its lists are filled
     * without being cleared first.
     */
    private void callSessionApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Every branch below ends with the dialog dismissed. An empty body leaves
                        // the session spinner without items.
                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");

                                if (status.equals("true")) {
                                    JSONArray arr = obj.getJSONArray("data");

                                    // The placeholder and its id "0" must stay at index 0: onClick
                                    // compares against this text, and onItemSelected skips
                                    // position 0.
                                    session_name.add("Select Session");
                                    session_id.add("0");

                                    // Each element is read in its own try, so one bad element is
                                    // dropped while the rest still load. optString returns an
                                    // empty string for a missing key, so an element without a name
                                    // shows as a blank entry.
                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            session_name.add(object1.optString("session_name"));
                                            session_id.add(object1.optString("session_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, session_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnSession.setAdapter(spinnerArrayAdapter);
                                    // Registered right after the adapter. The spinner reports its
                                    // first selection, the placeholder at position 0, to
                                    // onItemSelected, which stores id "0" and loads nothing.
                                    spnSession.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                // A parse failure leaves the lists as they were and shows no
                                // alert; the dismiss after the try still runs.
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "session");
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Loads exam types for the chosen session with flag "examType". onItemSelected calls it each
     * time a session other than the placeholder is picked.
     */
    private void callExamTypeApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("true")) {
                                    // Cleared only on success, which also stops each reload from
                                    // stacking a second placeholder. After a failed response the
                                    // spinner still shows these entries, so the lists keep them.
                                    exam_type_name.clear();
                                    exam_type_id.clear();
                                    JSONArray arr = obj.getJSONArray("data");

                                    // This text must equal the check in onClick; index 0 maps to
                                    // id "0".
                                    exam_type_name.add("Select Exam Type");
                                    exam_type_id.add("0");

                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            exam_type_name.add(object1.optString("exam_type_name"));
                                            exam_type_id.add(object1.optString("exam_type_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, exam_type_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // A new adapter puts the spinner back on its placeholder, so a
                                    // new session needs a new exam-type choice.
                                    spnExamType.setAdapter(spinnerArrayAdapter);
                                    spnExamType.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "examType");
                // Read when the request is sent, so it is the session chosen last.
                params.put("session_id", selected_session_id);
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Fills the main-exam spinner for the chosen session and exam type. It is called from
     * onItemSelected when the exam type is "Main exam".
     */
    private void callMainExamApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("true")) {
                                    main_exam_type_name.clear();
                                    main_exam_type_id.clear();
                                    JSONArray arr = obj.getJSONArray("data");

                                    // Same placeholder text as the special-exam list, so onClick
                                    // needs only one string for both.
                                    main_exam_type_name.add("Select Exam");
                                    main_exam_type_id.add("0");

                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            // Items carry exam_name and exam_id, the same keys the
                                            // special-exam list reads.
                                            main_exam_type_name.add(object1.optString("exam_name"));
                                            main_exam_type_id.add(object1.optString("exam_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, main_exam_type_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnMainExam.setAdapter(spinnerArrayAdapter);
                                    spnMainExam.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Same flag and parameters as callSpecialExamApi, including the examp_type_id key.
                // The two differ only in which list and spinner the reply fills.
                Map<String, String> params = new HashMap<>();
                params.put("flag", "exam");
                params.put("session_id", selected_session_id);
                params.put("examp_type_id", selected_exam_type_id);
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Fills the special-exam spinner. It is called from onItemSelected when the exam type is
     * "Special exam".
     */
    private void callSpecialExamApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("true")) {
                                    special_exam_type_name.clear();
                                    special_exam_type_id.clear();
                                    JSONArray arr = obj.getJSONArray("data");

                                    special_exam_type_name.add("Select Exam");
                                    special_exam_type_id.add("0");

                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            special_exam_type_name.add(object1.optString("exam_name"));
                                            special_exam_type_id.add(object1.optString("exam_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, special_exam_type_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnSpecialExam.setAdapter(spinnerArrayAdapter);
                                    spnSpecialExam.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "exam");
                params.put("session_id", selected_session_id);
                params.put("examp_type_id", selected_exam_type_id);
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Loads months for the weekly path with flag "monthList" and sends no selection fields. It is
     * called when the exam type is "Weekly exam".
     */
    private void callMonthApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("true")) {
                                    month_name.clear();
                                    month_id.clear();
                                    JSONArray arr = obj.getJSONArray("data");

                                    // onItemSelected compares the month text with this placeholder
                                    // to decide whether to load dates, so the two strings must
                                    // match.
                                    month_name.add("Select Month");
                                    month_id.add("0");

                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            month_name.add(object1.optString("month_name"));
                                            month_id.add(object1.optString("month_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, month_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnMonth.setAdapter(spinnerArrayAdapter);
                                    spnMonth.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "monthList");
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Loads week dates for the chosen month with flag "weekDate". It is called from the month
     * branch of onItemSelected once a real month is picked.
     */
    private void callDateApi() {
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("true")) {
                                    date_name.clear();
                                    date_id.clear();
                                    JSONArray arr = obj.getJSONArray("data");

                                    date_name.add("Select Date");
                                    date_id.add("0");

                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject object1 = arr.getJSONObject(i);

                                            // Each element gives date_name for display and
                                            // date_id, which the result request sends as
                                            // exam_type_id on the weekly path.
                                            date_name.add(object1.optString("date_name"));
                                            date_id.add(object1.optString("date_id"));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, date_name);
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnDate.setAdapter(spinnerArrayAdapter);
                                    spnDate.setOnItemSelectedListener(ResultActivityBKP.this);

                                    loading.dismiss();
                                } else {
                                    loading.dismiss();
                                    new AlertDialog.Builder(dthis)
                                            .setTitle("Loading Failed!")
                                            .setMessage(message)
                                            .setNegativeButton("ok", null)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callNetworkError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "weekDate");
                // onItemSelected sets selected_month_id just before calling this method, so the
                // request is for the month just chosen.
                params.put("month_id", selected_month_id);
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Handles all spinners, choosing a branch by view id. position indexes the spinner's name list
     * and the parallel id list, so the id is read at the same index. After the switch, the
     * spinner's shown item is restyled: its child 0, a TextView from simple_spinner_item. This
     * runs for every selection, including the first one a spinner reports after its adapter is
     * set.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {

        switch (spinner.getId()) {
            case R.id.spnSession:
                student_session = spnSession.getItemAtPosition(spnSession.getSelectedItemPosition()).toString();
                // Example: with two sessions the lists are [Select Session, A, B] and ["0", a, b];
                // picking B gives position 2 and id b.
                selected_session_id = session_id.get(position).toString();

                // Position 0 is the placeholder, so no exam types load for it.
                if (spnSession.getSelectedItemPosition() > 0) {
                    callExamTypeApi();
                }
                break;

            case R.id.spnExamType:
                student_exam_type = spnExamType.getItemAtPosition(spnExamType.getSelectedItemPosition()).toString();
                selected_exam_type_id = exam_type_id.get(position).toString();

                // Every exam-type change hides the result card and the grade row.
                cvMain.setVisibility(View.GONE);
                llGrade.setVisibility(View.GONE);

                // An exact, case-sensitive match on the name the server sent. "Main exam",
                // "Special exam" and "Weekly exam" open their paths. Any other name, including the
                // placeholder, loads nothing and leaves the rows as they are.
                if (student_exam_type.equals("Main exam")) {
                    callMainExamApi();

                    // Only the Main exam path sets this label's text.
                    tvDate.setText("Sanskrit");
                    llMainExam.setVisibility(View.VISIBLE);
                    llSpecialExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                } else if (student_exam_type.equals("Special exam")) {
                    callSpecialExamApi();

                    llSpecialExam.setVisibility(View.VISIBLE);
                    llMainExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                } else if (student_exam_type.equals("Weekly exam")) {
                    // The date row stays hidden until a month is picked, so Show does not check
                    // dates before then.
                    callMonthApi();

                    llSpecialExam.setVisibility(View.GONE);
                    llMainExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.GONE);
                }
                break;

            case R.id.spnMainExam:
                main_exam = spnMainExam.getItemAtPosition(spnMainExam.getSelectedItemPosition()).toString();
                // Stored for sendRequestForResults, which sends it on the Main exam path.
                selected_main_exam_id = main_exam_type_id.get(position).toString();
                break;

            case R.id.spnSpecialExam:
                special_exam = spnSpecialExam.getItemAtPosition(spnSpecialExam.getSelectedItemPosition()).toString();
                selected_special_exam_id = special_exam_type_id.get(position).toString();
                break;

            case R.id.spnMonth:
                selected_month = spnMonth.getItemAtPosition(spnMonth.getSelectedItemPosition()).toString();
                selected_month_id = month_id.get(position).toString();

                // The placeholder loads no dates and leaves the rows unchanged.
                if (!selected_month.equals("Select Month")) {
                    callDateApi();

                    // Keeps the weekly rows shown and the other exam rows hidden while the date
                    // row appears.
                    llSpecialExam.setVisibility(View.GONE);
                    llMainExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.spnDate:
                selected_date = spnDate.getItemAtPosition(spnDate.getSelectedItemPosition()).toString();
                // Sent as exam_type_id on the weekly path.
                selected_date_id = date_id.get(position).toString();
                break;
        }

        ((TextView) spinner.getChildAt(0)).setTextColor(Color.DKGRAY);
        ((TextView) spinner.getChildAt(0)).setTextSize(12);
    }

    /**
     * Required by the listener. With no selection, the stored fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> spinner) {

    }

    @Override
    protected void onDestroy() {
        // Cancelled requests deliver nothing, so no answer reaches the closed screen; stop ends
        // the queue's threads.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches every request, so all pending ones are cancelled.
                return true;
            }
        });
        requestQueue.stop();
        // Closes the dialog before the window goes away. A dialog still showing when its activity
        // is destroyed is reported as a leaked window.
        loading.dismiss();
        super.onDestroy();
    }

    /**
     * The up arrow finishes this activity and returns to the one below it; returning true marks
     * the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows a long Snackbar anchored to the Show button, with yellow text and a white OK action.
     * The action's listener is empty, so a tap on it just dismisses the bar.
     */
    private void callSnackBarMsg(String Msg) {
        Snackbar mSnackBar = Snackbar.make(btnShow, Msg, Snackbar.LENGTH_LONG)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        mSnackBar.setActionTextColor(Color.WHITE);
        View mView = mSnackBar.getView();
        // snackbar_text is the message view inside the Material Snackbar layout.
        TextView mTextView = mView.findViewById(R.id.snackbar_text);
        mTextView.setTextColor(Color.YELLOW);
        mSnackBar.show();
    }

    /**
     * Chooses an alert title and message from the Volley error's type, shows the alert, then hides
     * the progress dialog. Checks run top to bottom and the first matching type wins.
     */
    private void callNetworkError(VolleyError error) {
        // Network error title and message are the defaults for the cases below
        String message = "Cannot connect to Internet... \nPlease check your connection!";
        String title = "Network Error";
        if (error instanceof NetworkError) {
            title = "Network Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ServerError) {
            // Keeps the default title.
            message = "The server could not be found. \nPlease try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            // Keeps the default message.
            title = "AuthFailureError";
        } else if (error instanceof ParseError) {
            title = "Parse Error";
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            title = "NoConnection Error";
        } else if (error instanceof TimeoutError) {
            title = "Timeout Error";
            message = "Connection TimeOut! Please check your internet connection.";
        } else {
            // An error of no listed type gets an alert with no title or message, only the ok
            // button.
            title = null;
            message = null;
        }

        new AlertDialog.Builder(dthis)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("ok", null)
                .show();

        // Runs for every error, so a failed request does not leave the dialog showing.
        loading.dismiss();
    }

    /**
     * Inner, non-static adapter, so each instance holds a reference to the enclosing activity.
     * Each row binds the fields of one element of the array, as many rows as the array has
     * elements.
     */
    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Set once in the constructor; rows are bound from array.
         */
        Context activity;
        ArrayList<String> name1, name;
        JSONArray array;
        JSONObject object;

        /**
         * Stores the references it is given without copying them; later changes to the array show
         * once the adapter is told to refresh.
         */
        public ResultAdapter(Context activity, ArrayList<String> name, JSONArray array, JSONObject object) {
            this.activity = activity;
            this.name = name;
            this.array = array;
            this.object = object;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with parent for its layout params but not attached; RecyclerView attaches
            // the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_row, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Fills one row from the array element at position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder sViewHolder = (ViewHolder) holder;
            try {
                // The serial number is 1-based: position 0 shows "1".
                sViewHolder.tvSno.setText("" + (position + 1));

                // getString throws if a key is missing. The exception is only printed, and the
                // fields after the missing key keep their layout text.
                JSONObject object = array.getJSONObject(position);
                sViewHolder.tv1.setText(object.getString("user_id"));
                sViewHolder.tv2.setText(object.getString("user_registration_id"));
                sViewHolder.tv3.setText(object.getString("user_first_name"));
                sViewHolder.tv4.setText(object.getString("father_name"));
                sViewHolder.tv5.setText(object.getString("session_name"));
                sViewHolder.tv6.setText(object.getString("exam_type_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One row per element; array must not be null when the list is measured.
            return array.length();
        }

        /**
         * Giving each position its own view type means a holder is reused only for the same
         * position, so each new position inflates a new row. onCreateViewHolder ignores the type,
         * so all rows use exam_row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvSno, tv1, tv2, tv3, tv4, tv5, tv6;
            private ImageView ivImage;

            public ViewHolder(View view) {
                super(view);
                tvSno = view.findViewById(R.id.tvSno);
                tv1 = view.findViewById(R.id.tv1);
                tv2 = view.findViewById(R.id.tv2);
                tv3 = view.findViewById(R.id.tv3);
                tv4 = view.findViewById(R.id.tv4);
                tv5 = view.findViewById(R.id.tv5);
                tv6 = view.findViewById(R.id.tv6);
            }
        }
    }
}
