/*
 * Drives the category home screen: an offer image slider above a single-column category list, a
 * label naming the delivery city and a control to change it. On creation while offline it renders
 * the category JSON last cached in preferences, or an error layout if there is none; while online
 * it copies the saved city id into StaticConstantClass.CityId, requests the offer slides and asks
 * CityListAdapter.doPOSTcall_categoryCity for categories. The static showCategories turns a
 * category JSON string into list rows, caching the string and the minimum order amount as it goes.
 * While resumed, the fragment listens for connectivity changes and opens the city list dialog when
 * a connection returns and no city has been chosen.
 */
package prirenia.greenfresh.Category;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import prirenia.greenfresh.City.CityListAdapter;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Offer.ImageSlideFragmentOne;
import prirenia.greenfresh.Offer.PageAdapterFirstSlide;
import prirenia.greenfresh.Other.AppController;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, the adapter and the item list are static, so that static methods such as showCategories and
 * doPOSTcall_offer can update them. They refer to the views of the most recently created instance.
 */
public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Starts disabled, so the pull gesture does not call onRefresh until something enables it.
     */
    SwipeRefreshLayout chartListSwipeRefreshLayout;

    public static ArrayList<CategoryItem> categoryItems;
    public static RecyclerView recyclerView;
    SharedPreferenceClass sharedPreferenceClassObj;
    public static CategoryAdapter mAdapter;
    public static LinearLayout LL_internet_Error_Layout;

    public static LinearLayout ll_Edit_Location;
    public static TextView tv_Delivering_to;

    public static FragmentManager fm;
    public static CirclePageIndicator circlePageIndicatorOne;
    public static ViewPager viewPagerOne;
    /**
     * Shared across instances. Each successful offer response clears it and refills it, so it
     * holds only the latest set of slides.
     */
    public static List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

            LL_internet_Error_Layout = (LinearLayout) view.findViewById(R.id.LL_internet_Error_Layout);

            viewPagerOne = (ViewPager) view.findViewById(R.id.sliderOne_Viewpager);
            circlePageIndicatorOne = (CirclePageIndicator) view.findViewById(R.id.slideOne_indicator);

            // Starts with an empty list and adapter so the list shows nothing until categories
            // arrive; showCategories later replaces both.
            categoryItems = new ArrayList<>();
            mAdapter = new CategoryAdapter(categoryItems);
            // A span count of 1 makes the grid lay out as a single column.
            GridLayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            ll_Edit_Location = (LinearLayout) view.findViewById(R.id.ll_Edit_Location);

            // Location Change
            ll_Edit_Location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ConnectivityReceiver.isConnected()) {
                        // The shared progress dialog is created and shown before the city list
                        // request starts.
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        CategoryActivity.doGETcall_cityList_Dialog();
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                }
            });

            tv_Delivering_to = (TextView) view.findViewById(R.id.tv_Delivering_to);
            // The label is set only when a city name is stored; an empty name leaves the layout's
            // own text.
            if (!sharedPreferenceClassObj.getCityName().matches("")) {
                tv_Delivering_to.setText("Delivering in : " + sharedPreferenceClassObj.getCityName());
            }
            if (!ConnectivityReceiver.isConnected()) {
                // Offline, no offers are requested, so the slider stays empty. Rendering the cache
                // also writes the same string back to preferences.
                if (sharedPreferenceClassObj.getCategoryJSONdata() != null) {
                    showCategories(sharedPreferenceClassObj.getCategoryJSONdata());
                } else {
                    LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                // Must be set before fetchOffer, which reads this global as its city_id parameter.
                StaticConstantClass.CityId = sharedPreferenceClassObj.getCityId();
                fetchOffer();
                // Does nothing when no city name is stored.
                fetchCategories();
            }

            chartListSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.chartListSwipeRefreshLayout);
            chartListSwipeRefreshLayout.setOnRefreshListener(this);
            chartListSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.white, R.color.red, R.color.white);
            chartListSwipeRefreshLayout.setEnabled(false);

            // doPOSTcall_offer reads fm only inside its response callback, so this field must be
            // assigned before that callback runs.
            fm = getChildFragmentManager();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once, and the reload is posted to run 10 ms later on the main
        // thread. Without a saved city it asks for the city list, or shows the offline message;
        // with a city it refreshes CityId and requests offers and categories again.
        chartListSwipeRefreshLayout.setRefreshing(false);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (sharedPreferenceClassObj.getCityName().matches("")) {
                            if (ConnectivityReceiver.isConnected()) {
                                CategoryActivity.doGETcall_cityList_Dialog();
                            } else {
                                CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                            }
                        } else {
                            StaticConstantClass.CityId = sharedPreferenceClassObj.getCityId();
                            fetchOffer();
                            fetchCategories();
                        }
                    }
                }, 10);
    }

    //----OnReume Method----
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registering here and clearing in onPause limits connectivity callbacks to the period
            // when this fragment is resumed.
            AppController.getInstance().setConnectivityListener(this);

            // The title is built from HTML markup around the app name, giving it a green font
            // colour.
            getActivity().setTitle(Html.fromHtml("<center><font color='#188d39' > " + getResources().getString(R.string.app_name) + " </font><center>"));
            DatabaseHandler databaseHandler = new DatabaseHandler();
            // The menu counter is refreshed to the local database's row count on every resume, and
            // skipped while that menu view has not been set.
            if (StaticConstantClass.menu_item_home != null) {
                StaticConstantClass.menu_item_home.setText("" + databaseHandler.rowCount());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers this fragment again.
        AppController.getInstance().setConnectivityListener(null);
    }

    /**
     * The int CityId is sent as text; for example, 7 becomes "7".
     */
    public static void fetchOffer() {
        Map<String, String> offerParams = new HashMap<>();
        offerParams.put("city_id", "" + StaticConstantClass.CityId);
        doPOSTcall_offer(offerParams);
    }

    /**
     * Posts the parameters to the offer slider URL. A result exactly equal to VOLLEY_NETWORK_ERROR
     * is ignored and the slider is left as it was. Otherwise the old pages and adapter are dropped
     * before parsing, so a response with no offer_slider key, an empty array or malformed JSON
     * leaves the slider empty. Each array element becomes one slide page; three elements give
     * three pages.
     */
    public static void doPOSTcall_offer(Map<String, String> params) {
        try {
            CommonClass.print_Log_d("VOLLEY_OFFER_", "" + params);
            String url = AllUrl.ws_show_offer_slider_by_city_id;
            VolleyApiCAll.VolleyCallback volleyCallback = new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if (!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_OFFER", "" + result);
                                fragmentList.clear();
                                viewPagerOne.setAdapter(null);
                                JSONObject jsonObject = new JSONObject(result);

                                //---offer_slider---
                                if (jsonObject.has("offer_slider")) {
                                    JSONArray offer_slider_arr = new JSONArray(jsonObject.getString("offer_slider"));
                                    if (offer_slider_arr.length() > 0) {
                                        for (int i = 0; i < offer_slider_arr.length(); i++) {
                                            // Each element is converted to text, so an object
                                            // element is passed on as its JSON string.
                                            fragmentList.add(ImageSlideFragmentOne.newInstance("1234", "" + offer_slider_arr.get(i)));
                                        }
                                        // The child fragment manager nests the slide fragments
                                        // inside this fragment.
                                        viewPagerOne.setAdapter(new PageAdapterFirstSlide(fm, fragmentList));
                                        circlePageIndicatorOne.setViewPager(viewPagerOne);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(params, url, volleyCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the city id from preferences rather than the global CityId, and sends no request when
     * no city name is stored.
     */
    private void fetchCategories() {
        if (!sharedPreferenceClassObj.getCityName().matches("")) {
            Map<String, String> catParams = new HashMap<>();
            catParams.put("city_id", "" + sharedPreferenceClassObj.getCityId());
            CityListAdapter.doPOSTcall_categoryCity(catParams);
        }
    }

    /**
     * Caches the raw JSON before parsing, so even a string that fails to parse becomes the cached
     * data shown next time the screen opens offline. Items need all four string fields; an entry
     * missing any of them is skipped and the others are kept. A missing or empty category_details
     * array shows the error layout instead of the list. The shared progress dialog is dismissed
     * whether parsing succeeds or throws.
     */
    public static void showCategories(String jsonResult) {
        try {
            SharedPreferenceClass sharedPreferenceClass_obj = new SharedPreferenceClass();
            sharedPreferenceClass_obj.setCategoryJSONdata(jsonResult);

            CommonClass.print_Log_d("CATEGORY_JSON_DATA", "" + jsonResult);
            //---Parsing---
            categoryItems = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonResult);

            // optInt gives 0 when the key is absent and coerces numeric text, so "250" becomes
            // 250.
            StaticConstantClass.min_order_amount = jsonObject.optInt("min_order_amount");
            sharedPreferenceClass_obj.setMin_order_amount(jsonObject.optInt("min_order_amount"));

            if (jsonObject.has("category_details")) {
                // Reading the value as a string and parsing it again accepts both a real array and
                // a string holding array JSON.
                JSONArray category_details_array = new JSONArray(jsonObject.getString("category_details"));
                if (category_details_array.length() > 0) {
                    for (int i = 0; i < category_details_array.length(); i++) {
                        try {
                            // The item is added only after all four fields are read, so an entry
                            // lacking, for example, cat_description is left out entirely.
                            JSONObject cat_details_obj = category_details_array.getJSONObject(i);
                            CategoryItem item_obj = new CategoryItem();
                            item_obj.setName(cat_details_obj.getString("cat_name"));
                            item_obj.setImageUrl(cat_details_obj.getString("cat_image"));
                            item_obj.setDescription(cat_details_obj.getString("cat_description"));
                            item_obj.setCategoryId(cat_details_obj.getString("cat_id"));

                            categoryItems.add(item_obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is shown whenever the array is non-empty, even if every entry was
                    // skipped.
                    LL_internet_Error_Layout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is needed because categoryItems now points at a new list,
                    // while the old adapter still holds the previous one.
                    mAdapter = new CategoryAdapter(categoryItems);
                    recyclerView.setAdapter(mAdapter);
                } else {
                    LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                LL_internet_Error_Layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (StaticConstantClass.pDialog != null) {
                StaticConstantClass.pDialog.dismiss();
            }
        } catch (Exception ex) {
            // The progress dialog is also closed on failure so that the loader does not stay on
            // screen.
            if (StaticConstantClass.pDialog != null) {
                StaticConstantClass.pDialog.dismiss();
            }
            ex.printStackTrace();
        }
    }

    //---Location Change---
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a change to connected, with no city chosen and no city list dialog already created,
        // opens the city list; losing the connection does nothing here.
        try {
            if (isConnected) {
                if (sharedPreferenceClassObj.getCityName().matches("")) {
                    if (CategoryActivity.cityListDialog == null) {
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        CategoryActivity.doGETcall_cityList_Dialog();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
