/*
 * Runs the home screen: a navigation drawer, a toolbar action view with offer, cart and
 * notification icons, and a stack of fragments in flContent that starts with CategoryFragment.
 * onCreate resets the static fragment stack and launch flag, shows the first fragment, and then
 * fetches the city list. A single city is applied at once; any other count opens a picker that
 * cannot be cancelled, and a non-empty cart first brings up a prompt asking whether to empty it.
 * The static city and fragment methods rely on StaticConstantClass.activity and on fragmentManager
 * having been set. onResume posts the push token and refreshes the drawer header, and repeated
 * back presses end by sending the app to the home screen.
 */
package prirenia.greenfresh.Category;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.iid.FirebaseInstanceId;

import prirenia.greenfresh.AboutUsActivity;
import prirenia.greenfresh.City.CityListAdapter;
import prirenia.greenfresh.City.CityListClass;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.StoreLocations.StoreLocationsActivity;
import prirenia.greenfresh.Location.PinCodeVerifyActivity;
import prirenia.greenfresh.Faq.FaqActivity;
import prirenia.greenfresh.Feedback.FeedbackActivity;
import prirenia.greenfresh.Notifications.NotificationActivity;
import prirenia.greenfresh.OffersActivity;
import prirenia.greenfresh.OrderHistory.OrderHistoryActivity;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.LoginActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.Profile.EditProfileActivity;
import prirenia.greenfresh.Profile.RoundedImageView;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer host and navigation handler; it acts as the NavigationView's item listener, registered in
 * onCreate.
 */
