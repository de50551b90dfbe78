package com.calnotra.colorthis;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts folders and files whose name ends with one of the extensions, whatever the case.
 */
final class ExtensionFilter implements FilenameFilter {
	private String[] extensions;

	ExtensionFilter(FileChooser chooser, String[] extensions) {
		this.extensions = extensions;
	}

	public final boolean accept(File dir, String name) {
		if (new File(dir, name).isDirectory())
			return true;
		String lowerName = name.toLowerCase();
		for (String extension : extensions) {
			if (lowerName.endsWith(extension.toLowerCase()))
				return true;
		}
		return false;
	}
}
