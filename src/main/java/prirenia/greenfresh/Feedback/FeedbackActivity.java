/*
 * Collects free-text feedback and posts it, with the logged-in customer's phone and upper-cased
 * name, to the save-feedback endpoint. onCreate wires the header, caption and submit button; the
 * submit handler checks connectivity and non-blank text, shows the shared loader in
 * StaticConstantClass.pDialog, and builds the parameter map that doPOSTcall sends through
 * VolleyApiCAll. The callback reads process_sts and hands the outcome to common_msg_Dialog, whose
 * single button either only closes the dialog or, after a successful save, also opens
 * CategoryActivity. Dialogs and the request use StaticConstantClass.activity as their context, not
 * this instance.
 */
package prirenia.greenfresh.Feedback;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseDetailActivity
{
    /**
     * Created in onCreate; supplies the header height and the stored logged-in customer JSON read
     * on submit.
     */
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    /**
     * Read twice on submit: once trimmed for the emptiness check, once untrimmed as the value
     * posted.
     */
    EditText et_FeedBck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);
        try
        {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();
            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams lp = LL_common_Header_Layout.getLayoutParams();
            // The header height comes from the stored device-height value, overriding whatever the
            // layout declared.
            lp.height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBackPressed is overridden below to finish, so the header back button
                    // closes this screen.
                    onBackPressed();
                }
            });

            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Feedback");


            et_FeedBck = findViewById(R.id.et_FeedBck);


            Button btn_FeedBack = findViewById(R.id.btn_FeedBack);
            btn_FeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ConnectivityReceiver.isConnected())
                    {
                        try
                        {
                            // Blank input such as three spaces trims to length 0 and brings up the
                            // prompt dialog; text with content is posted exactly as typed,
                            // surrounding spaces included.
                            if(et_FeedBck.getText().toString().trim().length() > 0)
                            {
                                // The loader is created before it is shown; it lives in a shared
                                // static field and is dismissed in the doPOSTcall callback.
                                CommonClass.initializeLoader();
                                StaticConstantClass.pDialog.show();
                                // If the stored JSON lacks cust_phone or cust_name, getString
                                // throws here and control lands in the catch below before any
                                // request is sent.
                                JSONObject LoggedInJSobj = new JSONObject(sharedPreferenceClassObj.getLoggedJSONdata());
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("user_phone", ""+ LoggedInJSobj.getString("cust_phone"));
                                // The stored name is sent in capitals, so a name saved in lower
                                // case reaches the server upper-cased.
                                params.put("user_name", ""+ LoggedInJSobj.getString("cust_name").toUpperCase());
                                params.put("feedback", ""+ et_FeedBck.getText().toString());
                                doPOSTcall(params);
                            }
                            else
                            {
                                common_msg_Dialog("Please provide your feedback!", false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Offline, the static common dialog reports the connectivity message
                        // instead of this class's own dialog.
                        CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                    }
                }
            });
            CommonClass.openKeyboard(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the feedback map to ws_save_feedback; the reply arrives as a string in
     * onSuccessResponse, which decides the dialog text and whether it redirects.
     */
    private void doPOSTcall(Map<String, String> params)
    {
        try
        {
            CommonClass.print_Log_d("VOLLEY_RESULT", ""+ params);
            String Full_URL = AllUrl.ws_save_feedback;
            new VolleyApiCAll(StaticConstantClass.activity).makeServiceCallPost(params, Full_URL, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        // A network failure is delivered as this literal marker string, so it is
                        // checked first and never reaches the JSON parser.
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                            Toast.makeText(StaticConstantClass.activity, ""+ StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("VOLLEY_RESULT", ""+ result);
                                JSONObject jObj = new JSONObject(result);
                                String process_sts = jObj.getString("process_sts");
                                // The status is compared after lower-casing, so "YES" or "Yes"
                                // both count; only this branch passes redirection true.
                                if (process_sts.toLowerCase().matches("yes"))
                                {
                                    common_msg_Dialog("Thank you! We will try to improve our services based on your feedback!", true);
                                }
                                else
                                {
                                    // Any other status shows the server's process_msg without
                                    // redirecting; a reply missing that key throws and falls to
                                    // the generic message below.
                                    common_msg_Dialog(jObj.getString("process_msg")+" ", false);
                                }
                            }
                            catch (Exception e)
                            {
                                common_msg_Dialog(""+ StaticConstantClass.Something_Wrong, false);
                                e.printStackTrace();
                            }
                        }

                        // Dismissed after either branch, including the network-error toast; the
                        // null check guards the shared static field.
                        if(StaticConstantClass.pDialog!=null)
                        {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        common_msg_Dialog(""+ StaticConstantClass.Something_Wrong, false);
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            common_msg_Dialog(""+ StaticConstantClass.Something_Wrong, false);
            e.printStackTrace();
        }
    }

    /**
     * Shows a single-button message over StaticConstantClass.activity; redirection decides whether
     * pressing the button also opens the category screen.
     */
    public void common_msg_Dialog(String msg, final boolean redirection)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            // The dialog views are looked up only after show(), once the dialog content has been
            // created.
            TextView tv_dialog_Caption = dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText(""+msg);
            TextView btn_Yes = dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setBackgroundResource(R.drawable.rounded_rectangle_red);
            btn_Yes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    // Only the successful-save path passes true, so only a saved feedback leads on
                    // to CategoryActivity.
                    if (redirection)
                    {
                        Intent i = new Intent(StaticConstantClass.activity, CategoryActivity.class);
                        CommonClass.startNewIntent_f(i);
                    }
                }
            });
            TextView btn_No = dialog.findViewById(R.id.btn_No);
            // The second button and both side views are hidden, turning the shared two-button
            // layout into a one-button message.
            btn_No.setVisibility(View.GONE);
            TextView v_Left = dialog.findViewById(R.id.v_Left);
            v_Left.setVisibility(View.INVISIBLE);
            TextView v_right = dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);

            // Neither an outside touch nor the back key closes the dialog, so the Yes button is
            // its only exit.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly without calling the superclass handler.
        finish();
    }
}
