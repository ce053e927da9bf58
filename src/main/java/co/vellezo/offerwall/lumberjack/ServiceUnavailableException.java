/*
 * Signals an unavailable service and keeps a retry delay parsed from text, with 0 when the text is
 * null or isn't a valid integer.
 */
package co.vellezo.offerwall.lumberjack;

public final class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException(String strRetryAfter) {
        super("Service Unavailable");
        int retry;

        try {
            retry = Integer.parseInt(strRetryAfter);
        } catch (NumberFormatException e) {
            retry = 0;
        }

        mRetryAfter = retry;
    }

    public final int mRetryAfter;
}
