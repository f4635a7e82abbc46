package com.valdalin.sakaba_eng_free;

/**
 * Short ImgW, ImgH and TmpNum, two 512-slot short arrays, and five ImgUse slots.
 */
class MAP_HEAD {
		short				ImgW;
		short				ImgH;
		short				TmpNum;
		short				TmpImg[] = new short[512];
		short				TmpPos[] = new short[512];
		short				ImgUse[] = new short[5];
	
}
