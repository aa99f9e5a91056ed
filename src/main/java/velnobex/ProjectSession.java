/*
 * Runs a download project: it holds the settings and a linked tree of page items, drives the loop
 * that the download threads share, and saves and loads the project file and its log. selectMode
 * picks a run mode from counts taken over the tree. startRun resets the counters and marks the
 * items. runDownloads then fetches items, records each result on its tree item and takes the next
 * item until a cancel, a limit or an empty queue ends it, and finish reports the outcome. Counters
 * shared between threads change only through synchronized helpers. UI updates are queued on the
 * Swing event thread.
 */
package velnobex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

public final class ProjectSession
{
	// Variables
	
	MainFrame mainFrame = null;
	
	/**
	 * Handed to Downloader.download and fetchContentType; it starts as null.
	 */
	ProgressListener listener = null;
	
	/**
	 * Reset in the constructor and again by loadProjectFile and resetSettings; every run reads its
	 * limits and modes from here.
	 */
	FetchSettings settings;
	/**
	 * Owns the item tree through root, plus a running item count that insertFile, insertFolder and
	 * the release loops keep in step.
	 */
	ItemQueue queue;
	
	/**
	 * Set by loadProjectFile and newProject, and cleared by closeProject.
	 */
	boolean projectLoaded = false;
	/**
	 * Set by every tree change and every run start; saveProjectFile clears it only when no run is
	 * active.
	 */
	boolean projectDirty = false;
	
	/**
	 * Empty for an unsaved project; buildLogPath then names the log from folderPath and the
	 * project name.
	 */
	String projectPath = "";
	/**
	 * Set through buildLogPath by startRun and loadLogFile; appendLogEntry writes to this path.
	 */
	private String logPath = "";
	
	/**
	 * Filled by setFolder from destFolder or lastFolder, normalized, and created on disk.
	 */
	String folderPath = "";
		
	/**
	 * Cleaned form of settings.startUrls[currentIndex], refreshed by startRun, scanSites and
	 * printItems.
	 */
	String currentUrl = "";
	/**
	 * Index into settings.startUrls and, through getCurrentItem, into the root's list of children.
	 */
	int currentIndex = 0;
	
	/**
	 * True from startRun until finish; fetchContentType returns 0 while it is false.
	 */
	boolean running = false;
	private boolean logEnabled = false;
	boolean scanning = false;
	/**
	 * Set while printItems prepares its page; if it has been cleared by the time the page is
	 * written, the user is asked before it is opened.
	 */
	boolean printing = false;
	
	private boolean started = false;
	/**
	 * Read on every pass of the worker loop: cancelled ends the loop, and paused makes it sleep in
	 * steps of 500 ms.
	 */
	boolean cancelled = false;
	boolean paused = false;
	
	private boolean sessionReady = false;	
	/**
	 * True from startRun until finish, or until the starting worker finds no item and no pending
	 * worker; while it is true, other workers without an item keep polling.
	 */
	private boolean busy = false;
	
	/**
	 * 0 means user or none, 1 the file limit, 2 the time limit and 3 the disk space limit; finish
	 * and appendLogEntry type 2 turn it into text.
	 */
	int stopReason = 0;
	
	private boolean resumeMode = false;

	/**
	 * Run mode 1, 2, 4 or 8. selectMode offers 2 when the last run stopped or collectStats flagged
	 * the status, 4 when fresh items exist and 8 when errors exist, and uses 1 without asking
	 * otherwise.
	 */
	int mode = 1;
	int maxThreads = 10;
	
	/**
	 * Files kept in this run; mode 2 starts it at doneFileCount instead of 0.
	 */
	private int fileCount = 0;
	/**
	 * Items set to state 5 through markSkipped.
	 */
	private int skipCount = 0;
	/**
	 * Raised when a fetch begins and lowered on failure or when a file is dropped, so kept files
	 * leave it raised; it is compared with maxFiles as well.
	 */
	private int activeCount = 0;
	
	/**
	 * Total size of kept files. selectMode takes it from the tree, startRun zeroes it only on a
	 * fresh start, and each kept file adds its growth over the item's earlier size.
	 */
	long totalBytes = 0;
	
	/**
	 * Item total that updateStats shows in modes 4 and 8; startRun sets it.
	 */
	private int savedCount;
	/**
	 * Fresh item count found by collectStats in selectMode; mode 4 uses it as its total.
	 */
	private int freshCount;

	/**
	 * Files already done according to collectStats; mode 2 resumes counting from here.
	 */
	private int doneFileCount;
	
	/**
	 * Set by selectMode from the tree and copied into savedCount for mode 8, then zeroed by
	 * startRun and counted again through incErrorCount.
	 */
	private int errorCount;
	
	private boolean firstRun = false;
	
	private PageItem currentNode = null;
	
	/**
	 * Bytes really transferred in this run (cacheStatus 0 only); it excludes unchanged files,
	 * which totalBytes includes.
	 */
	private int transferredBytes;
	
	/**
	 * Set by startRun; the time limit in runDownloads is measured from it.
	 */
	private Date startTime; 

	/**
	 * One slot per worker id. startWorkers fills slots 1 up to threadCount-1, capped at 99, and
	 * leaves slot 0 empty.
	 */
	SessionTask workers[] = new SessionTask[100];	
	/**
	 * Per id, true while that worker has found no next item; hasPendingWorkers reads it.
	 */
	private boolean workerDone[] = new boolean[100];
	
	/**
	 * Left at 1 here, so shouldDownload applies the overwrite rules; at 0 it would approve every
	 * download.
	 */
	private int downloadAll = 1;

	// Methods
	
	public ProjectSession()
	{
		// Settings are reset first because ensureRootNode reads projectName for the root's title.
		settings = new FetchSettings();
		settings.reset();
		
		queue = new ItemQueue();
		
		ensureRootNode();
	}
	
	public final PageItem getRoot()
	{
		return queue.root;
	}

	public final synchronized PageItem insertFile(PageItem parent)
	{
		PageItem item;
		
		// Type 3 is the kind addItem uses for links that are not pages.
		item = new PageItem(3);
		item.attachTo(parent, true);
		// The method is synchronized so that count increments from several scanning threads do not
		// overlap.
		queue.count++;
		
		projectDirty = true;
		
		return item;
	}
	
	public final synchronized PageItem insertFolder(PageItem parent)
	{
		PageItem item;
		
		// Type 2 is the kind addItem uses for pages and for the listed media extensions.
		item = new PageItem(2);
		item.attachTo(parent, true);
		queue.count++;
		
		projectDirty = true;
		
		return item;
	}

	public final boolean createFolder(String path)
	{
		FilterFormatter filter = new FilterFormatter();
		
		// Only the folder part of the path is created, so copyFile can pass a file path and get
		// its parent folders.
		path = filter.getFolder(path);
		if (path.length() == 0)
			return false;
		
		// mkdirs also returns false when the folder already exists, so false does not always mean
		// a failure.
		return ProjectSession.makeDirs(path);
	}

	private static boolean makeDirs(String path)
	{
		boolean bool;
		
		try
		{
			java.io.File file = 
				new java.io.File(path, "");
			
			// A security manager refusal is reported as false instead of being thrown.
			bool = file.mkdirs();
		}
		catch (SecurityException e)
		{
			bool = false;
		}
		
		return bool;
	}
	
	public static boolean deleteDirectory(String path)
	{
		boolean bool;
		
		try
		{
			java.io.File file = 
				new java.io.File(path, "");
			
			// File.delete removes a directory only when it is empty, so a folder that still holds
			// files stays in place.
			bool = file.delete();
		}
		catch (SecurityException e)
		{
			bool = false;
		}
		
		return bool;
	}

	public static boolean deleteFile(String path)
	{
		boolean bool;
		
		try
		{
			java.io.File file = 
				new java.io.File(path);
			
			bool = file.delete();
		}
		catch (SecurityException e)
		{
			bool = false;
		}
		
		return bool;
	}
	
	/**
	 * Closes a file or stream that may not have been opened; a failure to close is ignored.
	 */
	static void closeQuietly(java.io.Closeable c)
	{
		try
		{
			if (c != null)
				c.close();
		}
		catch (IOException e)
		{
		}
	}
	
