/*
 * Keeps one shared, non-cancellable progress dialog in a static field; showLoadingDialog opens it
 * and cancelLoading closes it if it is showing.
 */
package prirenia.greenfresh.SandBox.utility;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context,String message) {
        // While a dialog is showing, further calls do nothing, so the first message stays on
        // screen.
        if ( progressDialog==null || !progressDialog.isShowing() ) {
            progressDialog = new ProgressDialog( context );

            progressDialog.setMessage( message );

            progressDialog.setCancelable( false );

            progressDialog.setCanceledOnTouchOutside( false );

            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        if (progressDialog!=null && progressDialog.isShowing() )
            progressDialog.cancel();
    }
}
