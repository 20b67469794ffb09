/*
 * Downloads the app's own APK, named after the package, from target_url into the files directory
 * on a background thread, then asks the system to open it as a package. doInBackground returns
 * true only after an HTTP 200 response has been copied fully to disk. onPostExecute then exposes
 * the file through FileProvider and starts a view intent.
 */
package jp.co.zalnetor.todock.item.task

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

class VersionupTask(
        _activity: AppCompatActivity,
        _target_url: String) : AsyncTask<String?, Void?, Boolean>() {

    val activity    : AppCompatActivity = _activity
    val target_url  : String? = _target_url
    var packageName : String = activity.packageName
    val apk         : File = File(activity.getFilesDir(), packageName + ".apk")

    override fun onPreExecute() {}

    protected override fun doInBackground(vararg param: String?): Boolean {

        var uc: HttpURLConnection? = null
        var dis: DataInputStream? = null
        var dos: DataOutputStream? = null

        try {

            val buf = StringBuilder()
            buf.append(target_url)
            // Adds a separator only when it is missing, so both dl/apps and dl/apps/ yield
            // dl/apps/ followed by the APK name. An empty target_url throws here, and the task
            // then returns false.
            if (buf.last() != '/') {
                buf.append('/')
            }
            buf.append(apk.getName())
            val url = URL(buf.toString())

            // 残ってるAPKファイルがあれば削除
            if(Files.exists(apk.toPath())) {
                Files.deleteIfExists(apk.toPath())
            }

            uc = url.openConnection() as HttpURLConnection
            uc.connect()
            if (uc.responseCode != HttpURLConnection.HTTP_OK) {
                return false
            }

            dis = DataInputStream(uc.getInputStream())
            dos = DataOutputStream(FileOutputStream(apk))

            var readByte: Int
            val buffer = ByteArray(4096)

            // apply stores the count in readByte and passes it on, so the loop stops when read
            // returns -1 at the end of the stream.
            while (dis.read(buffer).apply { readByte = this } != -1) {
                dos.write(buffer, 0, readByte)
            }

            dis.close()
            dos.close()

            return true

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {dis?.close()} catch (e: Exception) {}
            try {dos?.close()} catch (e: Exception) {}
            uc?.disconnect()
        }
        return false
    }

    override fun onPostExecute(result: Boolean) {

        if (result) {

            if(Files.exists(apk.toPath()) && Files.size(apk.toPath()) > 0L) {

                // The authority must match a FileProvider configured for this package name.
                val apkUri: Uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", apk)

                // run returns its last expression, and addFlags returns the Intent itself, so
                // versionUp is the configured Intent.
                val versionUp = Intent(Intent.ACTION_VIEW).run {
                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                activity.startActivity(versionUp)
            }
        }
    }
}
