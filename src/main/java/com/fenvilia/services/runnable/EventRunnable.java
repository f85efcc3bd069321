package com.fenvilia.services.runnable;

import com.fenvilia.services.CommonService;

import java.util.concurrent.BlockingQueue;

import jpos.events.JposEvent;

/**
 * Fires the queued events in order through the service that is their source.
 */
public class EventRunnable implements Runnable {

    private final BlockingQueue<JposEvent> eventQueue;

    public EventRunnable(BlockingQueue<JposEvent> eventQueue) {
        this.eventQueue = eventQueue;
    }

    @Override
    public void run() {
        try {
            while (true) {
                JposEvent event = eventQueue.take();
                ((CommonService) event.getSource()).fireEvent(event);
            }
        } catch (InterruptedException e) {
            // The claim's thread pool was shut down.
        }
    }
}
