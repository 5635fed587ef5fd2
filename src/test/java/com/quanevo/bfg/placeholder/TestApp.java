/*
 * Subclasses App so each start grants INTERNET before App.onCreate runs, and uses Robolectric's
 * test lifecycle to tear Adjust down after each test, both its default instance and its factory
 * state. adjustQueue deserialises Adjust's queue file from the files directory; AnalyticsTest
 * polls it and StartApp prints it.
 */
package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric starts this in App's place. It does the installer's part, the grant of INTERNET, and
 * after each test drops Adjust's state, which a new process of the app would not have.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void onCreate()
    {
        // Granted before super.onCreate, which starts the analytics wrappers.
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
        // Clears Adjust's state and files, so the next onCreate starts it as on a fresh install
        // while the app's own preferences remain.
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.teardown(this);
    }

    /** The packages Adjust has queued to send, read from its own file. */
    public static List<?> adjustQueue(Context context) throws Exception
    {
        // Throws when the file does not exist yet; try-with-resources closes the stream in every
        // case.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "AdjustIoPackageQueue")))) {
            // Unchecked; AnalyticsTest casts each entry to ActivityPackage.
            return (List<?>) in.readObject();
        }
    }
}
