/*
 * Shows the terms and conditions page from a fixed URL in a WebView, under a header whose height
 * comes from preferences, with a back button that closes the screen. Links load inside the same
 * WebView. The loadingFinished and redirect flags keep the shared loader open across redirects and
 * hide it only when a page finishes with no redirect pending.
 */
package prirenia.greenfresh.Other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

public class TermsConditionsActivity extends BaseDetailActivity {
    /**
     * loadingFinished is false while a page loads; redirect is set when a new URL is requested
     * before the previous load finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_faq);
        try {
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            LinearLayout LL_common_Header_Layout = findViewById(R.id.LL_common_Header_Layout);
            // Header height is taken from the device height stored in preferences.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            findViewById(R.id.LL_Header_Back_Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Term & Conditions");
            WebView wv_FAQ = findViewById(R.id.wv_FAQ);
            wv_FAQ.setWebViewClient(new ShowMyBrowser());
            wv_FAQ.getSettings().setJavaScriptEnabled(true);
            wv_FAQ.getSettings().setLoadsImagesAutomatically(true);
            wv_FAQ.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            wv_FAQ.loadUrl(AllUrl.ws_terms_condtn_webview);

            wv_FAQ.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Example: a link tapped mid-load sets redirect, so the first page's finish
                    // clears redirect and keeps the loader, and the next finish hides it.
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingFinished = false;
                    // The loader opens on every page start, redirect hops included; only
                    // onPageFinished closes it.
                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // A finish with no pending redirect marks loading done and closes the loader;
                    // otherwise only the redirect flag is cleared and the loader stays open.
                    if (!redirect) {
                        loadingFinished = true;
                    }
                    if (loadingFinished && !redirect) {
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } else {
                        redirect = false;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen rather than moving back through the WebView's history.
        finish();
    }

    private class ShowMyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
