/*
 * Shows the stores for the saved city in a list under a Google map. onCreate sets up the header,
 * map and list, and when a connection is present it shows a loader and posts the city to the
 * store-location service. The response callback parses the stores into StoreLocationsClass
 * objects, sorts them and builds a new StoreLocationsAdapter. The adapter draws on the map through
 * the GoogleMap that onMapReady saves in StaticConstantClass. The map and the response arrive
 * asynchronously in either order, so the first store's marker appears only if onMapReady ran
 * before the adapter was built.
 */
package prirenia.greenfresh.StoreLocations;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.SlidingUpPanelLayout;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can pass the map back to
 * onMapReady.
 */
public class StoreLocationsActivity extends FragmentActivity  implements OnMapReadyCallback {

    private RecyclerView recyclerView;
    /**
     * Stays null until a successful response builds it in doPOSTcall_store.
     */
    StoreLocationsAdapter mAdapter;
    /**
     * Replaced with a fresh list on each response, so results from an earlier reply are not kept.
     */
    ArrayList<StoreLocationsClass> stores;
    /**
     * Passed to the adapter, which sets its click listener to start navigation to the selected
     * store.
     */
    FloatingActionButton fab_store_Location;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;
    /**
     * Set in onMapReady; the adapter uses the copy in StaticConstantClass instead of this field.
     */
    GoogleMap googleMap;
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_);

        try {

            // The loader, the Volley call, the toasts and the adapter's animations all use this
            // shared reference as their context, so it must be set before any of them run.
            StaticConstantClass.activity=this;
            sharedPreferenceClassObj=new SharedPreferenceClass();
            databaseHandler=new DatabaseHandler();

            /*---------set header height from stored device value--------*/
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Store Locations");

            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);
            // The map arrives later through onMapReady, which is the only place googleMap is
            // assigned and its controls are set.
            mapFragment.getMapAsync(StoreLocationsActivity.this);
            SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Store_Location);
            stores = new ArrayList<>();
            fab_store_Location = (FloatingActionButton) findViewById(R.id.fab_store_Location);

            // A grid with a span count of one lays the rows out as a single column.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // mAdapter is still null at this point; the adapter that shows rows is attached when
            // the response arrives.
            recyclerView.setAdapter(mAdapter);

            // Without a connection no request is sent, no loader appears and the list stays empty.
            if (ConnectivityReceiver.isConnected()) {
                CommonClass.initializeLoader();
                // Dismissed at the end of the response callback in doPOSTcall_store.
                StaticConstantClass.pDialog.show();
                Map<String, String> dataToSend = new HashMap<>();
                // The phone field is sent empty; the city is joined to "" so a null name is sent
                // as the text null.
                dataToSend.put("cust_phone", "");
                dataToSend.put("city", "" + sharedPreferenceClassObj.getCityName());
                doPOSTcall_store(dataToSend);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the form fields to the store-location service with StaticConstantClass.activity as the
     * Volley context; the callback turns a successful reply into adapter rows and ends by
     * dismissing the shared loader.
     */
    private void doPOSTcall_store(Map<String, String> dataToSend) {

        try {

            String url = AllUrl.ws_store_location_details;
            VolleyApiCAll  VolleyObj = new VolleyApiCAll(StaticConstantClass.activity);
            VolleyObj.makeServiceCallPost(dataToSend, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // matches needs the whole reply to equal this marker; that reply is
                        // treated as a network failure and only shows the internet toast.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }  else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_STORE_LOCATIONS_","" + result);
                                stores = new ArrayList<>();
                                StoreLocationsClass store;
                                // Malformed JSON throws here and falls to the inner catch, which
                                // shows the generic error toast.
                                JSONObject jsonObj = new JSONObject(result);
                                // The status is lower-cased and must then be exactly yes; any
                                // other value, or no status at all, leaves the list on screen
                                // unchanged and shows no message.
                                if (jsonObj.has("process_sts") && jsonObj.getString("process_sts").toLowerCase().matches("yes")) {
                                    // getString returns the array's JSON text, which is then
                                    // parsed again into a JSONArray.
                                    JSONArray store_loc_arr = new JSONArray(jsonObj.getString("store_location_details"));
                                    for (int i = 0; i < store_loc_arr.length(); i++) {
                                        // A store with a missing or mistyped field is skipped by
                                        // itself and the loop moves on to the next one.
                                        try {
                                            JSONObject store_location_item = store_loc_arr.getJSONObject(i);
                                            store = new StoreLocationsClass();
                                            store.setName(store_location_item.getString("store_name"));
                                            store.setDescription(store_location_item.getString("city"));
                                            store.setAddress(store_location_item.getString("address"));
                                            store.setLatt(store_location_item.getDouble("latitude"));
                                            store.setLongg(store_location_item.getDouble("longitude"));
                                            // Both positions start at the response index, so a
                                            // skipped item leaves a gap: if item 1 fails, the kept
                                            // stores hold positions 0 and 2.
                                            store.setSortPosition(i);
                                            store.setRecoverPosition(i);
                                            store.setSelected(false);
                                            stores.add(store);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Sorted before the adapter is built, because the adapter
                                    // takes the first entry as the map's initial focus.
                                    CommonClass.sortStoreLocationByPosition(stores);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The constructor reads the first store at once, so an empty
                                    // array throws here and the inner catch shows the generic
                                    // error toast.
                                    mAdapter = new StoreLocationsAdapter(stores, fab_store_Location);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Runs after both catches, so the loader closes on a network error, a parse
                    // error or an unsuccessful status.
                    if (StaticConstantClass.pDialog != null) {
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the header back button also calls this.
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The adapter draws markers through this shared copy; until it is set, the adapter's
        // camera moves do nothing.
        StaticConstantClass.googleMap=googleMap;

        // setMyLocationEnabled throws SecurityException without location permission, and a map
        // without the tagged controls gives a null view; either is caught so the map still shows.
        try {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            View locationButton = ((View) mapFragment.getView().findViewWithTag("GoogleMapMyLocationButton"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // move the my-location button to the top
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            View zoomControls = mapFragment.getView().findViewWithTag("GoogleMapZoomInButton");
            // The zoom-in button's parent layout is moved rather than the button itself, and is
            // placed below the location button.
            rlp = (RelativeLayout.LayoutParams)((View)zoomControls.getParent()).getLayoutParams();
            rlp.addRule(RelativeLayout.BELOW, locationButton.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
