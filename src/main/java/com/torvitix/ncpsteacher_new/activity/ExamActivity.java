/*
 * Shows an exam schedule grouped under exam names. onCreate reads the session details and calls
 * sendRequestForExams, which shows a blocking progress dialog and posts flag=examshedule with a
 * teacher_id from the session map. On success, the data array is regrouped by exam_full_name in
 * first-seen order and flattened back into one array. It is paired with a map of the positions
 * where each group starts, and ExamAdapter uses that map to print the exam name only on a group's
 * first row. onDestroy shares the dialog and queue fields: it cancels pending requests and closes
 * the dialog.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torvitix.ncpsteacher_new.other.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {
    Context dthis;
    SessionManager session;
    HashMap<String, String> user;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    /**
     * Raw data array as received; the adapter gets a new array that holds the same objects in
     * grouped order.
     */
    JSONArray arrJson;
    RecyclerView rvExam;
    LinearLayout llHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dthis = this;
        session = new SessionManager(getApplicationContext());
        // Read once here; getParams reads this map when Volley builds the request body, so it must
        // be set before sendRequestForExams runs.
        user = session.getUserDetails();

        rvExam = findViewById(R.id.rvExam);
        rvExam.setHasFixedSize(true);
        rvExam.setLayoutManager(new GridLayoutManager(this, 1));
        llHeader = findViewById(R.id.llHeader);
        sendRequestForExams(getString(R.string.BASE_URL));
    }
    /**
     * Sends the one request for this screen. Every branch of the listeners below dismisses the
     * dialog shown at the start, whether data arrives, the status is false, parsing fails, or the
     * network call errors.
     */
    private void sendRequestForExams(String webUrl) {
        //Showing the progress dialog
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Not cancelable, so only the callbacks or onDestroy can close it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, webUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body closes the dialog without an alert and leaves the schedule
                        // empty.
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString turns a boolean into text, so the status may be true
                                // or "true"; a missing status or message key throws into the
                                // catch.
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equals("true")) {
                                    // Groups the exam entries by exam name, keeping the server order
                                    HashMap<String, ArrayList<JSONObject>> hashMapToShowHeader = new LinkedHashMap<>();

                                    // A response without a data array throws here, and the catch
                                    // closes the dialog with no alert.
                                    arrJson = jsonObject.getJSONArray("data");

                                    // Example: entries named A, B, A give A -> [entry0, entry2]
                                    // and B -> [entry1], with A first because a LinkedHashMap
                                    // iterates keys in the order they were first put.
                                    for (int i = 0; i < arrJson.length(); i++) {
                                        JSONObject jsonObject1 = arrJson.getJSONObject(i);
                                        String key = jsonObject1.getString("exam_full_name");

                                        // An empty map and an unseen key both start a new
                                        // one-element list; a seen key appends to the list already
                                        // stored, and the put stores that same list again.
                                        if (hashMapToShowHeader.size() > 0) {
                                            if (hashMapToShowHeader.containsKey(key)) {
                                                ArrayList<JSONObject> list = hashMapToShowHeader.get(key);
                                                list.add(jsonObject1);
                                                hashMapToShowHeader.put(key, list);
                                            } else {
                                                ArrayList<JSONObject> list = new ArrayList<>();
                                                list.add(jsonObject1);
                                                hashMapToShowHeader.put(key, list);
                                            }
                                        } else {
                                            ArrayList<JSONObject> list = new ArrayList<>();
                                            list.add(jsonObject1);
                                            hashMapToShowHeader.put(key, list);
                                        }
                                    }

                                    // Flattens the groups and marks the first position of each group
                                    JSONArray array = new JSONArray();
                                    // Keys are the flattened positions where a group starts; the
                                    // values are empty placeholders, and the adapter looks only at
                                    // the keys.
                                    HashMap<Integer, String> hashMapToShowExamName = new LinkedHashMap<>();
                                    for (HashMap.Entry<String, ArrayList<JSONObject>> entry : hashMapToShowHeader.entrySet()) {
                                        // array.length() before a group's rows are added is that
                                        // group's first position; in the example this records 0
                                        // for A and 2 for B, and the flattened order is entry0,
                                        // entry2, entry1.
                                        hashMapToShowExamName.put(array.length(), "");
                                        ArrayList<JSONObject> list = entry.getValue();
                                        for (int i = 0; i < list.size(); i++) {
                                            array.put(list.get(i));
                                        }
                                    }

                                    // The adapter gets the flattened array, not arrJson, so row
                                    // positions follow the grouped order.
                                    ExamAdapter adapter = new ExamAdapter(dthis, array, hashMapToShowExamName);
                                    rvExam.setAdapter(adapter);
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
                                // Any JSON error, including one thrown inside the grouping loops,
                                // is only logged; no adapter is set and the dialog closes.
                                e.printStackTrace();
                                loading.dismiss();
                            }
                        } else {
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Each branch sets the alert title and sometimes the message; an unlisted
                        // error type ends with both null, so the alert has only its ok button.
                        String title = null, message = "Cannot connect to Internet... \nPlease check your connection!";
                        // Because Volley's NoConnectionError extends NetworkError, a missing
                        // connection is titled by this first branch.
                        if (volleyError instanceof NetworkError) {
                            title = "Network Error";
                        } else if (volleyError instanceof ServerError) {
                            title = "Server Error";
                            message = "The server could not be found. \nPlease try again after some time!!";
                        } else if (volleyError instanceof AuthFailureError) {
                            title = "AuthFailureError";
                        } else if (volleyError instanceof ParseError) {
                            title = "Parse Error";
                            message = "Parsing error! Please try again after some time!!";
                        } else if (volleyError instanceof NoConnectionError) {
                            title = "NoConnection Error";
                        } else if (volleyError instanceof TimeoutError) {
                            title = "Timeout Error";
                            message = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            message = null;
                        }
                        new AlertDialog.Builder(dthis)
                                .setTitle(title)
                                .setMessage(message)
                                .setNegativeButton("ok", null)
                                .show();
                        loading.dismiss();
                    }
                }) {
            // Form-encoded into the POST body by Volley; teacher_id is whatever the session map
            // holds under the key class1.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Adding parameters to request

                params.put("flag", "examshedule");
                params.put("teacher_id", user.get("class1"));

                //returning parameters
                return params;
            }
        };
        // 60 seconds becomes 60000 ms after the cast, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        requestQueue = Volley.newRequestQueue(this);
        // The queue is created anew on each call; onDestroy cancels and stops the one this field
        // holds.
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
        // Dismissing here stops the dialog from outliving the activity if it closes mid-request.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this activity; true marks the navigation as handled.
        finish();
        return true;
    }

    /**
     * Binds the flattened, grouped exam array to exam_row views, using the start-position map to
     * decide which rows carry the exam name.
     */
    public class ExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context activity;
        JSONArray array;
        HashMap<Integer, String> hashMapToShowExamName;

        public ExamAdapter(Context context, JSONArray array, HashMap<Integer, String> hashMapToShowExamName) {
            activity = context;
            this.array = array;
            this.hashMapToShowExamName = hashMapToShowExamName;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Safe cast, since onCreateViewHolder only creates this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;
            try {
                JSONObject jsonObject = array.getJSONObject(position);
                // Serial numbers count rows in flattened order from 1 across all groups, so in the
                // example the first B row shows 3, not 1.
                viewHolder.tvSno.setText("" + (position + 1));
                // Only a group's first position is a key: in the example, position 0 shows A,
                // position 1 is blank as A's second row, and position 2 shows B.
                if (hashMapToShowExamName.containsKey(position)) {
                    viewHolder.tv1.setText(jsonObject.getString("exam_full_name"));
                } else {
                    viewHolder.tv1.setText("");
                }
                // Class and section are joined with one space; the time field below likewise joins
                // start and end times with " - ".
                viewHolder.tvClassName.setText(jsonObject.getString("class_name") + " " + jsonObject.getString("section_name"));
                // A missing key throws at its setText, so the fields after it in this row keep
                // their earlier text and only the exception is logged.
                viewHolder.tv2.setText(jsonObject.getString("class"));
                viewHolder.tv3.setText(jsonObject.getString("subject"));
                viewHolder.tv4.setText(jsonObject.getString("es_exam_date"));
                viewHolder.tv5.setText(jsonObject.getString("es_start_time") + " - " + jsonObject.getString("es_end_time"));
                viewHolder.tv6.setText(jsonObject.getString("es_room"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The flattened array has exactly as many rows as the data array, since grouping only
            // reorders entries.
            return array.length();
        }

        @Override
        public int getItemViewType(int position) {
            // A view type per position means a row view is reused only for the position it was
            // bound to first.
            return position;
        }

        /**
         * Looks up the row's text views once when exam_row is inflated, for reuse by
         * onBindViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvSno;
            private ImageView ivImage;
            private TextView tvClassName;
            private TextView tv1;
            private TextView tv2;
            private TextView tv3;
            private TextView tv4;
            private TextView tv5;
            private TextView tv6;

            public ViewHolder(View itemView) {
                super(itemView);
                tvSno = itemView.findViewById(R.id.tvSno);
                tvClassName = itemView.findViewById(R.id.tvClassName);
                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
                tv3 = itemView.findViewById(R.id.tv3);
                tv4 = itemView.findViewById(R.id.tv4);
                tv5 = itemView.findViewById(R.id.tv5);
                tv6 = itemView.findViewById(R.id.tv6);
            }
        }
    }

}
