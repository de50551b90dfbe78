/*
 * Launches the application: after locating the install and download directories, it checks the
 * installed version.json's signature and the SHA-256 checksums of its spec parser and jars,
 * exiting with status 1 if any step fails. Download subfolders whose names parse as versions are
 * tried from highest to lowest, and the first one that passes the same checks and for which
 * isNewerThan(installed) holds replaces the installed version. The chosen version's spec parser
 * and jars are put on a JarClassLoader, and each entry-point jar's main class is run with the
 * version's base directory prepended to the arguments.
 */
package com.calnotra.bootstrap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class Main {

    public static void main(String[] args) throws Throwable {

        String installDir = BootStrap.getInstallDir();
        if (installDir == null) {
            System.out.printf("Can't find the install dir.");
            System.exit(1);
        }

        String downloadDir = BootStrap.getDownloadDir();
        if (downloadDir == null) {
            System.out.printf("Can't find download dir.");
            System.exit(1);
        }

        VersionFile jarLocal = BootStrap.readVersionFile(installDir);
        if (jarLocal == null) {
            System.out.printf("Fail to find/read version info file at %s", installDir);
            System.exit(1);
        }

        if (!jarLocal.isSignatureValid()) {
            System.out.printf("The signature of the installed version.json don't match...");
            System.exit(1);
        }

        if (!isVerified(jarLocal)) {
            System.out.printf("The checksum of the installed jar files don't match...");
            System.exit(1);
        }


        // gather all the versions in the download dir
        VersionFile downloadVersionToInstall = jarLocal;  // initialize to the version in the application directory

        File dir = new File(downloadDir);
        // listFiles returns null if the path is not a directory or can't be read; that case leaves
        // the list empty and the installed version is used.
        File[] files = dir.listFiles();

        ArrayList<VersionName> versions = new ArrayList<VersionName>();

        System.out.printf("downloadDir='%s' numFiles=%d\n", downloadDir, files == null ? 0 : files.length);
        if (files != null) {

            for (File f : files) {
                System.out.printf("getLatestDownloads f=%s\n", f.getAbsolutePath());

                if (!f.isDirectory())
                    continue;

                // Folders whose names don't parse as versions, such as temp, are skipped.
                VersionName vn = VersionName.create(f.getName());

                System.out.printf("vn=%s\n", vn);
                if (vn == null)
                    continue;

                versions.add(vn);
            }
        }

        // sort and find the first valid downloaded version which is newer than the one located at the application directory
        if (versions.size() != 0) {

            // Sorted then reversed so the highest comes first: major, then minor, then build, so
            // 2.0.3 comes before 1.0.12.
            Collections.sort(versions);
            Collections.reverse(versions);

            // check the versions starting with the newest
            for (VersionName v : versions) {

                // The folder name kept in VersionName is the exact folder on disk, so the path is
                // rebuilt from it.
                String dirName = new File(downloadDir, v.getName()).getAbsolutePath();

                VersionFile vf = BootStrap.readVersionFile(dirName);
                System.out.printf("Trying downloaded version %s", dirName);

                if (vf == null) {
                    System.out.printf("Failed to parse version.json for some reason");
                    continue;
                }

                // simple check to ensure that vf corresponds with v
                if (!(vf.getMajor()  == v.getMajor() &&
                      vf.getMinor()  == v.getMinor() &&
                      vf.getBuild()  == v.getBuild() &&
                      vf.getText().equals(v.getText()))) {
                    // Reached when the folder name and its version.json disagree, e.g. folder
                    // 2.0.0 holding a file for 1.0.0; folder 1.2.30 needs empty file text, since
                    // its VersionName text is empty.
                    System.out.printf("Sanity check failed");
                    continue;
                }

                if (!vf.isSignatureValid()) {
                    System.out.printf("Bad signature, try an older version instead");
                    continue;
                }

                if (!isVerified(vf)) {
                    System.out.printf("Failed to verify all jars");
                    continue;
                }

                // A candidate that passes every check but fails isNewerThan is passed over, and
                // the loop goes on to the next lower folder.
                if (vf.isNewerThan(jarLocal)) {
                    downloadVersionToInstall = vf;
                    // Stops at the first accepted candidate, which is the highest passing one
                    // because the list runs from highest to lowest.
                    break;
                }
            }
        }


        // downloadVersionToInstall is the chosen downloaded version or the one installed with this jar
        start2ndLoader(downloadVersionToInstall, args);
    }





    /**
     * Every jar is added to the loader before any class is loaded from it. Each jar marked as an
     * entry point has its main class run in list order; a reflection failure, or an exception
     * thrown by that main, is printed and the loop moves to the next jar.
     */
    public static void start2ndLoader(VersionFile versionFile, String[] args) {

        JarClassLoader loader = new JarClassLoader();

        loader.addJar(new File(versionFile.getBaseDir(), versionFile.getSpecParser().getLocalName()));

        for (JarFile jar : versionFile.getJarFiles()) {
            loader.addJar(new File(versionFile.getBaseDir(), jar.getLocalName()));
        }


        for (JarFile jar : versionFile.getJarFiles()) {
            JarFile entry = jar;

            if (entry.isEntryPoint()) {

                try {

                    // prepend 'installed' dir onto the front of the list of args
                    String[] modifiedArgs = new String[args.length + 1];
                    // For args {"-x"} the main receives {baseDir, "-x"}.
                    modifiedArgs[0] = versionFile.getBaseDir();
                    System.arraycopy(args, 0, modifiedArgs, 1, args.length);


                    Class<?> loadedMyClass = loader.loadClass(entry.getMainClass());
                    Method m = loadedMyClass.getMethod("main", new Class[] { String[].class });
                    // The cast to Object makes invoke pass the array as the single main argument
                    // instead of spreading it as varargs; the null receiver fits a static main.
                    m.invoke(null, (Object)modifiedArgs);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }


        }

    }


    /**
     * Returns false at the first file whose checksum differs or can't be computed; covers the spec
     * parser and each jar, all resolved against the version's base directory.
     */
    private static boolean isVerified(VersionFile vFile) {

        String baseDir = vFile.getBaseDir();

        // generate the checksum and then compare
        JarFile specParser = vFile.getSpecParser();
        if (!checksumMatches(baseDir, specParser))
            return false;

        for (JarFile jar : vFile.getJarFiles()) {
            if (!checksumMatches(baseDir, jar))
                return false;
        }

        return true;
    }


    /**
     * Streams the file through SHA-256 in 1024-byte chunks and passes the digest to the entry's
     * isChecksumOK; a missing or unreadable file, or no SHA-256 provider, gives false.
     */
    private static boolean checksumMatches(String baseDir, JarFile jar) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return false;
        }

        try {
            File file = new File(baseDir, jar.getLocalName());

            InputStream is = new BufferedInputStream(new FileInputStream(file));

            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = is.read(buffer)) != -1)
                digest.update(buffer, 0, read);

            is.close();
        } catch (IOException e) {
            return false;
        }

        if (!jar.isChecksumOK(digest.digest()))
            return false;

        return true;
    }


    /**
     * Version number parsed from a download folder name, keeping that name so the folder path can
     * be rebuilt; main sorts these to try folders from highest to lowest.
     */
    public static class VersionName implements Comparable {
       private int major;
       private String text; // optional
       private int minor;
       private int build;
       private String name;

       private VersionName(String name, int major, int minor, int build, String text){
          this.minor = minor;
          this.name = name;
          this.major = major;
          this.text = text;
          this.build = build;
       } // constructor


       /**
        * Returns null unless the name starts with three dot-separated digit groups each fitting an
        * int; 1.2 and 1.x.3 both fail. For 1.2.30.beta the result is 1, 2, 30 with text beta, and
        * for 1.2.30 the text is empty.
        */
       public static VersionName create(String name){
          String text;
          int build;
          int major;
          String[] parts;
          // verify the pattern does begin digit.digit.digit
          if(!Pattern.matches("^\\d+\\.\\d+\\.\\d+\\.?.*", name))
             return null;

          // Text is kept only when there are exactly four parts, so "1.2.30.rc.1" gets empty text.
          // A group too large for int, or a build followed by letters, is no version name.
          parts = name.split("\\.");
          int minor;
          try {
             major = Integer.parseInt(parts[0]);
             minor = Integer.parseInt(parts[1]);
             build = Integer.parseInt(parts[2]);
          } catch (NumberFormatException e) {
             return null;
          }
          text = "";
          if(parts.length == 4)
             text = parts[3];

          return new VersionName(name, major, minor, build, text);
       }


       public String getName(){
          return this.name;
       }


       public int getMajor(){
          return this.major;
       }


       public int getMinor(){
          return this.minor;
       }


       public int getBuild(){
          return this.build;
       }


       public String getText(){
          return this.text;
       }


       /**
        * Orders by major, then minor, then build; text is ignored. Equals compares the build number
        * alone.
        */
       public int compareTo(VersionName v){
          // For 2.0.3 against 1.0.12 the majors differ and Integer.compare(2, 1) is positive, so
          // build numbers never come into play.
          if(this.major != v.getMajor())
             return Integer.compare(this.major, v.getMajor());
          if(this.minor != v.getMinor())
             return Integer.compare(this.minor, v.getMinor());
          return Integer.compare(this.build, v.getBuild());
       }


       public boolean equals(Object o){
          boolean result;
          if(!(o instanceof VersionName))
             result = false;
          else {
             VersionName v = (VersionName)o;
             if(this.build == v.getBuild())
                result = true;
             else
                result = false;
          }

          return result;
       }


       public int hashCode(){
          return this.name.hashCode();
       }


       /**
        * Raw Comparable entry point. Anything other than a VersionName throws ClassCastException.
        */
       public int compareTo(Object o){
          return this.compareTo((VersionName)o);
       }
    }
}
