/*
 * Builds and posts tray notifications from a title, a message, a tap intent and an optional image
 * URL. On Android 8 and later it creates the app's channel first, because a post to a channel that
 * does not exist is not shown. Both posting overloads end in the five-argument one. That method
 * wraps the intent in an immutable PendingIntent, picks the big-picture or big-text style and
 * posts under one fixed id, so each new message replaces the one already in the tray. The sound
 * helper and the static foreground check work on their own and share only the Context.
 */
package prirenia.greenfresh.Notifications;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import prirenia.greenfresh.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows push messages in the notification tray (on the app's channel from Android 8), plays the
 * notification sound and tells whether the app is in the background.
 */
public class NotificationUtils {
    /**
     * The same id is used to create the channel and to build the notification, so the two always
     * match.
     */
    private static final String CHANNEL_ID = "greenfresh_notifications";
    /**
     * A fixed id means a second post replaces the first notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 100;
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A tap opens intent. The time stamp is not shown, as its format is not known here.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * As above, with the image at imageUrl as the big picture. An image that cannot be fetched
     * gives the plain notification. It fetches on the calling thread, so call it off the main one.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so
        // only the newest notification's tap intent stays live. FLAG_IMMUTABLE satisfies the
        // mutability flag that Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists makes no duplicate, so doing it on every post
        // does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A null URL skips the network entirely. A failed fetch also gives null, and both cases
        // fall through to the big-text style.
        Bitmap bitmap = imageUrl == null ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Returns null on any failure: a malformed URL, an I/O error, or bytes that BitmapFactory
     * cannot decode (decodeStream itself returns null then).
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            InputStream input = new URL(imageUrl).openStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the user's default notification sound once. Any failure, including getRingtone giving
     * null, is caught and only logged.
     */
    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless one of this app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Returns false as soon as a foreground process lists this package. A null process list
        // counts as background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
