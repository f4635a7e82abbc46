/*
 * Groups four byte fields: UseX, UseY, TarX and TarY.
 */
package com.valdalin.sakaba_eng_free;

class RLEFTEX_ADDJUST {
    byte UseX;
    byte UseY;
    byte TarX;
    byte TarY;
}
