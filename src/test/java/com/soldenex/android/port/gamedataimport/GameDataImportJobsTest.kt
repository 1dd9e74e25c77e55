/*
 * Drives MainActivity under Robolectric through each game-data import path a user can take: the
 * first-start screen, downloading an installer ZIP, copying a picked folder, and swapping data
 * from the settings dialog. Each test finds views by walking the window's view tree and clicks
 * them by their text. It then calls settle() to wait for the single-threaded importWorker and
 * drain the main looper. Afterwards it checks the files under gameDir and whether a game start was
 * recorded in the captured engine lines. TreeProvider serves a temporary folder as a document tree
 * for the folder picker, and ImportFixtures supplies the HTTP server and the installer bytes.
 */
package com.soldenex.android.port.gamedataimport

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.soldenex.android.EngineLines
import com.soldenex.android.R
import com.soldenex.android.port.game.MainActivity
import com.soldenex.android.port.game.MainActivityAction
import com.soldenex.android.port.settings.SettingsDialog
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The import jobs as a user runs them from MainActivity: first start, download, folder, swap. */
@RunWith(RobolectricTestRunner::class)
class GameDataImportJobsTest {
    /**
     * Engine calls are read back from here as strings; capture() must run before an activity
     * starts so its calls are recorded.
     */
    private val lines = EngineLines()
    private lateinit var gameDir: File

    @Before
    fun captureEngine() {
        lines.capture()
        // The directory the import fills and the game starts from; "<gameDir>.ready" is where a
        // swap waits until the next start.
        gameDir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gta2")
    }

    /**
     * Releases the capture after every test, including failed ones, so later tests start clean.
     */
    @After
    fun restore() = lines.release()

    /**
     * setup() runs the activity through create, start and resume, so the screen it picks is
     * already built on return.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Depth-first and pre-order: the root comes first, then each child's subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Every TextView's text, including buttons and edit fields, since both extend TextView.
     */
    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Matches the exact label and throws NoSuchElementException when no button has it.
     */
    private fun button(root: View, text: String) = views(root).filterIsInstance<Button>().first { it.text == text }

    /** Types [url] into the screen under [root] and presses "Download and unpack". */
    private fun download(root: View, url: String) {
        // single() fails if the screen shows zero or more than one edit field, so the URL always
        // lands in the only one.
        views(root).filterIsInstance<EditText>().single().setText(url)
        button(root, "Download and unpack").performClick()
    }

