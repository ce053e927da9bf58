/*
 * Immutable record of a viseme ID, start position and duration; getVisemeID widens the stored
 * short to int.
 */
package com.cylazo.diotts;

public class DioTTS_Visemes
{
	private short	VisemeID;
	private int		nStPos;
	private int		nDur;
	
	public DioTTS_Visemes( short nID, int nSt, int nD )
	{
		VisemeID = nID;
		nStPos = nSt;
		nDur = nD;
	}

	public int getVisemeID()
	{
		return VisemeID;
	}
	
	public int getStPos()
	{
		return nStPos;
	}
	
	public int getDur()
	{
		return nDur;
	}
	
}
