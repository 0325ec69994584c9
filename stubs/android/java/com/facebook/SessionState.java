package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 SessionState, which cannot be had here: the states the
 * stand-in Session goes through.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
