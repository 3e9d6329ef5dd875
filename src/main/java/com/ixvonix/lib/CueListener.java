/*
 * Receives cue lists; the deprecated track-group callback has an empty default, so implementers
 * only need onCues.
 */
package com.ixvonix.lib;

public interface CueListener {

    @Deprecated
    default void onTrackGroups(com.google.common.collect.f trackGroupArray) {
    }

    void onCues(ItemList cues);
}
