/*
 * Plain record of short values, two ten-slot short arrays and two CHARA_DATA references, all
 * package-private.
 */
package com.valdalin.sakaba_eng_free;

class DAMEGE_DATA {
	
	
	CHARA_DATA						pDChara;
	short							DType;
	short							DTarget;
	short[]							DParam = new short[10];
	short							Delay;
	short							DParamMax;
	
	short							DFunc;
	short[]							DCount = new short[10];
	short							DParamSet;
	
	CHARA_DATA						pDChara2;

}
