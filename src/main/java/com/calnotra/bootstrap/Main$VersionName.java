package com.calnotra.bootstrap;

import java.util.regex.Pattern;

/**
 * A version folder name split into numbers, e.g. "1.2.30.beta" gives 1, 2, 30 and "beta".
 */
public class Main$VersionName implements Comparable {
   private int major;
   private String text; // optional
   private int minor;
   private int build;
   private String name;

   private Main$VersionName(String nam, int maj, int min, int bu, String tex){
      this.minor = min;
      this.name = nam;
      this.major = maj;
      this.text = tex;
      this.build = bu;
   } // constructor


   public static Main$VersionName create(String n){
      String te;
      boolean m;
      int bu;
      int maj;
      String[] parts;
      Main$VersionName result;
      // verify the pattern does begin digit.digit.digit
      m = Pattern.matches("^\\d+\\.\\d+\\.\\d+\\.?.*", n);
      if(!m)
         return null;

      // Text is kept only when there are exactly four parts, so "1.2.30.rc.1" gets empty text.
      // A group too large for int, or a build followed by letters, is no version name.
      parts = n.split("\\.");
      int min;
      try {
         maj = Integer.parseInt(parts[0]);
         min = Integer.parseInt(parts[1]);
         bu = Integer.parseInt(parts[2]);
      } catch (NumberFormatException e) {
         return null;
      }
      te = "";
      if(parts.length == 4)
         te = parts[3];

      result = new Main$VersionName(n, maj, min, bu, te);
      return result;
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
   public int compareTo(Main$VersionName v){
      if(this.major != v.getMajor())
         return Integer.compare(this.major, v.getMajor());
      if(this.minor != v.getMinor())
         return Integer.compare(this.minor, v.getMinor());
      return Integer.compare(this.build, v.getBuild());
   }


   public boolean equals(Object o){
      boolean result;
      if(!(o instanceof Main$VersionName))
         result = false;
      else {
         Main$VersionName v = (Main$VersionName)o;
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
    * Raw Comparable entry point. Anything other than a Main$VersionName throws ClassCastException.
    */
   public int compareTo(Object o){
      return this.compareTo((Main$VersionName)o);
   }
}
