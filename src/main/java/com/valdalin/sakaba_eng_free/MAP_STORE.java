/*
 * Reuses several MAP_DATA field names in a smaller set of plain fields.
 */
package com.valdalin.sakaba_eng_free;

class MAP_STORE {
	int[]		Player = new int[3];

	int								MapNo;

	int[][]	Npc;
	int[][]	Shop;

	int MapWalk;
	int DspX, DspY;
	int CslX, CslY;
	int MovX, MovY;

	
	MAP_DFOOD[]	DropFood;
	
	/**
	 * Npc and Shop get 16 and 10 rows, matching MAP_DATA's NpcChara and ShopChara, and the
	 * DropFood slots stay null.
	 */
	MAP_STORE() {
		Npc = new int[16][3];
		Shop = new int[10][3];
		DropFood = new MAP_DFOOD[20];
	}

}
