/*
 * Fetches one remote or local resource per item into a file and reports progress and outcome
 * through a ProjectSession. The caller sets protocol (1 HTTP, 2 HTTPS, 4 FTP, 8 local file) and
 * then calls download(). download() builds the connection through prepareConnection(), follows
 * redirects and answers authentication challenges. downloadToFile() then reads size, date and type
 * from that same connection, decides whether to fetch, skip or keep the existing file, and streams
 * the body to disk. fetchContentType() runs download() alone to classify a URL's MIME type and
 * then disconnects. The connection fields, url, authHost, connected and the status fields are
 * shared instance state, so calls for two items must not interleave on one Downloader.
 */
package velnobex;


import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;


public final class Downloader
{

    /**
     * Starts with no connection, lastModified at Date 0 and responseCode 200, so the 206 resume
     * test in downloadToFile sees a plain answer until download() records a real one.
     */
    public Downloader()
    {
        httpConn = null;
        httpsConn = null;
        ftpConn = null;
        contentLength = 0L;
        lastModified = new Date(0L);
        httpErrorCode = 0;
        cacheStatus = 0;
        responseCode = 200;
        sizeError = 0;
        protocol = 0;
        connected = false;

    }

    /**
     * Fetches the resource already connected by download() into filePath. It requires that
     * download() succeeded first, so the matching connection field for the protocol is set. It
     * returns false on error, size or rule rejection, or cancellation, and true when the file was
     * written or left unchanged. state.dirty is cleared when a rule or limit skips the file or
     * the user cancels, so it is not retried. resumeState.dirty requests an append-resume (kept
     * only on a 206) and is set when a cancelled transfer keeps its partial file;
     * cancelledState.dirty is set when the user cancels.
     */
    public final boolean downloadToFile(String url, String filePath, int id, ProjectSession session, ViewState state, ViewState cancelledState, long knownLength, Zoom knownFormat, Zoom knownSubtype, ViewState resumeState)
    {
        // success stays true for the unchanged case and a normal finish; every failing path sets
        // it false or returns directly.
        boolean success = true;
        boolean aborted = false;
        // Counts bytes written; on a resume it starts at the partial file's length so progress
        // covers the whole file.
        long bytesDownloaded = 0L;
        DataInputStream input = null;
        DataOutputStream outputStream = null;
        try
        {
            // pageToParse.state.dirty ends up true only for text content whose path category is 1;
            // such items skip the size limits and, with updateMode 2, are always fetched again.
            Workspace pageToParse = new Workspace();
            FilterFormatter ff = new FilterFormatter();

            reportStatus(4, url, id, session);
            // textContent.state.dirty records whether the Content-Type contains text/; it is
            // cleared first because a local file never sets it.
            Workspace textContent = new Workspace();
            FetchSettings settings = session.settings;
            // getAttributes classifies filePath; category 1 exempts the item from the size limits
            // below.
            int category = ff.getAttributes(filePath, false, session, null);
            // Reset so a length left from an earlier item never feeds the size checks or progress.
            contentLength = 0L;
            if(textContent.state != null)
                textContent.state.dirty = false;
            // HTTP and HTTPS share one branch; whichever of httpConn and httpsConn
            // prepareConnection opened is the one read.
            if(protocol == 1 || protocol == 2)
            {
                if(httpConn != null)
                    contentLength = httpConn.getContentLength();
                else
                    contentLength = httpsConn.getContentLength();
                // getContentLength gives -1 when the length is unknown; 0 then stands for unknown,
                // which turns off the percentage display and is what the size checks receive.
                if(contentLength == -1L)
                    contentLength = 0L;
                if(httpConn != null)
                    lastModified = new Date(httpConn.getLastModified());
                else
                    lastModified = new Date(httpsConn.getLastModified());
                String contentType;
                if(httpConn != null)
                    contentType = httpConn.getContentType();
                else
                    contentType = httpsConn.getContentType();
                // A server may send no Content-Type: the type is then unknown
                if(contentType == null)
                    contentType = "";
                // Any type containing text/, such as text/html; charset=utf-8, marks the item as
                // text.
                if(textContent.state != null)
                    textContent.state.dirty = contentType.indexOf("text/") != -1;
                // knownFormat receives the general type flags, and knownSubtype receives the
                // mimeFlags value set inside classifyContentType.
                if(knownFormat != null)
                    knownFormat.zoom = classifyContentType(contentType, settings, knownSubtype);
            } else
            if(protocol == 4)
            {
                contentLength = ftpConn.getContentLength();
                if(contentLength == -1L)
                    contentLength = 0L;
                lastModified = new Date(ftpConn.getLastModified());
                // The FTP connection exposes length, date and type like HTTP, so the same defaults
                // for unknown values apply.
                String contentType = ftpConn.getContentType();
                if(contentType == null)
                    contentType = "";
                if(textContent.state != null)
                    textContent.state.dirty = contentType.indexOf("text/") != -1;
                if(knownFormat != null)
                    knownFormat.zoom = classifyContentType(contentType, settings, knownSubtype);
            } else
            if(protocol == 8)
            {
                // A local file has no headers: size and date come from the file the URL maps to,
                // and the item never counts as text.
                FilterFormatter pathFormatter = new FilterFormatter();
                String localPath = pathFormatter.toLocalPath(url);
                File file = new File(localPath);
                contentLength = file.length();
                lastModified = new Date(file.lastModified());
            }
            pageToParse.state.dirty = textContent.state.dirty && category == 1;
            // checkResult is 0 to fetch the body, 1 to skip by a rule or limit, 2 to keep the
            // existing file as unchanged; it is copied into cacheStatus.
            int checkResult;
            // Session mode 4 fetches unconditionally, before any size, rule or update check.
            if(session.mode == 4)
            {
                reportStatus(0, url, id, session);
                checkResult = 0;
            } else
            if(pageToParse.state.dirty && settings.updateMode == 2)
            {
                reportStatus(0, url, id, session);
                checkResult = 0;
            } else
            if(category != 1 && !textContent.state.dirty && !settings.passesMaxSize(filePath, contentLength))
            {
                // Size limits apply only to non-text items outside category 1; sizeError 4 marks
                // too large, 5 too small.
                session.appendLogEntry(4, (new StringBuffer("  File '")).append(url).append("' (size ").append(ProjectSession.formatSize(contentLength, false, false)).append(") exceeds the limit").toString());
                sizeError = 4;
                checkResult = 1;
            } else
            if(category != 1 && !textContent.state.dirty && !settings.passesMinSize(filePath, contentLength))
            {
                session.appendLogEntry(4, (new StringBuffer("  File '")).append(url).append("' (size ").append(ProjectSession.formatSize(contentLength, false, false)).append(") is too small").toString());
                sizeError = 5;
                checkResult = 1;
            } else
            if(!settings.isAllowed(session))
            {
                // A rule rejection logs nothing here and leaves sizeError at 0.
                checkResult = 1;
            } else
            {
                // updateMode 0 compares the existing file's length and date with the server's;
                // updateMode 2 keeps any existing file; any other mode always fetches.
                if(settings.updateMode == 0)
                {
                    File existing = new File(filePath);
                    if(existing.exists())
                    {
                        Date existingDate = new Date(existing.lastModified());
                        // A non-zero knownLength stands in for the length on disk; with
                        // knownLength 0, a 5120-byte file gives 5120.
                        long fileLength = knownLength != 0L ? knownLength : existing.length();
                        boolean datesMatch = false;
                        // Without a real server date only the lengths decide: a 5120-byte file
                        // against a Content-Length of 5120 counts as unchanged.
                        if(!ProjectSession.isRealDate(lastModified))
                            datesMatch = true;
                        else
                            datesMatch = lastModified.equals(existingDate);
                        if(fileLength == contentLength && datesMatch)
                        {
                            reportStatus(2, url, id, session);
                            checkResult = 2;
                        } else
                        {
                            reportStatus(0, url, id, session);
                            checkResult = 0;
                        }
                    } else
                    {
                        reportStatus(0, url, id, session);
                        checkResult = 0;
                    }
                } else
                if(settings.updateMode == 2 && ProjectSession.fileExists(filePath))
                {
                    reportStatus(2, url, id, session);
                    checkResult = 2;
                } else
                {
                    reportStatus(0, url, id, session);
                    checkResult = 0;
                }
            }
            // Stored in cacheStatus so the decision outlives this call.
            cacheStatus = checkResult;
            // Only a fetch decision opens a stream; skipped and unchanged items never read the
            // body.
            if(cacheStatus == 0)
            {
                // Resuming: prepareConnection asked for the rest with Range; only a 206 answer
                // continues the file, any other answer sends it whole.
                if(resumeState.dirty && responseCode != 206)
                    resumeState.dirty = false;
                // For HTTP and HTTPS this reads the body of the response download() already
                // received; no new request is sent.
                if(protocol == 1)
                    input = new DataInputStream(httpConn.getInputStream());
                else
                if(protocol == 2)
                    input = new DataInputStream(httpsConn.getInputStream());
                else
                if(protocol == 4)
                    input = new DataInputStream(ftpConn.getInputStream());
                else
                if(protocol == 8)
                {
                    // A local file is copied whole by the session, so the stream loop, progress
                    // and timestamp handling below are not used for it; the finally block still
                    // runs.
                    String sourcePath = ff.toLocalPath(url);
                    return session.copyFile(sourcePath, filePath);
                } else
                {
                    // An unknown protocol code fetches nothing.
                    return false;
                }
                // The session prepares the folder for filePath before the file is opened.
                session.createFolder(filePath);
                // The append flag follows resumeState.dirty, already cleared for any non-206
                // answer, so a full body overwrites the file instead of landing after the old
                // partial bytes.
                outputStream = new DataOutputStream(new FileOutputStream(filePath, resumeState.dirty));
                if(resumeState.dirty)
                {
                    // On a 206 the server's length covers only the rest, so the partial length is
                    // added: 3000 bytes on disk plus 7000 remaining gives 10000, and the
                    // percentage starts at 30.
                    bytesDownloaded = ProjectSession.getFileLength(filePath);
                    contentLength += bytesDownloaded;
                }
                // The Workspace holders supply two Zoom objects used as mutable ints for the
                // buffer size and the pause.
                Workspace bufSizeHolder = new Workspace();
                Workspace delayHolder = new Workspace();
                Zoom bufSize = bufSizeHolder.zoom;
                Zoom delay = delayHolder.zoom;
                int nThreads = session.maxThreads;
                // maxThreads is clamped to 1..10, so 0 or a negative count acts as 1 and anything
                // above 10 acts as 10.
                int threads = Math.min(Math.max(nThreads, 1), 10);
                // More threads: larger buffer and shorter pause between reads
                bufSize.zoom = threads << 10;
                // The buffer is threads * 1024 bytes and the pause is (10 - threads) * 20 + 10,
                // passed to WCClass.sleep before each write: 1 thread gives 1024 and 190, 4 give
                // 4096 and 130, 10 give 10240 and 10.
                delay.zoom = ((10 - threads) * 1000) / 50 + 10;

                int size = bufSize.zoom;
                byte data[] = new byte[size];
                int count;
                // Cancellation is checked only after each read returns, so a stalled read delays
                // the abort until data, end of stream or the read timeout arrives.
                while((count = input.read(data, 0, data.length)) != -1)
                {
                    // On cancel the chunk just read is dropped, so a kept partial file holds only
                    // bytes already written.
                    if(session.cancelled)
                    {
                        aborted = true;
                        break;
                    }
                    if(delay.zoom != 0)
                        WCClass.sleep(delay.zoom);
                    outputStream.write(data, 0, count);
                    bytesDownloaded += count;
                    if(contentLength != 0L)
                    {
                        // The percentage is capped at 100 because more bytes can arrive than the
                        // length announced; 512 of 2048 bytes gives 25.
                        long percent = Math.min((bytesDownloaded * 100L) / contentLength, 100L);
                        session.fireLogUpdate("", "", (new StringBuffer()).append(percent).append(" %").toString(), id, 4);
                        // Progress is reported only when the length is known, so a transfer of
                        // unknown size sends no fireProgress calls.
                        session.fireProgress(count);
                    }
                }
                // The file is closed before it is deleted or its timestamp set, so no later write
                // changes the copied date.
                outputStream.close();
                if(aborted)
                {
                    cancelledState.dirty = true;
                    // A cancelled transfer is not a retryable failure. A cancelled HTTP transfer
                    // keeps its partial file and tells the caller through resumeState, so the
                    // next run resumes it with Range; any other partial file is deleted.
                    state.dirty = false;
                    // Only HTTP and HTTPS URLs without a ?wcpost. or ?wclogin. marker keep the
                    // partial file, matching the only requests that prepareConnection gives a
                    // Range header.
                    if((protocol == 1 || protocol == 2) && parseQueryType(url, (new Workspace()).startUrl) == 0)
                        resumeState.dirty = true;
                    else
                        ProjectSession.deleteFile(filePath);
                    success = false;
                } else
                {
                    // The server date is copied onto the file so a later updateMode 0 run can
                    // match it against Last-Modified.
                    if(ProjectSession.isRealDate(lastModified))
                        ProjectSession.setModifiedTime(filePath, lastModified);
                    // contentLength now reports the bytes actually on disk rather than the
                    // server's figure.
                    contentLength = ProjectSession.getFileLength(filePath);
                }
            } else
            if(cacheStatus == 1)
            {
                // Skipped by a rule or limit: final, not retried
                state.dirty = false;
                success = false;
            }
            else
            if(cacheStatus == 2)
                success = true;
        }
        catch(UnknownHostException e)
        {
            // Network and file errors are logged with the URL and return false; state.dirty keeps
            // the caller's value, so these stay retryable.
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            success = false;
        }
        catch(MalformedURLException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            success = false;
        }
        catch(IOException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            success = false;
        }
        finally
        {
            // Both streams are closed on every exit, including the local-copy return, an unknown
            // protocol and exceptions; input is still null when no stream was opened.
            ProjectSession.closeQuietly(input);
            ProjectSession.closeQuietly(outputStream);
        }
        return success;
    }

