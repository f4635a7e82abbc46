package com.valdalin.sakaba_eng_free;

/**
 * One DataSet cell: a CHARA_DATA reference plus MID, ImageNo and dx/dy/tx/ty shorts.
 */
class MAP_ONE {
	CHARA_DATA		pChara;
	short					 MID;
	short					 ImageNo;
	short					 dx;
	short					 dy;
	short					 tx;
	short					 ty;
}
