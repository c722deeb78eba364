/*
 * Drives the about screen with Robolectric. It checks the version label and the two link rows,
 * then the update path. A version check against backend.server enqueues a download in the shadow
 * DownloadManager and stores its id in default preferences under VersionUpgrade.ID. A
 * DOWNLOAD_COMPLETE broadcast then leads the receiver to start an install or to start nothing.
 * Each test gets a fresh MeAboutActivity from setUp, and the helpers are used in order:
 * checkUntilEnqueued starts one download, and finish ends it with a chosen status and archive
 * signature.
 */
package com.dralatec.nursing.layout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dralatec.nursing.Backend;
import com.dralatec.nursing.Loop;
import com.dralatec.nursing.R;
import com.dralatec.nursing.utils.VersionUpgrade;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The about screen, its version check against the stand-in, and the download and install that follow. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndUpdateTest {
    /**
     * The URL backend.server advertises for version 8; the enqueued request must point at exactly
     * this address.
     */
    private static final String APK = "http://api.nursing.example/apk/nursing-1.0.8.apk";
    @Rule public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric shadows this service, so tests can read the enqueued requests by id and set
     * their status.
     */
    private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    private MeAboutActivity about;

    @Before
    public void setUp() throws Exception {
        // VersionUpgrade keeps its first context for the JVM's life; each test has a new application.
        java.lang.reflect.Field instanceField = VersionUpgrade.class.getDeclaredField("INSTANCE");
        // Clearing the static INSTANCE makes the next getInstance bind to this test's application;
        // otherwise a context from an earlier test would be reused.
        instanceField.setAccessible(true);
        instanceField.set(null, null);
        // The activity is built with external storage reported as mounted, so the download path is
        // available to the update code.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the running package one signature; finish passes this same value to build an
        // archive that matches, and any other value to build one that does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        about = Robolectric.buildActivity(MeAboutActivity.class).setup().get();
    }

    @Test
    public void aboutShowsVersionOpensLinksAndInstallsMatchingUpdate() throws Exception {
        // The test build's version name is shown with a V prefix; its version code is 7.
        assertEquals("V1.0.7", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        about.findViewById(R.id.layout_me_support).performClick();
        Intent support = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(HomeWebActivity.HOME_URL, support.getDataString());
        about.findViewById(R.id.layout_me_copyright).performClick();
        Intent copyright = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, copyright.getAction());
        assertEquals("http", copyright.getData().getScheme());

        // Version code 8 is one above the running 7, so the check finds an update and enqueues the
        // advertised APK.
        backend.server.setNewVersion(8, "1.0.8", APK);
        long id = checkUntilEnqueued();
        assertEquals(APK, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // The id is persisted so the completion receiver can tell its own download from others.
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getLong(VersionUpgrade.ID, -1));

        Intent install = finish(id, DownloadManager.STATUS_SUCCESSFUL, "0a0b0c");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the same file VersionUpgrade downloads into.
        assertEquals(new File(VersionUpgrade.getInstance(app).getFilePath()).getPath(), install.getData().getPath());
    }

    @Test
    public void noNewerVersionOnlyToasts() throws Exception {
        // The stand-in knows only the running version 7: an app that sent a lower code would be offered it.
        backend.server.setNewVersion(7, "1.0.7", APK);
        about.findViewById(R.id.layout_me_version).performClick();
        // The check ends in the no-newer-version toast, and no request reaches the
        // DownloadManager.
        Loop.toast(app.getString(R.string.not_new_version));
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void failedDownloadClearsMarkerAndWrongSignatureIsNotInstalled() throws Exception {
        backend.server.setNewVersion(8, "1.0.8", APK);
        long first = checkUntilEnqueued();
        // While one download runs, another check starts none.
        about.findViewById(R.id.layout_me_version).performClick();
        // The second check still reports a new version, but the request count stays at 1.
        Loop.until(() -> ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.have_new_version)));
        assertEquals(1, shadowOf(dm).getRequestCount());

        // An unrelated preference, set so the test can show that clearing the marker removes only
        // VersionUpgrade.ID.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("usednumber", 1).commit();
        // A failed download starts no activity and drops the stored id.
        assertNull(finish(first, DownloadManager.STATUS_FAILED, "0a0b0c"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(VersionUpgrade.ID));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("usednumber", 0)); // other settings stay
        // With the marker gone, the next check enqueues a fresh download with a different id.
        long second = checkUntilEnqueued();
        assertNotEquals(first, second);

        // The download succeeds, but the archive's signature differs from the app's, so nothing is
        // installed and the marker is still cleared.
        assertNull(finish(second, DownloadManager.STATUS_SUCCESSFUL, "0d0e0f"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(VersionUpgrade.ID));
    }

    @Test
    public void downloadRemovedFromTheListLetsTheNextCheckDownload() throws Exception {
        backend.server.setNewVersion(8, "1.0.8", APK);
        long first = checkUntilEnqueued();
        // The download leaves the DownloadManager before its completion arrives; the receiver must
        // still release the marker so the next check is not blocked.
        dm.remove(first);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, first));
        // Delivers the broadcast to its receivers on the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first, checkUntilEnqueued());
    }

    /** Taps "check version" until the stand-in's answer has enqueued a download, and returns its id. */
    private long checkUntilEnqueued() throws Exception {
        ShadowDownloadManager shadow = shadowOf(dm);
        // The count is taken before the click, so the wait ends exactly when this click's request
        // appears, even after earlier downloads in the same test.
        int before = shadow.getRequestCount();
        about.findViewById(R.id.layout_me_version).performClick();
        Loop.until(() -> shadow.getRequestCount() > before);
        // The id comes from VersionUpgrade, the same value it writes under VersionUpgrade.ID.
        return VersionUpgrade.getInstance(app).getDownloadId();
    }

    /**
     * Ends the download with the status, its file an archive of this app's package signed as given, sends
     * DOWNLOAD_COMPLETE, and returns the activity the receiver started (null when none).
     */
    private Intent finish(long id, int status, String signature) throws Exception {
        // The status is set on the shadow request, so the receiver's query for this id sees it.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        File apk = new File(VersionUpgrade.getInstance(app).getFilePath());
        // Nothing was really downloaded, so the target directory may not exist yet.
        apk.getParentFile().mkdirs();
        // Writes only the four-byte ZIP local header signature; the package data the receiver
        // reads comes from the archive info registered below.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature(signature)};
        // Registers the archive info at this path, so reading the file as a package archive yields
        // this package name and the given signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // Drains activities started earlier in the test, so the one returned at the end can only
        // be the receiver's.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper runs the receiver before its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