    /**
     * Connects to url and settles the response before downloadToFile reads it. protocol must
     * already match url, and on success over HTTP or HTTPS startUrl.url holds the address finally
     * answered after redirects. viewState.dirty tells whether a failure may be retried.
     */
    public final boolean download(String url, FetchSettings fetchSettings, ProgressListener listener, ViewState viewState, StartUrl startUrl, ProjectSession session)
    {
        // ok and done drive the connect loop; each branch sets done once the outcome is final.
        boolean ok = true;
        boolean done = false;
        // Redirects are followed at most 10 times and authentication is answered at most twice per
        // call, which bounds the loop.
        int redirectCount = 0;
        int authCount = 0;
        try
        {
            connected = false;
            // A failure is retryable unless a 404 below says otherwise; status fields start
            // afresh for every item.
            viewState.dirty = true;
            cacheStatus = 0;
            httpErrorCode = 0;
            sizeError = 0;
            responseCode = 0;
            // startUrl.url starts as the requested URL and is replaced by the final URL only on
            // success over HTTP or HTTPS.
            startUrl.url = url;
            // authHost comes from the first URL, so setAuthorization sends site credentials only
            // while the connection stays on that host; a malformed URL gives null and no
            // Authorization header.
            authHost = hostOf(url);
            // prepareConnection has already logged any failure.
            if(!prepareConnection(url, fetchSettings, listener, session))
                return false;
            while(!done) 
            {
                // Each pass connects the current connection object, which a redirect may have
                // replaced or an auth header may have changed.
                if(protocol == 1 || protocol == 2)
                {
                    if(httpConn != null)
                    {
                        httpConn.connect();
                        connected = true;
                        responseCode = httpConn.getResponseCode();
                    } else
                    {
                        httpsConn.connect();
                        connected = true;
                        responseCode = httpsConn.getResponseCode();
                    }
                    // 206 is accepted only when a resume range was requested; without one it falls
                    // to the error branch.
                    if(responseCode == 200 || responseCode == 206 && resumeFrom != 0L)
                    {
                        ok = true;
                        done = true;
                    } else
                    if(responseCode == 404)
                    {
                        ok = false;
                        done = true;
                        // A 404 clears viewState: the failure is final, no retry.
                        viewState.dirty = false;
                        reportHttpError(url, responseCode, session);
                    } else
                    if(responseCode == 302 || responseCode == 301)
                    {
                        // 301 is followed whenever the limit allows; 302 also needs
                        // listener.followRedirects.
                        boolean followRedirect = false;
                        if(responseCode == 302)
                            followRedirect = listener.followRedirects && redirectCount < 10;
                        else
                            followRedirect = redirectCount < 10;
                        if(followRedirect)
                        {
                            // A redirect without a Location header ends the call with false and
                            // logs nothing.
                            String redirectTo = null;
                            if(httpConn != null)
                                redirectTo = httpConn.getHeaderField("Location");
                            else
                                redirectTo = httpsConn.getHeaderField("Location");
                            if(redirectTo != null)
                            {
                                FilterFormatter ff = new FilterFormatter();
                                // Location may be relative, so it is resolved against the current
                                // URL's base.
                                String baseUrl = ff.getBaseUrl(url);
                                url = ff.resolveRedirect(redirectTo, baseUrl, url, session);
                                if(httpConn != null)
                                    httpConn.disconnect();
                                else
                                    httpsConn.disconnect();
                                // A fresh connection object is built for the redirect target,
                                // which may use another protocol.
                                protocol = FilterFormatter.getProtocol(url);
                                // prepareConnection clears all three connection fields before
                                // opening one for the new URL, and the next pass connects it.
                                prepareConnection(url, fetchSettings, listener, session);
                                redirectCount++;
                            } else
                            {
                                ok = false;
                                done = true;
                            }
                        } else
                        {
                            ok = false;
                            done = true;
                            reportHttpError(url, responseCode, session);
                        }
                    } else
                    if(responseCode == 401 || responseCode == 407)
                    {
                        // With an empty authUser a 401 leaves the request unchanged, so it is
                        // retried twice and the third 401 is logged as an error.
                        boolean canContinue = authCount < 2 ? true : false;
                        if(canContinue)
                        {
                            // A 401 is answered with the site credentials and a 407 with the proxy
                            // credentials; the loop then connects again.
                            if(responseCode == 401)
                                setAuthorization(fetchSettings.authUser, fetchSettings.authPassword);
                            else
                                setProxyAuthorization(listener.proxyUser, listener.proxyPassword);
                            authCount++;
                        } else
                        {
                            ok = false;
                            done = true;
                            reportHttpError(url, responseCode, session);
                        }
                    } else
                    {
                        // Any other code, such as a 206 without a resume or a server error, ends
                        // the call and is recorded in httpErrorCode.
                        ok = false;
                        done = true;
                        reportHttpError(url, responseCode, session);
                    }
                } else
                if(protocol == 4)
                {
                    // FTP has no status code to check here; a successful connect is enough.
                    ftpConn.connect();
                    connected = true;
                    ok = true;
                    done = true;
                } else
                if(protocol == 8)
                {
                    // A local file needs no connection; downloadToFile reads it directly.
                    ok = true;
                    done = true;
                    connected = true;
                } else
                {
                    // Unknown protocol codes fail without a log entry.
                    ok = false;
                    done = true;
                }
            }
            // getURL gives the address of the connection last used, which after redirects differs
            // from the argument.
            if(ok && (protocol == 1 || protocol == 2))
                if(httpConn != null)
                    startUrl.url = httpConn.getURL().toString();
                else
                    startUrl.url = httpsConn.getURL().toString();
        }
        catch(UnknownHostException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        catch(MalformedURLException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        catch(FileNotFoundException e)
        {
            // A missing resource raised as FileNotFoundException is handled like a 404: logged
            // with code 404 and marked not retryable.
            ok = false;
            viewState.dirty = false;
            reportHttpError(url, 404, session);
        }
        catch(IOException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        return ok;
    }

    /**
     * Builds a new connection for url according to protocol and sets headers, timeouts, proxy and
     * credentials without connecting. It returns false, after logging, when the URL cannot be
     * parsed or the connection cannot be opened.
     */
    private boolean prepareConnection(String url, FetchSettings fetchSettings, ProgressListener listener, ProjectSession session)
    {
        boolean ok = true;
        try
        {
            // All connection fields are cleared first so only the one matching protocol is
            // non-null; other methods rely on httpConn being null to pick httpsConn.
            connected = false;
            httpConn = null;
            httpsConn = null;
            ftpConn = null;
            // A local file needs no connection, and this.url keeps its earlier value.
            if(protocol == 8)
                return true;
            int agent = fetchSettings.agentType;
            int agentVersion = fetchSettings.agentVersion;
            String customAgentString = fetchSettings.customAgent;
            String name;
            // agentType picks the User-Agent; types 2 to 4 embed agentVersion divided by 1000, so
            // 5500 gives 5.5 and 6000 gives 6.0, and unknown types fall back to a fixed default.
            switch(agent)
            {
            case 0:
                name = "VelnoBex_for_Mac/4.0.1";
                break;

            case 1:
                name = "Anonymous";
                break;

            case 2:
                name = (new StringBuffer("Mozilla/4.0 (compatible; MSIE ")).append(Double.toString((double)agentVersion / 1000D)).append(";)").toString();
                break;

            case 3:
                name = (new StringBuffer("Mozilla/")).append(Double.toString((double)agentVersion / 1000D)).append(" [en] (Windows; I)").toString();
                break;

            case 4:
                name = (new StringBuffer("Mozilla/4.0 (Windows;) Opera ")).append(Double.toString((double)agentVersion / 1000D)).append(" [en]").toString();
                break;

            case 5:
                name = customAgentString;
                break;

            default:
                name = "Mozilla/4.0";
                break;
            }
            // Stored for isAuthHost, which compares its host with authHost.
            this.url = new URL(url);
            // The casts expect protocol to match the URL's scheme; a mismatch raises an exception
            // caught at the end.
            if(protocol == 1)
                httpConn = (HttpURLConnection)this.url.openConnection();
            else
            if(protocol == 2)
                httpsConn = (HttpsURLConnection)this.url.openConnection();
            else
            if(protocol == 4)
                ftpConn = this.url.openConnection();
            if(protocol == 1 || protocol == 2)
            {
                // The agent, referrer, timeout and a resume range are set on this connection
                HttpURLConnection conn = (httpConn != null) ? httpConn : httpsConn;
                // HttpsURLConnection extends HttpURLConnection, so conn covers both protocols for
                // the shared settings.
                conn.setRequestProperty("User-Agent", name);
                if(fetchSettings.referrer.length() != 0)
                    conn.setRequestProperty("Referer", fetchSettings.referrer);
                // timeout is in seconds: 30 becomes 30000 ms for both the connect and the read
                // timeout, and 0 or less leaves the defaults.
                if(fetchSettings.timeout > 0)
                {
                    conn.setConnectTimeout(fetchSettings.timeout * 1000);
                    conn.setReadTimeout(fetchSettings.timeout * 1000);
                }
                // A pending resume asks for the rest of the file, so resumeFrom 4096 sends
                // bytes=4096-; POST-style URLs never get a Range.
                if(resumeFrom != 0L && parseQueryType(url, (new Workspace()).startUrl) == 0)
                    conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
                // Proxy settings go into JVM-wide system properties, so they affect every
                // connection the process opens afterwards.
                if(listener.useProxy)
                {
                    setHttpProxy(true, listener.httpHost, Integer.toString(listener.httpPort));
                    // Proxy credentials are added only when both user and password are non-empty.
                    if(listener.proxyUser.length() > 0 && listener.proxyPassword.length() > 0)
                        setProxyAuthorization(listener.proxyUser, listener.proxyPassword);
                } else
                {
                    setHttpProxy(false, "", "");
                }
                // Site credentials are sent up front when configured, still subject to the host
                // check inside setAuthorization.
                if(fetchSettings.authUser.length() != 0 && fetchSettings.authPassword.length() != 0)
                    setAuthorization(fetchSettings.authUser, fetchSettings.authPassword);
                // listener.useCaches decides whether URLConnection may answer from a cache.
                if(httpConn != null)
                    httpConn.setUseCaches(listener.useCaches);
                else
                    httpsConn.setUseCaches(listener.useCaches);
                // Automatic redirects are turned off so download() can count and resolve them itself.
                conn.setInstanceFollowRedirects(false);
                // A ?wcpost. or ?wclogin. marker makes the request POST; otherwise it is GET.
                int queryType = 0;
                StartUrl startUrl = (new Workspace()).startUrl;
                queryType = parseQueryType(url, startUrl);
                if(queryType == 0)
                {
                    if(httpConn != null)
                        httpConn.setRequestMethod("GET");
                    else
                        httpsConn.setRequestMethod("GET");
                } else
                if(queryType == 1)
                {
                    if(httpConn != null)
                        httpConn.setRequestMethod("POST");
                    else
                        httpsConn.setRequestMethod("POST");
                }
            } else
            if(protocol == 4 && listener.useProxy)
            {
                // FTP proxying uses the ftp.* system properties; without a proxy those keys are
                // removed.
                setFtpProxy(true, listener.ftpHost, Integer.toString(listener.ftpPort));
                if(listener.proxyUser.length() > 0 && listener.proxyPassword.length() > 0)
                    setProxyAuthorization(listener.proxyUser, listener.proxyPassword);
            } else
            if(protocol == 4)
                setFtpProxy(false, "", "");
        }
        catch(UnknownHostException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        catch(MalformedURLException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        catch(IOException e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        catch(Exception e)
        {
            reportError((new StringBuffer()).append(e.getMessage()).append(" (").append(url).append(")").toString(), session);
            ok = false;
        }
        return ok;
    }

    /**
     * Closes an HTTP or HTTPS connection; for FTP and local items only connected is cleared.
     */
    public final void disconnect()
    {
        if(protocol == 1 && httpConn != null)
            httpConn.disconnect();
        if(protocol == 2 && httpsConn != null)
            httpsConn.disconnect();
        connected = false;
    }

    /**
     * Returns the classifyContentType flags for url, or 0 when download() fails, and knownFormat
     * receives the mimeFlags value. protocol is set from the URL itself, and the retry flag and
     * final URL reported by download() are discarded.
     */
    public final int fetchContentType(String url, ProjectSession session, ProgressListener listener, Zoom knownFormat)
    {
        protocol = FilterFormatter.getProtocol(url);
        Workspace retry = new Workspace();
        Workspace finalUrl = new Workspace();
        if(!download(url, session.settings, listener, retry.state, finalUrl.startUrl, session))
            return 0;

        // A local file has no connection and so no type
        String contentType = "";
        // A local file leaves all three fields null, so the type stays empty and the result is 0.
        if(httpConn != null)
            contentType = httpConn.getContentType();
        else
        if(httpsConn != null)
            contentType = httpsConn.getContentType();
        else
        if(ftpConn != null)
            contentType = ftpConn.getContentType();
        if(contentType == null)
            contentType = "";
        int flags = classifyContentType(contentType, session.settings, knownFormat);
        // The connection is closed here, so no body is read.
        disconnect();
        return flags;
    }

    /**
     * Writes the proxy keys for the open connection's protocol: http.* when httpConn is set and
     * https.* otherwise, so it must run after openConnection.
     */
    private void setHttpProxy(boolean set, String host, String port)
    {
        Properties p = System.getProperties();
        if(httpConn != null)
        {
            p.put("http.proxySet", set?"true":"false");
            if(set)
            {
                p.put("http.proxyHost", host);
                p.put("http.proxyPort", port);
            } else
            {
                // Without a proxy the host and port keys are removed so an earlier proxy no longer
                // applies.
                p.remove("http.proxyHost");
                p.remove("http.proxyPort");
            }
        } else
        {
            p.put("https.proxySet", set?"true":"false");
            if(set)
            {
                p.put("https.proxyHost", host);
                p.put("https.proxyPort", port);
            } else
            {
                p.remove("https.proxyHost");
                p.remove("https.proxyPort");
            }
        }
    }

    private static void setFtpProxy(boolean set, String host, String port)
    {
        Properties p = System.getProperties();
        p.put("ftp.proxySet", set?"true":"false");
        if(set)
        {
            p.put("ftp.proxyHost", host);
            p.put("ftp.proxyPort", port);
        } else
        {
            p.remove("ftp.proxyHost");
            p.remove("ftp.proxyPort");
        }
    }

    /**
     * Returns the host part, or null for a malformed URL, which keeps isAuthHost false.
     */
    private static String hostOf(String url)
    {
        try
        {
            return new URL(url).getHost();
        }
        catch(MalformedURLException e)
        {
            return null;
        }
    }

    /**
     * True only when the connection's current URL has the same host, ignoring case, as the first
     * URL given to download().
     */
    private boolean isAuthHost()
    {
        return url != null && authHost != null && authHost.equalsIgnoreCase(url.getHost());
    }

    /**
     * Sets a Basic Authorization header from user:password encoded by Base64Encoder, only when
     * both are non-empty and the host matches authHost. An already connected connection is
     * disconnected, given the header and connected again; if that reconnect fails, download()'s
     * next pass connects again.
     */
    private void setAuthorization(String user, String password)
    {
        Base64Encoder encoder = new Base64Encoder();
        if(user.length() != 0 && password.length() != 0 && isAuthHost())
        {
            String authStr = encoder.encode((new StringBuffer(String.valueOf(user))).append(":").append(password).toString());
            authStr = (new StringBuffer("Basic ")).append(authStr).toString();
            if(connected)
                if(httpConn != null)
                    httpConn.disconnect();
                else
                    httpsConn.disconnect();
            if(httpConn != null)
            {
                httpConn.setRequestProperty("Authorization", authStr);
                httpConn.setRequestProperty("connection", "keep-alive");
            } else
            {
                httpsConn.setRequestProperty("Authorization", authStr);
                httpsConn.setRequestProperty("connection", "keep-alive");
            }
            if(connected)
                try
                {
                    if(httpConn != null)
                        httpConn.connect();
                    else
                        httpsConn.connect();
                }
                catch(IOException e) { }
        }
    }

    /**
     * Same steps as setAuthorization, but for the Proxy-Authorization header and without the host
     * check.
     */
    private void setProxyAuthorization(String user, String password)
    {
        Base64Encoder encoder = new Base64Encoder();
        if(user.length() != 0 && password.length() != 0)
        {
            String authStr = encoder.encode((new StringBuffer(String.valueOf(user))).append(":").append(password).toString());
            authStr = (new StringBuffer("Basic ")).append(authStr).toString();
            if(connected)
                if(httpConn != null)
                    httpConn.disconnect();
                else
                    httpsConn.disconnect();
            if(httpConn != null)
            {
                httpConn.setRequestProperty("Proxy-Authorization", authStr);
                httpConn.setRequestProperty("connection", "keep-alive");
            } else
            {
                httpsConn.setRequestProperty("Proxy-Authorization", authStr);
                httpsConn.setRequestProperty("connection", "keep-alive");
            }
            if(connected)
                try
                {
                    if(httpConn != null)
                        httpConn.connect();
                    else
                        httpsConn.connect();
                }
                catch(IOException e) { }
        }
    }

    /**
     * Sends a status line with the current contentLength formatted: 4 gives Opening, 0
     * Downloading, 2 Unchanged, and any other code an empty message. It always returns true.
     */
    private boolean reportStatus(int status, String url, int id, ProjectSession session)
    {
        String sizeStr = ProjectSession.formatSize(contentLength, true, false);
        String message;
        switch(status)
        {
        case 4:
            message = "Opening...";
            break;

        case 0:
            message = "Downloading...";
            break;

        case 2:
            message = "Unchanged";
            break;

        case 1:
        default:
            message = "";
            break;
        }
        session.fireLogUpdate(url, sizeStr, message, id, 7);
        return true;
    }

    /**
     * Splits the type at '/' and drops parameters after ';', ignoring case: text/html;
     * charset=utf-8 gives text and html and returns 1. Flags are text 1 (128 for plain when it is
     * not a listed text subtype), image 2, audio 8, video 16, application zip 256, listed
     * application subtypes 128, x-javascript 32, other application 64, and anything else 0.
     */
    private int classifyContentType(String contentType, FetchSettings fetchSettings, Zoom knownFormat)
    {
        int flags = 0;
        String type = contentType;
        String subtype = "";
        int d = type.indexOf('/');
        if(d != -1)
        {
            subtype = type.substring(d + 1);
            type = type.substring(0, d);
        }
        d = subtype.indexOf(';');
        if(d != -1)
            subtype = subtype.substring(0, d);
        // knownFormat gets the mimeFlags value for the same type and subtype.
        if(knownFormat != null)
            knownFormat.zoom = mimeFlags(type, subtype);
        if(type.compareToIgnoreCase("text") == 0)
        {
            flags = 1;
            if(!fetchSettings.isTextSubtype(subtype))
                if(subtype.compareToIgnoreCase("plain") == 0)
                    flags = 128;
                else
                    flags = 1;
        } else
        if(type.compareToIgnoreCase("image") == 0)
        {
            flags = 2;
            if(!fetchSettings.isImageSubtype(subtype))
                flags = 2;
        } else
        if(type.compareToIgnoreCase("audio") == 0)
        {
            flags = 8;
            if(!fetchSettings.isAudioSubtype(subtype))
                flags = 8;
        } else
        if(type.compareToIgnoreCase("video") == 0)
        {
            flags = 16;
            if(!fetchSettings.isVideoSubtype(subtype))
                flags = 16;
        } else
        if(type.compareToIgnoreCase("application") == 0)
            if(subtype.compareToIgnoreCase("zip") == 0 || subtype.compareToIgnoreCase("x-zip-compressed") == 0)
                flags = 256;
            else
            if(fetchSettings.isApplicationSubtype(subtype))
                flags = 128;
            else
            if(subtype.compareToIgnoreCase("x-javascript") == 0)
                flags = 32;
            else
                flags = 64;
        return flags;
    }

    /**
     * Returns 2 for text/vnd.wap.wml, x-world/x-vrml and model/vrml, 1 for the other listed pairs,
     * and 0 for everything else or on an exception, comparing without case.
     */
    private static int mimeFlags(String type, String subtype)
    {
        int flags = 0;
        try
        {
            if(type.compareToIgnoreCase("text") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("xml") == 0)
                    flags = 1;
                else
                if(subtype.compareToIgnoreCase("vnd.wap.wml") == 0)
                    flags = 2;
            } else
            if(type.compareToIgnoreCase("application") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("pdf") == 0)
                    flags = 1;
                else
                if(subtype.compareToIgnoreCase("rss+xml") == 0 || subtype.compareToIgnoreCase("xml") == 0)
                    flags = 1;
                else
                if(subtype.compareToIgnoreCase("x-shockwave-flash") == 0)
                    flags = 1;
            } else
            if(type.compareToIgnoreCase("x-world") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("x-vrml") == 0)
                    flags = 2;
            } else
            if(type.compareToIgnoreCase("model") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("vrml") == 0)
                    flags = 2;
            } else
            if(type.compareToIgnoreCase("audio") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("x-mpegurl") == 0)
                    flags = 1;
            } else
            if(type.compareToIgnoreCase("video") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("x-flv") == 0)
                    flags = 1;
            } else
            if(type.compareToIgnoreCase("image") == 0)
            {
                flags = 0;
                if(subtype.compareToIgnoreCase("svg+xml") == 0 || subtype.compareToIgnoreCase("svg+xml") == 0)
                    flags = 1;
            }
        }
        catch(Exception e)
        {
            flags = 0;
        }
        return flags;
    }

