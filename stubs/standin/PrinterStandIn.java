// Stand-in for the printer, a device: a TCP server on the loopback that plays an ESC/POS receipt
// printer for the example and the tests. It answers the queries that the service sends, sends an
// automatic status (ASB) frame when status is turned on and whenever its cover or paper changes,
// and keeps every byte it receives, which a caller reads back with getReceived().
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PrinterStandIn implements Closeable {

    private final ServerSocket server;
    /** GS I n answers "_" + information.get(n) + NUL. */
    private final Map<Integer, String> information = new HashMap<Integer, String>();
    /** The GS ( E memory switch reads answer "7!" + the switch's 8 digits + NUL. */
    private final Map<Integer, String> memorySwitches = new HashMap<Integer, String>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile Socket client;
    private boolean autoStatus;
    private boolean coverOpen;
    private boolean paperEmpty;
    private boolean paperNearEnd;
    private boolean presenter;
    private int encoding;

    /** Starts a printer of that model and code page on the loopback at port, or a free port for 0. */
    public PrinterStandIn(int port, String model, String codePage) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        information.put(0x43, model);
        information.put(0x45, codePage);
        information.put(0x62, "1.00");
        information.put(0x42, "0");
        information.put(0x70, "0");
        information.put(0x72, "0");
        Thread thread = new Thread(this::serve, "PrinterStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void setMemorySwitch(int number, String digits) {
        memorySwitches.put(number, digits);
    }

    /** Whether a presenter is fitted: bit 0x08 of the GS I 0x02 answer. */
    public void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    /** The GS I 0xFA answer: 0 ASCII, 1 UTF-8, 2 UTF-16BE. */
    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public synchronized void setCoverOpen(boolean coverOpen) throws IOException {
        this.coverOpen = coverOpen;
        sendStatus();
    }

    public synchronized void setPaper(boolean empty, boolean nearEnd) throws IOException {
        paperEmpty = empty;
        paperNearEnd = nearEnd;
        sendStatus();
    }

    public synchronized boolean isAutoStatus() {
        return autoStatus;
    }

    public synchronized byte[] getReceived() {
        return received.toByteArray();
    }

    public boolean isConnected() {
        return client != null;
    }

    /** Drops the link, as a printer that is switched off does. */
    public void dropLink() throws IOException {
        Socket socket = client;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void close() throws IOException {
        dropLink();
        server.close();
    }

    /** One connection at a time, as a printer's port takes. */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    synchronized (this) {
                        received.write(buffer, 0, length);
                        pending.write(buffer, 0, length);
                        byte[] data = pending.toByteArray();
                        int i = 0;
                        for (int used; i < data.length && (used = command(data, i)) > 0; ) {
                            i += used;
                        }
                        pending.reset();
                        pending.write(data, i, data.length - i);
                    }
                }
            } catch (IOException e) {
                // The link dropped or the server closed: wait for the next connection.
            }
            client = null;
            synchronized (this) {
                autoStatus = false;
            }
        }
    }

    /** Acts on the command at data[i] and returns its length, or 0 when the rest hasn't come yet. */
    private int command(byte[] data, int i) throws IOException {
        if (data[i] != 0x1D) {
            return 1;
        }
        if (i + 2 >= data.length) {
            return 0;
        }
        int n = data[i + 2] & 0xFF;
        switch (data[i + 1]) {
            case 'I':
                if (n == 0x02) {
                    send(presenter ? 0x08 : 0x00);
                } else if (n == 0xFA) {
                    send(encoding);
                } else if (information.containsKey(n)) {
                    send("_" + information.get(n) + "\0");
                }
                return 3;
            case 'a':
                autoStatus = n != 0;
                sendStatus();
                return 3;
            case '(':
                if (n != 'E') {
                    return 1;
                }
                if (i + 4 >= data.length) {
                    return 0;
                }
                int size = 5 + (data[i + 3] & 0xFF) + ((data[i + 4] & 0xFF) << 8);
                if (i + size > data.length) {
                    return 0;
                }
                if (data[i + 5] == 4) {
                    send("7!" + memorySwitches.getOrDefault(data[i + 6] & 0xFF, "00000000") + "\0");
                }
                return size;
            default:
                return 1;
        }
    }

    private void sendStatus() throws IOException {
        if (autoStatus) {
            send((coverOpen ? 0x30 : 0x10), 0, (paperNearEnd ? 0x03 : 0) | (paperEmpty ? 0x0C : 0), 0);
        }
    }

    private void send(String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        send(data);
    }

    private void send(int... values) throws IOException {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        send(data);
    }

    private synchronized void send(byte[] data) throws IOException {
        Socket socket = client;
        if (socket != null) {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }
}
