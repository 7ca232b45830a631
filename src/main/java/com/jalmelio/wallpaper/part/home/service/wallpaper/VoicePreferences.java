package com.jalmelio.wallpaper.part.home.service.wallpaper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalmelio.wallpaper.permission.AppConfig;

/**
 * Thin view of AppConfig flags. "open_voice" defaults to false, so sound stays off until enabled.
 * The moment flag defaults to true when never written.
 */
class VoicePreferences {
    private AppConfig prefs;

    public VoicePreferences(@NonNull Context context) {
        this.prefs = AppConfig.getInstance(context.getApplicationContext());
    }

    public void setVoiceMutedForMoment(boolean muted) {
        this.prefs.putBoolean("voice_mute_for_moment", muted);
    }

    public boolean isVoiceMutedForMoment() {
        return this.prefs.getBoolean("voice_mute_for_moment", true);
    }

    public boolean isVoiceEnabled() {
        return this.prefs.getBoolean("open_voice", false);
    }

    public void muteVoiceForMoment() {
        this.prefs.putBoolean("voice_mute_for_moment", true);
    }
}
