package com.itextpdf.text;

import com.itextpdf.text.pdf.PdfTemplate;

import java.io.IOException;

/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text), which is served only under the
 * AGPL. It carries the members this app calls and hands the PDF work on to OpenPDF
 * (com.github.librepdf:openpdf, package com.lowagie.text).
 */
public class Image extends com.lowagie.text.Image {

    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(byte[] imageBytes) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imageBytes));
        } catch (com.lowagie.text.DocumentException e) {
            throw new BadElementException(e);
        }
    }

    public static Image getInstance(PdfTemplate template) throws BadElementException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(template.getTemplate()));
        } catch (com.lowagie.text.DocumentException e) {
            throw new BadElementException(e);
        }
    }
}
