/*
 * Carries only a text message, and callers can catch it as a CloudFrontException.
 */
package unnamed;

public final class MessageException extends CloudFrontException {

    public MessageException(String message) {
        super(message);
    }

}
