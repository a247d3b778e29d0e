/*
 * Reads one serialized object from a media player's socket and limits which classes it may
 * resolve. A received Device is queued on the shared CustomQueue after its socket is stored under
 * the device's IP address. Any other object, or any read failure, closes the socket. On success
 * the socket stays open so a reply can later be written to it, as sendBackToMediaPlayer in
 * NetworkSettingConsumer does.
 */
package jp.co.galreVia.controller;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketException;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomQueue;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/** Runnable class to read Device object recieved from media player.
 * 
 *
 */
public class DeviceRunnable implements Runnable{

	private static final Logger log = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	private Socket socket;
	
	public DeviceRunnable(Socket socket){
		this.socket = socket;
	}
	
	private ObjectInputStream inStream  = null;
	
	/**
	 * Accepts a class name only if it starts with jp.co.velsaRix. or lies directly in java.lang or
	 * java.util, so java.util.concurrent names are rejected. Array names are unwrapped first:
	 * "[[I" strips to "I", which has length one, so primitive arrays pass, and
	 * "[Ljava.lang.String;" strips to java.lang.String and passes.
	 */
	private static boolean isAllowedClass(String name) {
		String className = name;
		if (className.startsWith("[")) {
			while (className.startsWith("[")) {
				className = className.substring(1);
			}
			if (!(className.startsWith("L") && className.endsWith(";"))) {
				return className.length() == 1;
			}
			className = className.substring(1, className.length() - 1);
		}
		int lastDot = className.lastIndexOf('.');
		String packageName = lastDot < 0 ? "" : className.substring(0, lastDot);
		return className.startsWith("jp.co.velsaRix.") || packageName.equals("java.lang") || packageName.equals("java.util");
	}
	
	@Override
	public void run() {
		log.trace("Entering DeviceRunnable.");
		
		  try {
			  // Each class descriptor is checked before resolution, so a disallowed class stops
			  // the read with InvalidClassException, which is caught below as an IOException.
			  inStream = new ObjectInputStream(socket.getInputStream()) {
				  @Override
				  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					  if (!isAllowedClass(desc.getName())) {
						  throw new InvalidClassException(desc.getName(), "Unexpected class in device information");
					  }
					  return super.resolveClass(desc);
				  }
			  };
		  
			  Object objectReceived = inStream.readObject();
		  
			  // The stream is dropped, not closed, because closing it would also close the socket
			  // that is kept for the reply.
			  inStream = null;
		  
			  if(objectReceived instanceof Device){
		  
				  Device device = (Device)objectReceived;
				  //keep the socket of this media player by its IP address
				  RemoteManagerFactory.getInstance().getSocket().put(device.getIpAddress(), socket);
		  
				  log.info("Device recieved from media player with name : "+device.getDeviceName()+" and IP address : "+device.getIpAddress()+" device id  : "+device.getDeviceId());
		  
				  CustomQueue.getInstance().enqueue(device);
		  
				  log.debug("Queue size :"+CustomQueue.getInstance().size());
		  
				  log.trace("Exiting DeviceRunnable.");
		  
			  }else{
				  errorlogger.error("Object recieved from media player is not of device object type."); 
				  socket.close();
			  }
		  
			  	}catch(SocketException se){
		  
		 errorlogger.error("Problem while connecting to server."+se.getMessage()); 
		 IOUtils.closeQuietly(socket);
	}catch(IOException e) { 
		errorlogger.error("Problem while reading device information from media player."+e.getMessage());
		IOUtils.closeQuietly(socket);
	}
	 catch (ClassNotFoundException cn) { 
		 errorlogger.error("Problem while reading device information from media player."+cn.getMessage());
		 IOUtils.closeQuietly(socket); }
	  
	}


}
