/*
 * Runs the delivery-details step before checkout: it collects a phone number and a delivery
 * address, verifies guest phone numbers by OTP, and asks the server which store serves the
 * address. Tapping verify posts the number; a successful reply stores the OTP in a field and opens
 * a dialog whose confirm button compares the typed code against that field and posts the verified
 * status back. confirm_And_Continue only proceeds once the user is logged in or the stored guest
 * number equals the typed one. It then posts the combined address and, on success, saves the store
 * and address to preferences and opens checkout. Every network call shows the shared loader from
 * StaticConstantClass and dismisses it in its response callback.
 */
package prirenia.greenfresh.Address;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Location.MyPlacesAdapter;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.SearchDeliveryAreaActivity_2;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckDeliveryAddressActivity extends BaseDetailActivity {
    EditText et_PhoneNumber, et_Address, et_Street_Name, et_PinCode,et_Special_Request;
    TextView tv_Verify,places;
    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * otp holds the code from the last send or resend reply; the dialog's confirm button reads it
     * at click time, so a resend replaces the code being checked. full_address is built in
     * confirm_And_Continue and read again in the store-check callback.
     */
    String full_address = "", otp = "", storedVerifiedPhoneNumber = "";
    MyPlacesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_delivery_address);
        try {
            // Other code reaches this screen through this static field: VolleyApiCAll, dialog
            // inflation and several toasts all use StaticConstantClass.activity, so it must be set
            // before any request starts.
            StaticConstantClass.activity = CheckDeliveryAddressActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();

            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height is taken from a stored device-height value rather than from the
            // layout.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Confirm Details");

            et_PhoneNumber = (EditText) findViewById(R.id.et_PhoneNumber);
            et_Address = (EditText) findViewById(R.id.et_Address);
            et_Street_Name = (EditText) findViewById(R.id.et_Street_Name);
            et_PinCode = (EditText) findViewById(R.id.et_PinCode);
            tv_Verify = (TextView) findViewById(R.id.tv_Verify);
            TextView tv_DeliveryCity = (TextView) findViewById(R.id.tv_DeliveryCity);
            places = (TextView) findViewById(R.id.places);


            tv_Verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No action when the number is already accepted, either because the user is
                    // logged in or because the stored guest number has ten characters and equals
                    // the typed one. The same test gates confirm_And_Continue.
                    if(sharedPreferenceClassObj.getIfLoggedInUser() || (sharedPreferenceClassObj.getGuestPhoneNumber().length()==10
                            && sharedPreferenceClassObj.getGuestPhoneNumber().equals(et_PhoneNumber.getText().toString()))){

                    }else {
                        // Checks run in a fixed order: first the leading digit (6 to 9), then
                        // connectivity, then length. For example "12345" gets the valid-number
                        // toast, while "98765" passes the prefix check and gets the 10-digit
                        // toast.
                        if(et_PhoneNumber.getText().toString().startsWith("6") || et_PhoneNumber.getText().toString().startsWith("7")|| et_PhoneNumber.getText().toString().startsWith("8")||
                                et_PhoneNumber.getText().toString().startsWith("9")){
                            if (ConnectivityReceiver.isConnected()) {
                                if (et_PhoneNumber.getText().toString().length() == 10) {

                                    CommonClass.initializeLoader();
                                    StaticConstantClass.pDialog.show();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("cust_phone", "" + et_PhoneNumber.getText().toString());
                                    // The verify request always sends user_type "guest". Logged-in
                                    // users never reach this branch.
                                    params.put("user_type", "guest");
                                    doPOSTcall_phoneVerify(params);
                                } else if (et_PhoneNumber.getText().toString().length() != 10) {
                                    Toast.makeText(CheckDeliveryAddressActivity.this, "Please enter 10 digit Mobile No.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CheckDeliveryAddressActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(CheckDeliveryAddressActivity.this, "Please enter a valid Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            et_Special_Request = (EditText) findViewById(R.id.et_Special_Request);

            et_PhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Guests only: the badge turns gray "Verified" when the typed text matches the
                    // stored guest number, and red "Verify" otherwise. Editing a verified number
                    // therefore shows it as unverified again.
                    if (et_PhoneNumber.getText().toString().length() > 0) {
                        if(!sharedPreferenceClassObj.getIfLoggedInUser()) {
                            // The typed text is used as the regular expression here. For a plain
                            // digit string that is the same as exact equality.
                            if (sharedPreferenceClassObj.getGuestPhoneNumber().matches(charSequence.toString())) {

                                tv_Verify.setText("Verified");
                                tv_Verify.setBackgroundResource(R.drawable.rounded_rectangle_border_gray);
                            } else {
                                tv_Verify.setText("Verify");
                                tv_Verify.setBackgroundResource(R.drawable.rounded_rectangle_border_red);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            adapter = new MyPlacesAdapter(CheckDeliveryAddressActivity.this);
            tv_DeliveryCity.setText("" + sharedPreferenceClassObj.getCityName());
            // Logged-in users get their account number locked into the field and are shown as
            // verified.
            if (sharedPreferenceClassObj.getIfLoggedInUser()) {
                et_PhoneNumber.setText(sharedPreferenceClassObj.getPhoneNumber());
                et_PhoneNumber.setEnabled(false);
                tv_Verify.setText("Verified");
                tv_Verify.setBackgroundResource(R.drawable.rounded_rectangle_border_gray);
            } else {
                et_PhoneNumber.setText("");
                tv_Verify.setText("Verify");
                tv_Verify.setBackgroundResource(R.drawable.rounded_rectangle_border_red);
                et_PhoneNumber.setEnabled(true);
                // Guests start with an empty stored guest number. Any earlier verification is
                // discarded, so the number must be verified again on every visit to this screen.
                sharedPreferenceClassObj.setGuestPhoneNumber("");
            }

            // Set the stored address
            try {
                // Refills the form from the JSON saved by a previous successful store check, which
                // uses the keys address, street_name, area and pin_code. If the stored text is not
                // a JSON object, the constructor throws and the inner catch leaves the fields
                // blank.
                JSONObject address_object = new JSONObject(sharedPreferenceClassObj.getDeliveryAddress());
                if (address_object.has("address")) {
                    et_Address.setText(address_object.getString("address"));
                }
                if (address_object.has("street_name")) {
                    et_Street_Name.setText(address_object.getString("street_name"));
                }
                if (address_object.has("area")) {
                    places.setText(address_object.getString("area"));
                }
                if (address_object.has("pin_code")) {
                    et_PinCode.setText(address_object.getString("pin_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonClass.hideKeyboard(null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the phone number to request an OTP. A reply with process_sts "yes" (any case) and an
     * otp key saves the code and opens the OTP dialog. Any other reply clears otp and shows the
     * server's process_msg.
     */
    public void doPOSTcall_phoneVerify(Map<String, String> params) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_OTP_VERIFICATION","" + params);
            String url = AllUrl.ws_mobile_verification_by_otp_login_user;
            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // The network-error case arrives as this marker string in the success
                        // callback, not as a separate error callback.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity,""+StaticConstantClass.Check_Your_Internet,Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject mainObj = new JSONObject(result);
                                if(mainObj.has("process_sts") && mainObj.getString("process_sts").toLowerCase().matches("yes") && mainObj.has("otp")){
                                    // For guests, the guest_id from the reply becomes the customer
                                    // id. The resend and confirm requests then send it as cust_id.
                                    if(mainObj.has("guest_id") && !sharedPreferenceClassObj.getIfLoggedInUser()){
                                        sharedPreferenceClassObj.setCustomerId(mainObj.getString("guest_id"));
                                    }
                                    otp = mainObj.getString("otp");
                                    confirm_Phone_otp_Dialog();
                                }else{
                                    otp = "";
                                    CommonClass.common_msg_Dialog_static(mainObj.getString("process_msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loader is dismissed after every outcome, including parse failures,
                    // because this runs outside both try blocks.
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
     * Builds the non-cancelable OTP dialog. Resend asks for a new code, Yes compares the entry
     * with otp and posts the verified status, and No closes the dialog. The dialog is passed to
     * doPOSTcall_phoneOTP so it stays open until the server accepts the code.
     */
    public void confirm_Phone_otp_Dialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            View view = StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_loyalty_otp, null);
            builder.setView(view);
            final Dialog alertdialog = builder.create();
            alertdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertdialog.show();

            TextView tv_Resend_OTP = (TextView) alertdialog.findViewById(R.id.tv_Resend_OTP);
            tv_Resend_OTP.setPaintFlags(tv_Resend_OTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_Resend_OTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectivityReceiver.isConnected()) {
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("cust_phone",""+et_PhoneNumber.getText().toString());
                        params.put("cust_id",""+sharedPreferenceClassObj.getCustomerId());
                        // Resend sends the customer id obtained from the first verify reply, and
                        // the reply updates the otp field.
                        doPOSTcall_resend_OTP(params);
                    } else {
                        Toast.makeText(CheckDeliveryAddressActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            TextView tv_dialog_Caption = (TextView) alertdialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Enter OTP");
            final EditText et_entered_OTP = (EditText) alertdialog.findViewById(R.id.et_entered_OTP);
            et_entered_OTP.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            et_entered_OTP.setHint("Enter OTP");

            TextView btn_Yes = (TextView) alertdialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comparison uses String.matches with otp as the pattern. For an all-digit
                    // otp that means the entry must equal it exactly, so "1234" against "1234"
                    // passes and "12345" fails.
                    if (et_entered_OTP.getText().toString().matches(otp)) {
                        if (ConnectivityReceiver.isConnected()) {
                            CommonClass.initializeLoader();
                            StaticConstantClass.pDialog.show();
                            Map<String, String> params = new HashMap<>();
                            params.put("mobile_verified", "YES");
                            params.put("phone_no", "" + et_PhoneNumber.getText().toString());
                            params.put("cust_id", "" + sharedPreferenceClassObj.getCustomerId());
                            params.put("user_type", "guest");
                            doPOSTcall_phoneOTP(params, alertdialog);
                        } else {
                            Toast.makeText(CheckDeliveryAddressActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(StaticConstantClass.activity, "Must enter proper OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            TextView btn_No = (TextView) alertdialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                    // Cancelling also sets the shared checkout_redirect value to
                    // "RewardsActivity".
                    StaticConstantClass.checkout_redirect = "RewardsActivity";
                }
            });

            // With both cancel paths off, the dialog closes only through No or a successful
            // confirmation in doPOSTcall_phoneOTP.
            alertdialog.setCanceledOnTouchOutside(false);
            alertdialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the verified number to the server. Only a "yes" status dismisses the dialog, marks
     * the badge verified and stores the typed number as the guest number. That stored value is
     * what tv_Verify and confirm_And_Continue later compare against.
     */
    public void doPOSTcall_phoneOTP(Map<String, String> params, final Dialog alertdialog) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_OTP","" + params);
            String url = AllUrl.ws_update_mobile_verification_status_login;
            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity,""+StaticConstantClass.Check_Your_Internet,Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_OTP_","" + result);
                                JSONObject mainObj = new JSONObject(result);
                                // process_sts is read without a has() check. If it is missing,
                                // getString throws, the inner catch swallows it, and the dialog
                                // stays open.
                                if(mainObj.getString("process_sts").toLowerCase().matches("yes")){
                                    alertdialog.dismiss();
                                    tv_Verify.setText("Verified");
                                    tv_Verify.setBackgroundResource(R.drawable.rounded_rectangle_border_gray);
                                    sharedPreferenceClassObj.setGuestPhoneNumber(et_PhoneNumber.getText().toString());
                                }else{
                                    Toast.makeText(CheckDeliveryAddressActivity.this, "Error, try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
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
     * Requests a fresh OTP from the same endpoint as the first verify call, sending cust_phone and
     * cust_id. On "yes" it replaces otp, so the still-open dialog checks against the new code.
     */
    public void doPOSTcall_resend_OTP(Map<String, String> params) {
        try {
            CommonClass.print_Log_d("PRINT_RESEND_OTP", "" + params);
            String url = AllUrl.ws_mobile_verification_by_otp_login_user;
            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity,StaticConstantClass.Check_Your_Internet,Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("PRINT_RESEND_OTP_","" + result);
                                JSONObject mainObj = new JSONObject(result);
                                if(mainObj.getString("process_sts").toLowerCase().matches("yes")){
                                    otp = mainObj.getString("otp");
                                    CommonClass.common_msg_Dialog_static("OTP has been re-sent to your mobile");
                                }else{
                                    CommonClass.common_msg_Dialog_static(StaticConstantClass.Something_Wrong);
                                }
                            } catch (Exception e) {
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
     * Validation order is phone, then address, then area, then verification. Street name and pin
     * code may be empty. Only after all four checks pass does it post the address to find a
     * serving store.
     */
    public void confirm_And_Continue(View view){
        if(et_PhoneNumber.getText().toString().matches("")){
            CommonClass.common_msg_Dialog_static("Please enter phone number");
        }else if(et_Address.getText().toString().matches("")){
            CommonClass.common_msg_Dialog_static("Please enter Address");
        }else if(places.getText().toString().matches("")) {
            CommonClass.common_msg_Dialog_static("Please enter delivery area");
        }else if(sharedPreferenceClassObj.getIfLoggedInUser() || (sharedPreferenceClassObj.getGuestPhoneNumber().length()==10
                && sharedPreferenceClassObj.getGuestPhoneNumber().equals(et_PhoneNumber.getText().toString()))){
            if(ConnectivityReceiver.isConnected()){
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();
                Map<String, String> params = new HashMap<>();
                // The parts are joined with commas even when empty. For example address "12",
                // street "", area "Indiranagar", a stored city name and pin "560038" give
                // "12,,Indiranagar,<city>,560038".
                full_address = et_Address.getText().toString() +","+ et_Street_Name.getText().toString() + "," +
                        places.getText().toString() + "," +
                        sharedPreferenceClassObj.getCityName() +","+et_PinCode.getText().toString();
                params.put("address", full_address);
                params.put("mobile_number",""+et_PhoneNumber.getText().toString());

                params.put("cust_id",""+sharedPreferenceClassObj.getCustomerId());
                // The special request is kept in a static for later screens. It is not sent with
                // this request.
                StaticConstantClass.special_request = "" +et_Special_Request.getText().toString();
                // Unlike the verify calls, this request reports whether the user is logged in or a
                // guest.
                if(sharedPreferenceClassObj.getIfLoggedInUser()){
                    params.put("user_type","login");
                }else{
                    params.put("user_type","guest");
                }
                doPOSTcall_checkAddress(params,AllUrl.ws_get_store_latlong_wise_new);
            }else {
                Toast.makeText(CheckDeliveryAddressActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
            }
        }else{
            CommonClass.common_msg_Dialog_static("Please verify mobile number");
        }
    }

    /**
     * Asks the server which store serves the address. On "yes" with store_id and store_name
     * present, it saves the store, the structured address JSON and full_address, then opens
     * checkout. A reply without process_sts shows nothing; any other status shows process_msg.
     */
    private void doPOSTcall_checkAddress(Map<String, String> params,String url) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_CHECK_ADDRESS", "" + params);
            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity,""+StaticConstantClass.Check_Your_Internet,Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_CHECK_ADDRESS_","" + result);
                                JSONObject mainObj = new JSONObject(result);
                                if(mainObj.has("process_sts")){
                                    if(mainObj.getString("process_sts").toLowerCase().matches("yes") && mainObj.has("store_id")&& mainObj.has("store_name")){
                                        sharedPreferenceClassObj.setStoreId(mainObj.getString("store_id"));
                                        sharedPreferenceClassObj.setStoreName(mainObj.getString("store_name"));

                                        // The keys written here match what onCreate and onResume
                                        // read back, plus city_name, which is not read back.
                                        JSONObject address_object = new JSONObject();
                                        address_object.put("address", ""+et_Address.getText().toString());
                                        address_object.put("street_name", ""+et_Street_Name.getText().toString());
                                        address_object.put("area", ""+places.getText().toString());
                                        address_object.put("city_name", ""+sharedPreferenceClassObj.getCityName());
                                        address_object.put("pin_code", ""+et_PinCode.getText().toString());

                                        // Saved only after the server accepts the address, so an
                                        // address that fails the check is never restored on the
                                        // next visit.
                                        sharedPreferenceClassObj.setDeliveryAddress(""+address_object);
                                        sharedPreferenceClassObj.setLastUsedAddress(""+full_address);

                                        Intent intent = new Intent(getApplicationContext(), CheckOutActivity.class);
                                        startNewIntent(intent);
                                    }else{
                                        CommonClass.common_msg_Dialog_static(mainObj.getString("process_msg"));
                                    }
                                }
                            } catch (Exception e) {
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
     * Opens the delivery-area search. The area text is refreshed from preferences in onResume when
     * the user returns.
     */
    public void searchPlace(View view) {
        Intent intent = new Intent(StaticConstantClass.activity, SearchDeliveryAreaActivity_2.class);
        startNewIntent(intent);
    }

    /**
     * Back always opens the cart screen through startNewIntent instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StaticConstantClass.activity, CartDetailsActivity.class);
        startNewIntent(intent);
    }

    /**
     * Rereads only the area from the stored address, so an area saved while another screen was in
     * front shows up here. The other fields keep their current typed values.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // An empty stored value is skipped here, so it is never handed to the JSON parser.
            if (!sharedPreferenceClassObj.getDeliveryAddress().matches("")) {
                JSONObject address_object = new JSONObject(sharedPreferenceClassObj.getDeliveryAddress());
                if (address_object.has("area")) {
                    places.setText(address_object.getString("area"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
