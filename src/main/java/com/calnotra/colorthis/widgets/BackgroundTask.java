/*
 * Base for work that is started by calling run and watched as a Future; subclasses supply compute
 * for the result and finish to receive the outcome. All Future state lives in one FutureTask, and
 * every method here delegates to it, so cancel, get and isDone all report on that same task.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.LocalizedException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BackgroundTask
  implements Runnable, Future
{
  private final FutureTask futureTask = new ExecutingFuture(this);

  protected abstract Object compute()
    throws LocalizedException;

  protected abstract void finish(Object yield, LocalizedException exception, boolean cancelled);

  public void run()
  {
    futureTask.run();
  }

  public boolean cancel(boolean mayInterruptIfRunning)
  {
    return futureTask.cancel(mayInterruptIfRunning);
  }

  public Object get()
    throws InterruptedException, ExecutionException
  {
    return futureTask.get();
  }

  public Object get(long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    return futureTask.get(timeout, unit);
  }

  public boolean isCancelled()
  {
    return futureTask.isCancelled();
  }

  public boolean isDone()
  {
    return futureTask.isDone();
  }
}
