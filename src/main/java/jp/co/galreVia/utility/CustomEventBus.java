/*
 * Creates a Guava EventBus on first request and hands back that same instance on every later
 * request.
 */
package jp.co.galreVia.utility;

import com.google.common.eventbus.EventBus;

public class CustomEventBus {
	
	public static EventBus eventBus = null;
	
	public static synchronized EventBus getInstanceOfEventBus() {
		if(eventBus == null){
			eventBus = new EventBus();
		}
		return eventBus;
	}
}
