/*
 * Groups four short fields named x, y, w and h.
 */
package com.valdalin.sakaba_eng_free;

class RLBPC_RECT {
    short x;
    short y;
    short w;
    short h;
}
