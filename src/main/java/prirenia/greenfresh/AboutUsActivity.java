/*
 * Fills the about screen once, when it is created. The shared header is sized and made to act as
 * back, the caption is set, and the version is read from the installed package. All steps share
 * one try, so a failure at any step leaves the later views as the layout defines them.
 */
package prirenia.greenfresh;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Other.BaseDetailActivity;

/**
 * About the app: its icon, name and version.
 */
public class AboutUsActivity extends BaseDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        try {
            SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The height is the value SharedPreferenceClass returns from getDeviceHeight, set
            // before the first layout pass so that pass uses it.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("About Us");

            TextView tv_Version = (TextView) findViewById(R.id.tv_Version);
            // versionName is read from the installed package's own info. getPackageInfo declares
            // the checked NameNotFoundException, which the surrounding try catches.
            tv_Version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
