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

    private static final String a = u.a(new int[]{101, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8});

    @Nullable
    @Override
    public final JSONArray a(@NonNull JSONArray jsonArray) throws JSONException {
        JSONArray result1 = new JSONArray();
        List<String> infoCategories1 = new ArrayList<>(jsonArray.length());
        for (int i1 = 0, n1 = jsonArray.length(); i1 < n1; ++i1) {
            JSONObject result = jsonArray.getJSONObject(i1);
            if (result != null) {
                // getString throws JSONException when the key is absent, so one incomplete object
                // aborts the entire conversion.
                infoCategories1.add(result.getString(a));
            }
        }
        result1.put(com.iab.omid.library.startapp.b_2.a(infoCategories1));
        return result1;
    }
}
