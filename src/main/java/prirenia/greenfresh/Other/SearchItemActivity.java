/*
 * A product search screen that sends the typed text to a search endpoint and lists the matching
 * items with their cart quantities. A search runs on the keyboard's search action, on a tap of the
 * search icon, or by itself whenever the text length reaches a multiple of three. performSearch
 * shows the shared loader and posts the text through VolleyApiCAll. The callback builds
 * CategoryItemDetails from the JSON, reads each quantity from DatabaseHandler, swaps in a new
 * adapter and dismisses the loader. State is shared with other screens through
 * StaticConstantClass: the current activity, the cart badge in menuItem and the loader in pDialog.
 */
package prirenia.greenfresh.Other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SubCategory.CategoryItemDetails;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.model.SubCategoryAdapter_Search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemActivity extends BaseDetailActivity {
    RecyclerView recyclerView;
    protected Context context;
    DatabaseHandler databaseHandler;
    SharedPreferenceClass sharedPreferenceClassObj;
    TextView tv_Action_Cart_Value;
    /**
     * Holds the search term; its text is the only value sent to the server.
     */
    private EditText ET_adressText;
    /**
     * Replaced by a new list on each response rather than cleared, so the adapter is rebuilt each
     * time to pick it up.
     */
    ArrayList<CategoryItemDetails> itemList;
    SubCategoryAdapter_Search subCatAdapter;
    // The add-on dialog refreshes StaticConstantClass.menuItem: this screen's badge while it is
    // open, the badge of the screen below once it closes.
    TextView menuItemBelow;

    // Back button
    @Override
    public void onBackPressed() {
        // Hands the badge back to the screen below before finishing, so later badge refreshes
        // reach a view that is still on screen.
        StaticConstantClass.menuItem = menuItemBelow;
        finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_items);
        try {
            context = this;
            StaticConstantClass.activity = SearchItemActivity.this;
            /*------------------------ Database initializing -----------------*/
            databaseHandler = new DatabaseHandler();
            /*------------------------ SharedPreference Class initializing -----------------*/
            sharedPreferenceClassObj = new SharedPreferenceClass();
            /*------------------------ Initializing View -----------------*/
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Location);
            tv_Action_Cart_Value = (TextView) findViewById(R.id.tv_Action_Cart_Value);
            menuItemBelow = StaticConstantClass.menuItem;
            StaticConstantClass.menuItem = tv_Action_Cart_Value;
            itemList = new ArrayList<>();
            // A span count of 1 makes the grid a single-column list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            subCatAdapter = new SubCategoryAdapter_Search(itemList, tv_Action_Cart_Value);
            recyclerView.setAdapter(subCatAdapter);
            ET_adressText = (EditText) findViewById(R.id.ET_adressText);
            ET_adressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search action is handled; for any other action false is returned,
                    // so the editor's default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (ET_adressText.getText().length() > 0) {
                            if (ConnectivityReceiver.isConnected()) {
                                performSearch();
                            } else {
                                Toast.makeText(context, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please enter search term.", Toast.LENGTH_SHORT).show();
                        }
                        // The action is consumed even when the field is empty or the device is
                        // offline, because a toast has already told the user why nothing ran.
                        handled = true;
                    }
                    return handled;
                }
            });
            ET_adressText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Search automatically at every third typed character
                    if (s.length() > 2 && ((s.toString().length() % 3) == 0)) {
                        performSearch();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            /*------------------------ Header Initializing -----------------*/

            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Search Items");

            ImageView searchButton = (ImageView) findViewById(R.id.tvSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ET_adressText.getText().length() > 0) {
                        if (ConnectivityReceiver.isConnected()) {
                            performSearch();
                        } else {
                            Toast.makeText(context, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please enter search term.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Header offer
            View ivHeaderOffer = findViewById(R.id.ivHeaderOffer);
            // The offer image in the shared header is hidden on this screen.
            ivHeaderOffer.setVisibility(View.GONE);
            /*--------------------------CART Click Code----------------------*/
            View view_Cart = findViewById(R.id.view_Cart);
            view_Cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cart screen opens only when the local cart table has at least one row;
                    // otherwise a message dialog says the cart is empty.
                    if (databaseHandler.rowCount() > 0) {
                        // Cart click code
                        Intent intent = new Intent(StaticConstantClass.activity, CartDetailsActivity.class);
                        startNewIntent(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.noItemInCart);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during setup is only logged, so views and listeners after the failing
            // step stay unset.
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the text and the connection itself because the text watcher calls it with no
     * checks. It hides the keyboard first. It shows the loader before posting, and only the
     * response callback dismisses it.
     */
    private void performSearch() {
        try {
            CommonClass.hideKeyboard(ET_adressText);
            if (ET_adressText.getText().length() > 0) {
                if (ConnectivityReceiver.isConnected()) {
                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();
                    Map<String, String> mapObj = new HashMap<>();
                    // "search_text" is the only parameter in the POST body.
                    mapObj.put("search_text", ET_adressText.getText().toString());
                    doPOSTcall_search(mapObj);
                } else {
                    Toast.makeText(context, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-- Search API call --*/
    private void doPOSTcall_search(final Map<String, String> map) {
        try {
            // The callback receives either the response body or the marker string
            // "VOLLEY_NETWORK_ERROR". It runs after the request, so fields such as itemList are
            // read at that later time.
            new VolleyApiCAll(context).makeServiceCallPost(map, AllUrl.show_subcategory_option_details_by_search, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // matches() works on the whole string, and the marker has no regex
                        // characters, so this is an exact comparison. On a network error the old
                        // results stay on screen and only the loader is dismissed.
                        if (!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                final String process_sts_msg = "process_sts";
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL", "" + result);
                                // Getting response from Url in jsonObj
                                itemList = new ArrayList<>();
                                JSONObject jsonObj = new JSONObject(result);
                                // Items are parsed only when process_sts is present and equals
                                // "YES", ignoring case; any other status leaves the list empty.
                                if (jsonObj.has(process_sts_msg) && (jsonObj.getString(process_sts_msg).equalsIgnoreCase("YES"))) {
                                    // Get subcategory details JSON array
                                    JSONArray itemArray = new JSONArray(jsonObj.getString("subcategory_details"));
                                    databaseHandler = new DatabaseHandler();
                                    int optionSize;
                                    // looping through all found items
                                    for (int i = 0; i < itemArray.length(); i++) {
                                        JSONObject itemJson;
                                        // The try sits per item, so a row missing any required
                                        // key, such as scat_price, is skipped while the other rows
                                        // are still listed.
                                        try {
                                            itemJson = itemArray.getJSONObject(i);
                                            CategoryItemDetails item = new CategoryItemDetails();
                                            item.setName(itemJson.getString("scat_name"));
                                            item.setImageUrl(itemJson.getString("scat_image"));
                                            item.setDescription(itemJson.getString("scat_description"));
                                            item.setCategoryId(itemJson.getString("cat_id"));
                                            item.setSubDescription(itemJson.getString("scat_name"));
                                            item.setSubPrice(itemJson.getString("scat_price"));
                                            item.setSubVegNonVeg(itemJson.getString("scat_veg_nonveg"));
                                            // The raw item JSON is kept on the model alongside the
                                            // parsed fields.
                                            item.setJson(itemJson.toString());
                                            optionSize = 0;
                                            if (itemJson.has("option_count")) {
                                                optionSize = itemJson.getInt("option_count");
                                            }
                                            if (itemJson.has("option_array")) {
                                                JSONArray jsonArray = itemJson.getJSONArray("option_array");
                                                optionSize = jsonArray.length();
                                            }
                                            // The cart quantity is looked up by the pair of
                                            // category id and subcategory id, then turned into a
                                            // string. An item not in the cart shows whatever
                                            // getQuantity returns for a missing row.
                                            item.setQuantity(databaseHandler.getQuantity(itemJson.getString("cat_id"), itemJson.getString("scat_id")) + "");
                                            item.setSubCatId(itemJson.getString("scat_id"));
                                            // Each row starts unselected, whatever its state was
                                            // in an earlier search.
                                            item.setSelected(false);
                                            itemList.add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The list is made visible only after a successful status,
                                    // even if every row failed to parse.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if (databaseHandler != null) {
                                        databaseHandler.close();
                                    }
                                }
                                // Reached when the status was not "YES", when the array was empty,
                                // or when every row failed to parse. optString gives "" if
                                // process_msg is absent.
                                if (itemList.size() <= 0) {
                                    // Popup msg
                                    Toast.makeText(context, jsonObj.optString("process_msg"), Toast.LENGTH_SHORT).show();
                                    // Clearing the text sets its length to 0, so the text watcher
                                    // does not start another search.
                                    ET_adressText.setText("");
                                    CommonClass.openKeyboard(ET_adressText);
                                    itemList = new ArrayList<>();
                                }
                                // The adapter is rebuilt even for an empty list, which removes the
                                // previous results from the screen.
                                subCatAdapter = new SubCategoryAdapter_Search(itemList, tv_Action_Cart_Value);
                                recyclerView.setAdapter(subCatAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loader is dismissed whether parsing succeeded or threw. The null check
                    // covers the shared field being cleared elsewhere while the request was in
                    // flight.
                    if (StaticConstantClass.pDialog != null) {
                        if (StaticConstantClass.pDialog.isShowing()) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handler currently stored in the field, which after a search is the one
        // created in the callback.
        if (databaseHandler != null) {
            databaseHandler.close();
        }
    }
}
