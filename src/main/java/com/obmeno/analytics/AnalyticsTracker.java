/*
 * Collects app events as query-string messages, queues them, and posts them in batches to an
 * analytics server whose ids come from a configuration response. init builds the single instance,
 * which records activity details and a random four-digit path segment, then fetches configuration
 * on a background thread when a network is connected. applyConfig parses that response into static
 * ids and keys, stores the UVT and a database id in shared preferences, and starts the EventQueue
 * thread. The tracking methods build messages and hand them to the queue, whose batches come back
 * through requestConfig and postEvent, where a config reply is applied again. All state is static
 * and shared between the caller's thread, the config thread and the queue thread.
 */
package com.obmeno.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * <code>AnalyticsTracker</code> provides the methods to track events.
 *
 * The single instance is created by the <code>init</code> function.
 */
public class AnalyticsTracker implements LocationListener {

    /**
     * Static singleton instance.
     */
    private static AnalyticsTracker instance = null;

    /**
     * Root URL given to init; every request URL, config or batch, starts with it.
     */
    private static String baseUrl = null;

    /**
     * True when baseUrl starts with "https:"; only fetchConfig reads it, to choose between the
     * HTTPS and plain HTTP config requests.
     */
    private static boolean useHttps;

    /**
     * Server id taken from the configuration response.
     */
    private static long serverId;

    /**
     * Site id sent with the configuration request and document loads.
     */
    private static String siteId = null;

    /**
     * Random four-digit number used in the event URL path.
     */
    private static String clientSuffix;

    /**
     * Set together from the three underscore-separated parts of the config ids field;
     * buildConfigQuery sends them joined by underscores in its z parameter.
     */
    private static String customerId;
    private static String productId;
    private static String versionId;

    /**
     * Fourth field of the config response; eventPrefix is derived from it.
     */
    private static String appKey;

    /**
     * Text of the app_name string resource, sent encoded with config requests and document loads.
     */
    private static String appName = null;

    /**
     * Held for its SharedPreferences, which store the UVT and database id.
     */
    private static Activity activity = null;
    private static ConnectivityManager connectivityManager = null;
    private static LocationManager locationManager = null;

    private static String appUrl = null;
    /**
     * appKey followed by '!'; EventQueue adds another '!', so each batch entry starts with the
     * key, two '!', the user key and the sequence number.
     */
    static String eventPrefix;
    /**
     * Counter placed in each batch entry prefix; fetchConfig and every applied config reply to a
     * post reset it to 3.
     */
    static int sequence = 3;
    /**
     * Volatile because the queue thread loops on it while stopEventQueue and the HTTP error paths
     * clear it from other threads.
     */
    static volatile boolean running = false;
    /**
     * Time of the last config fetch or batch send; EventQueue fetches config again once more than
     * 30 minutes have passed since it.
     */
    static long lastSendTime;
    /**
     * Set for the length of each HTTP request; EventQueue builds no batch while it is true.
     */
    static boolean requestInProgress;

    /**
     * Guards the event list both when events are added and while a batch is built from it.
     */
    final static Object queueLock = new Object();

    /**
     * First config field; zero until a config is applied, and location is only sent once it is
     * nonzero.
     */
    static long userKey;
    /**
     * True from each fetchConfig until a five-field config is applied; the queue sends nothing
     * while it is set.
     */
    static boolean configPending;

    private static EventQueue eventQueue = null;

    /**
     * Kept from init; only the constructor reads it.
     */
    private static boolean optOut;
    /**
     * Set once the first location is queued, so later fixes are ignored.
     */
    private static boolean locationSent = false;

