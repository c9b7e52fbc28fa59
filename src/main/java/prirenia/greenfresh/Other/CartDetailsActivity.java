/*
 * Shows the shopping cart and controls whether checkout can start. onCreate empties an update
 * table through DatabaseHandler and puts the list and total views into static fields of
 * StaticConstantClass. It also resets the order, coupon, loyalty and address state held there and
 * in shared preferences. onResume calls CommonClass.expLVinitData and then expands every group the
 * list adapter reports. gotoConfirmDetails sends logged-in users straight to checkAndRedirect and
 * offers everyone else a log-in or guest choice; checkAndRedirect opens the delivery-address
 * screen only when the cart has rows, its total reaches the minimum order amount and the device is
 * online.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Address.CheckDeliveryAddressActivity;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SubCategory.SubCategoryListActivity;
import prirenia.greenfresh.database.DatabaseHandler;

import org.json.JSONObject;

public class CartDetailsActivity extends BaseDetailActivity {
    /**
     * Created in onCreate and used later by checkAndRedirect and onPause; if it was never set,
     * those calls throw and their catch blocks print the stack trace.
     */
    DatabaseHandler databaseHandler;
    SharedPreferenceClass sharedPreferenceClassObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_details);

        try {
            databaseHandler = new DatabaseHandler();
            // The update table is emptied here and again in onPause, so it is cleared whenever the
            // cart screen is created or leaves the foreground.
            databaseHandler.deleteUpdateTable();

            // These views are kept in static fields so code outside this activity can reach the
            // cart list and total labels; the fields keep pointing at this activity's views until
            // something replaces them.
            StaticConstantClass.expandableListView = (ExpandableListView) findViewById(R.id.lvExp);
            StaticConstantClass.tv_Item = (TextView) findViewById(R.id.tv_Item);
            StaticConstantClass.tv_Item_All_Total_Amount = (TextView) findViewById(R.id.tv_Item_All_Total_Amount);

            sharedPreferenceClassObj = new SharedPreferenceClass();
            //###################################### 1 Header and Back_Button_LL ######################################
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height is taken from a stored device height value, not from the layout.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout Back_Button_LL = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            Back_Button_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartDetailsActivity.this.onBackPressed();
                }
            });

            //###################################### 2 Caption ######################################
            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Cart Details");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //OrderID
        sharedPreferenceClassObj.setOrderId("");
        StaticConstantClass.savedOrderReply = new JSONObject();
        StaticConstantClass.special_request = "";
        sharedPreferenceClassObj.setLastUsedAddress("");

        //CouponValue
        StaticConstantClass.couponValue = 0.00d;
        StaticConstantClass.loyaltyValue_Confirmed = 0.00d;
        StaticConstantClass.min_order_amount = sharedPreferenceClassObj.getMin_order_amount();

    }

    public void gotoConfirmDetails(View v) {
        try {
            if (sharedPreferenceClassObj.getIfLoggedInUser()) {
                checkAndRedirect();
            } else {
                common_msg_Dialog_Login_Checking("You are not logged in. Do you want to log in or check out as a guest?");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void common_msg_Dialog_Login_Checking(String msg) {
        try {
            // The dialog is built on StaticConstantClass.activity, not on this, so it appears over
            // whichever activity that field holds.
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            AlertDialog.Builder alertbox = new AlertDialog.Builder(StaticConstantClass.activity);
            View dialogLayout = inflater.inflate(R.layout.dialog_confirm_order, null);

            alertbox.setView(dialogLayout);
            final Dialog dialog = alertbox.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + msg);

            TextView btn_Submit_Confirm_order = (TextView) dialog.findViewById(R.id.btn_Submit_Confirm_order); //Login
            btn_Submit_Confirm_order.setText("Log In");
            btn_Submit_Confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Before LoginActivity opens, the login redirection is set to "cart".
                    sharedPreferenceClassObj.setLoginRedirection("cart");

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startNewIntent(intent);
                }
            });

            final TextView btn_Change_Address = (TextView) dialog.findViewById(R.id.btn_Change_Address);  //guest
            btn_Change_Address.setText("Checkout as guest");
            btn_Change_Address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guest checkout wipes the phone number, last address and logged JSON data
                    // first; when offline the dialog stays open, so the user can try again.
                    sharedPreferenceClassObj.setPhoneNumber("");
                    sharedPreferenceClassObj.setLastUsedAddress("");
                    sharedPreferenceClassObj.setLoggedJSONdata(null);
                    if (ConnectivityReceiver.isConnected()) {
                        dialog.dismiss();
                        checkAndRedirect();
                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkAndRedirect() {
        try {
            // A cart with zero rows stops here and shows the no-item message.
            if (databaseHandler.rowCount() <= 0) {
                CommonClass.common_msg_Dialog_static(StaticConstantClass.noItemInCart);
            } else {
                //Check min_order_amount
                if (databaseHandler.totalOrderPrice() >= StaticConstantClass.min_order_amount) {
                    if (ConnectivityReceiver.isConnected()) {
                        startNewIntent(new Intent(getApplicationContext(), CheckDeliveryAddressActivity.class));

                    } else {
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                } else {
                    CommonClass.common_msg_Dialog_static("Minimum order value is Rs. " + StaticConstantClass.min_order_amount + "/-, Please add a few more items.");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            CommonClass.expLVinitData();
            //Expand all groups
            for (int i = 0; i < StaticConstantClass.expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                StaticConstantClass.expandableListView.expandGroup(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            databaseHandler.deleteUpdateTable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens SubCategoryListActivity and finishes this activity, so the cart does
        // not stay on the back stack; the header back button also ends up here.
        Intent intent = new Intent(getApplicationContext(), SubCategoryListActivity.class);
        startNewIntent(intent);
        finish();
    }
}
