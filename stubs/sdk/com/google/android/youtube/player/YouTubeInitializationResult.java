package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player's initialisation failure reasons; the stand-in never fails.
 */
public enum YouTubeInitializationResult {
}