    /**
     * Creates an <code>AnalyticsTracker</code>.
     * 
     * @param siteId The site id of the application.
     * @param rootUrl The base URL for the environment.
     * @param act The Android activity currently being tracked.
     * @param collectLocation Whether location updates are requested.
     * @param optOut If false, the stored UVT value is cleared.
     */
    private AnalyticsTracker(String siteId, String rootUrl, Activity act, boolean collectLocation, boolean optOut) {
    	AnalyticsTracker.siteId = siteId;
    	setActivity(act);
    	// Must be set before isNetworkConnected below, which returns false while this manager is
    	// null.
    	connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (collectLocation) {
    		locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
    	}
    	AnalyticsTracker.optOut = optOut;
    	// When optOut is false the stored UVT is removed, so the next config request sends an
    	// empty az value.
    	if (!AnalyticsTracker.optOut) {
    	    clearUvt();
    	}
    	
    	String classname = act.getComponentName().getClassName();
        String activityUrl = "";
        if (classname != null) {
            int idx = classname.lastIndexOf(".");
            if (idx > -1) {
                classname = classname.substring(idx + 1);
            }
            activityUrl = "app://" + classname + ".app";
        }
        appName = getAppName(act);
    	AnalyticsTracker.baseUrl = rootUrl;
        AnalyticsTracker.useHttps = isHttpsUrl(AnalyticsTracker.baseUrl);

    	appUrl = activityUrl;
        // Math.random is below 1, so the floor lands in 1..9999; the loop pads to four digits,
        // e.g. 42 becomes 0042.
        clientSuffix = "" + (int)Math.floor(Math.random() * 9999 + 1);
        while (clientSuffix.length() < 4) {
            clientSuffix = "0" + clientSuffix;
        }

        // Without a connection at this point no config is fetched here, so the event queue is not
        // created and queueEvent drops messages until fetchConfig runs.
        if (isNetworkConnected()) {
            Thread t = new Thread(new ConfigStarter(this));
            t.start();
        }
    }

