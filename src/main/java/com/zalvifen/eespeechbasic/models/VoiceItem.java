package com.zalvifen.eespeechbasic.models;

/**
 * A text-to-speech voice: the engine's voice name and the shorter name that the spinner shows.
 */
public class VoiceItem implements Comparable<VoiceItem> {
    public final String itemId;
    public final String displayName;

    public VoiceItem(String itemId, String displayName) {
        this.itemId = itemId;
        this.displayName = displayName;
    }

    @Override
    public int compareTo(VoiceItem other) {
        return displayName.compareTo(other.displayName);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
