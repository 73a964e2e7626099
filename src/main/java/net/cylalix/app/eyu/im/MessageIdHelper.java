package net.cylalix.app.eyu.im;

/**
 * Ids of the messages this phone writes: the clock in milliseconds times 1000 plus a counter, so
 * they grow and do not repeat.
 */
public class MessageIdHelper {
	private static final MessageIdHelper ME = new MessageIdHelper();
	private long last;

	public static MessageIdHelper getMe() {
		return ME;
	}

	public synchronized long getLongId() {
		last = Math.max(last + 1, System.currentTimeMillis() * 1000);
		return last;
	}

	public String getStringId() {
		return String.valueOf(getLongId());
	}
}
