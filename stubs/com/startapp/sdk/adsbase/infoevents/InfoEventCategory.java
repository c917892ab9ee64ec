// Stand-in for a part of the StartApp ad SDK that the first commit's com.startapp.sdk.g pieces
// build on (the SDK itself is an ad service and not rebuilt here), written from those pieces.
package com.startapp.sdk.adsbase.infoevents;

public enum InfoEventCategory {
    INFO, ERROR, EXCEPTION;

    /**
     * The constant of that name, or null when there is none.
     */
    public static InfoEventCategory a(String name) {
        for (InfoEventCategory category : values()) {
            if (category.name().equals(name)) {
                return category;
            }
        }
        return null;
    }
}
