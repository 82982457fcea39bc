/*
 * Integer codes 0 to 5 for playback states: idle, play, pause, stop, complete and error.
 */
package com.quarerel.constant;

public class PlayState {
    public static final int IDLE        = 0;
    public static final int PLAY        = 1;
    public static final int PAUSE       = 2;
    public static final int STOP        = 3;
    public static final int COMPLETE    = 4;
    public static final int ERROR       = 5;
}
