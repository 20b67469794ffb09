/*
 * Drives the version-up flow across two activities. Login from the first activity must start
 * VersionupActivity with a download URL. That activity, built from the same intent, must then
 * start a package-install view intent and leave the downloaded package in its files directory.
 */
package jp.co.zalnetor.todock.item

import android.content.Intent
import jp.co.zalnetor.todock.item.ui.VersionupActivity
import jp.co.zalnetor.todock.item.ui.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

class VersionupTest : AppTestBase() {

    /** J4: an app older than the server's newest version downloads the new package and asks to install it. */
    @Test
    fun olderVersionDownloadsAndInstalls() {
        val app = RuntimeEnvironment.getApplication()
        // This is set before start(), so the app runs with version code 0 and login takes the
        // version-up path.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0
        start()
        waitFor<LoginFragment>()
        login()
        var started: Intent? = null
        // nextStartedActivity takes the next queued intent off the shadow, so also keeps it in
        // started before the null check ends the wait.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(VersionupActivity::class.java.name, started!!.component!!.className)
        assertEquals("http://127.0.0.1:${server.port()}/apk", started!!.getStringExtra("TARGER_URL"))

        val versionup = Robolectric.buildActivity(VersionupActivity::class.java, started).setup().get()
        var install: Intent? = null
        waitUntil { shadowOf(versionup).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://jp.co.zalnetor.todock.item.fileprovider/apk/jp.co.zalnetor.todock.item.apk", install!!.data.toString())
        val apk = File(versionup.filesDir, "jp.co.zalnetor.todock.item.apk")
        // The expected bytes are read from stubs/, relative to the test's working directory.
        assertEquals(String(Files.readAllBytes(Paths.get("stubs/jp.co.zalnetor.todock.item.apk"))), apk.readText())
    }
}
