package ltd.pte.wavea.thelastmessage;

/**
 * Work through the controller's activity field, run when the task is executed.
 */
final class ControllerRefreshTask implements Runnable {

	ControllerRefreshTask(ViewStateCallback vcontroller) {
		controller = vcontroller;
	}

	@Override
	public final void run() {
		TheLastMessage.quit(controller.activity);
	}

	final ViewStateCallback controller;
}
