/*
 * Holds the text-to-speech speaker and speed in memory, loaded from the default SharedPreferences
 * after migrateSettings rewrites any old speed values. The setters change only memory until
 * saveSettings writes the speaker and speed back.
 */
package com.solnovex.ridi.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TTSSettings {
    /**
     * The speaker is stored by constant name through toString. Renaming a constant makes valueOf
     * in getSpeaker throw for values saved under the old name.
     */
    public enum Speaker {
        Minjun(1, "민준"),
        Soojin(4, "수진");

        public final int id;
        public final String koreanName;

        private Speaker(int id, String koreanName) {
            this.id = id;
            this.koreanName = koreanName;
        }
    }

    private Context context;

    private String speakerName;

    /**
     * speed is a percentage of normal speech
     */
    private int speed;

    /**
     * baseSpeed is speed of standard speech
     */
    private int baseSpeed;

    /**
     * maxSpeed is the maximum speed available
     */
    private int maxSpeed;

    public static final Speaker defaultSpeaker = Speaker.Minjun;

    public TTSSettings(Context context) {
        this.context = context;
        migrateSettings();
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speakerName = sharedpreferences.getString("tts_speaker", defaultSpeaker.toString());
        // Speed defaults to 100 when unset. baseSpeed and maxSpeed are fixed and never read from
        // preferences.
        speed = sharedpreferences.getInt("tts_speed", 100);
        baseSpeed = 100;
        maxSpeed = 150;
    }

    public void setSpeaker(Speaker speaker) {
        speakerName = speaker.toString();
    }

    public Speaker getSpeaker() {
        // Throws IllegalArgumentException if the stored name matches no Speaker constant.
        return Speaker.valueOf(speakerName);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Runs on every construction but changes tts_speed only when the stored version is below 2.
     * Both steps read the stored value, not pending edits. Example: at version 0, a stored 150 is
     * put as 150 by the first step and then 160 by the second, and the later put wins.
     */
    private void migrateSettings() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        int sharedPreferenceVersion = sharedpreferences.getInt("tts_settings_version", 0);

        if (sharedPreferenceVersion < 1) {
            int speed = sharedpreferences.getInt("tts_speed", 0);
            // Zero is this read's default, meaning unset, so nothing is written.
            if (speed > 0) {
                if (speed <= 75) {
                    editor.putInt("tts_speed", 50);  // 50%
                } else if (speed >= 76 && speed <= 125) {
                    editor.putInt("tts_speed", 100);  // 100%
                } else if (speed >= 126 && speed <= 175) {
                    editor.putInt("tts_speed", 150);  // 150%
                } else if (speed >= 176) {
                    editor.putInt("tts_speed", 200);  // 200%
                }
            }
        }

        if (sharedPreferenceVersion < 2) {
            int speed = sharedpreferences.getInt("tts_speed", 100);
            // Values below 60 are raised to 60, and 150, 250 and 350 each move up by 10. Every
            // other value stays as it is.
            if (speed < 60) {
                editor.putInt("tts_speed", 60);  // minimum speed
            } else if (speed == 150) {
                editor.putInt("tts_speed", 160);
            } else if (speed == 250) {
                editor.putInt("tts_speed", 260);
            } else if (speed == 350) {
                editor.putInt("tts_speed", 360);
            }
        }

        // Written every time, so later runs skip both steps.
        editor.putInt("tts_settings_version", 2);
        editor.apply();
    }

    /**
     * apply writes asynchronously. baseSpeed and maxSpeed are not saved.
     */
    public void saveSettings() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("tts_speaker", speakerName);
        editor.putInt("tts_speed", speed);
        editor.apply();
    }
}
