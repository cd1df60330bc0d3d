/*
 * Turns an archive or resource into an extracted local directory and reports that directory's path
 * through callbacks. Subclasses implement load, which loadAsync runs on the shared thread pool;
 * unzipFileAsync does the same for a zip file on disk. unzipStream writes entries under a target
 * directory and lists that directory in pendingPaths while it works, removing it on success or on
 * an I/O failure. cancel sets the cancelled flag shared with the copy loops here and in
 * subclasses, which stops them, and deletes every listed directory that still exists.
 */
package com.renvatro.nativeivview.loader;

import android.content.Context;

import com.renvatro.nativeivview.executor.ThreadPoolManager;
import com.renvatro.nativeivview.utils.CacheCleaner;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ArchiveLoader {
    /**
     * Checked by every copy loop and before each success callback; once set, loops stop early and
     * no success is reported.
     */
    protected boolean cancelled;
    /**
     * Directories currently being written. cancel deletes whichever of these exist, so a path must
     * be removed once its directory is complete or it would be deleted by a later cancel.
     */
    protected List<String> pendingPaths;
    protected String tag;

    /**
     * unzipStream calls only onSuccess and onError; onStart is called only by unzipFileAsync,
     * before extraction begins.
     */
    public interface ExtractCallback {
        void onError(String message);

        void onStart(String path);

        void onSuccess(String path);
    }

    public interface ResultCallback {
        void onError(String message);

        void onSuccess(String path);
    }

    /**
     * Implementations resolve url to an extracted directory and must answer through
     * resultCallback; when started via loadAsync this runs on a pool thread.
     */
    protected abstract void load(Context context, String url, ResultCallback resultCallback);

    public ArchiveLoader() {
        this.tag = getClass().getSimpleName();
        this.cancelled = false;
        this.pendingPaths = new ArrayList();
    }

    /**
     * Setting the flag first makes running loops stop at their next check, before the listed
     * directories are deleted.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.pendingPaths != null && !this.pendingPaths.isEmpty()) {
            for (String pendingPath : this.pendingPaths) {
                if (new File(pendingPath).exists()) {
                    CacheCleaner.deleteFile(new File(pendingPath));
                }
            }
        }
    }

    /**
     * The loop ends at the last entry or on cancellation. When cancelled, neither callback fires
     * and tempDir stays in pendingPaths. IOExceptions are handled below, but other exceptions
     * reach the caller.
     */
    protected void unzipStream(InputStream inputStream, final String tempDir, final ExtractCallback extractCallback) {
        this.pendingPaths.add(tempDir);
        try {
            File file = new File(tempDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            // One 1 MiB buffer is reused for every entry of the archive.
            byte[] buffer = new byte[1048576];
            while (!this.cancelled && nextEntry != null) {
                // Entry names are resolved to canonical form so that ".." segments are collapsed
                // before the containment check.
                String entryPath = new File(tempDir, nextEntry.getName()).getCanonicalPath();
                // The trailing separator keeps a sibling such as "/data/out2" from matching the
                // directory "/data/out". Example: with tempDir "/data/out", the entry "../x/a"
                // resolves to "/data/x/a" and is skipped.
                if (!entryPath.startsWith(file.getCanonicalPath() + File.separator)) {
                    // skip entries that would land outside the target directory
                    nextEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (nextEntry.isDirectory()) {
                    File entryDir = new File(tempDir + File.separator + nextEntry.getName());
                    if (!entryDir.exists()) {
                        entryDir.mkdir();
                    }
                } else {
                    File entryFile = new File(tempDir + File.separator + nextEntry.getName());
                    // A file that already exists is left as it is, and getNextEntry skips that
                    // entry's unread data.
                    if (!entryFile.exists()) {
                        entryFile.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                        // A cancel in the middle of an entry leaves that file truncated.
                        while (!this.cancelled) {
                            int i = zipInputStream.read(buffer);
                            if (i == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, i);
                        }
                        fileOutputStream.close();
                    }
                }
                nextEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
            // Success is reported only if extraction was not cancelled, and the directory is
            // unlisted first so cancel will no longer delete it.
            if (!this.cancelled) {
                this.pendingPaths.remove(tempDir);
                extractCallback.onSuccess(tempDir);
            }
        } catch (IOException e) {
            File partialDir = new File(tempDir);
            if (partialDir.exists()) {
                CacheCleaner.deleteFile(partialDir);
            }
            this.pendingPaths.remove(tempDir);
            extractCallback.onError("The file decompression error");
            LogUtils.d(this.tag, "文件解压失败");
        }
    }

    /**
     * Here archivePath is the archive to read and targetDir is the extraction target. onStart receives the
     * archive path. Errors opening the file report the exception message, while extraction errors
     * report unzipStream's fixed text.
     */
    public void unzipFileAsync(final String archivePath, final String targetDir, final ExtractCallback extractCallback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                extractCallback.onStart(archivePath);
                try {
                    unzipStream(new FileInputStream(archivePath), targetDir, extractCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    extractCallback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Because load runs on a pool thread, resultCallback is called on that thread, not on the main
     * thread.
     */
    public void loadAsync(final Context context, final String path, final ResultCallback resultCallback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                load(context, path, resultCallback);
            }
        });
    }
}
