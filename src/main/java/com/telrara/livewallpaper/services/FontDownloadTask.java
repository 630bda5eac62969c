/*
 * Downloads one file over HTTP into a temp file beside its target, then renames it into place on
 * success. When a temp file already exists, it tries to resume with a Range request and keeps the
 * old bytes only if the server answers 206. doInBackground runs download, which makes the
 * requests, checks free space and hands the response body to copy. copy writes through
 * ProgressReportingRandomAccessFile, so each chunk publishes a running byte count.
 * onProgressUpdate turns those counts into percent and speed on the UI thread, copy reads that
 * speed back to time out a stalled transfer, and onPostExecute routes the result code to a
 * listener callback.
 */
package com.telrara.livewallpaper.services;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.telrara.http.HttpClientBase;
import com.telrara.livewallpaper.err.FileAlreadyExistException;
import com.telrara.livewallpaper.err.NoMemoryException;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * The Integer result is the byte count read in this run or a negative code from doInBackground; a
 * progress update is either one running byte count or the pair (0, full length).
 */
public class FontDownloadTask extends AsyncTask<Void, Integer, Integer> {
    
    private static final boolean DEBUG = false;

    /**
     * Milliseconds copy tolerates a measured speed of zero before failing with a timeout.
     */
    public static final int TIME_OUT = 30*1000;

    /**
     * Final destination, only produced by renaming tempFile in onPostExecute.
     */
    private File file;

    /**
     * Holds the partial or resumed download, named after the target plus .temp in the same
     * directory.
     */
    private File tempFile;

    private RandomAccessFile outputStream;

    private String name;

    private String url;

    /**
     * Milliseconds from onPreExecute to the latest byte-count update.
     */
    private long totalTime;

    private long previousTime;

    /**
     * Full content length from the first response, or -1 when the server sends none; set in
     * download and again from the paired progress value.
     */
    private long totalSize;

    /**
     * Bytes already in tempFile before this run; nonzero only after a 206 reply to the Range
     * request.
     */
    private long previousFileSize;
    
    /**
     * Bytes written in this run, from the latest single-value progress update.
     */
    private long downloadSize;
    /**
     * Whole percent of the full file, counting previousFileSize.
     */
    private long downloadPercent;

    /**
     * Average bytes per millisecond since onPreExecute by integer division; copy reads it from the
     * background thread.
     */
    private long networkSpeed;

    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * Set only for NoMemoryException; a non-null value sends onPostExecute to errorDownload.
     */
    private Throwable error = null;

    private boolean interrupt = false;

    private Context context;
    /**
     * Percent threshold that throttles updateProcess calls; it climbs by 7 per call up to 100.
     */
    private long progressMsg = 0;
    
    private FontDownloadTaskListener listener;

    public FontDownloadTask(Context context, String name, String localPath, String url)
            throws MalformedURLException {
        // Passing no listener means no callbacks fire for this task.
        this(context, name, localPath, url, null);
    }

