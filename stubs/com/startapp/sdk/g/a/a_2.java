// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.g.a;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Converts one JSON array into another.
 */
public abstract class a_2 {
    public abstract JSONArray a(@NonNull JSONArray jsonArray) throws JSONException;
}
