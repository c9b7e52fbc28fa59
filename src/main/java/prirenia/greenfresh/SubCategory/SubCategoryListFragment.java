/*
 * Builds one swipeable page per category. It parses the category list cached in shared
 * preferences, styles a tab strip, and gives a ViewPager an adapter that creates a
 * CommonDynamickFragment from each element's cat_id. Each tab is titled with that element's
 * category name in upper case. The pager opens on the page index stored in preferences. The
 * adapter keeps the array in static fields that getCount, getItem and getPageTitle all read, so
 * the constructor has to run before the pager asks for pages.
 */
package prirenia.greenfresh.SubCategory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryListFragment extends Fragment {


    private String TAG = SubCategoryListFragment.class.getSimpleName();
    Context context;
    SharedPreferenceClass sharedPreferenceClassObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_category_list, container, false);

        context = getActivity();

        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();


            // The cached category JSON must hold a "category_details" entry. Any parse or lookup
            // failure jumps to the catch, and the inflated view is still returned, with the pager
            // left without an adapter.
            JSONObject jsonObject = new JSONObject(sharedPreferenceClassObj.getCategoryJSONdata());

            // getString returns the entry's JSON text, so parsing it again yields the page list,
            // one page per element.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("category_details"));

            // initializing the pagerStrip
            PagerTabStrip pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.pager_header);
            pagerTabStrip.setDrawFullUnderline(false); // not display full bottom line
            pagerTabStrip.setGravity(Gravity.CENTER); // TextView gravity to CENTER
            // underline of selected page
            pagerTabStrip.setTabIndicatorColor(Color.parseColor("#188d39"));
            pagerTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
            ViewPager vpPager = (ViewPager) view.findViewById(R.id.vpPager);
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than to the activity's.
            vpPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), jsonArray));

            // ViewPager raises any limit below 1 to 1, so the pages next to the current one are
            // still kept alive.
            vpPager.setOffscreenPageLimit(0);

            // Opens on the page index saved in preferences; ViewPager clamps an index past the
            // last page to the last page.
            vpPager.setCurrentItem(sharedPreferenceClassObj.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Static, so every adapter instance shares the count and the array, and the latest
         * constructor call sets them for all instances.
         */
        private static int NUM_ITEMS;

        private static JSONArray jsonArray;

        public MyPagerAdapter(FragmentManager fragmentManager, JSONArray json_array) {
            super(fragmentManager);

            NUM_ITEMS = json_array.length();
            jsonArray = json_array;


        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    // The page's category id comes from the element at its own position.
                    String cat_id = "" + jsonArray.getJSONObject(position).getString("cat_id");

                    return CommonDynamickFragment.newInstance(i, cat_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // A missing cat_name or an out-of-range position is caught and gives an empty
                // title.
                return jsonArray.getJSONObject(position).getString("cat_name").toUpperCase();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }

    }

    @Override
    public void onResume() {
        super.onResume();

       // Each time the fragment comes back to the foreground, the activity title is reset to a
       // green "Items" label rendered from HTML.
       getActivity().setTitle(Html.fromHtml("<font color='#188d39'> Items </font>"));

    }
}
