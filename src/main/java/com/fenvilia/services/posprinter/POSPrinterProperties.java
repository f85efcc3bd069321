/*
 * Holds the receipt printer's settings and status on top of the common ones; the reader thread
 * writes the cover and paper flags, UnicodePOSPrinter sets the encoding, and the page-mode fields
 * keep their unset markers until given values.
 */
package com.fenvilia.services.posprinter;

import com.fenvilia.services.CommonProperties;

/**
 * The POS printer's properties. The page-mode print area is "x,y,dx,dy", null when unset; the
 * page-mode direction and positions are -1 when unset.
 */
public class POSPrinterProperties extends CommonProperties {

    private int characterSet = 437;
    /**
     * The encoding starts at 0; UnicodePOSPrinter.setEncodingType replaces it with CE_UTF8,
     * CE_UTF16BE or, for any other reply, CE_ASCII.
     */
    private int characterEncoding = 0;
    private int recLineHeight;
    private int recLineWidth;
    private boolean asyncMode = false;
    private int outputID = 0;
    /**
     * The three status flags start false, and ReaderRunnable.setStatusUpdate queues a
     * StatusUpdateEvent only when one changes: a first frame with 0x20 set in byte 0 queues
     * COVER_OPEN, while a first frame of all zero bytes queues nothing.
     */
    private boolean coverOpen = false;
    private boolean recEmpty = false;
    /**
     * Near end and empty are updated together, and a frame with both set reports REC_EMPTY, which
     * takes priority.
     */
    private boolean recNearEnd = false;
    private boolean presenter = false;
    /**
     * The print area stays null and the direction and positions stay -1 until set; none of these
     * setters checks a range.
     */
    private String pageModePrintArea = null;
    private int pageModePrintDirection = -1;
    private int pageModeHorizontalPosition = -1;
    private int pageModeVerticalPosition = -1;

    public int getCharacterSet() { return characterSet; }
    public void setCharacterSet(int characterSet) { this.characterSet = characterSet; }

    public int getCharacterEncoding() { return characterEncoding; }
    public void setCharacterEncoding(int characterEncoding) { this.characterEncoding = characterEncoding; }

    public void setRecLineHeight(int recLineHeight) { this.recLineHeight = recLineHeight; }

    public int getRecLineWidth() { return recLineWidth; }
    public void setRecLineWidth(int recLineWidth) { this.recLineWidth = recLineWidth; }

    public boolean isAsyncMode() { return asyncMode; }
    public void setAsyncMode(boolean asyncMode) { this.asyncMode = asyncMode; }

    public int getOutputID() { return outputID; }
    public void setOutputID(int outputID) { this.outputID = outputID; }

    public boolean isCoverOpen() { return coverOpen; }
    public void setCoverOpen(boolean coverOpen) { this.coverOpen = coverOpen; }

    public boolean isRecEmpty() { return recEmpty; }
    public void setRecEmpty(boolean recEmpty) { this.recEmpty = recEmpty; }

    public boolean isRecNearEnd() { return recNearEnd; }
    public void setRecNearEnd(boolean recNearEnd) { this.recNearEnd = recNearEnd; }

    public boolean isPresenter() { return presenter; }
    public void setPresenter(boolean presenter) { this.presenter = presenter; }

    public String getPageModePrintArea() { return pageModePrintArea; }
    public void setPageModePrintArea(String pageModePrintArea) { this.pageModePrintArea = pageModePrintArea; }

    public int getPageModePrintDirection() { return pageModePrintDirection; }
    public void setPageModePrintDirection(int direction) { pageModePrintDirection = direction; }

    public int getPageModeHorizontalPosition() { return pageModeHorizontalPosition; }
    public void setPageModeHorizontalPosition(int position) { pageModeHorizontalPosition = position; }

    public int getPageModeVerticalPosition() { return pageModeVerticalPosition; }
    public void setPageModeVerticalPosition(int position) { pageModeVerticalPosition = position; }
}
