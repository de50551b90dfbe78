/*
 * Builds one version's change lists from a JSON entry of the "versions" list: an entry with no
 * version array gets 0.0.0 and a missing list becomes empty. compareTo and appliesSince both rest
 * on Version.compareTo, which is negative when this version is newer, so sorting puts the newest
 * change first. setDefaultVersion can later replace the parsed version.
 */
package com.calnotra.bootstrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new features and bug fixes of one version, from an entry of the "versions" list. Ordered
 * as Version, newest first.
 */
public class VersionChange implements Comparable<VersionChange> {

    private Version version;
    private List<String> newFeatures;
    private List<String> bugFixes;

    private VersionChange(Version version, List<String> newFeatures, List<String> bugFixes) {
        this.version = version;
        this.newFeatures = newFeatures;
        this.bugFixes = bugFixes;
    }

    // An absent version counts as 0.0.0, absent lists as empty
    public static VersionChange create(JSONObject object) throws JSONException {
        JSONArray versionArray = object.optJSONArray(VersionFile.versionKey);
        // An entry with no version array gets 0.0.0 with empty text. That sorts after any version
        // with a positive part, so such a change applies since nothing.
        Version version = versionArray == null ? new Version(0, 0, 0, "") : Version.fromJson(versionArray);
        return new VersionChange(version, strings(object.optJSONArray(VersionFile.newKey)),
                strings(object.optJSONArray(VersionFile.fixesKey)));
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        // A null array makes the condition false at once, so an absent list gives an empty list
        // rather than null.
        for (int i = 0; array != null && i < array.length(); i++)
            list.add(array.getString(i));
        return list;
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

    /**
     * This replaces the parsed version, for example the 0.0.0 of an entry without one. From then
     * on, compareTo and appliesSince use the new value.
     */
    public void setDefaultVersion(Version version) {
        this.version = version;
    }

    // True when this change is newer than major.minor.build
    public boolean appliesSince(int major, int minor, int build) {
        // Example for a change at 1.5.0 checked since 1.4.391: the majors tie, the minors give
        // Integer.compare(4, 5) = -1, so the result is true. An equal version gives 0 and false.
        return version.compareTo(new Version(major, minor, build, "")) < 0;
    }

    public List<String> getNewFeatures() {
        return newFeatures;
    }

    public List<String> getBugFixes() {
        return bugFixes;
    }

    /**
     * Only major, minor and build are compared; the text never decides the order.
     */
    public int compareTo(VersionChange change) {
        return version.compareTo(change.version);
    }
}
