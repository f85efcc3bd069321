package com.fenvilia.services.runnable;

import com.fenvilia.services.PrintJob;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.util.concurrent.BlockingQueue;

import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;

/**
 * Takes what the printer sends: automatic status frames become properties and StatusUpdateEvents,
 * and replies go to the response queue and, after a directIO command, to a DirectIOEvent.
 */
public class ReaderRunnable {

    private final POSPrinterBaseService service;
    private final BlockingQueue<JposEvent> eventQueue;
    private BlockingQueue<byte[]> responseQueue;

    public ReaderRunnable(POSPrinterBaseService service, BlockingQueue<JposEvent> eventQueue,
                          BlockingQueue<Integer> outputIDQueue, BlockingQueue<PrintJob> printQueue) {
        this.service = service;
        this.eventQueue = eventQueue;
    }

    public void setPosPrinterResponseService(BlockingQueue<byte[]> responseQueue) {
        this.responseQueue = responseQueue;
    }

    /** Reads an ASB frame: cover open is bit 0x20 of its first byte, paper near end 0x03 and paper end 0x0C of its third. */
    public void setStatusUpdate(byte[] status) {
        POSPrinterProperties properties = (POSPrinterProperties) service.getProperties();
        boolean coverOpen = (status[0] & 0x20) != 0;
        boolean recNearEnd = (status[2] & 0x03) != 0;
        boolean recEmpty = (status[2] & 0x0C) != 0;

        if (coverOpen != properties.isCoverOpen()) {
            properties.setCoverOpen(coverOpen);
            queueStatus(coverOpen ? POSPrinterConst.PTR_SUE_COVER_OPEN : POSPrinterConst.PTR_SUE_COVER_OK);
        }
        if (recEmpty != properties.isRecEmpty() || recNearEnd != properties.isRecNearEnd()) {
            properties.setRecEmpty(recEmpty);
            properties.setRecNearEnd(recNearEnd);
            queueStatus(recEmpty ? POSPrinterConst.PTR_SUE_REC_EMPTY
                    : recNearEnd ? POSPrinterConst.PTR_SUE_REC_NEAREMPTY : POSPrinterConst.PTR_SUE_REC_PAPEROK);
        }
    }

    /** A reply answers the last directIO command, which it then clears. */
    public void dispatch(byte[] data) {
        responseQueue.add(data);
        int command = service.getDirectIOCommand();
        if (command > 0) {
            service.setDirectIOCommand(0);
            eventQueue.add(new DirectIOEvent(service, command, 0, data));
        }
    }

    private void queueStatus(int status) {
        eventQueue.add(new StatusUpdateEvent(service, status));
    }
}
