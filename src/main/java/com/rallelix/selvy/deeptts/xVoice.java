/*
 * Java side of a native text-to-speech engine. Loading the class loads the selvyTTS-JNI library.
 * Public native methods cover initialization, engine loading, playback, synthesis to a buffer or a
 * file, speech options and a user dictionary, and private static callbacks relay engine events to
 * one listener. The listener sits in a static field, so every instance shares it and the last call
 * to setOnxVoiceStatusListener wins. All native methods but two return an int.
 */
package com.rallelix.selvy.deeptts;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class xVoice {

    public static final int TTS_PLAY_WORD_DONE = 0;
    public static final int TTS_PLAY_SENT_DONE = 1;
    public static final int TTS_DONE           = 2;
    public static final int TTS_STOP           = 3;

    private static final String TAG = "deepTTS";
    private static OnxVoiceStatusListener g_listener = null;

    static {
        // Runs once, at class initialization. If the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("selvyTTS-JNI");
    }

    public void setOnxVoiceStatusListener(OnxVoiceStatusListener listener)
    {
        g_listener = listener;
    }


    // Callback methods
    private static void FileStartCallBack(String fileStart) {
        // No Java code in this class calls these private static callbacks, so they are reached
        // only by lookup by name, as through JNI, and their names and parameter lists must stay as
        // they are. Each checks the listener first, so events that arrive while none is set are
        // dropped.
        if (g_listener != null) {
            g_listener.onFileStart(fileStart);
        }
    }

    private static void FileEndCallBack(String fileEnd) {
        if (g_listener != null) {
            g_listener.onFileEnd(fileEnd);
        }
    }

    private static void JavaTTSCallBack(int position, short[] buf, short len, long hashCode) {
        if (g_listener != null) {
            // len is a short, so one call reports at most 32767 samples. hashCode passes through
            // unchanged, with the same name and type as the last parameter of
            // PTTS_TextToBufferWithId.
            g_listener.onSynthesize(position, buf, len, hashCode);
        }
    }

    private static void PlayDoneCallBack() {
        if (g_listener != null) {
            g_listener.onFinish();
        }
    }

    private static void TTSStartCallBack() {
        if (g_listener != null) {
            g_listener.onStart();
        }
    }
    private static void TTSCancelCallBack() {
        if (g_listener != null) {
            g_listener.onStop();
        }
    }
    private static void TTSPauseCallBack() {
        if (g_listener != null) {
            g_listener.onPause();
        }
    }

    private static void TTSResumeCallBack() {
        if (g_listener != null) {
            g_listener.onContinue();
        }
    }

    private static void TTSErrorCallBack(int errorID) {
        if (g_listener != null) {
            g_listener.onError(errorID);
        }
    }

    // Returns the hardware address of the wlan0 interface, or null if unavailable
    private static byte[] GetSystemID() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the first interface with this name is used, and getHardwareAddress can
                // itself return null. Any exception from listing interfaces is printed and ends in
                // null.
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    return intf.getHardwareAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // System Engine Init, Uninit
    public native int PTTS_Initialize();
    public native void PTTS_UnInitialize();

    // System Engine Load, UnLoad
    public native int PTTS_LoadEngineEx(int nEngineType, int nLangType, String path, int nLicType);
    public native int PTTS_UnLoadEngineEx(int nEngineType, int nLangType);

    // System Engine Load, UnLoad
    public native int PTTS_LoadEngine(int nEngineType, String path, int nLicType);
    public native int PTTS_UnLoadEngine(int nEngineType);


    // Speech Play, Pause, Resume, Stop
    public native int PTTS_PlayTTS(String text, String devName, int voiceType, int volume);
    public native int PTTS_TextToBuffer(String text, String devName, int voiceType, int pitch, int volume);
    public native int PTTS_TextToBufferWithId(String text, String devName, int voiceType, int pitch, int volume, long hashCode);

    public native int PTTS_TextToFile(int nEngineType, int nLangType, int nTextTag, int nCodePage, int nVoiceType, String pText, String pOutFile, String pVoice, String pConfig);
    public native int PTTS_GetPlaybackStatus();
    public native int PTTS_PauseTTS();
    public native int PTTS_ResumeTTS();
    public native int PTTS_StopTTS();

    // Speech Options
    public native int PTTS_SetSpeed(int speed);
    public native int PTTS_SetVolume(int volume);
    public native int PTTS_SetPitch(int pitch);
    public native int PTTS_SetSkipHanja(boolean en);

    public native int PTTS_SetReadingBracket(boolean en);


    // User dictionary
    public native int PTTS_RegisterUserDict(int nID, String szWord);
    public native int PTTS_DeleteUserDict(int nID);
    public native String PTTS_GetRegisterUserDict(int nID);

}
