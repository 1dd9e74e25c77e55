package com.soldenex.android.port.gamedataimport

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.DocumentsContract
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.widget.doAfterTextChanged
import com.soldenex.android.R
import com.soldenex.android.common.HostSlots
import com.soldenex.android.common.ValuePair
import com.soldenex.android.port.game.MainActivityCallback
import com.soldenex.android.port.game.MainActivityJob
import com.soldenex.android.port.game.MainActivityStep
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

/**
 * Inclusive range, so it holds four values: 2, 3, 4 and 5.
 */
val RETRY_ATTEMPTS = 2..5

val DEFAULT_SOURCE = InstallerSource.CURRENT

/**
 * Column order fixes cursor indices: 0 is the id, 1 the name, 2 the MIME type.
 */
val DOCUMENT_COLUMNS = arrayOf(
    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
    DocumentsContract.Document.COLUMN_MIME_TYPE,
)

// One worker thread; at most two further tasks wait in its queue.
val importWorker = ThreadPoolExecutor(
    1, 1, 0L, TimeUnit.MILLISECONDS,
    ArrayBlockingQueue<Runnable>(2),
)

/**
 * Color.rgb sets alpha to 255, so the colour is opaque.
 */
val TITLE_GOLD = Color.rgb(255, 196, 40)

// First root that holds a readable data dir with a readable text file.
fun findGameDataDir(roots: List<File>): File? = firstGameDataDir(roots, File::canRead)

/**
 * Setup panel that imports the game data, either by downloading and unpacking an
 * installer or by copying a folder the user picks.
 */
