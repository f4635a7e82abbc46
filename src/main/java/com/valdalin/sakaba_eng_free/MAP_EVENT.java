package com.valdalin.sakaba_eng_free;

/**
 * Holds a flag, mx and my ints, an EID, and a two-int Param array.
 */
class MAP_EVENT {
	boolean			Flag;
	int				mx;
	int				my;
	int				EID;
	int				Param[] = new int[2];

}