    public FontDownloadTask(Context context, String name, String localPath, String url, FontDownloadTaskListener listener)
            throws MalformedURLException {
        super();
        this.name = name;
        this.url = url;
        this.listener = listener;
        File dir = new File(localPath);
        // Creates the target directory up front so both files can be opened later; a failed mkdirs
        // is not reported here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(localPath, name);
        tempFile = new File(localPath, name + ".temp");
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public long getDownloadSize() {
        // Bytes kept from an earlier run plus bytes written now, so it can be compared with
        // getTotalSize.
        return downloadSize + previousFileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSpeed() {
        return networkSpeed;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public FontDownloadTaskListener getListener() {
        return listener;
    }

    @Override
    protected void onPreExecute() {
        // Start time for totalTime and networkSpeed, taken on the UI thread before doInBackground
        // runs.
        previousTime = System.currentTimeMillis();
        if (listener != null) {
            listener.preDownload(this);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Each checked failure becomes its own code: -100 no network, -101 target already
        // complete, -102 not enough space, -103 any other I/O error, including HTTP errors,
        // timeouts and short reads.
        try {
            return download();
        } catch (NetworkErrorException e) {
            LogUtil.i(this, "doInBackground", "NetworkErrorException");
            return -100;
        } catch (FileAlreadyExistException e) {
            LogUtil.i(this, "doInBackground", "FileAlreadyExistException");
            return -101;
        } catch (NoMemoryException e) {
            LogUtil.i(this, "doInBackground", "NoMemoryException");
            // Only this case keeps the exception, so the listener receives it through
            // errorDownload.
            error = e;
            return -102;
        } catch (IOException e) {
            LogUtil.i(this, "doInBackground", "IOException");
            return -103;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        
         // The pair comes from download before copying starts; -1 means the length is unknown and
         // is reported at once, while the copy itself carries on.
         if (values.length > 1) {
            totalSize = values[1];
            if (totalSize == -1 && listener != null) {
            	listener.errorDownload(this, error,  -1);
            }
         } else {
             // Single values are the running byte count from the write wrapper.
             totalTime = System.currentTimeMillis() - previousTime;
             downloadSize = values[0];
             // Example: 400,000 bytes kept plus 100,000 written now of 1,000,000 total gives 50.
             downloadPercent = ((previousFileSize + downloadSize) * 100) / totalSize;
             // 20,000 bytes after 30,000 ms rounds down to 0, which copy counts as stalled.
             networkSpeed = downloadSize / totalTime;
             // The first update always notifies; after that only a percent above the threshold
             // does. With percents 3, 5, 8 the listener is called for 3 and 8, the threshold going
             // 7 then 14.
             if(progressMsg == 0 || downloadPercent > progressMsg){
                 progressMsg += 7;
                 // Once the cap is reached no percent of at most 100 passes it, so updateProcess
                 // stops being called.
                 if (progressMsg >= 100){
                     progressMsg = 100;
                 }
                 if (listener != null) {
                     listener.updateProcess(this);
                 }
             }
         }
    }

    @Override
    protected void onPostExecute(Integer result) {
        LogUtil.i(this, "onPostExecute", "result = " + result);
        // Copy's -1 for a null stream and the -102 space failure, whose error is set, reach
        // errorDownload with the raw result code.
        if (result == -1 || interrupt || error != null) {
            if (listener != null) {
                listener.errorDownload(this, error, result);
            }
        } else {
            switch (result) {
                case -100:
                    LogUtil.w(this, "onPostExecute", "EXCEPTION_NETWORK");
                    if (listener != null) {
                        listener.networkException(this);
                    }
                    break;
                // -103 is reported like a lost network, so HTTP errors, timeouts and short reads
                // also reach networkException.
                case -103:
                    LogUtil.w(this, "onPostExecute", "EXCEPTION_NETWORK");
                    if (listener != null) {
                        listener.networkException(this);
                    }
                    break;
                // The target already has the full length, so the temp file is left alone and the
                // download still counts as finished.
                case -101:
                    if (listener != null) {
                        LogUtil.i(this, "onPostExecute", "listener.finishDownload");
                        listener.finishDownload(this);
                    }
                    break;
                default:
                    // Any non-negative byte count lands here; finishDownload is called whatever
                    // renameTo returns.
                    tempFile.renameTo(file);
                    if (listener != null) {
                        LogUtil.i(this, "onPostExecute", "listener.finishDownload");
                        listener.finishDownload(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Only sets the flag read by isInterrupt; download and copy stop through isCancelled
        // instead.
        interrupt = true;
    }

    /**
     * Cancellation is checked after each blocking network step so a cancelled task stops early.
     * The first request has no Range header, so totalSize is the full length. That length is kept
     * for the existence check and the completeness check, because a ranged response would report
     * only the remainder.
     */
    private int download() throws NetworkErrorException, IOException,
            FileAlreadyExistException, NoMemoryException {
        
        // Checked before any request, so an offline device gets -100 without touching either file.
        if (!NetUtil.isNetworkAvailable(context)) {
            throw new NetworkErrorException("Network blocked.");
        }
        if (isCancelled()){
            return 0;
        }
        
        HttpClientBase tempHttpClient = new HttpClientBase(context);
        HttpClient client = tempHttpClient.createHttpClient(context);

        HttpGet get = new HttpGet(url);
        HttpResponse response = client.execute(get);
        // an error page is not the file
        if (response.getStatusLine().getStatusCode() >= 400) {
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        totalSize = response.getEntity().getContentLength();
        
        if (isCancelled()){
            return 0;
        }

        // Only an exact match with the full length skips the download; a target of another length
        // is later replaced by the rename.
        if (file.exists()) {
            if (totalSize == file.length()) {
                throw new FileAlreadyExistException("Output file already exists. Skipping download.");
            }
        }

        if (tempFile.exists()) {
            // Reuses the same GET with a Range header from the temp length, e.g. bytes=400000- for
            // a 400,000-byte temp file, sent through a freshly built client.
            get.addHeader("Range", "bytes=" + (tempFile.length()) + "-");
            HttpResponse rangeResponse = new HttpClientBase(context).createHttpClient(context).execute(get);
            // Only a 206 answer holds the rest of the file. Any other (the whole file, or an error
            // because the temp file is already complete) starts the temp file over from the first
            // response.
            if (rangeResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                previousFileSize = tempFile.length();
                response = rangeResponse;
            } else {
                // After this tempFile.length() is 0, so the space check and copy treat the run as
                // a fresh download.
                tempFile.delete();
            }
            if (isCancelled()){
                return 0;
            }
        }

        long availableSpace = DeviceUtil.getAvailableSpace();

        // Only the missing bytes must fit: 1,000,000 total with 400,000 kept needs 600,000 free,
        // and after a delete the whole size is needed.
        if ((totalSize - tempFile.length()) > availableSpace) {
            throw new NoMemoryException("SD card no memory.");
        }

        // Mode rw creates the temp file if it is gone; every write through this wrapper publishes
        // progress.
        outputStream = new ProgressReportingRandomAccessFile(tempFile, "rw");

        // Sent before any byte count, so onProgressUpdate knows the full length before it computes
        // a percent.
        publishProgress(0, (int) totalSize);

        int readBytes = copy(response.getEntity().getContent(), outputStream);

        // 400,000 kept plus 600,000 read of 1,000,000 passes; a shorter sum throws and gives -103,
        // leaving the temp file for a later resume.
        if ((previousFileSize + readBytes) != totalSize && totalSize != -1 && !isCancelled()) {
            throw new IOException("Download incomplete: " + readBytes + " != " + totalSize);
        }

        return readBytes;
    }

    /**
     * Appends after the existing content of out, so resumed bytes follow what the temp file
     * already holds. Returns -1 if either stream is null. Stops early once the task is cancelled.
     * All streams are closed even when an exception is thrown.
     */
    public int copy(final InputStream input, RandomAccessFile out) throws IOException,
            NetworkErrorException {
        if ((input == null) || (out == null)) {
            return -1;
        }
        byte[] buffer = new byte[BUFFER_SIZE];

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        int count = 0, n = 0;
        long lastTime = -1;
        try {
            // Seeking to the end makes every write append, whether the file is new or holds a
            // resumed prefix.
            out.seek(out.length());
            while (!isCancelled()) {
                n = in.read(buffer, 0, BUFFER_SIZE);
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                count += n;

                // Checked after each chunk, so losing the network mid-transfer ends the copy with
                // -100.
                if (!NetUtil.isNetworkAvailable(context)) {
                    throw new NetworkErrorException("Network blocked.");
                }

                // time out when no speed has been measured for too long
                if (networkSpeed == 0) {
                    // The timer starts at the first zero reading and any nonzero reading clears
                    // it; 30,000 ms of zero readings throws ConnectTimeoutException, an
                    // IOException, so the result is -103.
                    if (lastTime > 0) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastTime > TIME_OUT) {
                            throw new ConnectTimeoutException("connection time out.");
                        }
                    } else {
                        lastTime = System.currentTimeMillis();
                    }
                } else {
                    lastTime = -1;
                }

            }
        } finally {
            out.close();
            in.close();
            input.close();
        }
        // Counts only bytes written since the seek, not the file's whole length.
        return count;
    }

    /**
     * Keeps a running total for this run only and publishes it as a single progress value;
     * onProgressUpdate adds previousFileSize afterwards.
     */
    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
        private int progress = 0;

        public ProgressReportingRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            progress += count;
            publishProgress(progress);
        }
    }

}
