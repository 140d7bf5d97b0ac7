package com.obvifen.base_lib;

/** Holds the game's CallbackInterface, through which the helpers report back. */
public class CallbackToGame {
    private static CallbackInterface sCallback;

    public static void init(CallbackInterface callback) {
        sCallback = callback;
    }
}
