/*
 * Robolectric tests for classes inside the StartApp SDK. The first test passes config maps of a
 * type and params to g.a and checks which class comes back and what its a(Object) accepts; the
 * second starts and stops a type 3 rule on the test application and watches what its callback
 * receives; the third reads a static key field by reflection and checks how a JSON array is
 * converted.
 */
package com.xx.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;
import com.startapp.sdk.adsbase.infoevents.e;
import com.startapp.sdk.g.b.a_2;
import com.startapp.sdk.g.b.b_2;
import com.startapp.sdk.g.b.c_2;
import com.startapp.sdk.g.b.d;
import com.startapp.sdk.g.b.f;
import com.startapp.sdk.g.b.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPiecesTest {

    /**
     * Builds the two-entry map that g.a reads; Map.of rejects null keys and values, so a null
     * params cannot be passed through here.
     */
    private static f rule(Object type, Object params) {
        return g.a(Map.of("type", type, "params", params));
    }

    @Test
    public void configMapBecomesFilterOrTrigger() {
        e errorBoot = new e(InfoEventCategory.ERROR, "boot");
        e errorOther = new e(InfoEventCategory.ERROR, "other");
        e infoBoot = new e(InfoEventCategory.INFO, "boot");

        // The test expects a type 4 rule with a category name and a tag to match only events of
        // both that category and that tag; entries past the second are not looked at, and an
        // object that is not an event never matches.
        f named = rule(4, List.of("ERROR", "boot", "ignored"));
        assertTrue(named instanceof c_2);
        assertTrue(named.a(errorBoot));
        assertFalse(named.a(errorOther));
        assertFalse(named.a(infoBoot));
        assertFalse(named.a("not an event"));
        // A double type of 4.7 still gives a rule that matches here, and with only a category
        // listed, any tag of that category matches.
        assertTrue(rule(4.7, List.of("ERROR")).a(errorOther));
        // An unknown category name makes g.a return a plain f rather than throw; the same fallback
        // is expected for every malformed map below.
        assertEquals(f.class, rule(4, List.of("NOPE")).getClass());

        // Type 2 takes a list of category names; the test expects the number and the unknown name
        // to be skipped while INFO still counts, and a list with no valid name to fall back to
        // plain f.
        f categories = rule(2, Arrays.asList("INFO", 5, "NOPE"));
        assertTrue(categories instanceof d);
        assertTrue(categories.a(infoBoot));
        assertFalse(categories.a(errorBoot));
        assertEquals(f.class, rule(2, List.of("NOPE")).getClass());

        // Type 3 needs a string action and takes optional extras; a non-string action gives plain
        // f.
        assertTrue(rule(3, Map.of("action", "A", "extras", Map.of("k", 1))) instanceof b_2);
        assertTrue(rule(3, Map.of("action", "A")) instanceof b_2);
        assertEquals(f.class, rule(3, Map.of("action", 1)).getClass());

        // Type 1 needs a number as params; a numeric string, an unknown type, a type given as a
        // string, a non-map input and null each give plain f.
        assertTrue(rule(1, 5) instanceof a_2);
        assertEquals(f.class, rule(1, "5").getClass());
        assertEquals(f.class, rule(9, 5).getClass());
        assertEquals(f.class, rule("4", List.of("ERROR")).getClass());
        assertEquals(f.class, g.a(List.of(1)).getClass());
        assertEquals(f.class, g.a(null).getClass());
    }

    @Test
    public void triggerHandsOnEachBroadcastWhileStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        f trigger = rule(3, Map.of("action", "com.xx.TEST"));
        List<Object> received = new ArrayList<>();
        trigger.a(app, received::add);
        // Starting again before a stop must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> trigger.a(app, received::add));

        app.sendBroadcast(new Intent("com.xx.TEST"));
        app.sendBroadcast(new Intent("com.xx.OTHER"));
        // Only the matching action reaches the callback, and only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // Each delivery is a Pair of the rule itself and the received intent.
        Pair<?, ?> pair = (Pair<?, ?>) received.get(0);
        assertSame(trigger, pair.first);
        assertEquals("com.xx.TEST", ((Intent) pair.second).getAction());

        // The one-argument a stops it: later broadcasts are not delivered, and stopping again
        // throws.
        trigger.a(app);
        app.sendBroadcast(new Intent("com.xx.TEST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertThrows(IllegalStateException.class, () -> trigger.a(app));

        // A stopped trigger can be started again.
        trigger.a(app, received::add);
        app.sendBroadcast(new Intent("com.xx.TEST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        trigger.a(app);
    }

    @Test
    public void converterCollectsTheKeyOfEveryObject() throws Exception {
        // The key name is read from the private static field so the test does not hard-code it.
        Field field = com.startapp.sdk.g.a.b_2.class.getDeclaredField("a");
        field.setAccessible(true);
        String key = (String) field.get(null);
        com.startapp.sdk.g.a.b_2 converter = new com.startapp.sdk.g.a.b_2();

        JSONArray input = new JSONArray().put(new JSONObject().put(key, "x")).put(new JSONObject().put(key, "y").put("other", 1));
        JSONArray result = converter.a(input);
        // The values of that key from every object are gathered, in order, into one array that is
        // the single element of the result; other fields are dropped.
        assertEquals(1, result.length());
        assertEquals(new JSONArray(List.of("x", "y")).toString(), result.get(0).toString());

        input.put(new JSONObject().put("other", 2));
        // One object without the key makes the whole conversion throw JSONException rather than
        // skip that object.
        assertThrows(JSONException.class, () -> converter.a(input));
    }
}
