/*
 * Static holders for the main window's height and width, shared application-wide.
 */
package jp.co.galreVia.manager;

public class LayoutManager {

    public static double mainWindowHeight;
    public static double mainWindowWidth;

}
