/*
 * Reads CSV data from a FileReader given at construction and writes CSV reports into a reports
 * folder. read returns raw rows and readStudents maps rows onto Students beans. Both skip the
 * first line as a header and use the same stored reader, and read closes it, so each instance
 * serves one read. write opens its own output file and never touches the stored reader.
 */
package com.belmelin.schoolmanagementsystem.utility;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriter;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.CsvToBeanBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCSVReader {

    FileReader fileReader;

    public MyCSVReader(FileReader fileReader) {
        this.fileReader = fileReader;
    }

    public List<String[]> read() {
        List<String[]> lines = new ArrayList<>();
        // Create CSVReader object
        CSVReader reader = new CSVReaderBuilder(fileReader).withSkipLines(1).build();
        try {
            // Read the Lines from the CSV file, we get all the lines of the CSV file in the variable lines
            lines = reader.readAll();
        } catch (Exception e) {
            // Any parse or I/O error is rethrown unchecked, so the caller gets either every data
            // row or an exception, never a partial list.
            throw new RuntimeException("Error in reading CSV file:" + e);
        } finally {
            try {
                // Closing the CSVReader also closes the FileReader passed to the constructor, so a
                // later read or readStudents on this instance fails.
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return lines;
    }

    public void write(String[] header, ArrayList<String[]> lines,String folderName, String outputFileName) {
        BufferedWriter writer = null;
        CSVWriter csvWriter = null;
        FileWriter fileWriter = null;
        try {
            // The target is <reports dir>/<folderName>/<outputFileName>, and a non-appending
            // FileWriter replaces any existing file with that name.
            fileWriter = new FileWriter(getPath(folderName)+"/"+outputFileName);
            writer = new BufferedWriter(fileWriter);
            // Create CSVWriter object
            csvWriter = new CSVWriter(writer,
                    CSVWriter.DEFAULT_SEPARATOR,
                    CSVWriter.NO_QUOTE_CHARACTER,
                    CSVWriter.DEFAULT_ESCAPE_CHARACTER, "\n");

            // Add header (using writeNext() method) and other lines too from lines (using writeAll() method) of CSVWriter class
            csvWriter.writeNext(header);
            // Values are written without quotes, so a value holding a comma or a newline reads
            // back as extra columns or rows; each record ends with a bare \n.
            csvWriter.writeAll(lines);
        } catch (Exception e) {
            throw new RuntimeException("Error in writing CSV file:" + e);
        } finally {
            try {
                // Closing the CSVWriter already closes the BufferedWriter and FileWriter beneath
                // it, and closing those again has no effect.
                if (csvWriter != null) {
                    csvWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
    }

    /**
     * Returns the absolute path of reports/<reportName> as resolved by AppUtils.createDirectory,
     * and creates it with mkdir if missing; mkdir creates only the last level, so its parent must
     * already exist.
     */
    public static String getPath(String reportName) {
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

    public List<Students> readStudents() {
        ColumnPositionMappingStrategy strategy = new ColumnPositionMappingStrategy();
        strategy.setType(Students.class);
        // Binding is by column position: column 0 fills rollNo, column 1 stdPId, and so on to
        // column 8 stdAdmissionDate; reordering this array or the CSV columns shifts every field.
        String[] memberFieldsToBindTo = { "rollNo","stdPId","stdName","stdDob","stdFatherName","stdGuardianPId","stdCell","stdAddress","stdAdmissionDate"};
        strategy.setColumnMapping(memberFieldsToBindTo);
        // The header line is skipped and leading spaces in each value are dropped; unlike read,
        // this path leaves the FileReader open.
        return new CsvToBeanBuilder(fileReader).withMappingStrategy(strategy)
                .withSkipLines(1).withIgnoreLeadingWhiteSpace(true).build().parse();
    }

}
