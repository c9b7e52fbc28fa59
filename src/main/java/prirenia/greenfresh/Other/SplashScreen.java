/*
 * Waits StaticConstantClass.DEFAULT_TIME_OUT milliseconds, then starts the home screen and
 * finishes itself so that Back does not return to the splash.
 */
package prirenia.greenfresh.Other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

/**
 * The launcher: shows the app icon and name, then opens the home screen and closes. A tapped
 * notification opens it too; the "message" extra it carries is already shown by the notification,
 * so it is not read here.
 */
public class SplashScreen extends BaseDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The Handler binds to the main looper because onCreate runs on the main thread. The
        // delayed runnable still fires if the user leaves during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewIntent(new Intent(SplashScreen.this, CategoryActivity.class));
                finishActivity();
            }
        }, StaticConstantClass.DEFAULT_TIME_OUT);
    }
}
