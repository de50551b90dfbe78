package com.calnotra.colorthis.widgets;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Hands the application menu's Quit and About and the system's open-file requests to methods
 * found by name. A failing method is only printed.
 */
public final class MacAdapter
{
  public static void setQuitHandler(Object target, Method method)
  {
    Desktop.getDesktop().setQuitHandler((event, response) -> invoke(target, method));
  }

  public static void setAboutHandler(Object target, Method method)
  {
    Desktop.getDesktop().setAboutHandler(event -> invoke(target, method));
  }

  // The method is called once per file, with its path
  public static void setFileHandler(Object target, Method method)
  {
    Desktop.getDesktop().setOpenFileHandler(event -> {
      for (File file : event.getFiles())
        invoke(target, method, file.getPath());
    });
  }

  private static void invoke(Object target, Method method, Object... args)
  {
    try
    {
      method.invoke(target, args);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
