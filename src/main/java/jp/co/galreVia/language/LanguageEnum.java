/*
 * Lists the four languages the application can switch its messages between.
 */
package jp.co.galreVia.language;

public enum LanguageEnum {
    ENGLISH, JAPANESE, FRENCH, CHINESE
}
