/*
 * Shows a list of store locations and lets the user check a six-digit pincode against the server's
 * serviceable-area service. onCreate builds the list, requests the locations right away, and wires
 * the check button. Each request shows the shared loader StaticConstantClass.pDialog, and its
 * callback dismisses it. A location response replaces the locations list and the adapter. A
 * pincode that passes shows a tick and then closes the screen after a delay. Any other pincode
 * reply opens a dialog whose underlined words open DeliveryWebViewActivity. touchStatus keeps that
 * link from firing more than once per dialog.
 */
package prirenia.greenfresh.Location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.Other.DeliveryWebViewActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinCodeVerifyActivity extends BaseDetailActivity
{
    RecyclerView recyclerView;
    LocationsAdapter mAdapter ;
    ArrayList<LocationsClass> locations;
    SharedPreferenceClass sharedPreferenceClassObj;
    ImageView iv_Pin_Verified;
    EditText et_Pin;
    /**
     * Set true when the failure dialog opens and cleared on the first qualifying touch. One
     * gesture delivers several touch events (down, move, up), so without it one tap could start
     * DeliveryWebViewActivity more than once.
     */
    boolean  touchStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_verify);

        try
        {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the device height value stored through
            // SharedPreferenceClass, not from the layout file.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });


            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Select Location");

            locations = new ArrayList<>();
            mAdapter = new LocationsAdapter(locations);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Location);
            // A GridLayoutManager with a span count of 1 lays the items out as a single-column
            // list.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);



            // The locations are only requested when connected. Offline, the list stays empty and
            // no message is shown for it.
            if (ConnectivityReceiver.isConnected())
            {
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();
                Map<String,String> params = new HashMap<String, String>();
                // cust_phone is sent with an empty value, so the request carries no
                // customer-specific filter from this screen.
                params.put("cust_phone","");
                doPOSTcall(params);
            }




            iv_Pin_Verified = findViewById(R.id.iv_Pin_Verified);
            et_Pin = findViewById(R.id.et_Pin);
            Button btn_Check_pin = (Button) findViewById(R.id.btn_Check_pin);
            btn_Check_pin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tick is hidden before each check, so an earlier success does not stay
                    // visible while a new pincode is being checked.
                    iv_Pin_Verified.setVisibility(View.INVISIBLE);
                    // Only the length is checked here. Any six-character entry is sent exactly as
                    // typed.
                    if (et_Pin.getText().toString().length() == 6)
                    {
                        if(ConnectivityReceiver.isConnected())
                        {
                            CommonClass.initializeLoader();
                            StaticConstantClass.pDialog.show();
                            Map<String, String> params = new HashMap<>();
                            params.put("pincode", "" + et_Pin.getText().toString());
                            doPOSTcall_PinVerify(params);
                        }
                        else
                        {
                            CommonClass.common_msg_Dialog_static(StaticConstantClass.Check_Your_Internet);
                        }

                    }
                    else
                    {
                        CommonClass.common_msg_Dialog_static("Please enter 6 digit Pincode");
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }




    /**
     * Posts to the store-location endpoint. When the reply says yes, it rebuilds the list from
     * store_location_details. Every path through the callback except an exception in the outer try
     * ends by dismissing the loader.
     */
    private void doPOSTcall(Map<String, String> param)
    {
        try
        {
            final String url = AllUrl.ws_store_location_details;
            final VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(param, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        // matches() on a literal with no regex symbols means the whole result must
                        // equal this marker. That result is treated as a network failure and is
                        // not parsed as JSON.
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("VOLLEY_RESULT_SL","" + result);
                                // A fresh list is created before parsing. If process_sts is
                                // missing or not yes, the adapter is never replaced, so the view
                                // keeps showing the previous items.
                                locations = new ArrayList<>();
                                JSONObject responseJOBJECT = new JSONObject(result);
                                if (responseJOBJECT.has("process_sts"))
                                {
                                    // Lower-casing means "YES" or "Yes" also pass. matches() needs
                                    // the whole value to be "yes", so "yes " does not.
                                    if (responseJOBJECT.getString("process_sts").toLowerCase().matches("yes"))
                                    {
                                        // The value is read as text and then parsed, so the key
                                        // must hold a JSON array or a string containing one.
                                        JSONArray responseArray = new JSONArray(responseJOBJECT.getString("store_location_details"));
                                        for (int i = 0; i < responseArray.length(); i++)
                                        {
                                            // Each entry has its own try, so an entry missing
                                            // store_name, city or address is skipped and the
                                            // others are still shown.
                                            try
                                            {
                                                JSONObject object = responseArray.getJSONObject(i);
                                                LocationsClass LC = new LocationsClass();
                                                LC.setName(object.getString("store_name"));
                                                // For example, city "Pune" and address "MG Road"
                                                // give the description "Pune, MG Road".
                                                LC.setDescription(object.getString("city") + ", " + object.getString("address"));
                                                locations.add(LC);

                                            }
                                            catch (JSONException jsonException)
                                            {
                                                jsonException.printStackTrace();
                                            }
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // A new adapter is needed because locations now refers to a
                                        // new list, and the old adapter still holds the previous
                                        // one.
                                        mAdapter = new LocationsAdapter(locations);
                                        recyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            catch (Exception e3)
                            {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e3.printStackTrace();
                            }
                        }
                        // Reached after a network error, a parsed reply, or a parse failure caught
                        // by the inner catch. In each of those cases the loader started before the
                        // call is closed.
                        if(StaticConstantClass.pDialog!=null)
                        {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }
                    catch (Exception e1)
                    {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }






    /**
     * Posts the entered pincode to the serviceable-area endpoint. A yes reply shows the tick and
     * schedules finishActivity. Any other parsed reply opens the not-serviceable dialog.
     */
    private void doPOSTcall_PinVerify(Map<String, String> param)
    {
        try
        {
            final String url = AllUrl.ws_show_serviceable_area;
            final VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(param, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("VOLLEY_RESULT_PIN","" + result);
                                JSONObject responseJOBJECT = new JSONObject(result);
                                // The && short-circuits, so getString is only called when
                                // process_sts exists. A reply without it falls to the dialog
                                // branch instead of throwing.
                                if (responseJOBJECT.has("process_sts")
                                        && responseJOBJECT.getString("process_sts").toLowerCase().matches("yes"))
                                {
                                    iv_Pin_Verified.setVisibility(View.VISIBLE);
                                    // Handler() binds to the looper of the thread running this
                                    // callback. The delay of StaticConstantClass.DEFAULT_TIME_OUT
                                    // leaves the tick on screen before the activity closes.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            finishActivity();
                                        }
                                    }, StaticConstantClass.DEFAULT_TIME_OUT);
                                }
                                else
                                {
                                    // This covers both a missing process_sts and any value other
                                    // than yes, such as "no".
                                    common_msg_Dialog();
                                }
                            }
                            catch (Exception e3)
                            {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e3.printStackTrace();
                            }
                        }
                        if(StaticConstantClass.pDialog!=null)
                        {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    }
                    catch (Exception e1)
                    {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    /**
     * Builds and shows the custom dialog for a pincode the service rejects. It has a single Yes
     * button, and a touchable region of its caption opens the serviceable-area page. It arms
     * touchStatus first, so the link can fire once for this dialog.
     */
    public void common_msg_Dialog()
    {
        touchStatus = true;
        try
        {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(StaticConstantClass.activity);
            View mView = getLayoutInflater().inflate(R.layout.dialog_common_msg, null);
            mBuilder.setView(mView);
            final Dialog dialog = mBuilder.create();
            // The animation style is set on the window attributes before show(), so it applies to
            // this dialog's appearance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            // The views are looked up through the dialog after show(), once its content view is
            // attached.
            TextView tv_dialog_Caption   =   dialog.findViewById(R.id.tv_dialog_Caption);
            // Html.fromHtml only renders bold and underline. The underlined words are plain text,
            // not a link span, so taps on them are detected by the touch listener below.
            tv_dialog_Caption.setText(Html.fromHtml("<b> Sorry, we do not deliver to your location. To check a list of serviceable areas, <u> click here </u> </b>"));
            tv_dialog_Caption.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // getLayout() is null until the text has been laid out. Touches that arrive
                    // before then are ignored.
                    Layout layout = ((TextView) v).getLayout();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (layout != null)
                    {
                        // First the line under the touch's y is found, then the character offset
                        // nearest x on that line. An offset from 81 to 91 counts as a hit on the
                        // link.
                        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                        // character offsets of the "click here" text
                        if (off > 80 && off < 92)
                        {
                            if (touchStatus)
                            {
                                touchStatus = false;
                                Intent in = new Intent(StaticConstantClass.activity, DeliveryWebViewActivity.class);
                                startActivity(in);
                                dialog.dismiss();
                            }
                        }
                    }
                    // Returning true consumes every touch on the caption, so the TextView's own
                    // touch handling never runs.
                    return true;
                }
            });



            TextView btn_Yes   =   dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // "Yes" closes the dialog and finishes the whole activity.
                    dialog.dismiss();
                    finish();
                }
            });

            TextView btn_No   =   dialog.findViewById(R.id.btn_No);
            // Only the Yes button is used. No and the two spacer views are hidden so Yes stands
            // alone.
            btn_No.setVisibility(View.GONE);
            TextView v_Left   =   dialog.findViewById(R.id.v_Left);
            v_Left.setVisibility(View.INVISIBLE);
            TextView v_right   =   dialog.findViewById(R.id.v_right);
            v_right.setVisibility(View.INVISIBLE);
            // Tapping outside only closes the dialog. Unlike Yes, it leaves the activity open so
            // another pincode can be tried.
            dialog.setCanceledOnTouchOutside(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    @Override
    public void onBackPressed()
    {
        // Back uses the same finishActivity call as the delayed close after a successful pincode
        // check.
        finishActivity();
    }
}
