// Stand-in for the game-centre SDK, which no registry serves: the answer to the exit dialog.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
