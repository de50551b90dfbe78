package com.calnotra.bootstrap.json;

import com.calnotra.bootstrap.SignatureChecker;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands every leaf value of a JSON tree to the checker with its path, keys and indices joined by
 * "/" (e.g. jars/0/url). Object keys go in sorted order and arrays in index order, so the walk
 * does not depend on the order of the keys in the file.
 */
public class JSONTreeWalker {

    private JSONObject root;

    public JSONTreeWalker(JSONObject root) {
        this.root = root;
    }

    public void walk(SignatureChecker visitor) {
        walk(visitor, "", root);
    }

    private static void walk(SignatureChecker visitor, String path, Object value) {
        String prefix = path.isEmpty() ? "" : path + "/";
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : new TreeSet<String>(object.keySet()))
                walk(visitor, prefix + key, object.get(key));
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++)
                walk(visitor, prefix + i, array.get(i));
        } else {
            visitor.visit(path, value.toString());
        }
    }
}
