// Stand-in for the vendor common library's parser: splits what a printer sends into 4-byte
// automatic status (ASB) frames and other data.
package com.bixolon.commonlib.parser;

import com.bixolon.commonlib.listener.PortReadEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BXLParser {

    private boolean asbMode = false;

    /** mode is the caller's kind of parser; this stand-in has only the one that splits status frames. */
    public BXLParser(int mode) {
    }

    public void SetAsbMode(boolean asbMode) {
        this.asbMode = asbMode;
    }

    /** Returns the status frames (type 0) in data, in order, then the rest as one data event (type 1). */
    public List<PortReadEvent> Parse(byte[] data) {
        List<PortReadEvent> events = new ArrayList<PortReadEvent>();
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; ) {
            if (asbMode && isAsbFrame(data, i)) {
                events.add(new PortReadEvent(0, Arrays.copyOfRange(data, i, i + 4)));
                i += 4;
            } else {
                rest.write(data[i++]);
            }
        }
        if (rest.size() > 0) {
            events.add(new PortReadEvent(1, rest.toByteArray()));
        }
        return events;
    }

    /** An ASB frame's first byte is 0xx1xx00 in binary, and its next three are 0xx0xxxx. */
    private static boolean isAsbFrame(byte[] data, int start) {
        if (start + 4 > data.length || (data[start] & 0x93) != 0x10) {
            return false;
        }
        for (int i = start + 1; i < start + 4; i++) {
            if ((data[i] & 0x90) != 0) {
                return false;
            }
        }
        return true;
    }
}
