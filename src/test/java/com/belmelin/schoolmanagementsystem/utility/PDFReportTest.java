/*
 * Builds small reports through PDFReport with one shared helper and reads the written files back
 * with OpenPDF's reader. The helper stores an institution, sets the institution-name preference,
 * adds an empty page title, lets the test fill the body and closes the document. Each test then
 * checks page 1's text, its count of images, or that construction itself fails.
 */
package com.belmelin.schoolmanagementsystem.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belmelin.schoolmanagementsystem.BOs.Institution;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.InstitutionModel;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Reports that PDFReport writes are real PDFs: their text and images read back with OpenPDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFReportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The document is closed before the file is returned, so the reader opens the finished file;
     * the text check for "Green Valley School" relies on the name preference set here.
     */
    private File report(String fileName, Institution institution, ReportBody body) throws Exception {
        new InstitutionModel(context).add(institution);
        new MySharedPreferences(context).setStringPrefs("instName", "Green Valley School");
        PDFReport report = new PDFReport(context, "Tests", fileName);
        report.addPageTitle(new Paragraph());
        body.fill(report);
        report.closeDocument();
        // The file is found under reports/, in a folder named after the title passed to the
        // constructor.
        return AppUtils.getFile("reports/", "Tests/" + fileName);
    }

    /**
     * Lets a lambda body throw checked exceptions, which a plain Consumer could not.
     */
    interface ReportBody {
        void fill(PDFReport report) throws Exception;
    }

    /**
     * Counts every entry in page 1's XObject resources, images and form objects alike; a page with
     * no XObject dictionary counts 0.
     */
    private int imagesOnFirstPage(PdfReader reader) {
        PdfDictionary resources = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
        PdfDictionary xObjects = resources.getAsDict(PdfName.XOBJECT);
        return xObjects == null ? 0 : xObjects.size();
    }

    @Test
    public void tableReportHoldsTitleAndRows() throws Exception {
        // An Institution with no image set gives a report with no logo, so the image count below
        // is expected to be 0.
        File file = report("fee.pdf", new Institution(), report -> {
            PdfPTable table = new PdfPTable(2);
            report.addTableHeadings(table, new String[]{"Month", "Amount"});
            report.addTableCells(table, new Phrase[]{new Phrase("January - 2026"), new Phrase("500")});
            report.addTableCells(table, new Phrase[]{new Phrase("February - 2026"), new Phrase("650")});
            report.addTable(table);
        });
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("Green Valley School"));
        assertTrue(text, text.contains("January - 2026"));
        assertTrue(text, text.contains("650"));
        // Page numbering is expected in the page text, as "Page 1" on the first page.
        assertTrue(text, text.contains("Page 1"));
        assertEquals(0, imagesOnFirstPage(reader));
    }

    @Test
    public void idCardAndLogoAddImages() throws Exception {
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        Institution institution = new Institution();
        // A 20 by 20 solid blue PNG stored as the institution's image is expected to appear as the
        // logo.
        institution.setImage(AppUtils.bitmapToByteArray(logo, Bitmap.CompressFormat.PNG, 100));
        File file = report("card.pdf", institution, report -> {
            PdfPTable table = new PdfPTable(1);
            table.addCell(report.createIdCard("STUDENT CARD", new Paragraph[]{new Paragraph("Name: Ali")},
                    null, "12"));
            report.addTable(table);
        });
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Name: Ali"));
        // the logo and the PDF417 barcode
        assertEquals(2, imagesOnFirstPage(reader));
    }

    @Test
    public void aReportWhoseFileCannotBeOpenedFailsAtOnce() {
        // a class named "5/A" puts a folder that does not exist into the file name
        assertThrows(RuntimeException.class, () -> new PDFReport(context, "Tests", "Attendance Numbers 5/A.pdf"));
    }
}
