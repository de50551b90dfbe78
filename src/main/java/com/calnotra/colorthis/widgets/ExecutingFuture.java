/*
 * Runs its owning BackgroundTask through a TaskCallable and, on completion or cancellation, queues
 * a TaskCompletionRunnable on EventQueueExecutor.
 */
package com.calnotra.colorthis.widgets;

import java.util.concurrent.FutureTask;

final class ExecutingFuture extends FutureTask {
	final BackgroundTask owner;

	public ExecutingFuture(BackgroundTask owner) {
		super(new TaskCallable(owner));
		this.owner = owner;
	}

	@Override
	protected final void done() {
		EventQueueExecutor.get()
				.execute(new TaskCompletionRunnable(this));
	}
}
