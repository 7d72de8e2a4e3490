/*
 * Requests Android runtime permissions through Dexter. An instance gathers a list with
 * setMyAppPermissions and asks for all of it at once, showing a toast if any is refused. The
 * static helpers check or request a single permission and report a grant by sending message 1 to
 * the caller's Handler. Rationale prompts are passed straight through, so the system dialog
 * appears without an explanation step.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions {
	Context context;
	ArrayList<String> permissionsList;

	public RequestPermissions(Context context) {
		this.context = context;
		permissionsList = new ArrayList<String>();
	}

	/**
	 * Appends both storage permissions on each call, so calling it twice lists them twice; if
	 * requestPermissions runs before this, the list is empty.
	 */
	public void setMyAppPermissions(){
		if(permissionsList!=null){
			permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}
	public static boolean hasPermission(Context context, String permissions) {
		return ContextCompat.checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * On a grant, the handler gets an empty message with what = 1, which its handleMessage must
	 * check for; a denial only shows a toast and sends nothing.
	 */
	public static void askForPermission(Context context, String permission, Handler handler) {
		Dexter.withContext(context)
				.withPermission(permission)
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
						AppUtils.showToast(context, "Permission is Denied...");
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
						token.continuePermissionRequest();
					}
				}).onSameThread().check();
	}
	public void requestPermissions() {
		if (permissionsList != null) {
			// converting arraylist to string array
			String[] permissions = new String[permissionsList.size()];
			permissions = permissionsList.toArray(permissions);
			Dexter.withContext(context)
					.withPermissions(permissions)
					.withListener(new MultiplePermissionsListener() {
						@Override
						public void onPermissionsChecked(MultiplePermissionsReport report) {
							if (!report.areAllPermissionsGranted())
								AppUtils.showToast(context, "Some Permissions Denied...");
						}
						@Override
						public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
							token.continuePermissionRequest();
						}
					}).onSameThread().check();

		}
	}
}
