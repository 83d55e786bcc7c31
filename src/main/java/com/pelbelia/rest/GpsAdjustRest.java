/*
 * Lazily creates one shared instance that sends coordinates to the GPS adjust endpoint with a GET
 * and returns the reply as raw JSON text.
 */
package com.pelbelia.rest;

import com.pelbelia.http.RestClient;

import java.util.Locale;

import org.json.JSONObject;

public class GpsAdjustRest {

    public static final String ADJUSTGPSLOCATION_URL_STRING = "gpsadjustsvc/adjustgpslocation.rest";

    private static GpsAdjustRest instance;

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized GpsAdjustRest singleInstance() {
        if (instance == null) {
            instance = new GpsAdjustRest();
        }
        return instance;
    }

    public String doAdjustGpsLocation(double latitude, double longitude) throws Exception {
        // %f writes six decimals, and Locale.CHINA uses '.' as the separator, so 31.2 becomes
        // "31.200000".
        String url = String.format(Locale.CHINA, "%s?latitude=%f&longitude=%f", ADJUSTGPSLOCATION_URL_STRING, latitude, longitude);
        JSONObject results = RestClient.doGet(url);
        return results.toString();
    }
}
