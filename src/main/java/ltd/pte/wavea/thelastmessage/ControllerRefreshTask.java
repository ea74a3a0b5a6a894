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
		TheLastMessage.access$2800(controller.activity);
	}

	final ViewStateCallback controller;
}
