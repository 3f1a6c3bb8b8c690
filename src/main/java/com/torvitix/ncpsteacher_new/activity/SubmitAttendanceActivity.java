/*
 * Shows a class's students, passed in by the previous screen as a JSON string, as a checklist; the
 * teacher ticks who is present, then the list is posted to the server. In onCreate the intent
 * array is parsed twice over: into listHavingStudentIDs, which holds presence, and into
 * StudentAdapter, which shows names and serial numbers. Checkbox clicks change entries in that
 * list by row position. Confirming with Yes turns the list into jsonArrayStudentAttendance before
 * submitAttendance queues the POST. The reply shows a dialog, and a network failure goes through
 * callNetworkError.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.torvitix.ncpsteacher_new.model.StudentItem;
import com.torvitix.ncpsteacher_new.other.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAttendanceActivity extends AppCompatActivity {
    Context context;
    RecyclerView rvStudentList;
    /**
     * Rebuilt each time Yes is pressed; getParams reads it only when the request is sent, so it
     * must be filled before submitAttendance is called.
     */
    JSONArray jsonArrayStudentAttendance;
    /**
     * One entry per student, in the same order as the intent array, so adapter position i and list
     * index i refer to the same student; this list, not the checkboxes, is what gets submitted.
     */
    ArrayList<StudentItem> listHavingStudentIDs;
    String selected_session_id, selected_period_id, attendanceDate, student_Class_Name, student_Medium_Name;
    String student_Section_Name, student_period, is_attendance_exist;
    Button btnSubmitAttendance;
    TextView tvClass, tvMedium, tvSection, tvDate, tvPeriod;
    private static final String dateTemplate = "MMMM yyyy";
    private final DateFormat dateFormatter = new DateFormat();

    AlertDialog.Builder builder;
    SessionManager session;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    HashMap<String, String> user;

    /**
     * Wording for a new record; onCreate swaps all three texts to the update wording when
     * is_attendance_exist is "1".
     */
    String builderMessage = "Do you want to submit attendance?";
    String builderMessagesuccessedAPI = "Attendance submitted successfully...";
    String builderMessagefailedAPI = "Failed! to submit attendance. Try again...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = SubmitAttendanceActivity.this;
        // User Session Manager
        session = new SessionManager(getApplicationContext());

        user = session.getUserDetails();

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Not cancelable, so the spinner stays up until a response path, callNetworkError or
        // onDestroy dismisses it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        rvStudentList = findViewById(R.id.rvStudentList);
        rvStudentList.setHasFixedSize(true);
        rvStudentList.setLayoutManager(new GridLayoutManager(this, 1));

        builder = new AlertDialog.Builder(context);

        tvDate = findViewById(R.id.tvDate);
        tvClass = findViewById(R.id.tvClass);
        tvMedium = findViewById(R.id.tvMedium);
        tvSection = findViewById(R.id.tvSection);
        tvPeriod = findViewById(R.id.tvPeriod);

        btnSubmitAttendance = findViewById(R.id.btnSubmitAttendance);

        listHavingStudentIDs = new ArrayList<>();

        Intent intent = getIntent();
        String itemStudents = intent.getStringExtra("jsonArray");
        attendanceDate = intent.getStringExtra("attendance_date");
        student_period = intent.getStringExtra("student_period");

        try {
            JSONArray jsonArray = new JSONArray(itemStudents);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject studentObject = jsonArray.getJSONObject(i);
                // A value of 1 starts the row ticked and any other integer unticked; a missing key
                // throws, which skips the rest of loading.
                boolean checked = studentObject.getInt("is_present") == 1 ? true : false;
                listHavingStudentIDs.add(new StudentItem(studentObject.getString("student_id"), checked, i));

                // Overwritten on every pass, so the header shows the last student's class, medium
                // and section; with an empty array they stay null.
                student_Class_Name = studentObject.getString("class_name");
                student_Medium_Name = studentObject.getString("student_medium");
                student_Section_Name = studentObject.getString("section_name");
            }
            // Read inside the try, so a parse failure leaves these null and no adapter is set.
            selected_period_id = intent.getStringExtra("period_id");
            selected_session_id = intent.getStringExtra("session_id");
            is_attendance_exist = intent.getStringExtra("is_attendance_exist");

            // The adapter takes the raw array for display text, while presence comes from
            // listHavingStudentIDs.
            StudentAdapter itemAdapter = new StudentAdapter(context, jsonArray);
            rvStudentList.setAdapter(itemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvDate.setText(attendanceDate);
        tvPeriod.setText(student_period);
        tvClass.setText(student_Class_Name);
        tvMedium.setText(student_Medium_Name);
        tvSection.setText(student_Section_Name);

        builderMessage = "Do you want to submit attendance?";

        // A null extra or any value other than "1" keeps the submit wording.
        if(is_attendance_exist != null && is_attendance_exist.equalsIgnoreCase("1")){
                btnSubmitAttendance.setText("Update attendance");

                builderMessage = "Do you want to update attendance?";
                builderMessagesuccessedAPI = "Attendance updated successfully...";
                builderMessagefailedAPI = "Failed! to update attendance. Try again...";
            }

        btnSubmitAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same builder is reused on every click; setting the message and buttons again
                // replaces the earlier ones, and create makes a fresh dialog each time.
                builder.setMessage(builderMessage)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Example: for two students where only the second is unticked,
                                // this builds
                                // [{"student_id":"7","is_present":1},{"student_id":"9","is_present":0}].
                                jsonArrayStudentAttendance = new JSONArray();
                                for (int i = 0; i < listHavingStudentIDs.size(); i++) {
                                    JSONObject jsonObjectStudent = new JSONObject();
                                    try {
                                        jsonObjectStudent.put("student_id",listHavingStudentIDs.get(i).getItemString());

                                        if(listHavingStudentIDs.get(i).isChecked())
                                            jsonObjectStudent.put("is_present",1);
                                        else
                                           jsonObjectStudent.put("is_present",0);    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArrayStudentAttendance.put(jsonObjectStudent);
                                }
                                // Called only after the whole array is built, because getParams
                                // sends it as is.
                                submitAttendance();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }


    /**
     * Sends the marked attendance to the server.
     */
    private void submitAttendance() {
        // Shown before the request is queued; every branch of both listeners below dismisses it.
        loading.show();
        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.BASE_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body just closes the spinner and shows no dialog.
                if (!response.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both keys are required; if either is missing the catch closes the
                        // spinner with no dialog. Status is compared as a string, and a JSON
                        // boolean true also reads back as "true".
                        String successVal = obj.getString("status");
                        String strMessage = obj.getString("message");
                        if (successVal.equals("true")) {
                            loading.dismiss();
                            new AlertDialog.Builder(context)
                                    .setMessage(builderMessagesuccessedAPI)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The screen closes only after the user acknowledges
                                            // success; on failure it stays open so the user can
                                            // press the button again.
                                            finish();
                                        }
                                    })
                                    .show();
                        } else {
                            loading.dismiss();
                            new AlertDialog.Builder(context)
                                    .setTitle(builderMessagefailedAPI)
                                    .setMessage(strMessage)
                                    .setNegativeButton("ok", null)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                } else
                    loading.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callNetworkError(volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("flag", "markattendance");
                // String.valueOf gives the array's JSON text, which the server receives as one
                // form field.
                params.put("students", String.valueOf(jsonArrayStudentAttendance));
                params.put("date", attendanceDate);
                params.put("session_id", selected_session_id);
                params.put("period_id", selected_period_id);
                // The teacher id comes from the session map read in onCreate.
                params.put("teacher_id", user.get("class1"));
                return params;
            }
        };
        // Each attempt may wait 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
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
        // Closing the spinner here keeps its window from outliving the screen if it is still
        // showing.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * An inner class, so it reads and changes the activity's listHavingStudentIDs directly; rows
     * come from the JSON array, presence from the list.
     */
    public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context activity;
        JSONArray array;

        public StudentAdapter(Context activity1, JSONArray array1) {
            activity = activity1;
            array = array1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mark_attendance_row, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates this ViewHolder type.
            final ViewHolder myHolder = (ViewHolder) holder;
            try {
                final JSONObject student_Object = array.getJSONObject(position);

                myHolder.tv1.setText(student_Object.getString("serial_no"));
                myHolder.tv2.setText(student_Object.getString("student_name"));
                // The tag carries the row index to the click listener, which has no other way to
                // know its row.
                myHolder.cbMarkAttendance.setTag(position);
                // A 1-based running number, separate from the server's serial_no; position 0 shows
                // "1".
                myHolder.tv44.setText("" + (position + 1));
                myHolder.cbMarkAttendance.setChecked(false);

                // Presence is restored from the list on every bind, so a reused row shows its own
                // student's state.
                if(listHavingStudentIDs.get(position).isChecked()){
                    myHolder.cbMarkAttendance.setChecked(true);
                }else{
                    myHolder.cbMarkAttendance.setChecked(false);
                }
                // A click listener rather than a checked-change listener, so the setChecked calls
                // above never alter the list; each click inverts the entry, matching the
                // checkbox's own toggle.
                myHolder.cbMarkAttendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos=(int) view.getTag();
                        if(listHavingStudentIDs.get(pos).isChecked()){

                            StudentItem stu=listHavingStudentIDs.get(pos);
                            stu.checked=false;
                            // Setting writes back the same object; the list already held the
                            // change.
                            listHavingStudentIDs.set(pos, stu);

                        }else {
                            StudentItem stu=listHavingStudentIDs.get(pos);
                            stu.checked=true;
                            listHavingStudentIDs.set(pos, stu);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only ever reused for the row it
            // was made for.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv3, tv4, tv5, tv1,tv2, tv44;
            private CheckBox cbMarkAttendance;

            public ViewHolder(View v) {
                super(v);
                tv1 = v.findViewById(R.id.tv1);
                tv2 = v.findViewById(R.id.tv2);
                tv3 = v.findViewById(R.id.tv3);
                cbMarkAttendance = v.findViewById(R.id.cbMarkAttendance);
                tv44=v.findViewById(R.id.tv44);
            }
        }
    }

    /**
     * Maps the error's type to a dialog title and message; any other VolleyError type leaves both
     * null, so the dialog has no title or text.
     */
    private void callNetworkError(VolleyError volleyError) {
        String title = null, message = null;
        if (volleyError instanceof NetworkError) {
            title = "Network Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (volleyError instanceof ServerError) {
            title = "Network Error";
            message = "The server could not be found. \nPlease try again after some time!!";
        } else if (volleyError instanceof AuthFailureError) {
            title = "AuthFailureError";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (volleyError instanceof ParseError) {
            title = "Parse Error";
            message = "Parsing error! Please try again after some time!!";
        } else if (volleyError instanceof NoConnectionError) {
            title = "NoConnection Error";
            message = "Cannot connect to Internet... \nPlease check your connection!";
        } else if (volleyError instanceof TimeoutError) {
            title = "Timeout Error";
            message = "Connection TimeOut! Please check your internet connection.";
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("ok", null)
                .show();
        // Closes the spinner left open by submitAttendance.
        loading.dismiss();
    }

}
