/*
 * Implements the shared part of a JavaPOS receipt/mobile printer service: it opens a link to the
 * printer over the configured bus, checks the printer's identity and hands print data to worker
 * runnables through queues. claim picks a connectivity service from the deviceBus entry and
 * connects. Unless the connection type is 4, it then runs validateDevice, which reads the model
 * and code page, creates the printer object and tunes link settings, and afterwards starts the
 * input, print and event runnables and registers this object for power and port-read events.
 * inputData puts a PrintJob on inputQueue; for blocking jobs, await parks the caller on a latch
 * that the next countDown call releases in FIFO order. release turns auto status off, disconnects
 * and clears the claimed flag.
 */
package com.fenvilia.services.posprinter;

import android.os.Build;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.connectivity.BluetoothLEService;
import com.bixolon.commonlib.connectivity.BluetoothService;
import com.bixolon.commonlib.connectivity.NetworkService;
import com.bixolon.commonlib.connectivity.USBService;
import com.bixolon.commonlib.emul.EscPosEmul;
import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;
import com.bixolon.pdflib.PdfCore;
import com.fenvilia.BXLConst;
import com.fenvilia.config.util.BXLNetwork;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.UnicodePOSPrinter;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;
import com.fenvilia.services.runnable.EventRunnable;
import com.fenvilia.services.runnable.InputRunnable;
import com.fenvilia.services.runnable.PrintRunnable;
import com.fenvilia.services.runnable.ReaderRunnable;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;

/**
 * POS 프린터 드라이버.
 */
public abstract class POSPrinterBaseService extends CommonService implements PortReadListener, PowerStateListener {

    /** 로그 태그. */
    private static final String TAG = POSPrinterBaseService.class.getSimpleName();

    /** 트랜잭션 처리 기능. */
    protected int transactionControl = POSPrinterConst.PTR_TP_NORMAL;

    /** 직접 출력 모드. */
    private int directIOCommand;

    /** 디바이스 체크 결과. */
    private boolean chkDeviceResult = false;

    /** 프린터 모델명. */
    protected String printerModel = null;

    /** 코드페이지. */
    private String codePage = null;

    /** responseQueue. */
    protected LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * responseQueue를 반환한다.
     * @return BlockingQueue<byte[]>
     */
    protected BlockingQueue<byte[]> getResponseQueue() {
        // The same queue instance is passed to readerRunnable in claim, so this accessor and the
        // reader share one queue rather than copies.
        return responseQueue;
    }

    /** 트랜잭션 처리 시 작업이 완료될 때까지 대기하기 위한 카운트 다운 래치. */
    private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();

    /** PDF 출력을 위한 PDF Core. */
    protected PdfCore pdfCore = null;

    /** PDF 출력 지원여부. */
    protected boolean isPDFAvailable = false;

