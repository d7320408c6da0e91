// Stand-in for Google Play services' Api key, typed by its options.
package com.google.android.gms.common.api;

public class Api<O> {
    private final String name;

    public Api(String name) { this.name = name; }
}
