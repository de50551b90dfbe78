package com.calnotra.colorthis.widgets;

import java.awt.EventQueue;
import java.util.concurrent.Executor;

/**
 * Runs every runnable handed to it on the Swing event thread, in the order they were queued. The
 * runnables touch Swing components, so they may come from worker threads too.
 */
public final class EventQueueExecutor implements Executor
{
  private static final EventQueueExecutor instance = new EventQueueExecutor();

  public static Executor get()
  {
    return instance;
  }

  public final void execute(Runnable runnable)
  {
    EventQueue.invokeLater(runnable);
  }
}
