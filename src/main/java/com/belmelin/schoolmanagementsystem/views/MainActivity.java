/*
 * Hosts the app's home screen: a grid of feature cards that open other screens, a header showing
 * the institution's name, owner line and image, and a navigation drawer for settings,
 * backup/restore, links and the fee reminder. onCreate forces the English locale, then builds the
 * views, the collapsing toolbar and the listeners, in that order. The loaded Institution record is
 * shared by the header, the image flow and the info dialog, and each edit is saved to
 * InstitutionModel and mirrored into MySharedPreferences. Results from file picking and cropping
 * come back through onActivityResult. Database backup, restore and image compression run in
 * AsyncTasks that show a progress dialog.
 */
package com.belmelin.schoolmanagementsystem.views;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.belmelin.schoolmanagementsystem.BOs.Institution;
import com.belmelin.schoolmanagementsystem.BOs.MainCardRow;
import com.belmelin.schoolmanagementsystem.BOs.MainRecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.SectionHeader;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AlarmReceiver;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.BootCompleteReceiver;
import com.belmelin.schoolmanagementsystem.commons.GridSpacingItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MainRecyclerAdapter;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.models.InstitutionModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.RequestPermissions;
import com.belmelin.schoolmanagementsystem.views.accountviews.AccountsList;
import com.belmelin.schoolmanagementsystem.views.accountviews.MakeTransaction;
import com.belmelin.schoolmanagementsystem.views.staffviews.AttendanceNumbersStaff;
import com.belmelin.schoolmanagementsystem.views.staffviews.DesignationsView;
import com.belmelin.schoolmanagementsystem.views.staffviews.MarkStaffAttendances;
import com.belmelin.schoolmanagementsystem.views.staffviews.SelectStaffActivity;
import com.belmelin.schoolmanagementsystem.views.staffviews.StaffList;
import com.belmelin.schoolmanagementsystem.views.staffviews.ViewUpdateAttendances;
import com.belmelin.schoolmanagementsystem.views.studentviews.AttendeceNumbersActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.ClassesList;
import com.belmelin.schoolmanagementsystem.views.studentviews.FeeStudentsActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.FeeSubmitActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.MarkAttendanceActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.MarkStudentsTest;
import com.belmelin.schoolmanagementsystem.views.studentviews.MarkTestActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.SelectStudentActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.StudentsList;
import com.belmelin.schoolmanagementsystem.views.studentviews.TestDetailsClassWise;
import com.belmelin.schoolmanagementsystem.views.studentviews.ViewUpdateAttendanceActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The header views show the institution; the three drawer-header fields are declared, but only
     * drawerHeaderText3 is assigned, in initViews, where it gets today's date.
     */
    private TextView tvInstName, tvOwnerInfo, drawerHeaderText, drawerText2, drawerHeaderText3;
    private ImageView ivInstImage;
    private AdView mAdView;
    private Toolbar toolbar;
    /**
     * The single Institution record shown in the header. initViews loads it or creates it, so
     * after onCreate it is not null, and the image and info handlers change and save this same
     * object.
     */
    private Institution institution;

    //Main Recycler view all list rows and list adapter;
    private List<MainRecyclerViewItems> cardsList = null;
    /**
     * cardsList backs both the adapter and the span lookup, so its order defines the click
     * positions handled in initListeners.
     */
    private RecyclerView recyclerView = null;
    private MainRecyclerAdapter adapter = null;

    /**
     * Holds the persisted settings read and flipped by the drawer: biometric login, SMS notify,
     * fee reminder, institution time, and the mirrored name and owner info.
     */
    private MySharedPreferences prefs = null;
    private DrawerLayout drawerLayout = null;
    private NavigationView navigationView = null;
    /**
     * Switch widgets inside drawer menu action views; each is toggled together with its boolean
     * pref so the widget and the stored value stay in step. smsNotifySwitcher stays null unless
     * SEND_SMS was granted when initViews ran.
     */
    private SwitchMaterial biometricSwitch, feeReminderSwitcher, smsNotifySwitcher;
    /**
     * The drawer item whose title carries the saved institution time in parentheses; timePicker
     * rewrites it after each selection.
     */
    private MenuItem instTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set the App in English always.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        // The configuration is applied to the base context's resources so strings and formats
        // resolved after this point use the English locale set just above.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();

        initCollapsingToolbar();

        initListeners();

        // Runtime permissions only exist from Android M upward, so on older versions the request
        // is skipped.
        if (AppUtils.isVersionAboveAndroidM()) {
            requestForPermissions();
        }

        // When AppUtils.isManual() is true, the device must hold one of the accounts that
        // verifyAccount accepts, or the activity closes.
        if (AppUtils.isManual()) {
            verifyAccount();
        }
    }

    /**
     * Handles drawer item taps. Most cases launch an action and then fall through to
     * onBackPressed, which closes the drawer. Returning false leaves the tapped item
     * unhighlighted. Early returns skip the drawer close, so the drawer stays open when biometric
     * login is unavailable or the SMS switch was never set up.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_change_password:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("changePass", true);
                startActivity(intent);
                break;
            case R.id.action_share_app:
                AppUtils.shareApp(this);
                break;
            case R.id.action_enable_biometric_login:
                // Without fingerprint hardware the biometric toggle does nothing; returning here
                // leaves the pref, the switch and the open drawer untouched.
                if (!AppUtils.isFingerprint(this)) return false;
                // The pref is inverted and the switch toggled in the same step, so if both start
                // equal they stay equal. With biometricLogin false, one tap stores true and checks
                // the switch.
                prefs.setPrefs("biometricLogin", !prefs.checkPrefs("biometricLogin", false));
                biometricSwitch.toggle();
                break;
            case R.id.action_db_backup:
                backupDB();
                break;
            case R.id.action_set_ins_time:
                timePicker();
                break;
            case R.id.action_db_restore:
                AppUtils.pickFile(this, new String[]{"application/octet-stream"}, AppConstants.PICK_FILE_REQUEST);
                break;

            case R.id.action_user_guide:
                AppUtils.launchBrowser(this, "https://support.example/user-guide");
                break;

            case R.id.action_feedback:
                AppUtils.launchEmailApp(this);
                break;

            case R.id.action_privacy_policy:
                AppUtils.launchBrowser(this, "https://support.example/privacy-policy");
                break;

            case R.id.action_rate_app:
                AppUtils.rateApp(this);
                break;

            case R.id.action_more_apps:
                AppUtils.moreApps(this);
                break;

            case R.id.action_get_pro:
                AppUtils.getProVer(this);
                break;

            case R.id.action_explore_data:
                AppUtils.exploreAppData(this);
                break;
            case R.id.action_enable_sms_notification:
                // smsNotifySwitcher is only created when SEND_SMS was granted at start-up, so a
                // null switch means this item was never made usable.
                if (smsNotifySwitcher == null) return false;
                prefs.setPrefs("isSMSNotify", !prefs.checkPrefs("isSMSNotify", false));
                smsNotifySwitcher.toggle();
                break;
            case R.id.action_enable_fee_reminder:
                // Turning on goes through the interval dialog, which flips the pref and switch
                // only on confirm. Turning off flips both at once and cancels the repeating alarm
                // and the receivers.
                if (!feeReminderSwitcher.isChecked())
                    startFeeReminder();
                else {
                    prefs.setPrefs("feeReminder", !prefs.checkPrefs("feeReminder", false));
                    feeReminderSwitcher.toggle();
                    cancelAlarm();
                }
                break;
        }
        // Called for every handled item to close the drawer. If the drawer were already closed,
        // this would instead run the default back behaviour.
        onBackPressed();
        return false;
    }

    /**
     * When the screen returns with cards present, the layout animation is replayed. The ad view is
     * resumed here to match the pause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
        if (cardsList != null && !cardsList.isEmpty()) {
            if (recyclerView != null)
                recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) mAdView.destroy();
    }

    /**
     * Back closes an open start drawer first; only when the drawer is closed, or missing, does the
     * default back handling finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes picker and crop results. Only RESULT_OK is acted on, and super is always called
     * afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick or crop arrives with a result code other than RESULT_OK and is ignored,
        // leaving the current database and image unchanged.
        if (resultCode == RESULT_OK) {
            // Request codes must match those passed to AppUtils.pickFile: PICK_FILE_REQUEST for
            // the database file to restore, TAKE_GALLERY_PIC_REQUEST for the institution image.
            if (requestCode == AppConstants.PICK_FILE_REQUEST) {
                if (data != null) {
                    new RestoreDatabase().execute(data.getData());
                }
            } else if (requestCode == AppConstants.TAKE_GALLERY_PIC_REQUEST) {
                // The picked image is copied into the cache as tempFile so the cropper gets a
                // local file URI. A null copy aborts the flow before cropping starts.
                File cropped = AppUtils.copyUriStreamToFile(data.getData(), new File(getCacheDir(), "tempFile"));
                if (cropped == null) return;
                beginCropU(AppUtils.getUriFromFile(cropped));
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop output path goes to CompressImage, which shows the result and stores
                // its bytes on the institution.
                new CompressImage().execute(UCrop.getOutput(data).getPath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The toolbar title stays blank while the app bar is expanded, so the header's own name text
     * is not shown twice. The institution name, or a fixed app title when there is no institution,
     * appears only when the bar is fully collapsed.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Listener state: isShow records whether the title is currently shown, and scrollRange
            // caches the total scroll range, with -1 meaning not measured yet.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout barLayout, int verticalOffset) {
                // The range is read on the first callback, after layout, and then reused for the
                // life of this listener.
                if (scrollRange == -1) {
                    scrollRange = barLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 when fully expanded down to minus the scroll range
                // when collapsed. With a range of 300, an offset of -300 gives 0 here, so the
                // title is shown.
                if (scrollRange + verticalOffset == 0) {
                    if (institution != null) {
                        collapsingToolbar.setTitle(institution.getInstName());
                    } else {
                        collapsingToolbar.setTitle("School Management System");
                    }
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Builds the header, the drawer and the card grid. It must run before initListeners, which
     * attaches listeners to navigationView, ivInstImage and adapter created here.
     */
    private void initViews() {
        prefs = new MySharedPreferences(this);
        tvInstName = findViewById(R.id.tvInstName);
        tvOwnerInfo = findViewById(R.id.tvOwnerInfo);
        ivInstImage = findViewById(R.id.ivInstImage);
        InstitutionModel model = new InstitutionModel(this);
        institution = model.get();
        // An existing record seeds the name and owner prefs only when they are absent, so values
        // already stored in prefs are not overwritten.
        if (institution != null) {
            if (!prefs.contains("ownerInfo")) prefs.setStringPrefs("ownerInfo", institution.getOwnerInfo());
            if (!prefs.contains("instName")) prefs.setStringPrefs("instName", institution.getInstName());
            if (institution.getImage() != null) {
                Glide.with(this).load(institution.getImage()).error(R.drawable.camera).into(ivInstImage);
            }
        } else {
            institution = new Institution();
            institution.setOwnerInfo(prefs.checkStringPrefs("ownerInfo", "Set Owner Info."));
            institution.setInstName(prefs.checkStringPrefs("instName", "Set Inst. Name"));
            model.add(institution);
        }
        tvInstName.setText(institution.getInstName());
        tvOwnerInfo.setText(institution.getOwnerInfo());


        //Setup navigation drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);

        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        instTime = navigationView.getMenu().findItem(R.id.action_set_ins_time);
        // The saved time, or an empty string if none, is appended to the item's title, so the menu
        // shows "(...)" with that time inside.
        instTime.setTitle(instTime.getTitle() + " (" + prefs.checkStringPrefs("instTime", "") + ")");
        // Each switch lives in its menu item's action view, looked up by the shared switcher_nav
        // id, and starts from its stored pref, default false.
        biometricSwitch = (SwitchMaterial) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.action_enable_biometric_login)).findViewById(R.id.switcher_nav);
        biometricSwitch.setChecked(prefs.checkPrefs("biometricLogin", false));
        feeReminderSwitcher = (SwitchMaterial) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.action_enable_fee_reminder)).findViewById(R.id.switcher_nav);
        feeReminderSwitcher.setChecked(prefs.checkPrefs("feeReminder", false));
        MenuItem smsNotify = navigationView.getMenu().findItem(R.id.action_enable_sms_notification);
        // The SMS item is shown and its switch bound only when SEND_SMS is already granted.
        // Otherwise smsNotifySwitcher stays null.
        if (RequestPermissions.hasPermission(this, Manifest.permission.SEND_SMS)) {
            smsNotify.setVisible(true);
            smsNotifySwitcher = (SwitchMaterial) MenuItemCompat.getActionView(smsNotify).findViewById(R.id.switcher_nav);
            smsNotifySwitcher.setChecked(prefs.checkPrefs("isSMSNotify", false));
        }
        drawerHeaderText3 = navHeader.findViewById(R.id.drawer_text3);
        // The drawer header's third line shows today's date, for example in the form "Mon, 05 Feb
        // 2024" given the "E, dd MMM yyyy" pattern.
        drawerHeaderText3.setText(AppUtils.dateToString(Calendar.getInstance().getTime(), "E, dd MMM yyyy"));

        // The upgrade item is made visible only in the non-pro build.
        if (!AppUtils.isPro()) navigationView.getMenu().findItem(R.id.action_get_pro).setVisible(true);
        //Recycler view for main menus;
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter receives this same list, so fillAdapter's additions show without a separate
        // notify call, because it runs before setAdapter.
        cardsList = new ArrayList<>();
        adapter = new MainRecyclerAdapter(this, (ArrayList<MainRecyclerViewItems>) cardsList);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        fillAdapter();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The grid has 3 columns. Section headers and main card rows span all 3, and any other
        // item type takes a single cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((cardsList.get(position).isSectionHeader() || cardsList.get(position).isMainCardRow()) ? 3 : 1);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Declaring a fixed size lets RecyclerView skip re-measuring itself when items change. The
        // list here is built once and never changes afterwards.
        recyclerView.setHasFixedSize(true);
        // Spacing is 8dp converted to pixels, for example 16 px at density 2.0.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 1, dpToPx(8), true));
        recyclerView.setAdapter(adapter);

        // Banner ads are loaded only in the non-pro build; in the pro build mAdView stays null,
        // and the lifecycle methods check for that.
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    /**
     * Wires the drawer, the header image, the two info text views and the card clicks. It relies
     * on initViews having created all of them.
     */
    private void initListeners() {
        navigationView.setNavigationItemSelectedListener(this);
        // When an image exists, a Change/Remove list is offered. With no image, or no institution,
        // the file picker opens directly for TAKE_GALLERY_PIC_REQUEST.
        ivInstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (institution != null) {
                    if (institution.getImage() != null) {
                        String[] options = new String[]{"Change", "Remove"};
                        AppUtils.showListAlertDialog(MainActivity.this, options, "Select Image", new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // msg.what is the index of the chosen option: 0 is Change and
                                // reopens the picker, 1 is Remove and clears the image bytes,
                                // saves the record and shows the camera placeholder.
                                if (msg.what == 0) {
                                    AppUtils.pickFile(MainActivity.this, AppConstants.IMAGES_MIME_TYPES, AppConstants.TAKE_GALLERY_PIC_REQUEST);
                                } else if (msg.what == 1) {
                                    InstitutionModel model = new InstitutionModel(MainActivity.this);
                                    institution.setImage(null);
                                    model.update(institution);
                                    ivInstImage.setImageResource(R.drawable.camera);
                                }
                                return false;
                            }
                        }));
                    } else {
                        AppUtils.pickFile(MainActivity.this, AppConstants.IMAGES_MIME_TYPES, AppConstants.TAKE_GALLERY_PIC_REQUEST);
                    }
                } else {
                    AppUtils.pickFile(MainActivity.this, AppConstants.IMAGES_MIME_TYPES, AppConstants.TAKE_GALLERY_PIC_REQUEST);
                }
            }
        });
        tvInstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfo();
            }
        });
        tvOwnerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfo();
            }
        });
        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Positions are indices into cardsList as filled by fillAdapter. For example, 10
                // is "Mark Test", right after the Tests header at 9. Header positions (0, 2, 4, 9,
                // 14, 19, 22, 27, 30) match no branch, so tapping a header does nothing. Adding or
                // reordering cards in fillAdapter requires updating these numbers.
                if (position == 1) {
                    startActivity(new Intent(MainActivity.this, StudentsList.class));
                } else if (position == 3) {
                    startActivity(new Intent(MainActivity.this, ClassesList.class));
                } else if (position == 5) {
                    startActivity(new Intent(MainActivity.this, MarkAttendanceActivity.class));
                } else if (position == 6) {
                    startActivity(new Intent(MainActivity.this, ViewUpdateAttendanceActivity.class));
                } else if (position == 7) {
                    Intent intent = new Intent(MainActivity.this, SelectStudentActivity.class);
                    intent.putExtra("attendanceHistory", true);
                    startActivity(intent);
                } else if (position == 8) {
                    startActivity(new Intent(MainActivity.this, AttendeceNumbersActivity.class));
                } else if (position == 10) {
                    Intent intent = new Intent(MainActivity.this, MarkTestActivity.class);
                    startActivity(intent);
                } else if (position == 11) {
                    Intent intent = new Intent(MainActivity.this, MarkStudentsTest.class);
                    startActivity(intent);
                } else if (position == 12) {
                    startActivity(new Intent(MainActivity.this, TestDetailsClassWise.class));
                } else if (position == 13) {
                    Intent intent = new Intent(MainActivity.this, SelectStudentActivity.class);
                    intent.putExtra("testHistory", true);
                    startActivity(intent);
                } else if (position == 15) {
                    Intent intent = new Intent(MainActivity.this, FeeSubmitActivity.class);
                    startActivity(intent);
                } else if (position == 16) {
                    Intent intent = new Intent(MainActivity.this, SelectStudentActivity.class);
                    intent.putExtra("feeDetail", true);
                    startActivity(intent);
                } else if (position == 17) {
                    Intent intent = new Intent(MainActivity.this, FeeStudentsActivity.class);
                    intent.putExtra("stdNoFee", true);
                    startActivity(intent);
                } else if (position == 18) {
                    Intent intent = new Intent(MainActivity.this, FeeStudentsActivity.class);
                    intent.putExtra("stdWithFee", true);
                    startActivity(intent);
                } else if (position == 20) {
                    startActivity(new Intent(MainActivity.this, StaffList.class));
                } else if (position == 21) {
                    startActivity(new Intent(MainActivity.this, DesignationsView.class));
                } else if (position == 23) {
                    startActivity(new Intent(MainActivity.this, MarkStaffAttendances.class));
                } else if (position == 24) {
                    startActivity(new Intent(MainActivity.this, ViewUpdateAttendances.class));
                } else if (position == 25) {
                    startActivity(new Intent(MainActivity.this, SelectStaffActivity.class).putExtra("attendanceHistory", true));
                } else if (position == 26) {
                    startActivity(new Intent(MainActivity.this, AttendanceNumbersStaff.class));
                } else if (position == 28) {
                    startActivity(new Intent(MainActivity.this, AccountsList.class));
                } else if (position == 29) {
                    startActivity(new Intent(MainActivity.this, MakeTransaction.class));
                } else if (position == 31) {
                    startActivity(new Intent(MainActivity.this, CustomQueryActivity.class));
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {
            }
        });
    }

    /**
     * Starts UCrop on the copied image with a 1:1 initial ratio and free-style resizing enabled.
     * The result lands in the cache file "cropped" and returns to onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    private void beginCropU(Uri source) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            // Any exception while building or starting the cropper is reported as a toast, and the
            // current image stays unchanged.
            UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                    .withOptions(options)
                    .withAspectRatio(1, 1)
                    .start(MainActivity.this);

        } catch (Exception e) {
            AppUtils.showToast(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Converts density-independent pixels to whole pixels using the current display metrics,
     * rounding to the nearest pixel.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Fills the card list in display order. Each SectionHeader is followed by its cards, and the
     * resulting indices are the click positions mapped in initListeners.
     */
    private void fillAdapter() {
        cardsList.add(new SectionHeader("Students"));
        cardsList.add(new MainCardRow(R.drawable.students_list, "Students"));
        cardsList.add(new SectionHeader("Classes"));
        cardsList.add(new MainCardRow(R.drawable.classes_list, "Classes"));
        cardsList.add(new SectionHeader("Attendances"));
        cardsList.add(new MainCardRow(R.drawable.mark_attendance, "Mark Attendance"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "View/Update Attendance"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "Attendance History"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "Numbers of Present/Leave/Absent"));
        cardsList.add(new SectionHeader("Tests"));
        cardsList.add(new MainCardRow(R.drawable.mark_test, "Mark Test"));
        cardsList.add(new MainCardRow(R.drawable.mark_test, "Mark Test in List"));
        cardsList.add(new MainCardRow(R.drawable.test_detail, "View/Update Class Wise Test"));
        cardsList.add(new MainCardRow(R.drawable.student_test_detail, "Student Test History"));
        cardsList.add(new SectionHeader("Fee"));
        cardsList.add(new MainCardRow(R.drawable.fee_submit, "Submit Fee"));
        cardsList.add(new MainCardRow(R.drawable.fee_history, "Fee History"));
        cardsList.add(new MainCardRow(R.drawable.fee_no, "Students with No Fee"));
        cardsList.add(new MainCardRow(R.drawable.fee_ok, "Students with Fee"));
        cardsList.add(new SectionHeader("Staff Management"));
        cardsList.add(new MainCardRow(R.drawable.icon_staff, "Staff"));
        cardsList.add(new MainCardRow(R.drawable.icon_designations, "Designations"));
        cardsList.add(new SectionHeader("Staff Attendances"));
        cardsList.add(new MainCardRow(R.drawable.mark_attendance, "Mark Attendance"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "View/Update Attendance"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "Attendance History"));
        cardsList.add(new MainCardRow(R.drawable.icon_attendance, "Numbers of Present/Leave/Absent"));
        cardsList.add(new SectionHeader("Accounts"));
        cardsList.add(new MainCardRow(R.drawable.fee_submit, "Account Heads"));
        cardsList.add(new MainCardRow(R.drawable.icon_make_trans, "Make Transaction"));
        cardsList.add(new SectionHeader("Custom Queries"));
        cardsList.add(new MainCardRow(R.drawable.icon_query, "Apply Custom Queries"));
    }

    /**
     * Asks for a backup name, prefilled with "School MS BKP " plus the current date, and starts
     * BackupDatabase with what the user confirms.
     */
    private void backupDB() {
        AppUtils.showInputDialog(this, "Enter Database Name", "Like date or other name", "School MS BKP " + AppUtils.dateToString(Calendar.getInstance().getTime()), "", InputType.TYPE_CLASS_TEXT, new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only a confirmed dialog (ALERT_OK) starts a backup. An empty name is rejected
                // before any work is done.
                if (msg.what == AppConstants.ALERT_OK) {
                    // msg.obj carries the text the user entered in the dialog.
                    String fileName = msg.obj.toString();
                    if (fileName.isEmpty())
                        AppUtils.showToast(MainActivity.this, "Invalid File name...");
                    else
                        new BackupDatabase().execute(fileName);
                }
                return false;
            }
        }));
    }

    /**
     * Scans the accounts registered on the device and accepts the device if any account name
     * equals one of the three fixed entries. With no match, a toast is shown and the activity
     * finishes.
     */
    private void verifyAccount() {
        List<String> accounts = new ArrayList<>();
        accounts.add("registered.one@mail.example");
        accounts.add("registered.two@mail.example");
        accounts.add("registered.three@mail.example");
        boolean error = true;
        // Any exception from the account lookup is shown as a toast, and the activity then stays
        // open.
        try {
            AccountManager mAccountManager = AccountManager.get(this);
            Account[] allAccounts = mAccountManager.getAccounts();
            for (Account account : allAccounts) {
                // contains compares whole strings, so an account name must match an entry exactly,
                // including case. The loop stops at the first match.
                if (accounts.contains(account.name)) {
                    error = false;
                    break;
                }
            }
            if (error) {

                AppUtils.showToast(this, "Email not Registered!!!");
                finish();
            }
        } catch (Exception e) {
            AppUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * Delegates to RequestPermissions: the app's permission set is registered first, then
     * requested.
     */
    private void requestForPermissions() {
        RequestPermissions permissions = new RequestPermissions(this);
        permissions.setMyAppPermissions();
        permissions.requestPermissions();
    }

    /**
     * Shows the fee reminder dialog: an hour-interval seek bar and a month spinner. The bar starts
     * at the saved interval, default 24 hours.
     */
    public void startFeeReminder() {
        int intervalHour = prefs.checkIntPrefs("feeNotifyInterval", 24);
        View view = LayoutInflater.from(this).inflate(R.layout.seek_bar_with_spinner, null);
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        final Spinner sp_month = view.findViewById(R.id.sp_fee_month);
        sp_month.setAdapter(new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, AppConstants.MONTHS));
        // The selection index is the current month, counting from 0, plus 12. For example, March
        // (2) selects item 14 of AppConstants.MONTHS.
        sp_month.setSelection(Calendar.getInstance().get(Calendar.MONTH) + 12);
        final TextView tvSeekTxt = view.findViewById(R.id.seek_bar_txt);
        // Intervals run from 0 to 720 hours on the bar, and the arrow keys step by 1 hour.
        seekBar.setMax(720);
        seekBar.setProgress(intervalHour);
        seekBar.setKeyProgressIncrement(1);
        tvSeekTxt.setText(intervalHour + "");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown as 1, and the text is what gets saved, so the stored
                // interval is never below 1 hour.
                if (progress == 0) {
                    tvSeekTxt.setText(1 + "");
                } else
                    tvSeekTxt.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        AppUtils.showCustomViewDialog(this, "Set Fee Notifications Interval", view, new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The preference flip, the switch toggle and the alarm happen only on confirm
                // (ALERT_OK). Dismissing the dialog leaves the reminder off and the switch
                // unchanged.
                if (msg.what == AppConstants.ALERT_OK) {
                    // The interval is parsed from the label, not read from the bar, so a bar at 0
                    // is saved and scheduled as 1 hour.
                    prefs.setIntPrefs("feeNotifyInterval", Integer.parseInt(tvSeekTxt.getText().toString()));
                    prefs.setPrefs("feeReminder", !prefs.checkPrefs("feeReminder", false));
                    feeReminderSwitcher.toggle();
                    prefs.setStringPrefs("feeReminderMonth", sp_month.getSelectedItem().toString());
                    startAlarm(Integer.parseInt(tvSeekTxt.getText().toString()));
                }
                return false;
            }
        }));
    }

    /**
     * Schedules the repeating fee notification broadcast to AlarmReceiver, first firing now and
     * then every given number of hours. It then enables both receivers so they can receive
     * broadcasts while the reminder is on.
     */
    private void startAlarm(int hours) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("ACTION_FEE_NOTIFICATION_ALARM");
        // Request code 0, the AlarmReceiver component and this action together identify the alarm.
        // cancelAlarm builds the same combination so it matches this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The long literal keeps the multiplication in 64 bits. At the maximum of 720 hours, 720 ×
        // 3,600,000 = 2,592,000,000 ms, which would overflow an int. With 24 hours the interval is
        // 86,400,000 ms. Inexact repeating lets the system shift deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
                (hours * (60 * 60 * 1000L)), pendingIntent);

        ComponentName receiver = new ComponentName(this, BootCompleteReceiver.class);
        ComponentName receiver1 = new ComponentName(this, AlarmReceiver.class);
        PackageManager pm = getPackageManager();

        // DONT_KILL_APP changes the component state without stopping the running app process.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver1,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Undoes startAlarm: it cancels the repeating alarm and disables both receivers.
     */
    private void cancelAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("ACTION_FEE_NOTIFICATION_ALARM");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this intent and returns a new
        // one. AlarmManager.cancel matches on the intent, so the scheduled alarm is removed.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
        // The PendingIntent itself is then cancelled so that it can no longer be sent.
        sender.cancel();

        ComponentName receiver = new ComponentName(this, BootCompleteReceiver.class);
        ComponentName receiver1 = new ComponentName(this, AlarmReceiver.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver1,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Lets the user choose the institution time and saves it as a string in prefs under instTime,
     * refreshing the drawer item title.
     */
    private void timePicker() {
        // Use the saved time, or the current time, as the default values for the picker
        final Calendar selected = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        String time = prefs.checkStringPrefs("instTime", null);
        // The saved string is parsed by AppUtils.stringToTime and fed to the picker; when nothing
        // is saved, the picker opens at the current time.
        if (time != null) c.setTime(AppUtils.stringToTime(time));

        // Create a new instance of TimePickerDialog and show it
        TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                // Year, month and day are zeroed. Only the time part is used, because the value is
                // written through AppUtils.timeToString.
                selected.set(0, 0, 0, hourOfDay, minute, second);
                // The title is rebuilt from the string resource rather than from the current
                // title, so the earlier "(time)" suffix is replaced instead of being appended
                // again.
                instTime.setTitle(MainActivity.this.getResources().getString(R.string.menu_set_ins_time) + " (" + AppUtils.timeToString(selected.getTime()) + ")");
                prefs.setStringPrefs("instTime", AppUtils.timeToString(selected.getTime()));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show(getFragmentManager(), "TimePicker");
    }

    //Async Tasks
    private class BackupDatabase extends AsyncTask<String, Void, Integer> {

        /**
         * Keeps the chosen name after doInBackground so onPostExecute can locate the finished file
         * under DB_BACKUP/.
         */
        String fileName;

        /**
         * Runs on the UI thread before the copy starts, showing a blocking progress dialog that
         * onPostExecute hides.
         */
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MainActivity.this, "Backup in progress", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Runs off the UI thread. AppUtils.copyDatabase's result is passed on to
                // onPostExecute, and an exception is logged and reported as 0.
                fileName = params[0];
                return AppUtils.copyDatabase(MainActivity.this, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer o) {
            AppUtils.hideProgress();
            // Only a result of 1 counts as success; any other value, including the 0 from an
            // exception, shows the error toast. On success, a confirm dialog offers to share the
            // backup.
            if (o == 1) {
                AppUtils.showConfirmAlertDialog(MainActivity.this, "Backup Complete. Do you want to save it on other drive?", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == AppConstants.ALERT_OK) {
                            // The share sheet opens only if the backup file exists at the expected
                            // path; otherwise confirming does nothing.
                            File f = AppUtils.getFile("DB_BACKUP/", fileName);
                            if (f.exists())
                                AppUtils.shareFiles(MainActivity.this, f);
                        }
                        return false;
                    }
                }), Color.BLACK, Color.RED);
            } else {
                AppUtils.showToast(MainActivity.this, "Error in backup");
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Restores the database from the picked URI in the background and shows the returned message
     * as a toast when done.
     */
    private class RestoreDatabase extends AsyncTask<Uri, Void, String> {

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MainActivity.this, "Restoring", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... params) {
            try {
                // AppUtils.restoreDataBase returns the text to display, so both success and
                // failure messages come from that method.
                return AppUtils.restoreDataBase(MainActivity.this, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, so that case also ends with a visible toast.
            return "Error!!!";
        }

        @Override
        protected void onPostExecute(String s) {
            AppUtils.hideProgress();
            AppUtils.showToast(MainActivity.this, s);
            super.onPostExecute(s);
        }
    }

    /**
     * Compresses the cropped image off the UI thread, then shows it in the header and saves it on
     * the institution record.
     */
    private class CompressImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(MainActivity.this, "Please wait", "Image is under processing...");
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            // With no path or a null path, null is returned, which onPostExecute reports as "Image
            // Not Found!!!".
            if (arg0.length == 0 || arg0[0] == null)
                return null;
            return AppUtils.compressImage(arg0[0]);
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);
            AppUtils.hideProgress();
            // A null bitmap, from a missing path or a failed compression, leaves the stored image
            // unchanged.
            if (image != null) {
                Glide.with(MainActivity.this).load(image).error(R.drawable.camera).into(MainActivity.this.ivInstImage);
                //update in database
                InstitutionModel model = new InstitutionModel(MainActivity.this);
                if (institution != null) {
                    // The bitmap is stored as PNG bytes. PNG is lossless, so the quality argument
                    // of 100 has no effect on it.
                    institution.setImage(AppUtils.bitmapToByteArray(image, Bitmap.CompressFormat.PNG, 100));
                    model.update(institution);
                }
            } else
                AppUtils.showToast(MainActivity.this, "Image Not Found!!!");
        }
    }

    /**
     * Opens a two-field dialog, reusing the add-class layout, to edit the institution name and
     * owner info; the fields start with the current values.
     */
    private void setInfo() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_class_dialog_layout, null);
        final EditText etInst = view.findViewById(R.id.et_class_name);
        final EditText etOwner = view.findViewById(R.id.et_section_name);
        final InstitutionModel model = new InstitutionModel(this);
        etInst.setHint("Enter Inst. Name");
        etOwner.setHint("Enter Owner Info.");
        // Prefill happens only when a record exists. After initViews, institution is not null, so
        // both fields show the current values.
        if (institution != null) {
            etInst.setText(institution.getInstName());
            etOwner.setText(institution.getOwnerInfo());
        }
        AppUtils.showCustomViewDialog(this, "Set Information", view, new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // ALERT_CANCEL is treated as cancel. Any other result saves the fields, and an empty
                // field falls back to its placeholder.
                if (msg.what == AppConstants.ALERT_CANCEL) return false;
                String instName = etInst.getText().toString();
                String ownerInfo = etOwner.getText().toString();
                if (institution != null) {
                    // An empty entry stores the same placeholder initViews uses, so the header
                    // never shows blank text and the tap target stays visible.
                    if (instName.isEmpty()) institution.setInstName("Set Inst. Name");
                    else institution.setInstName(instName);

                    if (ownerInfo.isEmpty()) institution.setOwnerInfo("Set Owner Info.");
                    else institution.setOwnerInfo(ownerInfo);

                    model.update(institution);
                    // The model and prefs are both updated, so initViews on a later start reads
                    // consistent values from either source.
                    prefs.setStringPrefs("instName", institution.getInstName());
                    prefs.setStringPrefs("ownerInfo", institution.getOwnerInfo());

                    tvOwnerInfo.setText(institution.getOwnerInfo());
                    tvInstName.setText(institution.getInstName());
                    AppUtils.showToast(MainActivity.this, "New Information set...");
                }
                return false;
            }
        }));
    }

}
