/*
 * Doubly linked node: pBack and pNext chain the nodes, and pData carries each node's payload.
 */
package com.valdalin.sakaba_eng_free;

class DAMEGE_LIST_DATA {
	
	
	
	DAMEGE_DATA				pData;
	DAMEGE_LIST_DATA		pBack;
	DAMEGE_LIST_DATA		pNext;
	
}
