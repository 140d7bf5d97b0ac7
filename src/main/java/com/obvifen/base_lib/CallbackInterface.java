package com.obvifen.base_lib;

/** How the helpers report back to the game. */
public interface CallbackInterface {
    String callbackToGame(String name, String value);
}
