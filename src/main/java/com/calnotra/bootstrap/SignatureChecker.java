package com.calnotra.bootstrap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Fed with the leaves of a version file, it checks config_signature: the Base64 of SHA-256 over
 * the lines "path=value\n" of every leaf but the top-level config_signature. It holds no secret;
 * it guards the file against corruption and edits.
 */
public class SignatureChecker {

    private MessageDigest digest;

    public SignatureChecker() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void visit(String path, String value) {
        if (path.equals(VersionFile.configSignatureKey))
            return;
        digest.update((path + "=" + value + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public boolean verify(String configSignature) {
        return Base64.getEncoder().encodeToString(digest.digest()).equals(configSignature);
    }
}
