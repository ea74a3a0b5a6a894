/*
 * Runnable whose run passes the held activity to the static TheLastMessage.quit.
 */
package ltd.pte.wavea.thelastmessage;

final class ActivityReleaseTask implements Runnable {

	ActivityReleaseTask(TheLastMessage lastMessage) {
		activity = lastMessage;
	}

	@Override
	public final void run() {
		TheLastMessage.quit(activity);
	}

	final TheLastMessage activity;
}
