/*
 * Holds an array of RLBPC_RECT entries together with a count.
 */
package com.valdalin.sakaba_eng_free;

class RLBPC_DATA {
    RLBPC_RECT[] pCutData = null;
    int CutNum = 0;
}
