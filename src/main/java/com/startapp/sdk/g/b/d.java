/*
 * Matches an infoevents.e object whose g() value is one of a stored list of categories; any other
 * object fails.
 */
package com.startapp.sdk.g.b;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;

import java.util.List;

public final class d extends f {

    @NonNull
    private final List<InfoEventCategory> a;

    public d(@NonNull List<InfoEventCategory> categories) {
        // The list is kept as passed, not copied, so later changes by the caller change what
        // matches.
        this.a = categories;
    }

    @Override
    public final boolean a(@NonNull Object object) {
        // contains relies on equals, and an empty list never matches.
        return object instanceof com.startapp.sdk.adsbase.infoevents.e && a
                .contains(((com.startapp.sdk.adsbase.infoevents.e) object).g());
    }
}
