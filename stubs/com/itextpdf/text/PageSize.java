package com.itextpdf.text;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class PageSize {
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
}
