/*
 * Covers screens and a service outside the main flows: the barcode scanner's hand-off of a scanned
 * value, the pro gate on attendance scanning, saving a viewed image, and the notification built
 * from a pushed message. Each test starts with runTasksInPlace. Results are checked through a list
 * filled by the scanner's handler, the next started intent, files in the images directory, or the
 * shadow NotificationManager.
 */
package com.belmelin.schoolmanagementsystem.views;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyFirebaseMessagingService;
import com.belmelin.schoolmanagementsystem.views.studentviews.MarkAttendanceActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanner, the image viewer and the pushed notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runTasksInPlace();
    }

    @Test
    public void scannedCodesReachTheWaitingScreenOnce() {
        List<String> received = new ArrayList<>();
        // The static handler receives scanned values. The same code is reported twice, yet after
        // idle() runs the posted work, only one delivery may arrive.
        BarcodeScannerActivity.setHandler(received::add);
        BarcodeScannerActivity scanner = open(BarcodeScannerActivity.class);
        Barcode code = new Barcode();
        code.displayValue = "17";
        scanner.onScanned(code);
        scanner.onScanned(code);
        idle();
        assertEquals(1, received.size());
        assertEquals("17", received.get(0));
    }

    @Test
    public void aCodeScannedJustBeforeTheScreenClosesStillArrives() throws Exception {
        List<String> received = new ArrayList<>();
        BarcodeScannerActivity.handler = null; // a scanner left open by another test keeps its own
        BarcodeScannerActivity.setHandler(received::add);
        // The controller is kept, rather than only the activity, so the screen can be paused,
        // stopped and destroyed by hand after the scan.
        ActivityController<BarcodeScannerActivity> scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup();
        Barcode code = new Barcode();
        code.displayValue = "18";
        // the reader reports from its own thread, so the result is posted to the screen's thread
        Thread reader = new Thread(() -> scanner.get().onScanned(code));
        reader.start();
        // join() makes sure the scan was reported before the screen shuts down, so the posted
        // value has to survive destroy and arrive on idle().
        reader.join();
        scanner.pause().stop().destroy();
        idle();
        assertEquals("18", received.get(0));
    }

    @Test
    public void attendanceScanIsProInThisBuild() {
        addClass("One");
        MarkAttendanceActivity screen = open(MarkAttendanceActivity.class);
        // In this build the scan action leads to the pro app's store page rather than to a
        // scanner.
        menu(screen, R.id.action_scan);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith(AppConstants.PRO_APP_ID));
    }

    @Test
    public void imageViewShowsAndSavesTheImage() {
        // A 30x30 green bitmap is passed as PNG bytes with a caption. Saving must write exactly
        // one file whose name begins with the caption and a space, and which decodes back to width
        // 30.
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ImageViewActivity screen = open(ImageViewActivity.class, new Intent()
                .putExtra("extraData", "Hina").putExtra("imageData", AppUtils.bitmapToByteArray(picture, Bitmap.CompressFormat.PNG, 100)));
        menu(screen, R.id.action_save);
        File[] saved = AppUtils.createDirectory("images").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Hina "));
        assertEquals(30, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void aPushedMessagePostsItsNotification() {
        Bundle data = new Bundle();
        // These bundle keys make RemoteMessage carry a notification part with this title and body,
        // which the service turns into a posted notification.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Holiday");
        data.putString("gcm.n.body", "School is closed tomorrow");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id FIREBASE_NOTIFICATION_ID, so a second
        // message would replace rather than add.
        Notification posted = shadowOf(notifications).getNotification(AppConstants.FIREBASE_NOTIFICATION_ID);
        assertEquals("Holiday", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School is closed tomorrow", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
