package com.zalvifen.eespeechbasic.models;

/**
 * A text-to-speech language: its locale code and the display name that the spinner shows.
 */
public class LanguageItem implements Comparable<LanguageItem> {
    public final String code;
    public final String displayName;

    public LanguageItem(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    @Override
    public int compareTo(LanguageItem other) {
        return displayName.compareTo(other.displayName);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
