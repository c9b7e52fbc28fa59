/*
 * Runs an online payment in a WebView using values from the starting Intent. get_RSA_key POSTs
 * access_code and order_id to rsa_key_url; a usable reply is kept in vResponse and starts
 * RenderView. RenderView RSA-encrypts amount and currency into encVal with that reply, then POSTs
 * the gateway form to Constants.TRANS_URL. When /ccavResponseHandler.php finishes loading,
 * injected JavaScript hands its HTML to processHTML through the HTMLOUT bridge, which sets
 * paymentSuccess, clears the cart or shows a dialog. The shared loader StaticConstantClass.pDialog
 * is shown and dismissed at each stage, and paymentSuccess decides where onBackPressed goes.
 */
package prirenia.greenfresh.SandBox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.BaseDetailActivity;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SandBox.utility.Constants;
import prirenia.greenfresh.SandBox.utility.RSAUtility;
import prirenia.greenfresh.SandBox.utility.ServiceUtility;
import prirenia.greenfresh.database.DatabaseHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseDetailActivity
{

    Intent mainIntent;
    /**
     * Raw reply of the key request; RenderView uses it as the RSA key and only starts when it is
     * non-empty and free of "!ERROR!".
     */
    String vResponse;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute; stays null
     * when the key reply contains "ERROR".
     */
    String encVal;
    String sub_total_order_price="";
    String order_datetime="";
    DatabaseHandler databaseHandler;
    TextView tv_Caption;
    /**
     * Set only by processHTML; when true, Back leads to CategoryActivity instead of
     * finishActivity.
     */
    boolean paymentSuccess=false;
    /**
     * Hidden until a successful transaction page is seen; tapping it opens CategoryActivity and
     * closes this screen.
     */
    TextView tvTranStatus;
    SharedPreferenceClass sharedPreferenceClassObj;

    /**
     * Wires the header and buttons, then starts the key request; any exception here, for example a
     * missing view, is only printed and no payment page is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        try
        {
            sharedPreferenceClassObj=new SharedPreferenceClass();
            databaseHandler=new DatabaseHandler();
            LinearLayout ll_common_Header_Layout = (LinearLayout) findViewById(R.id.LL_common_Header_Layout);
            ViewGroup.LayoutParams params = ll_common_Header_Layout.getLayoutParams();
            // Header height is taken from the stored device height value rather than from the
            // layout.
            params.height = sharedPreferenceClassObj.getDeviceHeight();
            LinearLayout LL_Header_Back_Button = (LinearLayout) findViewById(R.id.LL_Header_Back_Button);
            LL_Header_Back_Button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

            tvTranStatus=(TextView) findViewById(R.id.tvTranStatus);
            tvTranStatus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(getApplicationContext(),CategoryActivity.class));
                    finish();
                }
            });

            tv_Caption=(TextView) findViewById(R.id.tv_Caption);
            tv_Caption.setText("Payment");

            mainIntent   = getIntent();

           // Everything after this point runs from the key request's callbacks, because encVal can
           // only be built once the reply has arrived.
           get_RSA_key( mainIntent.getStringExtra("access_code"),mainIntent.getStringExtra("order_id"));

        }
        catch (Exception e)
        {
          e.printStackTrace();

        }


    }

    /**
     * Shows the loader, then POSTs both values as form parameters to the rsa_key_url extra; the
     * success listener starts RenderView and every failure path ends in show_alert.
     */
    public void get_RSA_key(final String accessCode,final String orderId)
    {
        CommonClass.initializeLoader();
        StaticConstantClass.pDialog.show();
        CommonClass.print_Log_d("CCAVUNEUE_ERROR_197",accessCode+" "+orderId);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, mainIntent.getStringExtra("rsa_key_url"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                CommonClass.print_Log_d("CCAVUNEUE_ERROR_204",response);
                if(StaticConstantClass.pDialog!=null)
                    StaticConstantClass.pDialog.dismiss();

                // A null or empty reply and one containing "!ERROR!" both fall back to the COD
                // dialog; only other replies move on to encryption.
                if(response!=null && !response.equals(""))
                {
                    vResponse=response;

                    if(vResponse.contains("!ERROR!"))
                        show_alert(vResponse);
                    else
                        new RenderView().execute();
                }
                else
                    show_alert("No response");

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(StaticConstantClass.pDialog!=null)
                    StaticConstantClass.pDialog.dismiss();

                CommonClass.print_Log_d("CCAVUNEUE_ERROR_228",error.toString());
                show_alert(error.toString());
            }
        }){
            // Volley asks for these fields when it builds the POST body, using the final
            // parameters captured at call time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();

                map.put("access_code", accessCode);
                map.put("order_id", orderId);

                return map;
            }
        };

        // 30 s timeout and one retry; with backoff multiplier 1.0 Volley doubles the timeout for
        // the retry, so the worst case is about 30 s plus 60 s before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // A new queue bound to this activity is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Shows the fixed "use COD" dialog from CommonClass.common_msg_Dialog_static; it cannot be
     * cancelled by Back or an outside tap, so its one button, which dismisses it and calls
     * onBackPressed, is the only way out.
     */
    public void show_alert(String msg)
    {
        final Dialog d=CommonClass.common_msg_Dialog_static("We could not process your Online Payment. Kindly use COD option.");

        ((TextView)d.findViewById(R.id.tv_dialog_Caption)).setText(""+"We could not process your Online Payment. Kindly use COD option.".trim());
        ((TextView)d.findViewById(R.id.btn_Yes)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                d.dismiss();
                onBackPressed();
            }
        });


        ((TextView)d.findViewById(R.id.btn_No)).setVisibility(View.GONE);
        ((TextView)d.findViewById(R.id.v_Left)).setVisibility(View.INVISIBLE);
        ((TextView)d.findViewById(R.id.v_right)).setVisibility(View.INVISIBLE);

        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

    }
    /**
     * Builds and shows a one-button dialog on StaticConstantClass.activity for declined, cancelled
     * and unknown results. OK opens CategoryActivity and finishes this activity, while an outside
     * tap only closes the dialog and leaves the WebView on screen. Any exception while building it
     * is printed and no dialog appears.
     */
    public void common_msg_Dialog_static_(String text)
    {
        try
        {
            Dialog dialog=null;

            final AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater =  StaticConstantClass.activity.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_common_msg, null);
            builder.setView(dialogView);
            dialog = builder.create();
            // The animation style is set on the window attributes before show so it applies when
            // the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            ((TextView)dialogView.findViewById(R.id.tv_dialog_Caption)).setText(""+text);
            final Dialog finalDialog = dialog;
            final TextView btn_Yes = (TextView)dialogView.findViewById(R.id.btn_Yes);
            btn_Yes.setText("OK");

            btn_Yes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finalDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(),CategoryActivity.class));
                    finish();
                }
            });

            ((TextView)dialogView.findViewById(R.id.btn_No)).setVisibility(View.GONE);
            ((TextView)dialogView.findViewById(R.id.v_Left)).setVisibility(View.INVISIBLE);
            ((TextView)dialogView.findViewById(R.id.v_right)).setVisibility(View.INVISIBLE);



            dialog.setCanceledOnTouchOutside(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Before a successful payment Back goes to the base class's finishActivity; after one it opens
     * CategoryActivity and finishes, so the user does not return to the payment page.
     */
    @Override
    public void onBackPressed()
    {


            if(paymentSuccess)
            {
                startActivity(new Intent(getApplicationContext(),CategoryActivity.class));
                finish();
            }
            else
            {
                finishActivity();
            }

    }

    /**
     * Runs once the key reply is stored: encryption on a background thread, then WebView setup and
     * the form POST on the UI thread.
     */
    private class RenderView extends AsyncTask<Void,Void,Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any loader still showing is dismissed before a fresh one is initialised and shown,
            // so only one is visible at a time.
            if(StaticConstantClass.pDialog!=null && StaticConstantClass.pDialog.isShowing())
                StaticConstantClass.pDialog.dismiss();

            CommonClass.initializeLoader();
            StaticConstantClass.pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... aVoid) {

            CommonClass.print_Log_d("CCAVUNEUE_ERROR_105", vResponse);

            // Checks for "ERROR" anywhere in the reply, a wider match than the "!ERROR!" test in
            // the listener; on a match encVal stays unset.
            if(!ServiceUtility.chkNull(vResponse).equals("")&& ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR")==-1)
            {

                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams("amount", mainIntent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency", mainIntent.getStringExtra("currency")));
                // The buffer loses its last character before encryption, e.g. a 20-character
                // buffer is passed as its first 19; the key reply is the second argument.
                encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), vResponse);
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so encVal is already set or still null when
         * the form is built below.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(StaticConstantClass.pDialog!=null)
                StaticConstantClass.pDialog.dismiss();


            final WebView webView = (WebView) findViewById(R.id.webview);

            // JavaScript must be on for the injected javascript: URL and the HTMLOUT bridge to
            // run.
            webView.getSettings().setJavaScriptEnabled(true);

            // Exposed to page JavaScript as HTMLOUT; only methods marked @JavascriptInterface can
            // be called from the page.
            class MyJavaScriptInterface
            {

                /**
                 * Classifies the response page by plain substring tests in a fixed order:
                 * "Failure" is tested before "Success", so a page containing both counts as
                 * declined, and "Aborted" is only reached when no success text matches. status is
                 * only logged.
                 */
                @JavascriptInterface
                public void processHTML(String html)
                {
                    // process the html source code to get final status of transaction
                    String status = "Transaction Successful!";
                    if(html.indexOf("Failure")!=-1)
                    {
                        status = "Transaction Declined!";
                        msg_Dialog_on_UI_thread("Transaction Declined!");
                        paymentSuccess=false;
                    }else if(html.indexOf("Success")!=-1)
                    {
                        // The success path touches views and the cart, so it runs on the UI
                        // thread; deleting the cart rows keeps a paid order from staying in the
                        // cart.
                        WebViewActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tvTranStatus.setVisibility(View.VISIBLE);
                                paymentSuccess=true;
                                databaseHandler.deleteCartDetails();
                            }
                        });
                    }else if(html.toLowerCase().contains("transaction is successful"))
                    {
                        // Same handling as the "Success" branch, matched case-insensitively, so
                        // "Transaction Is Successful" also qualifies.
                        WebViewActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tvTranStatus.setVisibility(View.VISIBLE);
                                paymentSuccess=true;
                                databaseHandler.deleteCartDetails();
                            }
                        });
                    }
                    else if(html.indexOf("Aborted")!=-1)
                    {
                        status = "Transaction Cancelled!";
                        msg_Dialog_on_UI_thread("Transaction Cancelled!");
                        paymentSuccess=false;
                    }else
                    {
                        status = "Something went wrong, try again...";
                        msg_Dialog_on_UI_thread("Something went wrong, try again...");
                        paymentSuccess=false;
                    }
                    CommonClass.print_Log_d("CCAVUNEUE_SUCCESS_150", ""+status);

                }

                // The page's bridge calls processHTML on its own thread: the dialog is built on the UI thread.
                private void msg_Dialog_on_UI_thread(final String text)
                {
                    WebViewActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            common_msg_Dialog_static_(text);
                        }
                    });
                }

            }

            // Registered under the name the injected script calls, window.HTMLOUT.
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Each finished page dismisses the loader shown in onPageStarted, so every
                    // gateway redirect pairs a show with a dismiss.
                    super.onPageFinished(webView, url);
                    if(StaticConstantClass.pDialog!=null)
                        StaticConstantClass.pDialog.dismiss();

                    // Only the gateway's response handler page is passed to processHTML; other
                    // pages are left for the user to work through.
                    if(url.indexOf("/ccavResponseHandler.php") != -1)
                    {
                        // Response page of the payment: hand its HTML to processHTML
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                // Each navigation, including gateway redirects, re-initialises and shows the
                // shared loader.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    CommonClass.initializeLoader();
                    StaticConstantClass.pDialog.show();

                }

            });



            try
            {
                // Each field is URL-encoded in UTF-8 and joined with &; amount and currency travel
                // only inside enc_val. A null extra or an unset encVal makes URLEncoder.encode
                // throw, so control jumps to the catch and nothing is posted.
                String postData ="access_code="+ URLEncoder.encode(mainIntent.getStringExtra("access_code"),"UTF-8")+"&merchant_id="+ URLEncoder.encode(mainIntent.getStringExtra("merchant_id"),"UTF-8")+"&order_id=" +URLEncoder.encode(mainIntent.getStringExtra("order_id"),"UTF-8")+"&redirect_url="+URLEncoder.encode(mainIntent.getStringExtra("redirect_url"),"UTF-8")+"&cancel_url="+URLEncoder.encode(mainIntent.getStringExtra("cancel_url"),"UTF-8")+"&enc_val="+URLEncoder.encode(encVal,"UTF-8");

                // getBytes uses the default charset, which is harmless here because URL-encoded
                // text is plain ASCII.
                webView.postUrl(Constants.TRANS_URL, postData.getBytes());

            }
            catch (Exception e)
            {
                // Errors are only logged, leaving an empty WebView with the loader already
                // dismissed and no dialog shown.
                e.printStackTrace();

                CommonClass.print_Log_d("CCAVUNEUE_ERROR_118", e.toString());
            }

        }
    }
}
