package com.itextpdf.text;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class Document extends com.lowagie.text.Document {
    private com.lowagie.text.pdf.PdfWriter writer;

    /**
     * Set by PdfWriter.getInstance: the page numbers come from the writer.
     */
    public void setWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    /**
     * The page being written, counted from 1, as the page events expect.
     */
    @Override
    public int getPageNumber() {
        return writer == null ? super.getPageNumber() : writer.getPageNumber();
    }

    /**
     * OpenPDF's failures come out as this package's DocumentException, which the callers catch.
     */
    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
