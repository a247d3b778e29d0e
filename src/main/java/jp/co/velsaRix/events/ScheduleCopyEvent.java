/*
 * Serializable event describing one schedule copy: the name used while exporting, the schedule's
 * name before export, its size, and whether copying has started. Values are only stored and
 * returned, and nothing here checks that the names are set or that the size is positive.
 */
package jp.co.velsaRix.events;

import java.io.Serializable;

public class ScheduleCopyEvent extends CustomEvent implements Serializable{
  

    private static final long serialVersionUID = 1L;

    /**
     * Export Schedule Name - Schedule while exporting 
     */
    private String scheduleExportName;

    /**
     * Schedule Original Name - Name of schedule before exporting 
     */
      
    private String scheduleOriginalName;

    /**
     * Schedule file size
     */
    private long scheduleSize;

    /**
     * isCopyStarted is true -> when copy started  
     */
    private boolean isCopyStarted;

    public String getScheduleExportName() {
        return scheduleExportName;
    }

    public void setScheduleExportName(String scheduleExportName) {
        this.scheduleExportName = scheduleExportName;
    }

    public String getScheduleOriginalName() {  
        return scheduleOriginalName;
    }

    public void setScheduleOriginalName(String scheduleOriginalName) {
        this.scheduleOriginalName = scheduleOriginalName;
    }

    /**
     * The size stays 0 until setScheduleSize is called, so 0 cannot be told apart from an unset
     * size.
     */
    public long getScheduleSize() {
        return scheduleSize;
    }

    public void setScheduleSize(long scheduleSize) {
        this.scheduleSize = scheduleSize;
    }

    public boolean isCopyStarted() {
        return isCopyStarted;
    }

    public void setCopyStarted(boolean isCopyStarted) {
        this.isCopyStarted = isCopyStarted;
    }
}
