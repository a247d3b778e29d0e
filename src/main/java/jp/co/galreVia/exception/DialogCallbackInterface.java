package jp.co.galreVia.exception;

/**
 * Interface for callback when a dialog box is closed
 */
public interface DialogCallbackInterface {
    /**
     * Callback method
     * 
     * @param message
     *            Message code of the closed dialog box, may be null
     * @param actionCode
     *            Action taken by the user
     */
    public void onMessageClosed(MessageCode message, ActionCode actionCode);
}
