package unnamed;

import resources.bundle.StringUtil;

/**
 * Exception thrown when a user cancels an operation.
 **/
public final class UserCanceledException extends CloudFrontException {
    /**
     * User canceled exception.
     **/
    public UserCanceledException() {
        // The default message is passed through StringUtil.tran.
        super(StringUtil.tran("User canceled"));
    }

    /**
     * User canceled exception with a message.
     * 
     * @param str Message.
     **/
    public UserCanceledException(String str) {
        // The given message is used as is, without translation.
        super(str);
    }
}
