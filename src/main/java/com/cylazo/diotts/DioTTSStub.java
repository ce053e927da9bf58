/*
 * Overrides the DioTTS_Java engine calls so that none of them reaches an engine. Each int method
 * except PTTS_GetPlaybackStatus returns -1, PTTS_GetPlaybackStatus returns 0, and the void methods
 * have empty bodies. A caller that checks for -1 therefore sees every setup, playback and setting
 * call fail, while the playback status always reads as 0.
 */
package com.cylazo.diotts;

import android.os.Handler;

/**
 * Stub class of TTS
 */
public class DioTTSStub extends DioTTS_Java
{
	public DioTTSStub()
	{
		super();
	}
	
	/**
	 * The Handler is neither stored nor passed on, so this constructor behaves like the
	 * no-argument one.
	 */
	public DioTTSStub(Handler h)
	{
		super();
	}
	
	@Override
	public int PTTS_SetOemKey(String _key)
	{
		return -1;
	}
	
	@Override
	public int PTTS_Initialize(String strLicenseFile)
	{
		return -1;
	}

	@Override
	public void PTTS_UnInitialize()
	{
	}

	@Override
	public int PTTS_LoadEngine(int _engine_id, String _data_path, String _dnn_voice, int _sampling_rate, int _meory_option)
	{
		return -1;
	}
	
	@Override
	public void PTTS_UnLoadEngine(int _data_id)
	{
	}

	@Override
	public int PTTS_PlayTTS(String _source_text, String _pointer_file, int _source_type, int _play_based)
	{
		return -1;
	}
	
	@Override
	public int PTTS_StopTTS()
	{
		return -1;
	}
	
	@Override
	public int PTTS_PauseTTS()
	{
		return -1;
	}

	@Override
	public int PTTS_ResumeTTS()
	{
		return -1;
	}

	@Override
	public int PTTS_SetSpeed(int _speed)
	{
		return -1;
	}
	
	@Override
	public int PTTS_SetPitch(int _pitch)
	{
		return -1;
	}
	
	@Override
	public int PTTS_SetPinyinMode(int _pinyin_mode)
	{
		return -1;
	}

	@Override
	public int PTTS_SetReadingBracket(int _value)
	{
		return -1;
	}

	@Override
	public void PTTS_RegisterUserDict(String _file)
	{
	}

	@Override
	public void PTTS_DeleteUserDict()
	{
	}
	
	@Override
	public int PTTS_GetPlaybackStatus()
	{
		return 0;
	}
}
