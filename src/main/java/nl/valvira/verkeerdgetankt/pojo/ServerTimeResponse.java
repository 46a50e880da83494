package nl.valvira.verkeerdgetankt.pojo;

/**
 * The feedback server's answer to the time request.
 */
public class ServerTimeResponse {
	private int code;
	public ResponseObject responseObject;

	public int getCode() {
		return code;
	}

	public static class ResponseObject {
		/**
		 * Seconds since 1970, GMT.
		 */
		public int serverTime;
	}
}
