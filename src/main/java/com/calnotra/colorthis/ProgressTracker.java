package com.calnotra.colorthis;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

import com.calnotra.colorthis.widgets.EventQueueExecutor;
import com.calnotra.colorthis.widgets.FadingProgressBar;

/**
 * Tracks the progress of background work and exposes it as a
 * {@code BoundedRangeModel}. If the reporting thread has been interrupted,
 * the next reported progress throws a {@code CancellationException}.
 */
public final class ProgressTracker implements ProgressIndicator, BoundedRangeModel {
    /**
     * Number of procedures to be finished
     */
    private int max;

    /**
     * Number of procedures that have been finished
     */
    private int value;
    ArrayList changeListeners = new ArrayList();

    /**
     * Progress last reported in the current reporting session
     */
    private int lastReported;

    /**
     * Listeners
     */
    private ArrayList progressListeners;
    private ChangeNotifier updateTask = new ChangeNotifier(this, this);
    private int lastValue;

    /**
     * Notified when a new run starts and when the maximum is reached
     */
    private LifecycleDispatcher notifier;

    /**
     * Creates a new progress tracker
     */
    public ProgressTracker() {
        progressListeners = new ArrayList();
        notifier = new LifecycleDispatcher(this);
    }

    /**
     * Returns the list of listeners.
     */
    public final Iterable getListeners() {
        return progressListeners;
    }

    /**
     * Resets the counters, notifies the start of a new run and publishes the change.
     */
    public final void resetCounter() {
        // All counters are zeroed before notifier.start, so listeners of the new run see it begin
        // at 0.
        lastValue = lastReported = value = 0;
        notifier.start();
        // The same updateTask instance is handed to the background executor on every change,
        // rather than listeners being called on this thread.
        EventQueueExecutor.get().execute(updateTask);
    }

    /**
     * Sets the total number of procedures and publishes the change.
     *
     * @param max Number of procedures to be finished
     */
    public final void setMax(int max) {
        this.max = max;
        EventQueueExecutor.get().execute(updateTask);
    }

    /**
     * Notifies this tracker to start a new progress reporting session.
     */
    public final void newProgressReport() {
        // The next report in this session is counted from zero again.
        lastReported = 0;
    }

    /**
     * Adds to the given progress.
     * @param progress the progress reached in the current reporting session.
     */
    public final void reportProgress(int progress, int max) {
        // The check comes before any counter update, so a canceled worker leaves value unchanged.
        // isInterrupted does not clear the flag, so every later call also throws.
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException();
        }
        // progress is cumulative within a session, and only the increase since the last report is
        // added. Example: reports of 3 and then 5 add 3 and then 2.
        value += progress - lastReported;

        lastReported = progress;

        /* Notify completion once when the maximum is reached */
        if (value == this.max && lastValue != value) {
            // The lastValue test makes stop fire once, on reaching max. Repeated reports at max do
            // not repeat it. A value that skips past max never triggers it.
            notifier.stop();
        }

        // This is updated after the comparison, so the check above sees the previous value.
        lastValue = value;
        EventQueueExecutor.get().execute(updateTask);
    }

    /**
     * Adds a listener
     */
    public final void addListener(FadingProgressBar component) {
        progressListeners.add(component);
    }

    /**
     * Adds a change listener to this model. The change listeners are summoned
     * when the model value changes.
     *
     * @param l the <code>ChangeListener</code> to add
     */
    @Override
    public final void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public final int getExtent() {
        return 0;
    }

    public final int getMaximum() {
        return max;
    }

    public final int getMinimum() {
        return 0;
    }

    public final int getValue() {
        return value;
    }

    public final boolean getValueIsAdjusting() {
        return false;
    }

    /**
     * Removes a change listener from this model.
     *
     * @param l the <code>ChangeListener</code> to remove
     */
    @Override
    public final void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    /**
     * Minimum and extent are fixed at 0 and these setters do nothing. Only resetCounter, setMax
     * and reportProgress change the model.
     */
    public final void setExtent(int paramInt) {
    }

    public final void setMaximum(int paramInt) {
    }

    public final void setMinimum(int paramInt) {
    }

    public final void setRangeProperties(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean) {
    }

    public final void setValue(int paramInt) {
    }

    public final void setValueIsAdjusting(boolean paramBoolean) {
    }
}
