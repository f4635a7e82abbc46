package com.valdalin.sakaba_eng_free;

/**
 * The part of the save that Save_SaveOption writes; JewelToken is null while no purchase is open.
 */
class SAVE_OPTION {
	int						JewelNum;
	short					PaymentFlag;
	byte					JewelToken[];
	int						JewelTokenSize;
}
