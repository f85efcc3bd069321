/*
 * Loops on a worker thread, taking jobs from printQueue and writing their bytes through the
 * ConnectivityManager, then queuing OutputCompleteEvents and waking waiting callers through the
 * service. Jobs are held back while the service reports an open transaction.
 */
package com.fenvilia.services.runnable;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.fenvilia.services.PrintJob;
import com.fenvilia.services.posprinter.POSPrinterBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import jpos.POSPrinterConst;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;

/**
 * Writes each job to the printer. While a transaction is open (transactionControl 11) the jobs
 * wait, and they go out in order with the first job that comes after it ends.
 */
public class PrintRunnable implements Runnable {

    private final POSPrinterBaseService service;
    private final BlockingQueue<PrintJob> printQueue;
    private final BlockingQueue<JposEvent> eventQueue;
    private final ConnectivityManager connectivityManager;

    public PrintRunnable(POSPrinterBaseService service, BlockingQueue<PrintJob> printQueue,
                         BlockingQueue<JposEvent> eventQueue, BlockingQueue<Integer> outputIDQueue,
                         ConnectivityManager connectivityManager, EventRunnable eventRunnable) {
        this.service = service;
        this.printQueue = printQueue;
        this.eventQueue = eventQueue;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void run() {
        // Kept across loop turns so that held jobs survive until the transaction ends; for
        // example, A and B queued during a transaction and C queued after it are written A, B, C.
        List<PrintJob> waiting = new ArrayList<PrintJob>();
        try {
            while (true) {
                waiting.add(printQueue.take());
                if (service.getTransactionControl() == POSPrinterConst.PTR_TP_TRANSACTION) {
                    continue;
                }
                for (PrintJob job : waiting) {
                    connectivityManager.write(job.data);
                    // IDs of 0 or -1 fire no event.
                    if (job.outputID > 0) {
                        eventQueue.put(new OutputCompleteEvent(service, job.outputID));
                    }
                    // The count down comes only after the write, so a waiting caller resumes once
                    // its data has gone out.
                    if (job.countDown) {
                        service.countDown();
                    }
                }
                // Emptied only after every held job is written.
                waiting.clear();
            }
        } catch (InterruptedException e) {
            // The claim's thread pool was shut down.
        }
    }
}
