// Stand-in for Mob's SMSSDK sign-in service: issues a code per phone (logged in place of the SMS) and checks it.
package cn.smssdk;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final Logger LOGGER = Logger.getLogger(SMSSDK.class);
	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final Random RANDOM = new Random();

	/** A handler registered again is still told of each event once. */
	public static void registerEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
		HANDLERS.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
	}

	public static void unregisterAllEventHandler() {
		HANDLERS.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (!phone.matches("\\d+")) {
			report(EVENT_GET_VERIFICATION_CODE, 0, new IllegalArgumentException("invalid phone number: " + phone));
			return;
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		CODES.put(phone, code);
		LOGGER.info("SMS to +" + country + " " + phone + ": verification code " + code);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok = phone != null && CODES.remove(phone, code);
		report(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : 0,
				ok ? null : new IllegalArgumentException("wrong verification code for " + phone));
	}

	/** The code last issued to this phone and not yet used, or null. */
	public static String getIssuedCode(String phone) {
		return CODES.get(phone);
	}

	private static void report(int event, int result, Object data) {
		for (EventHandler handler : HANDLERS) {
			handler.afterEvent(event, result, data);
		}
	}
}
