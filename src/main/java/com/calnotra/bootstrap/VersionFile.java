/*
 * Parses a version JSON into the version number, poll URLs, spec parser, jar and data file
 * entries, and release-note changes, and records whether the file's signature checks out. Parsing
 * does not reject a bad signature: it only stores the result, which callers read through
 * isSignatureValid before using the file. The base directory is not in the JSON; it is set
 * afterwards with setBaseDir by whoever read the file from disk, and jar and data names are
 * resolved against it. Changes are sorted on construction and filtered by version to list new
 * features and bug fixes since an older release.
 */
package com.calnotra.bootstrap;

import com.calnotra.bootstrap.json.JSONTreeWalker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class VersionFile {

    private Version version;
    /**
     * Null until setBaseDir is called; getBaseDir then gives the folder that holds version.json
     * and the listed files.
     */
    private String baseDir;

    private JarFile specParser;

    private ArrayList<JarFile> jarFiles;
    private ArrayList<DataFile> dataFiles;
    private ArrayList<String> pollUrls;

    private boolean signatureValid;
    /**
     * Kept sorted by VersionChange's own ordering, set in the constructor.
     */
    private ArrayList<VersionChange> changes;

    static String versionKey = "version";
    private static String jarsKey = "jars";
    private static String dataKey = "data";
    private static String specParserKey = "spec_parser";

    // The json keys of each jar and data file entry
    private static String localNameKey = "local_name";
    private static String urlKey = "url";
    private static String checksumKey = "checksum";
    private static String mainClassKey = "main_class";

    static String configSignatureKey = "config_signature";

    private static String versionsKey = "versions";
    static String newKey = "new";
    static String fixesKey = "fixes";

    private static String pollUrlsKey = "poll_urls";


    /**
     * Sorts the given list in place, so it must be non-null and modifiable; every other
     * constructor passes through here.
     */
    private VersionFile(Version version, ArrayList<VersionChange> c) {
        this.version = version;
        changes = c;
        Collections.sort(changes);
    }


    // Simple constructor with only a version number
    private VersionFile(int major, int minor, int build, String t, ArrayList<VersionChange> c) {
        // Objects built this way have null poll URLs, spec parser and file lists, so only version
        // and change queries work on them.
        this(new Version(major, minor, build, t), c);
    }


    private VersionFile(Version version, ArrayList<String> pollUrls, 
            boolean signatureValid,
            JarFile specParser, 
            ArrayList<JarFile> jarFiles, 
            ArrayList<DataFile> dataFiles,
            ArrayList<VersionChange> c) {
        this(version, c);
        this.pollUrls = pollUrls;
        this.signatureValid = signatureValid;
        this.specParser = specParser;
        this.jarFiles = jarFiles;
        this.dataFiles = dataFiles;
    }


    /**
     * Returns true only when this version's compareTo against v's version is negative; equal
     * versions give false.
     */
    public boolean isNewerThan(VersionFile v) {
        // compare this version number with v's
        if (version.compareTo(v.getVersion()) < 0)
            return true;

        return false;
    }


    public int getMajor() {
        return version.getMajor();
    }


    public int getMinor() {
        return version.getMinor();
    }


    public int getBuild() {
        return version.getBuild();
    }


    public String getText() {
        return version.getText();
    }


    public Version getVersion() {
        return version;
    }


    public JarFile getSpecParser() {
        return specParser;
    }


    public Iterable<JarFile> getJarFiles() {
        return jarFiles;
    }


    public Iterable<DataFile> getDataFiles() {
        return dataFiles;
    }


    /**
     * Copies the poll_urls entries into a new array in file order.
     */
    public String[] getDownloadURLs() {
        return pollUrls.toArray(new String[pollUrls.size()]);
    }


    public int getNumJarFiles() {
        return jarFiles.size();
    }


    /**
     * Returns null, after printing the stack trace, when the file can't be read or the JSON is
     * malformed or lacks a required key.
     */
    public static VersionFile create(File versionFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(versionFile))) {

            JSONTokener tokener = new JSONTokener(reader);
            return VersionFile.parse(tokener);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Same as the File variant for text already in memory, as with the body poll fetched.
     */
    public static VersionFile create(String rawJSON) {
        try {
            JSONTokener tokener = new JSONTokener(rawJSON);
            return VersionFile.parse(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    // Simple create for semantic version
    public static VersionFile create(int major, int minor, int build, String t) {
        return new VersionFile(major, minor, build, t, new ArrayList<VersionChange>());
    }


    // raises exceptions where relevant
    private static VersionFile parse(JSONTokener tokener) throws JSONException {

        // Required keys are read with get methods that throw JSONException when absent: version,
        // poll_urls, config_signature, spec_parser and jars; data and versions are optional and
        // default to empty lists.
        JSONObject baseObject = new JSONObject(tokener);

        JSONArray versionArray = baseObject.getJSONArray(versionKey);
        Version version = Version.fromJson(versionArray);

        JSONArray urlsArray = baseObject.getJSONArray(pollUrlsKey);

        String configSignature = baseObject.getString(configSignatureKey);

        JSONObject specObject = baseObject.getJSONObject(specParserKey);
        JarFile specParser = parseJarFile(specObject);

        JSONArray jarsArray = baseObject.getJSONArray(jarsKey);
        JSONArray dataArray = baseObject.optJSONArray(dataKey);

        //
        // parse all the version descriptions for each version change
        //

        JSONArray changesArray = baseObject.optJSONArray(versionsKey);
        ArrayList<VersionChange> changes;
        // Both branches start an empty list; a missing or empty versions array leaves it empty.
        if (changesArray == null || changesArray.length() == 0) {
            changes = new ArrayList<VersionChange>();
        } else {
            changes = new ArrayList<VersionChange>();
            for (int i=0; i < changesArray.length(); i++) {
                JSONObject changeObject = changesArray.getJSONObject(i);
                VersionChange change = VersionChange.create(changeObject);

                // A change listed as 0.0.0 is given this file's own version through
                // setDefaultVersion.
                if (change.getMajor() == 0 && change.getMinor() == 0 && change.getBuild() == 0)
                    change.setDefaultVersion(version);

                changes.add(change);
            }
        }


        //
        // parse each jar and its components
        //

        ArrayList<JarFile> jarFiles = new ArrayList<JarFile>();
        for (int i=0; i < jarsArray.length(); i++) {
            JarFile j = parseJarFile(jarsArray.getJSONObject(i));
            jarFiles.add(j);
        }


        //
        // parse each data file
        //

        ArrayList<DataFile> dataFiles = new ArrayList<DataFile>();

        if (dataArray != null) {
            for (int i=0; i < dataArray.length(); i++) {
                JSONObject data     = dataArray.getJSONObject(i);
                String localName    = data.getString(localNameKey);
                String url          = data.getString(urlKey);
                String checksum     = data.getString(checksumKey);

                dataFiles.add(new DataFile(localName, url, checksum));
            }
        }

        ArrayList<String> urls = new ArrayList<String>();
        for (int i=0; i < urlsArray.length(); i++) {
            String url = urlsArray.getString(i);
            urls.add(url);
        }

        // Walks the whole parsed object with a SignatureChecker, then compares the checker's
        // result with config_signature; a mismatch still returns a VersionFile, only with the flag
        // false.
        JSONTreeWalker walker = new JSONTreeWalker(baseObject);
        SignatureChecker checker = new SignatureChecker();
        walker.walk(checker);

        boolean signatureValid = checker.verify(configSignature);

        return new VersionFile(version, urls, signatureValid, specParser, jarFiles, dataFiles, changes);
    }


    private static JarFile parseJarFile(JSONObject jarObject) throws JSONException {
        String localName = jarObject.getString(localNameKey);
        String url       = jarObject.getString(urlKey);
        String checksum  = jarObject.getString(checksumKey);
        // main_class is optional; optString gives an empty string when it is absent.
        String mainClass = jarObject.optString(mainClassKey);

        return new JarFile(localName, url, checksum, mainClass);
    }


    public String getBaseDir() {
        return baseDir;
    }


    public void setBaseDir(String base) {
        baseDir = base;
    }


    public String[] getNewFeaturesSince(VersionFile v) {
        return getNewFeaturesSince(v.getMajor(), v.getMinor(), v.getBuild(), v.getText());
    }


    /**
     * Collects the new features of each change whose appliesSince(major, minor, build) holds, in
     * sorted change order; text is not used.
     */
    public String[] getNewFeaturesSince(int major, int minor, int build, String text) {

        LinkedList<String> features = new LinkedList<String>();
        for (VersionChange change : changes) {

            if (change.appliesSince(major, minor, build)) {

                for (String feature : change.getNewFeatures())
                    features.add(feature);
            }

        }

        return features.toArray(new String[features.size()]);
    }


    public String[] getBugFixesSince(VersionFile v) {
        return getBugFixesSince(v.getMajor(), v.getMinor(), v.getBuild(), v.getText());
    }


    /**
     * Same filter as getNewFeaturesSince, gathering bug fixes instead.
     */
    public String[] getBugFixesSince(int major, int minor, int build, String text) {

        LinkedList<String> fixes = new LinkedList<String>();
        for (VersionChange change : changes) {

            if (change.appliesSince(major, minor, build)) {

                fixes.addAll(change.getBugFixes());
            }

        }

        return fixes.toArray(new String[fixes.size()]);
    }

    
    /**
     * Result of the signature check made during parsing; Main exits on a false flag for the
     * installed version and skips a downloaded one.
     */
    final boolean isSignatureValid() {
        return this.signatureValid;
    }


}
