package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Rectangle;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class BarcodePDF417 extends com.lowagie.text.pdf.BarcodePDF417 {

    /**
     * Encodes the text; the size is one unit a module across and getYHeight() units a row down.
     */
    public Rectangle getBarcodeSize() {
        paintCode();
        return new Rectangle(getBitColumns(), getCodeRows() * getYHeight());
    }

    /**
     * Fills one rectangle per dark module into the template, the first row at the top.
     */
    public void placeBarcode(PdfTemplate template, BaseColor foreground, float moduleHeight, float moduleWidth) {
        com.lowagie.text.pdf.PdfTemplate canvas = template.getTemplate();
        byte[] bits = getOutBits();
        int bytesPerRow = (getBitColumns() + 7) / 8;
        float rowHeight = getYHeight() * moduleHeight;
        canvas.setColorFill(foreground);
        for (int row = 0; row < getCodeRows(); row++) {
            float y = (getCodeRows() - 1 - row) * rowHeight;
            for (int column = 0; column < getBitColumns(); column++) {
                if ((bits[row * bytesPerRow + column / 8] & (0x80 >> (column % 8))) != 0) {
                    canvas.rectangle(column * moduleWidth, y, moduleWidth, rowHeight);
                }
            }
        }
        canvas.fill();
    }
}
