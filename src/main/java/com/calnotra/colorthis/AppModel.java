/*
 * Stores the application's settings in the user Preferences root and reads them back with fixed
 * fallbacks. Scalar settings are root-level keys named "/colorizeyourphotos/<key>", written and
 * read through the put and get helpers. The recent-file list lives in a child node at that same
 * path, with one entry per index key. Each public getter and setter only names its key, so the key
 * string must match within each pair, and clearAll removes both storage forms.
 */
package com.calnotra.colorthis;

import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class AppModel
{

  /**
   * Used both as a child node name under the root and as the prefix of scalar key names, so
   * changing it leaves settings stored under the old name unread.
   */
  private static String nodeName = "colorizeyourphotos";

  // Keys are stored in the user root as "/<nodeName>/<keyName>"
  private static String nodePath(String keyName)
  {
    return "/" + nodeName + "/" + keyName;
  }

  private Preferences prefs = Preferences.userRoot();

  public final void clearAll()
  {
    Preferences node = prefs.node(nodeName);
    try
    {
      // Drops the child subtree that holds the recent-file list; if this throws, the scalar keys
      // below are left in place.
      node.removeNode();

      String prefix = "/" + nodeName;

      // Scalar settings are root-level keys rather than children of the removed node, so they are
      // removed one by one by prefix.
      for (String key : prefs.keys())
      {
        if (key.startsWith(prefix))
        {
          prefs.remove(key);
        }
      }
    }
    catch (BackingStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  public final String[] getRecentFiles()
  {
    return readList("recent_files");
  }

  public final void setRecentFiles(String[] recentFiles)
  {
    String keyName = "recent_files";
    Preferences node = prefs.node(nodePath(keyName));
    try
    {
      // Clearing first keeps a shorter list from leaving stale entries: writing 3 items over 5
      // would otherwise keep keys "3" and "4", and readList would then return 5. If clearing
      // fails, nothing is written.
      node.clear();
    }
    catch (BackingStoreException ex)
    {
      return;
    }

    for (int i = 0; i < recentFiles.length; i++)
    {
      node.put(String.valueOf(i), recentFiles[i]);
    }
  }

  public final int getMaxRecentFiles()
  {
    // Returns the stored value or 5; no method in this class writes this key.
    return getInt("max_recent_files", 5);
  }

  public final String getLastLoadDir()
  {
    return getString("last_load_dir", null);
  }

  public final void setLastLoadDir(String s)
  {
    putString("last_load_dir", s);
  }

  public final String getLastSavePdfDir()
  {
    return getString("last_save_pdf_dir", null);
  }

  public final void setLastSavePdfDir(String s)
  {
    putString("last_save_pdf_dir", s);
  }

  public final void setRegisterName(String v)
  {
    putString("register_name", v);
  }

  public final String getRegisterName()
  {
    return getString("register_name", null);
  }

  public final void setRegisterEmail(String email)
  {
    putString("register_email", email);
  }

  public final String getRegisterEmail()
  {
    return getString("register_email", null);
  }

  public final void setRegisterCode(String code)
  {
    putString("register_code", code);
  }

  public final String getRegisterCode()
  {
    return getString("register_code", null);
  }

  public final void setMainWindowX(int x)
  {
    putInt("main_window_x", x);
  }

  public final int getMainWindowX()
  {
    return getInt("main_window_x", 0);
  }

  public final void setMainWindowY(int y)
  {
    putInt("main_window_y", y);
  }

  public final int getMainWindowY()
  {
    return getInt("main_window_y", 0);
  }

  public final void setMainWindowWidth(int width)
  {
    putInt("main_window_width", width);
  }

  public final int getMainWindowWidth()
  {
    return getInt("main_window_width", 550);
  }

  public final void setMainWindowHeight(int height)
  {
    putInt("main_window_height", height);
  }

  public final int getMainWindowHeight()
  {
    return getInt("main_window_height", 550);
  }

  public final void setPollForUpdates(boolean pollForUpdates)
  {
    putBoolean("poll_for_updates", pollForUpdates);
  }

  public final boolean isPollForUpdates()
  {
    return getBoolean("poll_for_updates", true);
  }

  public final boolean isShowHelp()
  {
    return getBoolean("show_help", true);
  }

  public final void setShowHelp(boolean showHelp)
  {
    putBoolean("show_help", showHelp);
  }

  private String[] readList(String keyName)
  {
    // Reads index keys "0" up to one less than the key count, in order, and skips any that are
    // missing: after setRecentFiles({"a","b"}) the node has 2 keys and the result is {"a","b"}. A
    // BackingStoreException yields an empty array.
    Preferences node = prefs.node(nodePath(keyName));
    try
    {
      String[] keys = node.keys();

      ArrayList<String> items = new ArrayList<String>();
      for (int i = 0; i < keys.length; i++)
      {
        String item = node.get(String.valueOf(i), null);
        if (item != null)
        {
          items.add(item);
        }
      }
      return items.toArray(new String[items.size()]);
    }
    catch (BackingStoreException ex)
    {
      return new String[0];
    }
  }

  private String getString(String keyName, String defaultValue)
  {
    try
    {
      // Returns the stored string, or null when the key is absent or the lookup throws.
      return prefs.get(nodePath(keyName), null);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  private boolean getBoolean(String keyName, boolean defaultValue)
  {
    try
    {
      // Returns true when the key is absent, holds something other than "true" or "false", or the
      // lookup throws.
      return prefs.getBoolean(nodePath(keyName), true);
    }
    catch (Exception ex)
    {
      return true;
    }
  }

  private int getInt(String keyName, int defaultValue)
  {
    try
    {
      // Falls back to defaultValue when the key is absent, does not parse as an int, or the lookup
      // throws; a stored "abc" for main_window_width gives 550.
      return prefs.getInt(nodePath(keyName), defaultValue);
    }
    catch (Exception ex)
    {
      return defaultValue;
    }
  }

  private void putString(String keyName, String value)
  {
    prefs.put(nodePath(keyName), value);
  }

  private void putBoolean(String keyName, boolean value)
  {
    prefs.putBoolean(nodePath(keyName), value);
  }

  private void putInt(String keyName, int value)
  {
    prefs.putInt(nodePath(keyName), value);
  }
}
