// Stand-in for the vendor common library's printer link. Each kind opens a TCP socket: NetworkService
// to the printer's address, the others to the printer stand-in on the loopback (see endpoint).
package com.bixolon.commonlib.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public abstract class ConnectivityManager {

    private static final String TAG = ConnectivityManager.class.getSimpleName();

    protected final Context context;
    private String address;
    private Socket socket;
    private OutputStream outputStream;
    private volatile boolean closing;
    private BXLParser parser;
    private final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<byte[]>();
    private final List<PortReadListener> portReadListeners = new CopyOnWriteArrayList<PortReadListener>();
    private final List<PowerStateListener> powerStateListeners = new CopyOnWriteArrayList<PowerStateListener>();
    private int maxPacketSize;
    private int delayTime;
    private int maxPacketPerLine;
    private int delayLine;

    protected ConnectivityManager(Context context) {
        this.context = context;
    }

    /** Where this kind of link reaches the printer. */
    protected abstract InetSocketAddress endpoint(String address, int port);

    public abstract int getConnectionType();

    /** Returns 0 once connected, -1 when the printer can't be reached in timeout milliseconds. */
    public int connect(String address, int port, int timeout, boolean secure) {
        this.address = address;
        try {
            socket = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            socket.connect(endpoint(address, port), Math.max(timeout, 0));
            outputStream = socket.getOutputStream();
            final InputStream inputStream = socket.getInputStream();
            closing = false;
            new Thread(new Runnable() {
                public void run() {
                    readLoop(inputStream);
                }
            }, TAG).start();
            return 0;
        } catch (IOException | RuntimeException e) {
            LogService.LogE(3, TAG, "connect: " + e);
            return -1;
        }
    }

    /** Keeps what the printer sends for read() until a PortReadListener is added, then hands it on. */
    private void readLoop(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        try {
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                byte[] data = Arrays.copyOf(buffer, length);
                if (portReadListeners.isEmpty()) {
                    readQueue.add(data);
                    continue;
                }
                List<PortReadEvent> events = parser != null ? parser.Parse(data)
                        : Arrays.asList(new PortReadEvent(1, data));
                for (PortReadEvent event : events) {
                    for (PortReadListener listener : portReadListeners) {
                        listener.portReadOccurred(event);
                    }
                }
            }
        } catch (IOException e) {
            LogService.LogE(3, TAG, "read: " + e);
        }
        if (!closing) {
            for (PowerStateListener listener : powerStateListeners) {
                listener.powerStateOccurred(new PowerStateEvent(1001, true));
            }
        }
    }

    public void disconnect() {
        closing = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogService.LogE(3, TAG, "disconnect: " + e);
        }
    }

    /** Sends data in packets of maxPacketSize bytes, delayTime ms apart, and delayLine ms more after each maxPacketPerLine packets. */
    public void write(byte[] data) {
        try {
            int size = maxPacketSize > 0 ? maxPacketSize : Math.max(1, data.length);
            for (int offset = 0, packets = 0; offset < data.length; offset += size) {
                if (offset > 0) {
                    Thread.sleep(delayTime);
                    if (maxPacketPerLine > 0 && ++packets % maxPacketPerLine == 0) {
                        Thread.sleep(delayLine);
                    }
                }
                outputStream.write(data, offset, Math.min(size, data.length - offset));
            }
            outputStream.flush();
        } catch (IOException | InterruptedException e) {
            LogService.LogE(3, TAG, "write: " + e);
        }
    }

    /** Returns the next bytes that came in, or null when none came within timeout milliseconds. */
    public byte[] read(int timeout) {
        try {
            return readQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void bufferClear() {
        readQueue.clear();
    }

    public void setBxlParserEnable(BXLParser parser) {
        this.parser = parser;
    }

    public void addPortReadListener(PortReadListener listener) {
        portReadListeners.add(listener);
    }

    public void addPowerStateListener(PowerStateListener listener) {
        powerStateListeners.add(listener);
    }

    public void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setMaxPacketPerLine(int maxPacketPerLine) {
        this.maxPacketPerLine = maxPacketPerLine;
    }

    public int getMaxPacketPerLine() {
        return maxPacketPerLine;
    }

    public void setDelayLine(int delayLine) {
        this.delayLine = delayLine;
    }

    public int getDelayLine() {
        return delayLine;
    }

    /** The paired device's name for a Bluetooth address, else null. */
    public String getBluetoothDeviceName() {
        try {
            return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
