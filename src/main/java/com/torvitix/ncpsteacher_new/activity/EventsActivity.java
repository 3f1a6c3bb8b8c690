/*
 * Shows a list of events fetched from the server as a single-column list. onCreate sets up the
 * list and calls sendRequestForEvents at once. That method shows a blocking progress dialog and
 * posts flag=event through a Volley queue it creates. On success, the JSON array under result goes
 * to EventsAdapter, which binds one row per array element. Every response and error path closes
 * the dialog, and a false status or a transport error also shows an alert. The dialog and queue
 * fields are shared by the callbacks and onDestroy, so onDestroy relies on sendRequestForEvents
 * having run from onCreate first.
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

public class EventsActivity extends AppCompatActivity {
    RecyclerView rvEvent;
    Context dthis;
    SessionManager session;
    HashMap<String, String> user;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    ArrayList list;
    /**
     * Holds the result array of the successful response; the adapter reads its rows straight from
     * this same array object rather than from copies.
     */
    JSONArray arrJ;
    /**
     * Sets up the list, then sends the single request for this screen; nothing here sends it
     * again, so the list is filled at most once per creation of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so the anonymous listeners can reach the activity, where this would mean the
        // listener; AlertDialog needs this activity context, not the application one.
        dthis = this;
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        list = new ArrayList();
        rvEvent = findViewById(R.id.rvEvent);
        rvEvent.setHasFixedSize(true);
        // A grid with span count 1 lays the rows out as one vertical column, and the divider
        // decoration draws a line between rows.
        rvEvent.setLayoutManager(new GridLayoutManager(this, 1));
        rvEvent.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each of these screens posts to the same BASE_URL and differs only in the posted flag
        // parameter.
        sendRequestForEvents(getString(R.string.BASE_URL));
    }

    /**
     * Builds and queues one POST request; the dialog is shown before queuing, and each callback
     * branch below dismisses it, so the screen stays blocked until an answer or an error arrives.
     */
    private void sendRequestForEvents(String webUrl) {
        //Showing the progress dialog
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Not cancelable, so the back key cannot close it; only the callbacks or onDestroy do.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, webUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body only closes the dialog, so the list stays empty and no
                        // alert is shown.
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString also turns a JSON boolean into text, so status true
                                // and "true" both pass the check below; a missing status or
                                // message key throws, even on success, and lands in the catch.
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equals("true")) {
                                    // A response without a result array throws here, before any
                                    // adapter is set, so the list stays empty.
                                    arrJ = jsonObject.getJSONArray("result");
                                    EventsAdapter adapter = new EventsAdapter(dthis, list, arrJ);
                                    rvEvent.setAdapter(adapter);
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
                                // Parse and key errors are only logged; the dialog closes and the
                                // user sees no message.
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
                        // Each branch overrides the title and sometimes the message; an error of
                        // no listed type leaves both null, so the alert shows only its ok button.
                        String title = null, message = "Cannot connect to Internet... \nPlease check your connection!";
                        // Volley's NoConnectionError extends NetworkError, so a missing connection
                        // takes this first branch and gets the Network Error title.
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
            // Volley calls this when it builds the POST body and form-encodes the map, so the
            // request carries only flag=event.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Adding parameters to request

                params.put("flag", "event");

                //returning parameters
                return params;
            }
        };
        // The 60-second timeout becomes 60000 ms after the cast; the retry count and backoff
        // multiplier are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        requestQueue = Volley.newRequestQueue(this);
        // A new queue is made on each call, and onDestroy cancels and stops whichever queue this
        // field last held.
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
        // Closing the dialog here keeps it from outliving the activity when the screen closes
        // while a request is still pending.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this activity; returning true marks the navigation as handled.
        finish();
        return true;
    }

    /**
     * Binds one event_row per element of the JSON array, reading the element's fields on each
     * bind.
     */
    public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context activity;
        ArrayList<String> name;
        ArrayList<String> name1;
        JSONArray array;

        public EventsAdapter(Context context, ArrayList<String> name, JSONArray array) {
            activity = context;
            this.name = name;
            this.array = array;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;
            try {
                // Each element needs all five keys; a missing key throws at that setText, and the
                // later fields of the row keep whatever text the view already had.
                JSONObject jsonObject = array.getJSONObject(position);
                viewHolder.tv1.setText(jsonObject.getString("event_spoke_person"));
                viewHolder.tv2.setText(jsonObject.getString("event_date"));
                viewHolder.tv3.setText(jsonObject.getString("event_time"));
                viewHolder.tv4.setText(jsonObject.getString("event_title"));
                viewHolder.tv5.setText(jsonObject.getString("event_desc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The array is non-null here because an adapter is only built after getJSONArray has
            // succeeded.
            return array.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a row view only for the
            // same position it was first bound to.
            return position;
        }

        /**
         * Looks up the row's text views once when event_row is inflated, so binding does not
         * search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivImage;
            private TextView tv1;
            private TextView tv2;
            private TextView tv3;
            private TextView tv4;
            private TextView tv5;
            public ViewHolder(View view) {
                super(view);
                tv1 = view.findViewById(R.id.tv1);
                tv2 = view.findViewById(R.id.tv2);
                tv3 = view.findViewById(R.id.tv3);
                tv4 = view.findViewById(R.id.tv4);
                tv5 = view.findViewById(R.id.tv5);
            }
        }
    }
}
