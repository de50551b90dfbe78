package com.calnotra.bootstrap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a version's jars. Its parent is the platform loader, not the launcher's class path, so
 * every class of the version is defined here and sees all the jars added.
 */
public class JarClassLoader extends URLClassLoader {

    public JarClassLoader() {
        super(new URL[0], ClassLoader.getPlatformClassLoader());
    }

    public void addJar(File jar) {
        try {
            addURL(jar.toURI().toURL());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
