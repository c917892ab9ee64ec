/*
 * Builds a matcher from a loosely typed map, such as parsed JSON. The numeric "type" entry picks
 * the kind and "params" supplies its arguments: 4 gives c_2 (category plus optional name), 3 gives
 * b_2 (broadcast action with extras), 2 gives d (category list) and 1 gives a_2 built from a
 * number. Malformed or unknown input returns a plain f instead of throwing.
 */
package com.startapp.sdk.g.b;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class g {

    public int a;
    public String b;

    @AnyThread
    @NonNull
    public static f a(@Nullable final Object object) {
        // Null or non-map input goes straight to the fallback.
        if (object instanceof Map<?, ?>) {
            final Map<Object, Object> mapObj = (Map<Object, Object>) object;
            Object typeObj = mapObj.get("type");
            Object paramsObj = mapObj.get("params");
            // intValue truncates, so a type of 4.9 selects case 4.
            if (typeObj instanceof Number) {
                switch (((Number) typeObj).intValue()) {
                    case 4:
                        // params must be a non-empty list: element 0 names the category and an
                        // optional element 1 the name. For example, ["X"] gives a null name, which
                        // matches any name.
                        if (paramsObj instanceof List<?> && ((List<?>) paramsObj).size() > 0) {
                            InfoEventCategory category = InfoEventCategory.a(String.valueOf(((List<?>) paramsObj).get(0)));
                            // An unrecognised category breaks out to the fallback.
                            if (category != null) {
                                String name = null;
                                if (((List<?>) paramsObj).size() > 1) {
                                    // String.valueOf turns a null element into the text "null",
                                    // not a null name.
                                    name = String.valueOf(((List<?>) paramsObj).get(1));
                                }
                                return new c_2(category, name);
                            }
                        }
                        break;
                    case 3:
                        // params must be a map holding a String "action"; "extras" is optional.
                        if (paramsObj instanceof Map<?, ?>) {
                            final Map<Object, Object> paramsMap = (Map<Object, Object>) paramsObj;
                            final Object action = paramsMap.get("action");
                            if (action instanceof String) {
                                Object extrasObj = paramsMap.get("extras");
                                Map<String, String> extrasMap = new HashMap<>();
                                if (extrasObj instanceof Map<?, ?>) {
                                    Set<? extends Map.Entry<?, ?>> entrySet = ((Map<?, ?>) extrasObj)
                                            .entrySet();
                                    for (Map.Entry<?, ?> entry : entrySet) {
                                        final Object key = entry.getKey();
                                        // Entries with non-string keys are dropped and each value
                                        // is stringified, so 5 becomes "5" and null becomes
                                        // "null".
                                        if (key instanceof String) {
                                            Object value = entry.getValue();
                                            extrasMap.put((String) key, String.valueOf(value));
                                        }
                                    }
                                }
                                // When extras is absent or not a map, the empty map is passed.
                                return new b_2((String) action, extrasMap);
                            }
                        }
                        break;
                    case 2:
                        // Non-string entries and unknown names are skipped. For example, ["X", 7]
                        // keeps only X, if X is known; if nothing survives, the fallback is used.
                        if (paramsObj instanceof List<?>) {
                            List<InfoEventCategory> categories = new LinkedList<>();
                            for (Object param : ((List<?>) paramsObj)) {
                                if (param instanceof String) {
                                    InfoEventCategory category = InfoEventCategory.a((String) param);
                                    if (category != null) {
                                        categories.add(category);
                                    }
                                }
                            }
                            if (categories.size() > 0) {
                                return new d(categories);
                            }
                        }
                        break;
                    case 1:
                        // Case 1 has no break, so a non-numeric params runs into the empty default
                        // and then reaches the fallback.
                        if (paramsObj instanceof Number) {
                            return new a_2(((Number) paramsObj).intValue());
                        }
                    default:
                }
            }
        }
        return new f();
    }
}
