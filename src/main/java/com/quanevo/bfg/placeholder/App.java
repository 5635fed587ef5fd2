/*
 * On each process start, stores the instance for getApp, starts the analytics wrappers, then sends
 * the first-start event only while a private preference shows it unsent, setting the flag
 * afterwards.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;
import android.content.SharedPreferences;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.bfg.placeholder.AppAnalytics.Events.FirstStartEvent;

public class App extends Application {

    private static final String PREFS_NAME = "app";
    private static final String PREF_FIRST_START_SENT = "first_start_sent";

    private static App m_App;

    public static App getApp()
    {
        return m_App;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before AnalyticsWrapper.init, because isDebug and isGooglePlay read getApp(), which
        // returns null until this line runs.
        m_App = this;

        AnalyticsWrapper.init(this);

        // The first start event is sent once; the preference remembers it for later starts.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!prefs.getBoolean(PREF_FIRST_START_SENT, false))
        {
            new FirstStartEvent().send();
            prefs.edit().putBoolean(PREF_FIRST_START_SENT, true).apply();
        }
    }
}
