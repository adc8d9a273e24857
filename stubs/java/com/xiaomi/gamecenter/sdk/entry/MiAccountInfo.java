// Stand-in for the game-centre SDK, which no registry serves: a signed-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
