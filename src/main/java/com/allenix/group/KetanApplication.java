/*
 * Holds app-wide state that the activities get by casting the application context: a shared-text
 * string built from the app name and package, and one private SharedPreferences file.
 */
package com.allenix.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class KetanApplication extends MultiDexApplication {

    private String WebURl;
    private SharedPreferences sharedPreferences;
    private String appUrl;

    public String getWebURl() {
        return WebURl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public void onCreate() {
        // Installs MultiDex before the rest of start-up runs.
        MultiDex.install(this);
        super.onCreate();
        appUrl = getResources().getString(R.string.app_name) +
                "\nFree Android app Download http://play.google.com/store/apps/details?id=" + getPackageName();
        // The preferences file is named after the app_name string and opened in private mode. It
        // is created once here and returned by getSharedPreferences.
        sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
