package jp.co.galreVia.pojo.enums;

/**
 * Contains parameter value for paste,edit and delete menu item action
 *
 */
public enum PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM {
	/**
	 * Renaming a value changes the name() it reports.
	 */
	PASTE, RESERVATION, DELETE
}