    // Returns 1 (POST) when the URL carries a "?wcpost." or "?wclogin." suffix, else 0 (GET)
    private static int parseQueryType(String url, StartUrl startUrl)
    {
        int queryType = 0;
        // Cleared first so startUrl.url never keeps text from an earlier URL.
        startUrl.url = "";
        int d = url.indexOf("?wcpost.");
        if(d != -1)
        {
            // The text after the marker goes to startUrl.url: a URL ending in ?wcpost.a=1 gives
            // a=1 and returns 1.
            startUrl.url = url.substring(d + "?wcpost.".length());
            queryType = 1;
        } else
        {
            // ?wcpost. is checked first, so a URL with both markers is split at ?wcpost..
            d = url.indexOf("?wclogin.");
            if(d != -1)
            {
                startUrl.url = url.substring(d + "?wclogin.".length());
                queryType = 1;
            } else
            {
                startUrl.url = "";
                queryType = 0;
            }
        }
        return queryType;
    }

    private static boolean reportError(String message, ProjectSession session)
    {
        // Every failure in this class is logged as a kind 4 entry; this one adds an Error prefix
        // and passes on the session's result.
        return session.appendLogEntry(4, (new StringBuffer("  Error - ")).append(message).toString());
    }

    private boolean reportHttpError(String url, int code, ProjectSession session)
    {
        // download() also passes 404 here for a missing resource when no HTTP response was read.
        httpErrorCode = code;
        return session.appendLogEntry(4, (new StringBuffer("  Error (HTTP code ")).append(Integer.toString(code)).append(") - '").append(url).append("'").toString());
    }

