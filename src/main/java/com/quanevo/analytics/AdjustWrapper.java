/*
 * Sets up the Adjust SDK once at app start and forwards named analytics events and revenue to it.
 * init picks the sandbox or production environment from the debug flag and the app token from the
 * store. It then loads a JSON map from event names to Adjust event tokens, starts Adjust, and
 * registers lifecycle callbacks that report resume and pause. sendEvent and sendRevenue read that
 * map, so init must run first. The base class's per-activity hooks do nothing here; session state
 * reaches Adjust through the registered callbacks instead.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.quanevo.bfg.placeholder.App;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class AdjustWrapper  extends BaseAnalyticsWrapper {

    //Enter your Adjust App Token here.
    private static final String mAppTokenAmazon = "000000000000";
    private static final String mAppTokenGoogle = "ADJUST_APP_TOKEN";

    private JSONObject m_EventsConfig = null;

    @Override
    public void init(Application application)
    {
        // Sandbox is the default; production is chosen only when the debug flag is off.
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;

        if(!AnalyticsWrapper.isDebug())
        {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        // The Amazon token is the default, replaced only for Google Play builds.
        String appToken = mAppTokenAmazon;
        if(AnalyticsWrapper.isGooglePlay())
            appToken = mAppTokenGoogle;

        // Stays null if the asset cannot be read or parsed, since loadConfig returns null on any
        // exception.
        m_EventsConfig = loadConfig("adjust_events.json");

        App appContext = App.getApp();

        Adjust.onCreate(new AdjustConfig(appContext.getApplicationContext(), appToken, environment));
        appContext.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses it
     * as a JSON object; any exception is printed and null returned.
     */
    private JSONObject loadConfig(String assetFile)
    {
        try
        {
            InputStream is = App.getApp().getApplicationContext().getAssets().open(assetFile);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new JSONObject(new String(buffer, "UTF-8"));

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onResume(Activity activity)
    {

    }

    @Override
    public void onPause(Activity activity)
    {

    }

    @Override
    public void shutdown(Activity activity)
    {

    }

    @Override
    public void requestDeepLink(Activity activity)
    {

    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> eventData)
    {
        try {

            // A name missing from the config gives the empty token rather than an exception.
            String token = m_EventsConfig.optString(eventName, "");
            AdjustEvent adjustEvent = new AdjustEvent(token);
            Adjust.trackEvent(adjustEvent);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendRevenue(String eventName, double revAmount, String revCurrency, String revID)
    {
        // Same name-to-token lookup as sendEvent; revID becomes the order id.
        String token = m_EventsConfig.optString(eventName, "");

        AdjustEvent adRevenue = new AdjustEvent(token);

        adRevenue.setRevenue(revAmount, revCurrency);

        adRevenue.setOrderId(revID);

        // Track the revenue event
        Adjust.trackEvent(adRevenue);
    }



    /**
     * Registered on the application, so resume and pause of every activity reach Adjust, not only
     * the one that called init.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Names pass through unchanged; the config file keys must match the caller's event names.
     */
    @Override
    protected String getMappedEventName(String eventName) {
        return eventName;
    }
}
