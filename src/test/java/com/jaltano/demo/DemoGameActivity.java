/*
 * Forwards each lifecycle callback to the IBnSdk singleton, and always calls super first so
 * Android's own handling runs before the SDK reacts.
 */
package com.jaltano.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.sdk.IBnSdk;

/**
 * The demo game: it hands each Activity lifecycle call to the SDK, as a game does.
 */
public class DemoGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call in each lifecycle override; it comes first so the
        // Activity is fully set up when the SDK sees it.
        super.onCreate(savedInstanceState);
        IBnSdk.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IBnSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IBnSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IBnSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IBnSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IBnSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IBnSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent, so the new intent is passed along explicitly.
        IBnSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data are passed on unchanged, so the SDK sees every
        // result this Activity receives.
        IBnSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
