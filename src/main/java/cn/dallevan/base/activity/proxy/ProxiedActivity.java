package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity object that is never started by the system but driven by a host. The lifecycle
 * methods are public so that the host side can call them; they are hooks only and do not reach
 * Activity's own, which needs an activity the system has attached (application, window).
 */
public abstract class ProxiedActivity extends Activity {

    public abstract Activity getActivity();

    public abstract void setActivityResult(int resultCode);

    public abstract void setActivityResult(int resultCode, Intent data);

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
