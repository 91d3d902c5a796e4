/*
 * Stores one soft-input result and, when run, forwards it to the player: cancel calls a player
 * accessor, otherwise a non-null string goes to native code.
 */
package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.d {
  final boolean cancel;
  final String inputString;
  private final UnityPlayer player;
  final int status;

  SoftInputTask(UnityPlayer player, boolean cancel, String inputString, int status) {
    player.super((byte) 0);
    this.player = player;
    this.cancel = cancel;
    this.inputString = inputString;
    this.status = status;
  }

  @Override
  public final void a() {
    if (cancel) {
      UnityPlayer.access$8300(player);
    } else if (inputString != null) {
      player.nativeSetInputString(inputString);
    }
    // This check is independent of cancel or a null string, so status 1 still reports the input as
    // closed.
    if (status == 1) {
      player.nativeSoftInputClosed();
    }
  }
}