	public final boolean copyFile(String source, String target)
	{
		boolean bool = true;
		DataInputStream p = null;
		DataOutputStream n = null;
		
		try
		{
			// Paths are compared ignoring case, so a source and target that differ only in case
			// count as one file and nothing is copied.
			if (source.compareToIgnoreCase(target) == 0)
				return true;		
	
			p = new DataInputStream( 
				new FileInputStream(source));
			
			// Creates the target's folders first. The result is ignored because mkdirs also
			// reports false for folders that already exist.
			createFolder(target);

			n = new DataOutputStream( 
				new FileOutputStream(target));		
			
			// The file is copied in 100 KB chunks; the last read may fill only part of the buffer,
			// so sz bytes are written.
			byte b[] = new byte[102400];
			
			int sz;
			
			while((sz = p.read(b, 0, b.length)) != -1)
				n.write(b, 0, sz);
	
			// Closing here lets a failed flush surface as an IOException and give false; the
			// second close in finally is ignored by closeQuietly.
			p.close();
			n.close();
		}
		catch (SecurityException e)
		{
			bool = false;
		}
		catch (FileNotFoundException e)
		{
			bool = false;			
		}
		catch (IOException e)
		{
			bool = false;
		}
		finally
		{
			closeQuietly(p);
			closeQuietly(n);
		}
		
		return bool;
	}

	public static boolean fileExists(String path)
	{
		boolean bool;
		
		try
		{
			java.io.File file =
				new java.io.File(path);
			
			bool = file.exists();
		}
		catch (SecurityException e)
		{
			bool = false;
		}
		
		return bool;
	}
	
