package com.calnotra.colorthis;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Base for menu actions. The label comes from the message bundle and the icon from resources. The
 * keystroke is stored but not set as ACCELERATOR_KEY, so callers must bind it themselves.
 */
public abstract class BaseAction extends AbstractAction {
	private KeyStroke keyStroke;

	public BaseAction(String cmd, String label) {
		putValue(ACTION_COMMAND_KEY, cmd);

		setLabel(label);
	}

	public BaseAction(String cmd, String label, int key, int modifiers) {
		putValue(ACTION_COMMAND_KEY, cmd);
		setLabel(label);

		BaseAction self = this;
		int iKey = key, iModifiers = modifiers;
		self.keyStroke = KeyStroke.getKeyStroke(iKey, iModifiers);
		// The key code also becomes the mnemonic, so VK_O underlines O.
		self.putValue(MNEMONIC_KEY, new Integer(iKey));
	}

	private void setLabel(String label) {
		BaseAction self = this;
		String str = label;

		self.putValue(NAME, Util.getMessage(str));
	}

	public final void setIcon(String resource) {
		BaseAction self = this;
		URL url = Util.getResourceUrl(resource);
		// The icon is built at 32 pixels from the path under the resource base.
		BufferedImageIcon icon = new BufferedImageIcon(url, 32);
		self.putValue(SMALL_ICON, icon);
	}

	public final KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public final String getActionCommandKey() {
		BaseAction self = this;
		return (String) self.getValue(ACTION_COMMAND_KEY);
	}

	/**
	 * Requires setIcon to have been called first; without an icon this call fails.
	 */
	public final BufferedImage getIconImage() {
		BaseAction self = this;
		BufferedImageIcon bi;
		return ((BufferedImageIcon) (bi = (BufferedImageIcon) self.getValue(SMALL_ICON))).getImage();
	}
}
