package com.sportsgame.stgm;

/**
 * Stand-in for the game's ad SDK: the answer to the exit dialog.
 */
public interface ExitListener {
    void onExit();

    void onNo();
}