	public static boolean isRealDate(Date date)
	{
		try
		{
			// File.lastModified gives 0 for a missing file, so the epoch value from
			// getModifiedTime means "no date". A null date is not equal to it and counts as real.
			if (new Date(0).equals(date))
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}

	public static boolean setModifiedTime(String path, Date date)
	{
		boolean bool;
		
		try
		{
			java.io.File file = 
				new java.io.File(path);
			
			// A null date makes getTime throw; the exception is caught and reported as false.
			bool = file.setLastModified(date.getTime());
		}
		catch (Exception e)
		{
			bool = false;
		}
		
		return bool;
	}

	public static Date getModifiedTime(String path)
	{
		Date date;
		
		try
		{
			java.io.File file = 
				new java.io.File(path);
			
			// A missing file gives the epoch here rather than null; null comes only from an
			// exception.
			date = new Date(file.lastModified());
		}
		catch (Exception e)
		{
			date = null;
		}
		
		return date;
	}

	public static long getFileLength(String path)
	{
		long l;
		
		try
		{
			java.io.File file = 
				new java.io.File(path);
			
			// File.length also gives 0 for a missing file, which runDownloads relies on when it
			// picks a resume offset.
			l = file.length();
		}
		catch (Exception e)
		{
			l = 0;
		}
		
		return l;
	}
	
	public final boolean startRun()
	{	
		// A run takes each marked item once
		queue.taken.clear();
		
		// Mode 1 either rebuilds the tree when freshStart is set or passes state 6 to
		// queue.resetStates for the whole tree. Mode 2 passes state 1 instead, and mode 8 turns
		// failed items (state 3) back into state 1.
		if (mode == 1)
		{
			if (settings.freshStart)
			{
				clearTree();
				ensureRootNode();
				// The tree is new, so is its total size
				totalBytes = 0;
				
				notifyReady();				
			}
			else
			{
				setItemState(0, 6);
				fireItemChanged(true, getRoot());
			}
		}
		else if (mode == 2)
		{
			setItemState(0, 1);
		}
		else if (mode == 8)
		{
			queue.replaceStates(getRoot(), 3, 1);
		}
		
		FilterFormatter filter = new FilterFormatter();
		
		switch (mode)
		{
		case 1:
		case 2:
			savedCount = queue.count;
			break;
		case 4:
			savedCount = freshCount;
			break;
		// Read before errorCount is zeroed below, so the number of errors to retry survives the
		// reset.
		case 8:
			savedCount = errorCount;
			break;
		default:
			savedCount = queue.count;
			break;
		}
		
		// Mode 2 continues an earlier run, so its file count starts from the files already done.
		if (mode != 2)
			fileCount = 0;
		else
			fileCount = doneFileCount;
		
		skipCount = 0;
		activeCount = 0;
		errorCount = 0;
		transferredBytes = 0;

		// Fails when no destination folder is set; the counters above have already been reset by
		// then.
		if (setFolder(true) == false)
			return false;

		// currentIndex must be a valid index into settings.startUrls.
		currentUrl = filter.cleanUrl(settings.startUrls[currentIndex]);

		running = true;
		cancelled = false;
		busy = true;
		stopReason = 0;
		
		sessionReady = false;
		
		// Waits until FlagCallRunnable has run on the event thread before the log is reset.
		syncState(false);
		
		// The log sits beside the project file with a .log extension and is emptied for each new
		// run.
		logPath = buildLogPath(projectPath);
		resetLogFile();
		
		startTime = new Date();
		
		// Register Status
		
		settings.projectStatus = 4;
		
		// Status 4, set just above, marks a run in progress; selectMode offers resuming for 1 or
		// 4, so a project saved during a run can be resumed.
		projectDirty = true;

		if (queue.root != null)
		{
			// The count is rebuilt from the tree minus one node, the root, matching
			// ensureRootNode, which starts count at 0 when only the root exists.
			queue.count = 0;
			queue.count = queue.countItems(queue.root);
			
			queue.count--;
		}
		
		fireStateChanged();

		return true;
	}
	
	public final void finish()
	{
		// Items claimed by a stopped run are due again
		queue.replaceStates(getRoot(), 4, 0);
		
		// 1 means stopped and 2 completed; selectMode treats 1 as resumable.
		settings.projectStatus = 
			(cancelled || stopReason != 0) ? 1 : 2;
		
		String msg;

		if (cancelled == false && stopReason == 0) 
			msg = "Completed";
		else
		{
			msg = "Stopped";
			
			String origin;
			
			// With no limit reason, for example a user cancel, the message stays plain "Stopped".
			switch (stopReason)
			{
			case 1:
				origin = " - Number of Files exceeded the limit";
				break;
			case 2:
				origin = " - Total Time exceeded the limit";
				break;
			case 3:
				origin = " - Total Disk Space exceeded the limit";
				break;
			default:
				origin = "";
				break;
			}
			
			if (origin.length() > 0)
				msg = msg + origin;
		}
		
		fireStatus(msg, 32);
		
		updateStats();

		fireRunFinished();
		
		running = false;
		logEnabled = false;
		cancelled = false;
		busy = false;
		
		fireStateChanged();
	}

	// TRANSFERRING A FILE
	
	public final boolean runDownloads(
		String p_url, int id, boolean isSlave)
	{
		// Worker loop for thread id; it always returns true. The worker with isSlave set starts
		// from the start address and keeps pendingStart until a tree item exists for it, and only
		// that worker launches the others. Each pass fetches url, records the result on myNode,
		// scans pages for links and takes the next item, until a cancel, a limit or no work
		// remains.
		Downloader myHttp; 
		ItemResolver mySiteManager;
		FilterFormatter filter;

		Date startDate;
		
		String url = "";
		
		StartUrl fetchUrl;
		ViewState retry;
		ViewState userCancelled;
		StartUrl resolvedUrl;
		Workspace delayStatus;
		Zoom format;
		Zoom subtype;
		ViewState resume;
		
		PageItem myNode;

		String fileName;
		boolean isNewSite;
		boolean trimmed;
		
		// Set until the start item exists in the tree
		
		boolean pendingStart;
		
		// Initialize
		
		myHttp = new Downloader();		
		mySiteManager = new ItemResolver(this);
		filter = new FilterFormatter();
		
		// Each out-parameter comes from its own Workspace so that flags set by one call do not
		// change another; download and downloadToFile report back through these dirty flags, URLs
		// and zoom values.
		fetchUrl = new Workspace().startUrl;
		retry = new Workspace().state;
		userCancelled = new Workspace().state;
		resolvedUrl = new Workspace().startUrl;
		
		startDate = new Date();
		
		delayStatus = new Workspace();
		delayStatus.state.dirty = true;
		
		format = new Workspace().zoom;
		subtype = new Workspace().zoom;
		resume = new Workspace().state;
		
		myNode = null;
		
		// Only the starting worker begins from the start address; other workers start with url
		// empty and pick items in the loop.
		pendingStart = isSlave;
		
		// Outside mode 1 the tree already holds the work, so the starting worker takes the next
		// due item instead of the start address.
		if (pendingStart && mode != 1)
		{
			myNode = findNextItem();			
			if (myNode != null)
				url = myNode.url;
			
			if (mode == 4 || mode == 8)
				fireStatus("Downloading...", 32);
		} 
		else
		{
			// A given start address gets a protocol prefix when it has none.
			if (pendingStart && p_url != "")
			{
				url = p_url;
				if(p_url != "" && !filter.hasProtocol(url)) 
					url = FilterFormatter.addProtocol(url);
			}
			
			// When the tree already has the item at currentIndex, that item is reused rather than
			// created again.
			if (pendingStart && (myNode = getCurrentItem()) != null)
			{
				// A start item that is due or claimed is marked again; otherwise the next queued
				// item is taken.
				if (myNode.state == 0 || 
					myNode.state == 4)
				{
					myNode.state = 1;
				}
				else if ((myNode = findNextItem()) != null)
				{
					url = myNode.url;
				}
			}
		}
		
		// Resolve path		
		
		if (pendingStart)
		{
			// Fills resolvedUrl with the resolved start address; url is then read back from
			// it.
			mySiteManager.resolveStart(url, resolvedUrl);
			
			url = resolvedUrl.url;
		}
		
		while (!cancelled)
		{
			// Wait while paused
			
			if (paused)
			{
				WCClass.sleep(500);
			}
			else
			{
				// An empty url means this pass has nothing to fetch and goes straight to choosing
				// the next item.
				if (url != "")
				{	
					// Counted as active before the fetch; failures and dropped files lower the
					// count again.
					incActiveCount();				
					workerDone[id] = false;

					// During the first half of the retry budget toLocalPath builds the index form
					// of the address and url takes its fetchUrl. For example, with retryLimit 6,
					// attempts 0 to 2 use that form and attempt 3 onwards does not. A new start
					// item always uses it.
					boolean isIndexFile = 
						(myNode == null) ? true :
						(myNode.attempts < settings.retryLimit / 2);

					// attrs 1 marks a page (only those are scanned below); the start item counts
					// as a new site.
					isNewSite =
						(myNode == null) ? true :
						myNode.attrs == 1;

					fileName = filter.toLocalPath(
						url, isIndexFile, isNewSite, this, fetchUrl, new Workspace().state);						

					if (isIndexFile)
						url = fetchUrl.url;	

					if (pendingStart)
					{
						fireStatus("Downloading...", 32);
					}
					
					// Prior size of the item, subtracted from the new length so totalBytes grows
					// only by the difference on a re-download; a partial file (result -1) holds
					// the announced size, never counted.
					long priorSize = 
						(myNode != null) ? myNode.size : 0;						
					// Example: re-fetching an item recorded at 10,000 bytes that now has 12,000
					// adds 2,000 to totalBytes.
					long counted = 
						(myNode != null && myNode.getResult() != -1) ? priorSize : 0;
					
					// Set dirty flag
					
					resume.dirty = (myNode != null) ? (myNode.getResult() == -1)
						: false;							
					
					// Wait between requests, except before the first one
					
					int delaySeconds;
					boolean downloaded;					
					
					// dirty starts true on delayStatus, so the very first request is not delayed.
					if (delayStatus.state.dirty)
					{
						delayStatus.state.dirty = false;
		    		}
		    		else if ((delaySeconds = settings.delaySeconds) > 0)
		    		{ 
		    			long diff;
		    			
		    			// The delay is measured from the last successful fetch, because startDate
		    			// is reset there. Example: delaySeconds 2 with 500 ms passed gives a sleep
		    			// of 1,500 ms.
		    			diff = new Date().getTime() - 
		    				startDate.getTime();

		    			if (diff < delaySeconds * 1000)
		    				WCClass.sleep((int)((delaySeconds * 1000) - diff));
		    		}
					
					// Download resource
					
					if (settings.updateMode == 2 && fileExists(fileName))
					{		
						// With updateMode 2 an existing local file is treated as unchanged without
						// any request; cacheStatus 2 appears as "Unchanged" in the log row.
						myHttp.contentLength = 
							new java.io.File(fileName).length();
						
						myHttp.cacheStatus = 2;
						
						// No download() here, so the item keeps its own URL
						resolvedUrl.url = url;
						
						downloaded = true;
					}					
					else
					{						
						myHttp.protocol = FilterFormatter.getProtocol(url);
						// A partial file from an interrupted transfer (result -1) is continued
						// from its current length; otherwise the transfer starts at 0.
						myHttp.resumeFrom = resume.dirty ? getFileLength(fileName) : 0;
						
						// downloadToFile writes fileName only after download succeeds, and the
						// connection is closed after it either way.
						if (myHttp.download(url, settings, listener, retry, resolvedUrl, this))
						{							
							downloaded = myHttp.downloadToFile(
								url, fileName, id, this, 
								retry, userCancelled, priorSize, format, subtype, resume);
							
							myHttp.disconnect();
						}
						else downloaded = false;	
					}

					// Error Processing

					if (downloaded == false)
					{
						decActiveCount();
						
						// retry.dirty set by download() marks a retryable failure; otherwise the
						// item is finalised below from userCancelled and resume.
						if (retry.dirty)
						{
							// A retryable failure of the start address still needs a tree item to
							// count attempts on; if none can be created, the worker stops.
							if (pendingStart)
							{
								if (myNode == null && 
									(myNode = mySiteManager.createItem(url, fileName)) == null)
									break;
								
								pendingStart = false;
							}
							
							if (myNode != null)
							{
								// With no retries left the item goes to state 3 with the HTTP
								// error as its result. If cacheStatus is 1 it is marked skipped
								// with sizeError instead, and only the other case counts as an
								// error.
								if (myNode.attempts >= settings.retryLimit)
								{
									myNode.state = 3;								
									fireItemChanged(false, myNode);
									
									myNode.setResult(myHttp.httpErrorCode);
									
									if (myHttp.cacheStatus == 1)
									{
										markSkipped(myNode);
										
										myNode.setResult(
											myHttp.sizeError);
									}
									else
									{
										incErrorCount();
									}
								}							
								else									
								{
									// In the second half of the retry budget, an address that ends
									// in a separator is retried without it and its local path is
									// rebuilt. myNode.url must not be empty here.
									if (myNode.attempts >= settings.retryLimit / 2)
									{
										// Drop a trailing separator and rebuild the local path

										trimmed = false;

										String localUrl = myNode.url;

										char lastChar;

										if ((lastChar = localUrl.charAt(localUrl.length() - 1)) == '/' || lastChar == '\\')
										{
											myNode.url = 
												localUrl.substring(0, localUrl.length() - 1);

											myNode.localPath = 
												filter.toLocalPath(
													myNode.url, false, true, this, 
													new Workspace().startUrl, 
													new Workspace().state);

											trimmed = true;
										}

										if (trimmed)
											url = myNode.url;
									}
									
									// State 0 lets findNextItem hand the item out again; each
									// retryable failure adds one attempt.
									myNode.state = 0;
									
									myNode.attempts++;
									
									if (mode == 4)
									{
										myNode.retryFlag = 1;
									}
									else if (mode == 8)
									{
										myNode.retryFlag = 1;
									}									
								}
							}
						}
						else
						{
							if (myNode != null)
							{
								// A transfer stopped by the user with a partial file stays in
								// state 3, with result -1 and the announced size, so a later fetch
								// resumes it; without a partial file it goes back to state 0.
								if (userCancelled.dirty)
								{
									myNode.state = resume.dirty ? 3 : 0;
									
									if (resume.dirty)
										myNode.setResult(-1);
								}
								else
								{
									myNode.state = 3;
								}
								
								if (resume.dirty)
									myNode.size = myHttp.contentLength;
								
								fireItemChanged(false, myNode);								
							}
							
							if (!userCancelled.dirty)
							{
								if (myNode != null)
								{
									myNode.setResult(
										myHttp.httpErrorCode);
								}
								
								if (myHttp.cacheStatus == 1)
								{
									if (myNode != null)
									{
										markSkipped(myNode);
										
										myNode.setResult(
											myHttp.sizeError);
									}
								}									
								else
								{
									incErrorCount();
								}
							}
							
							// Page is gone from the site: delete the local copy
														
							if (myHttp.responseCode == 404 && settings.deleteMissing)
							{
							  // On a 404 with deleteMissing set, the local copy is deleted, and
							  // then its folder, which File.delete removes only if it is now
							  // empty.
							  if (myNode != null &&
							  		fileName.length() != 0 &&
							  		fileExists(fileName))
							  {
							  	deleteFile(fileName);
							    
							  	String folder = 
							  		FilterFormatter.getFolder(fileName);
							    
							  	if (folder.length() != 0)
							  	{
							  		if (folder.length() != 0)
										deleteDirectory(folder);
							  	}
							    
							  	String logText = 
							  		"  Local file " + fileName + " doesn't exist on the web site anymore and is deleted.";
							    
							  	appendLogEntry(4, logText);
							    
							  	myNode.localPath = "";
							  }
							}
						}
					}							
					else
					{						
						// Success restarts the delay clock, and the item takes the address that
						// download reported in resolvedUrl, or its own URL when the local file was
						// reused.
						startDate = new Date();
						
						url = resolvedUrl.url;
						
						if (myNode != null)
							myNode.setUrl(url);
						
						if (pendingStart)
						{
							// The start item is created only after its first result; its
							// attributes come from the saved file.
							if (myNode == null && 
								(myNode = mySiteManager.createItem(url, fileName)) == null)
								break;
							
							myNode.attrs = filter.getAttributes(fileName, false, this, null);
							pendingStart = false;
						}
						
						if (myNode != null)
						{
							myNode.localPath = fileName;
							
							// A nonzero format from downloadToFile replaces the item's attributes.
							if (format.zoom != 0)
							{
								myNode.attrs = format.zoom;
								myNode.applyAttributes(format.zoom);
							}
							
							myNode.subType = subtype.zoom;
							// State 2 marks success; a -1 result left by an earlier partial
							// transfer is cleared to 0.
							myNode.state = 2;
							myNode.size = myHttp.contentLength;
							
							if (myNode.getResult() == -1)
								myNode.setResult(0);
							
							fireItemChanged(false, myNode);
						}
						
						// Scan the page for links
						
						if (myHttp.cacheStatus == 0 || 
							myHttp.cacheStatus == 8 || 
							myNode == null || 
							myNode.child == null)
						{
							// Links are scanned after a real transfer (cacheStatus 0 or 8) or when
							// the item has no children yet, so an unchanged item keeps the
							// children it has. The 100,000,000 cap stops the tree from growing
							// further.
							if (myNode != null && queue.count < 100000000)
							{
								if (myNode.attrs == 1)
								{
									if (!filter.needsFullScan(fileName))
										mySiteManager.scanPage(url, fileName, myNode, id);
									else
										mySiteManager.scanPageWithOptions(url, fileName, myNode, id, true, false);
								}
							}
						}
						
						// Logging Thread
						
						if (paused)	 
						{
							fireLogUpdate("", "", "", id, 7);						
						}					
						else
						{
							String sizeText;
			
							sizeText = formatSize(myHttp.contentLength, true, false);
							
							fireLogUpdate(
								url, sizeText, (myHttp.cacheStatus == 2) ?
									"Unchanged" : "Done", id, 7);
						}
						
						// Drop pages whose local file does not pass the filters
						
						boolean keepFile;
						// With no item nothing is kept, and items that are not pages are always
						// kept. A page loses its local file when it fails the type mask, the match
						// flag or a size limit; keepStatus is set false, so the size limits are
						// always checked.
						long received = myHttp.contentLength;
						
						if (myNode == null)
						{
							keepFile = false;
						}
						else if (myNode.attrs != 1)
						{
							keepFile = true;
						}
						else
						{
							Workspace keepStatus = new Workspace();
							keepStatus.state.dirty = false;
							
							keepFile = true;
							
							if (((myNode.attrs & settings.fileTypeMask) == 0 || 
								!myNode.matched || 
								!keepStatus.state.dirty && 
								(!settings.passesMinSize(fileName, received) || !settings.passesMaxSize(fileName, received))) && 
								myNode.localPath.length() != 0)
							{
								deleteFile(myNode.localPath);
								
								String folder = FilterFormatter.getFolder(myNode.localPath);
								if (folder.length() != 0)
									deleteDirectory(folder);
								
								myNode.localPath = "";
								keepFile = false;
							}
						}
						
						if (keepFile)
						{
							incFileCount();
							
							// Unchanged files (cacheStatus 2) count in the total size; only real
							// transfers (cacheStatus 0) count as transferred.
							if (myHttp.cacheStatus == 0 || myHttp.cacheStatus == 2)
								addBytes(myHttp.contentLength - counted);
							if (myHttp.cacheStatus == 0)
								addTransferred(myHttp.contentLength);
							
							updateStats();
						}
						else
						{
							// A dropped page gives back its active slot and is set to state 1.
							decActiveCount();									

							if (myNode != null)
							{
								myNode.state = 1;								
								fireItemChanged(false, myNode);
							}
						}
					}
				}

				// A non-starting worker whose id is not below threadCount stops after its current
				// item.
				if (isSlave == false && id > settings.threadCount - 1)
				{
					fireLogUpdate("", "", "", id, 7);
					break;
				}
				else
				{
					if (paused)
					{
						fireLogUpdate("", "", "", id, 7);
						WCClass.sleep(500);
						// The item is done: on resume the worker takes the next one
						url = "";
					}
					else
					{
						// Next Item
						
						if ((myNode = findNextItem()) != null)
						{
							url = myNode.url;
						}
						else
						{
							// Marks this worker idle, so hasPendingWorkers stops counting it as
							// busy.
							workerDone[id] = true;
							fireLogUpdate("", "", "", id, 7);

							// The starting worker ends once no other worker is busy, and clears
							// busy so that the waiting workers stop too.
							if (isSlave)
							{
								// check for pending threads
								
								if (hasPendingWorkers(false) == false) 
								{
									busy = false;
									break;
								}
							}
							else
							{
								// Other workers keep polling every 500 ms while busy is set, since
								// items can still be added to the tree.
								if (busy == false)
									break;
								
								WCClass.sleep(500);
							}
							
							// An empty url makes the next pass skip fetching; the starting worker
							// also calls startWorkers on every pass, which replaces only missing
							// or finished threads.
							url = "";
						}
						
						// Start Worker Threads
						
						if (isSlave)
							startWorkers();
					}
				}
			}

			int terminateCode;
			
			// A cancel by the user ends the loop with stop reason 0.
			if (cancelled != false)
			{
				terminateCode = 0; // termination code : user
				
				stopReason = terminateCode;
				break;
			}
			else if (mode != 4 && 
					mode != 8)
			{
				// Limits apply only outside modes 4 and 8, and activeCount counts items in flight,
				// so the file limit can stop a run before fileCount reaches it. Example: limitTime
				// with maxMinutes 30 stops once more than 1,800,000 ms have passed since
				// startTime.
				if (settings.limitFiles != false && 
					(fileCount >= settings.maxFiles || 
					 activeCount >= settings.maxFiles))
				{
					terminateCode = 1; // termination code : file count
				}
				else if (settings.limitTime && 
					(new Date().getTime() - 
					 startTime.getTime()) > 
					(settings.maxMinutes * 60 * 1000))
				{
					terminateCode = 2; // termination code : maximum time
				}
				else if (settings.limitSize && 
					totalBytes > settings.totalSpace)
				{
					terminateCode = 3; // termination code : disk space
				}
				else continue;
			}
			else continue;

			stopReason = terminateCode;
			
			break;
		}

		fireLogUpdate("", "", "", id, 7);
		workerDone[id] = false;
		
		return true;
	}

	// PROJECT MAINTENANCE

	public final boolean scanSites()
	{
		PageItem trvNode;		
		
		FilterFormatter filter;
		int siteCount;
		int savedMode;
		
		// overwriteMode 0 is raised to 1 for the scan and restored on every way out.
		savedMode = settings.overwriteMode;
		
		if (savedMode == 0)
			settings.overwriteMode = 1; // Force overwrite setting
		
		if (setFolder(false) == false)
		{
			settings.overwriteMode = savedMode;
			return false;
		}
		
		scanning = true;
		fireStateChanged();
		
		// With singleSite set, only the first start item is scanned.
		siteCount = (settings.singleSite) ? 1 : settings.siteCount;
		
		filter = new FilterFormatter();
		
		for(int i = 0; i < siteCount; i++) 
		{
			currentIndex = i;
			
			// currentIndex selects both the start address and the matching top-level item.
			if ((trvNode = getCurrentItem()) != null)
			{
				currentUrl = 
					filter.cleanUrl(settings.startUrls[currentIndex]);
				
				int total = queue.countItems(trvNode);
				
				queue.convertLinks(trvNode, this, total);

				currentIndex = 0;
			}
		} 

		scanning = false;
		fireStateChanged();
		
		settings.overwriteMode = savedMode;
		fireStatus("", 32);
		
		return true;
	}

	/**
	 * Creates a type 1 root titled with the project name, or "New Project" when that is empty, and
	 * sets count to 0. An existing root is left untouched, and the result is always true.
	 */
	private boolean ensureRootNode()
	{
		PageItem rootNode = getRoot();
		
		if (rootNode == null)
		{
			rootNode = new PageItem(1);

			String newName = settings.projectName;
			if (newName.length() == 0)
				newName = "New Project";
			
			rootNode.title = newName;
			rootNode.prev = null;
			rootNode.next = null;
			rootNode.parent = null;
			rootNode.child = null;
			
			queue.root = rootNode;
			queue.count = 0;
		}
		
		return true;
	}
	
	/**
	 * Frees every item below the root and then the root itself, walking without recursion. Each
	 * list of siblings is released from its last member backwards along prev links, and count
	 * drops by one per release.
	 */
	private void clearTree()
	{
		int releasedFolder;

		PageItem rootNode = getRoot();
		if (rootNode == null) return;
		
		PageItem myNode;
		PageItem childNode;
		PageItem trvNode;
		
		myNode = rootNode;
		
		// Detaches the root from any neighbours, the same way removeItem detaches an item.
		if (myNode != null)
		{
			if (myNode.prev != null)
			{
				myNode.prev.next = myNode.next;
			}
			else if(myNode.parent != null)
			{
				myNode.parent.child = myNode.next;
			}
			
			if(myNode.next != null)
			{
				myNode.next.prev = myNode.prev;
			}
		}
		
		// Walk the tree, releasing each branch once it is finished
		
	 processSite:		
		while(myNode != null)
		{
			// The walk moves along next only past nodes without children. So when it reaches a
			// node with neither a child nor a next, that node and all its earlier siblings have no
			// remaining children and can be released.
			if (myNode.child != null)
			{
				myNode = myNode.child;
				continue processSite;
			}
			else if (myNode.next != null)
			{
				myNode = myNode.next; 
				continue processSite;
			}
			
			releasedFolder = 0;
			childNode = myNode;
			
			// While the list is not the root's own children, it is released. The walk then goes on
			// from the parent's next sibling, or climbs again when the parent was last. Example:
			// root, child C, leaves c1 and c2: c2 and c1 are released, C has no next, so the climb
			// reaches the root and C is released below.
			while((trvNode = childNode.parent) != null && 
				trvNode != rootNode) 
			{
				// Process Folder
				
				PageItem sibling = childNode;
				while(sibling != null)
				{
					PageItem prev = sibling.prev;
					
					sibling.release();
					queue.count--;
					
					sibling = prev; // iterate
				}
				
				childNode = trvNode.next;
				
				if (childNode == null)
				{
					childNode = trvNode;
					continue;
				}
				
				// Process a Folder
				
				sibling = trvNode;
				while(sibling != null)
				{
					PageItem prev = sibling.prev;
					
					sibling.release();
					queue.count--;
					
					sibling = prev;
				}

				releasedFolder = 1;								
				break;
			}
			
			// The climb stopped at the root's own children, so that last list is released and the
			// walk ends.
			if (releasedFolder == 0)
			{
				if (trvNode == rootNode && 
					childNode != null)
				{
					// Process a Folder
					
					PageItem sibling = childNode;
					while(sibling != null)
					{
						PageItem prev = sibling.prev;
						
						sibling.release();
						queue.count--;
						
						sibling = prev;
					}
				}
				
				childNode = null;
			}

			myNode = childNode;
		}
		
		// A type 1 root clears the whole queue; any other root takes only itself off the count.
		if (rootNode.type == 1)
			queue.clear();
		else
			queue.count--;
		
		rootNode.release();
	}

	/**
	 * Unlinks item from its siblings, then frees its subtree. When deleteFiles is set each local file and its
	 * folder are deleted; otherwise HTML pages have their file time moved back a minute. Any
	 * exception is swallowed and true is returned.
	 */
	public final boolean removeItem(PageItem item, boolean deleteFiles)
	{
		try
		{		
			PageItem pi = null;
			PageItem ref = null;
	
			// Unlinking first keeps the parent's list consistent while the subtree is freed.
			if (item != null)
			{
				if (item.prev != null)
				{
					item.prev.next = item.next;
				}
				else if(item.parent != null)
				{
					item.parent.child = item.next;
				}
				
				if(item.next != null)
				{
					item.next.prev = item.prev;
				}
				
				// The parent is remembered so its size can be set to -1 after removal.
				ref = item.parent;
			}			
			
			FilterFormatter fs = new FilterFormatter();
			
			pi = item;
			
			// Walk the subtree, releasing each branch once it is finished
			
			while(pi != null)
			{
				// Delete file from disk
				
				if(deleteFiles) 
				{
					if(pi.localPath.length() > 0) 
					{
						deleteFile(pi.localPath);
						
						String s2 = fs.getFolder(pi.localPath);
						if (s2.length() > 0)
							deleteDirectory(s2);
	    			}
				}
				else
				{
					// Move the local file's time back a minute
					
					if(pi.attrs == 1 || 
						pi.attrs == 32) 	        		  
		    		{
						// attrs 1 and 32 are the attributes that addItem files as type 2 items.
						if ((pi.localPath.length() > 0) )
						{
							Date date =
								getModifiedTime(pi.localPath);
							
							if (date != null)
							{
								long lTime =
									date.getTime();
								
								Date lastModified = 
									new Date(lTime - (60 * 1000));
								
								setModifiedTime(pi.localPath, lastModified);			        			       
							}
						}
		    		}
				}
				
				PageItem parent;
				PageItem node;
			    
				if (pi.child == null)
				{
					// The item's own later siblings are not part of its subtree, so the walk never
					// follows item.next.
					if (pi.next != null && pi != item)
						pi = pi.next;
			    	else
			    	{
			    		int status = 0;
			    		
			    		node = pi;
			    		
			    		// Climbs and releases finished lists as in clearTree, stopping at the
			    		// item's own child list.
			    		while((parent = node.parent) != null && 
	    					parent != item && node != item) 
	    				{
	    					// Erase Children
	    							    					
	    					PageItem tmp = node;
	    					
    						while(tmp != null)
    						{
    							PageItem prev = tmp.prev;
    							tmp.release();
    			    	    	queue.count--;
    			    	    	tmp = prev;
    			    	    }
    						
    						if((node = parent.next) == null) 
	    					{
    			    		    node = parent;
    			    		    continue;
    			    	    }
    						
    			    	    tmp = parent;
    						while(tmp != null)
    						{
    							PageItem prev = tmp.prev;
    							tmp.release();
    			    	    	queue.count--;
    			    	    	tmp = prev;
    			    	    }
    			    	    
    			    	    status = 1;
    					
	    			    	break;
	    			    }
	    			    
	    			    if (status == 0)
	    			    {
    			    	    // The climb stopped just below item, so the item's child list is
    			    	    // released last.
    			    	    if (parent == item && node != null)
    		    	    	{
	    		    	    	PageItem tmp = node;
	    		    	    	while(tmp != null)
	    		    	    	{
	    		    	    		PageItem prev = tmp.prev;
	    		    	    		tmp.release();
	    		    	    		queue.count--;
	    		    	    		tmp = prev;
	    		    	    	}
	    		    	    } 
    		    	    	
    		    	    	node = null;
    	    	    	}
	    			    
    	    			pi = node; 
		    		}
	    		} 
	    		else pi = pi.child; 
			}
			
			if(ref != null) 
				ref.size = -1;
			
			if(item != null)
			{
				// The item itself is released last; a type 1 item clears the whole queue, as in
				// clearTree.
				if(item.type == 1) 
					queue.clear(); 
				else 
					queue.count--;
				
				item.release();
			}
			
			projectDirty = true;			
		}
		catch (Exception e) {
		}
		
		return true;
	}
	
	/**
	 * Returns the root's child at position currentIndex, counting from 0, or null when the root,
	 * its children or that position is missing. Example: currentIndex 2 moves child, then next,
	 * then next.
	 */
	protected final PageItem getCurrentItem()
	{
		PageItem currentNode;
		int startIndex;
		
		int i;
		
		currentNode = getRoot();
		startIndex = currentIndex;		

		if(currentNode == null)
		{
			return null;
		}
		else 
		{
			currentNode = currentNode.child;		
			for(i = 1; i <= startIndex; i++)
			{
				if (currentNode != null) 
				{
					if(currentNode.next == null) 
					{						
						return null;
					}
					else 
						currentNode = currentNode.next;
				}
				else
					return null;
			}
		}
		
		return currentNode;		
	}

	/**
	 * Asks the queue for the next item from level 0, with zoom starting at Integer.MAX_VALUE; if
	 * none is found and searchMode is 0, it searches again from the value findNext left in zoom.
	 */
	private PageItem findNextItem()
	{
		PageItem myNode = null;
		
		Workspace resolver;
		
		int i = 0;
		
		resolver = new Workspace();
		resolver.zoom.zoom = Integer.MAX_VALUE;
		
		myNode = queue.findNext(
			getRoot(), this, 0, resolver.zoom);
		
		if (myNode == null)
		{
			if (settings.searchMode == 0)
			{
				i = resolver.zoom.zoom;			
				
				myNode = queue.findNext(
					getRoot(), this, i, resolver.zoom);
			}
		}
		
		return myNode;
	}
	
	/**
	 * The counter helpers synchronize on the session because several worker threads update the
	 * same fields.
	 */
	private synchronized void incFileCount()
	{
		fileCount++;
	}
	
	private synchronized void incSkipCount()
	{
		skipCount++;
	}
	
	/**
	 * An item already in state 5 is left alone, so it is not counted twice.
	 */
	public final void markSkipped(PageItem p)
	{
		if (p.state == 5)
			return;
		
		p.state = 5;
		fireItemChanged(false, p);
		
		incSkipCount();
	}
	
	private synchronized void incActiveCount()
	{
		activeCount++;
	}

	/**
	 * Floors at zero, so an extra decrement cannot make the count negative.
	 */
	private synchronized void decActiveCount()
	{
		activeCount--;
		if (activeCount < 0)
			activeCount = 0;
	}

	private synchronized void addBytes(long bytes)
	{
		totalBytes += bytes;
	}

	private synchronized void incErrorCount() 
	{
		errorCount++;
	}
	
	private synchronized void addTransferred(long bytes)
	{
		transferredBytes += bytes;
	}
	
	// DOCUMENT PROPERTIES

	protected final boolean setFolder(boolean overrideLock)
	{
		// overrideLock takes destFolder and remembers it as lastFolder; otherwise the last used
		// folder is reused. An empty folder gives false. Otherwise the folder is normalized and
		// created, ignoring mkdirs's result, which is false for an existing folder too.
		FilterFormatter filter;
		
		if (overrideLock)
		{
			folderPath = settings.destFolder;
			settings.lastFolder = folderPath;
		}
		else
		{
			folderPath = settings.lastFolder;
		}
		
		if (folderPath.length() != 0) 
		{
			filter = new FilterFormatter();			
			folderPath = filter.normalizeFolder(folderPath);
			
			makeDirs(folderPath);
		} 
		else return false;
		
		return true;
	}
	
	// PROJECT FILE
	
	public final boolean saveProjectFile(String p1)
	{
		// Writes a header string, the main settings, the tree (with the current start address and
		// the project file's folder), then the extra settings; loadProjectFile reads them back in
		// that order. Saving during a run leaves the project dirty.
		RandomAccessFile randomAccessFile = null;
		
		try
		{
			randomAccessFile =
				new RandomAccessFile(new java.io.File(p1), "rw");
			
			// A shorter project must not keep the tail of the old file
			randomAccessFile.setLength(0);

			randomAccessFile.writeUTF("VelnoBex Project J File v1.0");
			
			settings.writeMain(randomAccessFile);
			
			String url = new FilterFormatter().cleanUrl(
				settings.startUrls[currentIndex]);
			
			String dir = FilterFormatter.getFolder(p1);
			queue.save(randomAccessFile, url, dir);	

			settings.writeExtra(randomAccessFile);
			randomAccessFile.close();
			
			// Reset Dirty Flag
			
			projectDirty = (running) ? true : false;
		}	
		catch (FileNotFoundException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			closeQuietly(randomAccessFile);
		}
		
		return true;
	}
	
	public final boolean loadProjectFile(String p1)
	{
		RandomAccessFile locatorFile = null;
		
		try
		{
			locatorFile =
				new RandomAccessFile(new File(p1), "r");
			
			String tempString = 
					locatorFile.readUTF();

			// The header must match exactly; otherwise the open project is left unchanged and
			// false is returned.
			if(tempString.compareTo("VelnoBex Project J File v1.0") != 0)
			{																			
				locatorFile.close();
				return false;
			}			
			
			// Settings and tree are cleared only after the header check passes; an IO error after
			// this point leaves a partly loaded project.
			settings.reset();
			
			clearTree();
			
			settings.readMain(locatorFile);	
			
			String url = new FilterFormatter().cleanUrl(
				settings.startUrls[currentIndex]);
			
			String dir = FilterFormatter.getFolder(p1);
			
			// ensureRootNode adds a root only if the queue has none after clearTree.
			ensureRootNode();				
			queue.load(locatorFile, url, dir);			
			
			settings.readExtra(locatorFile);
			
			locatorFile.close();
			
			projectPath = p1;
			projectLoaded = true;
			
			// Also loads the run log that sits beside the project file.
			loadLogFile();
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			closeQuietly(locatorFile);
		}
		
		return true;
	}
	
	public final boolean resetSettings()
	{		
		settings.reset();
		return true;
	}
	
	public final boolean newProject()
	{
		// Keeps the current settings, unlike closeProject.
		clearTree();
		ensureRootNode();		
				
		projectPath = "";
		projectLoaded = true;
		projectDirty = true;
		
		return true;
	}

	public final boolean closeProject()
	{
		clearTree();
		ensureRootNode();
		
		resetSettings();		
		
		projectPath = "";
		projectLoaded = false;
		
		return true;
	}
	
	// DIALOGS
	
	private synchronized void notifyReady()
	{
		// The fire and notify methods queue their work with invokeLater and return at once; the UI
		// changes later on the event thread.
		javax.swing.SwingUtilities.invokeLater(
			new DeferredRunnable(this));
	}

	public final synchronized boolean fireItemChanged(boolean all, PageItem item)
	{
		javax.swing.SwingUtilities.invokeLater(
			new ItemChangedNotifier(this, all, item));
		
		return true;
	}	
	
	// Runnables

	public final synchronized boolean fireLogUpdate(String url, String size, String status, int row, int mask)
	{
		javax.swing.SwingUtilities.invokeLater(
			new LogNotifier(this, url, size, status, row, mask));
		
		return true;
	}
	
	private synchronized boolean fireRunFinished()
	{
		javax.swing.SwingUtilities.invokeLater(
			new StopTaskRunnable(this));
		
		return true;
	}
	
	public final synchronized boolean fireStatus(String txt, int action)
	{
		javax.swing.SwingUtilities.invokeLater(
			new PageLoadTask(this, txt, action));
		
		return true;
	}

	/**
	 * Sends each counter as text with its action code: 8 files, 16 total size, 128 item total, 256
	 * skipped, 512 errors and 1024 transferred bytes.
	 */
	public final synchronized void updateStats()
	{		
		String m;

		m = Integer.toString(fileCount);
		fireStatus(m, 8);

		long size = totalBytes;
		m = formatSize(size, false, false);
		
		fireStatus(m, 16);
		
		int num;
		
		switch (mode)
		{
		case 1:
		case 2:
			num =
				queue.count;
			break;
		case 4:
		case 8:
			num =
				savedCount;
			break;
		default:
			num =
				queue.count;
			break;		
		}
		
		m = Integer.toString(num);
		fireStatus(m, 128);
		
		m = Integer.toString(skipCount);
		fireStatus(m, 256);
		
		m = Integer.toString(errorCount);
		fireStatus(m, 512);

		size = transferredBytes;
		m = formatSize(size, false, false);
		
		fireStatus(m, 1024);
	}

	public final synchronized boolean fireProgress(int progress)
	{
		javax.swing.SwingUtilities.invokeLater(
			new RowSelectTask(this, progress));
		
		return true;
	}
	
	// UTILITIES

	public static String formatSize(long size, boolean allowNull, boolean allowIndeterminate) 
	{
		// allowNull shows 0 as "unknown", and allowIndeterminate prints the number followed by %.
		// Otherwise the size is divided by 1024 up to ten times while it stays at least 1.
		// Example: 1536 gives "1.5 KB" and 500 gives "500 bytes"; a step of 3 or more is labeled
		// GB.
		String result = null;
		
		if (allowNull && size == 0)
		{
			result = "unknown";
		}
		else 
		if (!allowIndeterminate)
		{		
			String suffix = " ";
			int temp = 0;
	
			double x = size;
			
			while ((x /= 1024) >= 1 && temp < 10) { temp++; }						
			// The loop's last division went one step too far, so one multiplication restores it.
			x *= 1024;
			
			// Value
			
			int pos = -1;
			String currentNum = "";
			
			if (temp == 0)
				currentNum = "" + (int) x;
			else
			{
				currentNum = "" + x;
	
				// The fraction is cut to one digit, not rounded, so 1.99 shows as "1.9".
				if ((pos = currentNum.indexOf('.')) != -1)
					if ((currentNum.length() - 1) > pos)
						currentNum = currentNum.substring(0, pos + 2);
			}

			result = currentNum + suffix;
			
			// Suffix
			
			switch (temp)
			{
			case 0: result += "bytes"; 	break;
			case 1: result += "KB"; 	break;
			case 2: result += "MB"; 	break;
			default: result += "GB"; 	break;
			}
		}
		else result = "" + size + "%";
		
		return result;
	}

	public final int fetchContentType(String url, ViewState done, Zoom format) 
	{
		int type;
		Downloader fs;
		
		// Outside a run it returns 0 without a request and leaves done unchanged.
		if (running == false)
			return 0;
		
		fs = new Downloader();
		
		type = fs.fetchContentType(url, this, listener, format);
		done.dirty = true;
		
		return type;
	}
	
	private boolean hasPendingWorkers(boolean outsiders)
	{
		// Checks ids 1 up to threadCount-1, at most 99; a slot counts as pending when it holds a
		// thread whose done flag is false.
		for(int i = 1; i < settings.threadCount && i < 100; i++)
		{
			if(workers[i] != null) 
			{
				if(workerDone[i] == false)
				{
					return true;
				}
			}
		}
		
		return false;
	}

	private void startWorkers()
	{
		// Each slot that is empty or holds a finished thread gets a new, started SessionTask for
		// the current site index; running threads are left alone.
		for(int i = 1; i < settings.threadCount && i < 100; i++)
		{
			if (workers[i] == null || 
				workers[i].isAlive() == false) 
			{						
				workers[i] = new SessionTask(this, 0, currentIndex, i);
				workers[i].start();
			}
		}
	}
	
	public final boolean selectMode()
	{
		int resumingStatus =
			settings.projectStatus;
		
		int operation;

		ViewState status;
		
		status = new Workspace().state;
		        
		status.dirty = false;
		
		// The totals are zeroed first, so a failed collectStats leaves them at 0.
		freshCount = 0;
		errorCount = 0;
		doneFileCount = 0;
		totalBytes = 0;
		
		Zoom fresh = new Workspace().zoom;
		Zoom errors = new Workspace().zoom;
		Zoom bytes = new Workspace().zoom;
		Zoom doneFiles = new Workspace().zoom;
		
		fresh.zoom = 0;
		errors.zoom = 0;
		bytes.zoom = 0;
		doneFiles.zoom = 0;
		
		status.dirty = false;
		
		if (queue.collectStats(
			getRoot(), fresh, errors, status, bytes, doneFiles, this))
		{	
			freshCount = fresh.zoom;
			errorCount = errors.zoom;
			totalBytes = bytes.zoom;
			doneFileCount = doneFiles.zoom;
		}
		
		// The dialog appears only when there is something to resume or retry; otherwise mode 1 is
		// used without asking.
		if (resumingStatus == 1 || 
			resumingStatus == 4 || 
			freshCount != 0 || errorCount != 0 || 
			status.dirty != false)
		{
			operation = 0;
			
			if (resumingStatus == 1 || 
				resumingStatus == 4 || 
				status.dirty != false)
			{
				operation |= 2;
			}
			
			if (freshCount != 0)
				operation |= 4;
			
			if (errorCount != 0)
				operation |= 8;												
			
			int defaultType;
			
			// The default prefers 4, then 2, then 1. Example: a stopped project (status 1) with 3
			// errors offers 2|8 = 10 and defaults to 2.
			if ((operation & 4) != 0)
				defaultType = 4;
			else if ((operation & 2) != 0)
				defaultType = 2;
			else
				defaultType = 1;
			
			DownloadTypeDialog dialog = 
				new DownloadTypeDialog(mainFrame, 
					true, operation, defaultType);
			
			dialog.show();
			
			// A cancelled dialog returns false and keeps the previous mode, though the counts
			// above are already updated.
			if (dialog.isConfirmed() == false)
				return false;
						
			mode = dialog.downloadType;
		}		
		else
		{
			mode = 1;
		}

		return true;		
	}
	
	private boolean setItemState(int status, int newState)
	{
		PageItem compareNode = getRoot();
		// Passes 0 and newState to resetStates for the whole tree.
		return queue.resetStates(compareNode, 0, newState);
	}
	
	private String buildLogPath(String p1)
	{
		// Replaces the text from the last dot with .log, so site/demo.prj becomes site/demo.log; a
		// dot in a folder name counts too when the file name has none. An unsaved project uses
		// folderPath plus the project name.
		String logPath = null;
		
		if (p1.length() == 0)
		{
			logPath = folderPath + 
				settings.projectName;
		}
		else
		{
			logPath = p1;
			
			int offset = 
				logPath.lastIndexOf('.');
			
			if (offset != -1)
				logPath = logPath.substring(0, offset);
		}
		
		logPath += ".log";
		
		return logPath;
	}
	
	private boolean resetLogFile()
	{
		// Empties or creates the log; on an IO error, fireReset is skipped and false is returned.
		try
		{
			RandomAccessFile logFile =
				new RandomAccessFile(logPath, "rw");
			
			logFile.setLength(0);
			
			logFile.close();
			fireReset();
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}
	
	private boolean loadLogFile()
	{
		// A missing log makes the read-only open throw, which gives false without a UI reset.
		try
		{
			logPath = buildLogPath(projectPath);
			
			RandomAccessFile logFile = 
				new RandomAccessFile(logPath, "r");

			byte buffer[];
			String text = "";
			
			long length; 
			
			if ((length = logFile.length()) != 0)
			{
				buffer = new byte[(int) length];
				logFile.readFully(buffer);
				
				text = "";
				
				// Each byte becomes one char, matching writeBytes in appendLogEntry, which stores
				// the low byte of each char.
				for(int i = 0; i < buffer.length; i++)
				{
					text += String.valueOf((char) buffer[i]);
				}
			}
			
			logFile.close();
			
			fireReset();
			fireLogLoaded(text);
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}
	
	public final synchronized boolean appendLogEntry(int type, String p1)
	{
		String appendText = null;
		
		RandomAccessFile raFile = null;
		
		String startDate = null;
		String endDate = null;
		
		String currentBehavior = null;

		String newLine = null;

		try
		{
			// Appends at the end: type 0 is the start line, 1 the completion, 2 the stop with its
			// reason, 3 a summary of fileCount and totalBytes, and 4 raw text. Each entry ends
			// with a newline and is also sent to the UI.
			raFile = new RandomAccessFile(logPath, "rw");
			raFile.seek(raFile.length());
			
			newLine = WCClass.getNewline();
			
			switch (type)
			{
			// default shares the body of case 4, so unknown types write the text as given.
			default:
			case 4: // Text as given
				appendText = p1;
				break;
			case 0: // Start time, then a new line
				appendText = "Download is Started";			
				DateFormat startFormat = DateFormat.getDateTimeInstance();
				startDate = startFormat.format(new Date());
				
				appendText += " (" + startDate + ")";							
				appendText = appendText + newLine;
				break;
			case 1: // New line and end time
				appendText = "Download is Completed";			
				DateFormat doneFormat = DateFormat.getDateTimeInstance();
				endDate = doneFormat.format(new Date());
				
				appendText += " (" + endDate + ")";							
				appendText = newLine + appendText;
				break;
			case 2: // New line, end time and stop reason
					
				appendText = "Download is Stopped";													
				DateFormat stopFormat = DateFormat.getDateTimeInstance();
				endDate = stopFormat.format(new Date());
				
				appendText += " (" + endDate + ")";
				
				switch (stopReason)
				{
				case 0:
					currentBehavior 
						= "";
					break;
				case 1:
					currentBehavior 
						= " - Number of Files exceeded the limit";
					break;
				case 2:
					currentBehavior 
						= " - Total Time exceeded the limit";
					break;
				case 3:
					currentBehavior 
						= " - Total Disk Space exceeded the limit";
					break;			
				default:
					currentBehavior 
						= "";
					break;
				}

				if (currentBehavior.length() > 0)
					appendText += currentBehavior;
				
				appendText = newLine + appendText;
				break;			
			case 3: // New line, Summary and Numbers
				appendText = "Summary:" + newLine;
				
				appendText = appendText + " Number of Files: ";
				appendText = appendText + Integer.toString(fileCount);
				appendText = appendText + "     ";				

				appendText = appendText + " Total Size: ";
				appendText = appendText + formatSize(totalBytes, false, false);
				
				appendText = newLine + appendText;
				break;
			}
			
			appendText += newLine;
			
			// Stores one byte per char, its low 8 bits, which loadLogFile reads back the same way.
			raFile.writeBytes(appendText);			
			raFile.close();
			
			fireLogLoaded(appendText);
		}
		catch (IOException e)
		{
			closeQuietly(raFile);
			return false;
		}
		
		return true;
	}
	
	// INTERMEDIARY TASK DISPATCHERS
	
	private void fireStateChanged()
	{
		javax.swing.SwingUtilities.invokeLater(
			new ClearTaskRunnable(this));
	}
	
	public final boolean isResumable()
	{
		// Resuming needs overwriting allowed (overwriteMode not 0) and resume not disabled.
		if ((settings.overwriteMode != 0) && !settings.resumeDisabled)
		{
			return true;
		}
		
		return false;		
	}

	public final boolean shouldDownload(String url, int p2, boolean isSlave)
	{
		if (downloadAll == 0) 
			return true;

		// For a negative p2, mode 0 never downloads and mode 2 always does. Mode 1 downloads with
		// alwaysOverwrite set, otherwise uses the matching rule's flag, otherwise overwriteDefault
		// for the starting worker only. A p2 of 0 or more needs only mode 1 or 2; any other mode
		// gives false.
		if (p2 < 0)
		{
			switch (settings.overwriteMode)
			{
			case 0:
				return false;
			case 1:
				if (settings.alwaysOverwrite)
					return true;
				
				Workspace rule = new Workspace();
				
				if (this.settings.findRule(url, rule.state) == false) 
				{
					if (isSlave)
					{
						if (settings.overwriteDefault) 
						{			
							return true;
						}
					}
				}
				else
				{
					return rule.state.dirty;
				}
				
				break;				
			case 2:
				return true;
			}
		}
		else 
		{
			switch (settings.overwriteMode)
			{
			case 0:
				return false;
			case 1:
			case 2:
				return true;
			}
		}
		
		return false;
	}
	
	public final PageItem addItem(String s, String reason, PageItem curr)
	{
		// Returns null for a null parent or an empty address. Pages (attributes 1 or 32) and links
		// ending in pdf, swf, wrl, wrz, m3u, flv, svg or svgz become type 2 items, anything else
		// type 3; the title is the reason text, or the address when that is empty.
		PageItem next = null;	
		
		if (curr == null)
			return null;
		
		if (s.length() != 0)
		{
			FilterFormatter filter;
			
			int attrib1;
			
			int p;
			String temp;
			
			int ma = -1;
			
			filter = new FilterFormatter();
			
			attrib1 = filter.getAttributes(s, false, this, null);
			
			// check type
			
			if (attrib1 == 1 || 
				attrib1 == 32) 
			{
				ma = 2;
			}
			else
			{
				ma = 3;
				
				if ((p = s.lastIndexOf('.')) != -1)
				{
					temp = s.substring(p + 1);
					
					if (ItemResolver.matchExtension(temp, "pdf") != -1 || ItemResolver.matchExtension(temp, "swf") != -1 || 
						ItemResolver.matchExtension(temp, "wrl") != -1 || ItemResolver.matchExtension(temp, "wrz") != -1 || 
						ItemResolver.matchExtension(temp, "m3u") != -1 || ItemResolver.matchExtension(temp, "flv") != -1 || 
						ItemResolver.matchExtension(temp, "svg") != -1 || ItemResolver.matchExtension(temp, "svgz") != -1)

						ma = 2;
				}
			}

			if (ma == 2)
				next = insertFolder(curr);
			else
				next = insertFile(curr);
			
			if (next != null) 
			{
				next.setUrl(s);
				if (reason.length() > 0)
					next.title = reason;
				else
					next.title = s;
				
				next.type = ma;
				next.attrs = attrib1;
								
				// Children of the root start at depth 0; deeper items add one to their parent's
				// depth.
				if (curr.type == 1)
					next.depth = 0;
				else
					next.depth = curr.depth + 1;				
				
				projectDirty = true;
			}
		}
		else
		{
			next = null;
		}
		
		return next;
	}
	
	public final boolean showCurrentItem()
	{
		PageItem node;
		
		// The current start item's local file is shown only if it exists on disk.
		if ((node = getCurrentItem()) == null)
			return false;
		
		if (fileExists(node.localPath) == false)
			return false;
						
		fireShowFile(node.localPath);
		return true;
	}
	
	public final boolean printItems(boolean wholeTree)
	{
		PageItem pageNode;
		
		boolean confirmed;
		
		try
		{
			// wholeTree prints from the root; otherwise the user picks an item on the event
			// thread, and null ends here.
			pageNode =
				(wholeTree) ? getRoot() : promptForItem();			
			
			if(pageNode == null) 
			{
				return false;
			}

			printing = true;
			fireStateChanged();
			
			FilterFormatter fileManager = new FilterFormatter();
			
			// Returning here still runs finally, which clears printing.
			if (setFolder(false) == false)
				return false;
			
			currentUrl = fileManager.cleanUrl(
				settings.startUrls[currentIndex]);
			
			java.io.File file = java.io.File.createTempFile(
				"wcprint", ".htm");
			
			RandomAccessFile raFile = 
				new RandomAccessFile(file, "rw");
			
			StringBuffer buffer;
			
			String newLine; 
			
			newLine = WCClass.getNewline();
			(buffer = new StringBuffer("")).append("<HTML>");
			buffer.append(newLine);
			// The page opens the browser's print dialog when it loads; printTree writes the table
			// rows between the opening and closing markup.
			buffer.append("<BODY onload=\"window.print();\">");
			buffer.append(newLine);
			buffer.append("</BODY>");
			buffer.append(newLine);
			buffer.append("<TABLE>");
			buffer.append(newLine);
			buffer.append(newLine);
			
			raFile.writeBytes(buffer.toString());
			
			int i = queue.countItems(pageNode);
			queue.printTree(
				pageNode, this, i, raFile);
			
			(buffer = new StringBuffer("")).append("</TABLE>");
			buffer.append(newLine);
			buffer.append("</HTML>");
			buffer.append(newLine);
			
			raFile.writeBytes(buffer.toString());
			raFile.close();
			
			// If printing is still set, the page opens at once; if it was cleared meanwhile, the
			// user chooses, and declining deletes the temporary file.
			if ((confirmed = printing) != false || 
				(confirmed = askConfirm("Do you want to print what was prepared so far?")) != false)
			{
				String protocol =
					(WCClass.getOsType() == 2) ? "file:///" : "file://";
				
				WCClass.openPath(
					protocol + file.toString());
			}
			else
			{
				deleteFile(file.toString());
			}
			
			fireStatus("", 32);
		}
		catch(Exception e)
		{
			// Any exception returns false; finally still clears printing and queues a state
			// update.
			return false;
		}		
		finally
		{
			printing = false;
			fireStateChanged();
		}
		
		return true;
	}

	private synchronized void syncState(boolean stateFlag)
	{
		try
		{	
			// invokeAndWait throws an Error on the event thread itself, so this must be called
			// from another thread; other failures are ignored.
			javax.swing.SwingUtilities.invokeAndWait(
				new FlagCallRunnable(this, false));
		}
		catch(Exception e) {}
	}
	
	private synchronized void fireReset()
	{
		javax.swing.SwingUtilities.invokeLater(
			new WizardPageRunnable(this));
	}
	
	private synchronized void fireLogLoaded(String s)
	{
		javax.swing.SwingUtilities.invokeLater(
			new AppendTextTask(this, s));
	}

	private synchronized void fireShowFile(String s)
	{
		javax.swing.SwingUtilities.invokeLater(
			new RemoveUrlTask(this, s));
	}
	
	private synchronized PageItem promptForItem()
	{
		ResultFetchRunnable runnable;
		
		try
		{	
			// Gives null if the wait is interrupted or the runnable throws; must not be called on
			// the event thread.
			javax.swing.SwingUtilities.invokeAndWait(
				runnable = new ResultFetchRunnable(this));
		}
		catch(Exception e)
		{ 
			return null;
		}
				
		return runnable.result;
	}

	private synchronized boolean askConfirm(String message)
	{
		QueryRunnable wizardRunnable;
		
		try
		{	
			// Gives false if the wait fails, as if the user had declined; must not be called on
			// the event thread.
			javax.swing.SwingUtilities.invokeAndWait(
				wizardRunnable = new QueryRunnable(this, message));
		}
		catch(Exception e)
		{ 
			return false;
		}
				
		return wizardRunnable.result;
	}
}
