package velnobex;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import wc.trialcache.TrialTracker;

/**
 * Downloads a small site from a local server through ProjectSession and ProjectWorker as the
 * program joins them, plus the rules the download rests on.
 */
public class EngineTest
{
	private HttpServer server;
	private String base;
	private int port;
	private File dir;
	/**
	 * Shared with the server's thread: pages maps a path to { content type or null, body bytes },
	 * hits counts requests per path without the query, and headers keeps the last User-Agent,
	 * Referer and Range seen on any request.
	 */
	private final Hashtable pages = new Hashtable();
	private final Hashtable hits = new Hashtable();
	private final Hashtable headers = new Hashtable();
	/**
	 * Filled with i cast to byte in setUp, so the bytes run 0..127 and then -128..-1 in turn.
	 */
	private byte[] pdf = new byte[3000];
	/**
	 * While true, /flaky.html answers 500.
	 */
	private boolean flakyFails = true;
	/**
	 * One count: the first countDown releases every wait on it, present and later.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * Kept so the HTTPS server in one test can serve the same pages and share the counts.
	 */
	private HttpHandler handler;

	@Before
	public void setUp() throws Exception
	{
		dir = Files.createTempDirectory("engine").toFile();
		new File(dir, "Public").mkdirs();
		// Points user.home at the temporary folder before TrialTracker and the engine run.
		System.setProperty("user.home", dir.getPath());
		// tests begin inside the trial, as the program does
		assertTrue(new TrialTracker().checkTrial(new Zoom(null)) > 0);
		for (int i = 0; i < pdf.length; i++)
			pdf[i] = (byte) i;

		// Port 0 lets the system choose a free port, which is read back for the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		port = server.getAddress().getPort();
		base = "http://127.0.0.1:" + port + "/";
		// The root links an absolute path, an image, a pdf, a path the server does not know, the
		// flaky page, this same server under the host name localhost, and a file sent without a
		// content type.
		page("/", "text/html", "<html><body><a href=\"/sub/page2.html\">Page 2</a> <img src=\"img.png\">"
			+ "<a href=\"doc.pdf\">Doc</a> <a href=\"missing.html\">Missing</a> <a href=\"flaky.html\">F</a>"
			+ "<a href=\"http://localhost:" + port + "/off.html\">Off</a><a href=\"notype.dat\">No type</a></body></html>");
		// /index.html shares the root's entry, so both URLs return the same bytes.
		pages.put("/index.html", pages.get("/"));
		page("/sub/page2.html", "text/html", "<a href=\"page3.html\">3</a><a href=\"../index.html\">home</a>");
		page("/sub/page3.html", "text/html", "<p>three</p>");
		page("/off.html", "text/html", "<p>off</p>");
		page("/flaky.html", "text/html", "<p>ok now</p>");
		// 500 NUL characters become 500 bytes in ISO-8859-1.
		page("/img.png", "image/png", new String(new char[500]));
		pages.put("/doc.pdf", new Object[] { "application/pdf", pdf });
		// a server may send no Content-Type
		page("/notype.dat", null, "no type");

		server.createContext("/", handler = new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException
			{
				String path = x.getRequestURI().getPath();
				Integer n = (Integer) hits.get(path);
				// Counts every request, failed ones too, so retries show in hits.
				hits.put(path, new Integer(n == null ? 1 : n.intValue() + 1));
				// An absent header is recorded as the text "null".
				headers.put("User-Agent", "" + x.getRequestHeaders().getFirst("User-Agent"));
				headers.put("Referer", "" + x.getRequestHeaders().getFirst("Referer"));
				String range = x.getRequestHeaders().getFirst("Range");
				Object[] page = (Object[]) pages.get(path);
				// Unknown paths get 404 and flaky.html gets 500 while flakyFails is set; the
				// length -1 sends no body.
				if (page == null || path.equals("/flaky.html") && flakyFails)
				{
					x.sendResponseHeaders(page == null ? 404 : 500, -1);
					x.close();
					return;
				}
				byte[] data = (byte[]) page[1];
				int from = 0;
				if (page[0] != null)
					x.getResponseHeaders().add("Content-Type", (String) page[0]);
				if (range != null)
				{
					headers.put("Range", range);
					// Only the form "bytes=N-" is expected: substring(6, length - 1) drops the six
					// characters of "bytes=" and the last "-", so "bytes=20000-" starts at 20000.
					from = Integer.parseInt(range.substring(6, range.length() - 1));
				}
				// 206 for a range, with the body length counted from the start offset.
				x.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
				OutputStream out = x.getResponseBody();
				// big.bin sent whole stalls halfway until the test opens the gate (5 s at most)
				int half = (path.equals("/big.bin") && range == null) ? data.length / 2 : from;
				// For big.bin without a range, half is 20000 of 40000; otherwise half equals from,
				// nothing is written here and no wait happens.
				out.write(data, from, half - from);
				out.flush();
				try
				{
					if (half != from)
						gate.await(5, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
				}
				out.write(data, half, data.length - half);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown()
	{
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	private void page(String path, String type, String text) throws Exception
	{
		// ISO-8859-1 keeps one byte per character.
		pages.put(path, new Object[] { type, text.getBytes("ISO-8859-1") });
	}

	private int hits(String path)
	{
		Integer n = (Integer) hits.get(path);
		return (n == null) ? 0 : n.intValue();
	}

	private ProjectSession session()
	{
		ProjectSession s = new ProjectSession();
		s.listener = new ProgressListener();
		s.settings.projectName = "site";
		// The start URL is given without a scheme.
		s.settings.startUrls[0] = "127.0.0.1:" + port;
		s.settings.destFolder = dir.getPath();
		s.settings.overwriteMode = 0;
		s.settings.threadCount = 2;
		return s;
	}

	private static void run(ProjectSession s, int mode) throws Exception
	{
		// The worker runs on its own thread; join waits at most 30 seconds, and a worker still
		// alive after that fails the test.
		ProjectWorker w = new ProjectWorker(s, mode);
		w.start();
		w.join(30000);
		assertFalse("the run hangs", w.isAlive());
	}

	private File local(String path)
	{
		return new File(dir, "127.0.0.1_" + port + path.replace('/', File.separatorChar));
	}

	private String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	private PageItem item(ProjectSession s, String path)
	{
		// Items are keyed by full URL, so item(s, "") is the start page.
		return s.queue.find(base + path);
	}

	@Test
	public void downloadsSite() throws Exception
	{
		ProjectSession s = session();
		// agentType 5 with customAgent is echoed as the User-Agent the server records.
		s.settings.agentType = 5;
		s.settings.customAgent = "Tester/1";
		run(s, 0);

		assertTrue(local("/index.html").exists());
		assertTrue(local("/sub/page2.html").exists());
		assertTrue(local("/sub/page3.html").exists());
		assertEquals(500, local("/img.png").length());
		assertEquals(3000, local("/doc.pdf").length());
		assertEquals("no type", read(local("/notype.dat")));
		// The localhost link points at this server under another host name, and with default
		// settings it is neither fetched nor queued.
		assertEquals(0, hits("/off.html"));
		assertNull(s.queue.find("http://localhost:" + port + "/off.html"));

		assertEquals(2, item(s, "").state);
		// page3 is two links from the start page and has depth 2.
		assertEquals(2, item(s, "sub/page3.html").depth);
		assertEquals(3, item(s, "missing.html").state);
		assertEquals(404, item(s, "missing.html").getResult());
		// A 404 is asked for once and not retried.
		assertEquals(1, hits("/missing.html"));
		// A server error is retried until the retry limit
		assertEquals(3, item(s, "flaky.html").state);
		assertEquals(500, item(s, "flaky.html").getResult());
		// A 500 is asked for once plus retryLimit more times.
		assertEquals(s.settings.retryLimit + 1, hits("/flaky.html"));
		assertEquals("Tester/1", headers.get("User-Agent"));

		assertEquals(2, s.settings.projectStatus);
		// In the total below, 3507 is the image, the pdf and notype.dat: 500 + 3000 + 7.
		assertEquals(0, s.stopReason);
		// "" and index.html are two items of one file, each counted as the tree counts them
		assertEquals(3507 + 2 * local("/index.html").length() + local("/sub/page2.html").length()
			+ local("/sub/page3.html").length(), s.totalBytes);
		// The log is named after the project and written to the destination folder.
		String log = read(new File(dir, "site.log"));
		assertTrue(log.indexOf("Download is Started") != -1);
		assertTrue(log.indexOf("Download is Completed") != -1);
		assertTrue(log.indexOf("Summary:") != -1);

		// Print: one table row per item with its state
		File print = new File(dir, "print.htm");
		RandomAccessFile f = new RandomAccessFile(print, "rw");
		// printTree writes the tree from the root into f.
		s.queue.printTree(s.getRoot(), s, 0, f);
		f.close();
		String rows = read(print);
		// split yields one piece before the first <TR>, so the number of pieces minus one is the
		// row count.
		assertEquals(s.queue.countItems(s.getRoot()), rows.split("<TR>").length - 1);
		assertTrue(rows.indexOf(base + "missing.html</TD><TD>0 bytes</TD><TD>Failed") != -1);
	}

	@Test
	public void fileLimitStopsThenContinueAndOnlyFailed() throws Exception
	{
		ProjectSession s = session();
		// With one thread and a limit of 2 files, the run stops before page3 is fetched.
		s.settings.threadCount = 1;
		s.settings.limitFiles = true;
		s.settings.maxFiles = 2;
		run(s, 0);

		assertEquals(1, s.stopReason);
		assertEquals(1, s.settings.projectStatus);
		assertFalse(local("/sub/page3.html").exists());
		assertTrue(read(new File(dir, "site.log")).indexOf("Number of Files exceeded the limit") != -1);

		s.settings.limitFiles = false;
		// Continuing without the limit fetches the rest. The root keeps its one hit, so finished
		// items are not asked for again, and flaky.html stays failed.
		s.mode = 2;
		run(s, 0);
		assertTrue(local("/sub/page3.html").exists());
		assertEquals(1, hits("/"));
		assertEquals(3, item(s, "flaky.html").state);

		flakyFails = false;
		// With mode 8 and flaky.html now answering, only it is fetched again: the root and the
		// image still show one hit each.
		s.mode = 8;
		run(s, 0);
		assertEquals(2, item(s, "flaky.html").state);
		assertEquals("<p>ok now</p>", read(local("/flaky.html")));
		assertEquals(1, hits("/"));
		assertEquals(1, hits("/img.png"));
	}

	@Test
	public void diskSpaceLimitReadsTotalSpace() throws Exception
	{
		ProjectSession s = session();
		s.settings.threadCount = 1;
		s.settings.limitSize = true;
		// reached exactly by the first page: the next file passes it and the run stops
		s.settings.totalSpace = ((byte[]) ((Object[]) pages.get("/"))[1]).length;
		run(s, 0);
		assertEquals(3, s.stopReason);
		assertFalse(local("/doc.pdf").exists());
		assertTrue(read(new File(dir, "site.log")).indexOf("Total Disk Space exceeded the limit") != -1);
		// no item is left claimed (state 4, drawn and printed as downloading)
		for (PageItem p = item(s, "").child; p != null; p = p.next)
			assertTrue(p.url, p.state != 4);
	}

	@Test
	public void stopMidFileThenContinueResumesWithRange() throws Exception
	{
		// The bytes are i * 7, so a misplaced range shows up in the array compare.
		byte[] big = new byte[40000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i * 7);
		pages.put("/big.bin", new Object[] { "application/octet-stream", big });
		page("/", "text/html", "<a href=\"big.bin\">Big</a>");
		ProjectSession s = session();
		ProjectWorker w = new ProjectWorker(s, 0);
		w.start();
		// Stop while big.bin is being read
		for (int i = 0; i < 100 && local("/big.bin").length() < 20000; i++)
			Thread.sleep(50);
		// Before this, the test waits up to 100 × 50 ms for the first half, which the handler
		// writes before stalling on the gate. cancelled is set before the gate opens, so the
		// worker sees it while the second half is still arriving.
		s.cancelled = true;
		gate.countDown();
		w.join(30000);
		// Only the first half remains on disk, and the project is left with status 1.
		assertEquals(20000, local("/big.bin").length());
		assertEquals(1, s.settings.projectStatus);

		s.mode = 2;
		run(s, 0);
		// Continuing asks from the current file length; the handler answers 206 with the remaining
		// 20000 bytes.
		assertEquals("bytes=20000-", headers.get("Range"));
		PageItem p = item(s, "big.bin");
		assertEquals(2, p.state);
		assertEquals(0, p.getResult());
		assertArrayEquals(big, Files.readAllBytes(local("/big.bin").toPath()));
		// The total counts all 40000 bytes, not only the resumed part.
		assertEquals(local("/index.html").length() + big.length, s.totalBytes);
	}

	@Test
	public void silentServerTimesOutAndReferrerIsSent() throws Exception
	{
		// The socket's backlog takes the connection and nothing ever answers
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		String url = "http://127.0.0.1:" + silent.getLocalPort() + "/x.html";
		page("/", "text/html", "<a href=\"" + url + "\">Silent</a>");
		ProjectSession s = session();
		s.settings.offsiteLinks = true;
		s.settings.offsiteLinksDepth = 1;
		s.settings.retryLimit = 0;
		s.settings.timeout = 1;
		s.settings.referrer = "http://ref.test/";
		run(s, 0);
		silent.close();
		// With no retries and timeout 1, the single fetch of the silent URL ends in state 3.
		assertEquals(3, s.queue.find(url).state);
		// The silent socket records no headers, so the Referer seen comes from a request to the
		// local server, carrying the configured referrer.
		assertEquals("http://ref.test/", headers.get("Referer"));
	}

	@Test
	public void failingStartUrlShowsAsFailed() throws Exception
	{
		// nothing listens on the start URL's port
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int free = closed.getLocalPort();
		// Closing the bound socket leaves a port where a connection is refused.
		closed.close();
		ProjectSession s = session();
		s.settings.startUrls[0] = "127.0.0.1:" + free;
		s.settings.retryLimit = 1;
		run(s, 0);
		// The start URL still appears as the root's child, in state 3, as missing.html and
		// flaky.html are after their errors.
		assertNotNull(s.getRoot().child);
		assertEquals(3, s.getRoot().child.state);
	}

	@Test
	public void oneWorkerGoesFromHttpToHttps() throws Exception
	{
		// a test certificate for 127.0.0.1, trusted by this test's connections only
		File ks = new File(dir, "test.p12");
		char[] pass = "testpass".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-keyalg", "RSA", "-alias", "test", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
			"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "testpass", "-validity", "2").start();
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), pass);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store gives the server its key and the client its trust.
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		// Shares the HTTP handler, so pages and hits are common to both servers.
		secure.createContext("/", handler);
		secure.start();
		javax.net.ssl.SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The engine's HTTPS connections then use a factory that trusts the test certificate; the
		// previous default is restored in finally.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try
		{
			String url = "https://127.0.0.1:" + secure.getAddress().getPort() + "/sub/page3.html";
			page("/", "text/html", "<a href=\"" + url + "\">Secure</a>");
			ProjectSession s = session();
			s.settings.threadCount = 1;
			s.settings.offsiteLinks = true;
			s.settings.offsiteLinksDepth = 1;
			// One worker fetches the http start page and then the https link.
			run(s, 0);
			assertEquals(2, s.queue.find(url).state);
			// The localPath of the HTTPS item holds page3's content.
			assertEquals("<p>three</p>", read(new File(s.queue.find(url).localPath)));
		}
		finally
		{
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
			secure.stop(0);
		}
	}

	@Test
	public void sizeTypeAndUrlFiltersSkip() throws Exception
	{
		// an extension counts in any case and before a query
		String off = "http://localhost:" + port + "/off.html";
		// The image link differs in case and carries a query, and the off-site page is linked
		// twice, once with ?print=1.
		page("/", "text/html", "<a href=\"doc.pdf\"></a><img src=\"IMG.PNG?v=1\"><a href=\"/sub/page2.html\"></a>"
			+ "<a href=\"" + off + "?print=1\"></a><a href=\"" + off + "\"></a>");
		ProjectSession s = session();
		// doc.pdf, at 3000 bytes, exceeds maxSize 2000: it is skipped and not written.
		s.settings.maxSizeEnabled = true;
		s.settings.maxSize = 2000;
		// Clearing bit 2 of fileTypeMask skips IMG.PNG?v=1 without a request.
		s.settings.fileTypeMask &= ~2;
		DownloadItem rule = new DownloadItem();
		rule.path = "/sub/";
		rule.included = false;
		// An exclude rule on path /sub/ keeps page2 out of the queue.
		s.settings.urlFilters.add(rule);
		// an including rule of host and query takes the off-site link with that query only
		rule = new DownloadItem();
		rule.host = "localhost";
		rule.query = "print";
		s.settings.urlFilters.add(rule);
		run(s, 0);

		assertEquals(5, item(s, "doc.pdf").state);
		assertEquals(4, item(s, "doc.pdf").getResult());
		assertFalse(local("/doc.pdf").exists());
		assertEquals(5, item(s, "IMG.PNG?v=1").state);
		assertEquals(0, hits("/IMG.PNG"));
		assertNull(item(s, "sub/page2.html"));
		assertEquals(0, hits("/sub/page2.html"));
		// hits counts by path without the query, so this one hit is the ?print=1 link; the plain
		// off-site link is never queued.
		assertEquals(1, hits("/off.html"));
		assertNull(s.queue.find(off));
	}

	@Test
	public void levelsOffsiteAndStartDirectory() throws Exception
	{
		ProjectSession s = session();
		// Depth 1 for main links takes page2 but not page3, and off-site depth 1 takes off.html.
		s.settings.mainLinks = true;
		s.settings.mainLinksDepth = 1;
		s.settings.offsiteLinks = true;
		s.settings.offsiteLinksDepth = 1;
		run(s, 0);
		assertTrue(local("/sub/page2.html").exists());
		assertNull(item(s, "sub/page3.html"));
		assertEquals(1, hits("/off.html"));

		ProjectSession t = session();
		t.settings.startUrls[0] = base + "sub/page2.html";
		// Starting at sub/page2.html and staying in its directory takes page3 but never queues
		// ../index.html.
		t.settings.withinStartDirectory = true;
		run(t, 0);
		assertTrue(local("/sub/page3.html").exists());
		assertNull(t.queue.find(base + "index.html"));
	}

	@Test
	public void fullRestartUpdateModesAndDeleteMissing() throws Exception
	{
		ProjectSession s = session();
		run(s, 0);
		assertEquals(1, hits("/img.png"));
		long total = s.totalBytes;

		// Total Size is the size of the files of the run, unchanged ones too
		s.settings.updateMode = 2;
		s.mode = 1;
		run(s, 0);
		assertEquals(1, hits("/img.png"));
		assertEquals(2, item(s, "img.png").state);
		assertEquals(total, s.totalBytes);

		// A file gone from the site is deleted
		pages.remove("/doc.pdf");
		// With doc.pdf now answering 404 and deleteMissing set, the local copy is removed and its
		// 3000 bytes leave the total; updateMode 1 fetches the image again.
		s.settings.deleteMissing = true;
		s.settings.updateMode = 1;
		run(s, 0);
		assertEquals(2, hits("/img.png"));
		assertFalse(local("/doc.pdf").exists());
		assertEquals(total - 3000, s.totalBytes);
	}

	@Test
	public void convertsLinksDuringAndAfterDownload() throws Exception
	{
		ProjectSession s = session();
		// With overwriteMode 1 and resume disabled, the root's absolute link /sub/page2.html is
		// written as a relative one.
		s.settings.overwriteMode = 1;
		s.settings.resumeDisabled = true;
		run(s, 0);
		String index = read(local("/index.html"));
		assertTrue(index, index.indexOf("href=\"sub/page2.html\"") != -1);

		s.settings.resumeDisabled = false;
		// In the second run, with worker mode 1, the link to the failed missing.html stays
		// relative and page2 keeps ../index.html.
		run(s, 1);
		index = read(local("/index.html"));
		assertTrue(index.indexOf("href=\"missing.html\"") != -1);
		assertTrue(read(local("/sub/page2.html")).indexOf("href=\"../index.html\"") != -1);

		// overwriteMode 2 then makes the failed link absolute, while the downloaded page2 stays
		// relative.
		s.settings.overwriteMode = 2;
		run(s, 1);
		index = read(local("/index.html"));
		assertTrue(index.indexOf("href=\"" + base + "missing.html\"") != -1);
		assertTrue(index.indexOf("href=\"sub/page2.html\"") != -1);
	}

	@Test
	public void continueTakesADroppedPageOnce() throws Exception
	{
		// plain text is a document, not HTML
		page("/", "text/html", "<a href=\"sub/page2.html\"></a><a href=\"notes\"></a>");
		page("/notes", "text/plain", "plain");
		ProjectSession s = session();
		// Clearing bit 1 of fileTypeMask: page2 is not kept after the first run, while the plain
		// text notes is kept.
		s.settings.fileTypeMask &= ~1;
		run(s, 0);
		assertFalse(local("/sub/page2.html").exists());
		assertEquals(2, item(s, "notes").state);
		s.mode = 2;
		run(s, 0);
		// page2 was asked for once in each run, not repeatedly; it is left in state 1 while the
		// project ends with status 2.
		assertEquals(2, hits("/sub/page2.html"));
		assertEquals(1, item(s, "sub/page2.html").state);
		assertEquals(2, s.settings.projectStatus);
	}

	@Test
	public void projectFileRoundTrip() throws Exception
	{
		ProjectSession s = session();
		// Removing one image rule makes the saved rule count differ from a fresh project's.
		s.settings.imageRules.remove(0);
		run(s, 0);
		File file = new File(dir, "site.vbp");
		assertTrue(s.saveProjectFile(file.getPath()));

		ProjectSession t = new ProjectSession();
		assertTrue(t.loadProjectFile(file.getPath()));
		assertEquals("site", t.settings.projectName);
		assertEquals(s.settings.startUrls[0], t.settings.startUrls[0]);
		assertEquals(2, t.settings.projectStatus);
		assertEquals(s.settings.lastFolder, t.settings.lastFolder);
		assertEquals(s.settings.imageRules.size(), t.settings.imageRules.size());
		// A fresh session loads the same queue size, root title, item state, local path and
		// result.
		assertEquals(s.queue.count, t.queue.count);
		assertEquals("site", t.getRoot().title);
		PageItem doc = t.queue.find(base + "doc.pdf");
		assertEquals(2, doc.state);
		assertEquals(local("/doc.pdf").getPath(), doc.localPath);
		assertEquals(404, t.queue.find(base + "missing.html").getResult());

		// A shorter project saved over it still loads
		s.closeProject();
		assertTrue(s.saveProjectFile(file.getPath()));
		assertTrue(t.loadProjectFile(file.getPath()));
		// Loading into t replaces its earlier queue.
		assertEquals(0, t.queue.count);
	}

	@Test
	public void localPathsByDirectoryStructure()
	{
		ProjectSession s = session();
		// folderPath ends with a separator, so local paths are folderPath followed by the host
		// folder.
		s.folderPath = dir.getPath() + File.separator;
		FilterFormatter f = new FilterFormatter();
		StartUrl out = new Workspace().startUrl;
		String sep = File.separator;

		// A URL ending in a slash maps to index.html in that folder.
		assertEquals(s.folderPath + "127.0.0.1_" + port + sep + "a" + sep + "index.html",
			f.toLocalPath(base + "a/", true, true, s, out, null));
		// A URL with no path is given back in out.url with a trailing slash.
		f.toLocalPath("http://127.0.0.1:" + port, true, true, s, out, null);
		assertEquals(base, out.url);
		// The query's ? becomes _ and .html is added: p.php?id=1 gives p.php_id=1.html.
		assertEquals(s.folderPath + "127.0.0.1_" + port + sep + "p.php_id=1.html",
			f.toLocalPath(base + "p.php?id=1", true, true, s, out, null));

		// directoryStructure 0 drops the host folder for the start host but keeps a folder named
		// after another host; 2 keeps only the file name.
		s.settings.directoryStructure = 0;
		assertEquals(s.folderPath + "a" + sep + "b.gif", f.toLocalPath(base + "a/b.gif", false, false, s, out, null));
		assertEquals(s.folderPath + "other" + sep + "b.gif", f.toLocalPath("http://other/b.gif", false, false, s, out, null));
		s.settings.directoryStructure = 2;
		assertEquals(s.folderPath + "b.gif", f.toLocalPath(base + "a/b.gif", false, false, s, out, null));
	}
}
