/*
 * Routes an app id and event code to one static listener; setListener replaces any earlier
 * listener, and passing null stops delivery.
 */
package com.mobile.vid.events;

public class EventDispatcher {
    private static EventListener listener;

    public interface EventListener {
        void onEvent(String appid, String eventCode);
    }

    public static void setListener(EventListener eventListener) {
        listener = eventListener;
    }

    public static void dispatch(String appid, String eventCode) {
        // With no listener registered, the event is dropped.
        if (listener != null) {
            listener.onEvent(appid, eventCode);
        }
    }

}
