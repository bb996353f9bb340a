package com.sms.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.telephony.SmsProvider;
import com.sms.activity.DashboardActivity;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephony;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The start: does the phone's part (the SMS provider stand-in filled from stubs/sms_sample.xml, and
 * a default SMS app as a phone has one), starts the launcher activity, prints the texts on screen
 * and saves a screenshot to target/screenshots/dashboard.png.
 * Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Maven passes the project folder as basedir; without it, paths resolve from the working
     * directory.
     */
    public static final String BASEDIR = System.getProperty("basedir", ".");

    /**
     * Registers the SMS provider stand-in, fills it with the sample messages and sets another app
     * as the default SMS app.
     */
    public static void setUpPhone() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Each sms element becomes one row: every child element's name is a column and its text
        // the value, e.g. address and body children give address and body columns; whitespace text
        // between elements is skipped by the ELEMENT_NODE check, and all values go in as strings.
        NodeList messages = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(BASEDIR, "stubs/sms_sample.xml")).getElementsByTagName("sms");
        for (int i = 0; i < messages.getLength(); i++) {
            ContentValues values = new ContentValues();
            for (Node field = messages.item(i).getFirstChild(); field != null; field = field.getNextSibling()) {
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    values.put(field.getNodeName(), field.getTextContent());
                }
            }
            // Going through the resolver lets the provider's insert assign a thread to any message
            // whose XML has no thread_id.
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), values);
        }
        // Another package is made the default SMS app, so the app runs as one that is not the
        // default.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
    }

    @Test
    public void start() throws Exception {
        setUpPhone();
        // setup() drives the activity through create, start, resume and visible; the
        // try-with-resources closes the controller when the test ends.
        try (ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup()) {
            // Runs work the activity posted during setup before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = controller.get().getWindow().getDecorView();
            printTexts(decor);

            // The decor must be laid out with a nonzero size, as createBitmap throws on zero width
            // or height; NATIVE graphics mode makes draw render real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File(BASEDIR, "target/screenshots/dashboard.png");
            // If the folder cannot be made, the FileOutputStream constructor below throws
            // FileNotFoundException.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out);
        }
    }

    /**
     * Depth-first in child order; a TextView under a hidden parent is skipped because isShown
     * checks ancestors too, and TextView subclasses such as buttons are printed as well.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("shown: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