    /**
     * Looks up the resource named app_name in the app's own package; prefixing "" turns the
     * returned CharSequence into a String.
     */
    private static String getAppName(Activity act) {
        Context context = act.getApplicationContext();
        Resources resources = context.getResources();
        return "" + resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));
    }

    private static void setActivity(Activity act) {
    	activity = act;
    }
    
    /**
     * commit writes synchronously, so the value is stored before the next config request reads it.
     */
    private static void saveUvt(String uvt) {
    	SharedPreferences prefs = activity.getSharedPreferences("ObmenoPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("ObmenoUVT", uvt);
    	editor.commit();
    }
    
    /**
     * Returns the UVT value stored locally.
     * 
     * @return the stored value, or an empty <code>String</code> if none is stored.
     */
    static String getUvt() {
    	SharedPreferences prefs = activity.getSharedPreferences("ObmenoPrefsFile", Context.MODE_PRIVATE);
    	return prefs.getString("ObmenoUVT", "");
    }
    
    private static void clearUvt() {
    	SharedPreferences prefs = activity.getSharedPreferences("ObmenoPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.remove("ObmenoUVT");
    	editor.commit();        
    }

    /**
     * Stored as customerId_productId and sent back as di with each config request.
     */
    private static void saveDbId(String dbId) {
        SharedPreferences prefs = activity.getSharedPreferences("ObmenoPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ObmenoDBID", dbId);
        editor.commit();
    }
    
    private static String getDbId() {
        SharedPreferences prefs = activity.getSharedPreferences("ObmenoPrefsFile", Context.MODE_PRIVATE);
        return prefs.getString("ObmenoDBID", "");
    }
    
    /**
     * Returns false when there is no manager, no active network, or the active network is not in
     * the CONNECTED state.
     */
    static boolean isNetworkConnected() {
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Creates the queue on first use, restarts the 30-minute timer, and sets configPending so the
     * queue waits for the reply; any exception is swallowed.
     */
    static void fetchConfig() {
        try {
            if (eventQueue == null) {
                eventQueue = new EventQueue();
            }
            lastSendTime = System.currentTimeMillis();
            configPending = true;
            sequence = 3;
            if (useHttps) {
                fetchConfigHttps();
            } else {
                fetchConfigHttp();
            }
        } catch (Exception e) {
        }
    }

    private boolean isHttpsUrl(String u) {
        return u.startsWith("https:");
    }

    /**
     * Initializes the {@link AnalyticsTracker} using an Activity.
     * 
     * @param siteId The site id of the application.
     * @param baseUrl The base URL for the environment.
     * @param activity The Android activity that will be tracked.
     * @param collectLocation Whether location updates are requested.
     * @param optOut If false, the stored UVT value is cleared.
     */
    public static void init(String siteId, String baseUrl, Activity activity, boolean collectLocation, boolean optOut) {
        // Only the first call builds the instance; later calls, whatever their arguments, do
        // nothing.
        if (instance == null) {
    		instance = new AnalyticsTracker(siteId, baseUrl, activity, collectLocation, optOut);
            if (collectLocation) {
                startLocationUpdates();
            }
    	}
    }

    /**
     * Called after instance is assigned, since the constructor runs before init stores it and the
     * listener passed here would otherwise be null; zero time and distance ask for every update
     * the network provider delivers.
     */
    private static void startLocationUpdates() {
        if (locationManager != null) {
            String provider = LocationManager.NETWORK_PROVIDER;
            locationManager.requestLocationUpdates(provider, 0, 0, AnalyticsTracker.instance);
        }
    }

    /**
     * Queues one event holding the timestamp and encoded latitude and longitude, then sets
     * locationSent so later calls do nothing.
     */
    private void sendLocation(double latitude, double longitude) {
        if (!locationSent) {
            StringBuilder data = new StringBuilder();
            data.append("aE=e");
            appendParam(data, "aD", "" + System.currentTimeMillis());
            if (!locationSent) {
                appendParam(data, "uu", encodeParam("" + latitude));
                appendParam(data, "ur", encodeParam("" + longitude));
                locationSent = true;
            }
            eventQueue.enqueue(data.toString());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives before config has set userKey is ignored and updates keep coming;
        // after one is sent, updates are removed.
        if (location != null) {
            if (userKey != 0) {
                sendLocation(location.getLatitude(), location.getLongitude());
                locationManager.removeUpdates(AnalyticsTracker.this);
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
        // When a provider is enabled its cached fix is tried at once, under the same userKey rule
        // as onLocationChanged.
        Location location = locationManager.getLastKnownLocation(s);
        if (location != null) {
            if (userKey != 0) {
                sendLocation(location.getLatitude(), location.getLongitude());
                locationManager.removeUpdates(AnalyticsTracker.this);
            }
        }
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * The fallback encodes with the platform default charset when the UTF8 name is not supported.
     */
    private static String urlEncode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "UTF8");
        } catch (UnsupportedEncodingException uee) {
            encoded = URLEncoder.encode(value);
        }
        return encoded;
    }

    /**
     * A null value stays null, so appendParam leaves it out. The last replacement turns the
     * encoder's '+' for a space into %20. The encoder writes a literal '+' in the input as %2B,
     * so it never reads as a space. 'q' is encoded because
     * buildConfigQuery uses 'q' in place of '%'. '!' is encoded because '!' separates the fields
     * of each event prefix.
     */
    static String encodeParam(String s) {
        if (s == null) {
            return null;
        }
        // Example: "q b" is encoded to "q+b", then the q rule gives "%71+b", then the last rule
        // gives "%71%20b".
        return 
        urlEncode(s)
            .replaceAll("!", "%21")
            .replaceAll("'", "%27")
            .replaceAll("~", "%7E")
            .replaceAll("q", "%71")
            .replaceAll("&", "%26")
            .replaceAll("\\+", "%20");
    }

    /**
     * Posts a queued batch in the scrambled form from buildConfigQuery; a reply starting with
     * <config> is applied with fromPost true, which resets the sequence and sends no navigator
     * info.
     */
    public static void requestConfig(String query) {
        try {
            String result = postEvent(buildConfigQuery(query));
            if (result != null) {
                if (result.startsWith("<config>")) {
                    applyConfig(result, true);
                }
            }
        } catch (Exception e) {
            stopEventQueue();
        }
    }

    private static String httpGet(String address) throws IOException {
        requestInProgress = true;
        // The full config URL from buildConfigUrl is opened as-is.
        HttpURLConnection urlConnection = (HttpURLConnection)new URL(address).openConnection();
        InputStream in = null;
        String result = "";
        try {
            // Any non-200 status stops the event queue. The status is read first, because
            // getInputStream throws on an error status.
            if (urlConnection.getResponseCode() != 200) {
                if (eventQueue != null) {
                    eventQueue.stop();
                }
                // The error body is still read and returned, and applyConfig ignores it unless it
                // holds a config block.
                result = readStream(urlConnection.getErrorStream());
            } else {
                in = urlConnection.getInputStream();
                result = readText(in);
            }
        } finally {
            requestInProgress = false;
            closeQuietly(in, urlConnection);
        }
        return result;
    }

    /**
     * Sends the batch in the request body and returns the server's reply, or the exception message
     * when an IOException occurs.
     */
    public static String postEvent(String params) {
        URL url;
        URLConnection urlConnection;
        String result = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        requestInProgress = true;
        try {
            // The random suffix and the config's server id form the path, so a batch posted before
            // any config is applied carries server id 0.
            url = new URL(baseUrl + "/" + clientSuffix + "/" + serverId + "/AHWFUEOQ/postEvent/");
            urlConnection = url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setAllowUserInteraction(true);
            out = new DataOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()));
            // writeUTF sends a two-byte length followed by modified UTF-8, and readUTF below
            // expects the reply in the same form.
            out.writeUTF(params);
            out.flush();
            in = new DataInputStream(new BufferedInputStream(urlConnection.getInputStream()));
            result = in.readUTF();
            requestInProgress = false;
        } catch (IOException ioe) {
            requestInProgress = false;
            // The message becomes the result; requestConfig ignores it unless it starts with
            // <config>.
            result = ioe.getMessage();
        } finally {
            // out or in is still null when opening fails; the resulting exception is swallowed
            // like any close error.
            try {
                out.close();
            } catch (Exception e) {}
            try {
                in.close();
            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * Same flow as httpGet over an HttpsURLConnection; the parameter holds the full config URL
     * from buildConfigUrl.
     */
    private static String httpsGet(String encodedParams) throws IOException {
        requestInProgress = true;
        HttpsURLConnection urlConnection = (HttpsURLConnection)new URL(encodedParams).openConnection();
        urlConnection.addRequestProperty("X-Forwarded-For", "203.0.113.10");
        urlConnection.setRequestProperty("Accept",  "*/*");
        InputStream in = null;
        String result = "";
        try {
            if (urlConnection.getResponseCode() != 200) {
                if (eventQueue != null) {
                    eventQueue.stop();
                }
                result = readStream(urlConnection.getErrorStream());
            } else {
                in = urlConnection.getInputStream();
                result = readText(in);
            }
        } finally {
            requestInProgress = false;
            closeQuietly(in, urlConnection);
        }
        return result;
    }

    /**
     * Widens each byte to a char, so only single-byte text reads back unchanged.
     */
    private static String readStream(InputStream in) throws IOException {
        StringBuilder response = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            response.append((char)(b));
        }
        return response.toString();
    }

    private static String readText(InputStream in) throws IOException {
        StringBuilder response = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            response.append((char)(b));
        }
        return response.toString();
    }

    /**
     * in is null on the error-status path; the connection is always disconnected.
     */
    private static void closeQuietly(InputStream in, HttpURLConnection urlConnection) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // ignore
        }
        try {
            urlConnection.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only an id string of exactly three parts is used, e.g. "12_34_5" gives customer 12, product
     * 34, version 5 and stores "12_34"; any other count keeps the previous ids.
     */
    private static void parseConfigIds(String ids) {
        if (ids != null) {
            String[] pieces = ids.split("_");
            if (pieces.length == 3) {
                customerId = pieces[0];
                productId = pieces[1];
                versionId = pieces[2];
                saveDbId(customerId + "_" + productId);
            }
        }
    }

    /**
     * Takes the text between <config> and </config and needs five ';'-separated fields: user key,
     * server id, ids, app key and UVT, e.g. <config>77;2;12_34_5;abc;xyz</config>.
     */
    private static void applyConfig(String result, boolean fromPost) {
        if (result != null) {
            int idx = result.indexOf("<config>");
            if (idx != -1) {
                result = result.substring(idx + "<config>".length());
                int j = result.indexOf("</config");
                if (j != -1) {
                    result = result.substring(0, j);
                    String[] pieces = result.split(";");
                    // String.split drops trailing empty strings, so a reply with an empty last
                    // field yields four pieces and is ignored; every early return leaves
                    // configPending set, so the queue keeps waiting.
                    if (pieces.length == 5) {
                        try {
                            // userKey is assigned only when parsing succeeds, but a later failure
                            // returns after it has changed.
                            userKey = Long.parseLong(pieces[0]);
                        } catch (Exception e) {
                            return;
                        }
                        // A negative user key or server id stops the queue instead of applying the
                        // rest.
                        if (userKey < 0) {
                            if (eventQueue != null) {
                                eventQueue.stop();
                            }
                            return;
                        }
                        try {
                            serverId = Long.parseLong(pieces[1]);
                        } catch (Exception e) {
                            return;
                        }
                        if (serverId < 0) {
                            if (eventQueue != null) {
                                eventQueue.stop();
                            }
                            return;
                        }
                        parseConfigIds(pieces[2]);
                        appKey = pieces[3];
                        eventPrefix = appKey + "!";
                        if (pieces[4] != null) {
                            saveUvt(pieces[4]);
                        }
                        if (fromPost) {
                            sequence = 3;
                        }
                        // running is only set true inside EventQueue.run, so the thread is started
                        // here when the queue is not yet looping; as a daemon it does not keep the
                        // process alive.
                        if (!running) {
                            Thread t = new Thread(eventQueue);
                            t.setDaemon(true);
                            t.setName("AndroidCSA event queue");
                            t.start();
                        }
                        // Navigator info is queued only after a GET config, not after a config
                        // reply to a posted batch.
                        if (!fromPost) {
                            sendNavigatorInfo();
                        }
                        configPending = false;
                    }
                }
            }
        }
    }

    /**
     * Builds the GET URL from the app URL, site id, timestamp and app name; uk is added only when
     * a user key greater than 0 is known, so the first request omits it.
     */
    private static String buildConfigUrl() {
        StringBuilder configUrl = new StringBuilder(baseUrl);
        configUrl.append("/");
        configUrl.append("loadBalancerID");
        configUrl.append("/JUSZIPVD/appConfigRequest.xml?aE=L&ap=MM&au=");
        configUrl.append(encodeParam(appUrl));
        configUrl.append("&sj=");
        configUrl.append(siteId);
        configUrl.append("&aD=");
        configUrl.append(System.currentTimeMillis());
        configUrl.append("&cf=");
        configUrl.append(encodeParam(appName));
        String dbId = getDbId();
        if (dbId != null) {
            configUrl.append("&di=");
            configUrl.append(dbId);
        }
        if (userKey > 0) {
            configUrl.append("&uk=");
            configUrl.append(userKey);
        }
        configUrl.append("&ut=android");
        // The UVT is appended without encoding; getUvt gives "" when none is stored.
        String uvtValue = getUvt();
        if (uvtValue == null) {
            uvtValue = "";
        }
        configUrl.append("&az=");
        configUrl.append(uvtValue);
        return configUrl.toString();
    }

    private static void fetchConfigHttps() {
        try {
            String result = httpsGet(buildConfigUrl());
            applyConfig(result, false);
        } catch (IOException ioe) {
            stopEventQueue();
        }
    }

    /**
     * Unlike the HTTPS variant, this checks connectivity before requesting.
     */
    private static void fetchConfigHttp() {
        if (!isNetworkConnected()) {
            return;
        }
        try {
            String result = httpGet(buildConfigUrl());
            applyConfig(result, false);
        } catch (IOException ioe) {
            stopEventQueue();
        }
    }

    /**
     * Within each full block of len+gap characters, writes the last gap characters before the
     * first len; a shorter tail is copied unchanged. Example with len 2, gap 2: "abcdefg" gives
     * "cdab" for the block "abcd", then the tail "efg", so "cdabefg".
     */
    protected static String swapChunks(String query, int len, int gap) {
        StringBuilder encoded = new StringBuilder(query);
        StringBuilder result = new StringBuilder();
        int i = 0;
        int total = len + gap;
        int length = query.length();
        while ((i + total) <= length) {
            for (int j = 0; j < gap; j++) {
                result.append(encoded.charAt(i + len + j));
            }
            for (int k = 0; k < len; k++) {
                result.append(encoded.charAt(i + k));
            }
            i += total;
        }
        for (int j = i, end = encoded.length(); j < end; j++) {
            result.append(encoded.charAt(j));
        }
        return result.toString();
    }

    /**
     * Turns '&' into '+' and '%' into 'q', then scrambles with two swapChunks passes; since
     * encodeParam escaped q and spaces, a '+' here comes only from an '&' and a 'q' only from a
     * '%'.
     */
    private static String buildConfigQuery(String query) {
        String encoded = query.replaceAll("&", "+").replaceAll("%", "q");
        encoded = swapChunks(encoded, 2, 2);
        encoded = swapChunks(encoded, 8, 5);
        StringBuilder oneTimeQuery = new StringBuilder("z=");
        oneTimeQuery.append(encodeParam(customerId));
        oneTimeQuery.append("_");
        oneTimeQuery.append(productId);
        oneTimeQuery.append("_");
        oneTimeQuery.append(versionId);
        oneTimeQuery.append("&y=");
        oneTimeQuery.append(encoded);
        return oneTimeQuery.toString();
    }

    /**
     * A null value adds nothing, not even the parameter name.
     */
    private static void appendParam(StringBuilder sb, String param, String value) {
        if (value != null) {
            sb.append("&")
            	.append(param)
            	.append("=")
            	.append(value);
        }    	
    }

    /**
     * Null parts become empty, e.g. (null, "ok") gives "//ok/".
     */
    private static String buildPath(String location, String name) {
        StringBuilder path = new StringBuilder("/");
        if (location != null) {
            path.append(location);
        }
        path.append("/");
        if (name != null) {
            path.append(name);
        }
        path.append("/");
        return path.toString();
    }

    /**
     * Encodes each field and also sends two raw path values built from type/name and event/id; "T"
     * events also get aT=text.
     */
    private static String buildEventParams(String eventType,
            String name,
            String id,
            String location,
            String type,
            String event) {
        StringBuilder eventMessage = new StringBuilder();
        eventMessage.append("aE=");
        eventMessage.append(eventType);
        appendParam(eventMessage, "aD", "" + System.currentTimeMillis());
        appendParam(eventMessage, "an", encodeParam(name));
        appendParam(eventMessage, "ai", encodeParam(id));
        appendParam(eventMessage, "av", encodeParam(location));
        appendParam(eventMessage, "tu", encodeParam(type));
        appendParam(eventMessage, "uv", encodeParam(event));
        String aN = buildPath(type, name);
        String aI = buildPath(event, id);
        appendParam(eventMessage, "aN", aN);
        appendParam(eventMessage, "aI", aI);
        if ("T".equals(eventType)) {
            appendParam(eventMessage, "aT", "text");
        }
        return eventMessage.toString();
    }

    /**
     * Post-increment: after a reset the first call returns 3, the next 4.
     */
    static int nextSequence() {
        return sequence++;
    }

    /**
     * Messages are dropped while no queue exists, i.e. before the first fetchConfig.
     */
    private static void queueEvent(String message) {
        if (eventQueue != null) {
            eventQueue.enqueue(message);
        }
    }

    /**
     * aT=button is appended to the finished message, after the fields appendParam adds.
     */
    public static void trackButtonClick(String name,
            String id,
            String location,
            String type,
            String event) {
        String message = buildEventParams("C", name, id, location, type, event);
        message = message + "&aT=button";
        queueEvent(message);
    }

    /**
     * Adds the selection index and the encoded selected text to the shared event fields.
     */
    public static void trackSelect(String name, String id, String location, 
            String type, String event, int index, String text) {
        StringBuilder message = new StringBuilder(buildEventParams("G", name, id, location, type, event));
        appendParam(message, "as", "" + index);
        appendParam(message, "a0", encodeParam(text));
        appendParam(message, "aT", "select");
        appendParam(message, "at", "SELECT");
        queueEvent(message.toString());
    }

    /**
     * The checked state is sent as "true" or "false".
     */
    public static void trackCheckbox(String name,
            String id,
            String location,
            String type,
            String event,
            boolean checked) {
        StringBuilder message = new StringBuilder(buildEventParams("C", name, id, location, type, event));
        appendParam(message, "ac", "" + checked);
        appendParam(message, "aT", "checkbox");
        queueEvent(message.toString());
    }

    /**
     * Load events are the ones EventQueue follows with the stored UVT and after which it ends a
     * batch.
     */
    public static void trackDocumentLoad(String url) {
        StringBuilder eventMessage = new StringBuilder();
        eventMessage.append("aE=L");
        appendParam(eventMessage, "aD", "" + System.currentTimeMillis());
        appendParam(eventMessage, "a0", encodeParam(url));
        appendParam(eventMessage, "ap", "loaddocument");
        appendParam(eventMessage, "au", encodeParam(appUrl));
        appendParam(eventMessage, "sj", siteId);
        appendParam(eventMessage, "cf", encodeParam(appName));
        queueEvent(eventMessage.toString());
    }

    /**
     * getOffset includes daylight saving; the result is negated minutes, e.g. UTC+2 gives 7200000
     * ms, then 120, then -120.
     */
    private static long getTimezoneOffsetMinutes() {
        TimeZone timezone = TimeZone.getDefault();
        int offset = timezone.getOffset(System.currentTimeMillis());
        return -(offset / (1000 * 60));
    }

    /**
     * Queued once per GET config with the active network type name, the time zone offset and the
     * default locale as language-country, e.g. en-US.
     */
    private static void sendNavigatorInfo() {
        StringBuilder message = new StringBuilder();
        message.append("aE=N&ap=navigatorinfo");
        appendParam(message, "aD", "" + System.currentTimeMillis());
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        appendParam(message, "ba", networkInfo.getTypeName());
        appendParam(message, "ci", "" + getTimezoneOffsetMinutes());
        Locale locale = Locale.getDefault();
        appendParam(message, "aJ", locale.getLanguage() + "-" + locale.getCountry());
        queueEvent(message.toString());
    }

    /**
     * The queue thread leaves its loop at its next check of running.
     */
    public static void stopEventQueue() {
        if (eventQueue != null) {
            eventQueue.stop();
        }
    }


}
