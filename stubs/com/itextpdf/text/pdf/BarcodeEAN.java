package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Image;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class BarcodeEAN extends com.lowagie.text.pdf.BarcodeEAN {

    public Image createImageWithBarcode(PdfContentByte canvas, BaseColor barColor, BaseColor textColor) {
        return new Image(createImageWithBarcode(canvas.getCanvas(), barColor, textColor));
    }
}
