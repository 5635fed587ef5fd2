/*
 * Launches MoreGames with a launcher intent whose URL extra is the url system property, waits for
 * Adjust's threads, then prints Android's log, Adjust's package queue as read by
 * TestApp.adjustQueue, and the screen's title and loaded page. It asserts nothing, so it only
 * fails when something throws.
 */
package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.cc5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start with Robolectric as its host: launches MoreGames as the launcher does, with the
 * page of -Durl if given, then prints Android's log, what Adjust queued (its
 * server is not reached here) and what the screen shows. Not a test: run it
 * with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.getApp(), MoreGames.class).putExtra("URL", System.getProperty("url"));
        MoreGames screen = Robolectric.buildActivity(MoreGames.class, launch).setup().get();
        // A fixed wait: if Adjust has not written its queue file by then, adjustQueue throws and
        // the run stops there.
        Thread.sleep(1000); // Adjust works on threads of its own

        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            System.out.println(log.tag + ": " + log.msg);
        // Prints the list's toString, one entry per queued package.
        System.out.println("Adjust queued: " + TestApp.adjustQueue(screen));
        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.Title)).getText());
        System.out.println("Page: " + shadowOf((WebView) screen.findViewById(R.id.web_more)).getLastLoadedUrl());
    }
}