    /**
     * Last URL opened by prepareConnection; isAuthHost compares its host.
     */
    private URL url;
    /**
     * Host of the first URL given to download(); null when it could not be parsed.
     */
    private String authHost;
    /**
     * After prepareConnection at most one of httpConn, httpsConn and ftpConn is non-null.
     */
    private HttpURLConnection httpConn;
    private HttpsURLConnection httpsConn;
    private java.net.URLConnection ftpConn;
    /**
     * Server-reported length of the current item, 0 when unknown; raised by the partial length on
     * a resume and replaced by the file's real length after a full download.
     */
    long contentLength;
    /**
     * Last-Modified of the current item; copied to the file only when ProjectSession.isRealDate
     * accepts it.
     */
    private Date lastModified;
    /**
     * Last code passed to reportHttpError, 0 when none since download() began.
     */
    int httpErrorCode;
    /**
     * 0 fetched, 1 skipped by a rule or limit, 2 unchanged, as decided in downloadToFile.
     */
    int cacheStatus;
    /**
     * Status of the last HTTP answer; stays 0 after download() for non-HTTP items.
     */
    int responseCode;
    /**
     * 4 when the file exceeded the maximum size, 5 when below the minimum, otherwise 0.
     */
    int sizeError;
    /**
     * 1 HTTP, 2 HTTPS, 4 FTP, 8 local file; any other value makes download() fail.
     */
    int protocol;
    // Bytes already on disk that the next download() asks the server to skip (Range)
    long resumeFrom;
    /**
     * True once the current connection has connected; the two authorization setters reconnect only
     * then.
     */
    private boolean connected;
}
