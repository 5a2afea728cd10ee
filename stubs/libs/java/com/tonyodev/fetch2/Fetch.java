// Stand-in for Fetch2's Fetch (com.tonyodev.fetch2): no registry here serves Fetch2.
// A small download manager: enqueue(Request, ...) downloads the request's URL over HTTP(S) with
// HttpURLConnection into the request's file path, on worker threads (as many at once as the
// configuration's concurrent limit, extra downloads wait in order). pause stops a download and
// keeps its file; resume goes on from the file's length with an HTTP Range request (if the server
// answers 200 instead of 206, it starts the file over). cancel stops it for good; remove forgets
// it (the file stays); delete forgets it and deletes its file. Every FetchListener callback and
// every enqueue answer is delivered on the main looper. Downloads are held in memory only (none
// survive the process); no retries, no network rules, no headers, one connection per download.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetch2's Fetch is an interface whose Impl.getInstance returns an implementation of it; this stub
 * is a concrete class.
 */
public class Fetch {

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private static final int TIMEOUT = 30000;
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    // Guarded by this.
    private final Map<Integer, Download> downloads = new HashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit, runnable -> {
            Thread thread = new Thread(runnable, "fetch-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * In Fetch2 these calls return the Fetch instance for chaining; here they return void.
     */
    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the request, unless Fetch already holds one with its id that has not failed or been
     * cancelled (then func2 gets REQUEST_WITH_ID_ALREADY_EXIST). Either func may be null.
     */
    public synchronized void enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download existing = downloads.get(request.getId());
        if (existing != null && existing.state != Download.State.FAILED && existing.state != Download.State.CANCELLED) {
            mainHandler.post(() -> {
                if (func2 != null) {
                    func2.call(Error.REQUEST_WITH_ID_ALREADY_EXIST);
                }
            });
            return;
        }
        Download download = new Download(request.getId(), request.url, request.file);
        downloads.put(download.id, download);
        mainHandler.post(() -> {
            if (func != null) {
                func.call(request);
            }
        });
        notifyListeners(listener -> listener.onAdded(download));
        notifyListeners(listener -> listener.onQueued(download, false));
        executor.execute(() -> run(download));
    }

    public synchronized void pause(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.state == Download.State.QUEUED || download.state == Download.State.DOWNLOADING)) {
            download.state = Download.State.PAUSED;
            notifyListeners(listener -> listener.onPaused(download));
        }
    }

    public synchronized void resume(int id) {
        Download download = downloads.get(id);
        if (download != null && download.state == Download.State.PAUSED) {
            download.state = Download.State.QUEUED;
            notifyListeners(listener -> listener.onResumed(download));
            executor.execute(() -> run(download));
        }
    }

    public synchronized void cancel(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.state == Download.State.QUEUED || download.state == Download.State.DOWNLOADING
                || download.state == Download.State.PAUSED)) {
            download.state = Download.State.CANCELLED;
            notifyListeners(listener -> listener.onCancelled(download));
        }
    }

    public synchronized void remove(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            download.state = Download.State.REMOVED;
            notifyListeners(listener -> listener.onRemoved(download));
        }
    }

    public synchronized void delete(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            download.state = Download.State.REMOVED;
            new File(download.file).delete();
            notifyListeners(listener -> listener.onDeleted(download));
        }
    }

    private void notifyListeners(Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    // Whether this worker run still owns the download (not paused, cancelled, removed or resumed anew).
    private boolean owns(Download download, int run) {
        return download.state == Download.State.DOWNLOADING && download.run == run;
    }

    private void run(Download download) {
        int run;
        long start;
        File file = new File(download.file);
        synchronized (this) {
            if (download.state != Download.State.QUEUED) {
                return;
            }
            download.state = Download.State.DOWNLOADING;
            run = ++download.run;
            start = download.downloaded > 0 ? file.length() : 0;
        }
        notifyListeners(listener -> listener.onStarted(download, Collections.<DownloadBlock>emptyList(), 1));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && start > 0 && start == download.total) {
                // The file was already whole when it was paused.
                complete(download, run);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + download.url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            String length = connection.getHeaderField("Content-Length");
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            synchronized (this) {
                if (!owns(download, run)) {
                    return;
                }
                download.downloaded = start;
                download.total = length != null ? start + Long.parseLong(length.trim()) : -1;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastBytes = start;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (!owns(download, run)) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        download.downloaded += n;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL || download.downloaded == download.total) {
                            long speed = (download.downloaded - lastBytes) * 1000 / Math.max(1, now - lastTime);
                            long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                            notifyListeners(listener -> listener.onProgress(download, eta, speed));
                            lastTime = now;
                            lastBytes = download.downloaded;
                        }
                    }
                }
            }
            complete(download, run);
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (owns(download, run)) {
                    download.state = Download.State.FAILED;
                    notifyListeners(listener -> listener.onError(download, Error.UNKNOWN, e));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void complete(Download download, int run) {
        if (owns(download, run)) {
            download.state = Download.State.COMPLETED;
            if (download.total < 0) {
                download.total = download.downloaded;
            }
            notifyListeners(listener -> listener.onCompleted(download));
        }
    }
}
