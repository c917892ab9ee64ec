/*
 * Matches an object against a category and an optional name. A match needs an infoevents.e
 * instance whose g() is the stored category and, when a name was given, whose h() equals that
 * name.
 */
package com.startapp.sdk.g.b;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;

public final class c_2 extends f {

    @NonNull
    private final InfoEventCategory a;
    @Nullable
    private final String b;

    public c_2(@NonNull InfoEventCategory category, @Nullable String name) {
        this.a = category;
        this.b = name;
    }

    @Override
    public final boolean a(@NonNull Object object) {
        // The category is compared with ==, so the identical instance is required; a null name
        // matches any h(), e.g. c_2(X, null) accepts every event whose g() is X.
        return object instanceof com.startapp.sdk.adsbase.infoevents.e &&
                a == ((com.startapp.sdk.adsbase.infoevents.e) object).g() &&
                (b == null || b.equals(((com.startapp.sdk.adsbase.infoevents.e) object).h()));
    }
}
