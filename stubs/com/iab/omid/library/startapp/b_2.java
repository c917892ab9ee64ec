// Stand-in for a helper of the Open Measurement library bundled with the StartApp ad SDK (not
// rebuilt here), written from its caller com.startapp.sdk.g.a.b_2.
package com.iab.omid.library.startapp;

import org.json.JSONArray;

import java.util.List;

public class b_2 {

    /**
     * The strings as one JSON array, in list order.
     */
    public static JSONArray a(List<String> values) {
        return new JSONArray(values);
    }
}
