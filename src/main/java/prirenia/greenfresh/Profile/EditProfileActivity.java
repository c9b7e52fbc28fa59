/*
 * Shows the stored customer name, phone and profile picture, and lets the user change the name and
 * picture and send them to the server. The button starts as EDIT. The first press unlocks the name
 * field and the camera icon and relabels the button UPDATE; the next press checks the name and
 * posts. A picture from the camera or gallery is re-encoded by saveImage into
 * greenfresh/Profile/_dp.jpeg on external storage, passed to a system crop activity that writes
 * back to the same file, and then shown. updateProfile attaches that file if it exists, and on a
 * successful reply stores the returned details, deletes the file and offers a dialog leading to
 * ProfileDetailsActivity.
 */
package prirenia.greenfresh.Profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class EditProfileActivity extends BaseDetailActivity {
    SharedPreferenceClass sharedPreferenceClassObj;
    EditText et_p_Name, et_p_Ph;
    DatabaseHandler databaseHandler;
    private ImageView iv_edit_Profile_Picture_SET, iv_Cam_Icon;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart;
     * any three distinct values would work.
     */
    private static final int CAMERA_CODE = 101, GALLERY_CODE = 201, CROPPING_CODE = 301;
    /**
     * profileImageName is the file name that onResume looks for under greenfresh/Profile on
     * external storage.
     */
    private static String profileImageName = "ProfileImage.PNG", tempImage = "tempImage.PNG";
    boolean setCameraDefault = true;
    /**
     * Image file most recently written by saveImage and passed to the crop; the CROPPING_CODE
     * branch reads it back. It holds an empty path until a picture is chosen.
     */
    File outPutFile = new File("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Any failure during setup is only logged, so the screen can be left partly initialised.
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();
            LinearLayout headerLayout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
            // The header height comes from the stored device height, the same way
            // ProfileDetailsActivity sizes its header.
            headerParams.height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Profile");

            et_p_Name = (EditText) findViewById(R.id.act_Name);
            et_p_Ph = (EditText) findViewById(R.id.act_Mob_Number);
            // Concatenating with "" turns a null stored value into the text "null" instead of
            // throwing. Both fields stay locked until EDIT is pressed.
            et_p_Name.setText("" + sharedPreferenceClassObj.getCustName());
            et_p_Name.setEnabled(false);
            et_p_Ph.setText("" + sharedPreferenceClassObj.getPhoneNumber());
            et_p_Ph.setEnabled(false);
            iv_edit_Profile_Picture_SET = findViewById(R.id.iv_edit_Profile_Picture_SET);
            iv_Cam_Icon = findViewById(R.id.iv_Provile_Cam_Icon);
            // The camera icon stays disabled until the EDIT press, so the picture cannot be
            // changed before editing starts.
            iv_Cam_Icon.setEnabled(false);
            iv_Cam_Icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    common_msg_Dialog_G_C("Select image from....");
                }
            });

            // Declared final so the listener can read and relabel it.
            final Button btn_Profile_Update = (Button) findViewById(R.id.btn_Profile_Update);

            btn_Profile_Update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The button's own label holds the mode. EDIT means unlock the form; any
                        // other label means submit.
                        if (btn_Profile_Update.getText().toString().equalsIgnoreCase("EDIT")) {
                            btn_Profile_Update.setText("UPDATE");
                            iv_Cam_Icon.setEnabled(true);
                            et_p_Name.setEnabled(true);
                            // Moves the cursor to an offset equal to the trimmed length. This is
                            // the end of the text unless the name has surrounding spaces; for "
                            // Ann" it lands at 3 of 5.
                            et_p_Name.setSelection(et_p_Name.getText().toString().trim().length());
                        } else {
                            // A name of only spaces counts as empty and is rejected, but the name
                            // sent later is not trimmed.
                            if (et_p_Name.getText().toString().trim().length() > 0) {
                                if (ConnectivityReceiver.isConnected()) {
                                    // The shared loader is created and shown before the request;
                                    // the callbacks in updateProfile dismiss it on success or
                                    // failure.
                                    CommonClass.initializeLoader();
                                    StaticConstantClass.pDialog.show();
                                    updateProfile();
                                } else {
                                    Toast.makeText(EditProfileActivity.this, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditProfileActivity.this, "Please enter a name", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Loads the stored image URL and falls back to the bundled profile drawable on error.
            // It skips the memory cache so an earlier bitmap held in memory is not reused.
            Glide.with(StaticConstantClass.activity)
                    .load(sharedPreferenceClassObj.getProfileImageUrl())
                    .error(R.drawable.profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(iv_edit_Profile_Picture_SET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button message dialog. No and the two spacer views are hidden, and back or an
     * outside touch cannot cancel it, so Yes is the only way out. With redirection true, Yes also
     * opens ProfileDetailsActivity, which rereads the saved profile.
     */
    public void common_msg_Dialog(String caption, final boolean redirection) {
        try {
            // The dialog is built on the activity held in StaticConstantClass, not on this
            // instance.
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);

            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));

            final Dialog dialog = builder.create();
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + caption);

            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (redirection) {
                        Intent intent = new Intent(StaticConstantClass.activity, ProfileDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            TextView btn_No = dialog.findViewById(R.id.btn_No);
            btn_No.setVisibility(View.GONE);

            TextView v_Left = dialog.findViewById(R.id.v_Left);
            v_Left.setVisibility(View.INVISIBLE);

            TextView v_right = dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a picture without giving an output file, so the camera returns only a small bitmap
     * in the "data" extra, which onActivityResult reads. Nothing happens when no app can handle
     * the intent.
     */
    public void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-choice dialog that reuses the message layout, with Yes relabelled Camera and No
     * relabelled Gallery. Unlike common_msg_Dialog, it can be dismissed by touching outside it.
     */
    public void common_msg_Dialog_G_C(String caption) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);

            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));

            final Dialog dialog = builder.create();
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + caption);

            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setText("Camera");
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //Open Camera
                    openCamera();
                    setCameraDefault = true;
                }
            });

            TextView btn_No = dialog.findViewById(R.id.btn_No);
            btn_No.setText("Gallery");
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Open gallery
                    dialog.dismiss();
                    // Picks from the shared image collection; the URI of the chosen item comes
                    // back in the result data.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, GALLERY_CODE);
                    setCameraDefault = false;
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            File extStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(extStorageDirectory + "/greenfresh/Profile/" + profileImageName);

            if (file.exists()) {
                Uri photoURI = Uri.fromFile(file);
                iv_edit_Profile_Picture_SET.setImageURI(photoURI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes any bitmap as JPEG at quality 90 and writes it to greenfresh/Profile/_dp.jpeg,
     * replacing any earlier file of that name. Returns the absolute path, or an empty string when
     * any step throws, for example on a null bitmap.
     */
    public String saveImage(Bitmap finalBitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed in memory first, then written to disk in one call.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            File myDir = new File(Environment.getExternalStorageDirectory() + "/greenfresh/Profile/");

            // The result of mkdirs is not checked; if the folder cannot be made, the failure shows
            // up as an IOException when the stream is opened.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File file = new File(myDir, "_dp.jpeg");
            try{
                // createNewFile does nothing when the file already exists; opening the stream then
                // truncates it, so the new image fully replaces the old one.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes.toByteArray());
                // Tells the media scanner about the file so gallery apps can list it.
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                fos.close();
                CommonClass.print_Log_d("TAG", "File Saved::--->" + file.getAbsolutePath());
                return file.getAbsolutePath();
            }catch (IOException e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image is decoded at full size, saved as _dp.jpeg and sent to
        // the crop. Any exception along the way shows Try again.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK && data != null) {
            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                String strFile = saveImage(selectedImage);
                outPutFile = new File(strFile);
                cropImage(outPutFile);
            } catch (Exception e) {
                try{
                    Toast.makeText(this, "Try again...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_CODE && resultCode == RESULT_OK){
            try {
                // The camera extra holds the thumbnail bitmap; without it, the user is asked to
                // try again.
                if (data != null && data.getExtras() != null) {
                    Bitmap attachedImage = (Bitmap) data.getExtras().get("data");
                    String strFile = saveImage(attachedImage);
                    outPutFile = new File(strFile);
                    cropImage(outPutFile);
                }else {
                    Toast.makeText(this, "Try again...", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                try{
                    e.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }else if(requestCode == CROPPING_CODE){
            try{
                if (outPutFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(outPutFile.getPath());
                    iv_edit_Profile_Picture_SET.setImageBitmap(myBitmap);
                }else{
                    Toast.makeText(this, "Error after crop", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                try{
                    e.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * The file is shared through a FileProvider with authority package name + ".provider". A
     * missing provider or an uncovered path makes getUriForFile throw, and the crop never starts;
     * the user is asked to try again.
     */
    public void cropImage(File cropFile) {
        try {
            Uri contentUri = FileProvider.getUriForFile(EditProfileActivity.this,
                    getPackageName() + ".provider",
                    cropFile);

            // Grants read and write access on the content URI to the named package before the crop
            // starts.
            grantUriPermission("com.android.CAMERA", contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Requests a square crop scaled to 256 by 256 pixels and written back through the same
            // content URI. The cropped picture therefore overwrites the _dp.jpeg that
            // updateProfile uploads.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(contentUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(intent, CROPPING_CODE);
        } catch (Exception e) {
            Toast.makeText(this, "Try again...", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void updateProfile() {
        try {
            // Only the file saveImage writes is uploaded. When it does not exist, the request
            // carries just the id, phone and name.
            File profile = new File(Environment.getExternalStorageDirectory() + "/greenfresh/Profile/" + "_dp.jpeg");
            RequestParams rp = new RequestParams();
            if (profile.exists()) {
                rp.put("image", profile);
            }
            rp.put("cust_id", sharedPreferenceClassObj.getCustomerId());
            rp.put("phone", sharedPreferenceClassObj.getPhoneNumber());
            // The name is sent untrimmed. The phone comes from storage because its field is never
            // unlocked.
            rp.put("name", "" + et_p_Name.getText().toString());

            AsyncHttpClient client = new AsyncHttpClient();
            // loopj sends the parameters as multipart when a file has been put in them.
            client.post(AllUrl.ws_edit_profile, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body bytes are decoded with the platform default charset.
                    String response = new String(responseBody);

                    try {
                        JSONObject myJsonObj = new JSONObject(response);
                        // Succeeds only when process_sts equals "yes" in any case. Stored name,
                        // phone and image URL are then replaced from the response. getString
                        // throws on a missing key, which skips the rest, including the message.
                        if (myJsonObj.optString("process_sts").equalsIgnoreCase("yes")) {
                            sharedPreferenceClassObj.setCustName(myJsonObj.getString("cust_name"));
                            sharedPreferenceClassObj.setPhoneNumber(myJsonObj.getString("cust_phone"));
                            sharedPreferenceClassObj.setProfileImageUrl(myJsonObj.getString("image"));
                            CommonClass.print_Log_d("PROFILE_UPDATE_500", myJsonObj.toString() + " ");
                            //deleting profile image
                            File extStorageDirectory = Environment.getExternalStorageDirectory();
                            File file = new File(extStorageDirectory + "/greenfresh/Profile/" + "_dp.jpeg");
                            if (file.exists()) {
                                file.delete();
                            }
                            // Yes then opens a new ProfileDetailsActivity, which shows the values
                            // just stored.
                            common_msg_Dialog(myJsonObj.optString("process_msg"), true);
                        } else {
                            Toast.makeText(EditProfileActivity.this, myJsonObj.optString("process_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The loader is dismissed after the body is handled, even when parsing throws,
                    // because the catch ends just above.
                    if (StaticConstantClass.pDialog != null) {
                        StaticConstantClass.pDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (StaticConstantClass.pDialog != null) {
                        StaticConstantClass.pDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen without starting another, which returns to whatever activity is below
        // it.
        finish();
    }
}
