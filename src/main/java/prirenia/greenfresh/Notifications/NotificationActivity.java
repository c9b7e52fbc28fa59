/*
 * Shows the notification list fetched from the server and, on opening, logs the install referrer
 * string. onCreate starts an asynchronous connection to the install referrer service, sets up the
 * header and list, and issues a GET for the notifications. A response marked yes fills
 * notificationsClassList, which is then set on the RecyclerView through a new adapter. The
 * referrer connection is kept in a field so that onDestroy can close it.
 */
package prirenia.greenfresh.Notifications;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseDetailActivity
{
    private RecyclerView recyclerView;
    private NotificationsAdapter adapter ;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler   databaseHandler;

    private List<NotificationsClass> notificationsClassList;

    /**
     * Kept as a field so onDestroy can end the connection opened in onCreate.
     */
    InstallReferrerClient referrerClient;







    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        try
        {
           //////////////////////////////////// Checking Referrel Code //////////////////////////////


            referrerClient = InstallReferrerClient.newBuilder(this).build();
            // The connection is asynchronous. The listener runs later, independently of the list
            // loading below.
            referrerClient.startConnection(new InstallReferrerStateListener()
            {

                @Override
                public void onInstallReferrerSetupFinished(int responseCode)
                {
                    switch (responseCode)
                    {
                        // Only the OK code is handled. Codes such as feature-not-supported or
                        // service-unavailable fall through the switch with no action.
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            ReferrerDetails response = null;
                            try
                            {
                                // getInstallReferrer can throw when the service call fails. That
                                // failure is caught here so it cannot end the listener.
                                response = referrerClient.getInstallReferrer();
                                String referrer         =   response.getInstallReferrer();
                                long referrerClickTime  =   response.getReferrerClickTimestampSeconds();
                                long appInstallTime     =   response.getInstallBeginTimestampSeconds();
                                // Only the referrer string is used, and only for logging. The two
                                // timestamps are read but not used.
                                CommonClass.print_Log_d("Refferel_Log", referrer);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                @Override
                public void onInstallReferrerServiceDisconnected()
                {

                }
            });


            sharedPreferenceClassObj    =   new SharedPreferenceClass();
            databaseHandler             =   new DatabaseHandler();
            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the device height value stored through
            // SharedPreferenceClass.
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
            tv_Caption.setText("Notifications");
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            notificationsClassList      =   new ArrayList<>();
            adapter                     =   new NotificationsAdapter(notificationsClassList);

            // A GridLayoutManager with span count 1 shows the notifications as a single-column
            // list.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(StaticConstantClass.activity, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The GET is issued without a connectivity check or loader. The list stays empty until
            // a yes response arrives.
            doGETcall();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }




    /**
     * Fetches show_notification_list and appends each parsed entry to notificationsClassList. It
     * then sets a new adapter over that list. A network error, a missing process_sts or a value
     * other than yes leaves the list unchanged and shows nothing.
     */
    public void doGETcall()
    {
        try
        {
            String url = AllUrl.show_notification_list;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCall(url, new VolleyApiCAll.VolleyCallback()
            {
                @Override
                public void onSuccessResponse(String result)
                {
                    try
                    {
                        // A network error is ignored without a message, so the screen simply stays
                        // empty.
                        if(result.matches("VOLLEY_NETWORK_ERROR"))
                        {
                        }
                        else
                        {
                            try
                            {
                                CommonClass.print_Log_d("NOTIFICATION_JSON_DATA","" + result);
                                JSONObject responseJOBJECT = new JSONObject(result);
                                if (responseJOBJECT.has("process_sts"))
                                {
                                    // Lower-casing accepts "YES" or "Yes". matches() needs the
                                    // whole value to equal "yes".
                                    if (responseJOBJECT.getString("process_sts").toLowerCase().matches("yes"))
                                    {
                                        // The value is read as text and then parsed, so
                                        // notification_list_details must hold a JSON array or a
                                        // string containing one.
                                        JSONArray notificationArray   =   new JSONArray(responseJOBJECT.getString("notification_list_details"));
                                        for (int i = 0; i < notificationArray.length(); i++)
                                        {
                                            // An entry missing id, message or date_time is
                                            // skipped, and the remaining entries are still added.
                                            try
                                            {
                                                JSONObject notification   =   notificationArray.getJSONObject(i);
                                                NotificationsClass notificationsClass               =   new NotificationsClass();
                                                notificationsClass.setID(notification.getString("id"));
                                                notificationsClass.setMessage(notification.getString("message"));
                                                notificationsClass.setDateTime(notification.getString("date_time"));
                                                notificationsClassList.add(notificationsClass);
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // The new adapter wraps the same list the first one held.
                                        // setAdapter makes the RecyclerView bind every item again,
                                        // so no separate notify call is needed.
                                        adapter = new NotificationsAdapter(notificationsClassList);
                                        recyclerView.setAdapter(adapter);

                                    }

                                }
                            }
                            catch (Exception e3)
                            {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e3.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    @Override
    public void onBackPressed()
    {
        // Back simply finishes this screen. onDestroy then closes the referrer connection.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The field is null if building the client threw before assignment, so the check avoids
        // calling endConnection on nothing.
        if (referrerClient != null)
        {
            referrerClient.endConnection();
        }
    }
}
