/*
 * Root state object holding ints, longs and flags, and RlibMain, AudioManager and String
 * references that stay null until set. It also holds a SAVE_DATA and a GAME_DATE created when it
 * is constructed.
 */
package com.valdalin.sakaba_eng_free;

import android.media.AudioManager;

class MAIN_STRUCT {
	public int Key;
	public RlibMain System;

	int AlertFlag;
	int AlertTag;

	int PlayBgmNo;
	int MenuResetFlag;
	int BuyCheckFlag;
	int OldBuyCheckFlag;
	
	
	int[]	SoftKeyDraw = new int[2];
	int[]	SoftKeySet = new int[2];
	long Interval;
	long NowTime;
	long ScpTime;

	long MarketTime;
	int MarketCount;
	int MarketFlag;
	int GameEndFlag;
	int PaymentID;

	long SleepTime;
	int SeqNew, SeqNow;
	int ResumeFlag;
    long alertMode;
    int MenuTagChange;
	
	int FrameCount;

	boolean FpsDraw;

	SAVE_DATA SaveData = new SAVE_DATA();
	boolean NotFBOFlag;
	AudioManager audioManager;
	
	
	int OriginAddX;
	int OriginAddY;

	int WidthBuf;
	int HeightBuf;
	
	int BrowserFlag;
	String BrowserURL;
	
	int DispQuakeTime;

	boolean ChangeInterval;

	boolean DispFlash;


	boolean SeqWypeMath;
	int SeqWype1, SeqWype2, SeqWype3, SeqWypeA;
	int SeqWypeType;

	int SeqWypeParam;


	int RndInitCount;
	int RndFuncCount;

	/**
	 * Built eagerly, so constructing MAIN_STRUCT also runs GAME_DATE's initializers, including
	 * MapData, MapStore and Astar.
	 */
	public GAME_DATE Game = new GAME_DATE();
	
}
