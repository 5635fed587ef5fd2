/*
 * Keeps a static array of analytics wrappers that init fills with one AdjustWrapper and starts;
 * sendEvent and sendRevenue then loop over that array, and each wrapper maps the event name itself
 * before receiving it. Until init runs the array is empty, so events sent earlier are dropped
 * without error. isDebug and isGooglePlay read App.getApp(), so they only work once App.onCreate
 * has stored the instance.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.quanevo.bfg.placeholder.App;

import java.util.HashMap;

/**
 * Starts the app's analytics wrappers and hands every event to each of them.
 */
public class AnalyticsWrapper {

    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";

    /**
     * Starts empty rather than null so that the loops below simply do nothing before init.
     */
    private static BaseAnalyticsWrapper[] m_Wrappers = {};

    public static void init(Application application)
    {
        m_Wrappers = new BaseAnalyticsWrapper[] { new AdjustWrapper() };

        for (BaseAnalyticsWrapper wrapper : m_Wrappers)
            wrapper.init(application);
    }

    public static boolean isDebug()
    {
        return (App.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isGooglePlay()
    {
        App app = App.getApp();
        // Calling equals on the constant makes a null installer give false instead of throwing.
        return GOOGLE_PLAY_INSTALLER.equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }

    public static void sendEvent(Activity activity, String eventName, HashMap<String, Object> eventData)
    {
        for (BaseAnalyticsWrapper wrapper : m_Wrappers)
            wrapper.sendEvent(activity, wrapper.getMappedEventName(eventName), eventData);
    }

    public static void sendRevenue(String eventName, double revAmount, String revCurrency, String revID)
    {
        for (BaseAnalyticsWrapper wrapper : m_Wrappers)
            wrapper.sendRevenue(wrapper.getMappedEventName(eventName), revAmount, revCurrency, revID);
    }
}
