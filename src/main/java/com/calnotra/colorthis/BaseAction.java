/*
 * Swing action base that stores a command string, a label looked up through Util.getMessage, an
 * optional icon and an optional keystroke. The keystroke is only kept for callers to bind; the
 * two-argument constructor leaves it null.
 */
package com.calnotra.colorthis;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class BaseAction extends AbstractAction {
	private KeyStroke keyStroke;

	public BaseAction(String cmd, String label) {
		putValue(ACTION_COMMAND_KEY, cmd);

		setLabel(label);
	}

	public BaseAction(String cmd, String label, int key, int modifiers) {
		putValue(ACTION_COMMAND_KEY, cmd);
		setLabel(label);

		keyStroke = KeyStroke.getKeyStroke(key, modifiers);
		putValue(MNEMONIC_KEY, key);
	}

	private void setLabel(String label) {
		putValue(NAME, Util.getMessage(label));
	}

	public final void setIcon(String resource) {
		URL url = Util.getResourceUrl(resource);
		BufferedImageIcon icon = new BufferedImageIcon(url, 32);
		putValue(SMALL_ICON, icon);
	}

	public final KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public final String getActionCommandKey() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	/**
	 * Assumes setIcon ran first; otherwise the stored value is null and this throws.
	 */
	public final BufferedImage getIconImage() {
		return ((BufferedImageIcon) getValue(SMALL_ICON)).getImage();
	}
}
