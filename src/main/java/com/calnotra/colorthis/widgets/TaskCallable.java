/*
 * Callable that runs a BackgroundTask's compute, turning a CancellationException from it into a
 * null result and letting a LocalizedException propagate.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.LocalizedException;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

final class TaskCallable
  implements Callable
{
  private BackgroundTask task;

  TaskCallable(BackgroundTask task)
  {
    this.task = task;
  }

  public final Object call()
    throws LocalizedException
  {
    try
    {
      return this.task.compute();
    }
    catch (CancellationException ex)
    {
    }
    return null;
  }
}
