/*
 * Fetches a version JSON from the first of several URLs that yields a parsable file, then
 * downloads the files it lists into a per-version folder under a per-user download directory. poll
 * must succeed before download on the same instance, because download saves the text that poll
 * kept in polledText as that folder's version.json. Static helpers find the install directory from
 * the URL of the running Main class, find or create the download directory, and read a
 * version.json from a folder, recording that folder as the file's base directory.
 */
package com.calnotra.bootstrap;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class BootStrap {

    /**
     * Candidate URLs, tried in array order by poll.
     */
    private String[] urls;

    private static String versionFileName = "version.json";
    private static String appName = "ColorizeYourPhotos";

    /**
     * Raw text of the version JSON last returned by poll, saved unchanged by download; null after
     * a failed poll.
     */
    private String polledText;


    // The URLs for the json version string
    public BootStrap(String[] urls) {
        this.urls = urls;
    }


    /**
     * Returns the first VersionFile that parses; a URL whose fetch throws or whose text does not
     * parse is skipped, and PollException is thrown when none succeeds.
     */
    public VersionFile poll() throws PollException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(2048);

        for (String url : urls) {

            // Clears bytes left by an earlier, failed URL so they don't prefix this one's text.
            out.reset();
            try {
                copyUrl(url, out);
            } catch (Exception e) {
                continue;
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so the same buffer is still
                // usable for the next URL.
                try { out.close(); } catch (IOException e) { throw new PollException("Failed to output stream"); }
            }

            polledText = null;
            try {
                polledText = new String(out.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                continue;
            }


            VersionFile newVersion = VersionFile.create(polledText);
            if (newVersion != null) {
                return newVersion;
            }
        }

        // Cleared so no earlier poll's text remains once every URL has failed.
        polledText = null;
        throw new PollException("Failed to poll for update");
    }
    
    
    /**
     * Writes version.json first, then the spec parser, each jar and each data file, in that order;
     * the first failure throws DownloadException and leaves whatever was written so far. An
     * existing version folder is reused, and its files are overwritten because FileWriter and
     * FileOutputStream truncate.
     */
    public void download(VersionFile onlineVersion) throws DownloadException {

        if (onlineVersion == null)
            throw new DownloadException("Online version is null!");

        String downloadDir = BootStrap.getDownloadDir();

        // Folder name is major.minor.build.text, e.g. 1.2.30.beta. Main.VersionName.create parses
        // these names back when choosing a version. A null download dir resolves against the
        // working directory.
        File downloadPath = childOf(downloadDir == null ? null : new File(downloadDir), String.format("%d.%d.%d.%s",
                onlineVersion.getMajor(), onlineVersion.getMinor(), onlineVersion.getBuild(), onlineVersion.getText()));
        if (!downloadPath.exists() && !downloadPath.mkdirs())
            throw new DownloadException(String.format("Failed to create download dir %s", downloadPath.getAbsolutePath()));

        // save the polled version file as it was received
        String versionFilePath = new File(downloadPath, versionFileName).getAbsolutePath();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(versionFilePath))) {

            out.write(polledText);

        } catch (IOException e) {
            throw new DownloadException(String.format("Failed to save %s", versionFilePath));
        }


        // download the spec parser
        JarFile specParser = onlineVersion.getSpecParser();
        // childOf rejects local names that resolve outside the version folder, such as
        // ../boot.jar, before anything is written.
        String specParserPath = childOf(downloadPath, specParser.getLocalName()).getAbsolutePath();
        if (!downloadFile(specParser.getUrl(), specParserPath))
            throw new DownloadException("Failed to download spec parser");

        for (JarFile jar : onlineVersion.getJarFiles()) {
            String jarPath = childOf(downloadPath, jar.getLocalName()).getAbsolutePath();
            if (!downloadFile(jar.getUrl(), jarPath)) {
                String msg = String.format("Failed to download jar %s", jar.getLocalName());
                throw new DownloadException(msg);
            }
        }

        for (DataFile data : onlineVersion.getDataFiles()) {
            String dataPath = childOf(downloadPath, data.getLocalName()).getAbsolutePath();
            if (!downloadFile(data.getUrl(), dataPath)) {
                String msg = String.format("Failed to download data %s", data.getLocalName());
                throw new DownloadException(msg);
            }
        }

        /* only reached if all files downloaded successfully */
    }


    // Resolves name below base and makes sure the result stays inside base
    private static File childOf(File base, String name) throws DownloadException {
        File child = new File(base, name);
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            // The separator is appended so a base of /a/b does not accept /a/bc/x, whose path
            // starts with /a/b as plain text.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // Canonical paths resolve .. and symbolic links: with base /d/1.0.0 and name ../x the
            // child becomes /d/x, which lacks the prefix /d/1.0.0/ and is rejected.
            if (!child.getCanonicalPath().startsWith(prefix))
                throw new DownloadException(String.format("File %s is outside %s", name, basePath));
        } catch (IOException e) {
            throw new DownloadException(String.format("Failed to resolve %s", name));
        }
        return child;
    }


    /**
     * Returns false if the file can't be opened for writing or the URL can't be copied; a partly
     * written file stays on disk.
     */
    protected boolean downloadFile(String url, String path) {

        OutputStream os = null;

        try {
            os = new BufferedOutputStream(new FileOutputStream(path));
            copyUrl(url, os);
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // A failure to close is only printed; the method still returns true.
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


    // Copies the content at the URL into the stream; throws if the URL can't be read
    private static void copyUrl(String url, OutputStream os) throws Exception {
        InputStream is = null;

        try {
            URL urlCon      = new URL(url);
            is = urlCon.openConnection().getInputStream();

            byte [] buffer = new byte[1024];
            int read = 0;
            // Copies in chunks of up to 1024 bytes until read signals end of stream with -1.
            while ((read = is.read(buffer)) != -1)
                os.write(buffer, 0, read);
        }  finally {
            // Close errors are ignored so that any exception from the copy is the one that
            // propagates.
            try { if (is != null) { is.close(); } } catch (IOException e) {  }
        }
    }


    /**
     * Returns null when the folder has no version.json or it fails to parse; otherwise the folder
     * becomes the file's base directory, against which its jar and data names are later resolved.
     */
    public static VersionFile readVersionFile(String installDir) {

        File f = new File(installDir, versionFileName);
        if (!f.exists())
            return null;

        VersionFile versionFile = VersionFile.create(f);
        if (versionFile != null)
            versionFile.setBaseDir(installDir);
        return versionFile;
    }

    // This is the directory that the version jars are located
    static String getInstallDir() {
        
        // A class inside a jar has a URL like
        // jar:file:/opt/app/boot.jar!/com/calnotra/bootstrap/Main.class. Cutting from "!/" gives
        // jar:file:/opt/app/boot.jar, and dropping 4 characters gives file:/opt/app/boot.jar,
        // whose parent is /opt/app. Without "!/" in the URL, lastIndexOf gives -1 and delete
        // throws.
        String            className       = "com/calnotra/bootstrap/Main.class";
        URL               url             = JarClassLoader.getSystemResource(className);
        StringBuilder     stringBuffer    = new StringBuilder(url.toString());
        
        stringBuffer.delete(stringBuffer.lastIndexOf("!/"), stringBuffer.length()); // removes the class name
        stringBuffer.delete(0, "url:".length());  // removes the scheme prefix at the beginning

        try {
            // Going through URI lets File decode escapes such as %20 in the path.
            java.net.URI jarFile = new java.net.URL(stringBuffer.toString()).toURI();
            File f = new File(jarFile);
            String s = f.getParent();
            return s;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Null tells main that the install directory couldn't be found.
        return null;
    }


    /**
     * On macOS the directory is Library/Application Support under HOME plus the application folder
     * name; on every other system it is that folder under the appdata environment variable. The
     * folder is created if missing, and null is returned when the variable is unset or the folder
     * still doesn't exist.
     */
    static String getDownloadDir() {

        String downloadDir = null;
        String testPath = null;

        String OSName = System.getProperty("os.name").toLowerCase();
        if (OSName.startsWith("mac os x")) {

            String userHome = System.getenv("HOME");
            if (userHome == null)
                return null;

            File path = new File(userHome);
            downloadDir = new File(new File(new File(path, "Library"), "Application Support"), appName).toString();
            testPath = downloadDir;

        } else {
            String appData = System.getenv("appdata");

            if (appData == null)
                return null;

            File path = new File(appData, appName);
            testPath = path.getAbsolutePath();
            downloadDir = path.getAbsolutePath();
        }

        File f = new File(testPath);
        if (!f.exists()) {
            // The mkdirs result is ignored; the exists check below decides the outcome.
            f.mkdirs();
        }

        if (f.exists())
            return downloadDir;

        return null;
    }

}
