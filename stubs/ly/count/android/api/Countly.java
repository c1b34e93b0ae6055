// Stand-in for Countly's analytics client: it only logs the events (tag "Countly") and sends nothing.
package ly.count.android.api;

import android.util.Log;
import java.util.Map;

public class Countly {
	private static final Countly INSTANCE = new Countly();

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public void recordEvent(String key) {
		recordEvent(key, null, 1, 0);
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		Log.i("Countly", "event " + key + " segmentation=" + segmentation + " count=" + count + " sum=" + sum);
	}
}
