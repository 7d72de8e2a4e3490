package com.itextpdf.text;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class BaseColor extends java.awt.Color {
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
