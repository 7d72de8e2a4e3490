package com.belmelin.schoolmanagementsystem.views;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.barcode.Barcode;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.BarcodeResultHandler;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

/**
 * Scanner screen that passes each newly decoded value to the static BarcodeResultHandler on the UI
 * thread.
 */
public class BarcodeScannerActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {

    BarcodeReader barcodeReader;
    private String previousCode = "";
    static BarcodeResultHandler handler;

    /**
     * The first handler set wins, and later calls are ignored until onDestroy clears it. The
     * handler must therefore be set after the previous scanner screen is destroyed.
     */
    public static void setHandler(BarcodeResultHandler handler){

        //Keeps only a single instance of handler to be set.

        if(BarcodeScannerActivity.handler == null)
            BarcodeScannerActivity.handler = handler;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);

    }

    @Override
    public void onScanned(final Barcode barcode) {

        // The beep plays on every callback, including repeats that are skipped below.
        barcodeReader.playBeep();
        if(previousCode.equals(barcode.displayValue)) return;    //Skip same code (since onScanned method keeps calling)
        if(handler!= null) {

            // The result is posted to the UI thread, so the handler may touch views. The handler
            // is read now, because onDestroy may clear the field before the post runs.
            final BarcodeResultHandler resultHandler = handler;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultHandler.sendResult(barcode.displayValue);
                }
            });
            // previousCode changes only when a handler received the value, so with no handler
            // repeats are not suppressed.
            previousCode = barcode.displayValue;
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing the handler lets the next launch set a new one and drops the reference held by
        // the static field.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String s) {

        AppUtils.showToast(this, "Error");

    }

    @Override
    public void onCameraPermissionDenied() {


    }

}
