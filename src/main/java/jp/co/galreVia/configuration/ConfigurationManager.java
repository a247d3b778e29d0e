/*
 * Loads config.properties from resources/properties under the folder holding the code source into
 * one shared Properties object, then serves reads and writes keyed by ConfigurationEnum names.
 * getConfigurationManager must run first, because it creates both the singleton and the Properties
 * that the other methods use. writeData checks the constant's isWritable flag, then writeInFile
 * updates the in-memory value and rewrites the whole file. getErrorMsg looks up localized text by
 * MessageCode name through LanguageUtility.
 */
package jp.co.galreVia.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Properties;

import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageUtility;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ConfigurationManager
{
    private static ConfigurationManager configurationManager=null;
    private static Properties prop;
    private static final Logger customLogger = Logger.getLogger("genLog");
    private static final Logger errorlogger = Logger.getLogger("errorLog");
    
    public static ConfigurationManager getConfigurationManager()
    {
        if(configurationManager == null)
        {
            System.out.print("Initializing Configuration Manager");
            configurationManager = new ConfigurationManager();
            prop = new Properties();
            File jarPath=null;
            FileInputStream file =null;
            try
            {
            	try {
        			// The base folder is the parent of the code source location: a jar at
        			// /app/lib/app.jar gives /app/lib/resources/properties/config.properties.
        			jarPath = Paths.get(ConfigurationManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toFile();
        		} catch (URISyntaxException e) {
        			e.printStackTrace();
        		}
                String propertiesPath = jarPath.getParentFile().getAbsolutePath();
                System.out.println(" propertiesPath-"+propertiesPath);
            	 file = new FileInputStream(propertiesPath+"/resources/properties/config.properties");
                prop.load(file);
                System.out.print("fasdf"+file.available());
            }
            catch(IOException exception)
            {
                // A missing or unreadable file is only logged; the instance is still returned with
                // empty Properties, so readData then returns null for every key.
                errorlogger.error(exception);
            }
            finally
            {
                IOUtils.closeQuietly(file);
            }
        }
        return configurationManager;
    }
    
    public synchronized String readData(ConfigurationEnum configurationEnum) {
        // Returns null when the key is absent from the loaded file.
        return prop.getProperty(configurationEnum.name());

    }
    
    public synchronized boolean writeData(ConfigurationEnum configurationEnum, String value)throws CustomException
    {
        // A read-only key and a failed write both surface as MESSAGE_001, so callers cannot tell
        // them apart.
        if(configurationEnum.isWritable())
        {
            try
            {
                writeInFile(configurationEnum,value);
            }
            catch(Exception exception) 
            {
                errorlogger.error(exception);
                throw new CustomException(MessageCode.MESSAGE_001);
            }
            return true;
        }
        throw new CustomException(MessageCode.MESSAGE_001);
    }
    
    private synchronized void writeInFile(ConfigurationEnum configurationEnum, String value)
        throws Exception
    {
    	customLogger.trace("Entering");
        File jarPath=null;
		try {
			jarPath = Paths.get(ConfigurationManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toFile();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        String propertiesPath = jarPath.getParentFile().getAbsolutePath();
        
        
        File file = new File(propertiesPath+"/resources/properties/config.properties");
        customLogger.trace(file.getAbsoluteFile());
        // Opening the FileOutputStream truncates the file, so store must rewrite every property,
        // not just the changed one. setProperty runs only after the stream opens, so if opening
        // fails the in-memory value stays unchanged.
        try (OutputStream outStr = new FileOutputStream(file)) {
            prop.setProperty(configurationEnum.name(), value);
            prop.store(outStr, "");
        }
        customLogger.trace("Exiting");
    }
    
    public synchronized String getErrorMsg(MessageCode messageCode) {
        return LanguageUtility.getInstance().getResourceBundle().getString(messageCode.name());
    }

}
