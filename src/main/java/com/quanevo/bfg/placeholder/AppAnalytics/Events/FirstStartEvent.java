/*
 * Builds the session event named "FirstRun", with version code 11 and version name "1.0.11" as
 * fixed parameters.
 */
package com.quanevo.bfg.placeholder.AppAnalytics.Events;

import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;

public class FirstStartEvent extends SessionEvent {

    private static String EVENT_NAME = "FirstRun";

    private static String PARAM_VERSION = "version";
    private static String PARAM_VERSION_NAME = "version_name";

    public FirstStartEvent()
    {
        super(EVENT_NAME);

        addParam(PARAM_VERSION, 11);
        addParam(PARAM_VERSION_NAME, "1.0.11");
    }
}
