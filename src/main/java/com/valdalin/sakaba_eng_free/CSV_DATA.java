/*
 * Holds two int counts and two int arrays, which start null.
 */
package com.valdalin.sakaba_eng_free;

class CSV_DATA {
	public int 							Param;
	public int							Line;
	public int				 	Data[] = null;
	public int 						Type[] = null;
}
