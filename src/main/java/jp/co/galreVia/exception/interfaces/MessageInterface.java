package jp.co.galreVia.exception.interfaces;

/**
 * <p>This interface will be implemented by all enums which contains error
 * or other message</p>
 */
public interface MessageInterface {
    /**
     * Returns the message text carried by the implementing enum constant.
     */
    String getMessage();
}
