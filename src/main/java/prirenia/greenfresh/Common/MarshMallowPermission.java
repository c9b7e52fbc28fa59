/*
 * Wraps Android runtime permission checks and requests for one Activity. Each check method asks
 * ContextCompat whether a single permission is granted and returns true only for
 * PERMISSION_GRANTED. Each request method first asks whether the system advises showing a
 * rationale. If so, it shows a Toast pointing to App Settings and does not request; otherwise it
 * starts the system request with its own request code. The grant or denial is not returned here
 * but reaches the activity's onRequestPermissionsResult with that code.
 */
package prirenia.greenfresh.Common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MarshMallowPermission {

    /**
     * Request codes are distinct so the activity's result callback can tell which request
     * answered.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    public static final int PHONE_STATE_PERMISSION_REQUEST_CODE = 3;

    /**
     * Serves as the Context for checks and as the target of requests and Toasts.
     */
    Activity activity;

    //constructor
    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks READ_PHONE_STATE, the same permission as checkPermissionForPhoneState.
     */
    public boolean checkPermissionForDeviceID() {
        int result = ContextCompat.checkSelfPermission(activity, READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForLocationFine() {
        int result = ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks ACCESS_COARSE_LOCATION; a grant here alone does not make
     * checkPermissionForLocationFine true.
     */
    public boolean checkPermissionForLocationCourse() {
        int result = ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForPhoneState() {
        int result = ContextCompat.checkSelfPermission(activity, READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForExternalStorage() {
        // The rationale flag is true after an earlier denial without "don't ask again", so in that
        // case the method only shows the Toast and the user must grant from App Settings.
        boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE);
        if (show) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera() {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA);
        if (showRationale) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForPhoneState() {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PHONE_STATE);
        if (showRationale) {
            // The phone state message uses LENGTH_SHORT, unlike the other two requests.
            Toast.makeText(activity, "Phone State permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{READ_PHONE_STATE}, PHONE_STATE_PERMISSION_REQUEST_CODE);
        }
    }
}
