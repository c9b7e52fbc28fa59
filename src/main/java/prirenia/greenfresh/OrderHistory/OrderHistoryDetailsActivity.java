/*
 * Shows one order: header text fields plus a single-column list of its items. The order JSON comes
 * from one of two sources. One is the "order_history_details" intent extra. The other, when that
 * extra is absent, is a POST of the customer's phone number to the order-history URL, keeping the
 * first order whose order_id matches the stored FCM id. Either way the same JSON string goes to
 * setOrderDetails for the text fields and setOrderDetails_RV for the item list, so the views must
 * already be found in onCreate. StaticConstantClass.activity is set to this screen and used as the
 * context for the request, toasts, dialog and navigation.
 */
package prirenia.greenfresh.OrderHistory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Category.CategoryActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailsActivity extends BaseDetailActivity {

    RecyclerView recyclerView;
    OrderAdapter mAdapter;
    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * Raw order JSON from the intent extra; it stays "" when the order is fetched from the server
     * instead.
     */
    String order_history_details = "";
    /**
     * Replaced with a fresh list, never cleared, whenever the items are rebuilt; the adapter must
     * then be given the new list.
     */
    ArrayList<OrderHistoryDetailsClass> orderItems = new ArrayList<>();
    TextView tv_Order_Details_ID, tv_Order_Details_Date, tv_Order_Delivery_Address, tv_Order_Details_Status, tv_Order_Details_Amount
            ,tv_Order_Details_Discount, tv_Order_Details_Tax, tv_Order_Details_Loyalty, tv_Order_Details_Total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_hitory_details);
        try {
            // Must run first, because the layout manager, the Volley call, the toasts and the
            // intents below all read their context from this static field.
            StaticConstantClass.activity = OrderHistoryDetailsActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            sharedPreferenceClassObj.setLoginRedirection("main");
            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            // Header height comes from the device height held in shared preferences, overriding
            // the layout value.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through onBackPressed so that both the header button and the system
                    // back key open OrderHistoryActivity.
                    onBackPressed();
                }
            });
            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Order Details");

            sharedPreferenceClassObj = new SharedPreferenceClass();

            recyclerView = findViewById(R.id.recycler_view_Order);

            // The adapter starts on the empty list and is swapped out once item data has been
            // parsed.
            mAdapter = new OrderAdapter(orderItems);
            // A span count of 1 lays the grid out as a single-column list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            tv_Order_Details_ID = findViewById(R.id.tv_Order_Details_ID);
            tv_Order_Details_Date = findViewById(R.id.tv_Order_Details_Date);
            tv_Order_Delivery_Address = findViewById(R.id.tv_Order_Delivery_Address);
            tv_Order_Details_Status = findViewById(R.id.tv_Order_Details_Status);
            tv_Order_Details_Amount = findViewById(R.id.tv_Order_Details_Amount);
            tv_Order_Details_Discount = findViewById(R.id.tv_Order_Details_Discount);
            tv_Order_Details_Tax = findViewById(R.id.tv_Order_Details_Tax);
            tv_Order_Details_Loyalty = findViewById(R.id.tv_Order_Details_Loyalty);
            tv_Order_Details_Total = findViewById(R.id.tv_Order_Details_Total);

            if (getIntent().hasExtra("order_history_details")) {
                order_history_details = getIntent().getStringExtra("order_history_details");
                // Both parses run synchronously on the same string; a failure in one does not stop
                // the other, because each catches its own exceptions.
                setOrderDetails(order_history_details);
                setOrderDetails_RV(order_history_details);
            } else {
                CommonClass.print_Log_d("ORDER_HISTORY_DETAILS_FCM_order_id", sharedPreferenceClassObj.getFCMid());
                // With no connection no request is sent, so the fields keep their layout defaults
                // and the list stays empty.
                if (ConnectivityReceiver.isConnected()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cust_phone", "" + sharedPreferenceClassObj.getPhoneNumber());
                    doPOSTcall_order_history(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Uses getString, which throws JSONException on a missing key. Fields set before the missing
     * key keep their new text and the later ones are left unchanged. For example, if "tax" is
     * absent, the ID, date, status, address, amount and discount are shown, but tax, loyalty and
     * total are not.
     */
    private void setOrderDetails(String str) {
        try {
            JSONObject orderObject = new JSONObject(str);
            tv_Order_Details_ID.setText("" + orderObject.getString("order_id"));
            // Converts from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy", so the time of day is dropped.
            tv_Order_Details_Date.setText("" + CommonClass.changeDateFormat(orderObject.getString("order_datetime"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));
            tv_Order_Details_Status.setText("" + orderObject.getString("order_status"));
            tv_Order_Delivery_Address.setText("" + orderObject.getString("delivery_address"));
            // Money strings pass through twoDigitRoundOff. The amount row shows total_order_price,
            // while the total row shows sub_total_order_price.
            tv_Order_Details_Amount.setText("" +CommonClass.twoDigitRoundOff(orderObject.getString("total_order_price")));
            tv_Order_Details_Discount.setText("" + CommonClass.twoDigitRoundOff(orderObject.getString("discount")));
            tv_Order_Details_Tax.setText("" + CommonClass.twoDigitRoundOff(orderObject.getString("tax")));
            tv_Order_Details_Loyalty.setText("" + CommonClass.twoDigitRoundOff(orderObject.getString("loyalty")));
            tv_Order_Details_Total.setText("" + CommonClass.twoDigitRoundOff(orderObject.getString("sub_total_order_price")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is asynchronous: onCreate returns before the callback runs, and the screen stays
     * empty until a matching order arrives.
     */
    private void doPOSTcall_order_history(Map<String, String> params) {
        try {
            CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_HISTORY", "" + params);
            CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_HISTORY_order_id", "" + sharedPreferenceClassObj.getFCMid());
            String url = AllUrl.show_order_history;
            VolleyApiCAll volley = new VolleyApiCAll(StaticConstantClass.activity);
            volley.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // VolleyApiCAll signals a network failure by passing this fixed text as
                        // the result; matches needs the whole string to equal it, since the
                        // pattern has no special characters.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_HISTORY_", "" + result);
                            orderItems = new ArrayList<>();
                            String myjson = "";
                            JSONObject obj = new JSONObject(result);
                            // A missing process_sts key, or any value other than "yes" in any
                            // letter case, ends in the error dialog.
                            if (obj.has("process_sts")) {
                                String stsmsg = obj.getString("process_sts");
                                if (stsmsg.toLowerCase().matches("yes")) {
                                    // order_history is read as text and parsed again as an array,
                                    // so the server value must be a JSON array.
                                    myjson = obj.getString("order_history");
                                    JSONArray json = new JSONArray(myjson);
                                    // Stops at the first order whose id matches. If no order
                                    // matches, nothing is displayed and no dialog appears. An
                                    // order missing one of the read keys throws JSONException and
                                    // is skipped silently, even if it is the matching one.
                                    for (int i = 0; i < json.length(); i++) {
                                        try {
                                            JSONObject orderObject = json.getJSONObject(i);
                                            OrderHistoryClass orderHistoryClass = new OrderHistoryClass();
                                            orderHistoryClass.setOrderId(orderObject.getString("order_id"));
                                            orderHistoryClass.setOrderDateTime(orderObject.getString("order_datetime"));
                                            orderHistoryClass.setOrderStatus(orderObject.getString("order_status"));
                                            orderHistoryClass.setSubCatName(orderObject.getString("subcategory_name"));
                                            orderHistoryClass.setOrderTotalPrice(orderObject.getString("total_order_price"));
                                            orderHistoryClass.setOrderDateTime(orderObject.getString("order_datetime"));
                                            orderHistoryClass.setJSON(orderObject.toString());
                                            // The match is a case-insensitive comparison with the
                                            // FCM id kept in shared preferences.
                                            if (orderObject.getString("order_id").equalsIgnoreCase(sharedPreferenceClassObj.getFCMid())) {
                                                setOrderDetails(orderObject.toString());
                                                setOrderDetails_RV(orderObject.toString());
                                                break;
                                            }
                                        } catch (JSONException e) {

                                        }
                                    }
                                } else {
                                    error_Dailog();
                                }
                            } else {
                                error_Dailog();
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
     * The dialog cannot be dismissed by back or an outside touch, so btn_Yes, which opens
     * CategoryActivity and finishes this screen, is the only way out.
     */
    private void error_Dailog() {
        try {
            Dialog dialog = CommonClass.common_msg_Dialog_static("Order history details not found!!!");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(StaticConstantClass.activity, CategoryActivity.class);
                    startNewIntent(mIntent);
                    StaticConstantClass.activity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "subcategory" as text and parses it as an array of item objects. addon_name is
     * optional and defaults to "". A missing name, price, count or image key skips only that item,
     * with a logged trace. If the outer JSON is bad or "subcategory" is absent, the catch below
     * shows the Something_Wrong toast and the previous adapter stays in place.
     */
    private void setOrderDetails_RV(String str) {
        try {
            orderItems = new ArrayList<>();
            JSONObject obj = new JSONObject(str);
            JSONArray json = new JSONArray(obj.getString("subcategory"));
            for (int i = 0; i < json.length(); i++) {
                try {
                    JSONObject itemObject = json.getJSONObject(i);
                    OrderHistoryDetailsClass orderItem = new OrderHistoryDetailsClass();
                    orderItem.setName(itemObject.getString("subcategory_name"));
                    if (itemObject.has("addon_name")) {
                        orderItem.setAddOnDetails(itemObject.getString("addon_name"));
                    } else {
                        orderItem.setAddOnDetails("");
                    }
                    orderItem.setSubPrice(itemObject.getString("subcategory_price"));
                    orderItem.setQuantity(itemObject.getString("order_total_count"));
                    orderItem.setImageUrl(itemObject.getString("subcategory_image"));
                    orderItems.add(orderItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // A new adapter is set because orderItems now points to a fresh list that the old adapter
            // does not hold.
            mAdapter = new OrderAdapter(orderItems);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Always opens OrderHistoryActivity and finishes this screen, however the screen was reached.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(StaticConstantClass.activity, OrderHistoryActivity.class);
        startNewIntent(mIntent);
        finish();
    }
}
