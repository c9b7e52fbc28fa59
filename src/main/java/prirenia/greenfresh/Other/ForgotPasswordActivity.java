/*
 * Lets the user request password recovery by email. A tap on the recover button checks the typed
 * address with CommonClass.validEmailFormat. If it passes, the code shows the shared loader and
 * posts the address as cust_email to AllUrl.ws_forgot_password through VolleyApiCAll. The response
 * callback maps the server's process_sts and process_msg fields to a one-button message dialog,
 * then dismisses the loader. Only a message for a "yes" status closes the activity when
 * acknowledged. Network errors show a toast, and responses that cannot be parsed show a generic
 * message. The Volley call and the dialog are both built on StaticConstantClass.activity rather
 * than on this instance.
 */
package prirenia.greenfresh.Other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseDetailActivity {

    SharedPreferenceClass sharedPreferenceClassObj;
    EditText et_cust_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout commonHeaderLayout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height is taken from the value stored through SharedPreferenceClass, as
            // on the other detail screens.
            commonHeaderLayout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            ((LinearLayout) findViewById(R.id.LL_Header_Back_Button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ((TextView) findViewById(R.id.tv_Caption)).setText("Forgot Password");


            et_cust_email = (EditText) findViewById(R.id.et_cust_phone);
            et_cust_email.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ((TextView) findViewById(R.id.btn_Recover_Password)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field's id says phone, but it holds an email address; it is checked
                    // with validEmailFormat and sent as cust_email.
                    if (CommonClass.validEmailFormat(et_cust_email.getText().toString().trim())) {
                        // initializeLoader must run before show, because show acts on the shared
                        // static pDialog.
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("cust_email", "" + et_cust_email.getText().toString().trim());
                        // The loader opened above is dismissed in the response callback, not here.
                        doPOSTcall(params);
                    } else {
                        // An invalid or empty address shows a message with redirection false, so
                        // the user stays on this screen to correct it.
                        common_msg_Dialog("Please enter email id", false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPOSTcall(Map<String, String> params) {
        try {
            // The request is bound to StaticConstantClass.activity, which has to refer to a live
            // activity when this runs.
            VolleyApiCAll volleyObj = new VolleyApiCAll(StaticConstantClass.activity);
            volleyObj.makeServiceCallPost(params, AllUrl.ws_forgot_password, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // matches with a plain word pattern succeeds only when the whole result is
                        // exactly the VOLLEY_NETWORK_ERROR sentinel, so a response body that
                        // merely contains it is still parsed as JSON.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                CommonClass.print_Log_d("VOLLEY_RESULT_FORGOT_PASSWORD_", "" + result);
                                JSONObject jsonObj = new JSONObject(result);
                                // getString throws if process_sts is absent. The catch below then
                                // shows the something-wrong dialog, and the loader is dismissed.
                                String process_sts = jsonObj.getString("process_sts");

                                // Example: {"process_sts":"YES","process_msg":"Mail sent"} shows
                                // "Mail sent" and closes the screen on OK, since the status check
                                // ignores case. {"process_sts":"no","process_msg":"Not found"}
                                // shows "Not found" and keeps the screen open. A response without
                                // process_msg shows the generic message.
                                if (jsonObj.has("process_msg") && jsonObj.getString("process_sts").equalsIgnoreCase("yes")) {
                                    common_msg_Dialog(jsonObj.getString("process_msg"), true);
                                } else if (jsonObj.has("process_msg")) {
                                    common_msg_Dialog(jsonObj.getString("process_msg"), false);
                                } else
                                    common_msg_Dialog("" + StaticConstantClass.Something_Wrong, false);
                            } catch (Exception e) {
                                common_msg_Dialog("" + StaticConstantClass.Something_Wrong, false);
                                e.printStackTrace();
                            }
                        }
                        // Runs after both the network-error branch and the parsing branch, so the
                        // loader is closed whatever the server returned.
                        if (StaticConstantClass.pDialog != null)
                            StaticConstantClass.pDialog.dismiss();
                    } catch (Exception e) {
                        // Only reached if showing the toast or dismissing the loader fails. In
                        // that case the loader may stay on screen.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message dialog from the common layout with a single OK button. The redirection flag
     * decides whether acknowledging the message also leaves this screen.
     */
    public void common_msg_Dialog(String Msg, final boolean redirection) {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(StaticConstantClass.activity);
            View view = getLayoutInflater().inflate(R.layout.dialog_common_msg, null);
            ad.setView(view);
            final Dialog dialog = ad.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // The dialog is shown before the lookups below, because the dialog's content view is
            // only installed when the dialog is first shown.
            dialog.show();

            ((TextView) dialog.findViewById(R.id.tv_dialog_Caption)).setText("" + Msg);

            TextView btn_yes_txt = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_yes_txt.setText("OK");
            btn_yes_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // onBackPressed here goes to finishActivity, so a successful recovery returns
                    // the user to the previous screen.
                    if (redirection)
                        onBackPressed();
                }
            });

            TextView btn_no_txt = (TextView) dialog.findViewById(R.id.btn_No);
            // GONE removes the unused No button from the layout entirely.
            btn_no_txt.setVisibility(View.GONE);

            TextView v_Left = (TextView) dialog.findViewById(R.id.v_Left);
            // INVISIBLE hides the two side views but keeps their space, so the OK button's
            // position is unchanged.
            v_Left.setVisibility(View.INVISIBLE);
            TextView v_right = (TextView) dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);

            // Tapping outside does not dismiss the dialog, so the user has to press OK.
            // Redirection therefore runs only through that button.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves through the base class's finishActivity instead of the default back handling. The
        // dialog's redirection uses this same path.
        finishActivity();
    }

}
