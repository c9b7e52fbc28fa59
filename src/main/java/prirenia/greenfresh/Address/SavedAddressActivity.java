/*
 * Lists a customer's saved delivery addresses and lets them add a new one. onCreate builds the
 * list, publishes the RecyclerView and adapter through StaticConstantClass, then posts the
 * customer id to fetch the addresses. The response replaces the adapter with a freshly built one.
 * The floating button opens a form dialog. Its submit button either validates and posts a new
 * address or, when its label is not "SAVE", first checks the pincode against the serviceable-area
 * endpoint. Each network call shows the shared StaticConstantClass.pDialog loader, and its
 * callback dismisses it.
 */
package prirenia.greenfresh.Address;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.database.commonDatabaseHelper;
import prirenia.greenfresh.model.AddressAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedAddressActivity extends BaseDetailActivity {

    /**
     * Static so that the static doPOSTcall_AddNewAddress and its callback can read it. It is only
     * assigned in onCreate, so that method and getAddressToServer rely on onCreate having run
     * first.
     */
    static SharedPreferenceClass sharedPreferenceClassObj;
    Context context;
    LinearLayout LL_internet_Error_Layout;
    SwipeRefreshLayout chartListSwipeRefreshLayout;
    EditText et_dialog_Locality,et_dialog_Street,et_dialog_City,et_dialog_Pin,et_dialog_Tag;
    private AddressAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list and is handed to the first adapter. The fetch callback builds a
     * separate list and installs a new adapter instead of filling this one.
     */
    List<commonDatabaseHelper> dataList = new ArrayList<>();
    DatabaseHandler databaseHandler;
    /**
     * Hold the values read from the dialog at submit time. They start empty and keep the last
     * submitted entries.
     */
    String tag="",locality="",street="",city="",pin="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_address);

        try {

            context = this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams layoutParams;
            layoutParams = LL_common_Header_Layout.getLayoutParams();
            // The header height is set directly from the stored device height value.
            layoutParams.height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Update Address");

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_address);
            mAdapter = new AddressAdapter(dataList);
            // A grid with a single column lays the addresses out as one vertical list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            // Publishing the view and adapter statically lets the fetch callback swap in a new
            // adapter without holding a reference to this instance.
            StaticConstantClass.recyclerView = this.recyclerView;
            StaticConstantClass.addressAdapter = this.mAdapter;

            // The fetch is asynchronous, so the list shows empty until the callback installs its
            // adapter.
            getAddressToServer();

            FloatingActionButton fab_add_new_Address = (FloatingActionButton) findViewById(R.id.fab_add_new_Address);
            fab_add_new_Address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add_address_Dialog();
                }
            });


        } catch (Exception e) {
            // Any failure during setup is only logged, so the screen can open with some views not
            // wired.
            e.printStackTrace();
        }
    }

    /**
     * Builds the add-address form on StaticConstantClass.activity rather than on this instance's
     * context, then wires its submit button. City is prefilled from the stored city name and
     * disabled, so the user cannot change it.
     */
    public void add_address_Dialog(){

        try{

            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_add_address, null);
            builder.setView(dialoglayout);
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            et_dialog_Tag = (EditText)dialog.findViewById(R.id.et_dialog_Tag);
            et_dialog_Tag.setVisibility(View.VISIBLE);
            et_dialog_Locality = (EditText)dialog.findViewById(R.id.et_dialog_Locality);
            et_dialog_Locality.setVisibility(View.VISIBLE);
            et_dialog_Street = (EditText)dialog.findViewById(R.id.et_dialog_Street);
            et_dialog_Street.setVisibility(View.VISIBLE);
            et_dialog_City = (EditText)dialog.findViewById(R.id.et_dialog_City);
            et_dialog_City.setText(""+sharedPreferenceClassObj.getCityName());
            et_dialog_City.setEnabled(false);
            et_dialog_City.setVisibility(View.VISIBLE);
            et_dialog_Pin = (EditText)dialog.findViewById(R.id.et_dialog_Pin);

            final Button btn_Submit = (Button) dialog.findViewById(R.id.btn_dialog_save_address);
            // Labelling the button "SAVE" here sends taps down the save branch. The pincode branch
            // below only runs if the label is something else.
            btn_Submit.setText("SAVE");
            btn_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (btn_Submit.getText().toString().matches("SAVE")){
                            tag = et_dialog_Tag.getText().toString();
                            locality = et_dialog_Locality.getText().toString();
                            street = et_dialog_Street.getText().toString();
                            city = et_dialog_City.getText().toString();
                            pin = et_dialog_Pin.getText().toString();
                            // A field fails when trimming leaves it empty. For example, a street
                            // of "   " trims to "", which shows the message below and keeps the
                            // dialog open with its input.
                            if (tag.trim().matches("")||locality.trim().matches("")||street.trim().matches("")
                                    ||city.trim().matches("")||pin.trim().matches("")){
                                common_msg_Dialog("Please provide all required details",false);
                            }
                            else{
                                // The form is dismissed before the request is sent, so if the save
                                // then fails, the details must be entered again.
                                dialog.dismiss();
                                CommonClass.initializeLoader();
                                StaticConstantClass.pDialog.show();

                                JSONObject object = new JSONObject();
                                object.put("tag",""+tag);
                                object.put("locality",""+locality);
                                object.put("street",""+street);
                                object.put("city",""+city);
                                object.put("pin",""+pin);
                                // The entered address is stored as the last used one before the
                                // server answers, so it is kept even if the save then fails.
                                sharedPreferenceClassObj.setLastUsedAddress(object.toString());

                                final Map<String, String> params = new HashMap<String, String>();
                                // The server receives the stored customer id plus the same five
                                // fields that went into the stored JSON.
                                params.put("cust_id", sharedPreferenceClassObj.getCustomerId());
                                params.put("tag", ""+tag);
                                params.put("locality", ""+locality);
                                params.put("street", ""+street);
                                params.put("city", ""+city);
                                params.put("pin", ""+pin);
                                doPOSTcall_AddNewAddress(params);
                            }
                        }
                        else{
                            // Only the character count is checked, so "12345a" passes here and is
                            // left to the server. Anything that is not exactly six characters
                            // shows the prompt instead.
                            if (et_dialog_Pin.getText().toString().length() == 6){
                                if (ConnectivityReceiver.isConnected()){
                                    CommonClass.initializeLoader();
                                    StaticConstantClass.pDialog.show();
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("pincode", ""+et_dialog_Pin.getText().toString());
                                    // The dialog is passed along so that the verification callback
                                    // can reveal and lock fields inside it.
                                    doPOSTcall_PinVerify(params,dialog);
                                }
                                else{
                                    // With no connection, nothing is sent and the dialog keeps its
                                    // input.
                                    CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                                }
                            }
                            else{
                                CommonClass.common_msg_Dialog_static("Please enter 6 digit Pincode");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a single message. When showInternetButtons is false, only the Yes button
     * remains, and the two side views are made invisible, which keeps their space, rather than
     * gone.
     */
    public void common_msg_Dialog(String msg_Text, boolean showInternetButtons){

        try{

            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_common_msg, null);
            builder.setView(dialoglayout);
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView)dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText(""+msg_Text);

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            // When true, No closes the screen through finishActivity, while Yes only dismisses the
            // dialog.
            if (showInternetButtons){
                btn_No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }
                });
            }
            else{
                btn_No.setVisibility(View.GONE);
                TextView v_Left = (TextView) dialog.findViewById(R.id.v_Left);
                v_Left.setVisibility(View.INVISIBLE);
                TextView v_right = (TextView) dialog.findViewById(R.id.v_right);
                v_right.setVisibility(View.INVISIBLE);
            }

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the customer's saved addresses. The loader shown here is dismissed by the callback.
     */
    public void getAddressToServer(){
        CommonClass.initializeLoader();
        StaticConstantClass.pDialog.show();

        final Map<String, String> params = new HashMap<String, String>();
        // Needs sharedPreferenceClassObj from onCreate, which calls this method after the adapter
        // has been published.
        params.put("cust_id", sharedPreferenceClassObj.getCustomerId());
        doPOSTcall_getAddress(params);
    }

    /**
     * Posts the customer id. On success it rebuilds the list from the address_details field, which
     * holds a JSON array as a string and is therefore parsed a second time.
     */
    private  void doPOSTcall_getAddress(final Map<String, String> param) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_GET_ADDRESS", ""+param);

            String url = AllUrl.show_cust_address_details;

            VolleyApiCAll volley = new VolleyApiCAll(context);
            volley.makeServiceCallPost(param, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // A result equal to "VOLLEY_NETWORK_ERROR" counts as a network failure and
                        // shows a toast. The pattern has no regex metacharacters, so
                        // matches() here acts as an exact comparison.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(context, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            if (StaticConstantClass.pDialog!=null){
                                StaticConstantClass.pDialog.dismiss();
                            }
                        }
                        else{
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_GET_ADDRESS_", ""+result);

                                try {
                                    JSONObject jObj = new JSONObject(result);

                                    // A status other than "yes" (compared in lower case) or a
                                    // missing address_details leaves the current list unchanged.
                                    // The loader is still dismissed below.
                                    if (jObj.getString("process_sts").toLowerCase().matches("yes")){

                                        if (jObj.has("address_details")){
                                            String address_details = jObj.getString("address_details");

                                            JSONArray addArray = new JSONArray(""+address_details);

                                            // This local list shadows the field, so the field's
                                            // list is not filled here.
                                            List<commonDatabaseHelper> dataList = new ArrayList<>();

                                            for (int a=0;a<addArray.length();a++){
                                                JSONObject aObj = addArray.getJSONObject(a);
                                                commonDatabaseHelper dataObj = new commonDatabaseHelper();
                                                // Values go into numbered slots: address_id in 0,
                                                // tag in 1, locality in 2, street in 4, city in 5,
                                                // pin in 6 and id in 7, with slot 3 left unset. Any
                                                // missing key throws and drops the whole list.
                                                dataObj.setItem0(aObj.getString("address_id"));
                                                dataObj.setItem1(aObj.getString("tag"));
                                                dataObj.setItem2(aObj.getString("locality"));
                                                dataObj.setItem4(aObj.getString("street"));
                                                dataObj.setItem5(aObj.getString("city"));
                                                dataObj.setItem6(aObj.getString("pin"));
                                                dataObj.setItem7(aObj.getString("id"));
                                                dataList.add(dataObj);
                                            }

                                            // A new adapter is installed instead of updating the
                                            // old one, so anything still holding the previous
                                            // adapter keeps its old data.
                                            StaticConstantClass.addressAdapter = new AddressAdapter(dataList);
                                            StaticConstantClass.recyclerView.setAdapter(StaticConstantClass.addressAdapter);
                                            StaticConstantClass.addressAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    // On a parse failure the loader is dismissed here and again
                                    // just after the catch.
                                    if (StaticConstantClass.pDialog!=null){
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    e.printStackTrace();
                                }

                                if (StaticConstantClass.pDialog!=null){
                                    StaticConstantClass.pDialog.dismiss();
                                }
                            }
                            catch (Exception e){
                                if (StaticConstantClass.pDialog!=null){
                                    StaticConstantClass.pDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        if (StaticConstantClass.pDialog!=null){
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
     * Static, so it works only through StaticConstantClass.activity and the static preferences
     * object. It posts the new address, and only a "yes" status leaves the screen. Any other
     * status, a network error or a parse failure keeps the user on the screen. The loader is
     * dismissed after every outcome because that check sits outside both try blocks.
     */
    public static void doPOSTcall_AddNewAddress(final Map<String, String> param) {
        try {

            String url = AllUrl.ws_save_cust_address;

            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(param, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_ADDRESS", ""+result);

                                JSONObject jObj = new JSONObject(result);

                                if (jObj.has("process_sts")){
                                    if (jObj.getString("process_sts").toLowerCase().matches("yes")){
                                        //success
                                        if (!sharedPreferenceClassObj.getLoginRedirection().matches("edit_profile")){
                                            Intent intent = new Intent(StaticConstantClass.activity, CheckOutActivity.class);
                                            CommonClass.startNewIntent_f(intent);
                                            sharedPreferenceClassObj.setLoginRedirection("");
                                        }
                                        StaticConstantClass.activity.finish();
                                    }
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StaticConstantClass.pDialog != null) {
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the pincode against the serviceable-area endpoint. On "yes" it shows the form fields,
     * locks the pin and relabels the button "SAVE", so the next tap takes the save branch.
     * Otherwise it reports an invalid pincode, and the dialog stays as it was.
     */
    private void doPOSTcall_PinVerify(final Map<String, String> params, final Dialog dialog) {
        try {
            String url = AllUrl.ws_show_serviceable_area;

            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result_data) {

                    try {

                        if (result_data.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {

                            //enable other fields

                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_PIN_", "" + result_data);

                                JSONObject jObj = new JSONObject(result_data);

                                if (jObj.has("process_sts") && jObj.getString("process_sts").toLowerCase().matches("yes")){

                                    // Looks the views up again from the passed dialog, rebinding
                                    // the activity's fields to this dialog's views.
                                    et_dialog_Tag = (EditText)dialog.findViewById(R.id.et_dialog_Tag);
                                    et_dialog_Tag.setVisibility(View.VISIBLE);
                                    et_dialog_Locality = (EditText)dialog.findViewById(R.id.et_dialog_Locality);
                                    et_dialog_Locality.setVisibility(View.VISIBLE);
                                    et_dialog_Street = (EditText)dialog.findViewById(R.id.et_dialog_Street);
                                    et_dialog_Street.setVisibility(View.VISIBLE);
                                    et_dialog_City = (EditText)dialog.findViewById(R.id.et_dialog_City);
                                    et_dialog_City.setVisibility(View.VISIBLE);
                                    et_dialog_Pin = (EditText)dialog.findViewById(R.id.et_dialog_Pin);
                                    et_dialog_Pin.setEnabled(false);

                                    final Button btn_Submit = (Button) dialog.findViewById(R.id.btn_dialog_save_address);
                                    btn_Submit.setText("SAVE");

                                }
                                else{
                                    CommonClass.common_msg_Dialog_static("Not a valid pincode");
                                }

                            } catch (Exception e) {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        // Placed after both branches, so it runs for network errors, refused
                        // pincodes and caught parse failures alike.
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }

                    } catch (Exception e) {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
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
        // Does not call the superclass. It mirrors a successful save: checkout opens unless the
        // redirection is "edit_profile", and then StaticConstantClass.activity is finished.
        if (!sharedPreferenceClassObj.getLoginRedirection().matches("edit_profile")){
            Intent intent = new Intent(StaticConstantClass.activity, CheckOutActivity.class);
            CommonClass.startNewIntent_f(intent);
            sharedPreferenceClassObj.setLoginRedirection("");
        }
        StaticConstantClass.activity.finish();
    }
}
