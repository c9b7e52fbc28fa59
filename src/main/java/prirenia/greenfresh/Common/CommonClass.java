/*
 * Helpers that work on the static state in StaticConstantClass: the screen on show, the loader,
 * and the cart views a screen publishes there before it calls in. The cart lives in the local
 * database behind DatabaseHandler. add_Item_Dialog writes a line to it, expLVinitData reads it
 * back grouped by category, and submitCartDetails posts it as an order whose reply setData turns
 * into the checkout totals. StaticConstantClass.activity must already point to the screen on show;
 * most helpers print and swallow exceptions rather than pass them on.
 */
package prirenia.greenfresh.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Category.CategoryClass;
import prirenia.greenfresh.Category.ItemDetailsClass;
import prirenia.greenfresh.OrderHistory.OrderHistoryClass;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.StoreLocations.StoreLocationsClass;
import prirenia.greenfresh.SubCategory.AddOnsItem;
import prirenia.greenfresh.SubCategory.MultipleAdapter;
import prirenia.greenfresh.SubCategory.SingleAdapter;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.database.commonDatabaseHelper;
import prirenia.greenfresh.model.ExpandableAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by the screens. Everything works on StaticConstantClass.activity, the screen on
 * show.
 */
public class CommonClass {

    public static void print_Log_d(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null", so Log.d always gets a
        // string.
        Log.d(tag, "" + msg);
    }

