package com.calnotra.colorthis.widgets;

import java.awt.EventQueue;
import java.util.concurrent.Executor;

/**
 * Runs every runnable handed to it on the Swing event thread, in the order they were queued. The
 * runnables touch Swing components, so they may come from worker threads too.
 */
public final class BackgroundExecutor implements Executor
{
  private static final BackgroundExecutor instance = new BackgroundExecutor();

  public static Executor get()
  {
    return instance;
  }

  public final void execute(Runnable runnable)
  {
    EventQueue.invokeLater(runnable);
  }
}
