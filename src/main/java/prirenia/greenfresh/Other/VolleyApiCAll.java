/*
 * Wraps GET and form-POST calls in Volley StringRequests, sends success and failure to the same
 * callback, and queues the requests on the application's shared queue through send. Callers tell a
 * failure from data only by comparing the result with VOLLEY_NETWORK_ERROR, so that check must
 * come before any parsing.
 */
package prirenia.greenfresh.Other;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends the app's requests through the application's Volley queue. The callback gets the reply
 * body, or the literal VOLLEY_NETWORK_ERROR when the request fails; it runs on the main thread.
 */
public class VolleyApiCAll {
    private Context context;

    public VolleyApiCAll(Context context) {
        this.context = context;
    }

    public void makeServiceCall(String url, VolleyCallback callback) {
        send(new StringRequest(Request.Method.GET, url, listener(callback), errorListener(callback)));
    }

    /**
     * Posts params as a form (application/x-www-form-urlencoded).
     */
    public void makeServiceCallPost(final Map<String, String> params, String url, VolleyCallback callback) {
        send(new StringRequest(Request.Method.POST, url, listener(callback), errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /**
     * No retry: a repeated POST could save an order twice.
     */
    private void send(StringRequest request) {
        // A 30000 ms timeout, 0 retries and a backoff of 1.0 mean a single attempt that gives up
        // after 30 seconds. The cast that follows needs the application to be AppController.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        ((AppController) context.getApplicationContext()).getRequestQueue().add(request);
    }

    private static Response.Listener<String> listener(final VolleyCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccessResponse(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final VolleyCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error (a timeout, no connection, or an HTTP error status) arrives
                // here and becomes the marker. The status code and the error body are dropped.
                callback.onSuccessResponse("VOLLEY_NETWORK_ERROR");
            }
        };
    }

    public interface VolleyCallback {
        void onSuccessResponse(String result);
    }
}
