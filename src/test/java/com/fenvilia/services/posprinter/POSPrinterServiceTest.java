/*
 * Runs POSPrinterService through its life cycle against a PrinterStandIn: claim over each bus,
 * model checks, status monitoring, health checks, direct I/O and output jobs. Each test starts a
 * PrinterStandIn for a model and claims and enables a service through claim(). It then waits on
 * the received bytes or on the events the callbacks store, since both arrive on other threads.
 * ReflectionHelpers reaches private fields of the service and Build.VERSION to read link settings
 * or plug in a scripted link, and tearDown releases a claimed service before closing the
 * PrinterStandIn.
 */
package com.fenvilia.services.posprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.bixolon.commonlib.connectivity.LoopbackLink;
import com.bixolon.commonlib.connectivity.NetworkService;
import com.fenvilia.BXLConst;
import com.fenvilia.loader.ServiceInstanceFactory;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.UnicodePOSPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jpos.JavaPOSContext;
import jpos.JposException;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class POSPrinterServiceTest {

    /**
     * The address used on Bluetooth buses, where a host and port do not apply.
     */
    private static final String BLUETOOTH_ADDRESS = "00:11:22:33:44:55";
    /**
     * Compared with the tail of what the printer received after release.
     */
    private static final byte[] GS_A_OFF = {0x1D, 0x61, 0x00};

    /**
     * Filled from callback threads, so every read and write holds its lock.
     */
    private final List<JposEvent> events = new ArrayList<JposEvent>();
    private PrinterStandIn printer;
    private POSPrinterService service;

    @Before
    public void setUp() {
        // Runs before each test so the service can reach an Android context, here the Robolectric
        // application.
        JavaPOSContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Releasing first lets the service close its link while the PrinterStandIn still runs, and
        // the getClaimed check avoids release on an unclaimed service, which throws.
        if (service != null && service.getClaimed()) {
            service.release();
        }
        if (printer != null) {
            printer.close();
        }
    }

    /**
     * Builds the service through ServiceInstanceFactory from an entry holding only class, model,
     * bus and address; it is package-visible so other tests here can reuse it.
     */
    static POSPrinterService create(String productName, String deviceBus, String address) throws JposException {
        SimpleEntry entry = new SimpleEntry();
        entry.addProperty("serviceClass", BXLConst.SERVICE_CLASS_POS_PRINTER);
        entry.addProperty("productName", productName);
        entry.addProperty("deviceBus", deviceBus);
        entry.addProperty("address", address);
        return (POSPrinterService) new ServiceInstanceFactory().createInstance("POSPrinter", entry);
    }

    private PrinterStandIn start(String model) throws Exception {
        printer = new PrinterStandIn(0, model, "PC850");
        // The port goes into the system property named by LoopbackLink.PORT_PROPERTY, set before
        // any claim so that claims over buses whose address has no port, such as Bluetooth here,
        // still connect.
        System.setProperty(LoopbackLink.PORT_PROPERTY, String.valueOf(printer.getPort()));
        return printer;
    }

    /** Opens a service for productName on the bus and claims and enables it. */
    private POSPrinterService claim(String productName, String deviceBus) throws Exception {
        String address = deviceBus.startsWith("Bluetooth") ? BLUETOOTH_ADDRESS : "localhost:" + printer.getPort();
        service = create(productName, deviceBus, address);
        service.open("POSPrinter", new EventCallbacks() {
            public void fireDataEvent(DataEvent e) { add(e); }
            public void fireDirectIOEvent(DirectIOEvent e) { add(e); }
            public void fireErrorEvent(ErrorEvent e) { add(e); }
            public void fireOutputCompleteEvent(OutputCompleteEvent e) { add(e); }
            public void fireStatusUpdateEvent(StatusUpdateEvent e) { add(e); }
            public jpos.BaseControl getEventSource() { return null; }
        });
        service.claim(5000);
        service.setDeviceEnabled(true);
        // Enabling turns automatic status on at the printer, which the PrinterStandIn records on
        // its own thread, so waiting here keeps later status checks from racing it.
        waitFor(printer::isAutoStatus);
        return service;
    }

    private static ConnectivityManager link(POSPrinterService service) {
        // Reads the private link field, which stays null when a claim failed before connecting or
        // was undone.
        return ReflectionHelpers.getField(service, "connectivityManager");
    }

    private void add(JposEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms up to 500 times, about five seconds, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean received(byte[] part) {
        return indexOf(printer.getReceived(), part) >= 0;
    }

    private static int indexOf(byte[] data, byte[] part) {
        // Plain search for part inside data: an empty part matches at 0, and a part longer than
        // data never matches.
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < part.length && match; j++) {
                match = data[i + j] == part[j];
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies matching events out under the lock, so the caller can stream the list while callbacks
     * keep adding.
     */
    private <T extends JposEvent> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<T>();
        synchronized (events) {
            for (JposEvent event : events) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
        }
        return found;
    }

    private List<Integer> statuses() {
        return events(StatusUpdateEvent.class).stream().map(StatusUpdateEvent::getStatus).collect(Collectors.toList());
    }

    private List<Integer> outputIDs() {
        return events(OutputCompleteEvent.class).stream().map(OutputCompleteEvent::getOutputID).collect(Collectors.toList());
    }

    private DirectIOEvent directIOEvent(int command) throws InterruptedException {
        // Waits until an event with this number exists, then returns the first one and ignores any
        // later ones.
        waitFor(() -> events(DirectIOEvent.class).stream().anyMatch(e -> e.getEventNumber() == command));
        return events(DirectIOEvent.class).stream().filter(e -> e.getEventNumber() == command).findFirst().get();
    }

    @Test
    public void claimOverEachBusReadsTheModelAndTurnsStatusOn() throws Exception {
        start("SRP-350III");
        // Each bus is claimed in turn against the same PrinterStandIn, and the next bus starts
        // only after release has dropped the connection.
        for (String bus : new String[]{"Ethernet", "Wi-Fi", "Bluetooth", "USB", "Bluetooth Low Energy"}) {
            claim("SRP-350III", bus);
            assertTrue(bus, service.getClaimed());
            // Character set 850 comes from the PrinterStandIn's code page PC850, read during
            // claim.
            assertEquals(850, ((POSPrinterProperties) service.getProperties()).getCharacterSet());
            assertEquals("SRP-350III", service.getPhysicalDeviceName());
            // The security code built from the model name must have reached the printer as part of
            // the claim.
            waitFor(() -> printer.isAutoStatus() && received(service.getPrinter().getSecurityCode("SRP-350III")));
            service.release();
            waitFor(() -> !printer.isConnected());
        }
    }

    @Test
    public void claimWithoutAGoodPortUsesPort9100() throws Exception {
        // Fixed port 9100: an address with no port and one whose port is not a number both end up
        // there, so this test needs that port free.
        printer = new PrinterStandIn(9100, "SRP-350III", "PC437");
        for (String address : new String[]{"localhost", "localhost:nine"}) {
            // Claim and release work here on a service that was never opened.
            service = create("SRP-350III", "Ethernet", address);
            service.claim(5000);
            assertTrue(service.getClaimed());
            service.release();
        }
    }

    @Test
    public void claimFailsAndLeavesNothingConnected() throws Exception {
        start("SRP-350III");
        // The model asked for differs from the PrinterStandIn's, so the claim throws, nothing
        // stays claimed, and the link is cleared and closed.
        assertThrows(JposException.class, () -> claim("SRP-E300", "Ethernet"));
        assertFalse(service.getClaimed());
        assertNull(link(service));
        waitFor(() -> !printer.isConnected());

        // The Serial bus cannot be claimed here.
        assertThrows(JposException.class, () -> create("SRP-350III", "Serial", "COM1").claim(1000));

        int closedPort;
        // Binding port 0 and closing at once yields a local port with no listener, so the
        // connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        POSPrinterService nowhere = create("SRP-350III", "Ethernet", "localhost:" + closedPort);
        assertThrows(JposException.class, () -> nowhere.claim(1000));
        assertNull(link(nowhere));

        claim("SRP-350III", "Ethernet");
        // Claiming an already claimed service throws.
        assertThrows(JposException.class, () -> service.claim(1000));
    }

    @Test
    public void releaseTurnsStatusOffAndDisconnects() throws Exception {
        start("SRP-350III");
        // Release on a service that was never claimed throws.
        assertThrows(JposException.class, () -> create("SRP-350III", "Ethernet", "localhost:1").release());
        claim("SRP-350III", "Ethernet");
        service.release();
        assertFalse(service.getClaimed());
        assertFalse(service.getDeviceEnabled());
        // After release the device cannot be enabled again without a new claim.
        assertThrows(JposException.class, () -> service.setDeviceEnabled(true));
        waitFor(() -> !printer.isConnected());
        byte[] received = printer.getReceived();
        assertArrayEquals(GS_A_OFF, Arrays.copyOfRange(received, received.length - 3, received.length));

        claim("SRP-350III", "Ethernet");
        // Close on a claimed service also releases it and disconnects.
        service.close();
        assertFalse(service.getClaimed());
        waitFor(() -> !printer.isConnected());
    }

    @Test
    public void createInstanceFailsForAClassItCannotMake() {
        SimpleEntry entry = new SimpleEntry();
        // A service class that cannot be loaded makes the factory throw JposException.
        entry.addProperty("serviceClass", "com.fenvilia.services.Missing");
        assertThrows(JposException.class, () -> new ServiceInstanceFactory().createInstance("POSPrinter", entry));
    }

    @Test
    public void mobilePrinterOverBluetoothGetsItsPacketSettings() throws Exception {
        // Memory switch 0x50 set to "00000001" is read during the Bluetooth claim and leads to a
        // packet size of 500 with a delay of 50.
        start("SPP-R200II").setMemorySwitch(0x50, "00000001");
        claim("SPP-R200II", "Bluetooth");
        assertTrue(service.getPrinter() instanceof MobilePrinter);
        assertEquals(500, link(service).getMaxPacketSize());
        assertEquals(50, link(service).getDelayTime());
        service.release();

        String release = Build.VERSION.RELEASE;
        // The Android release string is set to "11" for the second claim and restored in finally
        // so later tests see the real value. Under it, the link gets packet size 495, delay 200,
        // and per-line limits of 100 and 30.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "11");
        try {
            claim("SPP-R200II", "Bluetooth");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        }
        assertEquals(495, link(service).getMaxPacketSize());
        assertEquals(200, link(service).getDelayTime());
        assertEquals(100, link(service).getMaxPacketPerLine());
        assertEquals(30, link(service).getDelayLine());
    }

    @Test
    public void srpB300MemorySwitchGivesA546DotLine() throws Exception {
        // Memory switch 4 set to "00010000" leads to a receipt line width of 546 dots after claim.
        start("SRP-B300").setMemorySwitch(4, "00010000");
        claim("SRP-B300", "Ethernet");
        assertEquals(546, ((POSPrinterProperties) service.getProperties()).getRecLineWidth());
    }

    @Test
    public void bk33PresenterIsFoundOnlyWhenFitted() throws Exception {
        for (boolean fitted : new boolean[]{true, false}) {
            // A fresh PrinterStandIn is started and closed on each pass, because start() replaces
            // the field and tearDown closes only the last one.
            start("BK3-3").setPresenter(fitted);
            claim("BK3-3", "USB");
            assertEquals(fitted, ((POSPrinterProperties) service.getProperties()).isPresenter());
            service.release();
            printer.close();
        }
    }

    @Test
    public void unicodePrinterTakesTheEncodingThatItReports() throws Exception {
        // The PrinterStandIn reports UTF-16BE, so the service picks a Unicode printer that encodes
        // é as its two UTF-16BE bytes.
        start("SRP-Q300").setEncoding(BXLConst.CE_UTF16BE);
        claim("SRP-Q300", "Ethernet");
        assertTrue(service.getPrinter() instanceof UnicodePOSPrinter);
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_16BE), service.getPrinter().getNormalData("\u00e9"));

        // A link that answers the encoding query with no bytes still validates.
        Queue<byte[]> replies = new LinkedList<byte[]>(Arrays.asList(
                "_SRP-Q300\0".getBytes(StandardCharsets.US_ASCII), "_PC850\0".getBytes(StandardCharsets.US_ASCII), new byte[0]));
        // Address localhost:1 is never dialled, because the link field is replaced before
        // validateDevice runs.
        POSPrinterService quiet = create("SRP-Q300", "Ethernet", "localhost:1");
        // Each read hands out the next reply: model, code page, then the empty encoding reply.
        // Writes are dropped, and reads past the three get null from poll.
        ReflectionHelpers.setField(quiet, "connectivityManager", new NetworkService(RuntimeEnvironment.getApplication()) {
            public byte[] read(int timeout) { return replies.poll(); }
            public void write(byte[] data) { }
        });
        assertTrue(quiet.validateDevice());
        assertTrue(quiet.getPrinter() instanceof UnicodePOSPrinter);
    }

    @Test
    public void checkHealthReportsCoverAndPaper() throws Exception {
        start("SRP-350III");
        claim("SRP-350III", "Ethernet");
        printer.setCoverOpen(true);
        printer.setPaper(true, false);
        POSPrinterProperties properties = (POSPrinterProperties) service.getProperties();
        // Status reaches the properties on another thread, so the test waits before the health
        // check reads them.
        waitFor(() -> properties.isCoverOpen() && properties.isRecEmpty());

        // Level 1 reports cover and paper from the properties, and level 2 also sends the
        // self-test command. Level 3, or any check while disabled, throws.
        service.checkHealth(1);
        assertEquals("Internal HCheck: Complete\nThe printer cover is open.\nThe receipt is out of paper.\n",
                service.getCheckHealthText());
        service.checkHealth(2);
        assertTrue(service.getCheckHealthText().startsWith("External HCheck: Complete\n"));
        waitFor(() -> received(service.getPrinter().getSelfTestData()));

        assertThrows(JposException.class, () -> service.checkHealth(3));
        service.setDeviceEnabled(false);
        assertThrows(JposException.class, () -> service.checkHealth(1));
    }

    @Test
    public void printerStatusBecomesPropertiesAndEvents() throws Exception {
        start("SRP-350III");
        claim("SRP-350III", "Ethernet");
        // Status 2001 arrives first after claim.
        waitFor(() -> statuses().contains(2001));
        // While events are frozen, the cover change still updates the property but raises no
        // StatusUpdateEvent, checked after 200 ms.
        service.setFreezeEvents(true);
        printer.setCoverOpen(true);
        waitFor(((POSPrinterProperties) service.getProperties())::isCoverOpen);
        Thread.sleep(200);
        assertEquals(List.of(2001), statuses());
        // After unfreezing, the held cover event 11 comes first, then 25 and 26 from the two paper
        // changes and 12 from closing the cover.
        service.setFreezeEvents(false);
        printer.setPaper(false, true);
        printer.setPaper(false, false);
        printer.setCoverOpen(false);
        waitFor(() -> statuses().size() >= 5);
        assertEquals(List.of(2001, 11, 25, 26, 12), statuses());

        // Dropping the link reports 2004 both as an event and as the power state.
        printer.dropLink();
        waitFor(() -> statuses().contains(2004));
        assertEquals(2004, service.getProperties().getPowerState());
    }

    @Test
    public void directIOSendsDataAndBringsReplies() throws Exception {
        start("SRP-350III");
        claim("SRP-350III", "Ethernet");
        // Codes 0 and 1 send their bytes unchanged, back to back.
        service.directIO(0, null, new byte[]{'r', 'a', 'w'});
        service.directIO(1, null, new byte[]{'o', 'n', 'e'});
        waitFor(() -> received("rawone".getBytes()));

        service.directIO(2, null, null);
        // Code 2 answers through DirectIOEvent 2 with the printer's reply bytes, NUL included.
        assertArrayEquals("_1.00\0".getBytes(), (byte[]) directIOEvent(2).getObject());
        service.directIO(4, null, null);
        directIOEvent(4);
        assertTrue(received(new byte[]{0x1D, 0x49, 0x72}));

        // Code 3 with {5} sends two GS ( E commands: one carrying 5 and "101", then one carrying
        // "OUT".
        service.directIO(3, new int[]{5}, null);
        waitFor(() -> received(new byte[]{0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03, 5, 0, 0, 0, 0, 0, '1', '0', '1',
                0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 'O', 'U', 'T'}));

        // Codes 5 to 7 fail on this receipt model, as do code 0 with empty data and code 3 with
        // 91.
        assertThrows(JposException.class, () -> service.directIO(5, null, null));
        assertThrows(JposException.class, () -> service.directIO(6, null, null));
        assertThrows(JposException.class, () -> service.directIO(7, null, null));
        assertThrows(JposException.class, () -> service.directIO(0, null, new byte[0]));
        assertThrows(JposException.class, () -> service.directIO(3, new int[]{91}, null));
    }

    @Test
    public void directIOAsksAMobilePrinterForTheHeadTemperature() throws Exception {
        start("SPP-R310");
        claim("SPP-R310", "Ethernet");
        // Codes 5 and 6, which fail on the receipt model, work on this mobile model and answer
        // with their events.
        service.directIO(5, null, null);
        directIOEvent(5);
        service.directIO(6, null, null);
        directIOEvent(6);
    }

    @Test
    public void jobsGoOutSynchronouslyAsynchronouslyAndInTransactions() throws Exception {
        start("SRP-350III");
        claim("SRP-350III", "Ethernet");
        // Outside async mode the data is written straight away, with no OutputCompleteEvent
        // counted.
        service.inputData("sync".getBytes());
        waitFor(() -> received("sync".getBytes()));

        ((POSPrinterProperties) service.getProperties()).setAsyncMode(true);
        // In async mode each job gets an output ID counting up from 1 and raises an
        // OutputCompleteEvent.
        service.inputData("a1".getBytes());
        service.inputData("a2".getBytes());
        waitFor(() -> outputIDs().size() == 2);
        assertEquals(List.of(1, 2), outputIDs());

        // Setting 11 holds output, so nothing arrives within 300 ms. Setting 12 sends the held
        // data followed by GS I 0x42 and completes it with output ID 3.
        service.setTransactionControl(11);
        service.inputData("held".getBytes());
        Thread.sleep(300);
        assertFalse(received("held".getBytes()));
        service.setTransactionControl(12);
        waitFor(() -> received(new byte[]{'h', 'e', 'l', 'd', 0x1D, 0x49, 0x42}));
        waitFor(() -> outputIDs().size() == 3);
        assertEquals(List.of(1, 2, 3), outputIDs());
    }
}
