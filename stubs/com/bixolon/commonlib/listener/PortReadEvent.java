// Stand-in for the vendor common library's read event: type 0 is a status frame, type 1 other data.
package com.bixolon.commonlib.listener;

public class PortReadEvent {

    private final int dataType;
    private final Object object;

    public PortReadEvent(int dataType, Object object) {
        this.dataType = dataType;
        this.object = object;
    }

    public int getDataType() {
        return dataType;
    }

    public Object getObject() {
        return object;
    }
}
