/*
 * Hosts the sub-category screen: a toolbar with a back arrow, a navigation drawer locked closed,
 * and a content area into which SubCategoryListFragment is added at start. Fragments are shown
 * through the static setFragment_SubCat, which adds each new one to flContent, hides the one on
 * top of fragmentStack and pushes the new one. onCreate resets the stack and onLaunch before the
 * first add. Both the toolbar arrow and the back key start CategoryActivity rather than popping
 * fragments. The drawer header shows the logged-in customer's details read from shared
 * preferences.
 */
package prirenia.greenfresh.SubCategory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.R;

import java.util.Stack;

import org.json.JSONObject;

public class SubCategoryListActivity extends BaseDetailActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so setFragment_SubCat can run without an activity reference; it holds the manager of
     * the most recently created instance.
     */
    public static FragmentManager fragmentManager;
    /**
     * Fragments in the order they were added; the top one is hidden when the next is added.
     */
    public static Stack<Fragment> fragmentStack = new Stack<>();
    /**
     * Static; onCreate sets it true again, with an empty fragmentStack, for each instance of this
     * activity, and the first add turns it false.
     */
    public static boolean onLaunch = true;
    SharedPreferenceClass sharedPreferenceClassObj;
    Context context;
    Dialog dialog;
    /**
     * Default image file name, replaced by the upper-cased name, an underscore and the phone
     * number plus .PNG once the customer's details are read.
     */
    private String profileImageName = "ProfileImage.PNG";
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            context = this;
            sharedPreferenceClassObj = new SharedPreferenceClass();

            fragmentManager = getSupportFragmentManager();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            // The drawer icon is disabled so the toggle shows the custom up indicator set below.
            toggle.setDrawerIndicatorEnabled(false);

            // Uses the theme of StaticConstantClass.activity, so that field must already be set
            // when this activity is created; the icon is scaled to 45 by 45 pixels.
            Bitmap bm = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.back, StaticConstantClass.activity.getTheme())).getBitmap();
            toggle.setHomeAsUpIndicator(new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(bm, 45, 45, true)));
            toggle.syncState();

            // Locked closed, so the drawer cannot be opened by swiping.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // The toolbar arrow starts CategoryActivity instead of popping a fragment.
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                    startNewIntent(intent);
                }
            });


            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Guests see no order history, and the logout entry is relabelled as sign up or log
            // in.
            if (!sharedPreferenceClassObj.getIfLoggedInUser()) {
                navigationView.getMenu().findItem(R.id.nav_Order_History).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_Logout).setTitle("Sign Up/Log In");
            }

            // Resetting both statics makes the next add the first for this instance, so no
            // fragment from an older stack is hidden.
            fragmentStack = new Stack<>();
            onLaunch = true;
            setFragment_SubCat(SubCategoryListFragment.class);
            TypedValue tv = new TypedValue();
            // When the theme defines an action bar height, that height in pixels is stored through
            // setDeviceHeight.
            if(getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
                int actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                sharedPreferenceClassObj.setDeviceHeight(actionBarSize);
            }
            View hView = navigationView.inflateHeaderView(R.layout.nav_header_home_screen);
            TextView tv_Profile_Name = (TextView) hView.findViewById(R.id.tv_Profile_Name);
            TextView tv_Profile_Phone = (TextView) hView.findViewById(R.id.tv_Profile_Phone);
            TextView tv_Profile_Email = (TextView) hView.findViewById(R.id.tv_Profile_Email);
            if(sharedPreferenceClassObj.getIfLoggedInUser()){
                setNamePhEmail(tv_Profile_Name,tv_Profile_Phone,tv_Profile_Email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_category_list_details, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {

            // Back always returns to CategoryActivity and finishes this activity, so the back
            // stack entries added by setFragment_SubCat are never popped by the back key.
            startNewIntent(new Intent(getApplicationContext(), CategoryActivity.class));
            finish();


    }

    /**
     * Instantiates the class by reflection, so it needs a public no-argument constructor. On the
     * first call after onCreate, onLaunch is true and the fragment is only added and pushed; on
     * later calls the current top fragment has onPause called directly and is hidden in the same
     * transaction. Any failure, such as fragmentManager being null, is caught and printed.
     */
    public static void setFragment_SubCat(Class fragmentClass) {
        try {
            Fragment frag = (Fragment) fragmentClass.newInstance();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.flContent, frag, frag.getClass().getName());
            if (onLaunch) {
                onLaunch = false;
            } else {
                fragmentStack.lastElement().onPause();
                ft.hide(fragmentStack.lastElement());
            }
            fragmentStack.push(frag);
            ft.addToBackStack(frag.getClass().getName());
            ft.commit();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void setNamePhEmail(TextView tv_Profile_Name, TextView tv_Profile_Phone, TextView tv_Profile_Email) {
        try{
            // All three keys are read before any view is set, so if one is missing the header
            // keeps its layout text and profileImageName is unchanged.
            JSONObject jsonObject = new JSONObject(sharedPreferenceClassObj.getLoggedJSONdata());

            String cust_name = jsonObject.getString("cust_name").toUpperCase();
            String cust_email = jsonObject.getString("cust_email");
            String cust_phone = jsonObject.getString("cust_phone");

            tv_Profile_Name.setText(cust_name+"");
            tv_Profile_Phone.setText(cust_phone+"");
            tv_Profile_Email.setText(cust_email+"");

            profileImageName = cust_name+"_"+cust_phone+".PNG";
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true for every item without acting on it.
        return true;
    }
}
