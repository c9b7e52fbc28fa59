/*
 * Shows the FAQ page from AllUrl.ws_faq_webview in a WebView with JavaScript enabled, under a
 * header whose height comes from the stored device height. Links open in the same view. The shared
 * progress dialog appears when a page starts and is dismissed only after a load finishes with no
 * redirect pending.
 */
package prirenia.greenfresh.Faq;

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
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

public class FaqActivity extends BaseDetailActivity {
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    /**
     * True while no page load is in progress; together with redirect it decides when the loader
     * may be dismissed.
     */
    boolean loadingFinished = true;
    /**
     * Set when a new URL is requested while a load is still running, which marks the next
     * onPageFinished as belonging to the interrupted page.
     */
    boolean redirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_faq);
        try {
            // The no-argument constructor needs StaticConstantClass.activity to be set. If
            // anything in this block throws, the catch only prints the trace and the rest of the
            // screen stays unconfigured.
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();
            LinearLayout LL_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            // Sets the height in pixels; with no stored value the header is 10 pixels tall.
            LL_common_Header_Layout.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();
            final LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });

            TextView tv_Caption = (TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("FAQ");

            WebView wv_FAQ = (WebView) findViewById(R.id.wv_FAQ);
            wv_FAQ.setWebViewClient(new ShowMyBrowser());
            wv_FAQ.getSettings().setJavaScriptEnabled(true);
            wv_FAQ.getSettings().setLoadsImagesAutomatically(true);
            wv_FAQ.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            wv_FAQ.loadUrl(AllUrl.ws_faq_webview);



            wv_FAQ.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
                    // A loader is initialized and shown on every page start, including each step
                    // of a redirect.
                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();
                }

                // Example: page A starts (loadingFinished false), then a redirect to B arrives
                // before A finishes, so redirect becomes true. A's finish keeps loadingFinished
                // false and clears redirect in the else branch. B's finish then sets
                // loadingFinished true and dismisses the dialog.
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!redirect) {
                        loadingFinished = true;
                    }

                    if (loadingFinished && !redirect) {
                        // Guards the case where no dialog was ever created.
                        if (null != StaticConstantClass.pDialog) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } else {
                        redirect = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every followed link inside this WebView by loading it and returning true, instead of
     * letting the system choose an app.
     */
    private class ShowMyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
