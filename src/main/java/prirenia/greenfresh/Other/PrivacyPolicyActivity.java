/*
 * Shows the privacy policy page in a WebView, reusing the FAQ layout, and keeps a loading dialog
 * up while pages load. Every navigation is loaded inside the same WebView, and two flags decide
 * when the last page of a redirect chain has finished, so the dialog is dismissed only then. The
 * header back button and the system back key both just finish the screen.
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

public class PrivacyPolicyActivity extends BaseDetailActivity {
    /**
     * loadingFinished is false while a page is loading; redirect marks that a new URL was
     * requested before the current page finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_faq);

        try{
            sharedPreferenceClassObj = new SharedPreferenceClass();
            databaseHandler = new DatabaseHandler();

            LinearLayout LL_Header = findViewById(R.id.LL_common_Header_Layout);
            LL_Header.getLayoutParams().height = sharedPreferenceClassObj.getDeviceHeight();

            LinearLayout LL_Header_Back_Button = findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    onBackPressed();
                }
            });

            TextView tv_Caption = findViewById(R.id.tv_Caption);
            tv_Caption.setText("Privacy Policy");

            WebView webView = findViewById(R.id.wv_FAQ);
            webView.setWebViewClient(new ShowMyBrowser());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(AllUrl.ws_privacy_policy_webview);

            // tracks redirects so the loader is only dismissed once the final page has loaded
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    if (!loadingFinished) {
                        redirect = true;
                    }

                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingFinished = false;
                    // The loader is shown on every page start, including each step of a redirect
                    // chain.
                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Trace: a page starts (loadingFinished false), and a redirect is requested
                    // before it ends (redirect true), so that page's finish only clears redirect
                    // and the loader stays; the target page's finish then sets loadingFinished and
                    // dismisses it.
                    if(!redirect){
                        loadingFinished = true;
                    }
                    if(loadingFinished && !redirect) {
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } else{
                        redirect = false;
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the header back button calls this too.
        finish();
    }

    private class ShowMyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }
    }
}
