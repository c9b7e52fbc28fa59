/*
 * Shows the current city's offer images in a swipeable pager. onCreate wires up the header, shows
 * the shared loader and posts the stored city id. The reply callback turns each entry of the
 * offer_slider array into one image fragment, sets a fresh adapter, and shows the empty label when
 * there are none. The loader lives in the static StaticConstantClass.pDialog, so the callback
 * dismisses it after every path, the network-error branch included.
 */
package prirenia.greenfresh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Offer.ImageSlideFragmentOne;
import prirenia.greenfresh.Offer.PageAdapterFirstSlide;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offers of the chosen city (the offer_slider images of ws_show_offer_slider_by_city_id), one
 * slide each. The drawer's "Offers" and "Deals of the day" and the header's offer icon open it.
 */
public class OffersActivity extends BaseDetailActivity {
    SharedPreferenceClass sharedPreferenceClassObj;
    ViewPager vp_Offers;
    TextView tv_No_Offers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the stored device height, not from the layout file.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Offers");

            vp_Offers = (ViewPager) findViewById(R.id.vp_Offers);
            tv_No_Offers = (TextView) findViewById(R.id.tv_No_Offers);

            // show() is called on the shared static dialog straight after this, so this call must
            // leave StaticConstantClass.pDialog set.
            CommonClass.initializeLoader();
            StaticConstantClass.pDialog.show();
            Map<String, String> params = new HashMap<>();
            // The empty-string prefix turns whatever getCityId returns into text for the form
            // body.
            params.put("city_id", "" + sharedPreferenceClassObj.getCityId());
            doPOSTcall_offer(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void doPOSTcall_offer(Map<String, String> params) {
        // The request is built from StaticConstantClass.activity, which BaseDetailActivity pointed
        // at this screen during super.onCreate.
        new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(params, AllUrl.ws_show_offer_slider_by_city_id, new VolleyApiCAll.VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                try {
                    // matches() with a plain literal is an exact whole-string comparison, so only
                    // VolleyApiCAll's error marker takes this branch.
                    if (result.matches("VOLLEY_NETWORK_ERROR")) {
                        Toast.makeText(OffersActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonClass.print_Log_d("VOLLEY_OFFERS", "" + result);
                        List<Fragment> fragmentList = new ArrayList<>();
                        // optString gives the array's JSON text, which is parsed again. A missing
                        // key defaults to "[]", which gives an empty list and the no-offers label
                        // instead of an exception.
                        JSONArray offer_slider_arr = new JSONArray(new JSONObject(result).optString("offer_slider", "[]"));
                        for (int i = 0; i < offer_slider_arr.length(); i++) {
                            // Each fragment gets its index and the entry as text; for example, the
                            // third entry becomes ("2", entry text).
                            fragmentList.add(ImageSlideFragmentOne.newInstance("" + i, "" + offer_slider_arr.get(i)));
                        }
                        // A new adapter each time replaces all earlier pages.
                        vp_Offers.setAdapter(new PageAdapterFirstSlide(getSupportFragmentManager(), fragmentList));
                        tv_No_Offers.setVisibility(fragmentList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception ex) {
                    // Any parse failure, such as a reply body that is not JSON, leaves the pager
                    // without pages and shows the no-offers label.
                    tv_No_Offers.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
                // The shared dialog field can be null, so it is checked before dismissing.
                if (StaticConstantClass.pDialog != null) {
                    StaticConstantClass.pDialog.dismiss();
                }
            }
        });
    }
}
