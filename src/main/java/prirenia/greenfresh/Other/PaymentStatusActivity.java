/*
 * Shows the confirmation for a placed order from four string extras set by the payment screen:
 * order id, order date-time, item count and total price. A missing extra leaves its field as an
 * empty string. The header back button is hidden, and both the confirmation button and the system
 * back key open the category screen and finish this one, so back does not lead into the payment
 * flow again.
 */
package prirenia.greenfresh.Other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.R;

public class PaymentStatusActivity extends BaseDetailActivity {
    /**
     * These default to empty so the texts below still build when an extra is absent.
     */
    String order_id = "";
    String order_datetime = "";
    String total_item_count = "";
    String total_order_price = "";

    SharedPreferenceClass sharedPreferenceClassObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_Header = findViewById(R.id.LL_common_Header_Layout);
            LL_Header.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setVisibility(View.INVISIBLE);

            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Order Confirmation");

            if(getIntent().hasExtra("order_id")){
                order_id            = getIntent().getStringExtra("order_id");
            }
            if(getIntent().hasExtra("order_datetime")){
                order_datetime      = getIntent().getStringExtra("order_datetime");
            }
            if(getIntent().hasExtra("total_item_count")){
                total_item_count    = getIntent().getStringExtra("total_item_count");
            }
            if(getIntent().hasExtra("total_order_price")){
                total_order_price   = getIntent().getStringExtra("total_order_price");
            }

            TextView tv_Order_Id = findViewById(R.id.tv_Order_Id);
            tv_Order_Id.setText("Your order id "+order_id+" has been successfully placed!");

            Button btn_Payment_Status = findViewById(R.id.btn_Payment_Status);
            btn_Payment_Status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing right after starting the category screen removes this screen from
                    // the back stack.
                    Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                    startNewIntent(intent);
                    finish();
                }
            });

            TextView tv_Total_Item = findViewById(R.id.tv_Total_Item);
            TextView tv_Total_Amount = findViewById(R.id.tv_Total_Amount);
            TextView tv_Order_Delivery_Date_Time = findViewById(R.id.tv_Order_Delivery_Date_Time);

            tv_Total_Item.setText("Total items: " + total_item_count);
            tv_Total_Amount.setText("Total amount paid: " + total_order_price);
            // The same order_datetime is reformatted twice from the yyyy-MM-dd HH:mm:ss pattern,
            // once keeping only the date and once only hours and minutes, so both calls expect it
            // in that pattern.
            tv_Order_Delivery_Date_Time.setText("Your order is placed on " + CommonClass.changeDateFormat(order_datetime, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd") +" at "+ CommonClass.changeDateFormat(order_datetime, "yyyy-MM-dd HH:mm:ss","HH:mm"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(getApplicationContext(), CategoryActivity.class);
        startNewIntent(myIntent);
        finish();
    }
}
