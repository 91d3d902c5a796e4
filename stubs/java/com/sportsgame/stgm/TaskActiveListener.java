package com.sportsgame.stgm;

import android.content.Context;

/**
 * Stand-in for the game's ad SDK: the reward of an activated task.
 */
public interface TaskActiveListener {
    void onReward(Context context, int id);
}
