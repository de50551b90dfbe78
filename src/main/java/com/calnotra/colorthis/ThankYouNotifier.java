package com.calnotra.colorthis;

/**
* Shows the thank-you message on the UI thread after a report was sent.
*/
final class ThankYouNotifier implements Runnable {
	private ErrorDetailDialog dialog;

	ThankYouNotifier(ErrorDetailDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
        dialog.controller.showMessage(Util.getMessage("detailError.thankYou.title"),
                Util.getMessage("detailError.thankYou.text"));
	}
}
