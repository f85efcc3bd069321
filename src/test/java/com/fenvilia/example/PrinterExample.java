/*
 * Drives the service end to end against a PrinterStandIn on a local port, printing each event it
 * raises and then the bytes the PrinterStandIn collected. The calls must come in order: the
 * JavaPOS context is set before the service is made, the service is opened with callbacks before
 * claim, and claimed before it is enabled. Health check and direct I/O run only while the service
 * is claimed and enabled, and release comes before close.
 */
package com.fenvilia.example;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jpos.BaseControl;
import jpos.JavaPOSContext;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.EventCallbacks;
import standin.PrinterStandIn;

/**
 * The example: does the host's part for the service, against the printer stand-in, under
 * Robolectric (the Android host here). Not a test: it asserts nothing. Run it with
 * mvn -q test -Dtest=PrinterExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the PrinterStandIn pick a free port, which getPort() reads back for the
        // address; try-with-resources shuts the PrinterStandIn after the run even if a step
        // throws.
        try (PrinterStandIn printer = new PrinterStandIn(0, BXLConst.SRP_350III, "PC437")) {
            JavaPOSContext.getInstance().setContext(RuntimeEnvironment.getApplication());

            SimpleEntry entry = new SimpleEntry();
            entry.addProperty("logicalName", "POSPrinter");
            entry.addProperty("serviceInstanceFactoryClass", BXLConst.SERVICE_INSTANCE_FACTORY_CLASS);
            entry.addProperty("serviceClass", BXLConst.SERVICE_CLASS_POS_PRINTER);
            entry.addProperty("productName", BXLConst.SRP_350III);
            entry.addProperty("deviceBus", BXLConst.DEVICE_BUS_ETHERNET);
            entry.addProperty("address", "localhost:" + printer.getPort());

            // The factory is loaded by the same class name the entry carries, and it builds the
            // service from the entry's model, bus and address.
            JposServiceInstanceFactory factory = (JposServiceInstanceFactory) Class
                    .forName(BXLConst.SERVICE_INSTANCE_FACTORY_CLASS).getDeclaredConstructor().newInstance();
            POSPrinterService service = (POSPrinterService) factory.createInstance("POSPrinter", entry);

            service.open("POSPrinter", new EventCallbacks() {
                public void fireDataEvent(DataEvent e) { System.out.println("DataEvent " + e.getStatus()); }
                public void fireDirectIOEvent(DirectIOEvent e) {
                    // The event object is read as a byte array holding the printer's reply, and
                    // trim drops the trailing NUL and spaces.
                    System.out.println("DirectIOEvent " + e.getEventNumber() + ": " + new String((byte[]) e.getObject()).trim());
                }
                public void fireErrorEvent(ErrorEvent e) { System.out.println("ErrorEvent " + e.getErrorCode()); }
                public void fireOutputCompleteEvent(OutputCompleteEvent e) { System.out.println("OutputCompleteEvent " + e.getOutputID()); }
                public void fireStatusUpdateEvent(StatusUpdateEvent e) { System.out.println("StatusUpdateEvent " + e.getStatus()); }
                public BaseControl getEventSource() { return null; }
            });
            service.claim(5000);
            service.setDeviceEnabled(true);
            System.out.println("Claimed: " + service.getPhysicalDeviceDescription());

            service.checkHealth(1);
            System.out.print(service.getCheckHealthText());

            // Code 0 sends the given bytes as they are, so getNormalData first turns the
            // escape-sequence text into printer commands: centred, bold, then back to normal.
            service.directIO(0, null, service.getPrinter().getNormalData("\u001b|cA\u001b|bCHello, printer\u001b|N\n"));
            // Code 2 sends no data, and its reply arrives later as a DirectIOEvent, hence the
            // half-second sleep before releasing.
            service.directIO(2, null, null);
            Thread.sleep(500);

            service.release();
            service.close();

            StringBuilder received = new StringBuilder();
            for (byte b : printer.getReceived()) {
                // Printable ASCII shows as itself and every other byte as two hex digits, so an
                // escape byte prints as <1B>.
                received.append(b >= 0x20 && b < 0x7F ? String.valueOf((char) b) : String.format("<%02X>", b));
            }
            System.out.println("The printer received: " + received);
        }
    }
}
