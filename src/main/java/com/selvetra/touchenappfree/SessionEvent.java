package com.selvetra.touchenappfree;

/** Posted on the bus when a new session starts; the certificate list closes itself on it. */
public class SessionEvent {
}
