package jp.co.galreVia.exception;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * <p>This class is handling exception and contains helper method for logging exception.</p>
 */
public class ExceptionHandler extends Thread {

    private static Logger customLogger = Logger.getLogger("errorLog");
    private static Logger logger = Logger.getLogger("genLog");
    private static long maxFileSize;
    /**
     * Two worker threads; further recycle tasks wait in the pool's queue until a worker is free.
     */
    private static final ExecutorService threadPool = Executors
            .newFixedThreadPool(2);

    static 
    {
        // Read once when the class loads. The configured value must parse as an int, or the class
        // fails to initialize.
        maxFileSize=Integer.parseInt(ConfigurationManager.getConfigurationManager()
                .readData(ConfigurationEnum.LOG_MAX_SIZE));
    }
   
    /**
     * Writes the exception stack trace to the console and logs it to the error log.
     */
    public static void getExceptionInfo(final Throwable aThrowable) {
        // The trace goes to standard error first, then is captured as text so the error log gets
        // the same content.
        aThrowable.printStackTrace();
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        ExceptionHandler.logException(result.toString());
    }

    /**
     * Logs the exception stack trace to the error log.
     */
    public static void logException(String errorDesc) {
        customLogger.fatal(errorDesc);
    }

    /**
     * While the size of the directory exceeds the configured maximum, deletes all files
     * except the "Log" and "Error" files, then deletes the oldest remaining file.
     * Runs in the background thread pool.
     */
    public static void recycle(File folder) {
        logger.debug("entered recycle method");

        Thread logThread = new Thread(() -> {

            if (folder.exists()) {
                // The size is measured again after every round of deletions, so the loop stops as
                // soon as the directory is under the limit.
                long folderSize = FileUtils.sizeOfDirectory(folder);
                while (folderSize > maxFileSize) {

                    for (File f : folder.listFiles()) {
                        // Files whose names start with "Log" or "Error" survive this pass;
                        // everything else goes in every round.
                        if (!(f.getName().startsWith("Log") || f.getName().startsWith("Error")))
                            f.delete();
                    }

                    File[] files = folder.listFiles();
                    // Sorted by ascending modification time, so index 0 is the oldest file left,
                    // which may be a Log or Error file.
                    Arrays.sort(files, (file1, file2) -> Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2
                            .lastModified())));
                    files[0].delete();
                    folderSize = FileUtils.sizeOfDirectory(folder);
                }
            }
        });
        submitToThreadPool(logThread);

        logger.debug("out of recycle method");
    }

    /**
     * Submits the thread to the thread pool as a daemon.
     */
    private static void submitToThreadPool(Thread thread) {

        logger.debug("inside submitToThreadPool");
        thread.setDaemon(true);
        threadPool.submit(thread);
        logger.debug("out of submitToThreadPool");
    }

    public static ExecutorService getThreadpool() {
        return threadPool;
    }
}
