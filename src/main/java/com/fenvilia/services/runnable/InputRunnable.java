package com.fenvilia.services.runnable;

import com.fenvilia.services.PrintJob;

import java.util.concurrent.BlockingQueue;

/**
 * Passes the jobs that callers put in on to the printing thread, in order.
 */
public class InputRunnable implements Runnable {

    private final BlockingQueue<PrintJob> inputQueue;
    private final BlockingQueue<PrintJob> printQueue;

    public InputRunnable(BlockingQueue<PrintJob> inputQueue, BlockingQueue<PrintJob> printQueue) {
        this.inputQueue = inputQueue;
        this.printQueue = printQueue;
    }

    @Override
    public void run() {
        try {
            while (true) {
                printQueue.put(inputQueue.take());
            }
        } catch (InterruptedException e) {
            // The claim's thread pool was shut down.
        }
    }
}
