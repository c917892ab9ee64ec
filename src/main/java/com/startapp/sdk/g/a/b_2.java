/*
 * Reduces a JSON array of objects to a one-element array. It reads one string field from each
 * object, collects the strings in input order, passes the list to a helper in the OMID library
 * package, and wraps that helper's return value as the single element of the result.
 */
package com.startapp.sdk.g.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.j.u;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 extends a_2 {

    /**
     * The field key is built from an int table by u.a once, when the class loads, and is reused
     * for every object.
     */
    private static final String a = u.a(new int[]{101, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8});

    @Nullable
    @Override
    public final JSONArray a(@NonNull JSONArray jsonArray) throws JSONException {
        JSONArray result = new JSONArray();
        List<String> values = new ArrayList<>(jsonArray.length());
        for (int i = 0, n = jsonArray.length(); i < n; ++i) {
            JSONObject object = jsonArray.getJSONObject(i);
            if (object != null) {
                // getString throws JSONException when an object lacks the key, which aborts the
                // whole call rather than skipping that object.
                values.add(object.getString(a));
            }
        }
        // The helper gets the full list at once, so the output holds one element however many
        // objects came in.
        result.put(com.iab.omid.library.startapp.b_2.a(values));
        return result;
    }
}
