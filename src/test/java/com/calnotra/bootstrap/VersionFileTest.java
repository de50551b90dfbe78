/*
 * Tests of the version file, version ordering and polling. signedFile runs stubs/release.py and
 * returns the version.json text, with one jar plus one feature and one fix named after the
 * version. The tests expect the signature to survive reordered keys but not an edited value, and
 * versions to order by major, minor, then build. They also expect changes since a version to be
 * the newer ones, newest first, and a poll to move past URLs that fail or answer with something
 * that is not a version file.
 */
package com.calnotra.bootstrap;

import static com.calnotra.bootstrap.Releases.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionFileTest {
    @TempDir
    Path dir;

    String signedFile(String version) throws Exception {
        // The json library jar is listed with main class com.example.Main, which the first test
        // reads back through getJarFiles.
        Path out = release(dir.resolve(version), version, "http://127.0.0.1:9/", "http://127.0.0.1:9/version.json",
                "--jar", specParser() + "=com.example.Main", "--new", "feature " + version, "--fix", "fix " + version);
        return Files.readString(out.resolve("version.json"));
    }

    @Test
    void signatureGuardsEveryValueWhateverTheKeyOrder() throws Exception {
        String text = signedFile("1.4.391");
        VersionFile file = VersionFile.create(text);
        assertTrue(file.isSignatureValid());
        assertEquals(1, file.getMajor());
        assertEquals(391, file.getBuild());
        assertEquals("com.example.Main", file.getJarFiles().iterator().next().getMainClass());

        JSONObject json = new JSONObject(text);
        // The object is rebuilt with its keys reversed and indented by 2. It must still verify,
        // because JSONTreeWalker visits keys in sorted order.
        JSONObject reordered = new JSONObject();
        List<String> keys = new ArrayList<>(json.keySet());
        Collections.reverse(keys);
        for (String key : keys)
            reordered.put(key, json.get(key));
        assertTrue(VersionFile.create(reordered.toString(2)).isSignatureValid());

        // Changing the one leaf at versions/0/new/0 must break the signature.
        json.getJSONArray("versions").getJSONObject(0).getJSONArray("new").put(0, "edited");
        assertFalse(VersionFile.create(json.toString()).isSignatureValid());
        // Text holding only a version, without config_signature or the other fields, is expected
        // to give null.
        assertNull(VersionFile.create("{\"version\": [1, 4, 391]}"));
    }

    @Test
    void versionsOrderByMajorMinorBuild() {
        List<Main.VersionName> names = new ArrayList<>();
        // Sorting is ascending, so the reverse puts the newest first. 2.0.3.beta lands between
        // 2.1.0 and 1.2.0, and a name without numbers gives null.
        for (String name : new String[] { "1.0.12", "2.0.3.beta", "2.1.0", "1.2.0" })
            names.add(Main.VersionName.create(name));
        Collections.sort(names);
        Collections.reverse(names);
        List<String> order = new ArrayList<>();
        for (Main.VersionName name : names)
            order.add(name.getName());
        assertEquals(List.of("2.1.0", "2.0.3.beta", "1.2.0", "1.0.12"), order);
        assertNull(Main.VersionName.create("latest"));

        assertTrue(VersionFile.create(2, 0, 3, "").isNewerThan(VersionFile.create(1, 0, 12, "")));
        assertTrue(VersionFile.create(1, 5, 0, "").isNewerThan(VersionFile.create(1, 4, 391, "")));
        // Equal versions are not newer.
        assertFalse(VersionFile.create(1, 4, 391, "").isNewerThan(VersionFile.create(1, 4, 391, "")));
    }

    @Test
    void changesSinceAVersionAreTheNewerOnesNewestFirst() throws Exception {
        JSONObject json = new JSONObject(signedFile("1.5.0"));
        JSONArray versions = json.getJSONArray("versions");
        // Three entries are appended after signing and the file is not signed again. This test
        // reads only the change lists.
        versions.put(new JSONObject().put("version", new JSONArray("[1, 4, 391]")).put("new", new JSONArray("[\"feature 1.4.391\"]")));
        versions.put(new JSONObject().put("version", new JSONArray("[1, 4, 400]")).put("fixes", new JSONArray("[\"fix 1.4.400\"]")));
        versions.put(new JSONObject().put("new", new JSONArray("[\"feature of this file\"]")));
        VersionFile file = VersionFile.create(json.toString());
        VersionFile running = VersionFile.create(1, 4, 391, "");

        // Since 1.4.391, the changes at 1.5.0 and 1.4.400 count and 1.4.391 itself does not. The
        // entry without a version is expected to count too. Features come as 1.5.0 then that
        // entry; fixes come as 1.5.0 then 1.4.400.
        assertArrayEquals(new String[] { "feature 1.5.0", "feature of this file" }, file.getNewFeaturesSince(running));
        assertArrayEquals(new String[] { "fix 1.5.0", "fix 1.4.400" }, file.getBugFixesSince(running));
        // Nothing in the file is newer than 1.5.0, so the array is empty.
        assertEquals(0, file.getNewFeaturesSince(VersionFile.create(1, 5, 0, "")).length);
    }

    @Test
    void pollSkipsAFirstUrlThatAnswersGarbage() throws Exception {
        byte[] valid = signedFile("1.5.0").getBytes();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/garbage", exchange -> {
            // An unterminated JSON object, so parsing it cannot give a version file.
            byte[] body = "{\"not\": \"a version file\"".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/version.json", exchange -> {
            exchange.sendResponseHeaders(200, valid.length);
            exchange.getResponseBody().write(valid);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // /missing has no context and gets a 404, and /garbage does not parse, so the third
            // URL's file (minor 5) is expected. With /garbage alone, a PollException is expected.
            VersionFile polled = new BootStrap(new String[] { base + "/missing", base + "/garbage", base + "/version.json" }).poll();
            assertEquals(5, polled.getMinor());
            assertThrows(PollException.class, () -> new BootStrap(new String[] { base + "/garbage" }).poll());
        } finally {
            // stop(0) closes the server without waiting for exchanges to finish.
            server.stop(0);
        }
    }
}