public class CategoryActivity extends BaseDetailActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    RoundedImageView iv_Profile_Picture;
    SharedPreferenceClass sharedPreferenceClassObj;
    TextView  tv_profile_Name,
             tv_profile_Ph;
    /**
     * Back presses counted while the drawer is closed. It is static, so the count outlives an
     * instance, and any drawer item selection resets it to 0.
     */
    public static int countExit=0;
    /**
     * Static so that setFragment_Cat can run without an instance. It is set in onCreate before the
     * first fragment is added, and set again on every back press; while it is null,
     * setFragment_Cat ends in its catch and adds nothing.
     */
    public static FragmentManager fragmentManager;
    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    NavigationView navigationView;
    /**
     * Fragments added by setFragment_Cat, newest on top; the top one is hidden when the next one
     * is added.
     */
    public static Stack<Fragment> fragmentStack = new Stack<Fragment>();
    /**
     * True until the first setFragment_Cat call after a launch.
     */
    public static boolean onLaunch = true;
    /**
     * The most recent city picker. cityList_Dialog replaces it on each call.
     */
    public static  Dialog cityListDialog;

    /**
     * Cart database; its rowCount feeds the cart badge and decides whether the cart screen may
     * open.
     */
    DatabaseHandler databaseHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            sharedPreferenceClassObj=new SharedPreferenceClass();
            databaseHandler=new DatabaseHandler();

            // Must be assigned before the setFragment_Cat call below, which reads this static
            // field.
            fragmentManager = getSupportFragmentManager();

            // Set the drawer toggle as the DrawerListener
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Ties the toolbar's drawer icon to the drawer; syncState makes the icon match the
            // drawer's current open or closed state.
            mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.setDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Guests lose the profile, order history and feedback items, and Logout is relabelled;
            // onNavigationItemSelected checks the same logged-in flag to decide what that item
            // does.
            if(!sharedPreferenceClassObj.getIfLoggedInUser()) {
                navigationView.getMenu().findItem(R.id.nav_MyProfile).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_Order_History).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_Feedback_Suggestions).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_Logout).setTitle("Signup/Login");
            }

            // Clear All Fragments: none of this instance is added yet.
            fragmentStack = new Stack<Fragment>();
            // Both are static, so without this reset a previous instance's stack and flag would
            // carry over into this one.
            onLaunch = true;

            setFragment_Cat(CategoryFragment.class);

            // Resolves the theme's actionBarSize into pixels for this display and stores it
            // through setDeviceHeight; if the theme lacks the attribute, nothing is stored.
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                sharedPreferenceClassObj.setDeviceHeight(actionBarHeight);
            }

            // The header is inflated here at runtime, so its views are looked up from the returned
            // header view, not from the activity.
            View header = navigationView.inflateHeaderView(R.layout.nav_header_home_screen);
            iv_Profile_Picture=(RoundedImageView)header.findViewById(R.id.iv_Profile_Picture);
            iv_Profile_Picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logged-in users reach the profile editor; a guest's tap does nothing.
                    if(sharedPreferenceClassObj.getIfLoggedInUser()) {
                        Intent intent=new Intent(getApplicationContext(), EditProfileActivity.class);
                        startNewIntent(intent);
                    }
                }
            });

            // The name and phone views are assigned only in the logged-in case, and onResume also
            // touches them only in that case.
            if(sharedPreferenceClassObj.getIfLoggedInUser()) {
                tv_profile_Name = (TextView) header.findViewById(R.id.tv_Profile_Name);
                tv_profile_Ph = (TextView) header.findViewById(R.id.tv_Profile_Phone);

                // The empty-string prefix turns a null preference into the text "null" instead of
                // throwing.
                tv_profile_Name.setText(""+sharedPreferenceClassObj.getCustName());
                tv_profile_Ph.setText(""+sharedPreferenceClassObj.getPhoneNumber());
            }

            // The city list is fetched on every create while online; offline, only a message is
            // shown and no city handling happens.
            if(ConnectivityReceiver.isConnected()) {
                doGETcall_cityList_Dialog();
            } else {
                CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
            }

            // Clears any guest phone number each time this screen is created.
            sharedPreferenceClassObj.setGuestPhoneNumber("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the city list with a GET and picks the city either automatically or through the
     * picker. It uses StaticConstantClass.activity instead of an instance, and it writes directly
     * into CategoryFragment's static views, which must exist by the time the response arrives.
     */
    public static void doGETcall_cityList_Dialog() {
        try {
            final SharedPreferenceClass sharedPreferenceClass=new SharedPreferenceClass();
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCall(AllUrl.ws_city_list, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // The callback receives this sentinel string on a network failure; nothing
                        // is parsed then, but the progress dialog is still dismissed below.
                        if(!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_PRINT_CITY_LIST_FIRST", ""+result);
                                JSONObject jsonObject=new JSONObject(result);
                                // The status is lower-cased, so "Yes" or "YES" also pass; a
                                // missing key or any other value leaves the screen unchanged.
                                if(jsonObject.has("process_sts") && jsonObject.getString("process_sts").toLowerCase().matches("yes")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("city_details"));
                                    List<CityListClass> cityListClassList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);

                                        CityListClass cityListClass=new CityListClass();
                                        // Each city needs all five keys. getString throws on a
                                        // missing one, which drops the whole list into the catch,
                                        // so neither the auto-select nor the picker happens.
                                        cityListClass.setCityId(jsonObject1.getString("id"));
                                        cityListClass.setCityName(jsonObject1.getString("city"));
                                        cityListClass.setCityLatt(jsonObject1.getString("latitude"));
                                        cityListClass.setCityLongg(jsonObject1.getString("longitude"));
                                        cityListClass.setRadious(jsonObject1.getString("radious_value"));

                                        // The saved city, compared without regard to case, comes
                                        // up preselected in the picker.
                                        if(sharedPreferenceClass.getCityName().equalsIgnoreCase(jsonObject1.getString("city"))) {
                                            cityListClass.setChecked(true);
                                        } else {
                                            cityListClass.setChecked(false);
                                        }

                                        cityListClassList.add(cityListClass);
                                    }

                                    // The city count is saved before branching, so other screens
                                    // can tell whether a choice exists.
                                    sharedPreferenceClass.setCityListCount(cityListClassList.size());
                                    // For example, a list holding only CityA sets the label to
                                    // "Delivering in : CityA", hides the edit control, saves
                                    // CityA's id, coordinates and radius, and requests its
                                    // categories. A list of zero cities, or of two or more, goes
                                    // to the picker.
                                    if(cityListClassList.size()==1) {
                                        CategoryFragment.tv_Delivering_to.setText("Delivering in : "+ cityListClassList.get(0).getCityName());
                                        CategoryFragment.ll_Edit_Location.setVisibility(View.INVISIBLE);

                                        //  Save data to SharedPreference
                                        sharedPreferenceClass.setCityName(cityListClassList.get(0).getCityName());
                                        sharedPreferenceClass.setCityId(cityListClassList.get(0).getCityId());
                                        sharedPreferenceClass.setCityLatt(cityListClassList.get(0).getCityLatt());
                                        sharedPreferenceClass.setCityLongg(cityListClassList.get(0).getCityLongg());
                                        sharedPreferenceClass.setCityRadius(cityListClassList.get(0).getRadious());

                                        //  Call WS -   categories for the only city
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("city_id", ""+cityListClassList.get(0).getCityId());
                                        CityListAdapter.doPOSTcall_categoryCity(params);

                                        // Copied from the preference just written, so it equals
                                        // the single city's id when fetchOffer runs.
                                        StaticConstantClass.CityId = sharedPreferenceClass.getCityId();
                                        CategoryFragment.fetchOffer();
                                    } else {
                                        // With a choice to make, the edit control is shown so the
                                        // location can be changed later.
                                        CategoryFragment.ll_Edit_Location.setVisibility(View.VISIBLE);
                                        //  Show Dialog
                                        cityList_Dialog(cityListClassList);
                                    }
                                }
                            } catch (Exception E) {
                                E.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside both try blocks, so the progress dialog is dismissed after
                    // a network error, a failure status or a parse exception.
                    if (StaticConstantClass.pDialog != null) {
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the city selection dialog
     */
    public static void cityList_Dialog(List<CityListClass> cityList) {
        // Builds the picker on StaticConstantClass.activity and keeps it in the static
        // cityListDialog; the adapter receives the dialog as well.
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_city_list, null));
            cityListDialog = builder.create();
            cityListDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // show comes before findViewById because an AlertDialog installs its custom view when
            // show creates it; an earlier lookup can return null.
            cityListDialog.show();

            RecyclerView rv_City_List=(RecyclerView)cityListDialog.findViewById(R.id.rv_City_List);
            // A grid with one span lays the cities out in a single column.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            rv_City_List.setLayoutManager(mLayoutManager);
            rv_City_List.setItemAnimator(new DefaultItemAnimator());
            rv_City_List.setAdapter(new CityListAdapter(cityList, cityListDialog));

            // Back and outside touches cannot close the picker, so it goes away only through code
            // that holds the dialog, such as the No button of the cart prompt.
            cityListDialog.setCanceledOnTouchOutside(false);
            cityListDialog.setCancelable(false);

            //  Check any Product in Cart
            DatabaseHandler databaseHandler=new DatabaseHandler();
            // With items in the cart, the cart prompt opens on top of the picker immediately,
            // before any city is chosen.
            if(databaseHandler.rowCount()!=0) {
                common_msg_Dialog_flashDB(cityListDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to empty the cart before changing city; cityDialog is the picker underneath,
     * which the No button also closes.
     */
    public static void common_msg_Dialog_flashDB(final Dialog cityDialog) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Changing a city will empty your cart. Continue?");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes empties the cart and update tables and clears the delivery address, then
                    // sets the badge from a fresh rowCount. The picker stays open so a city can be
                    // chosen.
                    dialog.dismiss();
                    //  Delete All Products from Cart
                    DatabaseHandler databaseHandler = new DatabaseHandler();
                    databaseHandler.deleteCartDetails();
                    databaseHandler.deleteUpdateTable();
                    SharedPreferenceClass sharedPreferenceClass = new SharedPreferenceClass();
                    sharedPreferenceClass.setDeliveryAddress("");
                    // menu_item_home is assigned in onCreateOptionsMenu.
                    StaticConstantClass.menu_item_home.setText("" + databaseHandler.rowCount());
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No closes both dialogs, leaving the cart and the saved city as they were.
                    dialog.dismiss();
                    cityDialog.dismiss();
                }
            });

            // The prompt must be answered with Yes or No; back and outside touches are ignored.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cart item's custom action view carries all three toolbar icons, so each one is found and
     * wired here instead of through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_category_list, menu);

            View layoutBar = menu.findItem(R.id.action_cart).getActionView();

            //  Header Offer Icon
            ImageView ivHeaderOffer=(ImageView)layoutBar.findViewById(R.id.ivHeaderOffer);
            ivHeaderOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers need a connection; offline, only the message is shown.
                    if(ConnectivityReceiver.isConnected()) {
                        Intent intent = new Intent(StaticConstantClass.activity, OffersActivity.class);
                        startActivity(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                }
            });

            LinearLayout llCart = (LinearLayout) layoutBar.findViewById(R.id.llCart);
            // Home Screen Cart Value
            StaticConstantClass.menu_item_home = (TextView) layoutBar.findViewById(R.id.tv_Action_Cart_Value);
            StaticConstantClass.menu_item_home.setText("" + databaseHandler.rowCount());

            llCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cart opens only when it has rows; an empty cart shows a message instead.
                    if(databaseHandler.rowCount()>0) {
                        Intent intent = new Intent(StaticConstantClass.activity, CartDetailsActivity.class);
                        startNewIntent(intent);
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.noItemInCart);
                    }
                }
            });

            // Only logged-in users get the notification icon made visible and clickable.
            if(sharedPreferenceClassObj.getIfLoggedInUser()) {
                //  Header Notification Icon
                ImageView ivHeaderNoti = (ImageView) layoutBar.findViewById(R.id.ivHeaderNoti);
                ivHeaderNoti.setVisibility(View.VISIBLE);
                ivHeaderNoti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ConnectivityReceiver.isConnected()) {
                            Intent intent = new Intent(StaticConstantClass.activity, NotificationActivity.class);
                            startActivity(intent);
                        } else {
                            CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                        }
                    }
                });
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // The menu is still returned through super even when wiring fails inside the try.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // super.onResume runs before the try, so a failure below cannot skip it.
        super.onResume();
        try {
            // The FCM token is posted with the device's ANDROID_ID and the customer id on every
            // resume. The post is skipped when offline, or when there is no token yet or it trims
            // to empty.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            CommonClass.print_Log_d("Refreshed_token", "" + refreshedToken);
            Map<String, String> params = new HashMap<String, String>();
            // The device id is the ANDROID_ID secure setting, read through the shared activity's
            // content resolver.
            params.put("deviceid", Settings.Secure.getString(StaticConstantClass.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("registrationid", "" + FirebaseInstanceId.getInstance().getToken());
            params.put("devicetype", "ANDROID");
            params.put("cust_id", "" + sharedPreferenceClassObj.getCustomerId());

            // The check uses the first token read, while registrationid reads the token again.
            // trim().matches("") is true only for an empty or all-whitespace token, so blank
            // tokens are not posted.
            if (refreshedToken != null && !refreshedToken.trim().matches("")) {
                if(ConnectivityReceiver.isConnected()) {
                    doPOSTcall(params);
                }
            }

            // Marks Shop Now as the selected drawer item every time this screen resumes, whichever
            // item was used last.
            navigationView.getMenu().findItem(R.id.nav_ShopNow).setChecked(true);

            if(sharedPreferenceClassObj.getIfLoggedInUser()) {
                tv_profile_Name.setText("" + sharedPreferenceClassObj.getCustName());
                tv_profile_Ph.setText(""+sharedPreferenceClassObj.getPhoneNumber());

                // Glide loads the saved URL as a bitmap into a SimpleTarget, and the picture
                // changes only once loading succeeds.
                Glide.with(StaticConstantClass.activity).load(sharedPreferenceClassObj.getProfileImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_Profile_Picture.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the device and token parameters to the tracking URL. The response is only logged;
     * nothing on screen changes and nothing is retried.
     */
    private void doPOSTcall(Map<String, String> params) {
        try {

            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(params, AllUrl.sql_tracking_log, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        if(!result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_FCM", "" + result);
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * super.onBackPressed is not called, so back neither finishes this activity nor pops the
     * fragment back stack.
     */
    @Override
    public void onBackPressed() {
        state();
    }

    private void state() {
        try {
            DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
               // An open drawer is closed first, and that press does not count toward exiting.
               if(drawer.isDrawerOpen(GravityCompat.START)){
                  drawer.closeDrawer(GravityCompat.START);
               } else {
                   // Trace from 0: the first press shows "Press two time to exit", the second
                   // "Press again to exit", and the third opens the home screen. A fourth press
                   // gives 4, which resets the count to 1 without a toast, so after that it takes
                   // two presses to return home.
                   countExit++;
                   if (countExit==1){
                       Toast.makeText(StaticConstantClass.activity, "Press two time to exit", Toast.LENGTH_SHORT).show();
                   } else if (countExit == 2){
                       Toast.makeText(StaticConstantClass.activity, "Press again to exit", Toast.LENGTH_SHORT).show();
                   } else if (countExit == 3){
                       // The HOME intent brings up the launcher; this activity is moved to the
                       // background, not finished.
                       Intent intent = new Intent(Intent.ACTION_MAIN);
                       intent.addCategory(Intent.CATEGORY_HOME);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(intent);
                   } else {
                       countExit=1;
                   }
            }

            // Refreshes the static manager on each back press, after the exit handling.
            fragmentManager = getSupportFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // Any drawer selection restarts the back-press countdown.
            countExit=0;
            // Handle navigation view item clicks here.
            int id = item.getItemId();
            // This stays null for items handled inline (Shop Now, Share, and Logout for a
            // logged-in user), which skips the launch block below.
            Intent intent=null;
            if (id == R.id.nav_MyProfile) {
                intent=new Intent(getApplicationContext(), EditProfileActivity.class);
            } else if (id == R.id.nav_ShopNow) {
                // Each Shop Now selection adds a new CategoryFragment on top of the current one
                // rather than reusing the existing one.
                setFragment_Cat(CategoryFragment.class);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            } else if (id == R.id.nav_DealsOfTheDay) {
                intent=new Intent(getApplicationContext(), OffersActivity.class);
            } else if (id == R.id.nav_Offers) {
                intent=new Intent(getApplicationContext(), OffersActivity.class);
            } else if (id == R.id.nav_DelvCritetia) {
                intent=new Intent(getApplicationContext(), PinCodeVerifyActivity.class);
            } else if (id == R.id.nav_ContactUs) {
                intent=new Intent(getApplicationContext(), StoreLocationsActivity.class);
            } else if (id == R.id.nav_Share) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share text is built from the app name and the package name and offered
                // through a system chooser, with no connectivity check.
                String shareBody = "Hi, check out "+getResources().getString(R.string.app_name)+"! Click on https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " to download the Mobile App";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } else if (id == R.id.nav_AboutUs) {
                intent=new Intent(getApplicationContext(), AboutUsActivity.class);
            } else if (id == R.id.nav_Order_History) {
                intent=new Intent(getApplicationContext(), OrderHistoryActivity.class);
            } else if (id == R.id.nav_Feedback_Suggestions) {
                intent=new Intent(getApplicationContext(), FeedbackActivity.class);
            } else if (id == R.id.nav_FAQ) {
                intent=new Intent(getApplicationContext(), FaqActivity.class);
            } else if (id == R.id.nav_Logout) {
                // Logged-in users get the logout dialog; guests go to the login screen, with any
                // stored login redirection cleared.
                if(sharedPreferenceClassObj.getIfLoggedInUser()) {
                    CommonClass.logOut_Dialog();
                } else {
                    intent=new Intent(getApplicationContext(), LoginActivity.class);
                    sharedPreferenceClassObj.setLoginRedirection("");
                }
            }

            // Every activity launched from the drawer requires a connection; offline, a message is
            // shown and no activity opens.
            if(intent!=null) {
                if(ConnectivityReceiver.isConnected()) {
                    startNewIntent(intent);
                } else {
                    CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                }
            }

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true, even after an exception, shows the chosen item as selected.
        return true;
    }

    /**
     * screen must be a Fragment subclass with a public no-argument constructor; otherwise
     * newInstance throws, the catch swallows it, and nothing is added. The class name serves as
     * both tag and back-stack name, so repeated fragments share a tag.
     */
    public static void setFragment_Cat(Class screen) {
        try {
            Fragment fragment = (Fragment) screen.newInstance();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContent,fragment,fragment.getClass().getName());

            // The first fragment after a launch has nothing beneath it to hide.
            // onLaunch skips the hide step for that one call. Once onLaunch is false,
            // fragmentStack must be non-empty, or lastElement() throws and the catch drops the
            // transaction.
            if(onLaunch) {
                onLaunch = false;
            } else {
                // onPause is called on the top fragment directly before it is hidden, since hiding
                // a fragment does not pause it.
                fragmentStack.lastElement().onPause();
                transaction.hide(fragmentStack.lastElement());
            }

            fragmentStack.push(fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
