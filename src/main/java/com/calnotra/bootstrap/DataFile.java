/*
 * Holds the local name, download URL and expected checksum of one data file listed in a version
 * JSON, and checks a digest against that checksum.
 */
package com.calnotra.bootstrap;

import java.util.Base64;

public class DataFile {

    private String localName;
    private String url, checksum;

    public DataFile(String local, String onlineURL, String fileChecksum) {
        this.localName = local;
        this.url = onlineURL;
        this.checksum = fileChecksum;
    }


    final String getLocalName() {
        return localName;
    }


    final String getUrl() {
        return url;
    }


    /**
     * Two entries are equal only when local name, URL and checksum all match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataFile))
            return false;

        DataFile df = (DataFile)o;

        if (!this.localName.equals(df.localName))
            return false;

        if (!this.url.equals(df.url))
            return false;

        if (!this.checksum.equals(df.checksum))
            return false;

        return true;
    }


    /**
     * A null on either side counts as a mismatch. The stored checksum must equal the Base64 of
     * the digest exactly.
     */
    public boolean isChecksumOK(byte[] hash) {
        if (checksum == null || hash == null)
            return false;

        // The digest bytes are Base64-encoded with the standard alphabet and padding, so a 32-byte
        // SHA-256 digest becomes a 44-character string.
        String base64Hash = Base64.getEncoder().encodeToString(hash);

        if (!checksum.equals(base64Hash))
            return false;

        return true;
    }
}
