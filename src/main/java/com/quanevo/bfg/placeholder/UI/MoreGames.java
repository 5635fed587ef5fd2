/*
 * Shows a web page in a WebView, taking it from the "URL" intent extra or a default page when that
 * extra is null or empty, along with a title and a button that closes the screen. A custom
 * WebViewClient routes each link. Phone, message and mail schemes go to the system. "intent:"
 * links launch if an activity resolves them, otherwise their browser fallback opens. Play store
 * links open outside the app, and every other link loads in the same view. Any exception during
 * setup is logged and the activity finishes.
 */
package com.quanevo.bfg.placeholder.UI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.cc5.R;

import java.net.URISyntaxException;

public class MoreGames extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Null when the extra is absent; initContent then loads the default page.
            String url = getIntent().getStringExtra("URL");

            initContent(url);

        } catch (Exception ex) {
            Log.e("App", "Exception: " + Log.getStackTraceString(ex));
            finish();
        }
    }

    protected void initContent(String url) {

        setContentView(R.layout.activity_more_games);

        // If the layout has no such view, no page loads, but the title and button are still set
        // up.
        WebView view = findViewById(R.id.web_more);

        if (view != null)
        {
            view.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every branch below sets this to true, so the view never loads the original
                    // URL on its own.
                    boolean handled = false;

                    // phone, message and mail links are handed to the system;
                    // every other url is handled inside this view

                    if( url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") ||
                            url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException exception)
                        {
                            // No app on the device takes this link: it is still handled, so
                            // the view does not try to load it.
                        }

                        handled = true;

                    } else
                    {
                        if(url.startsWith("intent:"))
                        {
                            // Stops the view from trying to load the "intent:" URL itself.
                            view.stopLoading();

                            try {

                                // URI_INTENT_SCHEME rebuilds the Intent, action and extras
                                // included, from the link; a parse failure is still reported as
                                // handled, so nothing loads.
                                Intent linkIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                // The browsable category plus the cleared component and selector
                                // limit the launch to activities that accept links from a browser,
                                // not one component named by the page.
                                linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                linkIntent.setComponent(null);
                                linkIntent.setSelector(null);

                                //We attempt to resolve the wrapped intent.
                                if (getPackageManager().resolveActivity(linkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) //Is an Activity registered to handle this intent?
                                {
                                    startActivity(linkIntent); // then start the correct service
                                } else //Otherwise we fall back to browser.
                                {
                                    // If the link has no fallback URL, nothing is opened.
                                    String fallbackUrl = linkIntent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null)
                                        startBrowser(fallbackUrl);
                                }
                                handled = true;
                            }catch (URISyntaxException exception)
                            {
                                handled = true;
                            }
                        } else
                        {
                            // Play store pages open outside this view through startBrowser.
                            if(url.startsWith("https://play.google.com"))
                            {
                                view.stopLoading();
                                startBrowser(url);
                                handled = true;
                            } else
                            {
                                // Loading here keeps ordinary navigation inside this screen.
                                view.loadUrl(url);
                                handled = true;
                            }
                        }
                    }

                    return handled;
                }
            });

            // JavaScript stays on for every page this view loads, including links followed from
            // it.
            view.getSettings().setJavaScriptEnabled(true);

            // setMixedContentMode exists only from API 21; it lets HTTPS pages load HTTP
            // resources.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


            // A null or empty extra falls back to the default page below.
            if((url != null) && (!url.isEmpty()))
            {
                view.loadUrl(url);
            } else
            {
                view.loadUrl("https://www.studio.example/promo-android-free/");
            }
        }

        TextView txtTitle = findViewById(R.id.Title);
        if(txtTitle != null)
            txtTitle.setText("Hidden Objects - The Christmas Spirit Journey Before Christmas");

        Button btnToGame = findViewById(R.id.to_game);
        if(btnToGame != null)
        {
            btnToGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen, returning to the activity that started it.
                    finish();
                }
            });
        }
    }

    /**
     * Opens the URL through an implicit browsable ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException when no app can view it.
     */
    private void startBrowser(String url)
    {
        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        linkIntent.setComponent(null);
        linkIntent.setSelector(null);
        startActivity(linkIntent);
    }
}
