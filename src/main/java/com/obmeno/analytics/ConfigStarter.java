/*
 * Runs AnalyticsTracker.fetchConfig on its own thread, so the constructor does not wait on the
 * network.
 */
package com.obmeno.analytics;

class ConfigStarter implements Runnable {

    final AnalyticsTracker tracker;

    ConfigStarter(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        AnalyticsTracker.fetchConfig();
    }

}
