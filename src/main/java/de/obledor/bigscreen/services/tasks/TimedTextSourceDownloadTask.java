package de.obledor.bigscreen.services.tasks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.common.hash.Hashing;
import com.google.common.io.Closer;
import com.google.common.io.Files;

import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.models.TimedTextSource;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ITimedTextSourceService;
import de.obledor.bigscreen.util.HttpRequest;
import de.obledor.bigscreen.util.HttpResponseUtil;
import de.obledor.bigscreen.videocontroller.timedtext.SrtParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Downloads a timed text source from a remote location to the local file system.
 */
public class TimedTextSourceDownloadTask extends BaseObleDorApiRequestTask<TimedTextSourceDownloadTask.Request> {

    /**
     * Public request class.
     */
    public static class Request extends BaseObleDorApiRequestTask.Request<TimedTextSource, ITimedTextSourceService.Callback> {
        private Uri mRemoteUri;

        public Uri getRemoteUri() {
            return mRemoteUri;
        }

        /**
         * Instantiates a Request.
         *
         * @param remoteUri URI of the remote resource.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public Request(Uri remoteUri, ITimedTextSourceService.Callback callback) {
            super(callback);
            mRemoteUri = remoteUri;
        }
    }

    /**
     * Instantiates a TimedTextSourceDownloadTask.
     *
     * @param apiService The ApiService that must perform the request.
     */
    public TimedTextSourceDownloadTask(IObleDorApiService apiService) {
        super(apiService);
    }

    @Override
    protected void handleRequest(Request request) {
        // resolve URI and filename
        Uri remoteUri = request.getRemoteUri();
        // The cache file name is the SHA-1 of the full remote URI plus its last path segment, so
        // two URIs that end in the same file name still get different local files.
        String localFileName = resolveLocalFileName(remoteUri.toString());

        Context ctx = Application.getInstance().getApplicationContext();

        // download file if not cached
        File localFile = new File(ctx.getExternalCacheDir(), localFileName);
        // An existing file is reused as it is. Its contents are never checked again against the
        // remote resource.
        if (!localFile.exists()) {
            // A failed download records its error and deletes what was written, so a later request
            // downloads the file again.
            downloadRemoteResource(request, localFile, remoteUri);
            if (request.mError != null) {
                localFile.delete();
                return;
            }
        }

        // This is the bare absolute path parsed as a URI, with no file scheme.
        Uri localUri = Uri.parse(localFile.getAbsolutePath());

        TimedTextSource source = new TimedTextSource(remoteUri, localUri);
        try {
            // parse SRT file and populate source
            parseSrtFile(source, localFile);
        } catch (Exception e) {
            Log.e("API", String.format("Exception while parsing local timed text source %s " +
                    "from uri %s", localUri, remoteUri), e);
            // Returning here leaves mResult unset, so the request carries only the error.
            request.mError = e;
            return;
        }

        // set result
        List<TimedTextSource> res = new LinkedList<TimedTextSource>();
        res.add(source);
        request.mResult = res;
    }

    /**
     * Reads and parses the SRT file.
     *
     * @param source     Source object containing remote URI and item to populate.
     * @param srtLocalFile Local SRT file to parse.
     */
    private void parseSrtFile(TimedTextSource source, File srtLocalFile) throws IOException {
        // If closing fails, the failure is printed rather than thrown, so it cannot hide an
        // exception from SrtParser.
        Closer closer = Closer.create();
        try {
            InputStream stream = closer.register(new FileInputStream(srtLocalFile));
            source.setLines(SrtParser.parse(stream));
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a remote resource to the local file system.
     *
     * @param request Download request containing error information.
     * @param localFile Local file to store download.
     * @param remoteUri URI of remote resource.
     */
    private void downloadRemoteResource(Request request, File localFile, Uri remoteUri) {
        Closer closer = Closer.create();
        // The HTTP request is registered before the response stream. Closer closes in reverse
        // order, so the stream is closed first and the request last.
        HttpRequest httpRequest = closer.register(mApiService.newRequest());
        HttpResponse response;
        try {
            // perform request (no params)
            response = mApiService.request(httpRequest, remoteUri.toString(), null);

            // throw if request unsuccessful
            HttpResponseUtil.ensureSuccessful(response);

            // get input stream from response
            InputStream inputStream = closer.register(HttpResponseUtil.responseStream(response));

            // create local caching file and copy input stream
            Files.asByteSink(localFile).writeFrom(inputStream);
        } catch (SocketTimeoutException e) {
            // This catch must stay before the InterruptedIOException catch, because
            // SocketTimeoutException is a subclass of it. Otherwise a timeout would take the
            // interrupt path and be logged as an interruption.
            Log.e("API", String.format("Exception while receiving timed text source from uri %s", remoteUri), e);
            request.mError = e;
        } catch (InterruptedIOException e) {
            // An interruption is the request's error too, so the part read so far is not used.
            Log.e("API", String.format("Request to uri %s was interrupted", remoteUri));
            request.mError = e;
        } catch (Exception e) {
            Log.e("API", String.format("Exception while receiving timed text source from uri %s", remoteUri), e);
            request.mError = e;
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolve local file name from remote URI.
     *
     * @param remoteUri URI of remote resource.
     * @return Resolved local file name containing unique hash.
     */
    private String resolveLocalFileName(String remoteUri) {
        String hash = Hashing.sha1().hashString(remoteUri, Charset.defaultCharset()).toString();
        // If there is no '/', lastIndexOf returns -1 and the whole string is used. A URI ending in
        // '/' gives an empty name, so the result is "<hash>-".
        String name = remoteUri.substring(remoteUri.lastIndexOf('/') + 1);
        return String.format("%s-%s", hash, name);
    }
}
