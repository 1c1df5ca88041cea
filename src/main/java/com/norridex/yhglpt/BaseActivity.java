package com.norridex.yhglpt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norridex.yhglpt.manage.AppManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's screens: each one is kept by AppManager while it is open, so that the app
 * can close them all on exit.
 */
public class BaseActivity extends AppCompatActivity {

    protected Logger logSys = LoggerFactory.getLogger("log_sys");
    protected Logger logData = LoggerFactory.getLogger("log_data");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen built on this class stays listed until onDestroy removes it, so AppExit can
        // finish all open screens.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
