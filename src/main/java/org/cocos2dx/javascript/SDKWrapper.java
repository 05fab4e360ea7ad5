/*
 * Keeps one eagerly created instance, handed out by getInstance, so every caller shares it. init
 * passes the same context to the billing helper first and then to the ad helper. The remaining
 * methods have empty bodies, so calling them in any order, or not at all, changes nothing.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Starts the SDK helpers and receives AppActivity's lifecycle calls. Neither helper has lifecycle
 * hooks, so the forwards have nothing to hand on yet.
 */
public class SDKWrapper {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return instance;
    }

    public void init(Context context) {
        GpBillingHelper.init(context);
        LevelPlayHelper.init(context);
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
