/*
 * Read-only profile screen that shows the stored name, phone, email and picture, and opens
 * EditProfileActivity from the camera icon. It registers itself as StaticConstantClass.activity,
 * which its own Glide call and the dialogs in EditProfileActivity use as their context.
 */
package prirenia.greenfresh.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.R;

public class ProfileDetailsActivity extends BaseDetailActivity {
    SharedPreferenceClass sharedPreferenceClassObj;
    ImageView iv_Provile_Cam_Icon;
    TextView tv_profile_Name, tv_profile_Ph, tv_profile_Email;
    private RoundedImageView ivImage;
    private ImageView iv_Header_Add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        try {
            // Must run before the Glide call below, which loads with StaticConstantClass.activity.
            StaticConstantClass.activity = ProfileDetailsActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout headerLayout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
            headerParams.height = sharedPreferenceClassObj.getDeviceHeight();
            iv_Header_Add = findViewById(R.id.iv_add);
            // The header's add icon is hidden but keeps its space, since it is set INVISIBLE and
            // not GONE.
            iv_Header_Add.setVisibility(View.INVISIBLE);
            iv_Provile_Cam_Icon = findViewById(R.id.iv_Provile_Cam_Icon);
            iv_Provile_Cam_Icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                    startNewIntent(intent);
                }
            });

            ivImage = findViewById(R.id.iv_edit_Profile_Picture_SET);

            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Profile");

            tv_profile_Name = findViewById(R.id.tv_profile_Name);
            tv_profile_Ph = findViewById(R.id.tv_profile_Ph);
            tv_profile_Email = findViewById(R.id.tv_profile_Email);

            // Values are read only in onCreate, so an instance already on the back stack would not
            // show later edits. EditProfileActivity's success dialog opens a new instance instead.
            tv_profile_Name.setText("" + sharedPreferenceClassObj.getCustName());
            tv_profile_Ph.setText("" + sharedPreferenceClassObj.getPhoneNumber());
            tv_profile_Email.setText("" + sharedPreferenceClassObj.getCustEmail());

            CommonClass.print_Log_d("PROFILE_URL_100", sharedPreferenceClassObj.getProfileImageUrl());
            Glide.with(StaticConstantClass.activity)
                    .load(sharedPreferenceClassObj.getProfileImageUrl())
                    .error(R.drawable.profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(ivImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts CategoryActivity through startNewIntent and then finishes this
        // screen, instead of returning to the previous one.
        Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
        startNewIntent(intent);
        finish();
    }
}
