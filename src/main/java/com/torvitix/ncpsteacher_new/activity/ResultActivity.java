/*
 * Drives a teacher's screen in which a series of dropdowns narrows down to one exam and to one
 * student or all students, then asks the server for a marksheet link and opens it in
 * ViewMarksheetActivity. onCreate requests the sessions. Each later list is fetched by a Volley
 * POST that onItemSelected starts when the spinner above it gets a real choice, in the order
 * session, exam type, exam or month, class, medium, section, then students or weekly dates. Each
 * reply fills a pair of parallel name and id lists, and the chosen ids are kept in fields that
 * later requests send as POST parameters. All requests share one queue and one progress dialog,
 * and network errors or replies whose status is not true are shown in alert dialogs.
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
 * Acts as the item listener for all ten spinners. Each fetch method registers this activity right
 * after setting its adapter, and onItemSelected tells the spinners apart by view id. ResultAdapter
 * and its ViewHolder are nested as inner classes, so each adapter instance belongs to an instance
 * of this activity.
 */
public class ResultActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the activity as a Context for the dialogs and adapters built inside anonymous Volley
     * listeners, where this would refer to the listener object instead of the activity.
     */
    Context dthis;
    /**
     * One dialog is shared by every request. Each fetch method shows it before queuing, and its
     * callbacks dismiss it. With two requests in flight, the first reply to arrive hides the
     * dialog while the other is still pending.
     */
    private ProgressDialog loading;
    RequestQueue requestQueue;
    SessionManager session;
    /**
     * Filled once from SessionManager in onCreate. The only entry read in this class is the one
     * under the key class1, which is sent as teacher_id with the result request.
     */
    HashMap<String, String> user;
    /**
     * Each spinner is filled by its own fetch method and reports to onItemSelected, which starts
     * the fetch for the next spinner. spnSession is filled first, from onCreate.
     */
    Spinner spnClass, spnMedium, spnSection, spnStudents, spnExamType, spnMainExam, spnSpecialExam, spnSession, spnMonth, spnDate;
    Button btnShow;
    /**
     * Rows that wrap the spinners and the show button. onItemSelected makes the row for the next
     * step visible and hides rows further down, so after a choice higher up changes, the lower
     * choices have to be made again before their rows reappear.
     */
    LinearLayout llClass, llMedium, llSection, llStudents, llMainExam, llSpecialExam, llBtnShow, llMonth, llDate, llGrade;
    RecyclerView rvClass;
    /**
     * Name and id lists come in pairs with matching indexes. Index i of a name list is the label
     * at spinner position i, and index i of its id list is the value sent to the server. Index 0
     * is a placeholder label with id "0", except in the student lists, whose first two entries are
     * both placeholders. The lists are raw ArrayList, so values are read back with toString().
     */
    ArrayList class_name, class_id, medium_name, medium_id, section_name, section_id, student_name, student_id,
            session_name, session_id, exam_type_name, exam_type_id, main_exam_type_name, main_exam_type_id, special_exam_type_name, special_exam_type_id, month_name, month_id, date_name, date_id;
    /**
     * Selections kept between callbacks. The selected_*_id fields are copied from the id lists in
     * onItemSelected and read by the getParams methods, which Volley calls when it builds a
     * request body. A value changed while a request waits in the queue is therefore the one sent.
     * student_exam_type stays null until the exam type spinner reports a selection, and the click
     * handler, the section case and the result request all branch on its exact text.
     */
    String student_class, student_medium, student_section, student_session, student_exam_type, selected_class_id, selected_section_id, selected_medium_id, selected_student, selected_student_id,
            main_exam, special_exam, selected_exam_type_id, selected_session_id, selected_main_exam_id, selected_special_exam_id, selected_month, selected_month_id, selected_date, selected_date_id;
    JSONArray arrJ;
    JSONObject object;
    ArrayList list;
    CardView cvMain;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tvRank, tvAttendance, tvResult, tvPercentage, tvDate, tvGrade;
    HorizontalScrollView horizontalScrollView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // The up arrow enabled here is handled by onSupportNavigateUp, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dthis = ResultActivity.this;

        // session manager
        session = new SessionManager(getApplicationContext());
        // Read before any request can be built, since sendRequestForResults takes teacher_id from
        // this map.
        user = session.getUserDetails();

        btnShow = findViewById(R.id.btnShow);

        horizontalScrollView1 = findViewById(R.id.horizontalScrollView1);

        // Progress dialog
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Not cancelable, so the user cannot close it with back while a request runs. Only the
        // response handlers, callNetworkError and onDestroy close it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // Declare
        spnClass = findViewById(R.id.spnClass);
        spnMedium = findViewById(R.id.spnMedium);
        spnSection = findViewById(R.id.spnSection);
        spnStudents = findViewById(R.id.spnStudents);
        spnSession = findViewById(R.id.spnSession);
        spnExamType = findViewById(R.id.spnExamType);
        spnMainExam = findViewById(R.id.spnMainExam);
        spnSpecialExam = findViewById(R.id.spnSpecialExam);
        spnMonth = findViewById(R.id.spnMonth);
        spnDate = findViewById(R.id.spnDate);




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


        // Arraylist for class
        class_name = new ArrayList();
        class_id = new ArrayList();

        // Arraylist for medium
        medium_name = new ArrayList();
        medium_id = new ArrayList();

        // Arraylist for section
        section_name = new ArrayList();
        section_id = new ArrayList();

        // Arraylist for Students
        student_name = new ArrayList();
        student_id = new ArrayList();

        // Arraylist for Sessions
        session_name = new ArrayList();
        session_id = new ArrayList();

        // Arraylist for Exam Type (like main exam and special exam)
        exam_type_name = new ArrayList();
        exam_type_id = new ArrayList();

        // Arraylist for main exam
        main_exam_type_name = new ArrayList();
        main_exam_type_id = new ArrayList();

        // Arraylist for special
        special_exam_type_name = new ArrayList();
        special_exam_type_id = new ArrayList();

        // Arraylist for month
        month_name = new ArrayList();
        month_id = new ArrayList();

        // Arraylist for date
        date_name = new ArrayList();
        date_id = new ArrayList();

        list = new ArrayList();


        llGrade = findViewById(R.id.llGrade);
        llMainExam = findViewById(R.id.llMainExam);
        llSpecialExam = findViewById(R.id.llSpecialExam);
        llMonth = findViewById(R.id.llMonth);
        llDate = findViewById(R.id.llDate);
        llBtnShow = findViewById(R.id.llBtnShow);
        llClass = findViewById(R.id.llClass);
        llMedium = findViewById(R.id.llMedium);
        llSection = findViewById(R.id.llSection);
        llStudents = findViewById(R.id.llStudents);


        // Starts the cascade. Nothing else is requested until a session other than the placeholder
        // is picked, and that selection triggers the exam type request.
        callSessionApi();


        // Checks the selections from top to bottom and stops at the first one still on its
        // placeholder, naming it in a snackbar. After exam type, the checks depend on
        // student_exam_type: Main exam and Special exam require their own exam spinner, and any
        // other label takes the weekly path with month and date. The request is built only when
        // every check passes.
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each check compares the selected item with its placeholder text. A list that came
                // back empty or failed leaves its spinner with nothing selected, which counts too.
                if (spnSession.getSelectedItem().equals("Select Session")) {
                    callSnackBarMsg("Please select session");
                    return;
                } else if (spnExamType.getSelectedItem().equals("Select Exam Type")) {
                    callSnackBarMsg("Please select Exam Type");
                    return;
                } else if (student_exam_type.equals("Main exam")) {
                    if (spnMainExam.getSelectedItem().equals("Select Exam")) {
                        callSnackBarMsg("Please select Exam");
                        return;
                    } else if (spnClass.getSelectedItem().equals("Select Class")) {
                        callSnackBarMsg("Please select class");
                        return;
                    } else if (spnMedium.getSelectedItem().equals("Select Medium")) {
                        callSnackBarMsg("Please select Medium");
                        return;
                    } else if (spnSection.getSelectedItem().equals("Select Section")) {
                        callSnackBarMsg("Please select Section");
                        return;
                    } else if (spnStudents.getSelectedItem() == null || spnStudents.getSelectedItem().equals("Select Student")) {
                        callSnackBarMsg("Please select Student");
                        return;
                    }
                } else if (student_exam_type.equals("Special exam")) {
                    if (spnSpecialExam.getSelectedItem().equals("Select Exam")) {
                        callSnackBarMsg("Please select Exam");
                        return;
                    } else if (spnClass.getSelectedItem().equals("Select Class")) {
                        callSnackBarMsg("Please select class");
                        return;
                    } else if (spnMedium.getSelectedItem().equals("Select Medium")) {
                        callSnackBarMsg("Please select Medium");
                        return;
                    } else if (spnSection.getSelectedItem().equals("Select Section")) {
                        callSnackBarMsg("Please select Section");
                        return;
                    } else if (spnStudents.getSelectedItem() == null || spnStudents.getSelectedItem().equals("Select Student")) {
                        callSnackBarMsg("Please select Student");
                        return;
                    }
                } else {
                    // Weekly path: month first, then the date spinner, whose options are headed by
                    // the label Select Exam.
                    if (spnMonth.getSelectedItem().equals("Select Month")) {
                        callSnackBarMsg("Please select Month");
                        return;
                    } else if (spnDate.getSelectedItem() == null || spnDate.getSelectedItem().equals("Select Exam")) {
                        callSnackBarMsg("Please select Exam");
                        return;
                    } else if (spnClass.getSelectedItem().equals("Select Class")) {
                        callSnackBarMsg("Please select class");
                        return;
                    } else if (spnMedium.getSelectedItem().equals("Select Medium")) {
                        callSnackBarMsg("Please select Medium");
                        return;
                    } else if (spnSection.getSelectedItem().equals("Select Section")) {
                        callSnackBarMsg("Please select Section");
                        return;
                    } else if (spnStudents.getSelectedItem() == null || spnStudents.getSelectedItem().equals("Select Student")) {
                        callSnackBarMsg("Please select Student");
                        return;
                    }
                }

                String MESSAGE_TYPE;
                // All Students is the second placeholder in the student list, and picking it asks
                // for the results of the whole class, section and medium. Choosing a named student
                // gives individual, and getParams then sends student_id instead of the three group
                // ids.
                if (spnStudents.getSelectedItem().equals("All Students")) {
                    MESSAGE_TYPE = "all_student";
                } else {
                    MESSAGE_TYPE = "individual";
                }
                sendRequestForResults(MESSAGE_TYPE);

            }



        });



    }

    /**
     * Posts the chosen filters to the marksheet URL. When the reply's status is true, it opens
     * ViewMarksheetActivity with the returned web_url as the WEB_URL extra. Any other status shows
     * the server's message in an alert. An empty body, a missing key or a parse failure only
     * dismisses the progress dialog.
     */
    private void sendRequestForResults(final String MESSAGE_TYPE) {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL_MARKSHEET), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // getString throws when status or message is missing, and the catch below
                        // absorbs that, so such a reply only closes the dialog. For a JSON
                        // boolean, getString returns its text, so both true and "true" pass the
                        // comparison.
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {


                                // Read only on success. If web_url is absent, the exception skips
                                // startActivity and the dialog is still dismissed after the catch.
                                String web_url = jsonObj.getString("web_url");
                                Intent intent = new Intent(ResultActivity.this, ViewMarksheetActivity.class);
                                intent.putExtra("WEB_URL",  web_url);
                                startActivity(intent);
                                loading.dismiss();


                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Response.").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after both status branches and after a caught exception. Dismissing a
                    // dialog that is no longer showing does nothing, so the repeated call is
                    // harmless.
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Connection failures end up here, including a timeout under the retry policy set
                // below. callNetworkError also closes the dialog.
                callNetworkError(error);
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                // Every result request carries the flag, session id, teacher id, exam type id and
                // message type. The other keys depend on the student choice and on the exam type
                // label.
                Map<String, String> param = new HashMap<String, String>();
                param.put("flag", "teacher_exam_result");
                param.put("session_id", selected_session_id);
                param.put("teacher_id", user.get("class1"));
                param.put("exam_type_id", selected_exam_type_id);
                param.put("message_type", MESSAGE_TYPE);
                // Matches the individual value set by the click handler. The only other value
                // passed in is all_student, which sends the class, section and medium ids instead
                // of one student id.
                if (MESSAGE_TYPE.equalsIgnoreCase("individual")){
                    param.put("student_id", selected_student_id);
                } else {
                    param.put("class_id", selected_class_id);
                    param.put("section_id", selected_section_id);
                    param.put("medium_id", selected_medium_id);
                }

                // exam_id comes from the spinner of the chosen exam type. For Weekly exam it is
                // the picked date's id, and in_month adds the month id. A label matching none of
                // the three adds no exam_id.
                if (student_exam_type.equals("Main exam")) {
                    param.put("exam_id", selected_main_exam_id);
                } else if (student_exam_type.equals("Special exam")) {
                    param.put("exam_id", selected_special_exam_id);
                } else if (student_exam_type.equals("Weekly exam")) {
                    param.put("exam_id", selected_date_id);
                    param.put("in_month", selected_month_id);
                }

                return param;
            }
        };
        // Allows 60 seconds per attempt, since TimeUnit converts that to 60000 ms, with Volley's
        // default retry count and backoff multiplier. The same policy is set on every request in
        // this class.
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching session api
    private void callSessionApi() {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the session reply. The session lists are never cleared because this request
            // is sent only from onCreate, so the placeholder is added a single time.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {

                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            session_name.add("Select Session");
                            session_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    // getJSONObject throws for an element that is not an object,
                                    // which skips both adds together and keeps the name and id
                                    // lists the same length. optString returns an empty string for
                                    // a missing key instead of throwing.
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    session_name.add(json.optString("session_name"));
                                    session_id.add(json.optString("session_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            // The adapter is built on session_name itself, so spinner positions
                            // line up with session_id by index.
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, session_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnSession.setAdapter(spinnerArrayAdapter);
                            // The listener is attached after the adapter. Once laid out, the
                            // spinner reports its initial selection at position 0, the
                            // placeholder, and onItemSelected ignores it because exam types are
                            // fetched only for positions above 0.
                            spnSession.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // The session list needs no earlier choice, so only the flag is sent.
                param.put("flag", "session");
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }


    // Fetching exam type api
    private void callExamTypeApi() {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the exam type reply. It is reached again whenever a different real session
            // is picked, and each time it replaces the spinner's adapter, so the spinner starts
            // again at its placeholder.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");
                        if (status.equals("true")) {

                            // Cleared only on success: after a failed response the spinner still
                            // shows these entries, so the lists must keep them.
                            exam_type_name.clear();
                            exam_type_id.clear();
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            exam_type_name.add("Select Exam Type");
                            exam_type_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // These labels are compared by exact text in onItemSelected
                                    // and in the click handler, so the exam_type_name values the
                                    // server returns decide which of the Main, Special or Weekly
                                    // paths the screen follows.
                                    exam_type_name.add(json.optString("exam_type_name"));
                                    exam_type_id.add(json.optString("exam_type_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, exam_type_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnExamType.setAdapter(spinnerArrayAdapter);
                            spnExamType.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("flag", "examType");
                // onItemSelected sets selected_session_id from session_id just before queuing this
                // request, so the body carries the session that was just picked.
                param.put("session_id", selected_session_id);
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching main exam api
    private void callMainExamApi() {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the main exam list. Position 0 shows Select Exam with id "0", which
            // onItemSelected treats as no choice, so classes load only after a real exam is
            // picked.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");
                        if (status.equals("true")) {

                            // Cleared on every successful response, so repeated selections of Main
                            // exam do not stack placeholders, and a failed one keeps what the
                            // spinner shows.
                            main_exam_type_name.clear();
                            main_exam_type_id.clear();
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            main_exam_type_name.add("Select Exam");
                            main_exam_type_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // Entries use the keys exam_name and exam_id, the same keys
                                    // the special exam reply uses.
                                    main_exam_type_name.add(json.optString("exam_name"));
                                    main_exam_type_id.add(json.optString("exam_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, main_exam_type_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnMainExam.setAdapter(spinnerArrayAdapter);
                            spnMainExam.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // The main and special exam lists are requested with identical parameters. Which
                // list comes back depends only on the exam type id, sent under the key
                // examp_type_id.
                param.put("flag", "exam");
                param.put("session_id", selected_session_id);
                param.put("examp_type_id", selected_exam_type_id);
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching special exam api
    private void callSpecialExamApi() {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Fills spnSpecialExam the same way the main exam reply fills spnMainExam, with Select
            // Exam and id "0" first.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");
                        if (status.equals("true")) {

                            // Cleared on success only, as with the main exam list.
                            special_exam_type_name.clear();
                            special_exam_type_id.clear();
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            special_exam_type_name.add("Select Exam");
                            special_exam_type_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    special_exam_type_name.add(json.optString("exam_name"));
                                    special_exam_type_id.add(json.optString("exam_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, special_exam_type_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnSpecialExam.setAdapter(spinnerArrayAdapter);
                            spnSpecialExam.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("flag", "exam");
                param.put("session_id", selected_session_id);
                param.put("examp_type_id", selected_exam_type_id);
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching month api
    private void callMonthApi() {

        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the month list for the weekly path. Picking a month other than the
            // placeholder loads the classes.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");
                        if (status.equals("true")) {

                            // Cleared on success only, as with the exam lists.
                            month_name.clear();
                            month_id.clear();
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            month_name.add("Select Month");
                            month_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    month_name.add(json.optString("month_name"));
                                    month_id.add(json.optString("month_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, month_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnMonth.setAdapter(spinnerArrayAdapter);
                            spnMonth.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Months need only the flag. The month id chosen from this list is sent later with
                // the date and result requests.
                param.put("flag", "monthList");
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching week date api
    private void callDateApi() {
        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the weekly exam dates. Each entry's dt_nm becomes a spinner label, and its
            // dt_id is later sent as exam_id in the result request.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");
                        if (status.equals("true")) {

                            // Cleared on success only; callDateApi is reached again each time a
                            // section is picked.
                            date_name.clear();
                            date_id.clear();
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            date_name.add("Select Exam");
                            date_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    date_name.add(json.optString("dt_nm"));
                                    date_id.add(json.optString("dt_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, date_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnDate.setAdapter(spinnerArrayAdapter);
                            spnDate.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Dates depend on every weekly choice made so far: session, month, class, medium
                // and section. The session id goes under the key sess_id here rather than
                // session_id.
                param.put("flag", "weekDate");
                param.put("medium_id", selected_medium_id);
                param.put("month_id", selected_month_id);
                param.put("sess_id", selected_session_id);
                param.put("class_id", selected_class_id);
                param.put("section_id", selected_section_id);
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }


    /**
     * Runs for each spinner whose adapter this class sets. The position argument indexes the
     * matching id list directly, because every adapter is built on the name list that pairs with
     * it. After the switch, the spinner's first child, the TextView of the selected
     * simple_spinner_item row, is restyled to dark gray at text size 12.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.spnExamType:
                // Reading the item at the selected position gives the same label as the position
                // argument. student_exam_type is set before any branch, so later cases and the
                // click handler see the new value.
                student_exam_type = spnExamType.getItemAtPosition(spnExamType.getSelectedItemPosition()).toString();
                selected_exam_type_id = exam_type_id.get(position).toString();
                // Changing the exam type hides the card and the grade row before the branch
                // chooses which selection rows to show. At position 0 the label Select Exam Type
                // matches no branch, so only these two rows are hidden and nothing is fetched.
                cvMain.setVisibility(View.GONE);
                llGrade.setVisibility(View.GONE);
                // Example: picking Main exam requests the main exam list, shows only its row and
                // hides class, medium, section, students, month and date, so the remaining choices
                // have to be made again in order.
                if (student_exam_type.equals("Main exam")) {
                    callMainExamApi();
                    tvDate.setText("Sanskrit");
                    llMainExam.setVisibility(View.VISIBLE);
                    llSpecialExam.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                    llMonth.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                } else if (student_exam_type.equals("Special exam")) {
                    callSpecialExamApi();
                    llSpecialExam.setVisibility(View.VISIBLE);
                    llMainExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                } else if (student_exam_type.equals("Weekly exam")) {
                    // Weekly exam starts with the month list. The date row stays hidden until a
                    // section is picked.
                    callMonthApi();
                    llSpecialExam.setVisibility(View.GONE);
                    llMainExam.setVisibility(View.GONE);
                    llMonth.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                }

                break;
            case R.id.spnSession:
                student_session = spnSession.getItemAtPosition(spnSession.getSelectedItemPosition()).toString();
                selected_session_id = session_id.get(position).toString();
                // Position 0 is the placeholder with id "0". That id is still stored above, but
                // exam types are fetched only for a real session.
                if (spnSession.getSelectedItemPosition() > 0) {
                    callExamTypeApi();
                }
                break;
            case R.id.spnMainExam:
                main_exam = spnMainExam.getItemAtPosition(spnMainExam.getSelectedItemPosition()).toString();
                selected_main_exam_id = main_exam_type_id.get(position).toString();
                if (!main_exam.equals("Select Exam")) {
                    // Fresh lists are used rather than cleared ones because callClassApi appends
                    // its placeholder and entries, so reusing the old lists would stack a second
                    // Select Class row. The spinner keeps its previous adapter and entries until
                    // the reply sets a new one.
                    class_name = new ArrayList();
                    class_id = new ArrayList();
                    callClassApi();
                    llClass.setVisibility(View.VISIBLE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                }
                break;
            case R.id.spnMonth:
                selected_month = spnMonth.getItemAtPosition(spnMonth.getSelectedItemPosition()).toString();
                selected_month_id = month_id.get(position).toString();
                // Same class reload as in the exam cases. The month id stored above is read later
                // by callDateApi and by the result request.
                if (!selected_month.equals("Select Month")) {
                    class_name = new ArrayList();
                    class_id = new ArrayList();
                    callClassApi();
                    llClass.setVisibility(View.VISIBLE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                }
                break;
            case R.id.spnSpecialExam:
                special_exam = spnSpecialExam.getItemAtPosition(spnSpecialExam.getSelectedItemPosition()).toString();
                selected_special_exam_id = special_exam_type_id.get(position).toString();
                if (!special_exam.equals("Select Exam")) {
                    class_name = new ArrayList();
                    class_id = new ArrayList();
                    callClassApi();
                    llClass.setVisibility(View.VISIBLE);
                    llMedium.setVisibility(View.GONE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                }
                break;
            case R.id.spnDate:
                selected_date = spnDate.getItemAtPosition(spnDate.getSelectedItemPosition()).toString();
                selected_date_id = date_id.get(position).toString();
                // On the weekly path, the date choice loads the students, using the same
                // fresh-list step that the section case uses for the other exam types.
                if (!selected_date.equals("Select Exam")) {
                    student_name = new ArrayList();
                    student_id = new ArrayList();
                    callStudentListingApi();
                    llStudents.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.spnClass:
                student_class = spnClass.getItemAtPosition(spnClass.getSelectedItemPosition()).toString();
                selected_class_id = class_id.get(position).toString();
                // A real class loads the mediums into fresh lists and hides the section and
                // student rows until they are chosen again.
                if (!student_class.equals("Select Class")) {
                    medium_name = new ArrayList();
                    medium_id = new ArrayList();
                    callMediumApi();
                    llMedium.setVisibility(View.VISIBLE);
                    llSection.setVisibility(View.GONE);
                    llStudents.setVisibility(View.GONE);
                }
                break;
            case R.id.spnMedium:
                student_medium = spnMedium.getItemAtPosition(spnMedium.getSelectedItemPosition()).toString();
                selected_medium_id = medium_id.get(position).toString();
                // A real medium loads the sections the same way. callSectionApi sends only its
                // flag, so the section list itself does not depend on the medium.
                if (!student_medium.equals("Select Medium")) {
                    section_name = new ArrayList();
                    section_id = new ArrayList();
                    callSectionApi();
                    llSection.setVisibility(View.VISIBLE);
                    llStudents.setVisibility(View.GONE);
                }
                break;
            case R.id.spnSection:
                student_section = spnSection.getItemAtPosition(spnSection.getSelectedItemPosition()).toString();
                selected_section_id = section_id.get(position).toString();
                // student_exam_type decides what follows a section: students for Main exam and
                // Special exam, and the date list for Weekly exam. A section at position 0 fetches
                // nothing in any branch.
                if (student_exam_type.equals("Main exam")) {
                    if (!student_section.equals("Select Section")) {
                        student_name = new ArrayList();
                        student_id = new ArrayList();
                        callStudentListingApi();
                        llStudents.setVisibility(View.VISIBLE);
                    }
                } else if (student_exam_type.equals("Special exam")) {
                    if (!student_section.equals("Select Section")) {
                        student_name = new ArrayList();
                        student_id = new ArrayList();
                        callStudentListingApi();
                        llStudents.setVisibility(View.VISIBLE);
                    }
                } else if (student_exam_type.equals("Weekly exam")) {
                    if (!student_section.equals("Select Section")) {
                        // The date request sends the month, class, medium and section ids, so it
                        // can only follow the section choice. The student row is hidden here, and
                        // the student lists are replaced only once a date is picked.
                        callDateApi();
                        llSpecialExam.setVisibility(View.GONE);
                        llMainExam.setVisibility(View.GONE);
                        llMonth.setVisibility(View.VISIBLE);
                        llDate.setVisibility(View.VISIBLE);
                        llStudents.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.spnStudents:
                // Positions 0 and 1, Select Student and All Students, both store id "0". The click
                // handler tells them apart by their labels, not by id.
                selected_student = spnStudents.getItemAtPosition(spnStudents.getSelectedItemPosition()).toString();
                selected_student_id = student_id.get(position).toString();
                break;
        }
        ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
        ((TextView) parent.getChildAt(0)).setTextSize(12);
    }

    /**
     * Fetches the students of the chosen class, section and medium for the session and fills
     * spnStudents. Callers must replace student_name and student_id with new lists first, because
     * the reply appends to them.
     */
    private void callStudentListingApi() {
        // Showing progress dialog before making http request
        loading.show();
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {

                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            // Placeholders are added only for a non-empty list, so an empty reply
                            // leaves the spinner with no items and getSelectedItem returns null,
                            // which the click handler checks for. With two students returned, the
                            // list becomes Select Student, All Students, then the two names at
                            // positions 2 and 3.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                student_name.add("Select Student");
                                student_id.add("0");
                                student_name.add("All Students");
                                student_id.add("0");
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    student_name.add(json.optString("student_name"));
                                    student_id.add(json.optString("student_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, student_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnStudents.setAdapter(spinnerArrayAdapter);
                            spnStudents.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // The class and section ids go under the keys student_class and student_section.
                // No exam choice is sent, so the same student list serves every exam type.
                param.put("flag", "studentlist_result");
                param.put("student_class", selected_class_id);
                param.put("student_section", selected_section_id);
                param.put("medium_id", selected_medium_id);
                param.put("session_id", selected_session_id);
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    /**
     * Nothing to reset. The selections stored earlier stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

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
        // The callbacks of the cancelled requests will not close the dialog, so it is closed here
        // before the window goes away.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support action bar that up navigation was handled once finish
        // has closed this screen.
        finish();
        return true;
    }

    // Calling snack bar msg
    private void callSnackBarMsg(String msg) {
        // Anchored to btnShow so Snackbar can find a parent layout from the button. The OK action
        // has an empty handler, so tapping it only dismisses the bar.
        Snackbar snackbar = Snackbar
                .make(btnShow, msg, Snackbar.LENGTH_LONG)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // snackbar_text is the message TextView inside the Snackbar's own layout. It is recolored
        // yellow here, while the action text is white.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    // Fetching section api
    private void callSectionApi() {


        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the section reply. onItemSelected replaces section_name and section_id just
            // before this request, so exactly one placeholder leads the list.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {

                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            section_name.add("Select Section");
                            section_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    section_name.add(json.optString("section_name"));
                                    section_id.add(json.optString("section_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, section_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnSection.setAdapter(spinnerArrayAdapter);
                            spnSection.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Only the flag is sent, so the section list is the same whichever class and
                // medium are picked.
                param.put("flag", "section");
                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching medium api
    private void callMediumApi() {


        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the medium reply, reading each entry's plain name and id keys.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {

                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            medium_name.add("Select Medium");
                            medium_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    medium_name.add(json.optString("name"));
                                    medium_id.add(json.optString("id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, medium_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnMedium.setAdapter(spinnerArrayAdapter);
                            spnMedium.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("flag", "medium");

                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }

    // Fetching class api
    private void callClassApi() {


        // Showing progress dialog before making http request
        loading.show();

        //Creating a sRequest
        StringRequest sRequest = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL), new Response.Listener<String>() {
            // Handles the class reply. It is reached from the main exam, special exam and month
            // cases, and each of them replaces class_name and class_id first.
            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        String msg = jsonObj.getString("message");

                        if (status.equals("true")) {

                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            class_name.add("Select Class");
                            class_id.add("0");
                            //Parsing the fetched Json String to JSON Object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json
                                try {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    class_name.add(json.optString("class_name"));
                                    class_id.add(json.optString("class_id"));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_item, class_name);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnClass.setAdapter(spinnerArrayAdapter);
                            spnClass.setOnItemSelectedListener(ResultActivity.this);

                            loading.dismiss();

                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(dthis).setTitle("Loading Failed!").setMessage(msg).setNegativeButton("ok", null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callNetworkError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Classes are requested with the flag alone, whatever the session or exam.
                param.put("flag", "class");

                return param;
            }
        };
        sRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sRequest);
    }


    /**
     * RecyclerView adapter that inflates exam_row for each row. Every row is bound from the same
     * JSONObject, so rows differ only in their serial number, and the row count is that object's
     * number of keys.
     */
    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        JSONObject object;
        JSONArray array;
        ArrayList<String> name, name1;
        Context activity;


        public ResultAdapter(Context activity, ArrayList<String> name, JSONArray a, JSONObject obj) {
            this.activity = activity;
            this.name = name;
            this.array = a;
            this.object = obj;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_row, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder viewHolder = (ViewHolder) holder;

            try {

                // Serial numbers start at 1, so position 0 shows 1. A key missing from the object
                // throws JSONException, which leaves the text views after it in that row unset.
                viewHolder.tvSno.setText("" + (position + 1));
                viewHolder.tv1.setText(object.getString("user_id"));
                viewHolder.tv2.setText(object.getString("user_registration_id"));
                viewHolder.tv3.setText(object.getString("user_first_name"));
                viewHolder.tv4.setText(object.getString("father_name"));
                viewHolder.tv5.setText(object.getString("session_name"));
                viewHolder.tv6.setText(object.getString("exam_type_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts the keys of the object, not the elements of the array: an object with six
            // keys gives six rows.
            return object.length();
        }


        @Override
        public int getItemViewType(int position) {

            // Returning the position gives each row its own view type, so RecyclerView reuses a
            // holder only at the position it was created for.
            return position;
        }

        /**
         * Finds the row's text views once per holder so that binding does not repeat the lookups.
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

    /**
     * Turns a Volley error into an alert title and message, then closes the progress dialog. The
     * checks run in order and the first matching type wins. An error of none of these types leaves
     * both strings null, so the alert shows only its ok button.
     */
    private void callNetworkError(VolleyError error) {
        String title = null;
        String msg = null;
        if (error instanceof NetworkError) {
            title = "Network Error";
            msg = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ServerError) {
            title = "Network Error";
            msg = "The server could not be found. \nPlease try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            title = "AuthFailureError";
            msg = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof ParseError) {
            title = "Parse Error";
            msg = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            title = "NoConnection Error";
            msg = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (error instanceof TimeoutError) {
            title = "Timeout Error";
            msg = "Connection TimeOut! Please check your internet connection.";
        }

        new AlertDialog.Builder(dthis).setTitle(title).setMessage(msg).setNegativeButton("ok", null).show();
        // Every error listener in this class calls this method, so this is where the dialog is
        // closed after a failed request.
        loading.dismiss();
    }
}
