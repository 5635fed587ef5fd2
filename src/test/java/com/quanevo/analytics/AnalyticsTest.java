/*
 * Runs the app's analytics through the real Adjust SDK under Robolectric and checks what Adjust
 * stores. queued polls Adjust's on-disk package queue until a package matches, adjustLogged
 * searches Adjust's log lines, and adjustInForeground reads its internal state by reflection. Each
 * test starts from the app Robolectric created, whose onCreate already sent the first-start event;
 * restartDebuggable then imitates a new process start with the debuggable flag set, keeping the
 * app's preferences.
 */
package com.quanevo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustInstance;
import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.TestApp;
import com.quanevo.bfg.placeholder.UI.MoreGames;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Through the real Adjust SDK: its requests fail on a closed port, so what it tracks stays queued. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The event token the tests expect on queued packages sent under the name FirstRun.
     */
    private static final String FIRST_RUN_TOKEN = "000000";

    /**
     * The cast in restartDebuggable relies on this being the TestApp instance.
     */
    private final App app = App.getApp();

    /** The first package in Adjust's queue whose parameter key is value, once Adjust's thread wrote it. */
    private Map<String, String> queued(String key, String value) throws Exception
    {
        // Polls 200 times, 25 ms apart, so about 5 s, because Adjust writes the queue file from
        // its own thread.
        for (int i = 0; i < 200; i++) {
            try {
                for (Object queued : TestApp.adjustQueue(app)) {
                    Map<String, String> parameters = ((ActivityPackage) queued).getParameters();
                    // Calling equals on value means a package lacking the key never matches.
                    if (value.equals(parameters.get(key)))
                        return parameters;
                }
            } catch (Exception notYetWritten) {
                // missing or half-written
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing queued with " + key + "=" + value);
    }

    private static boolean adjustLogged(String start)
    {
        // Matches a prefix of any message logged under the Adjust tag during this test.
        return ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** A new start of the app's process; TestApp clears Adjust's own files, the app's preferences stay. */
    private void restartDebuggable()
    {
        ((TestApp) app).afterTest(null);
        // Makes isDebug return true for the onCreate that follows.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Runs TestApp.onCreate again, re-granting INTERNET and re-initialising the wrappers; the
        // preference is still set, so no first-start event is sent.
        app.onCreate();
    }

    private static boolean adjustInForeground() throws Exception
    {
        Field handler = AdjustInstance.class.getDeclaredField("activityHandler");
        handler.setAccessible(true);
        // activityHandler is a private field of AdjustInstance, so it is read by reflection.
        return ((ActivityHandler) handler.get(Adjust.getDefaultInstance())).getInternalState().isInForeground();
    }

    @Test
    public void appStartsAdjustInProductionWithTheAmazonTokenAndActivitiesReachIt() throws Exception
    {
        // No installer is set here, so isGooglePlay is false; the first package carrying this app
        // token must be in the production environment because the flag is not yet debuggable.
        assertEquals("production", queued("app_token", "000000000000").get("environment"));

        assertFalse(adjustInForeground());
        // setup() drives MoreGames up to resumed, which the test expects to put Adjust in the
        // foreground; pause takes it out again.
        ActivityController<MoreGames> screen = Robolectric.buildActivity(MoreGames.class).setup();
        assertTrue(adjustInForeground());
        screen.pause();
        assertFalse(adjustInForeground());
    }

    @Test
    public void firstStartEventIsSentOnTheFirstStartOnly() throws Exception
    {
        // Waits until App's first-start event is queued before restarting.
        queued("event_token", FIRST_RUN_TOKEN);

        restartDebuggable();
        // The unique deduplication id lets queued find exactly this package.
        AnalyticsWrapper.sendRevenue("FirstRun", 1, "EUR", "after-restart");

        // afterTest cleared Adjust's files, so counting restarts; a count of 1 shows the restart
        // sent no first-start event.
        assertEquals("no event before it", "1", queued("deduplication_id", "after-restart").get("event_count"));
    }

    @Test
    public void eventsAreTrackedUnderTheirTokenAndUnknownNamesAreRefused() throws Exception
    {
        AnalyticsWrapper.sendEvent(null, "NoSuchEvent", new HashMap<>());
        AnalyticsWrapper.sendEvent(null, "FirstRun", new HashMap<>());

        // second after the first start event: the unknown name was not counted
        assertEquals(FIRST_RUN_TOKEN, queued("event_count", "2").get("event_token"));
    }

    @Test
    public void revenueIsTrackedWithItsAmountCurrencyAndOrderId() throws Exception
    {
        AnalyticsWrapper.sendRevenue("FirstRun", 4.99, "EUR", "order-7");

        // The deduplication id carries the revId argument.
        Map<String, String> revenue = queued("deduplication_id", "order-7");
        assertEquals(FIRST_RUN_TOKEN, revenue.get("event_token"));
        // Zero tolerance, since the string is expected to parse back to exactly 4.99.
        assertEquals(4.99, Double.parseDouble(revenue.get("revenue")), 0);
        assertEquals("EUR", revenue.get("currency"));
    }

    @Test
    public void aDebuggableBuildReportsToSandbox()
    {
        restartDebuggable();

        // Seen only because restartDebuggable set the debuggable flag.
        assertTrue(adjustLogged("SANDBOX: Adjust is running in Sandbox mode"));
    }

    @Test
    public void anAppInstalledByGooglePlayUsesTheGoogleToken()
    {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // debuggable, so that Adjust logs its refusal of the placeholder token
        restartDebuggable();

        // The logged refusal names the token Adjust was given, showing that the Google Play branch
        // chose it.
        assertTrue(adjustLogged("Malformed App Token 'ADJUST_APP_TOKEN'"));
    }
}
