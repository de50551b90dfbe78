/*
 * Callback with one method, which BalloonPanel.close runs once for each registered instance.
 */
package com.calnotra.colorthis.widgets;

public interface Dismissable {

	void dismiss();
}