    /** Waits for the import worker, then runs what it posted to the UI thread. */
    private fun settle() {
        // The worker has one thread and runs its queue in order, so once this task has run, every
        // import task handed to it before has finished.
        importWorker.submit {}.get(30, TimeUnit.SECONDS)
        // Runs the UI updates the finished task posted; without this, the screen would still show
        // the in-progress state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun root(activity: Activity) = activity.window.decorView

    /**
     * The trailing space after the path keeps a start from a sibling folder whose name begins the
     * same way from matching.
     */
    private fun launched() = lines.calls().any { it.startsWith("GameNative.start ${gameDir.path} ") }

    /**
     * A ZIP holding a stray readme and a GTA2.exe whose installer puts e.gxt, with [gxt] as its
     * text, under data and one readme under docs.
     */
    private fun installerZip(gxt: String) = ImportFixtures.zip(
        "readme.txt" to "hello".toByteArray(),
        "GTA2.exe" to ImportFixtures.nsisInstaller(mapOf("e.gxt" to gxt.toByteArray())),
    )

    @Test
    fun firstStartShowsTheImportScreen() {
        val shown = texts(root(start()))
        // With no data under gameDir, the activity opens on the import screen and offers both the
        // download and the folder choice.
        assertTrue(shown.contains("No game data was found. Download the installer, or select a folder that holds the game's data folder."))
        assertTrue(shown.contains("Installer (52.4 MB)"))
        assertTrue(shown.contains(InstallerSource.CURRENT.url))
        assertTrue(shown.containsAll(listOf("Download and unpack", "Select folder")))
        // Nothing may reach the engine's start until data exists.
        assertFalse(launched())
    }

    @Test
    fun downloadUnpacksTheInstallerAndLaunches() {
        val activity = start()
        ImportFixtures.Server { ImportFixtures.serve(it, installerZip("downloaded")) }.use { server ->
            download(root(activity), server.url("game.zip"))
            // Checked before settle(), while the task may still be queued, so the progress text is
            // set in the click handler itself.
            assertTrue(texts(root(activity)).any { it.startsWith("Downloading") })
            settle()
        }
        assertEquals("downloaded", File(gameDir, "data/e.gxt").readText())
        // Only the installer's data entries are unpacked; its docs entry is left out, and a
        // first-start import leaves no ready folder behind.
        assertFalse(File(gameDir, "docs").exists() || File(gameDir.path + ".ready").exists())
        // The downloaded file and the installer taken out of the ZIP are both removed from the
        // cache once unpacking ends.
        assertFalse(File(activity.cacheDir, "gta2_installer.tmp").exists() || File(activity.cacheDir, "GTA2.exe").exists())
        assertTrue(launched())
    }

    @Test
    fun folderIsCopiedAndLaunches() {
        val activity = start()
        // The picked folder is "game", and its nested sub folder checks that copying recurses into
        // subdirectories.
        TreeProvider.files("game/data/e.gxt" to "picked", "game/data/sub/x.sty" to "style")
        button(root(activity), "Select folder").performClick()
        // Clicking the button must start the system tree picker for a result; the test answers it
        // directly with the tree URI.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(TreeProvider.tree("game")))
        settle()
        assertEquals("picked", File(gameDir, "data/e.gxt").readText())
        assertEquals("style", File(gameDir, "data/sub/x.sty").readText())
        assertTrue(launched())
    }

    @Test
    fun swapWaitsForTheRestartAndClosingCancels() {
        // Existing data reading "old" lets the test show that a swap leaves it untouched until the
        // restart.
        File(gameDir, "data").mkdirs()
        File(gameDir, "data/e.gxt").writeText("old")
        val activity = start()
        // Holds the "/slow" reply open until the test counts down, so a download is still running
        // when its dialog closes.
        val release = CountDownLatch(1)
        var body = installerZip("swapped")
        ImportFixtures.Server { exchange ->
            if (exchange.requestURI.path == "/slow") release.await(20, TimeUnit.SECONDS)
            ImportFixtures.serve(exchange, body)
        }.use { server ->
            // Settings, Game tab, "Replace game data…" opens the swap dialog.
            activity.openSettingsDialog(SettingsDialog.Tab.GAME)
            val settings = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView
            button(settings, activity.getString(R.string.settings_swap_game_data)).performClick()
            val swap = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(texts(swap.window!!.decorView).contains(activity.getString(R.string.swap_welcome)))
            download(swap.window!!.decorView, server.url("game.zip"))
            settle()
            // The swap waits in the ready folder, the dialog is closed and the restart prompt shows.
            assertEquals("old", File(gameDir, "data/e.gxt").readText())
            assertEquals("swapped", File(gameDir.path + ".ready", "data/e.gxt").readText())
            assertFalse(swap.isShowing)
            // The swap dialog is replaced by the dialog titled swap_ready_title, which is now the
            // latest one.
            assertEquals(activity.getString(R.string.swap_ready_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

            // Closing the swap dialog while a download runs cancels it: nothing replaces the ready folder.
            MainActivityAction(activity, 2)()
            val second = ShadowAlertDialog.getLatestAlertDialog()
            // If the cancelled download were unpacked after all, the ready folder would read
            // "cancelled" instead of "swapped".
            body = installerZip("cancelled")
            download(second.window!!.decorView, server.url("slow"))
            // Dismissed while the handler is still blocked on the latch, so the download task is
            // mid-request.
            second.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            // Lets the blocked request finish only after the dismissal has been processed, then
            // settle() waits for the task to end.
            release.countDown()
            settle()
            assertEquals("swapped", File(gameDir.path + ".ready", "data/e.gxt").readText())
        }
        // The restart commits the swap before the game starts.
        lines.clear()
        // A fresh activity start moves the ready folder into place before it starts the game, so
        // data reads "swapped" and the ready folder is gone.
        start()
        assertEquals("swapped", File(gameDir, "data/e.gxt").readText())
        assertFalse(File(gameDir.path + ".ready").exists())
        assertTrue(launched())
    }

    @Test
    fun unusableInputsSettleWithoutData() {
        val activity = start()
        // The worker's task count before the bad address; an unchanged count proves the ftp URL
        // was refused before any task was queued.
        val before = importWorker.taskCount
        download(root(activity), "ftp://example.com/game.zip")
        assertTrue(texts(root(activity)).contains("That is not an http:// or https:// address."))
        assertEquals(before, importWorker.taskCount)
        ImportFixtures.Server { exchange ->
            if (exchange.requestURI.path == "/missing") exchange.sendResponseHeaders(404, -1)
            else ImportFixtures.serve(exchange, ImportFixtures.zip("readme.txt" to "hello".toByteArray()))
        }.use { server ->
            download(root(activity), server.url("missing"))
            settle()
            assertTrue(texts(root(activity)).contains("The download failed: HTTP 404"))
            download(root(activity), server.url("empty.zip"))
            settle()
            // The empty.zip request succeeds, but with no data/e.gxt entry the import reports that
            // no game data was found.
            assertTrue(texts(root(activity)).contains("No game data was found there: it needs a data folder holding e.gxt."))
        }
        // A folder with files but no data folder is incomplete.
        TreeProvider.files("stuff/a.txt" to "a", "stuff/b/c.txt" to "c")
        button(root(activity), "Select folder").performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(TreeProvider.tree("stuff")))
        settle()
        // Both files are copied, so the count reads 2, yet no data folder holding e.gxt exists and
        // the game is not started.
        assertTrue(texts(root(activity)).contains("2 files were copied, but the game data is incomplete."))
        assertFalse(launched())
    }

    /** A document tree over a temporary folder: document ids are paths below it; files are read from registered streams. */
    class TreeProvider : ContentProvider() {
        /**
         * The authority and the base folder are shared by every provider instance, so the latest
         * files() call decides what all queries see.
         */
        companion object {
            private const val AUTHORITY = "com.soldenex.android.test.tree"
            /**
             * Set only by files(); a query before that throws
             * UninitializedPropertyAccessException.
             */
            private lateinit var base: File

            /**
             * Each call makes a new temporary base and registers the provider again, so files from
             * an earlier call are no longer listed.
             */
            fun files(vararg files: Pair<String, String>) {
                base = Files.createTempDirectory("tree").toFile()
                Robolectric.setupContentProvider(TreeProvider::class.java, AUTHORITY)
                val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
                files.forEach { (path, text) ->
                    File(base, path).apply { parentFile!!.mkdirs() }.writeText(text)
                    // The tree id is the path's first segment and the document id is the whole
                    // path, e.g. "game/data/e.gxt" under tree "game".
                    val document = DocumentsContract.buildDocumentUriUsingTree(tree(path.substringBefore('/')), path)
                    // Reads of a document come from these registered streams, not from the
                    // provider, so the file contents and the streams carry the same text.
                    resolver.registerInputStream(document, text.byteInputStream())
                }
            }

            /**
             * Builds the URI a picker would return for the folder whose document id is [id].
             */
            fun tree(id: String): Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, id)
        }

        override fun onCreate() = true

        /**
         * Lists the children of the document named in [uri]; selection, arguments and sort order
         * are ignored.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply {
                val parent = DocumentsContract.getDocumentId(uri)
                // listFiles() returns null for a missing path or a plain file, so querying a
                // file's id throws here; children come back in path order.
                File(base, parent).listFiles()!!.sorted().forEach { file ->
                    val mime = if (file.isDirectory) DocumentsContract.Document.MIME_TYPE_DIR else "application/octet-stream"
                    // Values are placed by position, so the caller's projection must name document
                    // id, display name and MIME type in that order.
                    addRow(arrayOf("$parent/${file.name}", file.name, mime))
                }
            }

        /**
         * The remaining operations are never needed for reading a tree, so they change nothing and
         * return empty results.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
