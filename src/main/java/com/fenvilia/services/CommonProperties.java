/*
 * Plain holder for the state that the device services share; its setters do no checking, so rules
 * such as needing a claim before enabling are kept in CommonService, which reads and writes these
 * fields.
 */
package com.fenvilia.services;

/**
 * The properties that every UnifiedPOS service has. Power state 2000 is unknown, state 1 closed.
 */
public class CommonProperties {

    /**
     * A fresh object is unclaimed and disabled, with events not frozen.
     */
    private boolean claimed = false;
    private boolean deviceEnabled = false;
    /**
     * Starts as an empty string rather than null, so the getter returns an empty string until
     * something sets it.
     */
    private String checkHealthText = "";
    private int powerState = 2000;
    private int state = 1;
    private boolean freezeEvents = false;
    /**
     * The four description and name fields stay null until set.
     */
    private String deviceControlDescription;
    private String deviceServiceDescription;
    private String physicalDeviceDescription;
    private String physicalDeviceName;

    public boolean getClaimed() { return claimed; }
    public void setClaimed(boolean claimed) { this.claimed = claimed; }

    public boolean getDeviceEnabled() { return deviceEnabled; }
    public void setDeviceEnabled(boolean deviceEnabled) { this.deviceEnabled = deviceEnabled; }

    public String getCheckHealthText() { return checkHealthText; }
    public void setCheckHealthText(String checkHealthText) { this.checkHealthText = checkHealthText; }

    /**
     * CommonService.setPowerState compares against this value and queues an event only when it
     * changes.
     */
    public int getPowerState() { return powerState; }
    public void setPowerState(int powerState) { this.powerState = powerState; }

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }

    /**
     * CommonService.fireEvent polls this flag every 10 ms and holds back delivery while it is
     * true.
     */
    public boolean getFreezeEvents() { return freezeEvents; }
    public void setFreezeEvents(boolean freezeEvents) { this.freezeEvents = freezeEvents; }

    public String getDeviceControlDescription() { return deviceControlDescription; }
    public void setDeviceControlDescription(String description) { deviceControlDescription = description; }

    public String getDeviceServiceDescription() { return deviceServiceDescription; }
    public void setDeviceServiceDescription(String description) { deviceServiceDescription = description; }

    public String getPhysicalDeviceDescription() { return physicalDeviceDescription; }
    public void setPhysicalDeviceDescription(String description) { physicalDeviceDescription = description; }

    public String getPhysicalDeviceName() { return physicalDeviceName; }
    public void setPhysicalDeviceName(String physicalDeviceName) { this.physicalDeviceName = physicalDeviceName; }
}
