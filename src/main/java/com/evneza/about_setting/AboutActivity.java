/*
 * Hosts several screens in one activity, chosen by the integer extra "whereareufrom" read in
 * onCreate: an about text, a hand-off to settings, and fragments for feedback, announcements,
 * subscription, starting a test and the profile. The same stored value later decides which menu
 * items appear and what Back does, so onCreate must run before either is used. The profile flow
 * crops a square picture with CropImage, decodes it, shows it and writes it to a private JPEG that
 * the remove item deletes. Both the change and the remove set an "imageChanged" flag in shared
 * preferences. A share button renders the scroll view into a JPEG and sends it through a
 * FileProvider URI, but only once both storage permissions are granted.
 */
package com.evneza.about_setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.activity.TestActivity;
import com.evneza.announcement.AnnouncementFragment;
import com.evneza.announcement.NotificationFragment;
import com.evneza.feedback.FeedbackFragment;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.mocktests.StartTestFragment;
import com.evneza.mocktests.WalletPaymentGateway;
import com.evneza.network.NetworkFunctionsKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Each screen is selected by comparing werfrom with fixed integer codes, so any caller that opens
 * this activity must pass one of the codes tested in onCreate.
 */
@SuppressWarnings("ALL")
public class AboutActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and 0 when the extra is absent. Zero matches no branch, which leaves
     * the frame empty with only the toolbar set up. onCreateOptionsMenu and onBackPressed read it
     * again.
     */
    private int werfrom;
    /**
     * Opened in onCreate and set to null in onDestroy. Any use after destruction would throw.
     */
    private SharedPreferences prefs = null;
    /**
     * Holds the last decoded profile picture so that onDestroy can recycle it.
     */
    private Bitmap bmp;

    /**
     * Sizes the bitmap from the scroll view's first child, not the viewport, so the whole scrolled
     * content is captured. The child must be laid out with a non-zero size, because createBitmap
     * throws for a width or height of 0.
     */
    private static Bitmap loadBitmapFromView(NestedScrollView scv) {
        Bitmap bitmap = Bitmap.createBitmap(scv.getChildAt(0).getWidth(), scv.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = scv.getBackground();
        // A new ARGB_8888 bitmap starts transparent, so a background, or white when there is none,
        // is painted first to give the JPEG opaque pixels.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Drawn after the background so the content sits on top of it.
        scv.getChildAt(0).draw(canvas);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Timber.i("AboutActivity");

        prefs = getSharedPreferences("com.evneza.mcq", Context.MODE_PRIVATE);


        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and 0 selects no screen below.
        werfrom = intent.getIntExtra("whereareufrom", 0);




        // Each branch only sets the title here. The toolbar becomes the action bar after the
        // branches, at the setSupportActionBar call.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (werfrom == 26541) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("About");

            TextView versionNumber = findViewById(R.id.titleview);
            // The version string is written out here and again inside the about text, so both must
            // change together.
            versionNumber.setText(String.format("v%s", "1.1.8"));
            versionNumber.setVisibility(View.VISIBLE);

            findViewById(R.id.separtatio).setVisibility(View.VISIBLE);

            TextView context = findViewById(R.id.abt);
            // fromHtml turns the markup, with its line breaks, bold text and anchors, into styled
            // text for the TextView.
            context.setText(MiscFunctions.fromHtml("<br>This is the first app to offer MCQ as well as articles from the curriculum of our esteemed profession. " +
                    "It would be useful to UG as well as PG students of dentistry along with practitioners. This project is just a try to make the most out of the internet." +
                    "<br/>Please Send your suggestions as well as complaints at:-<br/><br/> <a href=\"mailto:support@mcqapp.example\">Click Here</a> or use the SEND FEEDBACK sub-menu in the options menu above." +
                    "<br/><br/>Special thanks to Dr. Rena, Dr. Oskar and all my dear friends especially Mira Tanaka for designing the first app logo,  " +
                    "Dr.Ella Stone for writing/moderating the content as well as her support in every way possible. Dr.Tom Birch & Dr. Anna Birch for their ideas during the initial development, Dr.Noel Grant for his formula to calculate Accuracy, Dr. Hana Reed for sketching such wonderful images (Start screen, Anatomy, Operative,Radiology, Pedo, Perio, Pharmac, Physiology), Dr. Adam Frost for also sketching images (Opath, Perio, FPD, ENDO, OS),  Dr. Lena Moss aka Dr. Nora Hale for images (Pathology, Biochemistry) and her help for designing the UI/UX of this app.<br/>" +
                    "Dr. Yara Lowe (MDS Periodontology), Dr. Kara Birch (MDS Periodontology), Dr. Sam Park (MDS OMFS) & Dr. Amy West (MDS Orthodontics) are now the subject experts of Team Dental Pockets." +
                    "<br><br/>Current Version is " + "1.1.8" + " Stable Release.<br/><br/>Current Features include:-" +
                    "<br/>Mcqs of all subjects/chapters uploaded.-<br/>1. Daily update of Articles and MCQ related to dentistry.[ Requires Internet ;) ]" +
                    "<br/>2. Mock Tests which are now available for subscription through app Wallet as well as PayUMoney payment gateway.." +
                    "<br/>3. Details of test given along with Statistics for better analysis." +
                    "<br/>4. Mark you favourite MCQ and Articles Favourite by clicking the heart icon.<br/>5. Share MCQ questions via social media.<br/>6. Subject wise as well as year wise sorting to study relevant subject at you wish." +
                    "<br/>7. Speak function which allows you to listen to the article being read out by you mobile.<br/>8. Subject wise Mock test which could be purchased/downloaded.<br/>9. High Score Option in MCQ section which shows your highscore along with your ranking.<br/>10. Subscribe to Mock Tests to practise the real world scenario.<br/>11. Weekly free tests to get you grip of your preparations.<br/>12. Image Based Questions in all subjects.<br/>13. Forum - To discuss common topics related to dentistry.<br/>14. RapidFire game to add little fun while learning.<br>15. Start a Discussion on every MCQ. Whether it is a typo or wrong answer or hav some doubt, discuss with your peers." +
                    "<br>16. Revise MCQs based on how you attempted it the last time.<br>17. Daily Tests are now conducted to help you in your preparation." +
                    "<br>18. Rapid-fire game, making learning fun.<br>19. Added Discussions which was missing from the previous version, where you can find all the discussions and participate.<br>20. New Chat Quiz, where our bot keeps on asking you questions and you guys can reply in realtime with others.<br>21. MCQs now show statistics of the number of times students have attempted the option.<br>22. MCQs now have special tags, to help you revise at later time." +
                    "<br>23. New Didactic. To recall/gain knowledge smarter way" +
                    "<br>24. New Test Series.<br>25. Subscribe to Premium Tests" +
                    "<br><br><strong>Subscriptions helps us to keep the project running. Various costs are associated with running the app. If you like the app, please do subscribe.</strong>" +
                    "<br><br>Your suggestions will further encourage us to develop more functions according to the needs and demand. <strong>Contributors are most welcome..</strong>" +
                    "<br/><br/>You can read the Terms and Conditions, Forum Policy, Privacy Policy and Refund Policy <a target='_blank' href='https://mcqapp.example?utm_source=AndroidApp&utm_medium=AboutActivity&utm_campaign=AppUser&'>HERE</a>.<br/>"
            ));
            // Without LinkMovementMethod the anchors in the text render but do nothing when
            // tapped.
            context.setMovementMethod(LinkMovementMethod.getInstance());
            context.setVisibility(View.VISIBLE);
        } else if (werfrom == 12654) {
            Timber.i("Coming From %s", werfrom);
            // Opens the settings activity and finishes this one, so this activity does not stay
            // behind it.
            showSettings();
        } else if (werfrom == 42223555) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("Feedback Form");

            // Each fragment branch replaces whatever is in abt_frame. commit() is asynchronous, so
            // the fragment's views do not exist yet when onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abt_frame, new FeedbackFragment())
                    .commit();
        } else if (werfrom == 405715) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("Announcements");

            // The notifications kept on this device above the announcements page. The page's
            // WebView (R.id.body) is the one the reload item and Back act on.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abt_frame, new AnnouncementFragment())
                    .replace(R.id.notifications_frame, new NotificationFragment())
                    .commit();
        } else if (werfrom == 42223888) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("Subscribe");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abt_frame, new WalletPaymentGateway())
                    .commit();
        } else if (werfrom == 408877411) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("Test");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abt_frame, new StartTestFragment())
                    .commit();
        } else if (werfrom == 48642671) {
            Timber.i("Coming From %s", werfrom);
            toolbar.setTitle("Profile");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abt_frame, new ProfileFragment())
                    .commit();
        }


        // Called after the title is set so the action bar shows the title chosen by the branch
        // above.
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Timber.i("On Create Over");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_about, menu);

        // This method only turns items on. Reload and exit become visible for the announcements
        // code.
        if (werfrom == 405715) {
            menu.findItem(R.id.reload).setVisible(true);

            menu.findItem(R.id.exit).setVisible(true);

        } else if (werfrom == 48642671) {

            // Connectivity is checked once, when the menu is built. The avatar items do not appear
            // or disappear later unless the menu is rebuilt.
            if (NetworkFunctionsKt.isInternetAvailable(this)) {
                menu.findItem(R.id.changeAvatar).setVisible(true);

                menu.findItem(R.id.RemoveAvatar).setVisible(true);
            }
        }
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // Like the settings code in onCreate, this finishes the current activity.
                showSettings();
                return true;

            case R.id.sendfeedback:
                Timber.i("On Menu Clicked Send Feedback");
                // Starts a fresh AboutActivity with the feedback code on top of this one, instead
                // of swapping the fragment in place.
                Intent x = new Intent(getApplicationContext(), AboutActivity.class);
                x.putExtra("whereareufrom", 42223555);
                startActivity(x);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                return true;

            case android.R.id.home:
                Timber.i("On Menu Clicked Home");
                // The Up arrow goes through onBackPressed, so it follows the same WebView-history
                // and exit rules as Back.
                onBackPressed();
                return true;

            case R.id.changeAvatar:
                Timber.i("On Menu Change Avatar");
                SelectPhoto();
                return true;

            case R.id.RemoveAvatar:
                Timber.i("On Menu Remove Avatar");
                RemovePhotoFromMenu();

                return true;

            case R.id.reload:
                Timber.i("On Menu Reload");
                // The view with id body is the announcements WebView, and the reload item only
                // becomes visible on that screen.
                WebView webView = findViewById(R.id.body);
                webView.reload();
                return true;

            case R.id.exit:
                Timber.i("On Menu Exit");
                exitAbout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the flag first, then removes the stored picture, trying three ways in turn: a plain
     * delete, then the canonical path, then Context.deleteFile by name. Each later attempt runs
     * only if the file still exists.
     */
    private void RemovePhotoFromMenu() {
        prefs.edit().putBoolean("imageChanged", true).apply();

        File photoToBeDeleted = new File(getFilesDir(), "DentalPocketsPP.jpg");

        photoToBeDeleted.delete();

        // delete() reports failure only through its return value, so the file's existence is
        // checked again.
        if (photoToBeDeleted.exists()) {
            try {
                photoToBeDeleted.getCanonicalFile().delete();

                if (photoToBeDeleted.exists()) {
                    getApplicationContext().deleteFile(photoToBeDeleted.getName());
                }

            } catch (IOException e) {
                e.printStackTrace();

                Timber.i(e);

                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            Timber.i("DentalPocketsPP is now gone.....");
        }

        ImageView profile_pic = findViewById(R.id.profile_image);

        // The placeholder icon is shown even if all delete attempts fail.
        profile_pic.setImageResource(R.drawable.ic_person_black_48dp);

    }

    /**
     * Passes the settings code on to NewSettingsActivity, then finishes so Back from settings does
     * not return here.
     */
    private void showSettings() {
        Timber.i("On Show Setting");
        Intent intent = new Intent(getApplicationContext(), NewSettingsActivity.class);
        intent.putExtra("whereareufrom", 12654);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onBackPressed() {
        Timber.i("On BackPressed");

        // On the announcements screen, Back first steps back through the WebView's page history.
        // It leaves the activity only when there is no earlier page.
        if (werfrom == 405715) {
            Timber.i("On canGoback");
            WebView webView = findViewById(R.id.body);
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {
            Timber.i("On exitAbout");
            exitAbout();
        }
    }

    private void exitAbout(){
        if ((getSupportFragmentManager().getBackStackEntryCount() >= 0)) {
            // Leaves through the framework's back handling and plays the same slide animation used
            // when screens are opened.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Public with a View parameter so a layout can use it as a click handler. The test name and id
     * are read from the visible TextViews and passed as CharSequence extras, so TestActivity must
     * read them as CharSequence.
     */
    public void startTest(View view) {
        Timber.i("On Start Test");

        TextView testName = findViewById(R.id.testname);

        TextView testId = findViewById(R.id.testid);

        Intent intent = new Intent(getApplicationContext(), TestActivity.class);

        // getText() returns a CharSequence, so this calls the CharSequence overload of putExtra,
        // not the String one.
        intent.putExtra("testname", testName.getText());

        intent.putExtra("testid", testId.getText());

        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Click-handler overload that delegates to the menu version, so the button and the change item
     * start the same crop flow.
     */
    public void SelectPhoto(View view) {
        Timber.i("AddPhotoButton");

        SelectPhoto();
    }

    private void SelectPhoto() {
        Timber.i("On Select From Menu");

        // Crops with guidelines on and a fixed 1:1 ratio, so the stored picture is square. The
        // result comes back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        // Other request codes are left to the superclass call above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // handle result of CropImageActivity

            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);

            // A cancelled crop matches neither branch, so nothing changes.
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                // The cropped image arrives as a URI and is decoded and stored below.
                saveProfilePictureFromUri(resultUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();

                Timber.e(error);

                FirebaseCrashlytics.getInstance().recordException(error);
            }
        }
    }

    /**
     * Decodes the URI, shows it, sets "imageChanged", then writes the bitmap as JPEG at quality
     * 100 to DentalPocketsPP.jpg, the same name RemovePhotoFromMenu deletes. A decode failure
     * returns early, so neither the flag nor the file changes. A write failure is only logged, by
     * which point the picture is already shown and the flag set.
     */
    private void saveProfilePictureFromUri(Uri path) {
        Uri selectedImage = path;

        ImageView profile_pic = findViewById(R.id.profile_image);

        try {
            // Below API 28 the picture is decoded with MediaStore.Images.Media.getBitmap. From API
            // 28 ImageDecoder reads the same content URI.
            if (Build.VERSION.SDK_INT < 28) {
                bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
            } else {
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), selectedImage);
                bmp = ImageDecoder.decodeBitmap(source);
            }

            profile_pic.setImageBitmap(bmp);

            prefs.edit().putBoolean("imageChanged", true).apply();
        } catch (IOException e) {
            Timber.e("Unable to save screenshot1");
            Timber.e(e);
            return;
        }

        // Keep the cropped picture as the stored profile picture
        try (
            FileOutputStream out = openFileOutput("DentalPocketsPP.jpg", MODE_PRIVATE)) {
            // openFileOutput in MODE_PRIVATE truncates any earlier file, so the new picture
            // replaces the old one entirely.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            Timber.e("Unable to save screenshot");
            Timber.e(e);
        }

    }

    @Override
    protected void onDestroy() {

        // Recycling frees the pixel memory. bmp must not be drawn or compressed after this point.
        if(bmp != null){
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        if(prefs != null){
            prefs = null;
        }

        // Finalization and garbage collection are requested before the superclass teardown.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        super.onDestroy();
    }

    /**
     * Shares the file written by saveBitmap. If the file is missing, a toast is shown instead.
     */
    private void shareIt() {
        Context context = this;
        File imagePath = new File(context.getFilesDir(), "screenshot.jpg");
        if(imagePath.exists()) {
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, context.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Weekly Test Score");
            sharingIntent.putExtra(Intent.EXTRA_TEXT,"I Attempted a test on an awesome app called Dental Pockets.\nBelow is the results.\nDownload Dental Pockets app by visiting https://mcqapp.example");
            // The read-grant flag lets the receiving app open the content URI without its own
            // storage access.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }else {
            Toast.makeText(this, "FIle Does Not exists, 500", Toast.LENGTH_LONG).show();
            Timber.e("File Does Not Exists");
        }
    }

    /**
     * Renders, saves and then shares, in that order. If saving fails, saveBitmap deletes the file,
     * so shareIt falls into its missing-file toast.
     */
    private void takeAndShareScreenshot(){
        NestedScrollView nestedScrollView = findViewById(R.id.aboutNestedScrollVIew);
        Bitmap enteredValuesBitmap = loadBitmapFromView(nestedScrollView);
        saveBitmap(enteredValuesBitmap);
        shareIt();
    }

    /**
     * When a permission is missing, this returns after the request is sent. Sharing then continues
     * from onRequestPermissionsResult if both permissions are granted.
     */
    public void shareIt(View view) {
        if (checkPermissions()) {
            takeAndShareScreenshot();
        }
    }

    /**
     * Collects only the storage permissions not yet granted and requests them together with code
     * 123, the code onRequestPermissionsResult checks. It returns true only when nothing was
     * missing.
     */
    @TargetApi(23)
    private boolean checkPermissions() {
        int writeExtStorePermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExtStorePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();

        if (writeExtStorePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readExtStorePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 123);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // Both permissions start out as granted, and the loop overwrites only those in the
            // result. For example, if only WRITE was requested and granted, READ keeps the granted
            // default and the screenshot is taken.
            Map<String, Integer> perms = new HashMap<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }

            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // An empty result array, as when the request is interrupted, skips everything and
            // nothing is shared.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for the storage permissions
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    takeAndShareScreenshot();
                } else {

                    // shouldShowRequestPermissionRationale is false once the user has chosen not
                    // to be asked again. That case gets the toast pointing to system settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this ,"Permission to Read And Write External Storage is Required.. Please Grant the permission for Share to work properly.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Writes the screenshot as JPEG at quality 85 into private storage. On an open or write
     * failure it deletes the file, so shareIt never sends a partly written file.
     */
    private void saveBitmap(Bitmap bitmap){
        try (FileOutputStream fileOutputStream = openFileOutput("screenshot.jpg", MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            deleteFile("screenshot.jpg");
            e.printStackTrace();
            Timber.e("Unable to save screenshot1");
            Timber.e(e);
        } catch (IOException e) {
            deleteFile("screenshot.jpg");
            e.printStackTrace();
            Timber.e("Unable to save screenshot1");
            Timber.e(e);
        }
    }
}
