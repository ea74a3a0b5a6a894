/*
 * Runnable posted to the UI handler that finds an EditText by view id and shows it when
 * visibleFlag is 0. SceneView posts one per input field when no drawn item has order 6 to 9.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.View;
import android.widget.EditText;

final class EditTextVisibleWhenZero implements Runnable {
	final SceneView view;
	private final int visibleFlag, viewId;
	
	EditTextVisibleWhenZero(SceneView sceneView, int viewId, int visibleFlag) {
		view = sceneView;
		this.viewId = viewId;
		this.visibleFlag=visibleFlag;
	}
	
	@Override public final void run() {
		// show EditText textBox over screen
		EditText textBox = (EditText) view.game.findViewById(viewId);
        // Just in case it's been removed.
        if(textBox!=null){
        	// This check is the reverse of the one in EditTextVisibleWhenOne: flag 0 shows the
        	// box, and any other value, such as 1, removes it with GONE.
        	if (visibleFlag==0) {
        		textBox.setVisibility(View.VISIBLE);
        		TheLastMessage.debugTrace();
        	} else {
        		textBox.setVisibility(View.GONE);
        		TheLastMessage.debugTrace();
        	}
        }
	}
}
