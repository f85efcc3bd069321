/*
 * Base for the device services: it holds the JavaPOS entry, the properties object the subclass
 * sets, the link to the printer, the job and event queues, and a pool for worker threads.
 * InputRunnable moves jobs from inputQueue to printQueue and PrintRunnable writes them; events
 * from those threads land in eventQueue, which EventRunnable drains through fireEvent to the
 * callbacks given at open. The entry must be set before getProductName, and the properties before
 * the other calls, since most of them read the properties.
 */
package com.fenvilia.services;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.UnicodePOSPrinter;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.runnable.ReaderRunnable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DirectIOEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * The part of a UnifiedPOS service that every device shares: its entry, properties, link, queues
 * and worker threads. Queued events carry the service as their source and are fired through the
 * EventCallbacks given at open.
 */
public abstract class CommonService implements BaseService, JposServiceInstance {

    /** Models whose printers take Unicode text. */
    private static final List<String> UNICODE_MODELS = Arrays.asList(BXLConst.SRP_Q300, BXLConst.SRP_Q302,
            BXLConst.SRP_QE300, BXLConst.SRP_QE302, BXLConst.SRP_S3000);

    protected int timeout;
    protected ConnectivityManager connectivityManager;
    /**
     * These queues are unbounded, so add and put never wait for room.
     */
    protected final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
    protected final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
    protected final LinkedBlockingQueue<JposEvent> eventQueue = new LinkedBlockingQueue<JposEvent>();
    protected final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();
    protected ReaderRunnable readerRunnable;
    /** Set by the concrete service. */
    protected CommonProperties properties;

    /**
     * Set by ServiceInstanceFactory right after construction.
     */
    private JposEntry jposEntry;
    private String deviceBus;
    private String address;
    /**
     * Null until open; fireEvent drops events while it is null.
     */
    private EventCallbacks eventCallbacks;
    private Printer printer;
    /**
     * Made on demand by getThreadPoolExecutor and replaced once shut down.
     */
    private ExecutorService threadPoolExecutor;

    public JposEntry getJposEntry() {
        return jposEntry;
    }

    public void setJposEntry(JposEntry jposEntry) {
        this.jposEntry = jposEntry;
    }

    public String getDeviceBus() {
        return deviceBus;
    }

    public void setDeviceBus(String deviceBus) {
        this.deviceBus = deviceBus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Throws NullPointerException if the entry was not set, and ClassCastException if the property
     * is not a String.
     */
    public String getProductName() {
        return (String) jposEntry.getPropertyValue(JposEntry.PRODUCT_NAME_PROP_NAME);
    }

    public CommonProperties getProperties() {
        return properties;
    }

    public Printer getPrinter() {
        return printer;
    }

    /** Makes the Printer for the model: "SPP-" models are mobile printers. */
    public void createPrinter(String productName, String codePage, String deviceName) {
        // Fails with ClassCastException unless the subclass set POSPrinterProperties.
        POSPrinterProperties posPrinterProperties = (POSPrinterProperties) properties;
        // The prefix test comes first, so an "SPP-" name goes to MobilePrinter even if it is also
        // in the Unicode list; a name that matches neither test gets the plain POSPrinter.
        if (productName.startsWith("SPP-")) {
            printer = new MobilePrinter(productName, posPrinterProperties, codePage, deviceName);
        } else if (UNICODE_MODELS.contains(productName)) {
            printer = new UnicodePOSPrinter(productName, posPrinterProperties, codePage, deviceName);
        } else {
            printer = new POSPrinter(productName, posPrinterProperties, codePage, deviceName);
        }
    }

    /** The worker threads of a claim; made anew after shutdownThreadPool. */
    protected synchronized ExecutorService getThreadPoolExecutor() {
        // A pool stopped by shutdownThreadPool reports isShutdown, so the next call builds a fresh
        // cached pool; both methods lock the service, so a check and a shutdown cannot interleave.
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            threadPoolExecutor = Executors.newCachedThreadPool();
        }
        return threadPoolExecutor;
    }

    protected synchronized void shutdownThreadPool() {
        if (threadPoolExecutor != null) {
            // shutdownNow interrupts the workers, and the runnables end their loops on
            // InterruptedException.
            threadPoolExecutor.shutdownNow();
        }
    }

    /** Keeps the power state and, when it changes, queues a StatusUpdateEvent with it. */
    public void setPowerState(int powerState, boolean threadException) {
        // Repeating the same power state queues nothing; the event is fired later by the event
        // thread, not here.
        if (properties.getPowerState() != powerState) {
            properties.setPowerState(powerState);
            eventQueue.add(new StatusUpdateEvent(this, powerState));
        }
    }

    /** Fires event through the EventCallbacks given at open, once FreezeEvents is false. */
    public void fireEvent(JposEvent event) throws InterruptedException {
        // Polls every 10 ms while events are frozen, blocking the calling thread so that later
        // events wait behind this one in order; an interrupt during the sleep ends the wait with
        // InterruptedException.
        while (properties.getFreezeEvents()) {
            Thread.sleep(10);
        }
        // Read once into a local so that the null check and the call see the same object.
        EventCallbacks callbacks = eventCallbacks;
        if (callbacks == null) {
            return;
        }
        // Only these three event types are passed on; any other JposEvent is dropped without
        // notice.
        if (event instanceof StatusUpdateEvent) {
            callbacks.fireStatusUpdateEvent((StatusUpdateEvent) event);
        } else if (event instanceof OutputCompleteEvent) {
            callbacks.fireOutputCompleteEvent((OutputCompleteEvent) event);
        } else if (event instanceof DirectIOEvent) {
            callbacks.fireDirectIOEvent((DirectIOEvent) event);
        }
    }

    protected abstract boolean validateDevice();

    @Override
    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
        this.eventCallbacks = eventCallbacks;
        // State 2 is JposConst.JPOS_S_IDLE; close sets it back to 1.
        properties.setState(2);
    }

    @Override
    public void close() throws JposException {
        // A claimed service is released before the state goes back to closed.
        if (getClaimed()) {
            release();
        }
        properties.setState(1);
    }

    @Override
    public void deleteInstance() throws JposException {
        // Only the worker threads are stopped here.
        shutdownThreadPool();
    }

    @Override
    public String getCheckHealthText() throws JposException {
        return properties.getCheckHealthText();
    }

    @Override
    public boolean getClaimed() throws JposException {
        return properties.getClaimed();
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return properties.getDeviceEnabled();
    }

    @Override
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // Enabling or disabling needs the claim; without it a JPOS_E_ILLEGAL exception is thrown
        // and the flag stays as it was.
        if (!getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
        }
        properties.setDeviceEnabled(deviceEnabled);
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return properties.getDeviceServiceDescription();
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return BXLConst.DEVICE_SERVICE_VERSION;
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        return properties.getFreezeEvents();
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        // No claim is needed; setting true holds back all event delivery in fireEvent until the
        // flag is set false.
        properties.setFreezeEvents(freezeEvents);
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return properties.getPhysicalDeviceDescription();
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return properties.getPhysicalDeviceName();
    }

    @Override
    public int getState() throws JposException {
        return properties.getState();
    }
}
