/*
 * Dialog button handler that closes the dialog and sets the shared MarketFlag to 0, ending the
 * current purchase step.
 */
package com.valdalin.sakaba_eng_free;

import android.content.DialogInterface;

class MarketResetListener implements DialogInterface.OnClickListener {
	final SakabaEngFreeActivity activity;

	MarketResetListener(SakabaEngFreeActivity activity)
   {
	 this.activity = activity;
   }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    dialog.cancel();
	    this.activity.m_MainStruct.MarketFlag = 0;	
	}
}
