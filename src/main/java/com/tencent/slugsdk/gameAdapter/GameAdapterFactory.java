/*
 * Picks the IGameAdapter implementation by matching the fixed chooseGame key. With the value
 * "allGame" it returns an AllAdapter, and an unmatched key also falls back to AllAdapter.
 */
package com.tencent.slugsdk.gameAdapter;

import com.tencent.slugsdk.gameAdapter.adapter.AllAdapter;
import com.tencent.slugsdk.gameAdapter.adapter.CodmAdapter;
import com.tencent.slugsdk.gameAdapter.api.IGameAdapter;

class GameAdapterFactory {
    private static final String GAME_ALL = "allGame";
    private static final String GAME_CODM = "codm";
    private static final String chooseGame = "allGame";

    public static IGameAdapter createAdapter() {
        if (GAME_ALL.equals(chooseGame)) {
            return new AllAdapter();
        } else if (GAME_CODM.equals(chooseGame)) {
            return new CodmAdapter();
        }
        return new AllAdapter();
    }
}
