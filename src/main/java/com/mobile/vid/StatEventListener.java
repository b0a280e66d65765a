/*
 * Listener that passes each dispatched event to the shared StatLogger instance, fetched afresh on
 * every call.
 */
package com.mobile.vid;

import com.mobile.vid.events.EventDispatcher;
import com.mobile.vid.stats.StatLogger;

/**
 * Hands every dispatched event to StatLogger as a log entry of that type and code.
 */
class StatEventListener implements EventDispatcher.EventListener {

    @Override
    public void onEvent(String appid, String eventCode) {
        StatLogger.getInstance().log(appid, eventCode);
    }
}
