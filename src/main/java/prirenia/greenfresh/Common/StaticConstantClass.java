/*
 * Holds process-wide mutable state shared between screens: user-facing message strings, the
 * current Activity, a shared progress dialog, references to live views and adapters, and order
 * totals. Nothing here is reset automatically, so each field keeps its last value until some code
 * assigns it again.
 */
package prirenia.greenfresh.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import prirenia.greenfresh.model.AddressAdapter;
import prirenia.greenfresh.model.ExpandableAdapter;

import org.json.JSONObject;

public class StaticConstantClass {
    /**
     * Shared progress dialog. FaqActivity calls CommonClass.initializeLoader() before showing it
     * and null-checks it before dismissing.
     */
    public static ProgressDialog pDialog;
    public static String checkout_redirect = "" ;

    public static String Check_Your_Internet = "Please check your Internet connection";
    /**
     * Built once during class initialization from Check_Your_Internet, which is declared first;
     * reassigning Check_Your_Internet later does not change this text.
     */
    public static String Something_Wrong = "Something went to wrong... " + Check_Your_Internet;
    public static TextView tv_Item, tv_Item_All_Total_Amount;
    public static TextView menuItem, menu_item_home;
    public static TextView holder_tv_cart_item_Selected;
    public static ImageView holder_iv_cart_Minus;
    public static RecyclerView recyclerView;
    public static ExpandableListView expandableListView;
    public static double loyaltyValue, loyaltyValue_Confirmed, vatTaxValue, couponValue, total_order_price, total_order_price_with_gst, total_order_gst;
    public static ExpandableAdapter mAdapter;
    public static AddressAdapter addressAdapter;
    public static int addOnDefaultValue, availablePoints;
    /**
     * Read by the no-argument SharedPreferenceClass constructor as its Context, so it must be
     * assigned before that constructor runs.
     */
    public static Activity activity;
    public static String sms_otp = "";
    public static String special_request = "";

    public static GoogleMap googleMap;
    public static String deliveryPhoneNo = "";
    public static String CityId = "";
    public static String noItemInCart = "No items in cart. Please add something from the menu!";
    public static JSONObject savedOrderReply = new JSONObject();
    public static int DEFAULT_TIME_OUT = 300, min_order_amount = 50;
}
