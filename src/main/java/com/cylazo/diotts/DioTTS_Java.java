/*
 * Java side of a native speech-synthesis library: the class loads diohts-jni when it is first
 * initialised and declares native methods for engine setup, playback control, voice parameters,
 * text-to-file and text-to-buffer output, and user dictionaries. PlayDoneCallBack reports
 * completion by posting TTS_DONE to a Handler kept in a static field.
 */
package com.cylazo.diotts;

import android.os.Handler;

public class DioTTS_Java {
	/**
	 * The field is static, so every instance and the static callbacks share one handler.
	 */
	private static Handler m_myHandler = null;

	public DioTTS_Java(){

	}	
	public DioTTS_Java(Handler m_myHandler){
		// This writes the shared static field, so building any instance with a handler replaces
		// the handler used by all instances; the no-argument constructor leaves it unchanged.
		this.m_myHandler = m_myHandler;
	}
	
	public static final int TTS_DONE = 999999;
	 static {
	        System.loadLibrary("diohts-jni");
	    }
	
	public static void PlayDoneCallBack(){
		// If no handler has been registered, the completion is dropped without any message.
		if( m_myHandler != null){
			m_myHandler.sendEmptyMessage(TTS_DONE);
		}
	}	
	
	/* for short buffer ouput */
	public static void JavaTTSCallBack(int DataCnt, short[] Data, short SampleRate, int currentPosition, int totalLength)
	{
	}
	
	/*  ArmV7 property API */
	public native static  int PTTS_IsARMv7();
	
	/**** PTT Service ****/
	
	public native int PTTS_Initialize(String jniLibPath);
	public native void PTTS_UnInitialize();
	public native int PTTS_LoadEngine(int IPONum, String HDicPath, String RecogLibPath, int usingLipSync, int stereoMono );
	public native void PTTS_UnLoadEngine(int IPONum);

	/**** TTS API ****/
	
	/** Base API */	
	public native int PTTS_StopTTS();
	public native int PTTS_SetVolume(int iVolume); 
	public native int PTTS_SetPitch(int iPitch);
	public native int PTTS_SetSpeed(int iSpeed);
	public native int PTTS_SetReadingBracket( int iMode );
	public native int PTTS_SetHighLight( int iFlag );
	public native int PTTS_GetPlaybackStatus();
	public native String PTTS_DBInfo( int Inio, int Value );
	public native int PTTS_SetOemKey(String OEMKey);	
	
	/** Convenient API */
	public native int PTTS_PlayTTS(String strtts,	java.lang.String voice, int nvoice,	int speed);
	public native int PTTS_TextToFile( int Vol, int Pitch, int Speed,
			int VoiceNum,int SampleRate, String InDictFileName, 
			String InTextFileName, String OutWaveFileName, String OutLipSyncFileName);
	public native int PTTS_TextToBuffer(String strtts,	java.lang.String voice, int nvoice,	int speed, int arg3);
	public native int PTTS_PauseTTS();
	public native int PTTS_ResumeTTS();
	public native int PTTS_SetLipSync( int flag );

	public native int PTTS_SetPinyinMode(int mode);
	
	/** for user dictionary */
	public native void PTTS_RegisterUserDict(String UserDictPath);
	public native void PTTS_DeleteUserDict();
		
}
