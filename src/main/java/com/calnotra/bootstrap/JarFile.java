package com.calnotra.bootstrap;

/**
 * A jar listed in version.json. The one with a main class is the program's entry point.
 */
public class JarFile extends DataFile {

    private String mainClass;

    public JarFile(String local, String onlineURL, String fileChecksum, String mainClass) {
        super(local, onlineURL, fileChecksum);
        this.mainClass = mainClass;
    }

    public String getMainClass() {
        return mainClass;
    }

    public boolean isEntryPoint() {
        return mainClass != null && !mainClass.isEmpty();
    }
}
