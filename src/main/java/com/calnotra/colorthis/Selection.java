/*
 * Records only whether it was built without an id, which isUsesDefault reports.
 */
package com.calnotra.colorthis;

final  class Selection {
	private boolean usesDefault;
	
	public Selection(UpdateManager um) {
		usesDefault = true;
	}
	
	public Selection(UpdateManager um, String id) {
		usesDefault = false;
	}

	public boolean isUsesDefault() {
		return usesDefault;
	}
	
}
