/*
 * Loads the serviceable areas for the city id stored in SharedPreferenceClass from the backend,
 * then filters them locally as the user types. A match is any area whose name or pincode contains
 * the typed text, ignoring case. getLocationList shows a loader and posts the request; the
 * callback replaces areas, refreshes LocationsAdapter and dismisses the loader. An inner broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, calls getLocationList again when
 * a connection returns and no areas are held yet. Both the typing filter and the receiver read the
 * same areas field.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Location.LocationsAdapter;
import prirenia.greenfresh.Location.LocationsClass;
import prirenia.greenfresh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDeliveryAreaActivity_2 extends BaseDetailActivity {
    RecyclerView recyclerView;
    private EditText ET_adressText;
    protected Context context;

    SharedPreferenceClass sharedPreferenceClassObj;

    /**
     * Always refers to the full list from the last reply, never the filtered view, so each filter
     * pass starts from every loaded area.
     */
    ArrayList<LocationsClass> areas = new ArrayList<>();
    LocationsAdapter mAdapter;
    /**
     * Used here only as the request code for the settings screen opened from the dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_delivery_area_2);
        try {

            context = this;
            sharedPreferenceClassObj = new SharedPreferenceClass();

            //for Recycler View_____________________________________________________________
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Location);
            areas = new ArrayList<>();
            mAdapter = new LocationsAdapter(areas);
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

                }
            });

            // Returning false leaves the keyboard action to its default handling.
            ET_adressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            ET_adressText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        CommonClass.print_Log_d("OLD_Print_Data", "" + s);
                        // Example: with areas "Salt Lake"/"700091", typing " Salt " is trimmed and
                        // lowercased to "salt" and matches by name, while "7000" matches by
                        // pincode. An empty box matches every area, because any string contains
                        // "".
                        final List<LocationsClass> filteredModelList = filter(areas, s.toString().trim());
                        // filter always returns a list, possibly empty, so the adapter is updated
                        // on every change.
                        if (filteredModelList != null) {
                            mAdapter.setFilter(filteredModelList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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


            // The first load happens here. The receiver registered next retries the load if this
            // attempt leaves areas empty.
            getLocationList();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts sent with exactly this action string reach the receiver.
            intentFilter.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver");
            registerReceiver(internalNetworkChangeReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLocationList() {
        try {
            if (ConnectivityReceiver.isConnected()) {
                // The shared loader is created and shown here; every path through the response
                // callback dismisses it.
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();

                Map<String, String> params = new HashMap();
                params.put("city_id", sharedPreferenceClassObj.getCityId());
                doPOSTcall_Dynamick(params);

            } else {
                // When offline, a toast is shown instead of the loader. areas stays empty, which
                // is the condition the receiver needs to reload later.
                Toast.makeText(context, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lowercases the query once and each area's name and description per item, then keeps the
     * areas where either one contains the query. The result is a new list, and models is not
     * changed.
     */
    private List<LocationsClass> filter(List<LocationsClass> models, String query) {
        query = query.toLowerCase();
        final List<LocationsClass> filteredModelList = new ArrayList<>();
        for (LocationsClass model : models) {
            final String name = model.getName().toLowerCase();
            final String description = model.getDescription().toLowerCase();
            if (name.contains(query) || description.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private void doPOSTcall_Dynamick(Map<String, String> params) {
        try {

            String URL_Query = AllUrl.ws_show_locations_by_city_id;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(context);
            volleyApiCAll.makeServiceCallPost(params, URL_Query, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // Only a result exactly equal to this marker is treated as a network
                        // failure. In that case areas keeps its previous list, and the loader is
                        // still dismissed below.
                        if (!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL", "" + result);
                                // areas is reset before parsing. A reply without "process_sts"
                                // therefore leaves areas empty while the adapter still shows the
                                // old rows, so the receiver's empty-list check will refetch.
                                areas = new ArrayList<>();
                                JSONObject obj = new JSONObject(result);

                                if (obj.has("process_sts")) {
                                    // Compared case-insensitively with "yes"; any other value
                                    // takes the else branch.
                                    if (obj.getString("process_sts").toLowerCase().matches("yes")) {

                                        JSONArray jsonArray = new JSONArray(obj.getString("serviceable_area_details"));
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject dataobj = jsonArray.getJSONObject(i);
                                                LocationsClass data = new LocationsClass();

                                                data.setName(dataobj.getString("area_name"));
                                                // The pincode is stored as the description, which is
                                                // what lets the filter match on pincodes.
                                                data.setDescription(dataobj.getString("pincode"));

                                                areas.add(data);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        mAdapter.setFilter(areas);
                                    } else {
                                        areas = new ArrayList<>();
                                        mAdapter.setFilter(areas);
                                        Toast.makeText(context, obj.optString("process_msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every outcome handled above, including parse errors caught
                        // by the inner try, so the loader never stays on screen for those.
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } catch (Exception e) {
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works the same way as the dialog in SearchDeliveryAreaActivity: Yes with is_from_location
     * opens the location settings, No closes the screen, and touching outside only dismisses.
     */
    public void common_msg_Dialog(String msg, final boolean is_from_location) {
        try {
            // custom dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_common_msg, null);
            dialogBuilder.setView(dialogView);

            final Dialog dialog = dialogBuilder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.show();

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
                    finishActivity();
                }
            });

            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(internalNetworkChangeReceiver);
    }


    /**
     * Reloads only when connected and areas is empty, so an already loaded list is not fetched
     * again on every network change.
     */
    class InternalNetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityReceiver.isConnected()) {
                if (areas.size() <= 0) {
                    getLocationList();
                }
            }
        }
    }

    /**
     * Created with the activity, before onCreate registers it, so the same instance is both
     * registered and unregistered.
     */
    InternalNetworkChangeReceiver internalNetworkChangeReceiver = new InternalNetworkChangeReceiver();

}
