/*
 * Shows gallery images from the server in a two-column grid and opens a tapped image full screen.
 * onCreate sets up the grid and calls sendRequestForGallery, which shows a blocking progress
 * dialog and posts flag=gallery through a new Volley queue. On success, the data array goes to
 * GalleryAdapter, which shows each row's title and loads its image URL with Picasso. Tapping an
 * image starts FullImageActivity with that URL under the image_url extra. Every outcome of the
 * request closes the dialog, and onDestroy cancels the queue's requests and closes the dialog as
 * well.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {
    Context dthis;
    SessionManager session;
    HashMap<String, String> user;
    private ProgressDialog loading;
    RequestQueue requestQueue;
    ArrayList list;
    /**
     * Holds the data array of the successful response; the adapter reads rows from this same
     * object.
     */
    JSONArray arrJ;

    RecyclerView rvGallery;

    private int shortAnimationDuration;
    private Animator currentAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so anonymous listeners and the adapter can reach the activity; dialogs, Picasso and
        // the image intent all use this context.
        dthis = this;
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        list = new ArrayList();
        rvGallery = findViewById(R.id.rvGallery);
        rvGallery.setHasFixedSize(true);
        // Span count 2 puts two rows side by side on each line of the grid.
        rvGallery.setLayoutManager(new GridLayoutManager(this, 2));
        sendRequestForGallery(getString(R.string.BASE_URL));

    }

    /**
     * Sends the single request for this screen; each branch of both listeners below dismisses the
     * dialog shown at the start.
     */
    private void sendRequestForGallery(String webUrl) {
        //Showing the progress dialog
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.setIndeterminate(true);
        // Not cancelable, so back cannot close it; only the callbacks or onDestroy do.
        loading.setCancelable(false);
        loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.layout_process_bar));
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, webUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body closes the dialog with no alert and leaves the grid empty.
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString turns a boolean into text, so status true and "true"
                                // both pass; a missing status or message key throws into the
                                // catch.
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equals("true")) {
                                    // A response without a data array throws here before any
                                    // adapter is set.
                                    arrJ = jsonObject.getJSONArray("data");
                                    GalleryAdapter adapter = new GalleryAdapter(dthis, list, arrJ);
                                    rvGallery.setAdapter(adapter);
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
                                // Errors are only logged; the dialog closes and no message is
                                // shown.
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
                        // An error of no listed type leaves title and message null, so the alert
                        // shows just its ok button.
                        String title = null, message = "Cannot connect to Internet... \nPlease check your connection!";
                        // Volley's NoConnectionError is a subclass of NetworkError, so a missing
                        // connection takes this branch.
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
            // Volley form-encodes this map into the POST body, so only flag=gallery is sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Adding parameters to request

                params.put("flag", "gallery");

                //returning parameters
                return params;
            }
        };
        // The timeout is 60000 ms after the cast, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        requestQueue = Volley.newRequestQueue(this);
        // A queue is created per call; onDestroy cancels and stops the one held in this field.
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
        // Dismissed here so the dialog does not outlive the activity when it closes mid-request.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Binds one gallery_row per element of the JSON array: a title, an image loaded from its URL,
     * and a tap handler that opens the full image.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context activity;
        ArrayList<String> name;
        ArrayList<String> name1;
        JSONArray array;

        public GalleryAdapter(Context context, ArrayList<String> name, JSONArray array) {
            activity = context;
            this.name = name;
            this.array = array;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            try {
                JSONObject jsonObject = array.getJSONObject(position);
                // Kept as a final local so the click listener below opens this row's image; a row
                // without gallery_image throws here before anything is bound.
                final String url = jsonObject.getString("gallery_image");
                viewHolder.tv1.setText(jsonObject.getString("gallery_title"));
                // Picasso shows notfound until the download finishes; a missing gallery_title
                // throws just before this, so that row gets no image load and no tap handler.
                Picasso.with(dthis).load(jsonObject.getString("gallery_image")).placeholder(R.drawable.notfound).into(viewHolder.ivImage);

                // Set on every bind, replacing any listener from an earlier bind of the same view.
                viewHolder.ivImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(dthis, FullImageActivity.class);
                        // Only the URL string is passed to the next screen, under the extra key
                        // image_url.
                        intent.putExtra("image_url", url);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                // Key errors are only logged, and the row keeps whatever its views already showed.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The array is non-null here because an adapter is only created after getJSONArray has
            // succeeded.
            return array.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a row view is reused only for the position it
            // was first bound to.
            return position;
        }

        /**
         * Binding uses tv1 and ivImage, both looked up once when gallery_row is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv2;
            private TextView tv3;
            private TextView tv4;
            private TextView tv5;
            private TextView tv1;
            private ImageView ivImage;

            public ViewHolder(View view) {
                super(view);
                tv1 = view.findViewById(R.id.tv1);
                ivImage = view.findViewById(R.id.ivImage);
            }
        }
    }

}
