/*
 * Runnable that starts the activity's controller, reading the controller field only when it runs.
 */
package ltd.pte.wavea.thelastmessage;

final class ControllerStartTask implements Runnable {

	ControllerStartTask(TheLastMessage activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.controller.start();
	}

	final TheLastMessage activity;
}
