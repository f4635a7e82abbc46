/*
 * Declares an empty class with no fields or methods.
 */
package com.valdalin.sakaba_eng_free;

class WINDOW_FBO_STATE {

}
