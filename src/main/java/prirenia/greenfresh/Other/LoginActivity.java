/*
 * Runs a phone-number sign-in screen. A user not yet flagged as logged in gets name and phone
 * fields plus skip, sign-up and login controls; a logged-in user is sent straight to the
 * order-history detail or category screen. The login button checks the input, may request runtime
 * permissions, and then nextScreen posts the phone number to the verification endpoint. A "yes"
 * reply opens otp_Dialog with the code the server returned. Confirming that code posts the login
 * details, stores the returned customer fields in SharedPreferenceClass and calls redirection.
 * Every network call sets up and shows the shared StaticConstantClass.pDialog before posting and
 * dismisses it in its callback.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import prirenia.greenfresh.Address.CheckDeliveryAddressActivity;
import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.MarshMallowPermission;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.OrderHistory.OrderHistoryDetailsActivity;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements both listener interfaces so that this activity can be passed as both arguments to
 * getGoogleApiClient; both callbacks below have empty bodies.
 */
public class LoginActivity extends BaseDetailActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created only on the logged-out branch of onCreate, so it stays null when a logged-in user is
     * forwarded.
     */
    CallbackManager callbackManager;
    public static final int RC_SIGN_IN = 9001;
    public GoogleSignInOptions gso;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Assigned near the end of onCreate, after the login listener is registered; that listener
     * reads it only when clicked, by which point it is set.
     */
    MarshMallowPermission mMP;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * Used only by redirection, for the cart row count and order total.
     */
    DatabaseHandler databaseHandler;

    /**
     * Read by nextScreen and by the OTP dialog; both are assigned only on the logged-out branch,
     * so they stay null when the user is forwarded.
     */
    EditText et_cust_phone, et_cust_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        try {

            // Set first because every intent, toast, dialog and Volley call in this class uses
            // this static field as its context.
            StaticConstantClass.activity = LoginActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            CommonClass.print_Log_d("LoginRedirection_63", "" + sharedPreferenceClassObj.getLoginRedirection());

            // A user already flagged as logged in skips the form entirely and is forwarded in the
            // else branch.
            if (!sharedPreferenceClassObj.getIfLoggedInUser()) {

                CommonClass.print_Log_d("LoginRedirection_70", "" + sharedPreferenceClassObj.getLoginRedirection());

                et_cust_phone = (EditText) findViewById(R.id.et_cust_phone);
                et_cust_name = (EditText) findViewById(R.id.et_cust_name);

                et_cust_phone.setText("");
                et_cust_phone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                et_cust_name.setText("");

                TextView tv_SkipLogin = (TextView) findViewById(R.id.tv_SkipLogin);
                // OR-ing UNDERLINE_TEXT_FLAG into the existing flags adds an underline and keeps
                // the paint flags already set.
                tv_SkipLogin.setPaintFlags(tv_SkipLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tv_SkipLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records guest state (customer id "0", logged-in flag false, empty
                        // profile image), then chooses the next screen through redirection, the
                        // same way a finished login does.
                        sharedPreferenceClassObj.setCustomerId("0");
                        sharedPreferenceClassObj.setIfLoggedInUser(false);
                        sharedPreferenceClassObj.setProfileImageUrl("");
                        redirection();
                    }
                });

                CustomTextView tv_SignUp_Start = (CustomTextView) findViewById(R.id.tv_SignUp_Start);
                tv_SignUp_Start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in_SignUp = new Intent(StaticConstantClass.activity, SignUpActivity.class);
                        startNewIntent(in_SignUp);

                    }
                });

                TextView btn_Login = (TextView) findViewById(R.id.btn_Login);
                btn_Login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the name first, then requires exactly 10 characters of phone text
                        // after trimming. For example, " 98765 43210 " trims to "98765 43210",
                        // which has 11 characters, so it is rejected.
                        if (et_cust_name.getText().toString().trim().length() == 0) {
                            CommonClass.common_msg_Dialog_static("Please enter a name");
                        } else if (et_cust_phone.getText().toString().trim().length() != 10) {
                            CommonClass.common_msg_Dialog_static("Please enter 10 digit mobile number");
                        } else {
                            // Connectivity is checked before any permission request or network
                            // call; when offline, only a toast is shown.
                            if (ConnectivityReceiver.isConnected()) {
                                try {
                                    // On API 23 and above, requestPermission runs only when all
                                    // three checks return false; if any one returns true,
                                    // nextScreen proceeds.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!mMP.checkPermissionForExternalStorage() &&
                                                !mMP.checkPermissionForPhoneState() &&
                                                !mMP.checkPermissionForDeviceID()) {
                                            requestPermission();

                                        } else {
                                            nextScreen();
                                        }
                                    } else {
                                        nextScreen();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(StaticConstantClass.activity, StaticConstantClass.Check_Your_Internet,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // Resets the logged-in flag and sets the current item to 0 each time the form is
                // shown.
                sharedPreferenceClassObj.setIfLoggedInUser(false);
                sharedPreferenceClassObj.setCurrentItem(0);

                // The Facebook SDK is initialised before the CallbackManager is created.
                FacebookSdk.sdkInitialize(getApplicationContext());
                callbackManager = CallbackManager.Factory.create();


                // The Google sign-in options and client come from the AppController application
                // object.
                gso = ((AppController) getApplication()).getGoogleSignInOptions();
                mGoogleApiClient = ((AppController) getApplication()).getGoogleApiClient(this, this);

            } else {

                CommonClass.print_Log_d("LoginRedirection_150", "" + sharedPreferenceClassObj.getLoginRedirection());
                // matches with a plain literal amounts to whole-string equality here, so any other
                // stored value leads to CategoryActivity.
                if (sharedPreferenceClassObj.getLoginRedirection().matches("order_history_details")) {
                    startNewIntent(new Intent(StaticConstantClass.activity, OrderHistoryDetailsActivity.class));
                } else {
                    startNewIntent(new Intent(StaticConstantClass.activity, CategoryActivity.class));
                }
            }
        } catch (Exception e) {
            // An exception during setup is only printed; onCreate carries on with the code below.
            e.printStackTrace();
        }


        // Registered outside the logged-in check, so this runs on both branches.
        TextView btn_Forgot_password = (TextView) findViewById(R.id.btn_Forgot_password);
        btn_Forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in_Forgot_password = new Intent(StaticConstantClass.activity, ForgotPasswordActivity.class);
                startNewIntent(in_Forgot_password);
            }
        });

        mMP = new MarshMallowPermission(LoginActivity.this);
        // On API 23 and above, permissions are requested at startup only when all six checks
        // return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mMP.checkPermissionForExternalStorage() &&
                    !mMP.checkPermissionForPhoneState() &&
                    !mMP.checkPermissionForCamera() &&
                    !mMP.checkPermissionForLocationFine() &&
                    !mMP.checkPermissionForLocationCourse() &&
                    !mMP.checkPermissionForDeviceID()) {
                requestPermission();
            }

        }
        // Copies the stored minimum order amount into the static field that redirection compares
        // cart totals against.
        StaticConstantClass.min_order_amount = sharedPreferenceClassObj.getMin_order_amount();
    }

    /**
     * Checks for empty fields a second time, without trimming, then sets up and shows the loader
     * before posting only the phone number; doPOSTcall_login dismisses the loader.
     */
    private void nextScreen() {
        try {
            if (et_cust_phone.getText().toString().isEmpty() || et_cust_name.getText().toString().isEmpty()) {
                Toast.makeText(StaticConstantClass.activity, "Please enter a name and mobile number", Toast.LENGTH_SHORT).show();
            } else {
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("cust_phone", et_cust_phone.getText().toString());
                doPOSTcall_login(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests five permissions in this order: write storage, read storage, fine location, camera,
     * coarse location. onRequestPermissionsResult reads the results by these positions.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CAMERA, ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean readStorageGranted = false;
                    // Index 1 holds the READ_EXTERNAL_STORAGE result and index 0 the
                    // WRITE_EXTERNAL_STORAGE result, matching the order of the array in
                    // requestPermission.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        readStorageGranted = true;
                    } else {
                        readStorageGranted = false;
                    }

                    boolean writeStorageGranted = false;
                    if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        writeStorageGranted = true;
                    } else {
                        writeStorageGranted = false;
                    }


                    CommonClass.print_Log_d("", "writeStorageGranted:" + writeStorageGranted);
                    CommonClass.print_Log_d("", "readStorageGranted:" + readStorageGranted);

                    // Send the user to the app settings when a permission was refused
                    if (!writeStorageGranted || !readStorageGranted) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The URI is built from the "package" scheme and this app's package name,
                        // so the settings screen opens on this app's own details page.
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 100);
                    }
                }
                break;
        }
    }

    /**
     * Required by View.OnClickListener; every control in this class uses its own anonymous
     * listener instead.
     */
    @Override
    public void onClick(View view) {

    }

    //----------------------------Google Integration------------------
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Posts the phone map to the mobile-number verification endpoint. The callback receives either
     * the "VOLLEY_NETWORK_ERROR" marker or a JSON body. A "yes" in process_sts, in any letter
     * case, opens the OTP dialog with the returned "otp" value; otherwise process_msg is shown.
     * The resend link in otp_Dialog also calls this method.
     */
    private void doPOSTcall_login(Map<String, String> loginparams) {
        try {
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(loginparams, AllUrl.ws_mobile_number_verification, new
                    VolleyApiCAll.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            try {
                                if (result.matches("VOLLEY_NETWORK_ERROR")) {
                                    Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject json_result = new JSONObject(result);
                                    String process_status = json_result.optString("process_sts");
                                    // optString returns an empty string for a missing key, so a
                                    // reply without process_sts falls into the else branch.
                                    if (process_status.toLowerCase().matches("yes")) {

                                        otp_Dialog(json_result.optString("otp"));

                                    } else {
                                        Toast.makeText(StaticConstantClass.activity, json_result.optString("process_msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the loader closes even when JSON
                            // parsing throws.
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Stores "main" as the login redirection before finishing; redirection treats that like
        // any unmatched value.
        sharedPreferenceClassObj.setLoginRedirection("main");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void redirection() {
        // The cart and loyalty routes each need at least one cart row and a total strictly greater
        // than the minimum. For example, with a minimum of 200, a cart total of exactly 200 fails
        // both routes and, unless the value is "order_history_details", ends at CategoryActivity.
        if (sharedPreferenceClassObj.getLoginRedirection().matches("cart") && databaseHandler.rowCount() > 0 && databaseHandler.totalOrderPrice() > StaticConstantClass.min_order_amount) {
            startNewIntent(new Intent(StaticConstantClass.activity, CheckDeliveryAddressActivity.class));
        } else if (sharedPreferenceClassObj.getLoginRedirection().matches("loyalty") && databaseHandler.rowCount() > 0 && databaseHandler.totalOrderPrice() > StaticConstantClass.min_order_amount) {
            startNewIntent(new Intent(StaticConstantClass.activity, CheckOutActivity.class));
        } else if (sharedPreferenceClassObj.getLoginRedirection().matches("order_history_details")) {
            startNewIntent(new Intent(StaticConstantClass.activity, OrderHistoryDetailsActivity.class));
        } else {
            startNewIntent(new Intent(StaticConstantClass.activity, CategoryActivity.class));
        }
    }

    /**
     * Public and taking a View, the signature a layout onClick attribute needs; it opens the terms
     * screen.
     */
    public void TC(View v) {
        startNewIntent(new Intent(StaticConstantClass.activity, TermsConditionsActivity.class));
    }

    /**
     * Same shape as TC; it opens the privacy policy screen.
     */
    public void PP(View v) {
        startNewIntent(new Intent(StaticConstantClass.activity, PrivacyPolicyActivity.class));
    }

    /**
     * Builds a non-cancelable dialog for entering the code. The dialog is shown before any
     * findViewById call because an AlertDialog installs its custom view only when it is created,
     * which show triggers.
     */
    public void otp_Dialog(final String otp) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_loyalty_otp, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_Resend_OTP = (TextView) dialog.findViewById(R.id.tv_Resend_OTP);
            tv_Resend_OTP.setPaintFlags(tv_Resend_OTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_Resend_OTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConnectivityReceiver.isConnected()) {
                        // Resend closes this dialog and reposts the same phone number; a
                        // successful reply opens a new dialog carrying the new code.
                        dialog.dismiss();
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();

                        Map<String, String> otpMap = new HashMap<String, String>();
                        otpMap.put("cust_phone", "" + et_cust_phone.getText().toString());
                        doPOSTcall_login(otpMap);
                    } else {
                        Toast.makeText(StaticConstantClass.activity, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Enter OTP");
            final EditText et_entered_OTP = (EditText) dialog.findViewById(R.id.et_entered_OTP);
            et_entered_OTP.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            et_entered_OTP.setHint("Enter OTP");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entered text is compared with the code from the verification reply
                    // before any login request; on a mismatch only a toast appears and the dialog
                    // stays open.
                    if (et_entered_OTP.getText().toString().matches(otp)) {
                        if (ConnectivityReceiver.isConnected()) {
                            CommonClass.initializeLoader();
                            StaticConstantClass.pDialog.show();
                            Map<String, String> loginParams = new HashMap<String, String>();
                            loginParams.put("cust_name", et_cust_name.getText().toString());
                            loginParams.put("cust_phone", et_cust_phone.getText().toString());
                            loginParams.put("cust_otp", et_entered_OTP.getText().toString());
                            // The device id is Settings.Secure.ANDROID_ID. The push token is
                            // joined to an empty string, so a null token is sent as "null".
                            loginParams.put("cust_device_id", Settings.Secure.getString(StaticConstantClass.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                            loginParams.put("cust_device_type", "ANDROID");
                            loginParams.put("cust_reg_id", "" + FirebaseInstanceId.getInstance().getToken());

                            // The dialog is passed along so that the callback can close it only
                            // when the login succeeds.
                            doPOSTcall_phoneOTP(loginParams, dialog);
                        } else {
                            Toast.makeText(StaticConstantClass.activity, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(StaticConstantClass.activity, "Must enter proper OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog without logging in and sets checkout_redirect to
                    // "RewardsActivity".
                    dialog.dismiss();
                    StaticConstantClass.checkout_redirect = "RewardsActivity";
                }
            });
            // With both settings off, the dialog can be closed only through its own buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the login map to the mobile-number login endpoint. On a "yes" reply it closes the OTP
     * dialog and parses the body again to store the customer fields. getString throws if cust_id,
     * cust_email, cust_name or cust_phone is absent; the catch then closes the loader and the user
     * stays on this screen.
     */
    public void doPOSTcall_phoneOTP(Map<String, String> loginparams, final Dialog dialog) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_OTP", "" + loginparams);
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(loginparams, AllUrl.customer_login_by_mobile_no, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_OTP_", "" + result);
                                JSONObject jsonO = new JSONObject(result);
                                String process_status = jsonO.getString("process_sts");
                                if (process_status.toLowerCase().matches("yes")) {

                                    dialog.dismiss();
                                    try {
                                        CommonClass.print_Log_d("VOLLEY_RESULT_LOGIN", "" + result);
                                        JSONObject jsonO_result = new JSONObject(result);
                                        String process_status_inner = jsonO_result.getString("process_sts");
                                        if (process_status_inner.toLowerCase().matches("yes")) {
                                            // All fields and the logged-in flag are stored before
                                            // redirection, so the next screen starts with the new
                                            // session data.
                                            sharedPreferenceClassObj.setLoggedJSONdata(result);
                                            sharedPreferenceClassObj.setCustomerId(jsonO_result.getString("cust_id"));
                                            sharedPreferenceClassObj.setCustEmail(jsonO_result.getString("cust_email"));
                                            // The name is stored in upper case.
                                            sharedPreferenceClassObj.setCustName(jsonO_result.getString("cust_name").toUpperCase());
                                            sharedPreferenceClassObj.setLastUsedAddress("");
                                            // image is optional; when it is absent, the previous
                                            // profile image URL is left as it was.
                                            if (jsonO_result.has("image"))
                                                sharedPreferenceClassObj.setProfileImageUrl(jsonO_result.getString("image"));
                                            sharedPreferenceClassObj.setPhoneNumber(jsonO_result.getString("cust_phone"));
                                            sharedPreferenceClassObj.setIfLoggedInUser(true);

                                            redirection();

                                            if (StaticConstantClass.pDialog != null)
                                                StaticConstantClass.pDialog.dismiss();
                                        } else {
                                            if (StaticConstantClass.pDialog != null)
                                                StaticConstantClass.pDialog.dismiss();
                                            CommonClass.common_msg_Dialog_static(StaticConstantClass.Something_Wrong);
                                        }
                                    } catch (Exception e) {
                                        if (StaticConstantClass.pDialog != null)
                                            StaticConstantClass.pDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                } else {
                                    // For a reply other than "yes", the OTP dialog stays open so
                                    // the code can be tried again.
                                    Toast.makeText(StaticConstantClass.activity, "Error, try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every path, including the network-error marker, so the loader
                        // never stays visible after a reply.
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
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
}
