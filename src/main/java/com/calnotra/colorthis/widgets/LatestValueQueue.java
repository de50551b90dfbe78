/*
 * Single-slot blocking queue: producers never wait and always succeed, overwriting any value not
 * yet taken. Consumers block in take or in the timed poll until a value arrives. offer, take, peek
 * and both polls share one private lock, and offer's notifyAll wakes the waiting consumers.
 */
package com.calnotra.colorthis.widgets;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

// Holds at most one element; a new offer replaces the pending one
public final class LatestValueQueue extends AbstractQueue
  implements BlockingQueue
{
  private ArrayList items = new ArrayList(1);
  private Object lock = new Object();

  public final Iterator iterator()
  {
    return items.iterator();
  }

  public final int size()
  {
    return items.size();
  }

  public final int drainTo(Collection collection)
  {
    return 0;
  }

  public final int drainTo(Collection collection, int maxElements)
  {
    if (maxElements == 0)
    {
      return 0;
    }
    return drainTo(collection);
  }

  public final boolean offer(Object o)
  {
    synchronized (lock)
    {
      if (items.size() == 0)
      {
        items.add(o);
      }
      else
      {
        items.set(0, o);
      }
      // Wakes all waiters; each one rechecks the slot, so only one gets the value and the rest
      // wait again.
      lock.notifyAll();
    }
    return true;
  }

  public final boolean offer(Object e, long timeout, TimeUnit unit)
  {
    return offer(e);
  }

  public final void put(Object o)
  {
    offer(o);
  }

  public final int remainingCapacity()
  {
    return 1;
  }

  public final Object take()
    throws InterruptedException
  {
    Object result;
    synchronized (lock)
    {
      // Looping instead of waiting once covers spurious wakeups and another consumer emptying the
      // slot first.
      while (items.size() == 0)
      {
        lock.wait();
      }
      result = items.remove(0);
    }
    return result;
  }

  public final Object peek()
  {
    synchronized (lock)
    {
      if (items.size() == 0)
      {
        return null;
      }
      return items.get(0);
    }
  }

  public final Object poll()
  {
    synchronized (lock)
    {
      if (items.size() == 0)
      {
        return null;
      }
      return items.remove(0);
    }
  }

  public final Object poll(long timeout, TimeUnit unit)
    throws InterruptedException
  {
    synchronized (lock)
    {
      // The deadline is fixed once: with a 2-second timeout, a wakeup after 500 ms with the slot
      // still empty waits the remaining 1500 ms. A timeout that converts to 0 ms returns null at
      // once when the slot is empty.
      long endTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(timeout, unit);
      while (items.size() == 0)
      {
        long now = System.currentTimeMillis();
        // This check also keeps the wait argument positive, since wait(0) would block with no
        // limit.
        if (endTime <= now)
        {
          return null;
        }
        lock.wait(endTime - now);
      }
      return items.remove(0);
    }
  }
}
