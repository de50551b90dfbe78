/*
 * Collects a finished ExecutingFuture's outcome and hands it to the owning task's finish once per
 * run, from the finally block.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.LocalizedException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class TaskCompletionRunnable
  implements Runnable
{
  private ExecutingFuture future;

  TaskCompletionRunnable(ExecutingFuture future)
  {
    this.future = future;
  }

  public final void run()
  {
    Object yield = null;
    boolean cancelled = false;
    Throwable cause;
    LocalizedException theExceptionToPass = null;
    LocalizedException lex;
    try
    {
      yield = this.future.get();
    }
    catch (ExecutionException ex)
    {
      cause = ex.getCause();
      // An ExecutionException without a cause reaches finish as (null, null, false), and so does
      // an interrupt.
      if (cause != null)
      {
        if ((cause instanceof LocalizedException))
        {
          lex = (LocalizedException)cause;
        }
        else
        {
          lex = new LocalizedException(cause);
          lex.markReported(true);
        }
        theExceptionToPass = lex;
      }
    }
    catch (CancellationException ex)
    {
      cancelled = true;
    }
    catch (InterruptedException ex)
    {
    }
    finally
    {
      // Runs even if get throws an unchecked exception, which then propagates after finish
      // returns.
      this.future.owner.finish(yield, theExceptionToPass, cancelled);
    }
  }
}
