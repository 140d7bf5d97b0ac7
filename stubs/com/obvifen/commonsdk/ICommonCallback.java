// Stand-in for the channel SDK (sign-in, billing and ad service that can't be had here): the
// callback through which the SDK answers the game.
package com.obvifen.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int type, int code, String str, Bundle bundle);
}
