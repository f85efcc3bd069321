// Stand-in for the vendor common library's ESC/POS command builder: one shared byte buffer, and an
// Add method for each command that appends it and returns how many bytes it added.
package com.bixolon.commonlib.emul;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class EscPosEmul {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final EscPosEmul INSTANCE = new EscPosEmul();

    /** UnifiedPOS character-set numbers and the ESC t code table that prints each. */
    private static final int[][] CODE_TABLES = {
            {437, 0}, {7565, 1}, {850, 2}, {860, 3}, {863, 4}, {865, 5}, {857, 13}, {737, 14},
            {1252, 16}, {866, 17}, {852, 18}, {858, 19}, {8442, 20}, {8411, 21}, {8414, 22},
            {8416, 23}, {8418, 26}, {3031, 30}, {3032, 31}, {775, 33}, {855, 34}, {862, 36},
            {864, 37}, {7065, 41}, {1250, 45}, {1251, 46}, {1253, 47}, {1254, 48}, {1255, 49},
            {1256, 50}, {1257, 51}, {1258, 52}, {928, 53}, {7572, 54}};

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public static EscPosEmul getInstance() {
        return INSTANCE;
    }

    public synchronized void BufferClear() {
        buffer.reset();
    }

    public synchronized int BufferSize() {
        return buffer.size();
    }

    /** A copy of the buffer, which is kept so that the same commands can be sent again. */
    public synchronized byte[] Buffer() {
        return buffer.toByteArray();
    }

    /** Returns the buffer and clears it. */
    public synchronized byte[] PopAll() {
        byte[] data = buffer.toByteArray();
        buffer.reset();
        return data;
    }

    public synchronized int PushBack(byte[] data, int length) {
        buffer.write(data, 0, length);
        return length;
    }

    private int add(int... command) {
        byte[] data = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            data[i] = (byte) command[i];
        }
        return PushBack(data, data.length);
    }

    /** GS ( A: the printer's own test print. */
    public int AddGSBRKA_SelfTest() {
        return add(GS, '(', 'A', 2, 0, 0, 2);
    }

    /** ESC t with the code table for a UnifiedPOS character set; nothing for a set that has none. */
    public int AddESCt_Codepage(int characterSet) {
        for (int[] table : CODE_TABLES) {
            if (table[0] == characterSet) {
                return add(ESC, 't', table[1]);
            }
        }
        return 0;
    }

    /** GS ( z with the model name and a check byte (the XOR of its bytes), which unlocks the model's printer. */
    public int AddSecurityCode(String modelName) {
        byte[] name = modelName.getBytes(StandardCharsets.US_ASCII);
        int check = 0;
        for (byte b : name) {
            check ^= b;
        }
        int length = name.length + 1;
        int size = add(GS, '(', 'z', length & 0xFF, length >> 8);
        size += PushBack(name, name.length);
        return size + add(check);
    }

    /** FF: prints the page and returns to standard mode. */
    public int AddFF_StandardMode() {
        return add(0x0C);
    }

    /** ESC $: the absolute horizontal position in page mode. */
    public int AddESCDollar_AbsolutePosition(long position) {
        return add(ESC, '$', (int) position & 0xFF, (int) (position >> 8) & 0xFF);
    }

    /** GS $: the absolute vertical position in page mode. */
    public int AddGS_PMAbsolutePosition(long position) {
        return add(GS, '$', (int) position & 0xFF, (int) (position >> 8) & 0xFF);
    }

    /** CAN: discards the data of page mode. */
    public int AddCAN_CancelDataInPM() {
        return add(0x18);
    }

    /** ESC L: enters page mode. */
    public int AddESCL_PageMode() {
        return add(ESC, 'L');
    }

    /** ESC W: the page mode print area. */
    public int AddESCW_PMArea(byte xL, byte xH, byte yL, byte yH, byte dxL, byte dxH, byte dyL, byte dyH) {
        return add(ESC, 'W', xL, xH, yL, yH, dxL, dxH, dyL, dyH);
    }

    /** ESC T: the page mode print direction, 0 to 3. */
    public int AddESCT_PMDirection(byte direction) {
        return add(ESC, 'T', direction);
    }

    /** GS a: automatic status back on (every status) or off. */
    public int AddGSa_AutoStatusBack(boolean enable) {
        return add(GS, 'a', enable ? 0xFF : 0);
    }

    /** GS I n: asks the printer for information n. */
    public int AddGSI_Information(byte n) {
        return add(GS, 'I', n);
    }

    public int AddDLE() {
        return add(0x10);
    }

    /** GS 5 A U: unlocks the printer. */
    public int AddGSFiveAU_PrinterUnlock() {
        return add(GS, '5', 'A', 'U');
    }

    /** GS 5 A L: locks the printer. */
    public int AddGSFiveAL_PrinterLock() {
        return add(GS, '5', 'A', 'L');
    }
}
