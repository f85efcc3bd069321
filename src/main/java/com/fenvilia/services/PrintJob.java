package com.fenvilia.services;

/**
 * Data for the printer. outputID is -1 for a job that fires no OutputCompleteEvent; countDown
 * marks a caller that waits until the data is written.
 */
public class PrintJob {

    public final int outputID;
    public final byte[] data;
    public final boolean countDown;
    public final boolean pageMode;

    public PrintJob(int outputID, byte[] data, boolean countDown, boolean pageMode) {
        this.outputID = outputID;
        this.data = data;
        this.countDown = countDown;
        this.pageMode = pageMode;
    }
}
