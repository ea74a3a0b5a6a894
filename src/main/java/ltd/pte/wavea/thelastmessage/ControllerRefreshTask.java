package ltd.pte.wavea.thelastmessage;

/**
 * Quits the activity of the options callback when the task runs.
 */
final class ControllerRefreshTask implements Runnable {

	ControllerRefreshTask(ViewStateCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		TheLastMessage.quit(callback.activity);
	}

	final ViewStateCallback callback;
}
