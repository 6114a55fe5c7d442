package com.selvetra.touchenappfree;

import com.squareup.otto.Bus;

/** Holds the app's one event bus. */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }
}
