/*
 * Lets a shopper choose a payment method and, for cash on delivery, walks the order through
 * chained server posts: payment details, then order status, then a points redemption only when
 * loyalty points were confirmed. Each post's callback starts the next one, so they run in that
 * order, and the loader shown at the start stays up until one of the callbacks dismisses it. The
 * order-status reply fills order_datetime and sub_total_order_price, which the redemption callback
 * reads for the confirmation screen. A finished order opens PaymentStatusActivity, clears the cart
 * and resets the shared coupon, loyalty and special-request values.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SandBox.WebViewActivity;
import prirenia.greenfresh.SandBox.utility.ServiceUtility;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentProcessActivity extends BaseDetailActivity {

    /**
     * These three are filled from the stored login JSON in onCreate and stay empty for a guest.
     */
    String cust_name = "";
    String cust_email = "";
    String cust_phone = "";
    /**
     * Set from the order-status reply and read again in the redemption callback, so they carry
     * values from one post to the next.
     */
    String order_datetime = "";
    String sub_total_order_price = "";
    SharedPreferenceClass sharedPreferenceClassObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_process);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_Header = findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the device height kept in shared preferences, not from
            // the layout.
            LL_Header.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    finishActivity();
                }
            });

            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Select Payment Method");

            // Only a logged-in user has login JSON to read; getString throws if a key is missing,
            // and the catch then leaves that field and the ones after it empty while the screen
            // stays open.
            if(sharedPreferenceClassObj.getIfLoggedInUser()){
                JSONObject responseObj = new JSONObject(sharedPreferenceClassObj.getLoggedJSONdata());
                cust_name = responseObj.getString("cust_name").toUpperCase();
                cust_email = responseObj.getString("cust_email");
                cust_phone = responseObj.getString("cust_phone");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so the layout can bind it as a click handler; it only shows a message and
     * starts no payment.
     */
    public void NET_BANKING(View view) {
        CommonClass.common_msg_Dialog_static("Net Banking payment coming soon...");
    }

    public void PAYUMONEY(View view) {
    }

    public void WALLET(View view) {
        CommonClass.common_msg_Dialog_static("Wallet payment coming soon...");
    }

    /**
     * Cash-on-delivery entry point: the connection is checked before anything is posted, so with
     * no connection only the internet message appears and no loader is opened.
     */
    public void COD(View view) {
        if(ConnectivityReceiver.isConnected()){
            submitCartDetails();
        }else{
            CommonClass.common_msg_Dialog_static(""+StaticConstantClass.Check_Your_Internet);
        }
    }

    /**
     * Shows a server failure message with two choices: TRY LATER leaves for the category screen,
     * while TRY AGAIN reruns submitCartDetails, which posts the payment details and order status
     * again before retrying the redemption.
     */
    public void common_msg_Dialog(String msg) {
        try{
            // Built on the activity held in StaticConstantClass rather than on this, so it appears
            // over whichever screen that field points to.
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            View dialog_layout = inflater.inflate(R.layout.dialog_common_msg, null);
            builder.setView(dialog_layout);

            final AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is shown before its views are looked up, because the views inside it
            // exist only once show has created its content.
            dialog.show();

            TextView dialogCaption = dialog.findViewById(R.id.tv_dialog_Caption);
            dialogCaption.setText(""+msg);

            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("TRY LATER");
            btn_Yes.setBackgroundResource(R.drawable.rounded_rectangle_red);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent myIntent = new Intent(StaticConstantClass.activity, CategoryActivity.class);
                    startNewIntent(myIntent);
                }

            });

            TextView btn_No = dialog.findViewById(R.id.btn_No);
            btn_No.setText("TRY AGAIN");
            btn_No.setBackgroundResource(R.drawable.rounded_rectangle_green);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The retry checks the connection again, since it may have dropped while the
                    // dialog was open.
                    if(ConnectivityReceiver.isConnected()){
                        submitCartDetails();
                    }else{
                        CommonClass.common_msg_Dialog_static(""+StaticConstantClass.Check_Your_Internet);
                    }
                }
            });
            // Touching outside closes the dialog with neither choice taken, so no further post is
            // made.
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a card payment in WebViewActivity by passing the access code, merchant id, order id,
     * currency, amount and three server page addresses as extras; if any of the four checked
     * values is empty, only an error message appears.
     */
    public void CCAvenue(View view){
        String accessCode        = ServiceUtility.chkNull("YOUR_ACCESS_CODE").toString().trim();
        String merchantId        = ServiceUtility.chkNull("YOUR_MERCHANT_ID").toString().trim();
        String currency          = ServiceUtility.chkNull("INR").toString().trim();
        // The amount is the GST-inclusive total from StaticConstantClass; if it yields an empty
        // string, the else branch shows the error instead.
        String amount            = ServiceUtility.chkNull(StaticConstantClass.total_order_price_with_gst).toString().trim();

        if(!accessCode.equals("") && !merchantId.equals("") && !currency.equals("") && !amount.equals("")){
            Intent intentProceed  = new Intent(this, WebViewActivity.class);
            intentProceed.putExtra("access_code", ServiceUtility.chkNull(accessCode).toString().trim());
            intentProceed.putExtra("merchant_id", ServiceUtility.chkNull(merchantId).toString().trim());
            intentProceed.putExtra("order_id", ServiceUtility.chkNull(sharedPreferenceClassObj.getOrderId()).toString().trim());
            intentProceed.putExtra("currency", ServiceUtility.chkNull(currency).toString().trim());
            intentProceed.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());

            intentProceed.putExtra("redirect_url", ServiceUtility.chkNull("https://shop.example/app/ccavenue/ccavResponseHandler.php").toString().trim());
            intentProceed.putExtra("cancel_url", ServiceUtility.chkNull("https://shop.example/app/ccavenue/ccavResponseHandler.php").toString().trim());
            intentProceed.putExtra("rsa_key_url", ServiceUtility.chkNull("https://shop.example/app/ccavenue/GetRSA.php").toString().trim());

            startActivity(intentProceed);
        }else{
            CommonClass.common_msg_Dialog_static("Something went wrong, try again...");
        }
    }

    /**
     * Shows the loader that the chained callbacks dismiss later, then posts the cash-on-delivery
     * record with status PENDING and with the transaction id and payment time sent empty.
     */
    private void submitCartDetails(){
        CommonClass.initializeLoader();
        StaticConstantClass.pDialog.show();
        try{
            Map<String, String> params = new HashMap<>();
            params.put("order_id", ""+sharedPreferenceClassObj.getOrderId());
            params.put("payment_mode", "CASH ON DELIVERY");
            params.put("payment_status", "PENDING");
            params.put("transaction_id", "");
            params.put("payment_datetime", "");
            doPOSTcall_payment_details(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the payment record; any reply other than the network-error marker counts as success
     * and moves on to confirming the order without reading the reply body.
     */
    private void doPOSTcall_payment_details(final Map<String, String> parms){
        try{
            CommonClass.print_Log_d("PRINT_COD_PAYEMENT_DETAILS", ""+parms);
            String url            = AllUrl.ws_update_payment_details;
            VolleyApiCAll volleyAPICall = new VolleyApiCAll(StaticConstantClass.activity);
            volleyAPICall.makeServiceCallPost(parms, url, new VolleyApiCAll.VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    try{
                        // matches treats the argument as a pattern over the whole string, so only
                        // a reply that is exactly this marker takes this branch.
                        if(result.matches("VOLLEY_NETWORK_ERROR")){
                            // Only this branch dismisses the loader; on success it stays up for
                            // the next post.
                            if(StaticConstantClass.pDialog != null){
                                StaticConstantClass.pDialog.dismiss();
                            }
                            Toast.makeText(PaymentProcessActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }else{
                            CommonClass.print_Log_d("PRINT_COD_PAYEMENT_DETAILS_", ""+result);
                            Map<String, String> params = new HashMap<>();
                            params.put("order_id", ""+sharedPreferenceClassObj.getOrderId());
                            params.put("order_status", "CONFIRM");
                            doPOSTcall_order_status(params);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the order CONFIRM, reads order_datetime and sub_total_order_price from the JSON reply,
     * then either redeems loyalty points or finishes the order directly.
     */
    private void doPOSTcall_order_status(final Map<String, String> parms){
        try{
            CommonClass.print_Log_d("PRINT_COD_ODER_STATUS", ""+parms);
            String url            = AllUrl.ws_update_order_status;
            VolleyApiCAll volleyAPICall = new VolleyApiCAll(StaticConstantClass.activity);
            volleyAPICall.makeServiceCallPost(parms, url, new VolleyApiCAll.VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    try{
                        if(result.matches("VOLLEY_NETWORK_ERROR")){
                            Toast.makeText(PaymentProcessActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }else{
                            // A reply that is not JSON or lacks either key throws here; the catch
                            // skips the rest, and the loader is dismissed by the check at the end.
                            JSONObject responseObj         = new JSONObject(result);
                            order_datetime          = responseObj.getString("order_datetime");
                            sub_total_order_price   = responseObj.getString("sub_total_order_price");

                            CommonClass.print_Log_d("PRINT_COD_PAYEMENT_DETAILS_", ""+result);
                            Map<String, String> params = new HashMap<>();
                            params.put("order_id", ""+sharedPreferenceClassObj.getOrderId());
                            params.put("mobile_number", ""+sharedPreferenceClassObj.getPhoneNumber());
                            // net_order_price combines the GST total with the confirmed loyalty
                            // value, while loyalty_amount carries that value alone.
                            params.put("net_order_price", ""+(StaticConstantClass.total_order_price_with_gst + StaticConstantClass.loyaltyValue_Confirmed));
                            params.put("sms_otp", ""+StaticConstantClass.sms_otp);
                            params.put("loyalty_amount", ""+StaticConstantClass.loyaltyValue_Confirmed);

                            // Points are redeemed only when the confirmed loyalty value is above
                            // zero; zero or less goes straight to the status screen.
                            if(StaticConstantClass.loyaltyValue_Confirmed > 0) {
                                doPOSTcall_confirm(params);
                                // The loader stays up until the redemption's callback dismisses it.
                                return;
                            } else {
                                Intent intent = new Intent(StaticConstantClass.activity, PaymentStatusActivity.class);
                                intent.putExtra("order_datetime", order_datetime);
                                intent.putExtra("order_id", sharedPreferenceClassObj.getOrderId());

                                DatabaseHandler databaseHandler = new DatabaseHandler();
                                // The item count is read before deleteCartDetails runs below; in
                                // the other order the status screen would show the count of the
                                // emptied cart.
                                intent.putExtra("total_item_count", ""+databaseHandler.rowCount());
                                intent.putExtra("total_order_price", ""+sub_total_order_price);

                                startNewIntent(intent);

                                // Clearing the cart and resetting coupon, loyalty and special
                                // request after the status screen starts keeps them from carrying
                                // into the next order.
                                databaseHandler.deleteCartDetails();
                                StaticConstantClass.couponValue         = 0;
                                StaticConstantClass.loyaltyValue_Confirmed  = 0;
                                StaticConstantClass.special_request     = "";
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // This runs after the network error, the finished order and a caught exception,
                    // so the loader is dismissed here as well.
                    if(StaticConstantClass.pDialog != null){
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Redeems the confirmed loyalty points using the OTP; a process_sts of yes finishes the order
     * as the no-loyalty path does, and any other value shows process_msg in the retry dialog.
     */
    private void doPOSTcall_confirm(final Map<String, String> parms){
        try{
            // the OTP is kept out of the log
            Map<String, String> logParms = new HashMap<>(parms);
            logParms.remove("sms_otp");
            CommonClass.print_Log_d("PRINT_COD_CONFIRM_ODER_STATUS", ""+logParms);
            String url            = AllUrl.ConfirmPointsRedemption;
            VolleyApiCAll volleyAPICall = new VolleyApiCAll(StaticConstantClass.activity);
            volleyAPICall.makeServiceCallPost(parms, url, new VolleyApiCAll.VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    try{
                        if(result.matches("VOLLEY_NETWORK_ERROR")){
                            Toast.makeText(StaticConstantClass.activity, ""+StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            if(StaticConstantClass.pDialog != null){
                                StaticConstantClass.pDialog.dismiss();
                            }
                            return;
                        }else{
                            CommonClass.print_Log_d("PRINT_COD_CONFIRM_ODER_STATUS_", ""+result);

                            JSONObject responseObj = new JSONObject(result);
                            String process_sts = responseObj.getString("process_sts");

                            // Lower-casing first lets YES or Yes pass as well as yes.
                            if(process_sts.toLowerCase().matches("yes")) {
                                Intent intent = new Intent(StaticConstantClass.activity, PaymentStatusActivity.class);
                                intent.putExtra("order_datetime", order_datetime);
                                intent.putExtra("order_id", sharedPreferenceClassObj.getOrderId());

                                DatabaseHandler databaseHandler = new DatabaseHandler();
                                intent.putExtra("total_item_count", "" + databaseHandler.rowCount());
                                intent.putExtra("total_order_price", ""+sub_total_order_price);

                                startNewIntent(intent);

                                databaseHandler.deleteCartDetails();
                                StaticConstantClass.couponValue         = 0;
                                StaticConstantClass.loyaltyValue_Confirmed  = 0;
                                StaticConstantClass.special_request     = "";
                            } else {
                                // The loader is dismissed after this dialog opens, by the check at
                                // the end of the callback.
                                common_msg_Dialog(responseObj.getString("process_msg"));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A reply that is not JSON or lacks process_sts ends up here; the loader
                        // is dismissed because no later step would do it.
                        if(StaticConstantClass.pDialog != null){
                            StaticConstantClass.pDialog.dismiss();
                        }
                        return;
                    }

                    if(StaticConstantClass.pDialog != null){
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
