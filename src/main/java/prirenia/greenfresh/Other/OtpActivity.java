/*
 * Sets up the OTP screen. It registers itself as the shared StaticConstantClass.activity, sizes
 * the header from a stored device height, wires the back button, captions the page "OTP" and keeps
 * a reference to the OTP field.
 */
package prirenia.greenfresh.Other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

public class OtpActivity extends BaseDetailActivity {

    SharedPreferenceClass sharedPreferenceClassObj;

    EditText et_OTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        try {
            // Set before anything else, because code elsewhere reaches the current screen through
            // this static field.
            StaticConstantClass.activity = OtpActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();

            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // Sets the header height to the value from getDeviceHeight, in pixels, before the
            // first layout pass.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header back button calls onBackPressed, so it behaves exactly like the
                    // system back key.
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("OTP");

            et_OTP = (EditText) findViewById(R.id.et_OTP);

            Button btn_OTP = (Button) findViewById(R.id.btn_OTP);
            btn_OTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } catch (Exception e) {
            // A setup exception is only printed, which can leave the screen partly wired.
            e.printStackTrace();
        }
    }
}
