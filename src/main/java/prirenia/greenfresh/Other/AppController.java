/*
 * Application object that publishes itself as a static singleton when it is created, and builds
 * one Volley request queue for the whole process on first use. Other classes reach it through
 * getInstance or by casting the application context, as VolleyApiCAll does.
 */
package prirenia.greenfresh.Other;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The Application: reachable through getInstance(), holds the request queue and the sign-in
 * options, and installs UnCaughtException as the handler of every thread.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first thing, because getInstance returns null until the application's onCreate runs.
        mInstance = this;
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and then reused, so all requests share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Written into a static field, so only the most recently set listener hears connectivity
        // changes.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public GoogleSignInOptions getGoogleSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    }

    public GoogleApiClient getGoogleApiClient(Activity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        return new GoogleApiClient.Builder(activity).addOnConnectionFailedListener(listener).build();
    }
}
