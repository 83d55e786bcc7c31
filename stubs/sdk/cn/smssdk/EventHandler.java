/* Plain stand-in of the SMSSDK verification service (not the real SDK): receives its results. */
package cn.smssdk;

public class EventHandler {
	/** Called on a background thread; data is null on success and a Throwable on failure. */
	public void afterEvent(int event, int result, Object data) {
	}
}
