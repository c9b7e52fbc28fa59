/*
 * Lets the customer spend loyalty points on the current order, with the server checking each step
 * and an OTP confirming the redemption. getReedM asks the server for the point balance and opens
 * this screen only when it is above zero. The Redeem button checks the entered amount, then asks
 * the server for the price left to pay. An OTP dialog then either confirms the redemption and
 * opens checkout, or declines it and asks the server to release the points. The steps pass data
 * through static fields: StaticConstantClass holds the current activity, loader, points, order
 * total, redeemed amounts and redirect flag, and this class holds BalanceToPay. Each request shows
 * the shared loader, and its response callback dismisses it.
 */
package prirenia.greenfresh.Rewards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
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
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardsActivity extends BaseDetailActivity {

    public TextView tv_Reward_Points;
    /**
     * Remaining price returned by the redemption check. It is set before the OTP dialog opens and
     * sent back as net_order_price when the OTP is confirmed.
     */
    public static String BalanceToPay = "";

    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    EditText et_ReedM_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_rewards);

        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            // Every static method here uses this activity to show toasts and dialogs, build Volley
            // calls and finish a screen, so this screen must register itself before any of them
            // run.
            StaticConstantClass.activity = this;

            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // Sets the header height to the device height value stored in SharedPreferenceClass.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            tv_Reward_Points = (TextView) findViewById(R.id.tv_Reward_Points);
            et_ReedM_value = (EditText) findViewById(R.id.et_ReedM_value);
            // Points the checkout screen's static tv_ReedM field at this screen's label. The
            // prompt text below and the reset in doPOSTcall_releaseLoyalty then write to this
            // view.
            CheckOutActivity.tv_ReedM = (TextView) findViewById(R.id.tv_ReedM);

            Button btn_Rewards_Redeem = (Button) findViewById(R.id.btn_Rewards_Redeem);
            btn_Rewards_Redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            // Anything that fails to parse, such as letters or only spaces, leaves
                            // the amount at 0 instead of aborting the click. The empty check runs
                            // after this and catches only a truly empty field.
                            StaticConstantClass.loyaltyValue = Double.parseDouble(et_ReedM_value.getText().toString());
                        } catch (Exception e) {
                            StaticConstantClass.loyaltyValue = 0;
                        }

                        // With no regex metacharacters in the pattern, matches("") is true only
                        // for an empty string, so text made only of spaces passes this check.
                        if (et_ReedM_value.getText().toString().matches("")) {
                            CommonClass.common_msg_Dialog_static("Please enter loyalty points");
                            return;
                        }

                        // Only strictly larger amounts are refused: with 120 points available, 150
                        // is rejected and 120 goes on to the server.
                        if (StaticConstantClass.loyaltyValue > StaticConstantClass.availablePoints) {
                            CommonClass.common_msg_Dialog_static("We can not redem more than available points");
                            return;
                        }

                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        // The confirmed amount stays 0 until the server accepts the OTP. Declining
                        // the OTP then releases without adding anything back to the total.
                        StaticConstantClass.loyaltyValue_Confirmed = 0;

                        loyaltyRedemption();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Shows the balance stored by doPOSTcall_reedM before it started this screen.
            tv_Reward_Points.setText(StaticConstantClass.availablePoints + "");


            // The redeem controls appear only when checkout opened this screen. From anywhere else
            // the screen just shows the balance.
            if(StaticConstantClass.checkout_redirect.matches("CheckOutActivity")) {
                CheckOutActivity.tv_ReedM.setText("Great! You have points to redeem. How many points do you want to redeem?");
            }else{
                et_ReedM_value.setVisibility(View.GONE);
                btn_Rewards_Redeem.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for checking the balance from another screen. It shows the loader before
     * posting, and the response callback hides it.
     */
    public static void getReedM() {
        try {

            CommonClass.initializeLoader();
            StaticConstantClass.pDialog.show();

            SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();

            Map<String, String> map = new HashMap<>();
            map.put("mobile_number", sharedPreferenceClassObj.getPhoneNumber());

            doPOSTcall_reedM(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the phone number to the balance endpoint. RewardsActivity opens only for a successful
     * reply with more than zero points. Every other reply shows the server's process_msg.
     */
    public static void doPOSTcall_reedM(Map<String, String> map) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_GET_REEDM", "" + map);

            String service = AllUrl.check_loyalty_points;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(map, service, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    try {
                        // The Volley wrapper reports a failed connection as this sentinel string
                        // rather than a JSON body, so it must be caught before parsing.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                            return;
                        }

                        try {

                            CommonClass.print_Log_d("VOLLEY_RESULT_GET_REEDM_", "" + result);

                            JSONObject jsonObject = new JSONObject(result);

                            // Lower-casing first lets "YES" or "Yes" count as success. The has()
                            // checks keep a reply without these keys on the message branch instead
                            // of throwing.
                            if (jsonObject.has("process_sts") && jsonObject.getString("process_sts").toLowerCase().matches("yes")
                                    && jsonObject.has("availablePoints")) {

                                // A zero or negative balance is treated like a failure and shows
                                // the server message, so the screen never opens with nothing to
                                // redeem.
                                if (jsonObject.getInt("availablePoints") > 0) {

                                    StaticConstantClass.availablePoints = jsonObject.getInt("availablePoints");

                                    CommonClass.startNewIntent_f(new Intent(StaticConstantClass.activity, RewardsActivity.class));

                                } else {
                                    CommonClass.common_msg_Dialog_static(jsonObject.getString("process_msg"));
                                }

                            } else {
                                CommonClass.common_msg_Dialog_static(jsonObject.getString("process_msg"));
                            }


                            // Runs after either branch. Both catch blocks also dismiss the loader,
                            // so a malformed reply does not leave it spinning.
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the redemption request from stored phone and order id plus the static order total and
     * entered amount. Both numbers are doubles, so an entry of 50 is sent as "50.0".
     */
    public void loyaltyRedemption() {
        try {

            SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
            Map<String, String> map = new HashMap<>();
            map.put("mobile_number", "" + sharedPreferenceClassObj.getPhoneNumber());
            map.put("total_order_price", "" + StaticConstantClass.total_order_price_with_gst);
            map.put("loyalty_amount", "" + StaticConstantClass.loyaltyValue);
            map.put("order_id", "" + sharedPreferenceClassObj.getOrderId());

            doPOSTcall_loyaltyRedemption(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the amount can be redeemed. On success it stores the returned
     * balance and opens the OTP dialog. On refusal it shows this class's message dialog, whose OK
     * button calls CommonClass.finishActivity_f.
     */
    public static void doPOSTcall_loyaltyRedemption(Map<String, String> map) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_GET_REDEMPTION", "" + map);

            String service = AllUrl.CheckForPointsRedemption;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(map, service, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    try {
                        // A network error only shows the toast and falls through to the loader
                        // dismissal below.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {

                            try {

                                CommonClass.print_Log_d("VOLLEY_RESULT_GET_REDEMPTION_", "" + result);

                                JSONObject jsonObject = new JSONObject(result);


                                if (jsonObject.has("process_sts") && jsonObject.getString("process_sts").toLowerCase().matches("yes")) {

                                    // A success reply without BalanceToPay throws here, so the OTP
                                    // dialog never opens; the exception is caught and the loader
                                    // is still dismissed.
                                    BalanceToPay = jsonObject.getString("BalanceToPay");
                                    confirm_Loyalty_otp_Dialog();

                                } else {
                                    common_msg_Dialog(jsonObject.getString("process_msg"));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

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
     * Shows the OTP dialog, which has three actions: resend the code, submit it, or decline the
     * redemption. Back presses and outside touches cannot close it. Submit only dismisses it after
     * the server accepts the OTP, and decline always dismisses it.
     */
    public static void confirm_Loyalty_otp_Dialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_loyalty_otp, null));
            final Dialog dialog = builder.create();
            // The animation style is set on the window before show() so the opening animation uses
            // it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();


            TextView tv_Resend_OTP = (TextView) dialog.findViewById(R.id.tv_Resend_OTP);
            // OR-ing in the underline flag keeps the paint flags the view already had.
            tv_Resend_OTP.setPaintFlags(tv_Resend_OTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_Resend_OTP.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();

                    try {
                        SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();

                        Map<String, String> map = new HashMap<>();
                        // Resending needs only the order id; the phone number is not sent.
                        map.put("order_id", sharedPreferenceClassObj.getOrderId() + "");

                        doPOSTcall_resend_OTP(map);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Enter OTP");

            final EditText et_entered_OTP = (EditText) dialog.findViewById(R.id.et_entered_OTP);
            // Asks for a numeric keyboard.
            et_entered_OTP.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            et_entered_OTP.setHint("Enter OTP");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Trimming makes an entry of only spaces count as empty, so no request is sent
                    // for it.
                    if (et_entered_OTP.getText().toString().trim().matches("")) {
                        Toast.makeText(StaticConstantClass.activity, "Must enter OTP", Toast.LENGTH_SHORT).show();
                    } else {

                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();

                        SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();

                        Map<String, String> map = new HashMap<>();
                        map.put("mobile_number", "" + sharedPreferenceClassObj.getPhoneNumber());
                        // Sends back the remaining price the server returned in the redemption
                        // step, not the locally held total.
                        map.put("net_order_price", "" + BalanceToPay);
                        map.put("sms_otp", "" + et_entered_OTP.getText().toString().trim());
                        map.put("order_id", "" + sharedPreferenceClassObj.getOrderId());
                        map.put("loyalty_amount", "" + StaticConstantClass.loyaltyValue);
                        doPOSTcall_confirmLoyalty(map, dialog);
                    }
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // This flag tells the release callback to finish the rewards screen once the
                    // server replies.
                    StaticConstantClass.checkout_redirect = "RewardsActivity";
                    releaseLoyalty();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order id to the resend endpoint. A reply without process_sts throws inside the
     * inner try; the exception is caught and the loader is still dismissed after it.
     */
    public static void doPOSTcall_resend_OTP(Map<String, String> map) {
        try {

            CommonClass.print_Log_d("PRINT_RESEND_OTP", "" + map);

            String service = AllUrl.ResendOTP;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(map, service, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {

                            try {

                                CommonClass.print_Log_d("PRINT_RESEND_OTP_", "" + result);

                                JSONObject jsonObject = new JSONObject(result);

                                if (jsonObject.getString("process_sts").toLowerCase().matches("yes")) {

                                    CommonClass.common_msg_Dialog_static("OTP has been re-sent to your registered mobile");

                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                } else {
                                    CommonClass.common_msg_Dialog_static(StaticConstantClass.Something_Wrong);
                                    if (StaticConstantClass.pDialog != null) {
                                        StaticConstantClass.pDialog.dismiss();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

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
     * Submits the OTP. On success it records the entered amount as confirmed, replaces the order
     * total with the server's net_order_price and opens checkout. On failure it zeroes the
     * confirmed amount and clears the field, leaving the dialog open for another try.
     */
    public static void doPOSTcall_confirmLoyalty(Map<String, String> map, Dialog dialog) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_LOYALTY", "" + map);

            String service = AllUrl.ConfirmOTPforRedemption;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(map, service, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {

                            try {

                                CommonClass.print_Log_d("VOLLEY_RESULT_CONFIRM_LOYALTY_", "" + result);

                                JSONObject jsonObject = new JSONObject(result);

                                String process_sts = jsonObject.getString("process_sts");
                                // The OTP field is looked up before branching because the success
                                // branch saves its text and the failure branch clears it.
                                EditText et_entered_OTP = (EditText) dialog.findViewById(R.id.et_entered_OTP);

                                if (process_sts.toLowerCase().matches("yes")) {

                                    StaticConstantClass.loyaltyValue_Confirmed = StaticConstantClass.loyaltyValue;
                                    StaticConstantClass.total_order_price_with_gst = jsonObject.getDouble("net_order_price");

                                    CommonClass.startNewIntent_f(new Intent(StaticConstantClass.activity, CheckOutActivity.class));

                                    // The accepted OTP is kept in a static field, and the field is
                                    // read before the dialog is dismissed on the next line.
                                    StaticConstantClass.sms_otp = et_entered_OTP.getText().toString().trim()+"";
                                    dialog.dismiss();

                                } else {
                                    CommonClass.common_msg_Dialog_static("Invalid OTP");
                                    StaticConstantClass.loyaltyValue_Confirmed = 0;
                                    et_entered_OTP.setText("");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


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
     * Asks the server to release points held for this order and shows the loader until the reply.
     * It is called when the user declines the OTP, after checkout_redirect is set to
     * "RewardsActivity".
     */
    public static void releaseLoyalty() {
        try {

            CommonClass.initializeLoader();
            StaticConstantClass.pDialog.show();

            Map<String, String> map = new HashMap<>();

            SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
            map.put("mobile_number", sharedPreferenceClassObj.getPhoneNumber());
            map.put("order_id", sharedPreferenceClassObj.getOrderId());

            doPOSTcall_releaseLoyalty(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful release, adds the confirmed amount back to the order total and resets the
     * checkout labels. Then, whatever the reply, it finishes the current screen or reopens the
     * cart, depending on checkout_redirect.
     */
    public static void doPOSTcall_releaseLoyalty(Map<String, String> map) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_GET_RELEASE_LOYALTY", "" + map);

            String service = AllUrl.ReleaseRedemptionPoints;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(map, service, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    try {
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            // Nothing is released; the redirect and the loader below still run.
                            result = "{}";
                        }

                        try {

                            CommonClass.print_Log_d("VOLLEY_RESULT_GET_RELEASE_LOYALTY", "" + result);

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.has("process_sts") && jsonObject.getString("process_sts").toLowerCase().matches("yes")) {

                                CheckOutActivity.tv_ReedM.setText("REDEEM LOYALTY");
                                // Restores the price before the redemption: a total of 450 with 50
                                // confirmed becomes 500. Coming from the OTP decline, the
                                // confirmed amount is still 0, so the total is unchanged.
                                StaticConstantClass.total_order_price_with_gst = StaticConstantClass.total_order_price_with_gst + StaticConstantClass.loyaltyValue_Confirmed;
                                StaticConstantClass.loyaltyValue_Confirmed = 0;
                                // The amount was zeroed on the line above, so this label always
                                // shows a zero deduction.
                                CheckOutActivity.tv_total_Loyalty_Value.setText("(-) " + StaticConstantClass.loyaltyValue_Confirmed);
                                CheckOutActivity.tv_TOTAL_amount.setText(CommonClass.twoDigitRoundOff("" + StaticConstantClass.total_order_price_with_gst));
                            }

                            // This runs even when the release failed. "RewardsActivity" finishes
                            // whichever activity is registered in StaticConstantClass, "DISCARD"
                            // opens the cart, and any other value leaves the current screen as it
                            // is.
                            if(StaticConstantClass.checkout_redirect.matches("RewardsActivity")) {
                                StaticConstantClass.activity.finish();
                            }else if(StaticConstantClass.checkout_redirect.matches("DISCARD")){
                                CommonClass.startNewIntent_f( new Intent(StaticConstantClass.activity,CartDetailsActivity.class));
                            }

                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }

                        } catch (Exception e) {
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                            e.printStackTrace();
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
     * Shows a message with a single OK button, hiding the No button and both spacer views. OK
     * dismisses it and calls CommonClass.finishActivity_f. Touching outside only cancels the
     * dialog, which skips the OK handler, so that call does not run.
     */
    public static void common_msg_Dialog(String msg){
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_common_msg,null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText(msg+"");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CommonClass.finishActivity_f();
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setVisibility(View.GONE);

            TextView v_Left = (TextView) dialog.findViewById(R.id.v_Left);
            v_Left.setVisibility(View.INVISIBLE);

            TextView v_right = (TextView) dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);

            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes only this screen without clearing any static redemption state. The header back
     * button routes through here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
