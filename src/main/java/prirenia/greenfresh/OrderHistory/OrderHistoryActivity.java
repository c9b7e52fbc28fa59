/*
 * Shows the stored customer's past orders. On create it sets up the shared header and an empty
 * list, then, if connected, shows the shared loader and posts the customer id to the order-history
 * URL. The callback parses the JSON reply into OrderHistoryClass objects, sorts them and swaps a
 * fresh OrderHistoryAdapter into the list, or reveals the empty-state layout when the reply does
 * not report success. Back leads to CategoryActivity and closes this screen.
 */
package prirenia.greenfresh.OrderHistory;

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

public class OrderHistoryActivity extends BaseDetailActivity {
    private RecyclerView recyclerView;
    ArrayList<OrderHistoryClass> orders = new ArrayList<OrderHistoryClass>();
    SharedPreferenceClass sharedPreferenceClassObj;
    LinearLayout ll_no_Order_History;
    OrderHistoryAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the device height kept in shared preferences.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            //For back press
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_header_title = (TextView) findViewById(R.id.tv_Caption);
            tv_header_title.setText("Order History");

            ll_no_Order_History = (LinearLayout) findViewById(R.id.ll_no_Order_History);
            // The empty-state view starts hidden and appears only when a reply does not report
            // success.
            ll_no_Order_History.setVisibility(View.GONE);

            recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
            GridLayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // mAdapter is still null here, so the list stays empty until the callback installs a
            // real adapter.
            recyclerView.setAdapter(mAdapter);

            if (ConnectivityReceiver.isConnected()) {
                // The loader is created and shown only on the connected path, and the callback
                // dismisses it; without a connection only a toast appears.
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();

                Map<String,String> parameter = new HashMap<String, String>();
                parameter.put("cust_id",""+sharedPreferenceClassObj.getCustomerId());
                doPOSTcall_order_history(parameter);
            }
            else {
                Toast.makeText(OrderHistoryActivity.this,StaticConstantClass.Check_Your_Internet,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doPOSTcall_order_history(Map<String,String> params) {
        try {

            CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_HISTORY", "" + params);
            String URL_FINAL = AllUrl.show_order_history;


            VolleyApiCAll.VolleyCallback callback = new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // matches tests the whole string, so only a result exactly equal to
                        // VOLLEY_NETWORK_ERROR counts as a network failure; any other text is
                        // parsed as JSON.
                        if(result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity,""+StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try {

                                CommonClass.print_Log_d("VOLLEY_RESULT_ORDER_HISTORY_", "" + result);
                                // A new list is made for each reply, so entries never pile up
                                // across calls.
                                orders = new ArrayList<>();
                                JSONObject jsonObjectResult = new JSONObject(result);

                                if (jsonObjectResult.has("process_sts")) {
                                    // Case is folded first, so "yes", "Yes" and "YES" all pass,
                                    // while "yes " with a trailing space does not.
                                    if (jsonObjectResult.getString("process_sts").toLowerCase().matches("yes")) {
                                        // The order_history value is read as a string and parsed
                                        // again, which works whether the server sends an array or
                                        // its text form.
                                        JSONArray jsonArrayOrderHistoryDetails = new JSONArray(jsonObjectResult.getString("order_history"));
                                        for (int i = 0; i< jsonArrayOrderHistoryDetails.length();i++) {
                                            try {
                                                // An entry missing any of the keys read below throws
                                                // JSONException and is skipped, and the loop goes on
                                                // with the next one.
                                                JSONObject jsonObject_IN = jsonArrayOrderHistoryDetails.getJSONObject(i);
                                                OrderHistoryClass orderHistoryClass = new OrderHistoryClass();
                                                orderHistoryClass.setOrderId(jsonObject_IN.getString("order_id"));
                                                orderHistoryClass.setOrderDateTime(jsonObject_IN.getString("order_datetime"));
                                                orderHistoryClass.setOrderStatus(jsonObject_IN.getString("order_status"));
                                                orderHistoryClass.setSubCatName(jsonObject_IN.getString("subcategory_name"));
                                                orderHistoryClass.setOrderTotalPrice(jsonObject_IN.getString("sub_total_order_price"));
                                                orderHistoryClass.setOrderDateTime(jsonObject_IN.getString("order_datetime"));
                                                // The full raw entry is kept so the adapter can pass
                                                // it unchanged to the details screen.
                                                orderHistoryClass.setJSON(jsonObject_IN.toString());

                                                orders.add(orderHistoryClass);
                                            } catch (JSONException e) {}
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Sorting happens before the adapter is built, so rows
                                        // appear in the order sortOrderByDateTime leaves them.
                                        CommonClass.sortOrderByDateTime(orders);
                                        // Each reply gets a fresh adapter, which is why mAdapter
                                        // is reassigned and set on the list again.
                                        mAdapter = new OrderHistoryAdapter(StaticConstantClass.activity, orders);
                                        recyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();

                                        ll_no_Order_History.setVisibility(View.GONE);
                                    }
                                    else {
                                        // This path leaves the list's visibility as it was and
                                        // only reveals the empty-state layout.
                                        ll_no_Order_History.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ll_no_Order_History.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dismissal sits after both branches, and parse errors are caught
                        // inside, so the loader closes on network errors, bad JSON and empty
                        // results alike.
                        if(StaticConstantClass.pDialog!=null)
                            StaticConstantClass.pDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The request is sent through VolleyApiCAll bound to the shared activity, and the
            // reply is handled in the callback above.
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(params, URL_FINAL, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onBackPressed() {
        // Back goes to the category screen and finishes this one, rather than returning to
        // whichever screen opened it.
        startNewIntent(new Intent(StaticConstantClass.activity, CategoryActivity.class));
        finish();
    }
}
