package com.valdalin.sakaba_eng_free;

/**
 * Short image number, an sx/sy/sw/sh rectangle, a trans value and a CHARA_DATA reference.
 */
class MAP_CHARA_LIST {
	short				ImageNo;
	short				sx;
	short				sy;
	short				sw;
	short				sh;
	short				trans;
	CHARA_DATA						pChara;
	
}
