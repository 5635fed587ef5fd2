/*
 * Collects params under a fixed event name and hands them, with a null activity, to
 * AnalyticsWrapper.sendEvent; addParam with a repeated name replaces the earlier value.
 */
package com.quanevo.bfg.placeholder.AppAnalytics;

import com.quanevo.analytics.AnalyticsWrapper;

import java.util.HashMap;

/**
 * An analytics event: its name and params, sent through AnalyticsWrapper.
 */
public class SessionEvent {

    private final String m_Name;
    private final HashMap<String, Object> m_Params = new HashMap<>();

    public SessionEvent(String name)
    {
        m_Name = name;
    }

    protected void addParam(String name, Object value)
    {
        m_Params.put(name, value);
    }

    public void send()
    {
        AnalyticsWrapper.sendEvent(null, m_Name, m_Params);
    }
}