class GameDataImportScreen(
    private val context: Context,
    internal val host: HostSlots,
    private val mode: ImportMode,
    internal val dirs: ImportDirs,
) {
    private val info = TextView(context).apply {
        textSize = 15f
        setTextColor(Color.LTGRAY)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 32)
    }

    /**
     * Pre-filled with the default installer's URL, but editable; what is in the
     * field is what gets parsed into a URL and downloaded.
     */
    private val urlInput = EditText(context).apply {
        setText(DEFAULT_SOURCE.url)
        hint = context.getString(R.string.setup_url_hint)
        setTextColor(Color.WHITE)
        setHintTextColor(Color.GRAY)
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
    }

    private val sourceButtons = InstallerSource.entries.associateWith { source ->
        RadioButton(context).apply {
            id = View.generateViewId()
            val label = context.getString(source.label)
            // Decimal megabytes as a Double: 52428800 bytes gives 52.4288.
            val size = source.bytes / 1e6
            text = context.getString(R.string.setup_source, label, size)
            setTextColor(Color.WHITE)
            setOnCheckedChangeListener { _, checked -> if (checked) urlInput.setText(source.url) }
        }
    }

    private val downloadButton = Button(context).apply {
        text = context.getString(R.string.setup_download_unpack)
        setOnClickListener {
            val typed = (urlInput.text?.toString() ?: "").trim()
            // Only text starting with one of URL_SCHEMES is parsed; a parse failure shows
            // InvalidUrl and starts nothing.
            val url = if (URL_SCHEMES.any { typed.startsWith(it) }) {
                try {
                    URL(typed)
                } catch (e: MalformedURLException) {
                    null
                }
            } else {
                null
            }
            if (url == null) {
                render(ImportState.InvalidUrl)
                return@setOnClickListener
            }
            // Bytes are only known when the typed URL is one we ship a size for.
            val total = InstallerSource.entries.firstOrNull { it.url == url.toString() }?.bytes
            // The download job (MainActivityCallback id 1) keeps its files in the cache and removes them.
            @Suppress("UNCHECKED_CAST")
            importInBackground(ImportState.Downloading(0L, total), ImportState::DownloadFailed,
                MainActivityCallback(this@GameDataImportScreen, url, total, 1) as (ImportRun) -> ImportState.Settled)
        }
    }

    private val pickButton = Button(context).apply {
        text = context.getString(R.string.setup_select_folder)
        setOnClickListener {
            // The picked folder comes back through the picker's callback.
            val picker = host.second as HostSlots
            picker.second = ::importFromTreeUri
            @Suppress("UNCHECKED_CAST")
            (picker.third as ActivityResultLauncher<Uri?>).launch(null)
        }
    }

    /** The panel's root view. */
    val body: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER

        addView(info)
        addView(RadioGroup(context).also { group ->
            sourceButtons.values.forEach(group::addView)
            group.check(sourceButtons.getValue(DEFAULT_SOURCE).id)
            // A typed URL that matches no source unchecks the group.
            urlInput.doAfterTextChanged { text ->
                val url = text?.toString()?.trim()
                val source = InstallerSource.entries.firstOrNull { it.url == url }
                // The text is trimmed before matching, the same as on download.
                if (source == null) group.clearCheck() else group.check(sourceButtons.getValue(source).id)
            }
        })
        addView(LinearLayout(context).also { row ->
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(0, 16, 0, 0)
            row.addView(urlInput, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(downloadButton)
        })
        addView(pickButton)
    }

    internal var run: ImportRun? = null

    init {
        render(ImportState.Welcome)
    }

    internal fun render(state: ImportState) {
        info.text = when (state) {
            is ImportState.Downloading -> state.total?.let {
                context.getString(R.string.setup_downloading, (state.bytes / 1024L).toInt(), (it / 1024L).toInt())
            } ?: context.getString(R.string.setup_downloading_unknown, (state.bytes / 1024L).toInt())
            ImportState.ExtractingZip -> context.getString(R.string.setup_extracting_zip)
            ImportState.UnpackingInstaller -> context.getString(R.string.setup_unpacking_installer)
            ImportState.Scanning -> context.getString(R.string.setup_scanning)
            is ImportState.Importing ->
                context.resources.getQuantityString(R.plurals.setup_importing, state.files, state.files)
            ImportState.Welcome -> context.getString(mode.welcome)
            ImportState.Ready -> context.getString(R.string.setup_ready)
            ImportState.InvalidUrl -> context.getString(R.string.setup_invalid_url)
            ImportState.NoData -> context.getString(R.string.setup_no_data)
            is ImportState.Incomplete ->
                context.resources.getQuantityString(R.plurals.setup_import_incomplete, state.files, state.files)
            is ImportState.DownloadFailed -> context.getString(R.string.setup_download_failed, state.reason)
            is ImportState.ImportFailed -> context.getString(R.string.setup_import_failed, state.reason)
        }
        // Controls only accept input while no import is running.
        val enabled = when (state) {
            is ImportState.Busy -> false
            is ImportState.Settled -> true
        }
        sourceButtons.values.forEach { it.isEnabled = enabled }
        urlInput.isEnabled = enabled
        downloadButton.isEnabled = enabled
        pickButton.isEnabled = enabled
    }

    /** Renders a progress state from a worker thread. */
    private fun post(state: ImportState.Busy) {
        (host.first as Activity).runOnUiThread(MainActivityStep(this, 6, state))
    }

    /** Cancels a running import, as when the swap dialog closes; a finishing one is left alone. */
    fun detach() {
        run?.phase?.compareAndSet(ImportRun.Phase.RUNNING, ImportRun.Phase.CANCELLED)
    }

    /**
     * Runs [work] on [importWorker] in a fresh staging folder (MainActivityJob) and renders
     * the state it settles on; a task the worker rejects renders [failed] right away.
     */
    internal fun importInBackground(
        starting: ImportState.Busy,
        failed: (String) -> ImportState.Settled,
        work: ImportRun.() -> ImportState.Settled,
    ) {
        // A new run replaces the field before the task starts; an older run stays reachable only
        // from its own worker task.
        val running = ImportRun().also { run = it }
        render(starting)
        try {
            // A CancellationException settles nothing; any other error becomes the failed state
            // with its message, or an empty string if it has none.
            importWorker.execute(MainActivityJob(this, running, failed, work, 1))
        } catch (rejected: RejectedExecutionException) {
            // A rejected task never runs, so the failed state is rendered at once on the calling
            // thread and the controls are enabled again.
            render(failed(rejected.message ?: ""))
        }
    }

    internal fun importFromTreeUri(treeUri: Uri) = importInBackground(ImportState.Scanning, ImportState::ImportFailed) {
        val copied = copyTree(ValuePair(treeUri, this), DocumentsContract.getTreeDocumentId(treeUri), dirs.staging, 0, 0)
        // A non-zero count only shows as Incomplete when staging lacks game data; otherwise
        // finishStaged returns Ready.
        finishStaged(this, if (copied == 0) ImportState.NoData else ImportState.Incomplete(copied))
    }

    /** Lists the documents directly under [parentId] in the picked tree. */
    private fun children(treeUri: Uri, parentId: String): List<DocumentRow> =
        (host.first as Activity).contentResolver
            .query(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentId), DOCUMENT_COLUMNS, null, null, null)
            ?.use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .mapNotNull(::documentRow)
                    .toList()
            }
            ?: emptyList()

    private fun documentRow(cursor: Cursor): DocumentRow? {
        // Rows without an id or a name are skipped; a null MIME type counts as a file.
        val id = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)) ?: return null
        val name = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)) ?: return null
        val mime = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE))
        return DocumentRow(id = id, name = name, isDirectory = mime == DocumentsContract.Document.MIME_TYPE_DIR)
    }

    /**
     * Copies the tree below [parentId] into [target] and returns the running file
     * count, starting from [files].
     */
    private fun copyTree(source: ValuePair, parentId: String, target: File, depth: Int, files: Int): Int {
        val treeUri = source.first as Uri
        // The picked folder is depth 0, so eight nested levels below it are allowed; deeper ones
        // throw and end as ImportFailed.
        check(depth <= 8) { "folders nested deeper than 8 levels" }
        target.mkdirs()
        var copied = files
        for (child in children(treeUri, parentId)) {
            (source.second as ImportRun).ensureRunning()
            if (child.isDirectory) {
                // Folder names pass through within as well, so a name like ".." throws before
                // anything is written.
                copied = copyTree(source, child.id, within(target, child.name), depth + 1, copied)
                continue
            }
            val destination = within(target, child.name)
            (host.first as Activity).contentResolver
                .openInputStream(DocumentsContract.buildDocumentUriUsingTree(treeUri, child.id))?.use { input ->
                    destination.outputStream().use { input.copyTo(it) }
                }
            // Progress is posted at every tenth file (10, 20, 30…); a run of 7 files posts none.
            if (++copied % 10 == 0) post(ImportState.Importing(copied))
        }
        return copied
    }

    /** Resolves [path] below [base], rejecting paths that lead out of [base]. */
    @Throws(IOException::class)
    private fun within(base: File, path: String): File {
        val root = base.canonicalFile
        val target = File(root, path).canonicalFile
        // Path.startsWith compares whole components, so "/a/staging2" is not inside "/a/staging";
        // "../ready" under "/a/staging" resolves to "/a/ready" and throws. A path resolving to the
        // base itself, such as ".", is rejected as well.
        if (target == root || !target.toPath().startsWith(root.toPath())) {
            throw IOException("path leads outside $base: $path")
        }
        return target
    }

    /**
     * Moves the staged data into place once staging holds game data. Only a run
     * that is still running may do so; a cancelled one throws [CancellationException].
     */
    internal fun finishStaged(run: ImportRun, settled: ImportState.Settled): ImportState.Settled {
        val ready = dirs.ready
        val staging = dirs.staging
        // When staging holds no readable game data, the given state (NoData or Incomplete) is
        // returned and the ready folder is left as it was.
        if (firstGameDataDir(listOf(staging), File::canRead) == null) return settled
        do {
            // The move into place happens at most once per run, and only while the phase is still
            // RUNNING; any other phase falls through to the CancellationException below, which
            // settles nothing.
            if (run.phase.compareAndSet(ImportRun.Phase.RUNNING, ImportRun.Phase.FINISHING)) {
                // The old ready folder is removed first so the rename has no existing folder in
                // its way; a failed rename throws and is shown through the failed state.
                ready.deleteRecursively()
                check(staging.renameTo(ready)) { "could not move $staging to $ready" }
                // This step runs only for the first ImportMode constant, and its failure is
                // rethrown like any other error.
                if (mode.ordinal == 0) commitReadyImport(dirs).getOrThrow()
                return ImportState.Ready
            }
        } while (run.phase.get() == ImportRun.Phase.RUNNING)
        throw CancellationException()
    }

    /**
     * Downloads [request], resuming a dropped transfer once for each step of
     * [RETRY_ATTEMPTS]; the last failure is rethrown.
     */
    internal fun download(request: DownloadRequest) {
        // The first attempt has no known total; each entry of RETRY_ATTEMPTS allows one more
        // attempt after a drop, for 1 + its size attempts in all.
        var outcome: DownloadAttempt = attempt(request, null)
        for (retry in RETRY_ATTEMPTS) {
            outcome = when (val current = outcome) {
                DownloadAttempt.Complete -> return
                is DownloadAttempt.Dropped -> attempt(request, current.total)
            }
        }
        // Reaching here with Complete means the final retry succeeded; otherwise the last cause is
        // thrown and its message becomes the download failure reason.
        when (val last = outcome) {
            DownloadAttempt.Complete -> Unit
            is DownloadAttempt.Dropped -> throw last.cause
        }
    }

    /**
     * One GET. Asks for the rest of the file with a `Range` header and only
     * appends when the server answers 206 — a 200 means it sent everything and
     * the file is truncated and started over.
     */
    private fun attempt(request: DownloadRequest, total: Long?): DownloadAttempt {
        return try {
            val connection = request.url.openConnection() as HttpURLConnection
            try {
                exchange(connection, request, total)
            } finally {
                connection.disconnect()
            }
        } catch (dropped: IOException) {
            // Failures while connecting also count as a drop and are retried with the same total.
            DownloadAttempt.Dropped(total, dropped)
        }
    }

    @Throws(IOException::class)
    private fun exchange(connection: HttpURLConnection, request: DownloadRequest, total: Long?): DownloadAttempt {
        val have = request.file.length()
        connection.instanceFollowRedirects = true
        connection.setConnectTimeout(20000)
        connection.setReadTimeout(30000)
        // Only asks for a range when bytes are already on disk: 1000000 bytes sends
        // "bytes=1000000-".
        if (have > 0) connection.setRequestProperty("Range", "bytes=$have-")

        // An unknown length (-1) or zero becomes null.
        val length = connection.contentLengthLong.takeIf { it > 0 }
        when (val code = connection.responseCode) {
            // A full response is received with 0 bytes on disk, which opens the file without
            // append and so truncates it.
            HttpURLConnection.HTTP_OK -> DownloadResponse.Fresh(length)
            // With no known total, the remaining length plus what is on disk is used: 4000000 +
            // 1000000 gives 5000000.
            HttpURLConnection.HTTP_PARTIAL -> // A 206 length covers only the remaining bytes
                DownloadResponse.Resume(total ?: length?.plus(have))
            else -> DownloadResponse.Failed(code)
        }.let { reply ->
            return when (reply) {
                is DownloadResponse.Fresh -> receive(connection, request, 0L, reply.total)
                is DownloadResponse.Resume -> receive(connection, request, have, reply.total)
                is DownloadResponse.Failed -> DownloadAttempt.Dropped(total, IllegalStateException("HTTP ${reply.code}"))
            }
        }
    }

    /**
     * Streams the body into the download file, appending when [have] bytes are
     * already there, and reports progress as it goes.
     */
    private fun receive(connection: HttpURLConnection, request: DownloadRequest, have: Long, total: Long?): DownloadAttempt {
        return try {
            val known = total ?: request.expectedSize
            connection.inputStream.use { input ->
                ProgressOutputStream(
                    FileOutputStream(request.file, have > 0),
                    have,
                    request.run,
                ) { received ->
                    post(ImportState.Downloading(received, known))
                }.use { input.copyTo(it) }
            }
            DownloadAttempt.Complete
        } catch (dropped: IOException) {
            DownloadAttempt.Dropped(total, dropped)
        }
    }

    /**
     * Unpacks a download into the staging folder. A ZIP has its game data entries
     * staged directly and is read up to its installer entry, which is saved to
     * [installerFile]; the installer, wrapped or not, is then unpacked.
     */
    internal fun unpackDownload(download: File, installerFile: File, run: ImportRun) {
        val staging = dirs.staging
        val magic = ByteArray(DOWNLOAD_MAGIC_BYTES)
        // A file shorter than the magic leaves the rest of the array zero, so it fails the ZIP
        // comparison and is treated as the installer itself.
        FileInputStream(download).use { it.read(magic) }
        val installer: File? = if (magic.copyOf(ZIP_MAGIC.size).contentEquals(ZIP_MAGIC)) {
            post(ImportState.ExtractingZip)
            var found: File? = null
            ZipInputStream(BufferedInputStream(FileInputStream(download), 65536)).use { zip ->
                for (entry in generateSequence { zip.nextEntry }) {
                    run.ensureRunning()
                    when (val kind = zipEntryKind(entry.name, entry.isDirectory)) {
                        ZipEntryKind.Installer -> {
                            save(zip, installerFile)
                            found = installerFile
                        }
                        is ZipEntryKind.Data -> save(zip, within(staging, kind.path))
                        ZipEntryKind.Skip -> Unit
                    }
                    // Reading stops at the installer entry, so data entries after it are not
                    // staged.
                    if (found != null) break
                }
            }
            // The ZIP is deleted even when it held no installer; any data entries already staged
            // are then left for finishStaged to judge.
            download.delete()
            found
        } else {
            download
        }
        if (installer == null) return
        post(ImportState.UnpackingInstaller)
        val result: Result<Int> = if (NsisUnpacker.findHeaderOffset(installer) != null) {
            runCatching {
                val offset = NsisUnpacker.findHeaderOffset(installer) ?: error("HEADER_NOT_FOUND")
                FileInputStream(installer).use { input ->
                    // The compressed header starts 28 bytes after the first header.
                    input.channel.position(offset + 28L)
                    val solid = NsisUnpacker.solidStream(BufferedInputStream(input, 65536))
                    // readInt reads big-endian, so the bytes are reversed to get a little-endian
                    // size: bytes 00 10 00 00 give 4096.
                    val headerSize = Integer.reverseBytes(solid.readInt())
                    // Bounds the allocation below to 68 bytes and up to 16 MiB (16 × 1024 × 1024).
                    if (headerSize !in 68..16_777_216) error("INVALID_HEADER_SIZE")
                    val header = ByteArray(headerSize)
                    solid.readFully(header)
                    val table = NsisUnpacker.entryTable(header) ?: error("INVALID_ENTRY_TABLE")
                    val items = NsisUnpacker.parseItems(header, table)
                    // An empty item list is reported with the same error code as a bad size.
                    if (items.isEmpty()) error("INVALID_HEADER_SIZE")
                    NsisUnpacker.extractAll(solid, items, staging) { files ->
                        run.ensureRunning()
                        post(ImportState.Importing(files))
                    }
                }
            }
        } else {
            GameDataImportNative.unpackInstaller(installer, staging)
        }
        // The installer is deleted whether or not unpacking worked, and the run is checked before
        // the result, so a cancel takes precedence over an unpack error.
        installer.delete()
        run.ensureRunning()
        check(result.getOrThrow() > 0) { "the installer held no game data" }
    }

    private companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun save(zip: ZipInputStream, target: File) {
            // Entry paths may include folders that do not exist yet.
            target.parentFile?.mkdirs()
            // copyTo stops at the end of the current entry, not the whole archive.
            FileOutputStream(target).use { zip.copyTo(it) }
        }
    }
}
