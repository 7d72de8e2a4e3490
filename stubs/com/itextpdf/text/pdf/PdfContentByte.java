package com.itextpdf.text.pdf;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte canvas;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte canvas) {
        this.canvas = canvas;
    }

    com.lowagie.text.pdf.PdfContentByte getCanvas() {
        return canvas;
    }

    public PdfTemplate createTemplate(float width, float height) {
        return new PdfTemplate(canvas.createTemplate(width, height));
    }
}
