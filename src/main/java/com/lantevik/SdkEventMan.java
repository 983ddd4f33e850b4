/*
 * Keeps named analytics events in a HashMap so they can be registered once, fetched by key to
 * upload, and removed. A key maps to at most one event, and registering the same key again
 * replaces the earlier event.
 */
package com.lantevik;

import java.util.HashMap;
import java.util.Map;

public class SdkEventMan {

    private Map<String,Event> eventList = new HashMap<>();

    public void RegisterEvent(String eventKey,Map<String, String> general_properties)
    {
        Event tempEvt = new Event();
        tempEvt.SetEventKey(eventKey);
        tempEvt.SetEventInfo(general_properties);
        eventList.put(eventKey,tempEvt);
    }

    public Event GetEvent(String eventKey)
    {
        return eventList.get(eventKey);
    }

    public void DestoryEvent(String eventKey)
    {
        eventList.remove(eventKey);
    }
    /**
     * A non-static inner class, so each Event holds a reference to its SdkEventMan. It stores the
     * info map exactly as given, without copying it.
     */
    public class Event {
        private String eventKey;
        private Map<String, String> eventInfo;

        public void SetEventKey(String key)
        {
            eventKey = key;
        }

        public void SetEventInfo(Map<String, String> info)
        {
            eventInfo = info;
        }

        public String getEventKey() {
            return eventKey;
        }

        public Map<String, String> getEventInfo() {
            return eventInfo;
        }

    }
}
