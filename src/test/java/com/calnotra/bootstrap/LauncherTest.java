/*
 * End-to-end tests that build release folders through Releases and then run the launcher's Main as
 * a separate java process, with the appdata environment variable pointed at a temporary folder.
 * Each release holds a jar of the main classes and a jar whose main class is LaunchedEntry, so the
 * output tells which folder ran and which loader defined the class. The tests cover picking the
 * newest download that passes its checks, falling back to the installed version, and refusing an
 * edited version file or a changed jar.
 */
package com.calnotra.bootstrap;

import static com.calnotra.bootstrap.Releases.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {
    /**
     * Written into each release's version.json as its poll URL.
     */
    static final String POLL = "http://127.0.0.1:9/version.json";

    @TempDir
    Path dir;

    /** A release of the launcher's classes with LaunchedEntry as its main class. */
    Path releaseWithEntry(Path out, String version) throws Exception {
        Files.createDirectories(out);
        // The app jar takes every class under com/ from the main build; the prefix of the entry
        // jar matches LaunchedEntry and any class named after it.
        Path app = jar(dir.resolve("colorthis.jar"), Paths.get("target/classes"), "com/");
        Path entry = jar(dir.resolve("entry.jar"), Paths.get("target/test-classes"), "com/calnotra/bootstrap/LaunchedEntry");
        return release(out, version, "http://127.0.0.1:9/", POLL, "--jar", app.toString(),
                "--jar", entry + "=com.calnotra.bootstrap.LaunchedEntry");
    }

    /** Runs the launcher from the install dir; returns its exit status and output. */
    String[] launch(Path install, Path appdata) throws Exception {
        // The class path is the install folder's colorthis.jar plus a file there named like the
        // json- jar in target/lib. stderr is merged so failure messages appear in the output.
        ProcessBuilder builder = new ProcessBuilder("java", "-cp",
                install.resolve("colorthis.jar") + File.pathSeparator + install.resolve(specParser().getFileName()),
                "com.calnotra.bootstrap.Main", "extra").redirectErrorStream(true);
        builder.environment().put("appdata", appdata.toString());
        Process process = builder.start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the child.
        String output = new String(process.getInputStream().readAllBytes());
        return new String[] { String.valueOf(process.waitFor()), output };
    }

    @Test
    void launcherRunsTheNewestVerifiedDownloadWithItsFolder() throws Exception {
        Path install = releaseWithEntry(dir.resolve("install"), "1.0.0");
        Path downloads = dir.resolve("appdata/ColorizeYourPhotos");
        // The download folder names end in a dot. 3.0.0 is the newest, but text is appended to its
        // entry.jar after release, so 2.0.3 is expected to run.
        releaseWithEntry(downloads.resolve("1.0.12."), "1.0.12");
        releaseWithEntry(downloads.resolve("2.0.3."), "2.0.3");
        Path broken = releaseWithEntry(downloads.resolve("3.0.0."), "3.0.0");
        append(broken.resolve("entry.jar"), "changed");

        String[] run = launch(install, dir.resolve("appdata"));
        assertEquals("0", run[0], run[1]);
        // The line proves that the class was defined by JarClassLoader and that it got the
        // download folder's absolute path as its first argument.
        assertTrue(run[1].contains("launched " + downloads.resolve("2.0.3.").toAbsolutePath() + " by JarClassLoader"), run[1]);
    }

    @Test
    void launcherRunsTheInstalledVersionWhenNoDownloadIsNewer() throws Exception {
        Path install = releaseWithEntry(dir.resolve("install"), "1.4.391");
        // 1.4.0 is older than the installed 1.4.391. The next folder holds no release and has a
        // build number beyond int range; neither folder should win.
        releaseWithEntry(dir.resolve("appdata/ColorizeYourPhotos/1.4.0."), "1.4.0");
        Files.createDirectories(dir.resolve("appdata/ColorizeYourPhotos/1.4.99999999999"));
        String[] run = launch(install, dir.resolve("appdata"));
        assertTrue(run[1].contains("launched " + install), run[1]);
    }

    @Test
    void launcherRefusesAnEditedVersionFileOrAChangedJar() throws Exception {
        Path install = releaseWithEntry(dir.resolve("install"), "1.0.0");
        Path versionFile = install.resolve("version.json");
        String original = Files.readString(versionFile);
        // Changing one URL without re-signing must end with status 1 and a signature message. The
        // file is then restored, so the next run fails only on the changed jar's checksum.
        Files.writeString(versionFile, original.replace("127.0.0.1:9/entry.jar", "127.0.0.2:9/entry.jar"));
        String[] run = launch(install, dir.resolve("appdata"));
        assertEquals("1", run[0]);
        assertTrue(run[1].contains("signature"), run[1]);

        Files.writeString(versionFile, original);
        append(install.resolve("entry.jar"), "changed");
        run = launch(install, dir.resolve("appdata"));
        assertEquals("1", run[0]);
        assertTrue(run[1].contains("checksum"), run[1]);
    }
}
