package com.calnotra.bootstrap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A version number major.minor.build with an optional text. Ordered newest first: compareTo is
 * negative when this version is newer than the other one.
 */
public class Version implements Comparable<Version> {

    private int major, minor, build;
    private String text;

    public Version(int major, int minor, int build, String text) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.text = text;
    }

    // [major, minor, build] or [major, minor, build, "text"]
    public static Version fromJson(JSONArray array) throws JSONException {
        return new Version(array.getInt(0), array.getInt(1), array.getInt(2), array.optString(3, ""));
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public String getText() {
        return text;
    }

    public int compareTo(Version v) {
        if (major != v.major)
            return Integer.compare(v.major, major);
        if (minor != v.minor)
            return Integer.compare(v.minor, minor);
        return Integer.compare(v.build, build);
    }
}
