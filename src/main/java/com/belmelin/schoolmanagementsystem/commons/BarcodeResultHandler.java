/*
 * Single-method callback that hands a barcode result to its implementer as a string.
 */
package com.belmelin.schoolmanagementsystem.commons;

public interface BarcodeResultHandler {
    void sendResult(String result);
}