    /**
     * 주어진 타임아웃 동안 드라이버를 오픈하고 커넥션을 수립한다.
     *
     * @param timeout 제한시간
     * @throws JposException 장치를 열 수 없을 때
     */
    @Override
    public void claim(int timeout) throws JposException {
        // A second claim is rejected before any field is touched, so an existing connection and
        // its worker threads stay as they are.
        if (getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
        }

        LogService.LogI(3, TAG, "++ claim(" + timeout + ")");

        // Kept in the inherited field so later calls can reuse the timeout given to claim.
        this.timeout = timeout;
        JposEntry jposEntry = getJposEntry();
        setDeviceBus((String) jposEntry.getPropertyValue("deviceBus"));
        setAddress((String) jposEntry.getPropertyValue(BXLConst.ADDRESS_PROP_NAME));

        // A missing or empty secure property counts as false; Boolean.valueOf is true only for
        // "true" in any letter case, so a value such as "yes" also gives false.
        String secureString = (String) jposEntry.getPropertyValue(BXLConst.SECURE_PROP_NAME);
        if (secureString == null || secureString.length() == 0) {
            secureString = Boolean.toString(false);
        }
        boolean secure = Boolean.valueOf(secureString);
        String wifiDirectPin = (String) jposEntry.getPropertyValue(BXLConst.WIFI_DIRECT_PINCODE);
        if (wifiDirectPin == null) {
            // A missing Wi-Fi Direct pin falls back to a built-in default.
            wifiDirectPin = "12345678"; //default pincode
        }

        try {
            // If the deviceBus property is absent, the equals calls below throw, and the catch
            // block rethrows that as a JposException.
            String deviceBus = getDeviceBus();
            String address = getAddress();
            // Only the Ethernet/Wi-Fi branch can change the port, so every other bus connects with
            // DEFAULT_PORT.
            int port = BXLConst.DEFAULT_PORT;
            if (deviceBus.equals(BXLConst.DEVICE_BUS_BLUETOOTH)) {
                connectivityManager = new BluetoothService(JavaPOSContext.getInstance().getContext());
            } else if (deviceBus.equals(BXLConst.DEVICE_BUS_ETHERNET)
                    || deviceBus.equals(BXLConst.DEVICE_BUS_WIFI)) {
                // An address of the form host:port is split. A port that cannot be parsed falls
                // back to DEFAULT_PORT, as does an address without ':'.
                String[] splitAddress = address.split(BXLConst.PORT_DELIMITER);
                if (splitAddress != null && splitAddress.length > 1) {
                    try {
                        // The host part is assigned before the port is parsed, so a bad port keeps
                        // the bare host and resets only the port.
                        address = splitAddress[0];
                        port = BXLHelper.ToInt(splitAddress[1]);
                    } catch (Exception e) {
                        port = BXLConst.DEFAULT_PORT;
                    }
                }
                connectivityManager = new NetworkService(JavaPOSContext.getInstance().getContext());
            } else if (deviceBus.equals(BXLConst.DEVICE_BUS_USB)) {
                connectivityManager = new USBService(JavaPOSContext.getInstance().getContext());
            } else if (deviceBus.equals(BXLConst.DEVICE_BUS_BLUETOOTH_LE)) {
                connectivityManager = new BluetoothLEService(JavaPOSContext.getInstance().getContext());
            }

            // A bus matching none of the four branches reaches this check with no service created,
            // and the claim fails as unsupported.
            if (connectivityManager == null) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
            }

            // Any non-zero result is a failed connection; the service is dropped without calling
            // disconnect.
            int ret = connectivityManager.connect(address, port, timeout, secure);
            if (0 != ret) {
                connectivityManager = null;
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
            }

            // With connection type 4, validation, worker start-up, listener registration and the
            // claimed flag are all skipped, and claim returns normally.
            if (connectivityManager.getConnectionType() != 4) {
                // validateDevice needs the open link. It also sets printerModel and codePage and
                // creates the printer that getPrinter() returns for the security code below.
                if (!validateDevice()) {
                    connectivityManager.disconnect();
                    connectivityManager = null;
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
                }
                // Records the claimed address as the only searched address.
                Set<CharSequence> addressSet = new HashSet<CharSequence>();
                addressSet.add(getAddress());
                BXLNetwork.setSearchedAddress(addressSet);

                // The event runnable is built first because PrintRunnable takes it as an argument,
                // but it is submitted only after the reader exists.
                EventRunnable eventRunnable = new EventRunnable(eventQueue);
                getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
                getThreadPoolExecutor().execute(new PrintRunnable(this, printQueue, eventQueue,
                        outputIDQueue, connectivityManager, eventRunnable));

                // The reader must exist before the port read listener is added below, because
                // portReadOccurred passes every event to readerRunnable.
                readerRunnable = new ReaderRunnable(this, eventQueue, outputIDQueue, printQueue);
                readerRunnable.setPosPrinterResponseService(responseQueue);
                getThreadPoolExecutor().execute(eventRunnable);
                // Once this flag is set, a later failure (for example while writing the security
                // code) no longer disconnects in the catch block, so a half-finished claim must be
                // undone with release().
                getProperties().setClaimed(true);
                setPowerState(JposConst.JPOS_PS_ONLINE, false);

                // The parser, with ASB mode on, is attached before the listeners, so the first
                // events already pass through it.
                BXLParser bxlParser = new BXLParser(1);
                bxlParser.SetAsbMode(true);
                connectivityManager.setBxlParserEnable(bxlParser);
                connectivityManager.addPowerStateListener(this);
                connectivityManager.addPortReadListener(this);

                // The security code depends on the product name and on the printer object created
                // during validateDevice.
                byte[] security = getPrinter().getSecurityCode(getProductName());
                connectivityManager.write(security);

                LogService.LogD(2, TAG, "SDK Version : " + BXLConst.SDK_VERSION);
            }
        } catch (Exception e) {
            LogService.LogE(3, TAG, e.toString());
            // A claim that fails before it is marked claimed closes its link; a claimed one is
            // closed by release().
            if (connectivityManager != null && !getClaimed()) {
                connectivityManager.disconnect();
                connectivityManager = null;
            }
            // Only a TimeoutException gets its own message. Every other exception, including
            // JposExceptions thrown inside the try, is rethrown as a new JposException that keeps
            // only the message.
            if (e instanceof TimeoutException) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CLAIM_TIMEOUT);
            } else {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
            }
        }
    }

    /**
     * bluetooth 2.0 / 3.0 validate / packet size 확인
     */
    public void setBtDataSize() {

        // Reply bytes from successive reads build up here until a complete frame is seen.
        ByteBuffer tempBuffer = ByteBuffer.allocate(128);
        int readTimeout = 2000;
        byte[] read = null;

        byte[] data = new byte[8];
        boolean btv30 = false;
        // startTime is taken once, so the whole read loop is limited to 2000 ms in total, not 2000
        // ms per read.
        long startTime = System.currentTimeMillis();
        long endTime = 0;

        // Only when the release string is exactly "11". On any other release, btv30 stays false
        // and the non-BT3.0 settings below apply.
        if (Build.VERSION.RELEASE.equals("11")) { // 안드로이드 11 에서만 확인
            if (printerModel.indexOf(BXLConst.SPP_R210) >= 0
                    || printerModel.indexOf(BXLConst.SPP_R215) >= 0
                    || printerModel.indexOf(BXLConst.SPP_R200II) >= 0
                    || printerModel.indexOf(BXLConst.SPP_R300) >= 0
                    || printerModel.indexOf(BXLConst.SPP_R310) >= 0
                    || printerModel.indexOf(BXLConst.SPP_R400) >= 0) {

                byte[] btFwVersion = new byte[]{0x1D, 0x28, 0x45, 0x02, 0x00, 0x04, 0x50};
                connectivityManager.write(btFwVersion);

                do {
                    read = connectivityManager.read(readTimeout);

                    if (read != null && read.length > 0) {
                        //Read Data parse
                        tempBuffer.put(read);
                        // A frame counts as complete when it starts with '7','!' and its last
                        // received byte is 0. Shorter partial reads keep the loop going.
                        if (tempBuffer.get(0) == '7' && tempBuffer.get(1) == '!' && tempBuffer.get(tempBuffer.position() - 1) == 0) {
                            // Copies 8 bytes after the prefix no matter how long the frame was:
                            // buffer index 7 becomes data[5] and index 9 becomes data[7].
                            System.arraycopy(tempBuffer.array(), 2, data, 0, 8); // 시작 2바이트는 자동상태표시를 위한 값이 리턴되므로 제외. 즉, 0x37('7'), 0x21('!')
                            break;
                        }
                    }

                    endTime = System.currentTimeMillis();
                } while (endTime - startTime < readTimeout);
            }

            // For a model not in the list, or when no complete frame arrives in time, data stays
            // all zero and this test fails.
            if (data[5] == '0' && data[7] == '1') { // BT3.0 대응 프린터인 경우
                btv30 = true;
            }
        }

        // BT3.0 printers get smaller packets, a longer delay and per-line limits. All others get
        // 500-byte packets and a 50 delay, with no per-line values set here.
        if (btv30) { // BT3.0 대응 프린터
            connectivityManager.setMaxPacketSize(495);
            connectivityManager.setDelayTime(200);
            connectivityManager.setMaxPacketPerLine(100);
            connectivityManager.setDelayLine(30);
        } else {
            connectivityManager.setMaxPacketSize(500);
            connectivityManager.setDelayTime(50);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void checkHealth(int healthLevel) throws JposException {
        // Health checks require an enabled device, not just a claimed one.
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_DEVICE_NOT_ENABLED);
        }

        switch (healthLevel) {
            case JposConst.JPOS_CH_INTERNAL:
                // The internal level only rebuilds the health text from cached properties and
                // sends nothing to the printer.
                executeCheckHealth(healthLevel);
                break;

            case JposConst.JPOS_CH_EXTERNAL:
                executeCheckHealth(healthLevel);
                // The external level also prints the printer's self-test data. inputData may block
                // until that print finishes when the service is in synchronous mode.
                byte[] data = getPrinter().getSelfTestData();

                inputData(data);
                break;

            default:
                // Any level other than internal or external, including interactive, is rejected.
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void release() throws JposException {
        LogService.LogI(3, TAG, "release()");
        // The emulator is a shared singleton, and its buffer is cleared even when the claimed
        // check below then rejects the release.
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();
        if (!getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
        }
        // Under the PAX custom service, the auto-status-off command is wrapped between an unlock
        // and a lock command.
        if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
            escPosEmul.AddGSFiveAU_PrinterUnlock();
            connectivityManager.write(escPosEmul.PopAll());
        }

        // Undoes the auto-status-on command that validateDevice sends at the end of a successful
        // check.
        escPosEmul.AddGSa_AutoStatusBack(false);
        connectivityManager.write(escPosEmul.PopAll());

        if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
            escPosEmul.AddGSFiveAL_PrinterLock();
            connectivityManager.write(escPosEmul.PopAll());
        }

        // Power state goes offline while the link is still open. The thread pool is shut down only
        // after the disconnect.
        setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, false);
        connectivityManager.disconnect();
        connectivityManager = null;
        shutdownThreadPool();
        setDeviceEnabled(false);
        getProperties().setClaimed(false);
    }

    /** {@inheritDoc} */
    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_DEVICE_NOT_ENABLED);
        }
        // The shared emulator buffer is cleared so leftovers from other methods are not sent with
        // this command.
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();
        byte[] buffer = null;
        switch (command) {
            // Commands 0 and 1 pass the caller's bytes unchanged; they must be a non-empty byte[].
            case 0: // Send Raw Data to Printer
            case 1:
                if (object == null || !(object instanceof byte[]) || ((byte[]) object).length == 0) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_INVALID_PARAMETER);
                }
                buffer = (byte[]) object;
                break;

            case 2:
                // The add call returns how many bytes it produced; with none, buffer stays null
                // and nothing is queued.
                if (0 < escPosEmul.AddGSI_Information((byte) 0x62)) {
                    buffer = escPosEmul.PopAll();
                }
                break;

            case 3:
                // Only values 0 to 90 are accepted. 90 is "1011010", so the bit string never needs
                // more than 7 of the 8 slots.
                if (data == null || data.length < 1 || data[0] < 0 || data[0] > 90) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_INVALID_PARAMETER);
                }
                // The bits become ASCII '0'/'1' characters. For example, 5 gives "101", three
                // bytes, and the loop below adds five 0x00 bytes in front to fill eight.
                String binaryString = Integer.toBinaryString(data[0]);

                LogService.LogD(3, TAG, "binaryString: " + binaryString);

                byte[] binary = binaryString.getBytes();

                // The extra 9 covers the single byte 5 written after the change command plus the
                // eight bit-string slots.
                int capacity = MobileCommand.MEMORY_SWITCH_START_SETTING.length + MobileCommand.MEMORY_SWITCH_CHANGE.length
                        + MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING.length + 9;
                ByteBuffer temp = ByteBuffer.allocate(capacity);

                temp.put(MobileCommand.MEMORY_SWITCH_START_SETTING);
                temp.put(MobileCommand.MEMORY_SWITCH_CHANGE);
                temp.put((byte) 5);

                for (int i = binary.length; i < 8; i++) {
                    temp.put((byte) 0);
                }

                temp.put(binary);
                temp.put(MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING);

                buffer = temp.array();
                break;

            case 4:
                // POSPrinter instances and other printers are sent different information requests,
                // and the buffer is sent only if the emulator produced bytes.
                if (getPrinter() instanceof POSPrinter) {
                    escPosEmul.AddGSI_Information((byte) 0x72);
                } else {
                    escPosEmul.AddGSI_Information((byte) 0x70);
                }
                if (escPosEmul.BufferSize() > 0) {
                    buffer = escPosEmul.PopAll();
                }
                break;

            case 5:
                // Commands 5 and 6 only work on MobilePrinter instances; any other printer type is
                // rejected as unsupported.
                if (getPrinter() instanceof MobilePrinter) {
                    buffer = MobileCommand.TPH_TEMPERATURE;
                } else {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
                }
                break;

            case 6:
                if (getPrinter() instanceof MobilePrinter) {
                    buffer = MobileCommand.TPH_TEMPERATURE_DETAIL;
                } else {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
                }
                break;

            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_COMMAND_INVALID);

        }
        // Command 0 does not overwrite the stored directIOCommand. The data is queued with no new
        // output ID and without waiting for completion.
        if (buffer != null && buffer.length > 0) {
            if (command > 0) {
                setDirectIOCommand(command);
            }
            inputData(buffer, false, false);
        }
    }

    /**
     * 출력 ID 숫자를 1 증가 시키고, 그 값을 반환한다.
     * @return 출력 ID 숫자
     */
    private int increateAndGetOutputID() {
        // Read-modify-write on the properties, for example 4 becomes 5, and the new value is both
        // stored and returned.
        int outputID = ((POSPrinterProperties) getProperties()).getOutputID() + 1;
        ((POSPrinterProperties) getProperties()).setOutputID(outputID);
        return outputID;
    }

    /**
     * 트랜잭션 처리 기능을 반환한다.
     *
     * @return 트랜잭션 처리 기능
     */
    public int getTransactionControl() {
        return transactionControl;
    }
    /**
     * 트랜잭션 처리 기능을 설정한다. 트랜잭션 기능을 켜면 추후 수신된 데이터는 트랜잭션 버퍼에 저장된다.
     *
     * @param transactionControl 트랜잭션 처리 기능
     * @throws JposException 프린터 설정 중 오류 발생 시
     */

    protected void setTransactionControl(int transactionControl)throws JposException {
        // Only the transaction to normal transition triggers the completion query; setting normal
        // again, or entering a transaction, sends nothing.
        boolean outputComplete = this.transactionControl == POSPrinterConst.PTR_TP_TRANSACTION
                && transactionControl == POSPrinterConst.PTR_TP_NORMAL;
        // The new mode is stored before sending, so the nested inputData call sees PTR_TP_NORMAL
        // and gives the query a fresh output ID.
        this.transactionControl = transactionControl;
        if (outputComplete) {
            EscPosEmul escPosEmul = EscPosEmul.getInstance();
            escPosEmul.BufferClear();
            // printerModel is set only by a successful device check, so this path assumes claim
            // has completed validation.
            if (printerModel.indexOf(BXLConst.SRP_S3000) >= 0) {
                escPosEmul.AddDLE();
            }
            escPosEmul.AddGSI_Information((byte) 0x42);
            // Blocks until the queued completion query has been processed.
            inputData(escPosEmul.PopAll(), true, true);
        }

    }

    /**
     * 장치 선택 가능여부를 검증한다.
     * @return 검증 결과. 선택 가능 시 true, 선택 불가능 시 false
     */
    @Override
    protected boolean validateDevice() {
        // Both buffers are cleared so stale bytes are not taken as the replies parsed below.
        connectivityManager.bufferClear();

        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

        ByteBuffer tempBuffer = ByteBuffer.allocate(128);
        int readTimeout = 2000;
        // Reset before querying so a failed run leaves both null, and the retry loops below rely
        // on that null.
        printerModel = null;
        codePage = null;
        byte[] read = null;
        try {
            // Pauses 500 ms before the first write to the new link.
            Thread.sleep(500);
            if (BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
                escPosEmul.BufferClear();
                escPosEmul.AddGSFiveAU_PrinterUnlock();
                connectivityManager.write(escPosEmul.PopAll());
            }
            // Auto status is switched off so status bytes do not mix with the query replies. It is
            // switched back on only on the success path near the end.
            escPosEmul.AddGSa_AutoStatusBack(false);
            connectivityManager.write(escPosEmul.PopAll());

            int i = 0;
            int retry = 2;
            // startTime is set once before both attempts. After a first attempt that uses up the
            // 2000 ms, the second attempt's do-while performs a single read and then stops.
            long startTime = System.currentTimeMillis();
            long endTime = 0;

            // The query is built once and sent with Buffer() rather than PopAll(), so each retry
            // writes the same bytes without consuming them.
            escPosEmul.AddGSI_Information((byte) 0x43);
            for (i = 0; i < retry && printerModel == null; i++) {

                tempBuffer.clear();
                connectivityManager.write(escPosEmul.Buffer());

                do {
                    read = connectivityManager.read(readTimeout);

                    if (read != null && read.length > 0) {
                        tempBuffer.put(read);

                        // A reply starts with '_' and ends with 0x00. The model string is every
                        // byte before the terminator, leading '_' included, in the same form as
                        // "_SRP-350III" in validateDeviceForOther.
                        if (tempBuffer.get(0) == '_' && tempBuffer.get(tempBuffer.position() - 1) == 0x00) {
                            //Read Data parse
                            printerModel = new String(BXLHelper.Copy(tempBuffer.array(), tempBuffer.position() - 1));
                            break;
                        }
                    }
                    endTime = System.currentTimeMillis();
                } while (endTime - startTime < readTimeout);
            }

            if (printerModel == null) {
                LogService.LogE(3, TAG, "[Error] Not read the model name");
                return false;
            }

            // Unlike the model query, the code-page query gets a fresh time window.
            retry = 2;
            startTime = System.currentTimeMillis();
            endTime = 0;

            // This clear is needed because Buffer() left the model query in the emulator.
            escPosEmul.BufferClear();
            escPosEmul.AddGSI_Information((byte) 0x45);
            for (i = 0; i < retry && codePage == null; i++) {

                tempBuffer.clear();
                connectivityManager.write(escPosEmul.Buffer());

                do {
                    read = connectivityManager.read(readTimeout);

                    if (read != null && read.length > 0) {
                        tempBuffer.put(read);

                        if (tempBuffer.get(0) == '_' && tempBuffer.get(tempBuffer.position() - 1) == 0x00) {
                            //Read Data parse
                            codePage = new String(BXLHelper.Copy(tempBuffer.array(), tempBuffer.position() - 1));
                            break;
                        }
                    }
                    endTime = System.currentTimeMillis();
                } while (endTime - startTime < readTimeout);
            }

            if (codePage == null) {
                LogService.LogE(3, TAG, "[Error] Not read the code page");
                return false;
            }
            String deviceName = connectivityManager.getBluetoothDeviceName();

            LogService.LogD(3, TAG, "deviceName: " + deviceName + ", productName:" + getProductName());

            // The configured product name only has to appear inside the reported model. For
            // example, "_SRP-350III" matches a product name of "SRP-350III".
            if (printerModel.indexOf(getProductName()) >= 0) {
                // The display name is the Bluetooth device name, unless it is null or contains
                // "BLUETOOTH PRINTER"; in those cases the product name is used.
                createPrinter(getProductName(), codePage, deviceName == null || deviceName.indexOf("BLUETOOTH PRINTER") >= 0 ? getProductName() : deviceName);

                Printer printer = getPrinter();
                if (printer == null) {
                    return false;
                }

                if (printer instanceof UnicodePOSPrinter) {
                    UnicodePOSPrinter unicodePOSPrinter = (UnicodePOSPrinter) printer;
                    escPosEmul.BufferClear();
                    escPosEmul.AddGSI_Information((byte) 0xFA);
                    connectivityManager.write(escPosEmul.PopAll());
                    // A single read with no retry; the first reply byte becomes the encoding type,
                    // and with no reply the printer's setting is left unchanged.
                    read = connectivityManager.read(readTimeout);
                    if (read != null && read.length > 0) {
                        unicodePOSPrinter.setEncodingType(read[0]);
                    }
                }

                POSPrinterProperties properties = (POSPrinterProperties) getProperties();

                if (properties != null && properties.getPhysicalDeviceName().equals(BXLConst.BK3_3)) {
                    // 프레젠터 지원 여부 판단
                    escPosEmul.BufferClear();
                    escPosEmul.AddGSI_Information((byte) 0x02);
                    connectivityManager.write(escPosEmul.PopAll());

                    read = connectivityManager.read(readTimeout);

                    // Presenter support is taken from bit 0x08 of the first reply byte; without a
                    // reply the flag is left unchanged.
                    if (read != null && read.length > 0 && (read[0] & 0x08) == 0x08) {
                        LogService.LogD(3, TAG, "Supported presenter accessory");
                        properties.setPresenter(true);
                    }
                }

                if (properties != null && printerModel.indexOf(BXLConst.SRP_B300) >= 0) {
                    // 한 줄 출력 폭 확인
                    checkChracerPerLine(properties);
                }

                // Packet tuning applies only to mobile printers connected through the classic
                // Bluetooth service.
                if (getPrinter() instanceof MobilePrinter) {
                    if (connectivityManager instanceof BluetoothService){
                        setBtDataSize();
                    }
                }

                escPosEmul.BufferClear();
                // Auto status is re-enabled only after every check has passed.
                escPosEmul.AddGSa_AutoStatusBack(true);
                connectivityManager.write(escPosEmul.PopAll());
            } else {
                LogService.LogE(3, TAG, "Invalid printer model - " + printerModel + " : " + getProductName());
                return false;
            }
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            return false;
        }

        return true;
    }

    /**
     * Null until a device check has read a model.
     */
    public String getPrinterModel() {
        return printerModel;
    }

    /**
     * 메모리 스위치 4 를 조회하여 한 줄 출력 폭을 설정한다.
     */
    protected void checkChracerPerLine(POSPrinterProperties properties) {

        ByteBuffer tempBuffer = ByteBuffer.allocate(128);
        int readTimeout = 2000;
        byte[] read = null;

        int i = 0;
        int retry = 2;
        // One start time covers both attempts, as in validateDevice.
        long startTime = System.currentTimeMillis();
        long endTime = 0;

        byte[] msw4 = new byte[]{0x1D, 0x28, 0x45, 0x02, 0x00, 0x04, 0x04};
        // Retries continue only while nothing at all has been buffered, so a partial reply also
        // ends the retries.
        for (i = 0; i < retry && tempBuffer.position() == 0; i++) {

            tempBuffer.clear();
            connectivityManager.write(msw4);

            do {
                read = connectivityManager.read(readTimeout);

                if (read != null && read.length > 0) {
                    tempBuffer.put(read);
                    // Same '7','!' … 0 framing as setBtDataSize. Only a '1' at buffer index 5
                    // changes the receipt line width; otherwise the width is left as it was.
                    if (tempBuffer.get(0) == '7' && tempBuffer.get(1) == '!' && tempBuffer.get(tempBuffer.position() - 1) == 0x00) {
                        if (tempBuffer.get(5) == '1') {
                            properties.setRecLineWidth(546);
                        }
                        break;
                    }
                }
                endTime = System.currentTimeMillis();
            } while (endTime - startTime < readTimeout);
        }
    }

    /**
     * 장치 선택 가능여부를 검증한다. (다른제조사 : 미지원)<br>(테스트용)
     * @return 검증 결과. 선택 가능 시 true, 선택 불가능 시 false
     */
    protected boolean validateDeviceForOther() {
        // Uses fixed model and code-page strings with no device I/O. The result depends only on
        // whether the product name appears in "_SRP-350III".
        chkDeviceResult = true;
        printerModel = "_SRP-350III";
        codePage = "_PC437";

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
        }

        if (printerModel.indexOf(getProductName()) >= 0) {
            String deviceName = connectivityManager.getBluetoothDeviceName();
            LogService.LogD(3, TAG, "deviceName: " + deviceName + ", productName:" + getProductName());

            createPrinter(getProductName(), codePage, deviceName == null || deviceName.indexOf("BLUETOOTH PRINTER") >= 0 ? getProductName() : deviceName);

            chkDeviceResult = true;

        } else {
            chkDeviceResult = false;
        }

        return chkDeviceResult;
    }

    /**
     * 프린터 장치의 상태를 확인한다.
     * @param level 레벨
     */
    private void executeCheckHealth(int level) {
        POSPrinterProperties properties = (POSPrinterProperties) getProperties();
        // The text is built only from cached property flags and does not query the printer.
        StringBuffer buffer = new StringBuffer();

        if (properties.isCoverOpen()) {
            buffer.append("The printer cover is open.\n");
        }

        if (properties.isRecEmpty()) {
            buffer.append("The receipt is out of paper.\n");
        }

        if (properties.isRecNearEnd()) {
            buffer.append("The receipt paper is low.\n");
        }

        if (level == JposConst.JPOS_CH_INTERNAL) {
            // The header goes in front after the conditions have been collected. For example, with
            // the cover open and paper out, the text is the header line followed by two condition
            // lines.
            buffer.insert(0, BXLConst.INTERNAL_CHECK_HEALTH_COMPLETE + "\n");
        } else if (level == JposConst.JPOS_CH_EXTERNAL) {
            buffer.insert(0, BXLConst.EXTERNAL_CHECK_HEALTH_COMPLETE + "\n");
        }

        getProperties().setCheckHealthText(buffer.toString());
    }

    /**
     * 데이터를 입력한다.
     * @param data 데이터
     * @throws JposException 전송 중 오류 발생 시
     */
    protected void inputData(byte[] data) throws JposException {
        // A null payload is rejected before any queue or output-ID change.
        if (data == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
        }
        try {
            POSPrinterProperties properties = (POSPrinterProperties) getProperties();
            // The caller blocks until the job finishes only in synchronous mode, outside page mode
            // and outside a transaction. Async or transaction jobs return at once.
            boolean countDown = !(properties.isAsyncMode() || getPrinter().isPageMode() || getTransactionControl() == POSPrinterConst.PTR_TP_TRANSACTION);
            // Only asynchronous output outside a transaction gets a new output ID; otherwise the
            // job carries -1. For example, in synchronous normal mode the ID stays -1, countDown
            // is true and the caller waits.
            boolean increaseOutputID = (properties.isAsyncMode() && getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION);
            int outputID = -1;

            if (increaseOutputID) {
                if (transactionControl == POSPrinterConst.PTR_TP_NORMAL) {
                    outputID = increateAndGetOutputID();
                }
            }

            // The page-mode flag is sampled now and travels with the job.
            inputQueue.put(new PrintJob(outputID, data, countDown, getPrinter().isPageMode()));

            if (countDown) {
                await();
            }
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    /**
     * 데이터를 입력한다.
     * @param data 데이터
     * @param newjob 출력 ID 증가 여부
     * @param finishjob 작업 완료 대기 여부
     * @throws JposException 전송 중 오류 발생 시
     */
    protected void inputData(byte[] data, boolean newjob, boolean finishjob) throws JposException {
        // A null payload is rejected before any queue or output-ID change.
        if (data == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
        }
        try {
            int outputID = -1;

            if (newjob) {
                // A new job gets an output ID only while transactionControl is PTR_TP_NORMAL; otherwise it
                // stays -1 even when newjob is true.
                if (transactionControl == POSPrinterConst.PTR_TP_NORMAL) {
                    outputID = increateAndGetOutputID();
                }
            }

            // Unlike the single-argument overload, the caller decides whether to wait, regardless
            // of async, page or transaction mode.
            inputQueue.put(new PrintJob(outputID, data, finishjob, getPrinter().isPageMode()));

            if (finishjob) {
                await();
            }
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    /**
     * 진행중인 작업이 종료될 때까지 대기한다.
     */
    private void await() {
        try {
            // A fresh latch is queued after the job. countDown takes latches in FIFO order, so the
            // n-th countDown call releases the n-th waiting caller.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            latchQueue.put(countDownLatch);
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt is only logged, so inputData returns as if the job had finished.
            LogService.LogE(3, TAG, e.toString());
        }
    }

    /**
     * 진행중인 작업을 종료한다.
     */
    public void countDown() {
        try {
            // take blocks until some caller has registered a latch, so a countDown that arrives
            // before its await waits for it instead of being lost.
            CountDownLatch countDownLatch = latchQueue.take();
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
        }
    }

    /**
     * 직접 출력 기능 구문을 설정한다.
     * @param command 직접 출력 기능 구문
     */
    public void setDirectIOCommand(int command) {
        // directIO sets this only for commands above 0.
        directIOCommand = command;
    }

    /**
     * 직접 출력 기능 구문을 반환한다.
     * @return 직접 출력 기능 구문
     */
    public int getDirectIOCommand() {
        return directIOCommand;
    }

    /**
     * 파워 상태 정보를 파워 상태 변수에 저장한다.
     * @param powerStateEvent 파워 상태 정보
     */
    public void powerStateOccurred(PowerStateEvent powerStateEvent) {
        try {
            // Synchronized on this, the same monitor as portReadOccurred, so power and read events
            // are handled one at a time.
            synchronized (this) {
                LogService.LogD(1, TAG, "PowerState : " + powerStateEvent.getPowerState());

                int powerState = powerStateEvent.getPowerState();
                // Only port power state 1001 is acted on and is mapped to JPOS_PS_OFF_OFFLINE; other states are
                // only logged.
                if (powerState == 1001) {
                    // The state is set together with the event's thread exception.
                    setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, powerStateEvent.getThreadException());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 프린터로부터 수신한 상태나 데이터를 리더에 전달한다.
     * @param portReadEvent 포트 읽기 정보
     */
    public void portReadOccurred(PortReadEvent portReadEvent) {
        try {
            synchronized (this) {
                int dataType = portReadEvent.getDataType();
                // A payload that is not a byte[] fails this cast, and the exception is caught and
                // logged below.
                byte[] object = (byte[]) portReadEvent.getObject();

                // Type 0 goes to the reader as a status update and type 1 as data; other types and
                // null payloads are ignored.
                if (dataType == 0) {
                    if (object != null) {
                        readerRunnable.setStatusUpdate(object);
                    }
                } else if (dataType == 1) {
                    if (object != null) {
                        readerRunnable.dispatch(object);
                    }
                }
            }
        } catch (Exception e) {
            LogService.LogE(3, TAG, "portReadOccurred : " + e.toString());
        }
    }

}
