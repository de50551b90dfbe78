package com.calnotra.colorthis;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.SwingUtilities;

/**
* Posts the error report to the report server and thanks the user on success.
*/
final class ReportSender implements Runnable {
	private String reportText;
	private ErrorDetailDialog dialog;

	ReportSender(ErrorDetailDialog dialog, String reportText) {
		this.dialog = dialog;
		this.reportText = reportText;
	}

	public void run() {
	 	URL url;
		try {
			url = new URL("http://reports.example/uncaughtexception/drop");
			URLConnection connection = url.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;

			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-type", "text/plain; charset=\"utf-8\"");
			connection.setDoOutput(true);

			try (OutputStream out = connection.getOutputStream()) {
				out.write(reportText.getBytes("UTF-8"));
				out.flush();
			}

			// the buffered request is only sent once the response is requested, and only an
			// accepted report is thanked for
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				SwingUtilities.invokeLater(new ThankYouNotifier(dialog));
		} catch (MalformedURLException error) {
			error.printStackTrace();
		} catch (IOException error) {
			error.printStackTrace();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
}
