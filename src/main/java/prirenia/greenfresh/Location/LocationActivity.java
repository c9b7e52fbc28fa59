/*
 * Lists store locations and lets the user search places by typed text or fill the box from the
 * device's current position. onCreate sets up the RecyclerView, starts the Google API location
 * client (after permission on M and later), attaches the search watcher and, when online, loads
 * the store list through doPOSTcall. doPOSTcall and doPOSTcall_Dynamick both replace the shared
 * locations list and install a new LocationsAdapter on success. The current-location icon, and the
 * return from location settings, run getZipFromLocationService, which reverse-geocodes the last
 * network fix into the text box and then calls finishActivity after a delay, or offers the
 * location settings through common_msg_Dialog. latitude and longitude are written by the fused
 * client callbacks and by the geocoding path.
 */
package prirenia.greenfresh.Location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseDetailActivity implements LocationListener, Response.Listener<String>, Response.ErrorListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    /**
     * One request code serves both the permission request and the settings screen opened with
     * startActivityForResult; onRequestPermissionsResult and onActivityResult each key on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    /**
     * Filled once per connection in onConnected from the fused client; may stay null when no fix
     * is known.
     */
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by onConnected, onLocationChanged and getZipFromLocationService; whichever ran last
     * holds the values.
     */
    protected double latitude, longitude;
    /**
     * Set to this in onCreate and used as the context for Volley calls, toasts, dialogs and the
     * geocoder.
     */
    protected Context context;

    /**
     * Replaced with a new list on each reply rather than cleared in place, so an adapter built
     * earlier keeps its own list.
     */
    ArrayList<LocationsClass> locations;
    RecyclerView recyclerView;
    LocationsAdapter mAdapter;

    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * Search input; its current text is also what stale search replies are compared against.
     */
    private EditText ET_adressText;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        try
        {
            context = this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            recyclerView = findViewById(R.id.recycler_view_Location);
            locations = new ArrayList<>();
            mAdapter = new LocationsAdapter(locations);
            // A grid with span count 1 lays the rows out as a single column.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            ET_adressText = findViewById(R.id.ET_adressText);
            ImageView iv_Current_Location = findViewById(R.id.iv_Current_Location);
            iv_Current_Location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    getZipFromLocationService();
                }
            });
            // Below Android M, permissions are granted at install, so the location client starts
            // immediately. On M and later, it starts at once if the permission is already held,
            // else from onRequestPermissionsResult once the permission is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                fetchLocation();
            }
            else
            {
                // Only fine location is checked here; getZipFromLocationService later accepts
                // either fine or coarse.
                int sdkPermissionCheckLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                if(sdkPermissionCheckLocation != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOC);
                }
                else
                {
                    fetchLocation();
                }
            }

            ET_adressText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    // Search starts at two characters and only when online. Every keystroke past
                    // that point sends its own request, and only the reply for the text still in
                    // the box replaces the list.
                    if(ET_adressText.getText().length() > 1 && ConnectivityReceiver.isConnected())
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        // The exact text sent is kept in params, so the reply can be compared with
                        // the box text when it arrives.
                        params.put("search_term",""+ ET_adressText.getText().toString());
                        doPOSTcall_Dynamick(params);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable)
                {

                }
            });

            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams lp = LL_common_Header_Layout.getLayoutParams();
            // The header height is taken from the stored device-height value.
            lp.height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBackPressed is empty in this class, so the header back button leaves the
                    // screen open.
                    onBackPressed();
                }
            });

            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Select Location");

            // The store list loads only when online at start; offline, no message appears and the
            // list stays empty.
            if(ConnectivityReceiver.isConnected())
            {
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // The phone parameter is sent as an empty string.
                params.put("cust_phone","");
                doPOSTcall(params);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the store list; each row takes store_name as its name and "city, address" as its
     * description, e.g. city "Pune" and address "MG Road" give "Pune, MG Road".
     */
    private void doPOSTcall(Map<String, String> params)
    {
        try
        {
            String Full_URL = AllUrl.ws_store_location_details;
            new VolleyApiCAll(context).makeServiceCallPost(params, Full_URL, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        // A network failure arrives as this literal marker string rather than as
                        // JSON.
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                            Toast.makeText(context, ""+ StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL", ""+ result);
                                // The list is replaced before parsing; if the status is not yes,
                                // this new list is never given to an adapter and the old rows stay
                                // on screen.
                                locations = new ArrayList<>();
                                JSONObject jObj = new JSONObject(result);
                                // The has check makes a reply without process_sts skip the update
                                // instead of throwing.
                                if (jObj.has("process_sts") && jObj.getString("process_sts").toLowerCase().matches("yes"))
                                {
                                    // Read with getString and parsed again, which works whether
                                    // the server sends an array or its JSON text.
                                    JSONArray storeArray = new JSONArray(jObj.getString("store_location_details"));
                                    for (int i = 0; i < storeArray.length(); i++)
                                    {
                                        // A store missing one of the keys is skipped on its own;
                                        // the remaining stores are still listed.
                                        try
                                        {
                                            JSONObject store = storeArray.getJSONObject(i);
                                            LocationsClass row = new LocationsClass();
                                            row.setName(store.getString("store_name"));
                                            row.setDescription(store.getString("city") +", "+ store.getString("address"));
                                            locations.add(row);
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // A new adapter is installed because locations now refers to a
                                    // new list that the previous adapter does not hold.
                                    mAdapter = new LocationsAdapter(locations);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        // The loader shown in onCreate is dismissed after either branch.
                        if(StaticConstantClass.pDialog!=null)
                        {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Place search for the typed term. Each row holds main_text and secondary_text, with place_id
     * stored through setPlaceId. This method does not use the loader.
     */
    private void doPOSTcall_Dynamick(final Map<String, String> params)
    {
        try
        {
            String Full_URL = AllUrl.search_location_using_g_api;
            new VolleyApiCAll(context).makeServiceCallPost(params, Full_URL, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        // A reply for older text is dropped: typing "ba" then "ban" sends two
                        // requests, and if the "ba" reply comes back last the box reads "ban", so
                        // it is ignored.
                        if(!params.get("search_term").equals(ET_adressText.getText().toString()))
                        {
                            return;
                        }
                        // The network marker is checked only after the stale check, so a failure
                        // for outdated text shows no toast.
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                            Toast.makeText(context, ""+ StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL", ""+ result);
                                locations = new ArrayList<>();
                                JSONObject jObj = new JSONObject(result);
                                if (jObj.has("process_sts") && jObj.getString("process_sts").toLowerCase().matches("yes"))
                                {
                                    JSONArray placeArray = new JSONArray(jObj.getString("location_data"));
                                    for (int i = 0; i < placeArray.length(); i++)
                                    {
                                        try
                                        {
                                            JSONObject place = placeArray.getJSONObject(i);
                                            LocationsClass row = new LocationsClass();
                                            row.setName(place.getString("main_text"));
                                            row.setDescription(place.getString("secondary_text"));
                                            // Only search rows carry a place_id; store rows from
                                            // doPOSTcall leave it unset.
                                            row.setPlaceId(place.getString("place_id"));
                                            locations.add(row);
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mAdapter = new LocationsAdapter(locations);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(context, ""+ StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {

    }

    @Override
    public void onResponse(String response)
    {

    }

    /**
     * Two-button message; with locationService true the Yes button opens the system location
     * settings, and the No button always calls finishActivity.
     */
    public void common_msg_Dialog(String msg, final boolean locationService)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            TextView tv_dialog_Caption = dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText(""+msg);
            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    if(locationService)
                    {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Returning from the settings screen calls onActivityResult with this
                        // code, which retries the address lookup.
                        startActivityForResult(intent, MY_PERMISSIONS_REQUEST_LOC);
                    }
                }
            });
            TextView btn_No = dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    finishActivity();
                }
            });
            // Touching outside closes the dialog without running either button's action.
            dialog.setCanceledOnTouchOutside(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so coming back from the settings screen by any route retries
        // getZipFromLocationService.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOC)
        {
            try
            {
                getZipFromLocationService();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        try
        {
            // getLastLocation can return null when no fix is known, hence the check; a revoked
            // permission raises the SecurityException caught below.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
            }
        }
        catch (SecurityException sec)
        {
            sec.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Builds the client with this activity as both connection listeners; connecting is left to
     * fetchLocation.
     */
    protected synchronized void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Builds a new client on every call and connects it; the result arrives in onConnected or
     * onConnectionFailed.
     */
    public void fetchLocation()
    {
        buildGoogleApiClient();
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mGoogleApiClient != null)
        {
            // The client is disconnected when the activity is destroyed.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOC:
                // An empty grantResults array, as when the request is interrupted, is handled like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();
                } else {
                    // With false, Yes only closes this message, while No calls finishActivity.
                    common_msg_Dialog("Please grant permission for using this app!", false);
                }
        }
    }

    @Override
    public void onBackPressed()
    {

    }

    /**
     * Uses only the network provider's last known fix: when it reverse-geocodes, the box gets
     * "city, address line" and finishActivity runs after a delay; otherwise the settings dialog is
     * offered.
     */
    public void getZipFromLocationService()
    {
        try
        {
            boolean done = false;
            LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            // With the network provider off, no lookup happens and control goes straight to the
            // settings dialog below.
            boolean isNetwork_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(isNetwork_enabled)
            {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    // With neither fine nor coarse permission granted, the method returns with no
                    // message.
                    return;
                }
                // This can be null when no fix is cached. Nothing is then looked up, and the dialog
                // below offers the location settings.
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
                // This first result serves only as the check that an address exists. The second
                // lookup below supplies the values.
                List<Address> adress = location == null ? null : geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (adress != null && !adress.isEmpty())
                {
                    try
                    {
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 = max number of results

                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();

                        // setText fires the TextWatcher, so the filled address also starts a place
                        // search when online and longer than one character.
                        ET_adressText.setText(city +", "+ address);

                        // The handler is created on the calling thread, normally the main thread,
                        // and runs finishActivity once DEFAULT_TIME_OUT has passed.
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable()
                        {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        };
                        handler.postDelayed(runnable, StaticConstantClass.DEFAULT_TIME_OUT);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // done is set even if the inner lookup threw, so in that case no settings
                    // dialog follows.
                    done = true;
                }
            }
            if(done == false)
            {
                // Reached when the network provider is off, no fix is cached, or the geocoder
                // returns no address.
                common_msg_Dialog("Please enable your location sercice", true);
            }
        }
        catch (Exception e)
        {
        }
    }
}
