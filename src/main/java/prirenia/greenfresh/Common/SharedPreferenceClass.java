/*
 * Stores and reads the app's persistent user, session, city, store and order settings in one
 * private SharedPreferences file, with one getter and setter pair per value. Both constructors
 * open the same file, so every instance sees the same data. The no-argument constructor takes its
 * Context from StaticConstantClass.activity, which must already be set. Each setter puts one value
 * on the editor created in the constructor and commits it at once, so the value is on disk when
 * the call returns. Each getter returns a fixed default when its key was never written.
 */
package prirenia.greenfresh.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceClass {
    /**
     * Handle on the preferences file; the editor below is obtained from it once and reused by
     * every setter.
     */
    SharedPreferences pref;
    /**
     * A single editor serves all writes on this instance, and commit() applies whatever is pending
     * on it, so any put made through this editor is saved by the next commit.
     */
    SharedPreferences.Editor editor;
    /**
     * Changing the file name or any key string below makes existing stored values unreadable. The
     * strings, not the constant or method names, identify the data.
     */
    private static final String PREF_NAME = "greenfresh";
    // ============================================ Start KEYS Required =======================================================================//

    private static final String KEY_DEVICE_HEIGHT = "KEY_SET_USER_ID";
    /**
     * The device height stored under KEY_DEVICE_HEIGHT above is written with putInt and read with
     * getInt. Keep each key tied to one type, because reading a key with a getter of another type
     * throws ClassCastException.
     */
    private static final String KEY_SET_setIfLoggedInUser = "KEY_SET_setIfLoggedInUser";
    private static final String KEY_SET_setJSONdata = "KEY_SET_setJSONdata";
    private static final String KEY_FCM_ID = "KEY_SET_setgreenfreshID";
    private static final String KEY_LAST_USED_ADDRESS = "KEY_SET_setIpPort";
    private static final String KEY_CUSTOMER_ID = "KEY_SET_select_position";
    private static final String KEY_SET_setTitle = "KEY_SET_setTitle";
    private static final String KEY_ORDER_ID = "KEY_SET_getIdentifier";
    private static final String KEY_CURRENT_ITEM = "KEY_SET_SETDATE";
    private static final String KEY_CATEGORY_JSON = "KEY_SET_setEndDate";
    private static final String KEY_PHONE_NUMBER = "KEY_SET_setGuestPhNum";
    private static final String KEY_GUEST_PHONE_NUMBER = "KEY_SET_setGuestGuestPhNum";
    private static final String KEY_DELIVERY_ADDRESS = "KEY_SET_setOrderDateTime";
    private static final String KEY_CITY_ID = "KEY_SET_setOrderJSONdata";
    private static final String KEY_SET_setLoginRedirection = "KEY_SET_setLoginRedirection";
    private static final String KEY_SET_getCityName = "KEY_SET_getCityName";
    private static final String KEY_SET_setCustEmail = "KEY_SET_setCustEmail";
    private static final String KEY_SET_setCustName = "KEY_SET_setCustName";
    private static final String KEY_SET_setProfileImageUrl = "KEY_SET_setProfileImageUrl";
    private static final String KEY_SET_setCityLatt = "KEY_SET_setCityLatt";
    private static final String KEY_SET_setDeveloperMode = "KEY_SET_setDeveloperMode";
    private static final String KEY_SET_setCityLongg = "KEY_SET_setCityLongg";
    private static final String KEY_SET_setCityRadious = "KEY_SET_setCityRadious";
    private static final String KEY_SET_setStore_Id = "KEY_SET_setStore_Id";
    private static final String KEY_SET_setStore_Name = "KEY_SET_setStore_Name";
    private static final String KEY_CityListCount = "KEY_CityListCount";
    private static final String KEY_min_order_amount = "KEY_min_order_amount";


    /**
     * Saves the value that FaqActivity later assigns as its header layout's height in pixels.
     */
    public void setDeviceHeight(int height) {
        editor.putInt(KEY_DEVICE_HEIGHT, height);
        editor.commit();
    }

    /**
     * Precondition: StaticConstantClass.activity must be non-null here, otherwise the
     * getSharedPreferences call throws a NullPointerException. MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    public SharedPreferenceClass() {
        pref = StaticConstantClass.activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Opens the same file as the no-argument constructor but does not depend on
     * StaticConstantClass.activity, so it works from any component that has its own Context.
     */
    public SharedPreferenceClass(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Returns 10 when no height was ever saved, so a header sized from it is 10 pixels tall until
     * setDeviceHeight runs.
     */
    public int getDeviceHeight() {
        return pref.getInt(KEY_DEVICE_HEIGHT, 10);
    }

    public void setIfLoggedInUser(boolean input) {
        editor.putBoolean(KEY_SET_setIfLoggedInUser, input);
        editor.commit();
    }

    /**
     * False until setIfLoggedInUser(true) is committed, so a fresh install reads as logged out.
     */
    public boolean getIfLoggedInUser() {
        return pref.getBoolean(KEY_SET_setIfLoggedInUser, false);
    }

    public void setLoggedJSONdata(String input) {
        editor.putString(KEY_SET_setJSONdata, input);
        editor.commit();
    }

    /**
     * Returns null, not an empty string, when nothing was saved, so callers must null-check before
     * parsing it as JSON.
     */
    public String getLoggedJSONdata() {
        return pref.getString(KEY_SET_setJSONdata, null);
    }

    public void setFCMid(String input) {
        editor.putString(KEY_FCM_ID, input);
        // commit() returns whether the write succeeded; that result is discarded here and in every
        // other setter, so the caller is not told about a failed write.
        editor.commit();
    }

    public String getFCMid() {
        // Empty string when unset; as with the other string getters that default to "", a stored
        // empty value cannot be told apart from a missing one.
        return pref.getString(KEY_FCM_ID, "");
    }

    public void setLastUsedAddress(String input) {
        editor.putString(KEY_LAST_USED_ADDRESS, input);
        editor.commit();
    }

    public String getLastUsedAddress() {
        return pref.getString(KEY_LAST_USED_ADDRESS, "");
    }


    public void setCustomerId(String input) {
        editor.putString(KEY_CUSTOMER_ID, input);
        editor.commit();
    }

    public String getCustomerId() {
        return pref.getString(KEY_CUSTOMER_ID, "");
    }


    public void setTitle(String input) {
        editor.putString(KEY_SET_setTitle, input);
        editor.commit();
    }

    public String getTitle() {
        return pref.getString(KEY_SET_setTitle, "");
    }


    public void setOrderId(String input) {
        editor.putString(KEY_ORDER_ID, input);
        editor.commit();
    }

    public String getOrderId() {
        return pref.getString(KEY_ORDER_ID, "");
    }

    public void setCurrentItem(int input) {
        editor.putInt(KEY_CURRENT_ITEM, input);
        editor.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public int getCurrentItem() {
        return pref.getInt(KEY_CURRENT_ITEM, 0);
    }
    
        public void setCategoryJSONdata(String input) {
        editor.putString(KEY_CATEGORY_JSON, input);
        editor.commit();
    }

    public String getCategoryJSONdata() {
        // Null when unset, like getLoggedJSONdata.
        return pref.getString(KEY_CATEGORY_JSON, null);
    }
    public void setPhoneNumber(String input) {
        editor.putString(KEY_PHONE_NUMBER, input);
        editor.commit();
    }

    public String getPhoneNumber() {
        return pref.getString(KEY_PHONE_NUMBER, "");
    }

    public void setGuestPhoneNumber(String input) {
        // Kept under its own key, so saving a guest number leaves the number from setPhoneNumber
        // unchanged.
        editor.putString(KEY_GUEST_PHONE_NUMBER, input);
        editor.commit();
    }


    public String getGuestPhoneNumber() {
        return pref.getString(KEY_GUEST_PHONE_NUMBER, "");
    }

    public void setDeliveryAddress(String input) {
        editor.putString(KEY_DELIVERY_ADDRESS, input);
        editor.commit();
    }

    public String getDeliveryAddress() {
        return pref.getString(KEY_DELIVERY_ADDRESS, "");
    }
    public void setCityId(String input) {
        // This persisted value is separate from StaticConstantClass.CityId; writing one does not
        // update the other.
        editor.putString(KEY_CITY_ID, input);
        editor.commit();
    }

    public String getCityId() {
        return pref.getString(KEY_CITY_ID, "");
    }

    public void setLoginRedirection(String input) {
        editor.putString(KEY_SET_setLoginRedirection, input);
        editor.commit();
    }

    public String getLoginRedirection() {
        return pref.getString(KEY_SET_setLoginRedirection, "");
    }
    

    public void setCityName(String input) {
        editor.putString(KEY_SET_getCityName, input);
        editor.commit();
    }

    public String getCityName() {
        return pref.getString(KEY_SET_getCityName, "");
    }

    public void setCustEmail(String input) {
        editor.putString(KEY_SET_setCustEmail, input);
        editor.commit();
    }

    public String getCustEmail() {
        return pref.getString(KEY_SET_setCustEmail, "");
    }

    public void setCustName(String input) {
        editor.putString(KEY_SET_setCustName, input);
        editor.commit();
    }

    public String getCustName() {
        return pref.getString(KEY_SET_setCustName, "");
    }
    public void setProfileImageUrl(String input) {
        editor.putString(KEY_SET_setProfileImageUrl, input);
        editor.commit();
    }

    public String getProfileImageUrl() {
        return pref.getString(KEY_SET_setProfileImageUrl, "");
    }
    public void setCityLatt(String input) {
        // Coordinates are kept as strings, so callers must parse them; an unset value comes back
        // as "", which Double.parseDouble rejects with NumberFormatException.
        editor.putString(KEY_SET_setCityLatt, input);
        editor.commit();
    }

    public String getCityLatt() {
        return pref.getString(KEY_SET_setCityLatt, "");
    }
    public void setCityLongg(String input) {
        editor.putString(KEY_SET_setCityLongg, input);
        editor.commit();
    }

    public String getCityLongg() {
        return pref.getString(KEY_SET_setCityLongg, "");
    }
    public void setCityRadius(String input) {
        // The setter and getter names are spelled differently but share one key, so setCityRadius
        // pairs with getCityRadious.
        editor.putString(KEY_SET_setCityRadious, input);
        editor.commit();
    }

    public String getCityRadious() {
        return pref.getString(KEY_SET_setCityRadious, "");
    }
    public void setStoreId(String input) {
        editor.putString(KEY_SET_setStore_Id, input);
        editor.commit();
    }

    public String getStoreId() {
        return pref.getString(KEY_SET_setStore_Id, "");
    }
    public void setStoreName(String input) {
        editor.putString(KEY_SET_setStore_Name, input);
        editor.commit();
    }
    public String getStoreName() {
        return pref.getString(KEY_SET_setStore_Name, "");
    }
    public void setCityListCount(int input) {
        editor.putInt(KEY_CityListCount, input);
        editor.commit();
    }

    public int getCityListCount() {
        // Defaults to 1 rather than 0 when unset.
        return pref.getInt(KEY_CityListCount, 1);
    }
    public void setMin_order_amount(int input) {
        editor.putInt(KEY_min_order_amount, input);
        editor.commit();
    }

    public int getMin_order_amount() {
        // Returns 49 until a value is saved. This is separate from
        // StaticConstantClass.min_order_amount, which starts at 50 and is not linked to this key.
        return pref.getInt(KEY_min_order_amount, 49);
    }
}
