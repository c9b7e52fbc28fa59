/*
 * Shows a web page under a common header captioned "Serviceable Areas", reusing the FAQ layout and
 * its WebView. The final WebViewClient keeps every link inside the WebView. It shows the shared
 * loader dialog from StaticConstantClass each time a page starts. It dismisses that dialog only
 * once a page finishes that was not reached through a redirect. Two boolean fields carry that
 * state between the client's callbacks. The back button in the header and the system back key both
 * close the activity.
 */
package prirenia.greenfresh.Other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

public class DeliveryWebViewActivity extends BaseDetailActivity {

    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler ;
    /**
     * Shared by the client's callbacks below. loadingFinished is false while a page is loading.
     * redirect marks that a new URL was requested before the current load finished, so the next
     * onPageFinished belongs to an intermediate page.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_faq);

        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            LinearLayout commonHeaderLayout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // The header height comes from the value stored through SharedPreferenceClass rather
            // than from the layout file.
            commonHeaderLayout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            ((LinearLayout) findViewById(R.id.LL_Header_Back_Button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ((TextView) findViewById(R.id.tv_Caption)).setText("Serviceable Areas");

            WebView myWebView = (WebView) findViewById(R.id.wv_FAQ);
            myWebView.setWebViewClient(new ShowMyBrowser());
            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            myWebView.loadUrl("https://www.shop.example/");
            // Track redirects so the loader is only dismissed once the final page has loaded
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A URL override that arrives while a load is still running is treated as a
                    // redirect, not as a new navigation by the user.
                    if (!loadingFinished) {
                        redirect = true;
                    }

                    loadingFinished = false;
                    // Loads the URL in this same WebView, and returning true stops the system from
                    // handing it to another app.
                    view.loadUrl(url);
                    return true;

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingFinished = false;
                    // The loader is set up again before each show, because show is called on the
                    // shared static pDialog.
                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Example: page A starts, redirects to B before finishing, then A finishes.
                    // Because redirect is true, only redirect is cleared and the loader stays up.
                    // When B finishes, redirect is false, so loadingFinished becomes true and the
                    // loader is dismissed.
                    if (!redirect) {
                        loadingFinished = true;
                    }
                    if (loadingFinished && !redirect) {
                        if (StaticConstantClass.pDialog != null)
                            StaticConstantClass.pDialog.dismiss();
                    } else {
                        redirect = false;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only logged. The activity stays open with whatever views
            // were configured before the exception.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of stepping back through the WebView's page
        // history.
        finish();
    }


    /**
     * Sends every link back into the WebView it came from instead of to an external browser.
     */
    private class ShowMyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


}
