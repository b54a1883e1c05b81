package com.bradeza.app.ui;

import android.content.DialogInterface;

/**
 * Starts contact loading after the dialog appears.
 */
class PrizeRedemptionCompletePage$3 implements DialogInterface.OnShowListener{
	PrizeRedemptionCompletePage page;

	@Override
	public void onShow(DialogInterface dialog) {
		// contactsLoader is one AsyncTask, which can execute only once.
		page.handler.postRunnable(new Runnable() {
			@Override
			public void run() {
				page.contactsLoader.execute("contacts");

			}
		});
	}

}
