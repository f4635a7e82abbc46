/*
 * Holds the saved option block, created with its defaults.
 */
package com.valdalin.sakaba_eng_free;

class SAVE_DATA {
	SAVE_OPTION				Option = new SAVE_OPTION();
}
