package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity object that is never started by the system but driven by a host. The lifecycle
 * methods are public so that the host side can call them.
 */
public abstract class ProxiedActivity extends Activity {

    public abstract Activity getActivity();

    public abstract void setActivityResult(int resultCode);

    public abstract void setActivityResult(int resultCode, Intent data);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
