package com.itextpdf.text;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        private final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
