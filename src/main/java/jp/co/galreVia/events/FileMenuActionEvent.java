package jp.co.galreVia.events;

/**
 * {@code FileMenuActionEvent} is an ENUM storing all the constants for file
 * actions triggered from the event source.
 */
public enum FileMenuActionEvent {
    
    /**
     * ENUM mapping with the HOME load event
     */
    LOAD_HOME,
    
}
