/*
 * Helpers for the bootstrap tests: finding the json- jar in target/lib, building a signed release
 * folder by running stubs/release.py under python3, packing built class files into a jar, and
 * appending text to a file to change its bytes. release fails the calling test unless the script
 * exits with status 0.
 */
package com.calnotra.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

/** Test helpers: release folders made by the release stand-in, and jars of the built classes. */
public final class Releases {
    public static final Path LIB = Paths.get("target/lib");

    private Releases() {
    }

    public static Path specParser() throws IOException {
        try (Stream<Path> jars = Files.list(LIB)) {
            // Takes the first file in target/lib whose name starts with json-. get throws
            // NoSuchElementException when none is there, and the listing order decides which one
            // is taken when several match.
            return jars.filter(p -> p.getFileName().toString().startsWith("json-")).findFirst().get();
        }
    }

    /** Runs stubs/release.py; each jar is "path[=main class]". */
    public static Path release(Path out, String version, String baseUrl, String pollUrl, String... jarsAndNotes)
            throws Exception {
        // The json jar goes to the script after --spec, and the caller's "--jar path[=main class]"
        // pairs and notes are appended as given. inheritIO shows the script's output in the test
        // log.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/release.py", out.toString(),
                "--version", version, "--base-url", baseUrl, "--poll-url", pollUrl, "--spec", specParser().toString()));
        command.addAll(Arrays.asList(jarsAndNotes));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
        return out;
    }

    /** A jar of the class files under root whose paths start with one of the prefixes. */
    public static Path jar(Path target, Path root, String... prefixes) throws IOException {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(target));
                Stream<Path> files = Files.walk(root)) {
            // Casting the iterator method to Iterable lets a plain for loop run Files.copy, whose
            // IOException a lambda could not throw.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names use "/" whatever the platform separator, so the prefixes match on
                // Windows as well.
                String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (Arrays.stream(prefixes).anyMatch(name::startsWith)) {
                    out.putNextEntry(new JarEntry(name));
                    Files.copy(file, out);
                }
            }
        }
        return target;
    }

    public static void append(Path file, String text) throws IOException {
        try (OutputStream out = Files.newOutputStream(file, java.nio.file.StandardOpenOption.APPEND)) {
            // Any appended bytes change the file, which is enough to break its checksum.
            out.write(text.getBytes());
        }
    }
}
