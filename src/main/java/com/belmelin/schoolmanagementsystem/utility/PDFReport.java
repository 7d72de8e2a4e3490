/*
 * Builds a PDF report with iText. The constructor creates an A4 file under reports/<folderName>,
 * opens it and registers a footer for every page. Callers then add the heading, tables,
 * paragraphs, images, ID cards and barcodes, and call closeDocument to finish the file before
 * openFile hands it to a viewer. The document and writer are static, so each new report replaces
 * them for every instance and for the static createBarcode.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.Institution;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.InstitutionModel;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodePDF417;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFReport {

	private Context context = null;
	/**
	 * Static and shared: every method writes to the document of the report constructed most
	 * recently.
	 */
	private static Document document; //create a document object
	private static PdfWriter writer; //create object for writing document
	private Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 26,Font.BOLD);
	private Font mBold = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
	private Font mBoldItalic = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLDITALIC);
	private Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,Font.BOLD);
	private Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLDITALIC);
	private Font smallBoldItalic = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
	private Font smallWhiteBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD,BaseColor.WHITE);

	private MySharedPreferences preferences = null;

	/**
	 * Opens the file and document immediately. If opening fails, a RuntimeException is thrown.
	 */
	public PDFReport(Context context, String folderName, String fileName){
		this.context = context;
		try {
			preferences = new MySharedPreferences(context);
			document = new Document();
			document.setPageSize(PageSize.A4);
			FileOutputStream fileOutputStream = new FileOutputStream(getPath(folderName)+"/"+fileName);
			writer = PdfWriter.getInstance(document, fileOutputStream);
			document.open();
			addMetaData(document);
			writer.setPageEvent(new PageEvents());
		}catch (Exception e){
			// Thrown on, so no later call writes to an unopened or an earlier report.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a bordered cell with the phrase above an EAN-8 barcode for text, which must be a
	 * valid EAN-8 code; setX(1F) makes each bar module one point wide. It draws through the static
	 * writer, so a PDFReport must be constructed first.
	 */
	public static PdfPCell createBarcode(Phrase phrase, String text) throws DocumentException, IOException {
		BarcodeEAN barcode = new BarcodeEAN();
		barcode.setCodeType(BarcodeEAN.EAN8);
		barcode.setX(1F);
		barcode.setCode(text);

		PdfPCell cell = new PdfPCell();
		cell.addElement(phrase);
		Image image = barcode.createImageWithBarcode(writer.getDirectContent(), BaseColor.BLACK, BaseColor.GRAY);
		cell.addElement(image);
		cell.setPadding(10);
		cell.setBorderWidth(2);

		return cell;
	}

	public void addPageTitle(Paragraph title){
		try {
			PdfPTable tabHeading;
			// The institution record picks the layout: with a logo, the heading is a two-column
			// table in a 1:4 ratio, so the logo gets a fifth of the width; without a logo it is
			// one full-width column.
			Institution institution = new InstitutionModel(context).get();

			if(institution.getImage()!=null){
				tabHeading = new PdfPTable(2);
				tabHeading.setWidths(new int[]{1, 4});

				Image img = Image.getInstance(institution.getImage());
				img.scaleAbsolute(90, 90);

				PdfPCell logoCell = new PdfPCell(img);
				logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				logoCell.setBorder(PdfPCell.NO_BORDER);

				tabHeading.addCell(logoCell);

			}
			else
				tabHeading = new PdfPTable(1);

			tabHeading.setWidthPercentage(100);

			MySharedPreferences preferences = new MySharedPreferences(context);
			// The heading comes from the instName preference, with a placeholder when it is unset;
			// ownerInfo, shown below it, is empty when unset.
			Paragraph heading = new Paragraph(preferences.checkStringPrefs("instName","No Organization Name Set"),AppConstants.catFont);
			heading.setAlignment(Paragraph.ALIGN_CENTER);

			PdfPCell tabHeadingCell = new PdfPCell();
			tabHeadingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			tabHeadingCell.setBorder(PdfPCell.NO_BORDER);
			tabHeadingCell.addElement(heading);

			//ADDRESS
			Paragraph address = new Paragraph(preferences.checkStringPrefs("ownerInfo",""),AppConstants.smallBlackBoldItalic);
			address.setAlignment(Paragraph.ALIGN_CENTER);
			tabHeadingCell.addElement(address);

			tabHeading.addCell(tabHeadingCell);
			document.add(tabHeading);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Adds one black cell with white bold text for each heading. When headings.length equals the
	 * column count, the headings fill exactly the first row, which setHeaderRows(1) then repeats
	 * on every page the table spans.
	 */
	public void addTableHeadings(PdfPTable table, String[] headings) {
		Phrase[] phrase = new Phrase[headings.length];
		PdfPCell[] cell = new PdfPCell[headings.length];
		for (int c = 0; c < headings.length; c++) {
			// create phrase
			phrase[c] = new Phrase(headings[c], AppConstants.smallWhiteBold);

			// create cell with phrase
			cell[c] = new PdfPCell(phrase[c]);
			cell[c].setHorizontalAlignment(Element.ALIGN_CENTER);
			cell[c].setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell[c].setBackgroundColor(BaseColor.BLACK);
			// add cell to table
			table.addCell(cell[c]);
		}
		//table header
		table.setHeaderRows(1);
	}

	/**
	 * Cells fill the table left to right and wrap by column count, so a 4-column table given 8
	 * phrases gets two rows.
	 */
	public void addTableCells(PdfPTable table, Phrase[] phrase) {
		PdfPCell[] cell = new PdfPCell[phrase.length];
		for (int c = 0; c < phrase.length; c++) {
			// create cell with phrase
			cell[c] = new PdfPCell(phrase[c]);
			// add cell to table
			table.addCell(cell[c]);
		}
	}

	public void addTable(PdfPTable table) throws DocumentException{
		document.add(table);
	}

	public void addPreface(Paragraph preface) throws DocumentException {
		document.add(preface);
	}

	private void addMetaData(Document document) {
		document.addTitle("Student Management System (by Acme Apps) PDF");
		document.addSubject("Using iText");
		document.addKeywords("Java, PDF, iText");
		document.addAuthor("Student Management System PRO");
		document.addCreator("Student Management System PRO");
	}

	public void addImage(Image image){
		try {
			document.add(image);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	public void closeDocument() throws DocumentException {
		document.close();
	}

	/**
	 * Appends number paragraphs holding a single space, each one a blank line; zero or a negative
	 * number adds none.
	 */
	public void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Checks for reports/<folderName>/<fileName> and shows a failure toast if it is missing, but
	 * still returns the File; null comes back only when AppUtils.getFile throws.
	 */
	private File isCreated(String folderName, String fileName) {
		File file = null;
		try {
			file = AppUtils.getFile("reports/",folderName+"/"+fileName);
			if(!file.exists())
				AppUtils.showToast(context, "Report generation failed");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	private String getPath(String reportName) {
		File file = null;
		try {
			file = AppUtils.createDirectory("reports/"+reportName);
			if(!file.exists())
				file.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Opens the report through AppUtils.openFile as application/pdf; the missing-file toast from
	 * isCreated does not stop this call.
	 */
	public void openFile(String folderName, String fileName) {
		try {
			File file = isCreated(folderName,fileName);
			if(file!=null)
				AppUtils.openFile(context, file, "application/pdf");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one bordered ID card as a cell. It has a title row spanning both columns. With image
	 * bytes, the details sit beside the photo in a 3:1 split; without them, each detail gets its
	 * own full-width row. A PDF417 barcode row follows when the barcode can be built.
	 */
	public PdfPCell createIdCard(String title, Paragraph[] details, byte[] imageInByte, String barcodeData) throws DocumentException, IOException {
		PdfPCell idCard = new PdfPCell();
		idCard.setBorderWidth(2);
		idCard.setPadding(15);

		PdfPTable idCardTable = new PdfPTable(new float[]{3, 1});
		idCardTable.setWidthPercentage(100);
		PdfPCell titleCell = new PdfPCell(new Paragraph(title, AppConstants.mBoldItalic));
		titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		titleCell.setBorderWidthTop(0);
		titleCell.setBorderWidthLeft(0);
		titleCell.setBorderWidthRight(0);
		titleCell.setPaddingBottom(10);
		titleCell.setBorderWidthBottom(2);
		titleCell.setColspan(2);
		idCardTable.addCell(titleCell);

		if(imageInByte!=null){
			//details
			PdfPCell detailsCell = new PdfPCell();
			for (int c = 0; c < details.length; c++) {
				detailsCell.addElement(details[c]);
			}
			detailsCell.setBorder(PdfPCell.NO_BORDER);
			idCardTable.addCell(detailsCell); //details

			//image
			Image image = Image.getInstance(imageInByte);
			// scaleToFit keeps the aspect ratio, so a 400x200 photo becomes 40x20 points.
			image.scaleToFit(40,40);
			PdfPCell imageCell = new PdfPCell(image);
			imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			imageCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			imageCell.setBorder(PdfPCell.NO_BORDER);
			imageCell.setPadding(5); //padding
			idCardTable.addCell(imageCell);
		}
		else{
			//details
			for (int c = 0; c < details.length; c++) {
				PdfPCell detailsCell = new PdfPCell(details[c]);
				detailsCell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
				detailsCell.setBorder(PdfPCell.NO_BORDER);
				detailsCell.setPaddingBottom(5);
				detailsCell.setColspan(2);
				idCardTable.addCell(detailsCell); //details
			}
		}

		//barcode
		if(createBarcode417(barcodeData)!=null){
			PdfPCell barcode = new PdfPCell(createBarcode417(barcodeData));
			barcode.setHorizontalAlignment(Element.ALIGN_CENTER);
			barcode.setBorder(PdfPCell.NO_BORDER);
			barcode.setPaddingTop(5);
			barcode.setPaddingBottom(5);
			barcode.setColspan(2);
			idCardTable.addCell(barcode);
		}
		//create card
		idCard.addElement(idCardTable);

		return idCard;
	}

	/**
	 * Returns a bordered cell with the title over a PDF417 barcode, or with the title alone when
	 * the barcode cannot be built.
	 */
	public PdfPCell generateBarcode(String title, String barcodeData) {
		PdfPCell idCard = new PdfPCell();
		idCard.setBorderWidth(2);
		idCard.setPadding(10);
		//title
		idCard.addElement(new Paragraph(title, AppConstants.smallBold));
		Image barcodeImage = createBarcode417(barcodeData);
		if(barcodeImage!=null)
			idCard.addElement(barcodeImage);

		return idCard;
	}

	public Image createBarcode417(String barcodeData){
		try {
			BarcodePDF417 barcode = new BarcodePDF417();
			barcode.setText(barcodeData);
			//get barcode bounds and create PdfTemplate (a form XObject)
			float width = 1F;
			float height = 1F;
			Rectangle rect = barcode.getBarcodeSize();
			// The template takes the barcode's size in modules, scaled by 1 in each direction, so
			// one module maps to one point and the image fits the barcode exactly.
			PdfTemplate template = writer.getDirectContent().createTemplate(width * rect.getWidth(), height * rect.getHeight());
			barcode.placeBarcode(template, BaseColor.BLACK, width, height);
			return Image.getInstance(template);
		} catch (BadElementException e) {
			e.printStackTrace();
		}
		return null;
	}

	class PageEvents extends PdfPageEventHelper {

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			// 文档功能描述
			ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
					new Paragraph("This Report is generated by School Management System (by Acme Apps) Android Application"), 15, 20, 0);
			// 显示第几页
			ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT,
					new Paragraph("Page " + document.getPageNumber()), 570, 20, 0);
		}
	}
}
