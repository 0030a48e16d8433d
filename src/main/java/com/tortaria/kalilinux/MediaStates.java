package com.tortaria.kalilinux;

/**
 * Holds only the nested PlaybackState enum; it has no members.
 */
public final class MediaStates {

    // Different playback states we can track.
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
