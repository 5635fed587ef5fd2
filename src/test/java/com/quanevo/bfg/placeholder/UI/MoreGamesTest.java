/*
 * Checks MoreGames, a screen built around a WebView, under Robolectric. launch builds it with a
 * URL extra and runs it to resumed, follow hands a link to the WebView's client and returns
 * whatever activity that started, and assertViews checks for an ACTION_VIEW of the expected data.
 * The tests cover the loaded page and title, the promo page fallback, a failure while building,
 * and how plain and intent: links are routed.
 */
package com.quanevo.bfg.placeholder.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanevo.cc5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    /**
     * The page the tests expect when the URL extra is null or empty.
     */
    private static final String PROMO = "https://www.studio.example/promo-android-free/";

    private MoreGames launch(String url)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGames.class).putExtra("URL", url);
        return Robolectric.buildActivity(MoreGames.class, intent).setup().get();
    }

    private static WebView web(MoreGames screen)
    {
        return screen.findViewById(R.id.web_more);
    }

    /** Follows a link in the screen's WebView; returns the activity it started, or null. */
    private static Intent follow(MoreGames screen, String url)
    {
        WebViewClient client = shadowOf(web(screen)).getWebViewClient();
        // Every link must be reported as handled, even one the view then loads itself.
        assertTrue(client.shouldOverrideUrlLoading(web(screen), url));
        // Removes the intent from Robolectric's queue, so each follow sees only its own start;
        // null when none.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertViews(Intent started, String url)
    {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void showsThePageOfTheUrlExtraAndToGameCloses()
    {
        MoreGames screen = launch("https://games.example/more");

        assertEquals("https://games.example/more", shadowOf(web(screen)).getLastLoadedUrl());
        assertTrue(web(screen).getSettings().getJavaScriptEnabled());
        assertEquals("Hidden Objects - The Christmas Spirit Journey Before Christmas",
                ((TextView) screen.findViewById(R.id.Title)).getText().toString());

        // Clicking to_game is expected to finish the screen.
        screen.findViewById(R.id.to_game).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingOrEmptyUrlShowsThePromoPage()
    {
        assertEquals(PROMO, shadowOf(web(launch(null))).getLastLoadedUrl());
        assertEquals(PROMO, shadowOf(web(launch(""))).getLastLoadedUrl());
    }

    /**
     * initContent throws so that the test can see how MoreGames handles a failure while building.
     */
    public static class BrokenMoreGames extends MoreGames {
        @Override
        protected void initContent(String url)
        {
            throw new IllegalStateException("no layout");
        }
    }

    @Test
    public void aFailureWhileBuildingIsLoggedAndFinishes()
    {
        MoreGames screen = Robolectric.buildActivity(BrokenMoreGames.class).setup().get();

        assertTrue(screen.isFinishing());
        // The first message under the App tag must carry the thrown exception's text.
        assertTrue(ShadowLog.getLogsForTag("App").get(0).msg.contains("no layout"));
    }

    @Test
    public void linksGoToTheSystemTheBrowserOrStayInTheView()
    {
        MoreGames screen = launch(null);

        assertViews(follow(screen, "tel:5550100"), "tel:5550100");

        String store = "https://play.google.com/store/apps/details?id=com.quanevo.cc5";
        Intent browser = follow(screen, store);
        assertViews(browser, store);
        // Web links outside the view get the BROWSABLE category as well as ACTION_VIEW.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // This link starts nothing and is loaded in the WebView instead.
        assertNull(follow(screen, "https://games.example/next"));
        assertEquals("https://games.example/next", shadowOf(web(screen)).getLastLoadedUrl());

        // From here Robolectric's startActivity throws ActivityNotFoundException when nothing
        // resolves, so an sms link with no handler must start nothing and not crash the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(follow(screen, "sms:5550100"));
    }

    @Test
    public void intentLinksStartTheirAppElseTheirFallbackUrl()
    {
        MoreGames screen = launch(null);

        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addCategory(Intent.CATEGORY_BROWSABLE);
        geo.addDataScheme("geo");
        // Registers a geo handler so that the parsed intent resolves to an activity.
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(new ComponentName(screen, MoreGames.class), geo);
        Intent app = follow(screen, "intent:geo:0,0#Intent;action=android.intent.action.VIEW;component=x.y/.Z;end");
        assertViews(app, "geo:0,0");
        // The component named in the link must be dropped before the intent is started.
        assertNull(app.getComponent());

        // Scheme nothing resolves to no activity, so the percent-decoded fallback URL opens
        // instead.
        assertViews(follow(screen, "intent://none#Intent;scheme=nothing;S.browser_fallback_url=https%3A%2F%2Fgames.example%2F;end"),
                "https://games.example/");

        // This link lacks the closing end, and the test expects nothing to start, not even its
        // fallback.
        assertNull(follow(screen, "intent:#Intent;S.browser_fallback_url=https%3A%2F%2Fgames.example%2F"));
    }
}
