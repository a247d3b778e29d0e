/*
 * Holds one shared language setting and the resource bundle loaded for it, then resolves message
 * keys against that bundle. Callers must call setcurrentLanguage before getValueByKey, since the
 * bundle stays null until then and lookups fail with MESSAGE_000. The static helpers fetch the
 * localized Error and Info labels and fall back to the English words when the lookup fails.
 */
package jp.co.galreVia.language;

import java.util.Locale;
import java.util.ResourceBundle;

import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;

import org.apache.log4j.Logger;

public class LanguageUtility {

    private ResourceBundle resourceBundle;

    /**
     * Created lazily by getInstance on its first call; later calls return the same object.
     */
    private static LanguageUtility languageUtility = null;

    private LanguageEnum currentLanguage = null;

    private static final Logger logger = Logger.getLogger("genLog");

    public static LanguageUtility getInstance() {

        if (languageUtility == null) {
            languageUtility = new LanguageUtility();
        }
        return languageUtility;

    }

    public LanguageEnum getcurrentLanguage() {

        return currentLanguage;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Maps each language to its base Locale and loads the bundle family
     * jp.co.galreVia.language.message for it; ResourceBundle.getBundle applies its usual locale
     * fallback and throws MissingResourceException if no bundle is found.
     */
    private void setResourceBundle(LanguageEnum language) {
        Locale locale;

        switch (language) {
        case CHINESE:
            locale = Locale.CHINESE;
            break;
        case ENGLISH:
            locale = Locale.ENGLISH;
            break;
        case FRENCH:
            locale = Locale.FRENCH;
            break;
        case JAPANESE:
            locale = Locale.JAPANESE;
            break;
        default:
            locale = Locale.ENGLISH;
            break;
        }

        resourceBundle = ResourceBundle.getBundle("jp.co.galreVia.language.message", locale);

    }

    public void setcurrentLanguage(LanguageEnum language) {
        this.currentLanguage = language;

        this.setResourceBundle(language);
    }

    public String getValueByKey(LanguageKeyEnum key) throws CustomException {

        String message;

        if (this.resourceBundle == null) {

            throw new CustomException(MessageCode.MESSAGE_000);
        }

        // The key is the enum constant's name, so LanguageKeyEnum constants must match the
        // property keys exactly, or MESSAGE_002 is thrown.
        if (this.resourceBundle.containsKey(key.name())) {
            message = this.resourceBundle.getString(key.name());
        } else {

            throw new CustomException(MessageCode.MESSAGE_002);
        }
        return message;
    }

    public static String getMessageError() {
        String errorMSG = "Error";
        // A CustomException from the lookup leaves the literal "Error" in place of the localized
        // label.
        try {
            errorMSG = LanguageKeyEnum.Error.getMessage();
        } catch (CustomException e1) {
            logger.error("Problem while getting error on the basis of locale");
            errorMSG = "Error";
        }

        return errorMSG;
    }

    public static String getMessageInfo() {
        String infoMSG = "Info";
        try {
            infoMSG = LanguageKeyEnum.Info.getMessage();
        } catch (CustomException e1) {
            logger.error("Problem while getting error on the basis of locale");
            infoMSG = "Info";
        }

        return infoMSG;
    }

}
