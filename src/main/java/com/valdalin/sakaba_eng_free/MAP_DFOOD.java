package com.valdalin.sakaba_eng_free;

/**
 * Four parallel 128-slot arrays (FoodID, x, y and FEnable) plus an int Num.
 */
class MAP_DFOOD {
	
	short				FoodID[] = new short[128];
	short				x[] = new short[128]		;
	short				y[] = new short[128]		;
	boolean				FEnable[] = new boolean[128]	;
	int					Num;
}
