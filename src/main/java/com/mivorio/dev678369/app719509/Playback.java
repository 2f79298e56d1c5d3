/*
 * Holds only the State enum listing four playback states.
 */
package com.mivorio.dev678369.app719509;

public final class Playback {

    public Playback() {
    }

    enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

}
