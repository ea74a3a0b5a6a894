// Stand-in for the ad banner: it shows nothing and only holds its started, enabled and visible
// state.
package dg.a;

import android.app.Activity;

/**
 * Ad banner state. A new banner is not started, enabled or visible.
 */
public final class AdBanner {

	private boolean started;
	private boolean enabled;
	private boolean visible;

	public AdBanner(Activity activity) {
		started = false;
		enabled = false;
		visible = false;
	}

	public void start() {
		started = true;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}
}
