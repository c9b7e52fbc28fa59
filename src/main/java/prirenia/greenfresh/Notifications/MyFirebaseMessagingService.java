/*
 * Receives Firebase Cloud Messaging messages and turns them into tray notifications, sounds and
 * in-app broadcasts. A message's notification part and its data part are handled independently, so
 * a message carrying both goes through both paths. The notification part always posts a tray
 * notification that opens SplashScreen. It also sends a local "pushNotification" broadcast when
 * the app is in the foreground. The data part is parsed into a JSON object, and handleDataMessage
 * reads a nested data object from it. It broadcasts when in the foreground, and in both states
 * shows a notification through NotificationUtils, with a large image when an image URL is present.
 */
package prirenia.greenfresh.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Other.SplashScreen;
import prirenia.greenfresh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    /**
     * Small icon used for the tray notifications built in sendNotification.
     */
    int smallIcon      = R.mipmap.app_icon;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        CommonClass.print_Log_d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)  return;

        if (remoteMessage.getNotification() != null)
        {
            CommonClass.print_Log_d(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0)
        {
            CommonClass.print_Log_d(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try
            {
                // The data map is turned into text and parsed. Any failure here is only logged, so
                // that data part produces no notification.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            }
            catch (Exception e)
            {
                CommonClass.print_Log_d(TAG, "Exception: " + e.getMessage());
            }
        }



    }

    private void sendNotification(String messageBody)
    {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can only be used once.
        // After one tap, a stale notification cannot launch it again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(smallIcon)
                .setContentTitle("")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the previous one in the tray instead
        // of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
    }

    private void handleNotification(String message)
    {
        // Only a foreground app gets the local broadcast and extra sound. In the background,
        // nothing further happens beyond the tray notification already posted.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext()))
        {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    private void handleDataMessage(JSONObject json)
    {
        CommonClass.print_Log_d(TAG, "push json: " + json.toString());
        try
        {
            // Every field is read with a get* call that throws when the key is missing. One absent
            // field means no broadcast and no notification, and the exception is logged below.
            JSONObject data = json.getJSONObject("data");
            String           title          = data.getString("title");
            String           message        = data.getString("message");
            // isBackground and payload are only logged. The foreground or background choice is
            // made from the live app state instead.
            boolean          isBackground   = data.getBoolean("is_background");
            String           imageUrl       = data.getString("image");
            String           timestamp      = data.getString("timestamp");
            JSONObject       payload        = data.getJSONObject("payload");

            CommonClass.print_Log_d(TAG, "push json: " + json.toString());
            CommonClass.print_Log_d(TAG, "push json: " + json.toString());
            CommonClass.print_Log_d(TAG, "title: "      + title);
            CommonClass.print_Log_d(TAG, "message: "    + message);
            CommonClass.print_Log_d(TAG, "isBackground: " + isBackground);
            CommonClass.print_Log_d(TAG, "payload: " + payload.toString());
            CommonClass.print_Log_d(TAG, "imageUrl: " + imageUrl);
            CommonClass.print_Log_d(TAG, "timestamp: " + timestamp);

            if (!NotificationUtils.isAppIsInBackground(getApplicationContext()))
            {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();

                // In the foreground, the message is both broadcast to open screens and shown as a
                // notification.
                Intent resultIntent  = new Intent(getApplicationContext(), SplashScreen.class);
                resultIntent.putExtra("message", message);
                // An empty or null image URL chooses the plain notification, and anything else
                // chooses the big-image variant.
                if (TextUtils.isEmpty(imageUrl))
                {
                    showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                }
                else
                {
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
            else
            {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
                resultIntent.putExtra("message", message);

                if (TextUtils.isEmpty(imageUrl))
                    showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                else
                {
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
        }
        catch (JSONException e)
        {
            CommonClass.print_Log_d(TAG, "Json Exception: " + e.getMessage());
        }
        catch (Exception e)
        {
            CommonClass.print_Log_d(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent)
    {
        // The notificationUtils field is replaced on every call and only used for this one
        // notification.
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK with CLEAR_TASK makes a tap on the notification start SplashScreen in a fresh
        // task, clearing any activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl)
    {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }


}
