package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric starts this in App's place. It does the installer's part, the grant of INTERNET, and
 * after each test drops Adjust's state, which a new process of the app would not have.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void onCreate()
    {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method)
    {
    }

    @Override
    public void prepareTest(Object test)
    {
    }

    @Override
    public void afterTest(Method method)
    {
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.teardown(this);
    }
}
