/*
 * Runs the sign-up screen. It collects an email, a name, a title picked from a radio group and an
 * optional profile photo, then posts them as a form to the customer registration URL. The photo
 * flow goes from the chooser dialog to the camera or gallery, then to onActivityResult, then
 * saveImage writes a JPEG and cropImage has it cropped in place, and the CROPPING_CODE result
 * shows it in profileImg. outPutFile is the state the photo flow and the sign-up button share: the
 * image is sent only when that file exists. A successful reply is saved to preferences once the
 * user confirms its dialog, and LoginActivity starts; Skip stores guest values and moves on
 * through redirection.
 */
package prirenia.greenfresh.Other;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.MarshMallowPermission;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class SignUpActivity extends BaseDetailActivity {
    /**
     * Request code for the runtime permission dialog, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Distinct request codes that let onActivityResult tell a camera result, a gallery pick and a
     * crop result apart.
     */
    private static final int CAMERA_CODE = 101, GALLERY_CODE = 201, CROPPING_CODE = 301;

    ImageView profileImg;
    Context context;
    RadioGroup rgUserType_;
    /**
     * Default matches radio index 0, so a user who never touches the group is sent as "Mr".
     */
    String title = "Mr";
    EditText et_cust_email, et_cust_name;
    SharedPreferenceClass sharedPreferenceClassObj;

    /**
     * Attached to the email field in onCreate; all three callbacks are empty, so typing triggers
     * no extra work.
     */
    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    MarshMallowPermission mMP;
    /**
     * Replaced by the saved photo's path after a camera or gallery result; sign-up attaches it
     * only while exists() is true, and it is deleted after a confirmed registration.
     */
    File outPutFile = new File("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        try {
            // Stored first because the chooser dialog, camera check, crop intent and toasts below
            // all use this static reference as their context.
            StaticConstantClass.activity = this;
            context = SignUpActivity.this;
            sharedPreferenceClassObj = new SharedPreferenceClass();
            // Login state is reset on entry; the success path stores customer details but does not
            // set this flag back, and moves on to LoginActivity.
            sharedPreferenceClassObj.setIfLoggedInUser(false);

            rgUserType_ = findViewById(R.id.rgUserType_);
            et_cust_email = findViewById(R.id.et_cust_email);
            et_cust_name = findViewById(R.id.et_cust_name);
            profileImg = findViewById(R.id.profileImg);

            findViewById(R.id.tv_SkipLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guest mode: customer id "0", not logged in, no profile image URL, then
                    // redirection picks the next screen.
                    sharedPreferenceClassObj.setCustomerId("0");
                    sharedPreferenceClassObj.setIfLoggedInUser(false);
                    sharedPreferenceClassObj.setProfileImageUrl("");
                    redirection();
                }
            });
            findViewById(R.id.tv_SigninStart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            findViewById(R.id.btn_cust_SignUp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checks run in order and only the first failure is shown: a bad email is
                        // reported before an empty name, and no request is sent until both pass. A
                        // name of only spaces trims to length 0 and fails.
                        if (!CommonClass.validEmailFormat(et_cust_email.getText().toString().trim())) {
                            CommonClass.common_msg_Dialog_static("Please enter proper email id");
                        } else if (et_cust_name.getText().toString().trim().length() == 0) {
                            CommonClass.common_msg_Dialog_static("Please enter your name");
                        } else {
                            // The loader shown here is dismissed by both onSuccess and onFailure
                            // in doPOSTcall.
                            CommonClass.initializeLoader();
                            StaticConstantClass.pDialog.show();

                            RequestParams params = new RequestParams();
                            // The email is sent trimmed, as validated; the name as typed.
                            params.put("cust_email", et_cust_email.getText().toString().trim());
                            params.put("cust_name", et_cust_name.getText().toString());
                            params.put("cust_device_type", "ANDROID");
                            // The photo is optional; with no saved or cropped file the form
                            // carries only the text fields.
                            if (outPutFile.exists()) {
                                params.put("image", outPutFile);
                            }
                            // Holds the last radio choice, or "Mr" if the group was never changed.
                            params.put("title", title);

                            doPOSTcall(params);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            et_cust_email.addTextChangedListener(emailWatcher);

            profileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseYourImage();
                }
            });

            rgUserType_.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // get selected radio button from radioGroup
                        int selectedId = rgUserType_.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        View radioButton = rgUserType_.findViewById(selectedId);
                        // The title comes from the checked button's position in the group, not its
                        // id: 0 gives "Mr", 1 "Ms", 2 "Mrs"; any other index keeps the previous
                        // title.
                        int index = rgUserType_.indexOfChild(radioButton);
                        if (index == 0) {
                            title = "Mr";
                        } else if (index == 1) {
                            title = "Ms";
                        } else if (index == 2) {
                            title = "Mrs";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the form asynchronously; the result is handled in the callbacks below, so this method
     * returns before any reply arrives.
     */
    private void doPOSTcall(final RequestParams params) {
        CommonClass.print_Log_d("VOLLEY_RESULT_SIGNUP", "" + params);

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AllUrl.customer_registration, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String s = new String(responseBody);
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SIGNUP_", "" + s);
                                final JSONObject jo = new JSONObject(s);
                                // Success means process_sts lower-cased equals "yes" (matches
                                // needs the whole string to match): "YES" passes, "yes!" does not.
                                if (jo.getString("process_sts").toLowerCase().matches("yes")) {
                                    // The dialog ignores back presses and outside touches, so the
                                    // stored-data path runs only when btn_Yes is pressed.
                                    final Dialog dialog = CommonClass.common_msg_Dialog_static(jo.getString("process_msg"));
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
                                    btn_Yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // Saves the whole reply and single fields; the name
                                                // is upper-cased ("anna" becomes "ANNA") and the
                                                // last-used address cleared. A missing key throws
                                                // and is caught below before LoginActivity starts.
                                                sharedPreferenceClassObj.setLoggedJSONdata(jo.toString());
                                                sharedPreferenceClassObj.setCustomerId(jo.getString("cust_id"));
                                                sharedPreferenceClassObj.setPhoneNumber(jo.getString("cust_phone"));
                                                sharedPreferenceClassObj.setCustEmail(jo.getString("cust_email"));
                                                sharedPreferenceClassObj.setCustName(jo.getString("cust_name").toUpperCase());
                                                sharedPreferenceClassObj.setLastUsedAddress("");

                                                Intent intent = new Intent(StaticConstantClass.activity, LoginActivity.class);
                                                startNewIntent(intent);
                                                // The local photo is removed only after the move to
                                                // login starts; outPutFile still holds the path, but
                                                // exists() is then false.
                                                if (outPutFile.exists())
                                                    outPutFile.delete();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    // A failed reply shows the server's message when one is
                                    // present, else the generic one.
                                    if (jo.has("process_msg")) {
                                        CommonClass.common_msg_Dialog_static(jo.getString("process_msg"));
                                    } else {
                                        CommonClass.common_msg_Dialog_static("" + StaticConstantClass.Something_Wrong);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Runs after the reply is handled, whether parsing worked or threw, so
                            // the loader never stays open after a response.
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // error handling
                            if (StaticConstantClass.pDialog != null) {
                                StaticConstantClass.pDialog.dismiss();
                            }
                            CommonClass.common_msg_Dialog_static("" + StaticConstantClass.Something_Wrong);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the next screen from the stored login redirection: "cart" and "loyalty" both open
     * CheckOutActivity, and any other value, null included, opens CategoryActivity.
     */
    private void redirection() {

        if (sharedPreferenceClassObj.getLoginRedirection() != null
                && sharedPreferenceClassObj.getLoginRedirection().matches("cart")) {

            Intent mainIntent = new Intent(context, CheckOutActivity.class);
            startNewIntent(mainIntent);
        } else if (sharedPreferenceClassObj.getLoginRedirection() != null
                && sharedPreferenceClassObj.getLoginRedirection().matches("loyalty")) {

            Intent mainIntent = new Intent(context, CheckOutActivity.class);
            startNewIntent(mainIntent);
        } else {
            Intent mainIntent = new Intent(context, CategoryActivity.class);
            startNewIntent(mainIntent);
        }
        // Not initialized value for stop further redirection
        sharedPreferenceClassObj.setLoginRedirection("main");
        // Ends sign-up so that Back from the next screen does not return here.
        finish();

    }

    /**
     * Opens the terms screen through startNewIntent; the View argument is not read.
     */
    public void TC(View v) {
        Intent mainIntent = new Intent(StaticConstantClass.activity, TermsConditionsActivity.class);
        startNewIntent(mainIntent);
    }

    /**
     * Opens the privacy policy screen the same way as TC; the View argument is not read.
     */
    public void PP(View v) {
        Intent mainIntent = new Intent(StaticConstantClass.activity, PrivacyPolicyActivity.class);
        startNewIntent(mainIntent);
    }

    /**
     * Shows a three-option chooser with a custom centred title; mMP is rebuilt on each call and
     * used only by the Camera branch.
     */
    public void chooseYourImage() {
        mMP = new MarshMallowPermission(StaticConstantClass.activity);
        final CharSequence[] items = {"Camera", "Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
        TextView titleText = new TextView(StaticConstantClass.activity);
        titleText.setText("Add Your Profile Photo");
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(StaticConstantClass.activity.getResources().getColor(R.color.colorBlack));
        titleText.setTextSize(18);
        int titlepadding = StaticConstantClass.activity.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
        // Top padding is twice the side and bottom padding, which leaves extra room above the
        // title.
        titleText.setPadding(titlepadding, titlepadding * 2, titlepadding, titlepadding);
        builder.setCustomTitle(titleText);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their text, so changing a label in items also needs the
                // matching string here changed.
                if (items[item].equals("Camera")) {
                    // Below API 23 there are no runtime permissions, so the camera opens straight
                    // away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A permission request is made when storage or the camera is not granted, or
                        // when every one of the other checks fails. Otherwise the camera opens directly.
                        if (!mMP.checkPermissionForExternalStorage() || !mMP.checkPermissionForCamera() || (!mMP.checkPermissionForPhoneState() &&
                                !mMP.checkPermissionForLocationFine() && !mMP.checkPermissionForLocationCourse() && !mMP.checkPermissionForDeviceID())) {
                            requestPermission();
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                } else if (items[item].equals("Gallery")) {
                    // The gallery pick skips every permission check and returns through
                    // GALLERY_CODE.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, GALLERY_CODE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * All five permissions go in one dialog. Order matters: onRequestPermissionsResult reads index
     * 0 as write storage and index 1 as read storage, and it does not read the camera or location
     * results.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(SignUpActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSION_REQUEST_CODE
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // Only the two storage grants decide the outcome: both granted opens the camera,
                // anything else opens this app's system settings page so they can be granted by
                // hand.
                if (grantResults.length > 0) {
                    boolean writeStorageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    CommonClass.print_Log_d("", "writeStorageGranted:" + writeStorageGranted);
                    CommonClass.print_Log_d("", "readStorageGranted:" + readStorageGranted);
                    if (writeStorageGranted && readStorageGranted) {
                        openCamera();
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
        }
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the "data" extra,
     * which the CAMERA_CODE branch reads. If no app can handle the intent, nothing happens.
     */
    public void openCamera() {
        // first check is there any app can handle the intent else your app may crash.
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(StaticConstantClass.activity.getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes it to one fixed file
     * under the external storage directory, so each new pick overwrites the last. Returns the
     * absolute path, or an empty string when anything throws.
     */
    public String saveImage(Bitmap bitmapImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            File myDir = new File(Environment.getExternalStorageDirectory() + "/greenfresh/");

            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            try {
                File file = new File(myDir, "greenfresh_dp" + ".jpeg");
                // If the file already exists this does nothing, and the FileOutputStream then
                // truncates it, so the older photo is replaced.
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());

                // following line is IMPORTANT for the image to be shown in Gallery
                MediaScannerConnection.scanFile(StaticConstantClass.activity, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                fo.close();

                CommonClass.print_Log_d("TAG", "File Saved::--->" + file.getAbsolutePath());

                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Each branch is picked by request code; the gallery branch also needs RESULT_OK and a
            // non-null intent carrying the picked URI.
            if (requestCode == GALLERY_CODE && resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // The picked image is decoded at full size, re-encoded by saveImage, then
                    // cropped in place.
                    InputStream imageStream = StaticConstantClass.activity.getContentResolver().openInputStream(data.getData());
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    String saveFilePath = saveImage(yourSelectedImage);

                    // Set before cropping so the crop result branch and the sign-up button both
                    // see the new file.
                    outPutFile = new File(saveFilePath);
                    cropImage(outPutFile);

                } catch (Exception e) {
                    Toast.makeText(StaticConstantClass.activity, "Try again...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else if (requestCode == CAMERA_CODE && resultCode == Activity.RESULT_OK) {

                try {
                    if (data != null && data.getExtras() != null) {
                        // The thumbnail the camera app returns in the "data" extra when it was
                        // given no output location.
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        String saveFilePath = saveImage(photo);

                        outPutFile = new File(saveFilePath);
                        cropImage(outPutFile);
                    } else {
                        Toast.makeText(StaticConstantClass.activity, "Try again...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == CROPPING_CODE) {
                try {
                    if (outPutFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(outPutFile.getPath());
                        profileImg.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(StaticConstantClass.activity, "Error after crop", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares the saved file through a FileProvider URI with the authority package name plus
     * ".provider", and asks a crop activity for a square 256 by 256 image written back to that
     * same URI. The CROPPING_CODE branch then reads the file, not the returned data.
     */
    public void cropImage(File output) {
        try {
            Uri contentUri = FileProvider.getUriForFile(StaticConstantClass.activity, StaticConstantClass.activity.getPackageName() + ".provider", output);
            // Grants the named package read and write access to the URI; the flags added to the
            // intent below cover whichever app handles the crop.
            StaticConstantClass.activity.grantUriPermission("com.android.CAMERA", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("output", contentUri);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROPPING_CODE);
        } catch (Exception ex) {
            // If no crop can be started, outPutFile already points at the uncropped image, so
            // sign-up still sends it.
            Toast.makeText(StaticConstantClass.activity, "Try again...", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }
}
