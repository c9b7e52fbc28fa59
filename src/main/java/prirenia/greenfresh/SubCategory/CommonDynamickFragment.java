/*
 * Shows one category's sub-category items in a single-column RecyclerView, loaded from the server
 * the first time the page becomes visible and again on pull-to-refresh. fetchItems posts the
 * cat_id from the fragment arguments, caches the raw reply in globalJsonData and hands it to
 * loadJsonData. loadJsonData parses the reply into CategoryItemDetails, reads each item's cart
 * quantity from the local database and installs a fresh SubCategoryAdapter. onResume replays the
 * cached reply, so the list is rebuilt from the last response without a new request. The options
 * menu wires the cart badge, search, cart and offers actions, each guarded by a connectivity or
 * cart-count check.
 */
package prirenia.greenfresh.SubCategory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.OffersActivity;
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.SearchItemActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.model.SubCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDynamickFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced with a new list in onCreateView and at the start of each loadJsonData; each new
     * SubCategoryAdapter receives the list built in that same call.
     */
    ArrayList<CategoryItemDetails> itemList;
    /**
     * Request parameters for fetchItems; only the cat_id key is set, and each load overwrites it
     * with the value from the arguments.
     */
    Map<String, String> subCatHashMap = new HashMap<>();
    View LL_internet_Error_Layout;
    DatabaseHandler databaseHandler;
    private RecyclerView recyclerView;
    SubCategoryAdapter subCatAdapter;
    private String cat_id = "";
    /**
     * Last reply passed to loadJsonData, kept so onResume can rebuild the list; it stays empty
     * until the first fetch returns, and a VOLLEY_NETWORK_ERROR reply is not stored here.
     */
    private String globalJsonData = "";

    SharedPreferenceClass sharedPreferenceClassObj;
    SwipeRefreshLayout chartListSwipeRefreshLayout;
    TextView tv_empty_search_result, tv_Menu_not_Available;
    LinearLayout iv_Loading;
    ImageView iv_Menu_not_Available;

    /**
     * Stores position and cat_id in the arguments Bundle; setUserVisibleHint and onRefresh read
     * cat_id back from there, so the category must be supplied through this factory.
     */
    public static CommonDynamickFragment newInstance(int position, String cat_id) {
        CommonDynamickFragment commonDynamickFragment = new CommonDynamickFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("some_position", position);
        bundle.putString("some_cat_id", cat_id);
        commonDynamickFragment.setArguments(bundle);
        return commonDynamickFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads lazily: the fetch starts only the first time the fragment is reported visible to
        // the user, not when it is created.
        if(isVisibleToUser && !isFragmentLoaded) {
            if(ConnectivityReceiver.isConnected()) {
                cat_id = getArguments().getString("some_cat_id");
                subCatHashMap.put("cat_id", cat_id);
                fetchItems(subCatHashMap);
                CommonClass.print_Log_d("SUB_CATEGORY_95", subCatHashMap.toString() + " " +cat_id);
            }
            // Set even when offline, so later visibility changes do not start a fetch; after this,
            // only onRefresh loads from the network.
            isFragmentLoaded = true;
        }

    }

    /**
     * Guards setUserVisibleHint so the first-visibility fetch happens at most once per fragment
     * instance.
     */
    private boolean isFragmentLoaded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_dynamick_fragment, container, false);
        try{

            databaseHandler = new DatabaseHandler();
            sharedPreferenceClassObj = new SharedPreferenceClass();

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            LL_internet_Error_Layout = rootView.findViewById(R.id.LL_internet_Error_Layout);
            tv_empty_search_result = (TextView) rootView.findViewById(R.id.tv_empty_search_result);

            iv_Loading = (LinearLayout) rootView.findViewById(R.id.iv_Loading);
            iv_Menu_not_Available = (ImageView) rootView.findViewById(R.id.iv_Menu_not_Available);
            tv_Menu_not_Available = (TextView) rootView.findViewById(R.id.tv_Menu_not_Available);

            itemList = new ArrayList<CategoryItemDetails>();
            // A span count of 1 lays the items out one per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // subCatAdapter is null here until the first load; loadJsonData installs a new adapter
            // each time.
            recyclerView.setAdapter(subCatAdapter);



            chartListSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.chartListSwipeRefreshLayout);
            chartListSwipeRefreshLayout.setOnRefreshListener(this);
            chartListSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.white, R.color.red, R.color.white);
        }catch (Exception e){
            e.printStackTrace();
        }


        return rootView;
    }

    @Override
    public void onRefresh() {
        try{
            // The swipe spinner stops at once; the ProgressDialog from fetchItems shows progress
            // instead.
            chartListSwipeRefreshLayout.setRefreshing(false);
            // The reload is posted to the calling thread's Looper and runs 10 ms later instead of
            // inside the refresh callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cat_id = getArguments().getString("some_cat_id");
                    subCatHashMap.put("cat_id", cat_id);
                    fetchItems(subCatHashMap);

                }
            }, 10);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        try {
            // Done first: if the menu has no action_cart item, the exception thrown here is caught
            // and none of the search, cart or offer listeners below are attached.
            View view = menu.findItem(R.id.action_cart).getActionView();
            // Kept in a shared static field so other code can update the cart badge; it starts at
            // the number of rows in the local database.
            StaticConstantClass.menuItem = (TextView) view.findViewById(R.id.tv_Action_Cart_Value);

            if (StaticConstantClass.menuItem != null) {
                StaticConstantClass.menuItem.setText("" + databaseHandler.rowCount());
            }

            final MenuItem menuItemSearch = menu.findItem(R.id.action_Search);
            menuItemSearch.setVisible(true);
            menuItemSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (ConnectivityReceiver.isConnected()) {
                        Intent intent = new Intent(StaticConstantClass.activity, SearchItemActivity.class);
                        startActivity(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                    // Returning false does not consume the click, so normal menu dispatch still
                    // runs after the search screen is started.
                    return false;
                }
            });
            LinearLayout llCart = (LinearLayout) view.findViewById(R.id.llCart);
            llCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cart screen opens only when the local database has at least one row;
                    // with zero rows the empty-cart message is shown instead.
                    if (databaseHandler.rowCount() > 0) {
                        Intent intent = new Intent(StaticConstantClass.activity, CartDetailsActivity.class);
                        CommonClass.startNewIntent_f(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.noItemInCart);
                    }
                }
            });
            ImageView ivHeaderOffer = (ImageView) view.findViewById(R.id.ivHeaderOffer);
            ivHeaderOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check if connected
                    if (ConnectivityReceiver.isConnected()) {
                        Intent intent = new Intent(StaticConstantClass.activity, OffersActivity.class);
                        startActivity(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                }
            });

            ImageView ivHeaderNoti = (ImageView) view.findViewById(R.id.ivHeaderNoti);
            // The notification icon in the shared cart action view is hidden on this screen.
            ivHeaderNoti.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Case-insensitive substring match on each item's name, keeping input order. Example: query
     * "Ap" becomes "ap" and keeps "Apple" and "Grapes" but not "Mango"; an empty query keeps every
     * item, and an item with a null name throws.
     */
    private List<CategoryItemDetails> filter(List<CategoryItemDetails> models, String query) {
        query = query.toLowerCase();

        final List<CategoryItemDetails> filteredModelList = new ArrayList<>();
        for (CategoryItemDetails model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the activity or other fragments handle every menu selection.
        return false;
    }

    /**
     * Shows a ProgressDialog, posts the parameters to the sub-category URL and, in the callback,
     * either shows the internet-error layout or caches and parses the reply.
     */
    private void fetchItems(Map<String, String> subCatHashMap) {

        try {

            final ProgressDialog myDialog = new ProgressDialog(StaticConstantClass.activity);
            myDialog.show();

            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(subCatHashMap, AllUrl.show_subcategory_option_details, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result_msg) {

                    try {
                        // String.matches treats the argument as a regex over the whole reply, so
                        // only a reply exactly equal to this marker takes the error branch.
                        if (result_msg.matches("VOLLEY_NETWORK_ERROR")) {
                            LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                        } else {
                            globalJsonData = result_msg;
                            loadJsonData(result_msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs after both branches; parsing exceptions are caught above, so the dialog
                    // still closes.
                    myDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the list from a reply holding process_sts and subcategory_details. An empty string
     * shows the not-available text; a missing process_sts, or any value other than yes in any
     * letter case, shows the internet-error layout; otherwise every item that parses is added and
     * a new adapter is set. Any other JSON failure is caught and leaves the views as they were.
     */
    private void loadJsonData(String result_msg) {

        try{
            itemList = new ArrayList<CategoryItemDetails>();

            CommonClass.print_Log_d("SUB_CATEGORY_JSON_DATA",result_msg+"");
            if(result_msg.matches("")){
                iv_Menu_not_Available.setVisibility(View.GONE);
                tv_Menu_not_Available.setVisibility(View.VISIBLE);
            }else {
                JSONObject jsonObject = new JSONObject(result_msg);
                if (jsonObject.has("process_sts")) {
                    if (jsonObject.getString("process_sts").toLowerCase().matches("yes")) {
                        // subcategory_details is read with getString and parsed again, so its
                        // value goes through text before becoming a JSONArray.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("subcategory_details"));
                        DatabaseHandler databaseHandler = new DatabaseHandler();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Per-item try: an item missing a required key is skipped and the
                            // remaining items still load.
                            try {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                CategoryItemDetails categoryDataItem = new CategoryItemDetails();
                                categoryDataItem.setName(itemJson.getString("scat_name"));
                                categoryDataItem.setImageUrl(itemJson.getString("scat_image"));
                                categoryDataItem.setDescription(itemJson.getString("scat_description"));
                                categoryDataItem.setCategoryId(itemJson.getString("cat_id"));

                                // The sub-description is filled from scat_name, the same key used
                                // for the name.
                                categoryDataItem.setSubDescription(itemJson.getString("scat_name"));
                                categoryDataItem.setSubPrice(itemJson.getString("scat_price"));
                                categoryDataItem.setSubVegNonVeg(itemJson.getString("scat_veg_nonveg"));
                                // optString returns a default instead of throwing when scat_unit
                                // is absent, so a missing unit does not drop the item.
                                categoryDataItem.setUnit(itemJson.optString("scat_unit"));
                                categoryDataItem.setJson(itemJson.toString());
                                if(itemJson.has("option_count")){
                                    int option_count = itemJson.getInt("option_count");
                                }if(itemJson.has("option_array")){
                                    JSONArray option_array = itemJson.getJSONArray("option_array");
                                    int option_array_size = option_array.length();
                                }
                                // The quantity is looked up in the local database with this
                                // fragment's cat_id and the item's scat_id, and is stored as a
                                // string.
                                categoryDataItem.setQuantity("" + databaseHandler.getQuantity(cat_id, itemJson.getString("scat_id")));
                                categoryDataItem.setSubCatId(itemJson.getString("scat_id"));
                                categoryDataItem.setSelected(false);

                                itemList.add(categoryDataItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        LL_internet_Error_Layout.setVisibility(View.GONE);
                        iv_Loading.setVisibility(View.GONE);
                        tv_Menu_not_Available.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // refreshing recycler view
                        subCatAdapter = new SubCategoryAdapter(itemList);
                        recyclerView.setAdapter(subCatAdapter);
                    } else {
                        // process_sts is present but not yes: handled the same way as a reply with
                        // no status at all.
                        LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                        iv_Loading.setVisibility(View.GONE);
                    }
                } else {
                    LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                    iv_Loading.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            CommonClass.hideKeyboard(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replays the cached reply; before the first fetch returns, globalJsonData is empty, so this
     * call shows the not-available text.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadJsonData(globalJsonData);
    }
}
