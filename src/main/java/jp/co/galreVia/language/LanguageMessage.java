/*
 * Contract for anything that can produce a localized message, possibly failing with
 * CustomException.
 */
package jp.co.galreVia.language;

import jp.co.galreVia.exception.CustomException;

public interface LanguageMessage {

    public String getMessage() throws CustomException;

}
