// Stand-in for androidx.appcompat's AppCompatActivity, whose AARs need aapt2 and newer framework
// resources than Debian's aapt links. It is a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * No Theme.AppCompat theme is required here; AndroidX's class throws without one.
 */
public class AppCompatActivity extends Activity {
}
