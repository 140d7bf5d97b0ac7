// Stand-in for the channel SDK (sign-in, billing and ad service that can't be had here): the
// game events it is told of.
package com.obvifen.commonsdk;

public enum GAME_ACTION {
    LOAD_RESOURCE,
    ENTER_SERVER,
    CREATE_ROLE,
    ROLE_LEVEL_UP
}
