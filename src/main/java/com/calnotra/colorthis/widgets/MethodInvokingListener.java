package com.calnotra.colorthis.widgets;

import java.lang.reflect.Method;

final class MethodInvokingListener extends MethodListener
{
  MethodInvokingListener(String eventName, Object listener, Method method)
  {
    super(eventName, listener, method);
  }

  // Passes the event's file name to the target method
  public final boolean accept(Object event)
  {
    if (event != null)
    {
      try
      {
        // Any failure is ignored and true is still returned. This includes an event without a
        // public getFilename method, a non-String result or a failing target method.
        Method m = event.getClass().getMethod("getFilename");
        String s = (String)m.invoke(event);
        method.invoke(listener, s);
      }
      catch (Exception e)
      {
      }
    }
    return true;
  }
}
