/*
 * Runs the checkout screen for an order that has already been submitted or cached. It shows the
 * totals, delivery address and phone number, and lets the user apply or remove a coupon, redeem or
 * release loyalty points, go on to payment, or discard the order. Shared state lives in
 * StaticConstantClass statics such as couponValue, loyaltyValue_Confirmed,
 * total_order_price_with_gst, pDialog and activity, which this class reads and rewrites. Every
 * server call goes through VolleyApiCAll, and each callback gets either the string
 * "VOLLEY_NETWORK_ERROR" or a JSON body whose "process_sts" decides the branch. The shared
 * progress dialog is dismissed from each callback once it finishes.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.Rewards.RewardsActivity;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckOutActivity extends BaseDetailActivity {

    TextView tv_Cupon;
    /**
     * The view fields are static, so they can be reached without an instance, and each onCreate
     * points them at the views of the newest checkout screen.
     */
    public static TextView tv_TOTAL_amount;
    public static TextView tv_Show_Delivery_Address;
    EditText et_my_Ph_no;
    public static TextView tv_total_order_value, tv_GST, tv_total_Dis_Value, tv_total_Loyalty_Value;

    public static TextView tv_ReedM;
    ScrollView sv_CheckOut;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    /**
     * Holds the code typed in the coupon dialog, later sent again to remove that coupon and
     * cleared to "" once removal succeeds; being static, it outlives a recreate() of this activity
     * in the same process.
     */
    public static String couponId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        try {
            // Set before anything else, because the dialogs and Volley calls below take
            // StaticConstantClass.activity as their context.
            StaticConstantClass.activity = CheckOutActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams params_common_layout = LL_common_Header_Layout.getLayoutParams();
            // The header height is changed in place on the existing layout params, using the
            // device height kept in shared preferences.
            params_common_layout.height = sharedPreferenceClassObj.getDeviceHeight();


            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Delivery Details");

            tv_total_order_value = (TextView) findViewById(R.id.tv_total_order_value);
            tv_GST = (TextView) findViewById(R.id.tv_GST);
            tv_TOTAL_amount = (TextView) findViewById(R.id.tv_TOTAL_amount);
            tv_Show_Delivery_Address = (TextView) findViewById(R.id.tv_Show_Delivery_Address);
            tv_Show_Delivery_Address.setText("" + sharedPreferenceClassObj.getLastUsedAddress());

            et_my_Ph_no = (EditText) findViewById(R.id.et_my_Ph_no);
            et_my_Ph_no.setText("" + sharedPreferenceClassObj.getPhoneNumber());
            // The phone number comes from shared preferences and is shown read-only.
            et_my_Ph_no.setEnabled(false);

            tv_total_Dis_Value = (TextView) findViewById(R.id.tv_total_Dis_Value);

            tv_total_Loyalty_Value = (TextView) findViewById(R.id.tv_total_Loyalty_Value);
            // Both discount rows start from static values already present when the screen opens,
            // formatted by twoDigitRoundOff and prefixed with "(-) ".
            tv_total_Loyalty_Value.setText("(-) " + CommonClass.twoDigitRoundOff("" + StaticConstantClass.loyaltyValue_Confirmed));

            tv_total_Dis_Value.setText("(-) " + CommonClass.twoDigitRoundOff("" + StaticConstantClass.couponValue));

            sv_CheckOut = (ScrollView) findViewById(R.id.sv_CheckOut);

            //Loyalty Redeem Points

            tv_ReedM = (TextView) findViewById(R.id.tv_ReedM);
            tv_ReedM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Loyalty actions need a logged-in user; anyone else is offered the login
                    // prompt.
                    if (sharedPreferenceClassObj.getIfLoggedInUser()) {

                        if(tv_ReedM.getText().toString().matches("REMOVE LOYALTY")){
                              /* Release Loyalty Points */

                            if (ConnectivityReceiver.isConnected()) {
                                // checkout_redirect marks this screen as the caller of the
                                // RewardsActivity method; the discard callback writes "DISCARD"
                                // into the same field instead.
                                StaticConstantClass.checkout_redirect = "CheckOutActivity";
                                RewardsActivity.releaseLoyalty();
                            } else {
                                CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                            }

                        }else{
                            /* Redeem Loyalty */

                            StaticConstantClass.checkout_redirect = "CheckOutActivity";
                            // Unlike the release branch above, redeeming runs without a
                            // connectivity check here.
                            RewardsActivity.getReedM();
                        }


                    } else {
                        common_msg_Dialog_Login_Checking("You are not logged in. Do you want to log in?");
                    }
                }
            });

            // The redeem button stays at its layout visibility unless logged-in JSON data is
            // stored.
            if (sharedPreferenceClassObj.getLoggedJSONdata() != null) {
                tv_ReedM.setVisibility(View.VISIBLE);
            }

            //For Coupon
            tv_Cupon = (TextView) findViewById(R.id.tv_Cupon);
            tv_Cupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The coupon button toggles on couponValue, not on its label: any positive
                    // value offers removal, and zero or less opens code entry.
                    if(StaticConstantClass.couponValue>0){
                        common_msg_Dialog_Remove_Coupon("Are you sure remove coupon");
                    }else {
                        coupon_Dialog();
                    }
                }
            });

            TextView tv_Confirm_Order = (TextView) findViewById(R.id.tv_Confirm_Order);
            tv_Confirm_Order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // A total under 1, for example 0.0 when no order reply has set it yet,
                        // restarts the activity so onCreate runs its load step again instead of
                        // going on to payment.
                        if (StaticConstantClass.total_order_price_with_gst < 1) {
                            recreate();
                        }else if (databaseHandler.rowCount() == 0) {


                             Dialog dialog_confirm_order = CommonClass.common_msg_Dialog_static(StaticConstantClass.noItemInCart);

                            dialog_confirm_order.setCancelable(false);
                            dialog_confirm_order.setCanceledOnTouchOutside(false);

                            TextView btn_Yes = (TextView)dialog_confirm_order.findViewById(R.id.btn_Yes);

                            btn_Yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(StaticConstantClass.activity, CategoryActivity.class);
                                    startNewIntent(intent);
                                    StaticConstantClass.activity.finish();
                                }
                            });


                        }else {
                            // Only this branch continues to PaymentProcessActivity, and only when
                            // the device is online.
                            if (ConnectivityReceiver.isConnected()) {
                                finalRedirect();
                            } else {
                                CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Submit the cart when no order exists yet, otherwise show the cached order data
            if (ConnectivityReceiver.isConnected() && sharedPreferenceClassObj.getOrderId().matches("")) {
                CommonClass.submitCartDetails();
            } else if (StaticConstantClass.savedOrderReply != null) {
                CommonClass.setData(StaticConstantClass.savedOrderReply);
            } else {
                // With no fresh submission and no cached reply there are no totals to show, so the
                // screen closes.
                finish();
            }
        
            // These overrides read the static totals as they stand when onCreate gets here; they
            // show an already confirmed loyalty discount again and switch the button to its remove
            // state.
            if (StaticConstantClass.loyaltyValue_Confirmed >0) {
                tv_total_order_value.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_price));
                tv_GST.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_gst));
                tv_total_Loyalty_Value.setText("(-) " + CommonClass.twoDigitRoundOff("" + StaticConstantClass.loyaltyValue_Confirmed));
                tv_ReedM.setText("REMOVE LOYALTY");
                tv_TOTAL_amount.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_price_with_gst));
            }

            // Same for a coupon already applied. This block runs after the loyalty block and
            // writes the same total fields, so its values are the ones left on screen.
            if (StaticConstantClass.couponValue >0) {
                tv_total_order_value.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_price));
                tv_GST.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_gst));
                tv_Cupon.setText("REMOVE COUPON");
                tv_TOTAL_amount.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_price_with_gst));
            }

            // Closes any open soft keyboard as the screen finishes setting up.
            CommonClass.hideKeyboard(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Posts the discard request. On "yes" it marks checkout_redirect as "DISCARD" and then either
     * releases confirmed loyalty points or opens the cart. Any other reply, including one without
     * "process_sts", opens CategoryActivity. A network error only shows a toast.
     */
    private void doPOSTcall_discardOrder(Map<String, String> params) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_STATUS_DISCARD", params + "");
            String url = AllUrl.ws_update_order_status;

            VolleyApiCAll mVolleyService = new VolleyApiCAll(StaticConstantClass.activity);
            mVolleyService.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(final String result) {
                    try {
                        // The callback passes this string in place of a body when the request
                        // fails at network level.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_STATUS_DISCARD", result + "");
                                JSONObject object = new JSONObject(result);
                                // toLowerCase lets "YES" or "Yes" count as success too; the has()
                                // check sends a reply without the key to the else branch instead
                                // of throwing.
                                if(object.has("process_sts") && object.getString("process_sts").toLowerCase().matches("yes")){
                                    StaticConstantClass.checkout_redirect = "DISCARD";
                                    if (StaticConstantClass.loyaltyValue_Confirmed > 0) {
                                        // No navigation happens in this branch; moving on is left
                                        // to the loyalty release call.
                                        RewardsActivity.releaseLoyalty();
                                    } else {
                                        Intent intent = new Intent(CheckOutActivity.this.getApplicationContext(), CartDetailsActivity.class);
                                        startNewIntent(intent);
                                    }
                                }else{
                                    Intent intent = new Intent(CheckOutActivity.this.getApplicationContext(), CategoryActivity.class);
                                    startNewIntent(intent);
                                }

                                // The loader is dismissed after navigation has started, on the
                                // success path and also in every catch below.
                                if (StaticConstantClass.pDialog != null) {
                                    StaticConstantClass.pDialog.dismiss();
                                }

                            } catch (Exception e) {
                                try {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    ex.printStackTrace();
                                }

                            }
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
     * Posts phone and address parameters and goes on to payment only when "process_sts" is "yes"
     * in any case. A missing key or any other value just dismisses the loader and stays on this
     * screen.
     */
    private void doPOSTcall_updatePhoneAddress(Map<String, String> params) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_UPDATE_PHONE_ADDRESS", params + "");
            String url = AllUrl.ws_update_phone_address;

            VolleyApiCAll mVolleyService = new VolleyApiCAll(StaticConstantClass.activity);
            mVolleyService.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(final String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_UPDATE_PHONE_ADDRESS_", result + "");
                                JSONObject object = new JSONObject(result);
                                if(object.has("process_sts")){
                                    if(object.getString("process_sts").toLowerCase().matches("yes")){
                                        finalRedirect();
                                    }
                                }
                                if (StaticConstantClass.pDialog != null) {
                                    StaticConstantClass.pDialog.dismiss();
                                }

                            } catch (Exception e) {
                                try {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    ex.printStackTrace();
                                }

                            }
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
     * Opens payment through startNewIntent; this method does not finish this activity itself.
     */
    public void finalRedirect() {
        try {
            Intent intent = new Intent(getApplicationContext(), PaymentProcessActivity.class);
            startNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the coupon entry dialog. show() comes before findViewById because an AlertDialog
     * builds its content view only when first shown, so the lookups would otherwise find nothing.
     */
    public void coupon_Dialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_validate_coupon, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            final EditText et_entered_Coupon = (EditText) dialog.findViewById(R.id.et_entered_Value);
            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank or whitespace-only code gets a toast and leaves the dialog open.
                    if (et_entered_Coupon.getText().toString().trim().matches("")) {
                        Toast.makeText(StaticConstantClass.activity, "Must enter coupon", Toast.LENGTH_SHORT).show();
                    } else {
                        // The shared loader is built and shown here and dismissed later in the
                        // apply-coupon callback.
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        Map<String, String> params = new HashMap<String, String>();
                        // couponId is stored before the server answers, so it holds the typed code
                        // even if the coupon is then rejected.
                        couponId = et_entered_Coupon.getText().toString().trim();
                        params.put("coupon_code", "" + couponId);
                        params.put("order_id", "" + sharedPreferenceClassObj.getOrderId());
                        // The dialog is passed along so the callback closes it only when the
                        // coupon is accepted.
                        doPOSTcall_applyCoupon(params,dialog);
                    }
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the coupon code and order id. On "yes" it shows the discount from the "coupon value"
     * key (the key contains a space), stores couponValue, and replaces the grand total with
     * "sub_total_order_price". Any other status sets couponValue to 0 and shows "Invalid Coupon".
     */
    private void doPOSTcall_applyCoupon(Map<String, String> params,final Dialog dialog) {
        try {

            String url = AllUrl.ws_coupon_details_new;

            VolleyApiCAll mVolleyService = new VolleyApiCAll(StaticConstantClass.activity);
            mVolleyService.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(final String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_COUPON_NEW", result + "");
                                JSONObject object = new JSONObject(result);

                                // getString throws when "process_sts" is missing, which sends
                                // control to the catch and its "something wrong" toast.
                                if (object.getString("process_sts").toLowerCase().matches("yes")) {

                                    tv_total_Dis_Value.setText("(-) "+CommonClass.twoDigitRoundOff(""+object.getString("coupon value")));

                                    dialog.dismiss();
                                    // The server's figures replace the local ones rather than
                                    // being subtracted here. For example, coupon value 50 with
                                    // sub_total_order_price 450 makes the stored total 450.
                                    StaticConstantClass.couponValue = object.getDouble("coupon value");
                                    StaticConstantClass.total_order_price_with_gst = object.getDouble("sub_total_order_price");
                                    tv_TOTAL_amount.setText(CommonClass.twoDigitRoundOff(""+object.getString("sub_total_order_price")));
                                    tv_Cupon.setText("REMOVE COUPON");

                                } else {
                                    StaticConstantClass.couponValue = 0;
                                    CommonClass.common_msg_Dialog_static("Invalid Coupon");
                                }

                            } catch (Exception e) {
                                try {
                                    Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // This return, like the one in the outer catch, skips the
                                    // loader dismissal below.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached after the network-error toast, an accepted or rejected coupon, and a
                    // parse failure caught by the inner catch, so the loader closes in each of
                    // those cases.
                    try {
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

    /**
     * Asks before removing the coupon; YES sends the stored couponId and the order id to the
     * remove call.
     */
    public void common_msg_Dialog_Remove_Coupon(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("YES");
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The label is reset before the server replies. If removal then fails,
                    // couponValue stays positive, so the next tap still offers removal because
                    // that check reads couponValue, not the label.
                    tv_Cupon.setText("HAVE A COUPON");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("coupon_code", "" + couponId);
                    params.put("order_id",sharedPreferenceClassObj.getOrderId());
                    doPOSTcall_removeCoupon(params);
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setText("NO");
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompts for login using the confirm-order layout with its buttons relabelled. "Log In"
     * stores the "loyalty" login redirection before opening LoginActivity, and "Cancel" only
     * closes the dialog.
     */
    public void common_msg_Dialog_Login_Checking(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_confirm_order, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Submit_Confirm_order = (TextView) dialog.findViewById(R.id.btn_Submit_Confirm_order);
            btn_Submit_Confirm_order.setText("Log In");
            btn_Submit_Confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    sharedPreferenceClassObj.setLoginRedirection("loyalty");   //To identify redirect

                    Intent intent = new Intent(CheckOutActivity.this.getApplicationContext(), LoginActivity.class);
                    startNewIntent(intent);
                }
            });

            TextView btn_Change_Address = (TextView) dialog.findViewById(R.id.btn_Change_Address);
            btn_Change_Address.setText("Cancel");
            btn_Change_Address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On "yes", adds the coupon back into the grand total, zeroes the discount row, and clears
     * couponValue and couponId. Any other reply leaves the totals unchanged.
     */
    private void doPOSTcall_removeCoupon(Map<String, String> params) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_GET_REMOVE_COUPON", params + "");
            String url = AllUrl.ws_coupon_remove;

            VolleyApiCAll mVolleyService = new VolleyApiCAll(StaticConstantClass.activity);
            mVolleyService.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(final String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_GET_REMOVE_COUPON_", result + "");
                                JSONObject object = new JSONObject(result);
                                if(object.has("process_sts")){
                                    if(object.getString("process_sts").toLowerCase().matches("yes")){
                                        CommonClass.common_msg_Dialog_static("Removed coupon successfully");
                                        tv_Cupon.setText("HAVE A COUPON");

                                        // The add-back must come before couponValue is zeroed
                                        // below. Continuing the apply example, 450 + 50 restores a
                                        // total of 500.
                                        StaticConstantClass.total_order_price_with_gst = StaticConstantClass.total_order_price_with_gst + StaticConstantClass.couponValue;

                                        tv_TOTAL_amount.setText(CommonClass.twoDigitRoundOff(""+StaticConstantClass.total_order_price_with_gst));

                                        tv_total_Dis_Value.setText("(-) 0.00");

                                        StaticConstantClass.couponValue = 0;
                                        couponId = "";
                                    }
                                }
                                if (StaticConstantClass.pDialog != null) {
                                    StaticConstantClass.pDialog.dismiss();
                                }

                            } catch (Exception e) {
                                try {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                    ex.printStackTrace();
                                }

                            }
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
     * Confirms a discard. YES checks connectivity, shows the loader, and posts the stored order id
     * with status "DISCARD"; NO or a tap outside just closes the dialog.
     */
    public void common_msg_Dialog(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final Dialog discardDialog = builder.create();
            discardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            discardDialog.show();

            TextView tv_dialog_Caption = (TextView) discardDialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Yes = (TextView) discardDialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("YES");
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discardDialog.dismiss();

                    if (ConnectivityReceiver.isConnected()) {

                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();

                        Map<String, String> params_orderId = new HashMap<String, String>();
                        params_orderId.put("order_id", sharedPreferenceClassObj.getOrderId());
                        params_orderId.put("order_status", "DISCARD");

                        doPOSTcall_discardOrder(params_orderId);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }

                }
            });

            TextView btn_No = (TextView) discardDialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discardDialog.dismiss();
                }
            });
            discardDialog.setCanceledOnTouchOutside(true);
         } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never leaves the screen directly, and the header back button also comes here. Leaving
     * happens only through the navigation that follows a discard reply.
     */
    @Override
    public void onBackPressed() {
        common_msg_Dialog("Do you want to discard checkout?");   //Call Discard Order PopUp
    }


}
