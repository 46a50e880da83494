/*
 * Buffers event messages and, on the thread applyConfig starts, joins them into batches that go to
 * the server through AnalyticsTracker.requestConfig. run loops while AnalyticsTracker.running
 * holds, waiting out lost connectivity, an empty list or a pending config, and builds a batch
 * under queueLock only when no request is in progress. Each batch entry gets a prefix carrying the
 * event prefix, user key and a fresh sequence number.
 */
package com.obmeno.analytics;

import java.util.Vector;

class EventQueue implements Runnable {

    /**
     * Pending messages, oldest first; read and changed under AnalyticsTracker.queueLock.
     */
    private Vector<String> events = new Vector<String>();

    public EventQueue() {

    }

    /**
     * Null messages are ignored, and once 50 are waiting new ones are dropped.
     */
    public void enqueue(String event) {
        synchronized (AnalyticsTracker.queueLock) {
            if (event != null && events.size() < 50) {
                events.add(event);
            }
        }

    }

    private String peekEvent() {
        String event = null;
        if (events.size() != 0) {
            event = events.elementAt(0);
        }
        return event;
    }

    private String pollEvent() {
        String event = null;
        if (events.size() != 0) {
            event = events.elementAt(0);
            events.removeElementAt(0);
        }
        return event;
    }

    private void sendEvent(String query) {
        AnalyticsTracker.lastSendTime = System.currentTimeMillis();
        AnalyticsTracker.requestConfig(query);
    }

    /**
     * Takes the next sequence number, so each call uses up one.
     */
    private String buildPrefix() {
        int seq = AnalyticsTracker.nextSequence();
        StringBuilder sb = new StringBuilder();
        sb.append(AnalyticsTracker.eventPrefix);
        sb.append("!");
        sb.append(AnalyticsTracker.userKey);
        sb.append("!");
        sb.append(seq);
        sb.append("!");
        return sb.toString();
    }

    /**
     * Length of the prefix with the current sequence number, without taking a number.
     */
    private int prefixLength() {
        StringBuilder sb = new StringBuilder();
        sb.append(AnalyticsTracker.eventPrefix);
        sb.append("!");
        sb.append(AnalyticsTracker.userKey);
        sb.append("!");
        sb.append(AnalyticsTracker.sequence);
        sb.append("!");
        return sb.length();
    }

    private String buildUvtParam() {
        String value = AnalyticsTracker.getUvt();
        if (value == null) {
            return null;
        }
        StringBuilder parameter = new StringBuilder();
        parameter.append("&");
        parameter.append("az");
        parameter.append("=");
        parameter.append(AnalyticsTracker.encodeParam(value));
        return parameter.toString();
    }

    /**
     * Adds entries while the running length plus the prefix length stays within 1900, stopping
     * after a load event. Example: prefix 10 chars, events of 1000 and 950: the first gives length
     * 1014, then 1014+950+10 exceeds 1900, so the second waits for the next batch.
     */
    private String buildBatch() {
        String event = null;
        StringBuilder eventQuery = new StringBuilder();
        event = peekEvent();
        if (event != null && event.length() > 1900) {
            // an event too long for any batch is dropped
            pollEvent();
        } else if (event == null || "".equals(event)) {
            pollEvent();
        } else {
            boolean hasUvt = false;
            int prefixLength = prefixLength();
            int length = 0;
            while (event != null && !"".equals(event) &&
                (length + event.length()) + prefixLength <= 1900 && !hasUvt) {
                event = pollEvent();
                String eventPrefix = buildPrefix();
                eventQuery.append(eventPrefix);
                eventQuery.append(event);
                if (event.startsWith("aE=L")) {
                    String uvtParam = buildUvtParam();
                    if (uvtParam != null) {
                        eventQuery.append(uvtParam);
                        length += uvtParam.length();
                    }
                    hasUvt = true;
                }
                eventQuery.append("&a=1");
                length += eventPrefix.length();
                length += event.length() + "&a=1".length();
                event = peekEvent();
            }
        }

        return eventQuery.toString();
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        try {
            AnalyticsTracker.running = true;
            while (AnalyticsTracker.running) {
                if (!AnalyticsTracker.isNetworkConnected()) {
                    sleep(2000);
                    continue;
                }
                // Nothing is sent while config is pending, so batches never go out before the ids
                // exist.
                if (events.size() == 0 || AnalyticsTracker.configPending) {
                    sleep(1000);
                    continue;
                }
                String query = null;
                synchronized (AnalyticsTracker.queueLock) {
                    // No batch is built during a request; query stays null and the loop just
                    // sleeps.
                    if (!AnalyticsTracker.requestInProgress) {
                        query = buildBatch();
                    }
                }
                if (query != null && query.length() > 0) {
                    // the configuration is fetched again after 30 minutes
                    boolean isTimeToGetAnotherConfig = System.currentTimeMillis() - AnalyticsTracker.lastSendTime > (1000 * 60 * 30);
                    sendEvent(query);
                    if (isTimeToGetAnotherConfig) {
                        AnalyticsTracker.fetchConfig();
                    }
                }
                sleep(500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The loop finishes its current pass and then exits.
     */
    public void stop() {
        AnalyticsTracker.running = false;
    }

}
