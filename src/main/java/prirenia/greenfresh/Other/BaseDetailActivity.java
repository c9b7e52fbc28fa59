/*
 * Common parent of the app's screens that keeps StaticConstantClass.activity pointing at the
 * visible one. Code elsewhere reads that static instead of taking a context, as OffersActivity
 * does for its request. startNewIntent and finishActivity only forward to startActivity and
 * finish.
 */
package prirenia.greenfresh.Other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import prirenia.greenfresh.Common.StaticConstantClass;

/**
 * Base of the app's screens. The screen on show is published in StaticConstantClass.activity, set
 * before a subclass's onCreate body runs and again on every resume, so a screen reached by Back
 * takes it back from the one that closed.
 */
public class BaseDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StaticConstantClass.activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticConstantClass.activity = this;
    }

    public void startNewIntent(Intent intent) {
        startActivity(intent);
    }

    public void finishActivity() {
        finish();
    }
}
