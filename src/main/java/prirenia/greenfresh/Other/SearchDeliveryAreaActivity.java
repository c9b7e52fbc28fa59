/*
 * Lets the user pick a delivery location, either by typing a place name or by reading the device's
 * own position. Each text change sends a Google Places nearby search through VolleyApiCAll. Only
 * the response to the most recent request, tracked in latestUrl, rebuilds the list behind
 * LocationsAdapter. On start, once location permission is held, fetchLocation builds and connects
 * a GoogleApiClient. onConnected then calls getZipFromLocationService, which reverse-geocodes the
 * network provider's last known fix, writes the address into the text box and closes the screen
 * after a delay. If the settings screen is opened from the dialog, returning from it lands in
 * onActivityResult, which runs the same lookup again.
 */
package prirenia.greenfresh.Other;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Location.LocationsAdapter;
import prirenia.greenfresh.Location.LocationsClass;
import prirenia.greenfresh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network results arrive through the VolleyCallback passed in doPOSTcall_Dynamick, not through the
 * Response listener methods. GoogleApiClient events reach this class because buildGoogleApiClient
 * registers it for both connection callbacks.
 */
public class SearchDeliveryAreaActivity extends BaseDetailActivity implements LocationListener, Response.Listener<String>, Response.ErrorListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    RecyclerView recyclerView;
    private EditText ET_adressText;
    /**
     * Written by onConnected, onLocationChanged and getZipFromLocationService; the search URL does
     * not use them.
     */
    protected double latitude;
    protected double longitude;
    protected Context context;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Holds the URL of the newest search. Example: typing "ab" and then "abc" sends two requests,
     * and if the "ab" reply arrives last, its url no longer equals latestUrl, so it is dropped.
     */
    private String latestUrl;
    SharedPreferenceClass sharedPreferenceClassObj;

    ArrayList<LocationsClass> locations;
    LocationsAdapter mAdapter;
    /**
     * One code serves two uses: the permission request and the location-settings screen started
     * from the dialog. Both results are routed on this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_delivery_area);
        try {

            // Set first because the layout manager, adapter callbacks, Volley and the dialogs all
            // take this context.
            context = this;
            sharedPreferenceClassObj = new SharedPreferenceClass();

            //for Recycler View_____________________________________________________________
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Location);
            locations = new ArrayList<>();
            // After this, each response builds a fresh list and hands it over with setFilter. The
            // field locations then refers to that newest list.
            mAdapter = new LocationsAdapter(locations);
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            ET_adressText = (EditText) findViewById(R.id.ET_adressText);
            CommonClass.openKeyboard(ET_adressText);

            ImageView iv_Current_Location = (ImageView) findViewById(R.id.iv_Current_Location);
            iv_Current_Location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Emptying the text fires onTextChanged, but the length check there stops any
                    // new request being sent.
                    ET_adressText.setText("");
                    // Clears the list that locations currently refers to, then passes that same
                    // list to the adapter so the view shows no rows.
                    locations.clear();
                    mAdapter.setFilter(locations);

                }
            });

            // Below API 23 permissions are granted at install, so location is fetched at once. On
            // 23 and up, it is fetched at once if the permission is already held, else from
            // onRequestPermissionsResult after a grant.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fetchLocation();
            } else {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOC);
                } else {
                    fetchLocation();
                }
            }


            ET_adressText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty box sends nothing, and the rows from the previous search stay on
                    // screen.
                    if (ET_adressText.getText().length() > 0) {

                        // When offline, nothing is sent and no message is shown, so the list keeps
                        // its last contents.
                        if (ConnectivityReceiver.isConnected()) {
                            HashMap<String, String> params = new HashMap();
                            params.put("search_term", ET_adressText.getText().toString());
                            // The search is centred on fixed coordinates with a 50000 m radius,
                            // not on the device location. Every change sends its own request, and
                            // only the response to the latest one fills the list.
                            String suburl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=22.5726,88.3639&radius=50000&name=" + Uri.encode(ET_adressText.getText().toString()) + "%20&key=" + getResources().getString(R.string.places_api);
                            // The full URL, including the encoded text, is the staleness key. For
                            // example, typing "park st" gives name=park%20st%20. Two changes that
                            // leave the same text produce equal URLs, and a reply to either one is
                            // accepted.
                            doPOSTcall_Dynamick(suburl);

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {

                }
            });


            //for set height of header---------------------------------------------------------------
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height is taken from the device height stored in SharedPreferenceClass.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            //for move on back screen----------------------------------------------------------------
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Select Location");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the url and, on a readable response to the latest url asked for, replaces the list
     * shown by the adapter.
     */
    private void doPOSTcall_Dynamick(final String url) {
        try {
            // Recorded before the request is queued, so a reply to any earlier call already sees a
            // mismatch.
            latestUrl = url;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(context);
            volleyApiCAll.makeServiceCall(url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (!url.equals(latestUrl)) {
                            return;
                        }
                        // Only a result exactly equal to this marker counts as a network failure;
                        // in that case the list is left untouched.
                        if (!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL", "" + result);
                                // A new list is started for every accepted reply and is only shown
                                // if the status check below passes.
                                locations = new ArrayList<>();
                                JSONObject obj = new JSONObject(result);

                                // The status is compared case-insensitively with "ok". Any other
                                // status, or a reply with no status, leaves the rows on screen
                                // unchanged.
                                if ((obj.has("status")) && (obj.getString("status").toLowerCase().matches("ok"))) {
                                    JSONArray jsonArray = new JSONArray(obj.getString("results"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // The try is per item: an entry missing "name" or "id" is
                                        // skipped while the other entries are still added.
                                        try {
                                            JSONObject dataobj = jsonArray.getJSONObject(i);
                                            LocationsClass data = new LocationsClass();

                                            data.setName(dataobj.getString("name"));
                                            // The place name fills both name and description; the
                                            // place "id" goes into setPlaceId.
                                            data.setDescription(dataobj.getString("name"));
                                            data.setPlaceId(dataobj.getString("id"));

                                            locations.add(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The list is made visible only here, so it first appears
                                    // after a successful search.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mAdapter.setFilter(locations);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the shared message layout. If is_from_location is true, Yes opens the location
     * settings with the request code, which later leads to onActivityResult and a fresh lookup;
     * otherwise Yes only dismisses. No closes the screen, and touching outside cancels without
     * doing either.
     */
    public void common_msg_Dialog(String msg, final boolean is_from_location) {
        try {
            // custom dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_common_msg, null);
            dialogBuilder.setView(dialogView);

            final Dialog dialog = dialogBuilder.create();
            // The window animation is set before show() so the entrance uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.show();

            // The views are looked up after show(), once the dialog has installed its inflated
            // layout.
            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                    if (is_from_location) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, MY_PERMISSIONS_REQUEST_LOC);
                    }
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Uses the same exit as the back button and header back arrow.
                    finishActivity();
                }
            });

            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; search replies come through the VolleyCallback in doPOSTcall_Dynamick instead.
     */
    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity instead of the default back handling.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null if location was never fetched, for example after the permission was
        // refused.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == MY_PERMISSIONS_REQUEST_LOC) {
            try {
                getZipFromLocationService();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed connection does nothing here: no address is filled in and no dialog is shown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onConnected(Bundle bundle) {
        try {
            // getLastLocation may return null; the old coordinates are then kept. The lookup still
            // runs, because getZipFromLocationService reads LocationManager on its own rather than
            // using this fix. A SecurityException from a missing permission is caught below.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
            }
            getZipFromLocationService();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix only; neither the search URL nor the geocoding reads these fields back.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Each call creates a new client with this activity as its callbacks, so onConnected follows
     * the connect() in fetchLocation.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * This is the start of the chain: build the client, connect, then onConnected, then
     * getZipFromLocationService.
     */
    public void fetchLocation() {
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_LOC: {
                // An empty grantResults, which Android delivers when the request is interrupted,
                // is handled like a denial. The denial dialog passes false, so Yes just closes the
                // dialog and No leaves the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();
                } else {
                    // permission denied
                    common_msg_Dialog("Please grant permission for using this app!", false);
                }
            }
        }
    }

    /**
     * Uses only the network provider, puts the geocoded address in the text box, then closes the
     * screen after StaticConstantClass.DEFAULT_TIME_OUT. With no fix or no address it offers the
     * location settings; any other failure ends in the outer catch with nothing shown.
     */
    public void getZipFromLocationService() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is checked, so having GPS enabled on its own still leads
            // to the settings dialog.
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //don't start listeners if no provider is enabled
            if (network_enabled) {

                // If neither fine nor coarse location is granted, the method returns with no
                // dialog and no address.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // With no fix there is no address to look up, and the location dialog below shows.
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addressList = location == null ? null : geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                // No address for the position also shows the location dialog below.
                if (addressList != null && !addressList.isEmpty()) {

                    try {

                        // The check above only confirms that an address exists. The text is taken
                        // from a second lookup at the same coordinates. If that lookup comes back
                        // empty, get(0) throws, and the inner catch leaves the text unchanged and
                        // the screen open.
                        Geocoder geocoder1 = new Geocoder(context, Locale.getDefault());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        List<Address> addresses1 = geocoder1.getFromLocation(latitude, longitude, 1);
                        String address = addresses1.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                        String city = addresses1.get(0).getLocality();
                        String state = addresses1.get(0).getAdminArea();
                        String country = addresses1.get(0).getCountryName();
                        String postalCode = addresses1.get(0).getPostalCode();
                        String knownName = addresses1.get(0).getFeatureName();

                        ET_adressText.setText(city + ", " + address);


                        // This method will be executed once the timer is over
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        }, StaticConstantClass.DEFAULT_TIME_OUT);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    common_msg_Dialog("Please enable your location sercice", true);
                }

            } else {
                // A disabled network provider gets the same settings-offering dialog as a missing
                // fix or address.
                common_msg_Dialog("Please enable your location sercice", true);
            }

        } catch (Exception e) {
            // Handle location access errors
        }
    }
}
