package com.fenvilia.services.posprinter;

/**
 * The POS printer service that ServiceInstanceFactory makes for BXLConst.SERVICE_CLASS_POS_PRINTER.
 */
public class POSPrinterService extends POSPrinterBaseService {

    public POSPrinterService() {
        properties = new POSPrinterProperties();
    }
}
