/*
 * Lets a second launch ask the already running instance to show itself, and reads the last logon
 * and last boot times by running Windows shell commands. showApplication reads the configured
 * port, opens a socket to the local host address, writes one UTF message and closes the stream;
 * any failure is only logged. The two time methods start cmd processes, read text lines from their
 * output and pass them to DateTimeUtil. They return 0 when no line was read or it could not be
 * parsed.
 */
package jp.co.galreVia.utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Socket;
import java.net.SocketException;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;

import org.apache.log4j.Logger;

@SuppressWarnings("PMD.UseUtilityClass")
public class ApplicationStartUpClient {
	
	/**
	 * Reassigned on each showApplication call; closing dout also closes this socket, because
	 * closing a socket's output stream closes the socket.
	 */
	private static Socket socket = null;

	private static final Logger log = Logger.getLogger("genLog");

	private static final Logger errorlogger = Logger.getLogger("errorLog");
	
	public static void showApplication() {
		log.trace("Call to ApplicationStartUpClient");
		try {
			String portRead = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.PORT);
			Integer port = Integer.valueOf(portRead);
            // Uses the host's own address rather than loopback; the server binds its port on all
            // local addresses, so either reaches it.
            socket = new Socket(Inet4Address.getLocalHost().getHostAddress(),port);
			DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
			// The server closes each accepted connection without reading it, so only the
			// connection matters, not this text.
			dout.writeUTF("Connect to application server");
			dout.flush();
			dout.close();
			log.info("Connect to ApplicationStartUpServer");
		} catch(NumberFormatException ex) {
			errorlogger.error("Port is incorrect"+ ex.getMessage());
		} catch (SocketException se) {
			errorlogger.error("Exception while connecting to application server."+se.getMessage());
		}catch (IOException e) {
			errorlogger.error("Exception while connecting to application server."+e.getMessage());
		}
	}
	/**
	 * Queries the local account first and falls back to the domain account, returning 0 if neither
	 * prints a matching line.
	 */
	public static long getCurrentUserLastLogOnTime() {
		long bootTime = 0;
		log.trace("Entering");
		Process process = null;
		BufferedReader bufferedReader = null;
		String userName = System.getProperty("user.name");
		log.debug("Current user : "+userName);
		try {
			// findstr /B /C: keeps only output lines that begin with the literal text "Last
			// logon".
			String localCmdString = "cmd /c net user " + userName + " | findstr /B /C:\"Last logon\"";
			process = Runtime.getRuntime().exec(localCmdString);
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = bufferedReader.readLine();
			// No local match, for example when the user is a domain account, so the query is
			// repeated with /domain.
			if (line == null) {
				bufferedReader.close();
				process.destroy();
				String domainCmdString = "cmd /c net user " + userName + " /domain | findstr /B /C:\"Last logon\"";
				process = Runtime.getRuntime().exec(domainCmdString);
				bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				line = bufferedReader.readLine();
			}
			if (line != null) {
				// Keeps only digits and dots, so the pattern below is applied to that run of
				// characters.
				line = line.replaceAll("[^0-9.]", "");
				bootTime = DateTimeUtil.getBootMilliSecondsFromString("ddMMyyyyHHmmss", line);
			}
		} catch (IOException exception) {
			errorlogger.error(exception.getMessage());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					errorlogger.error(e.getMessage());
				}
				// process is always non-null here, since bufferedReader is only assigned after
				// exec succeeds.
				process.destroy();
			}
		}
		log.trace("Exiting");
		return bootTime;
	}
	
	public static long getSystemLastBootTime() {
		long bootTime = 0;
		log.trace("Entering");
		String cmdString = "cmd /c wmic os get lastbootuptime";
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec(cmdString);
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The boot date-time is read from the third line of the output
			String line = bufferedReader.readLine();
			// The first two lines read are skipped; only the third is parsed.
			line = bufferedReader.readLine();
			line = bufferedReader.readLine();
			if (line != null) {
				log.debug("Last Boot date-time : "+line);
				// DateFormat.parse may stop before the end of the text, so characters past the 14
				// pattern digits are ignored.
				bootTime = DateTimeUtil.getBootMilliSecondsFromString("yyyyMMddHHmmss", line);
			}
		} catch (IOException e) {
			// An IOException goes to standard error rather than the error log, and the method
			// returns 0.
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					errorlogger.error(e.getMessage());
				}
				process.destroy();
			}
		}
		log.trace("Exiting");
		return bootTime;
	}
}