    /**
     * Shows msg with a single OK button that closes the dialog, and returns the shown dialog so a
     * caller can make it modal or give btn_Yes another action.
     */
    public static Dialog common_msg_Dialog_static(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is shown before its views are looked up, because the layout given to
            // setView is only put in place when the dialog is created on show. Looked up earlier,
            // findViewById would return null.
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("OK");
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setVisibility(View.GONE);

            // The spacer views beside the buttons are made invisible, not gone, so they still keep
            // their room in the layout.
            TextView v_Left = (TextView) dialog.findViewById(R.id.v_Left);
            v_Left.setVisibility(View.INVISIBLE);

            TextView v_right = (TextView) dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);

            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or showing the dialog failed, so callers must check for null
        // before using the result.
        return null;
    }

    /**
     * Makes a fresh loader on the current screen in StaticConstantClass.pDialog; the caller shows
     * it. A loader still showing from before is closed first, so it is not left on screen.
     */
    public static void initializeLoader() {
        try {
            // The old loader is dismissed before the field is overwritten, since once replaced it
            // could no longer be reached and would stay on screen.
            if (StaticConstantClass.pDialog != null && StaticConstantClass.pDialog.isShowing()) {
                StaticConstantClass.pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The loader belongs to the current activity, so it must be made again after the
            // screen on show changes. Outside touches cannot close it; only dismiss can.
            StaticConstantClass.pDialog = new ProgressDialog(StaticConstantClass.activity);
            StaticConstantClass.pDialog.setMessage("Please wait...");
            StaticConstantClass.pDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "105" gives "105.00" and "104.999" gives "105.00". Text that is not a number comes back as
     * it is.
     */
    public static String twoDigitRoundOff(String value) {
        try {
            // Surrounding spaces are trimmed, so " 12.5 " gives "12.50". Text such as "1.0E7",
            // which "" + double gives for large values, still parses and gives "10000000.00". A
            // null value throws inside the try and comes back as null.
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Reformats a date, e.g. "2024-05-01 18:30:00" from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy"
     * gives "01-05-2024". A value that does not fit the pattern comes back as it is.
     */
    public static String changeDateFormat(String value, String fromPattern, String toPattern) {
        try {
            // Both formats use Locale.ENGLISH, so month names and digits do not depend on the
            // device language. A null value or pattern fails inside the try and is returned
            // unchanged.
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value));
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static boolean validEmailFormat(String email) {
        // Null gives false instead of throwing. Otherwise the whole text must match the platform's
        // email pattern, not just a part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Hides the soft keyboard. With null, the current screen's keyboard is hidden.
     */
    public static void hideKeyboard(View view) {
        try {
            Activity activity = StaticConstantClass.activity;
            if (view == null) {
                // Hiding needs a window token, so the fallbacks are the focused view and then the
                // window's root view.
                view = activity.getCurrentFocus();
            }
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the soft keyboard on view. With null, on the focused field of the current screen, or,
     * when none has focus yet, as soon as one has.
     */
    public static void openKeyboard(View view) {
        try {
            Activity activity = StaticConstantClass.activity;
            if (view == null) {
                view = activity.getCurrentFocus();
            }
            if (view == null) {
                // With no view to target, the window is asked to show the keyboard by itself once
                // a field takes focus, and the method stops here.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return;
            }
            // showSoftInput acts on the view that has focus, so focus is requested first.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the intent from the current screen. ActivityNotFoundException reaches the caller,
     * which may try another intent.
     */
    public static void startNewIntent_f(Intent intent) {
        StaticConstantClass.activity.startActivity(intent);
    }

    public static void finishActivity_f() {
        StaticConstantClass.activity.finish();
    }

    /**
     * Empties the app's cache folder.
     */
    public static void deleteCache() {
        try {
            // listFiles gives null when the folder cannot be read, which is treated as nothing to
            // delete. The cache folder itself is kept; only its contents go.
            File[] files = StaticConstantClass.activity.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDir(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteDir(File file) {
        // Works depth first: a folder is emptied before its own delete, since File.delete does not
        // remove a folder that still has content. A plain file has no children, so listFiles is
        // null and only the delete runs. Failed deletes are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * Asks before logging out. Yes clears what login stored, as "skip login" leaves it, and opens
     * the home screen afresh; the cart stays.
     */
    public static void logOut_Dialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Do you want to log out?");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("YES");
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Each value is written back to its logged-out state. A customer id of "0" is
                    // then what submitCartDetails sends as cust_id, with user_type "guest".
                    SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
                    sharedPreferenceClassObj.setIfLoggedInUser(false);
                    sharedPreferenceClassObj.setLoggedJSONdata(null);
                    sharedPreferenceClassObj.setCustomerId("0");
                    sharedPreferenceClassObj.setCustEmail("");
                    sharedPreferenceClassObj.setCustName("");
                    sharedPreferenceClassObj.setPhoneNumber("");
                    sharedPreferenceClassObj.setProfileImageUrl("");
                    sharedPreferenceClassObj.setLastUsedAddress("");

                    // The home screen is started from the screen on show, and that screen is then
                    // closed so back does not return to it.
                    startNewIntent_f(new Intent(StaticConstantClass.activity, CategoryActivity.class));
                    finishActivity_f();
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setText("NO");
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place by recover position, so the store given position 0 comes first.
     */
    public static void sortStoreLocationByPosition(List<StoreLocationsClass> list) {
        Collections.sort(list, new Comparator<StoreLocationsClass>() {
            @Override
            public int compare(StoreLocationsClass a, StoreLocationsClass b) {
                // Integer.compare gives ascending order without the overflow that subtracting two
                // positions could cause. Collections.sort is stable, so stores with the same
                // position keep their order.
                return Integer.compare(a.getRecoverPosition(), b.getRecoverPosition());
            }
        });
    }

    /**
     * Sorts in place, newest order first. The "yyyy-MM-dd HH:mm:ss" text sorts as its date does.
     */
    public static void sortOrderByDateTime(List<OrderHistoryClass> list) {
        Collections.sort(list, new Comparator<OrderHistoryClass>() {
            @Override
            public int compare(OrderHistoryClass a, OrderHistoryClass b) {
                // Comparing b before a gives descending order. Comparing the text works because
                // every field is zero-padded and runs from year down to second. A null date throws
                // NullPointerException out of this method.
                return b.getOrderDateTime().compareTo(a.getOrderDateTime());
            }
        });
    }

    /**
     * Builds the cart list from the local cart, one group per category, into
     * StaticConstantClass.expandableListView, and shows the item count and the total with VAT.
     */
    public static void expLVinitData() {
        try {
            DatabaseHandler databaseHandler = new DatabaseHandler();
            List<CategoryClass> catList = new ArrayList<>();
            double total = 0;
            // A category row's Item0 is the id used to fetch its cart lines, and its Item1 is the
            // group name below.
            for (commonDatabaseHelper category : databaseHandler.getAllCategoryDetails()) {
                List<ItemDetailsClass> itemList = new ArrayList<>();
                // Item0..Item7: scat_id, rate, quantity, total, name, add_ons, position, scat_unit
                for (commonDatabaseHelper item : databaseHandler.getSubCategoryWithCatID(category.getItem0())) {
                    itemList.add(new ItemDetailsClass(item.getItem4(), item.getItem1(), item.getItem5(), item.getItem2(), item.getItem6()));
                    // The total sums rate × quantity before VAT: lines of 50 × 2 and 30 × 1 give
                    // 130. A rate or quantity that is not a number throws and ends the whole
                    // rebuild in the catch, so the list and totals keep what they showed before.
                    total += Double.parseDouble(item.getItem1()) * Double.parseDouble(item.getItem2());
                }
                // Categories with no cart lines are left out, so the list shows no empty groups.
                if (itemList.size() > 0) {
                    catList.add(new CategoryClass(category.getItem1(), itemList));
                }
            }

            StaticConstantClass.mAdapter = new ExpandableAdapter(catList);
            StaticConstantClass.expandableListView.setAdapter(StaticConstantClass.mAdapter);

            // The count comes from rowCount, not from the lines gathered above.
            StaticConstantClass.tv_Item.setText(databaseHandler.rowCount() + " Item(s)");
            // vatTaxValue is used as a rate added to 1: a total of 100 with 0.05 shows "105.00".
            StaticConstantClass.tv_Item_All_Total_Amount.setText(twoDigitRoundOff("" + total * (1 + StaticConstantClass.vatTaxValue)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The add-on dialog of an item whose options allow one choice.
     */
    public static void add_Item_S_Dialog(String json, int quantity) {
        add_Item_Dialog(json, quantity, true);
    }

    /**
     * The add-on dialog of an item whose options allow any number of choices.
     */
    public static void add_Item_M_Dialog(String json, int quantity) {
        add_Item_Dialog(json, quantity, false);
    }

    /**
     * Lists the item's option_array (each option {"id", "name", "price"}), of which up to
     * option_count may be chosen, and shows the price with the chosen options, starting from
     * StaticConstantClass.addOnDefaultValue. ADD puts one unit with the chosen options, as its
     * "add_ons", into the cart, and shows quantity in the row the caller published in
     * StaticConstantClass.
     */
    private static void add_Item_Dialog(String json, final int quantity, final boolean single) {
        try {
            // A missing option_array, or an option without a name or price, throws here and no
            // dialog is shown. A missing id becomes an empty string. A missing option_count reads
            // as 0.
            final JSONObject itemJson = new JSONObject(json);
            final int option_count = itemJson.optInt("option_count");
            JSONArray option_array = itemJson.getJSONArray("option_array");
            final ArrayList<AddOnsItem> addOnsList = new ArrayList<>();
            for (int i = 0; i < option_array.length(); i++) {
                JSONObject option = option_array.getJSONObject(i);
                AddOnsItem addOnsItem = new AddOnsItem();
                addOnsItem.setOptionId(option.optString("id"));
                addOnsItem.setOptionName(option.getString("name"));
                addOnsItem.setOptionPrice(option.getString("price"));
                addOnsList.add(addOnsItem);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            builder.setView(StaticConstantClass.activity.getLayoutInflater().inflate(R.layout.dialog_add_ons, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText(itemJson.optString("scat_name"));

            final TextView tv_Add_Ons_Total = (TextView) dialog.findViewById(R.id.tv_Add_Ons_Total);
            tv_Add_Ons_Total.setText("Total: " + twoDigitRoundOff("" + StaticConstantClass.addOnDefaultValue));

            final BaseAdapter adapter = single ? new SingleAdapter(StaticConstantClass.activity, addOnsList)
                    : new MultipleAdapter(StaticConstantClass.activity, addOnsList);
            ListView lv_Add_Ons = (ListView) dialog.findViewById(R.id.lv_Add_Ons);
            lv_Add_Ons.setAdapter(adapter);
            lv_Add_Ons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Counted before this tap changes anything, so chosen is the number of options
                    // already picked.
                    int chosen = 0;
                    for (AddOnsItem addOnsItem : addOnsList) {
                        if (addOnsItem.getSelected()) {
                            chosen++;
                        }
                    }
                    // In single mode the limit is not checked. In multiple mode only a new pick is
                    // refused once chosen reaches option_count; a tap on an option already picked
                    // always reaches setSelectedIndex. With option_count 2 and two options picked,
                    // tapping a third shows the toast and changes nothing.
                    if (single) {
                        ((SingleAdapter) adapter).setSelectedIndex(position);
                    } else if (!addOnsList.get(position).getSelected() && chosen >= option_count) {
                        // option_count is how many options the item takes at most.
                        Toast.makeText(StaticConstantClass.activity, "You can choose up to " + option_count + " options", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ((MultipleAdapter) adapter).setSelectedIndex(position);
                    }
                    adapter.notifyDataSetChanged();

                    // The total is rebuilt from addOnDefaultValue on every tap rather than
                    // adjusted. With a default of 100 and picked options priced "20" and "15", it
                    // shows "Total: 135.00".
                    double total = StaticConstantClass.addOnDefaultValue;
                    for (AddOnsItem addOnsItem : addOnsList) {
                        if (addOnsItem.getSelected()) {
                            total += Double.parseDouble(addOnsItem.getOptionPrice());
                        }
                    }
                    tv_Add_Ons_Total.setText("Total: " + twoDigitRoundOff("" + total));
                }
            });

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only picked options are copied, each with its id, name and price text.
                        JSONArray add_ons = new JSONArray();
                        for (AddOnsItem addOnsItem : addOnsList) {
                            if (addOnsItem.getSelected()) {
                                JSONObject addOn = new JSONObject();
                                addOn.put("id", addOnsItem.getOptionId());
                                addOn.put("name", addOnsItem.getOptionName());
                                addOn.put("price", addOnsItem.getOptionPrice());
                                add_ons.put(addOn);
                            }
                        }
                        // No choice adds the plain item.
                        if (add_ons.length() > 0) {
                            itemJson.put("add_ons", add_ons);
                        }

                        DatabaseHandler databaseHandler = new DatabaseHandler();
                        // The whole item JSON, with option_array and any add_ons, is what
                        // addCategoryList receives.
                        databaseHandler.addCategoryList(itemJson.toString());

                        // The row updated is whatever holder the caller last published. It gets
                        // the quantity passed in when the dialog opened, not a count read from the
                        // cart.
                        StaticConstantClass.holder_tv_cart_item_Selected.setText("" + quantity);
                        StaticConstantClass.holder_iv_cart_Minus.setVisibility(View.VISIBLE);
                        if (StaticConstantClass.menuItem != null) {
                            // The badge shows the row count, as expLVinitData does. It is updated
                            // only when a screen has published menuItem.
                            StaticConstantClass.menuItem.setText("" + databaseHandler.rowCount());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog closes even when saving failed; the failure is only printed.
                    dialog.dismiss();
                }
            });

            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the local cart as a new order. On "yes" the reply's order_id is kept with setOrderId,
     * the reply in StaticConstantClass.savedOrderReply, and its totals are shown through setData.
     */
    public static void submitCartDetails() {
        try {
            initializeLoader();
            // The loader is shown before the cart is read and is closed only inside the reply
            // callback.
            StaticConstantClass.pDialog.show();

            final SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
            DatabaseHandler databaseHandler = new DatabaseHandler();
            JSONArray cart_details = new JSONArray();
            // Builds one JSON line per cart row. cat_id comes from the outer category row and the
            // rest from the line itself. add_ons is sent as the stored text, not as a nested
            // array.
            for (commonDatabaseHelper category : databaseHandler.getAllCategoryDetails()) {
                for (commonDatabaseHelper item : databaseHandler.getSubCategoryWithCatID(category.getItem0())) {
                    JSONObject line = new JSONObject();
                    line.put("cat_id", category.getItem0());
                    line.put("scat_id", item.getItem0());
                    line.put("scat_name", item.getItem4());
                    line.put("rate", item.getItem1());
                    line.put("quantity", item.getItem2());
                    line.put("total", item.getItem3());
                    line.put("add_ons", item.getItem5());
                    line.put("scat_unit", item.getItem7());
                    cart_details.put(line);
                }
            }

            // A logged-in user sends the stored phone number and user_type "login". Otherwise the
            // guest number and "guest" are used.
            boolean loggedIn = sharedPreferenceClassObj.getIfLoggedInUser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("cust_id", "" + sharedPreferenceClassObj.getCustomerId());
            params.put("user_type", loggedIn ? "login" : "guest");
            params.put("mobile_number", "" + (loggedIn ? sharedPreferenceClassObj.getPhoneNumber() : sharedPreferenceClassObj.getGuestPhoneNumber()));
            params.put("city_id", "" + sharedPreferenceClassObj.getCityId());
            params.put("store_id", "" + sharedPreferenceClassObj.getStoreId());
            params.put("delivery_address", "" + sharedPreferenceClassObj.getLastUsedAddress());
            // Prefixing "" sends a null value as the text "null" instead of leaving the key out.
            params.put("special_request", "" + StaticConstantClass.special_request);
            params.put("cart_details", cart_details.toString());
            print_Log_d("VOLLEY_RESULT_SAVE_ORDER", "" + params);

            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(params, AllUrl.ws_save_current_order, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // matches with a plain word acts as a whole-text equality test here. A
                        // result equal to VOLLEY_NETWORK_ERROR is handled as no connection, and
                        // only a toast is shown.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            print_Log_d("VOLLEY_RESULT_SAVE_ORDER_", "" + result);
                            JSONObject object = new JSONObject(result);
                            // Lower-casing makes "YES" and "Yes" count as success. A missing
                            // process_sts reads as "" and leads to the failure dialog.
                            if (object.optString("process_sts").toLowerCase().matches("yes")) {
                                sharedPreferenceClassObj.setOrderId(object.getString("order_id"));
                                StaticConstantClass.savedOrderReply = object;
                                setData(object);
                            } else {
                                common_msg_Dialog_static(object.optString("process_msg", StaticConstantClass.Something_Wrong));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after every reply, whether success, failure or parse error, so the
                    // loader is closed once the callback runs.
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
     * Fills the order totals from a save-order reply: total_order_price (items), tax (GST) and
     * sub_total_order_price (to pay). A coupon or loyalty discount already taken stays off the
     * amount to pay.
     */
    public static void setData(JSONObject object) {
        try {
            // optDouble gives 0 for a missing or non-numeric key, so a partial reply shows zeros
            // rather than failing.
            StaticConstantClass.total_order_price = object.optDouble("total_order_price", 0);
            StaticConstantClass.total_order_gst = object.optDouble("tax", 0);
            // The discounts are taken off the server's amount. A sub_total_order_price of 500 with
            // couponValue 50 and loyaltyValue_Confirmed 20 gives 430.
            StaticConstantClass.total_order_price_with_gst = object.optDouble("sub_total_order_price", 0)
                    - StaticConstantClass.couponValue - StaticConstantClass.loyaltyValue_Confirmed;

            // CheckOutActivity's static views must already exist. If they do not, the totals above
            // are still stored, and the catch only skips the display.
            CheckOutActivity.tv_total_order_value.setText(twoDigitRoundOff("" + StaticConstantClass.total_order_price));
            CheckOutActivity.tv_GST.setText(twoDigitRoundOff("" + StaticConstantClass.total_order_gst));
            CheckOutActivity.tv_TOTAL_amount.setText(twoDigitRoundOff("" + StaticConstantClass.total_order_price_with_gst));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
