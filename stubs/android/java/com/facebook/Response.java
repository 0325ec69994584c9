package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 Response, which cannot be had here: handed to request callbacks
 * beside their result; the app reads nothing from it.
 */
public class Response {
}
