/*
 * Declares the lifecycle and tracking calls each analytics backend implements; AnalyticsWrapper
 * only calls init, sendEvent, sendRevenue and getMappedEventName.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

/**
 * The type every analytics wrapper shares. AnalyticsWrapper hands each wrapper the event name
 * mapped by that wrapper's getMappedEventName.
 */
public abstract class BaseAnalyticsWrapper {

    public abstract void init(Application application);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void shutdown(Activity activity);

    public abstract void requestDeepLink(Activity activity);

    public abstract void sendEvent(Activity activity, String eventName, HashMap<String, Object> eventData);

    public abstract void sendRevenue(String eventName, double revAmount, String revCurrency, String revID);

    /**
     * Called once per wrapper for every event, so each backend may receive its own name for the
     * same event; protected, so AnalyticsWrapper reaches it through the shared package.
     */
    protected abstract String getMappedEventName(String eventName);
}
