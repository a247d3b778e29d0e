package jp.co.galreVia.exception;

/**
 * Enum of the actions a user can take on a dialog box
 */
public enum ActionCode {

    /**
     * The dialog controllers in this package pass only OK to callbacks; Cancel and the close icon
     * close without calling back.
     */
    OK,

    CANCEL;

}
