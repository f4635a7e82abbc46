package com.valdalin.sakaba_eng_free;

/**
 * Ties a MAP_ONE cell to an image number, an isx/isy/isw/ish rectangle and a shadow value.
 */
class MAP_CHIP_LIST {
	MAP_ONE		pChip;
	short		ImageNo;
	short		isx;
	short		isy;
	short		isw;
	short		ish;
	short		shadow;
	
}
