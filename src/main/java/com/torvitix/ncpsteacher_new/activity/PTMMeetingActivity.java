/*
 * Lists the notices the server returns for a "ptmMeeting" request, one per row. onCreate reads the
 * session, sets up the RecyclerView and calls sendRequestForPTMMeetings once, which shows a
 * progress dialog and posts the request. On success the response's "data" array goes to the inner
 * PTMMeetingAdapter, which binds one row per array element. Every branch of both listeners closes
 * the dialog. onDestroy cancels and stops the queue.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PTMMeetingActivity extends AppCompatActivity {

    RecyclerView rvPTMMeeting;

    ArrayList list;
    /**
     * Last parsed "data" array; the adapter holds this same object, so its length is the row
     * count.
     */
    JSONArray arrJ;
    /**
     * The activity itself, used as the Context inside anonymous listeners, where this would mean
     * the listener.
     */
    Context dthis;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    /**
     * Session values; only the "class1" entry is read, sent as student_id.
     */
    HashMap<String, String> user;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptm_meeting);
        // The Up arrow is handled by onSupportNavigateUp, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dthis = this;

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();

        list = new ArrayList<String>();
        rvPTMMeeting = findViewById(R.id.rvPTMMeeting);
        rvPTMMeeting.setHasFixedSize(true);
        // A span count of 1 gives a single column, so the grid behaves as a vertical list.
        rvPTMMeeting.setLayoutManager(new GridLayoutManager(PTMMeetingActivity.this, 1));
        rvPTMMeeting.addItemDecoration(new DividerItemDecoration(this, GridLayoutManager.VERTICAL));

        // The list is fetched only here, so it is not reloaded until the activity is created
        // again.
        sendRequestForPTMMeetings(getString(R.string.BASE_URL));

    }

    private void sendRequestForPTMMeetings(String url) {

        // A new dialog is made on each call; the field keeps the latest one, which the listeners
        // and onDestroy dismiss.
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // The dialog cannot be closed by Back or an outside tap; it stays until a listener or
        // onDestroy dismisses it.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body skips parsing and only closes the dialog, so the list stays empty
                // with no message.
                if (!response.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        // getString throws when a key is missing, which lands in the catch that
                        // only closes the dialog.
                        String status = mainObject.getString("status");
                        String msg = mainObject.getString("message");

                        // org.json's getString turns a JSON boolean true into "true", so both a
                        // boolean and a string status match.
                        if (status.equals("true")) {
                            arrJ = mainObject.getJSONArray("data");
                            // A fresh adapter replaces any earlier one on each successful
                            // response.
                            PTMMeetingAdapter adapter = new PTMMeetingAdapter(dthis, list, arrJ);
                            rvPTMMeeting.setAdapter(adapter);
                            loading.dismiss();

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
                        loading.dismiss();
                    }

                } else {
                    loading.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For a VolleyError of any type not listed below, both stay null and the dialog
                // shows no title or text.
                String title = null;
                String message = null;
                // In Volley NoConnectionError extends NetworkError, so this first branch catches
                // it.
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


                // Volley calls getParams when it builds the form-encoded POST body.
                map.put("flag", "ptmMeeting");
                map.put("student_id", user.get("class1"));
                map.put("type", "0");
                return map;
            }
        };
        // A 60-second socket timeout (60000 ms) with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created for this single request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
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
        // loading was created by sendRequestForPTMMeetings during onCreate, so it is set here.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to the previous screen; true marks the Up event as handled.
        finish();
        return true;
    }

    /**
     * Binds one row per element of the JSON array passed in; the row count is array.length().
     */
    public class PTMMeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context activity;
        ArrayList<String> name, name1;
        JSONArray array;

        public PTMMeetingAdapter(Context context, ArrayList<String> name, JSONArray array) {
            this.activity = context;
            this.name = name;
            this.array = array;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false lets the parent's layout params apply without attaching the view;
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptm_meeting_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holders, int position) {
            ViewHolder holder = (ViewHolder) holders;
            try {

                // getJSONObject throws if the element is not an object; the catch leaves the row
                // with its layout's default text.
                JSONObject jsonObject = array.getJSONObject(position);

                // A missing key stops binding at that field, so the fields set before it keep
                // their new text.
                holder.tv1.setText(jsonObject.getString("notification_subject"));
                holder.tv2.setText(jsonObject.getString("notification_created"));
                holder.tv3.setText(jsonObject.getString("notification_message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // array is never null here, because the adapter is only built after getJSONArray
            // succeeded.
            return array.length();
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a recycled holder is
            // only reused for the same position.
            return position;
        }

        /**
         * Looks up the row's three text views once per inflated row, so binding only sets text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv1, tv2, tv3, tv4, tv5;
            private ImageView ivImage;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
                tv3 = itemView.findViewById(R.id.tv3);

            }
        }

    }
}
