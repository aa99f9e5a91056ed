/*
 * reset sets every field to its default and builds the eight extension-rule Vectors with
 * makeRules. The category bits 1 to 256 connect getRules, findExtension and categoryOf, and the
 * same bit loop sets the order of the rule sections in writeExtra and readExtra. findRule, the
 * size tests and the subtype tests read the loaded values for the engine. copyFrom clones another
 * instance by writing it to a byte buffer and reading it back, so a field left out of the
 * write/read pairs is not copied.
 */
package velnobex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * The settings of one project: what the option pages and the wizard write and what the
 * engine reads. Each value has one field. writeMain/readMain hold the project page and the
 * engine's own state, writeExtra/readExtra every option; both pairs must stay in step.
 */
public final class FetchSettings
{
	// Project

	String projectName;
	/**
	 * readMain keeps siteCount equal to the length of this array; siteCount itself is never
	 * written.
	 */
	String[] startUrls;
	int siteCount;
	String destFolder;
	String lastFolder;
	String authUser;
	String authPassword;
	int projectStatus;

	// Limits

	int threadCount;
	boolean limitSize;
	/**
	 * Bytes: isAllowed compares it with session.totalBytes; reset sets 100 * 1048576 =
	 * 104,857,600.
	 */
	double totalSpace;
	boolean limitFiles;
	int maxFiles;
	boolean limitTime;
	int maxMinutes;
	boolean maxSizeEnabled;
	/**
	 * Compared in bytes with the size given to passesMaxSize; the default is 1,048,576.
	 */
	double maxSize;
	boolean minSizeEnabled;
	double minSize;

	// Options

	int updateTree;
	int showMode;
	boolean externalBrowser;
	boolean renameNonStandard;

	// Advanced

	boolean mainLinks;
	int mainLinksDepth;
	boolean offsiteLinks;
	int offsiteLinksDepth;
	int updateMode;
	int overwriteMode;
	boolean resumeDisabled;
	boolean downloadImages;
	boolean downloadNonHtml;
	boolean deleteMissing;
	int fileTypeMask;
	boolean startServerOnly;
	boolean withinStartDirectory;
	/**
	 * DownloadItem entries; findRule tests them in Vector order and the first match wins.
	 */
	Vector urlFilters;
	int timeout;
	int retryLimit;
	int delaySeconds;
	int directoryStructure;
	int agentType;
	int agentVersion;
	String customAgent;
	String defaultHtml;
	String referrer;
	/**
	 * DefaultSettings entries, one Vector per category bit returned by getRules.
	 */
	Vector htmlRules, imageRules, audioRules, videoRules, javaRules, otherRules, documentRules, archiveRules;

	// Read only by the engine; no page writes them

	boolean freshStart;
	/**
	 * None of these are in writeMain or writeExtra, so readMain, readExtra and copyFrom leave them
	 * at their current values.
	 */
	boolean singleSite;
	int searchMode;
	boolean alwaysOverwrite;
	boolean overwriteDefault;

	/**
	 * Only this method, readExtra and copyFrom create urlFilters, and only this method creates the
	 * rule Vectors. readExtra refills the Vectors that already exist, so it needs reset first, or
	 * it skips the rule sections.
	 */
	public final void reset()
	{
		projectName = "New Project";
		startUrls = new String[] { "" };
		siteCount = 1;
		destFolder = "";
		lastFolder = "";
		authUser = "";
		authPassword = "";
		projectStatus = 0;

		threadCount = 4;
		limitSize = false;
		totalSpace = 100 * 1048576.0d;
		limitFiles = false;
		maxFiles = 1000;
		limitTime = false;
		maxMinutes = 60;
		maxSizeEnabled = false;
		maxSize = 1024 * 1024.0d;
		minSizeEnabled = false;
		minSize = 0;

		updateTree = 1;
		showMode = 511;
		externalBrowser = false;
		renameNonStandard = true;

		mainLinks = false;
		mainLinksDepth = 3;
		offsiteLinks = false;
		offsiteLinksDepth = 1;
		updateMode = 0;
		overwriteMode = 1;
		resumeDisabled = false;
		downloadImages = true;
		downloadNonHtml = false;
		deleteMissing = false;
		fileTypeMask = 511;
		startServerOnly = false;
		withinStartDirectory = false;
		urlFilters = new Vector();
		timeout = 30;
		retryLimit = 3;
		delaySeconds = 0;
		directoryStructure = 1;
		agentType = 0;
		agentVersion = 4000;
		customAgent = "";
		defaultHtml = "index.html";
		referrer = "";

		htmlRules = makeRules("html htm shtml xhtml php asp aspx jsp cgi pl cfm css xml");
		imageRules = makeRules("gif jpg jpeg png bmp ico tif tiff svg svgz");
		audioRules = makeRules("mp3 wav aif aiff mid midi m3u ra wma");
		videoRules = makeRules("mpg mpeg avi mov wmv flv mp4 swf");
		javaRules = makeRules("js class jar");
		otherRules = makeRules("exe bin wrl wrz");
		documentRules = makeRules("pdf doc rtf txt xls ppt");
		archiveRules = makeRules("zip gz tar tgz rar sit hqx dmg bz2");

		freshStart = true;
		singleSite = false;
		searchMode = 0;
		alwaysOverwrite = false;
		overwriteDefault = false;
	}

	/**
	 * Splits on whitespace and makes one enabled rule per token; "js class jar" gives three rules.
	 */
	private Vector makeRules(String list)
	{
		Vector rules = new Vector();
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(list);

		while (tokens.hasMoreTokens())
		{
			DefaultSettings rule = new DefaultSettings(this);
			rule.extension = tokens.nextToken();
			rule.enabled = true;
			rules.add(rule);
		}

		return rules;
	}

	/**
	 * The rule Vector of a content category bit (1, 2, 8, 16, 32, 64, 128, 256), as the
	 * Advanced page groups them.
	 */
	final Vector getRules(int category)
	{
		// Bit 4 has no case and returns null; findExtension and both rule loops in writeExtra and
		// readExtra skip a null result.
		switch (category)
		{
		case 1: return htmlRules;
		case 2: return imageRules;
		case 8: return audioRules;
		case 16: return videoRules;
		case 32: return javaRules;
		case 64: return otherRules;
		case 128: return documentRules;
		case 256: return archiveRules;
		}
		return null;
	}

	/**
	 * The extension rule for ext in the category's Vector, or null.
	 */
	final DefaultSettings findExtension(int category, String ext)
	{
		Vector rules = getRules(category);

		// The null check covers bit 4 and any other unlisted value, which then find nothing.
		for (int i = 0; rules != null && i < rules.size(); i++)
		{
			DefaultSettings rule = (DefaultSettings) rules.get(i);
			// Any result other than -1 counts as a match; the first matching rule in Vector order
			// is returned.
			if (ItemResolver.matchExtension(ext, rule.extension) != -1)
				return rule;
		}
		return null;
	}

	/**
	 * True when a URL filter matches url; out.dirty then tells whether that filter includes
	 * or excludes. Empty parts of a filter match anything; the host matches at its end, path
	 * and query anywhere.
	 */
	public final boolean findRule(String url, ViewState out)
	{
		URL u;

		try
		{
			// A URL that fails to parse matches no filter.
			u = new URL(url);
		}
		catch (java.net.MalformedURLException e)
		{
			return false;
		}

		// A missing query becomes "", which contains a filter's empty query, so an empty query
		// part matches every URL.
		String query = (u.getQuery() == null) ? "" : u.getQuery();

		for (int i = 0; i < urlFilters.size(); i++)
		{
			DownloadItem rule = (DownloadItem) urlFilters.get(i);

			if (rule.protocol.equalsIgnoreCase(u.getProtocol()) &&
				u.getHost().toLowerCase().endsWith(rule.host.toLowerCase()) &&
				u.getPath().indexOf(rule.path) != -1 &&
				query.indexOf(rule.query) != -1)
			{
				out.dirty = rule.included;
				return true;
			}
		}
		return false;
	}

	/**
	 * Per-file size test against the Limits page and the size filter of the file's extension
	 * (KB); 0 is an unknown size and passes.
	 */
	public final boolean passesMaxSize(String file, long size)
	{
		// A size of 0 passes both this test and passesMinSize.
		if (size == 0)
			return true;
		if (maxSizeEnabled && size > maxSize)
			return false;

		DefaultSettings rule = ruleOf(file);
		// Rule limits are in KB: with maxSizeKb 500 the limit is 512,000 bytes, so 600,000 fails
		// and 512,000 passes.
		return rule == null || !rule.maxSizeEnabled || size <= rule.maxSizeKb * 1024;
	}

	public final boolean passesMinSize(String file, long size)
	{
		if (size == 0)
			return true;
		if (minSizeEnabled && size < minSize)
			return false;

		DefaultSettings rule = ruleOf(file);
		// With no rule for the extension, or its minimum turned off, only the global minimum above
		// applies.
		return rule == null || !rule.minSizeEnabled || size >= rule.minSizeKb * 1024;
	}

	private DefaultSettings ruleOf(String file)
	{
		return findExtension(categoryOf(file), FilterFormatter.getExtension(file));
	}

	/**
	 * Content category of a URL or file from its extension: the group whose rules list it,
	 * 1 (a page) without an extension, 64 (other) for an unknown one.
	 */
	final int categoryOf(String file)
	{
		String ext = FilterFormatter.getExtension(file);

		if (ext.length() == 0)
			return 1;

		// Tries 1, 2, 4 and so on up to 256; bit 4 has no Vector, and the first category whose
		// rules list the extension wins.
		for (int category = 1; category <= 256; category <<= 1)
		{
			if (findExtension(category, ext) != null)
				return category;
		}
		// 64 is also the bit of otherRules, so an unknown extension is grouped with the "other"
		// files.
		return 64;
	}

	/**
	 * False once the total disk space limit is exceeded, as the run's stop test has it.
	 */
	public final boolean isAllowed(ProjectSession session)
	{
		// Passes while the total stays at or below the limit; it turns false only after the total
		// goes past totalSpace.
		return !limitSize || session.totalBytes <= totalSpace;
	}

	public final boolean isTextSubtype(String subtype)
	{
		return findExtension(1, subtype) != null;
	}

	public final boolean isImageSubtype(String subtype)
	{
		return findExtension(2, subtype) != null;
	}

	public final boolean isAudioSubtype(String subtype)
	{
		return findExtension(8, subtype) != null;
	}

	public final boolean isVideoSubtype(String subtype)
	{
		return findExtension(16, subtype) != null;
	}

	public final boolean isApplicationSubtype(String subtype)
	{
		// Looks the subtype up among the document rules (bit 128).
		return findExtension(128, subtype) != null;
	}

	// PROJECT FILE

	/**
	 * Takes over what source writes to the project file.
	 */
	final void copyFrom(FetchSettings source)
	{
		// The stream order here is the same as in a project file, so copying follows the same
		// field list as saving.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);

		try
		{
			source.writeMain(out);
			source.writeExtra(out);
			java.io.DataInputStream in =
				new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
			// Read in the order it was written: main section first, then extra.
			readMain(in);
			readExtra(in);
		}
		catch (IOException e)
		{
		}
	}

	public final void writeMain(DataOutput f) throws IOException
	{
		f.writeUTF(projectName);
		// Count first, then one string per URL; readMain rebuilds the array from that count.
		// writeUTF throws on a null string, so every String field must be non-null.
		f.writeInt(startUrls.length);
		for (int i = 0; i < startUrls.length; i++)
			f.writeUTF(startUrls[i]);
		f.writeUTF(destFolder);
		f.writeUTF(lastFolder);
		f.writeUTF(authUser);
		f.writeUTF(authPassword);
		f.writeInt(projectStatus);
	}

	public final void readMain(DataInput f) throws IOException
	{
		projectName = f.readUTF();
		// Allocates from the stored count; a negative count throws NegativeArraySizeException.
		startUrls = new String[f.readInt()];
		for (int i = 0; i < startUrls.length; i++)
			startUrls[i] = f.readUTF();
		siteCount = startUrls.length;
		destFolder = f.readUTF();
		lastFolder = f.readUTF();
		authUser = f.readUTF();
		authPassword = f.readUTF();
		projectStatus = f.readInt();
	}

	public final void writeExtra(DataOutput f) throws IOException
	{
		f.writeInt(threadCount);
		f.writeBoolean(limitSize);
		f.writeDouble(totalSpace);
		f.writeBoolean(limitFiles);
		f.writeInt(maxFiles);
		f.writeBoolean(limitTime);
		f.writeInt(maxMinutes);
		f.writeBoolean(maxSizeEnabled);
		f.writeDouble(maxSize);
		f.writeBoolean(minSizeEnabled);
		f.writeDouble(minSize);
		f.writeInt(updateTree);
		f.writeInt(showMode);
		f.writeBoolean(externalBrowser);
		f.writeBoolean(renameNonStandard);
		f.writeBoolean(mainLinks);
		f.writeInt(mainLinksDepth);
		f.writeBoolean(offsiteLinks);
		f.writeInt(offsiteLinksDepth);
		f.writeInt(updateMode);
		f.writeInt(overwriteMode);
		f.writeBoolean(resumeDisabled);
		f.writeBoolean(downloadImages);
		f.writeBoolean(downloadNonHtml);
		f.writeBoolean(deleteMissing);
		f.writeInt(fileTypeMask);
		f.writeBoolean(startServerOnly);
		f.writeBoolean(withinStartDirectory);
		f.writeInt(timeout);
		f.writeInt(retryLimit);
		f.writeInt(delaySeconds);
		f.writeInt(directoryStructure);
		f.writeInt(agentType);
		f.writeInt(agentVersion);
		f.writeUTF(customAgent);
		f.writeUTF(defaultHtml);
		f.writeUTF(referrer);

		f.writeInt(urlFilters.size());
		for (int i = 0; i < urlFilters.size(); i++)
		{
			DownloadItem rule = (DownloadItem) urlFilters.get(i);
			f.writeUTF(rule.protocol);
			f.writeUTF(rule.host);
			f.writeUTF(rule.path);
			f.writeUTF(rule.query);
			f.writeBoolean(rule.included);
		}

		// Bit 4 is skipped, so there are eight sections in the order 1, 2, 8, 16, 32, 64, 128,
		// 256, each a count followed by six values per rule.
		for (int category = 1; category <= 256; category <<= 1)
		{
			Vector rules = getRules(category);
			if (rules == null)
				continue;

			f.writeInt(rules.size());
			for (int i = 0; i < rules.size(); i++)
			{
				DefaultSettings rule = (DefaultSettings) rules.get(i);
				f.writeUTF(rule.extension);
				f.writeBoolean(rule.enabled);
				f.writeBoolean(rule.minSizeEnabled);
				f.writeDouble(rule.minSizeKb);
				f.writeBoolean(rule.maxSizeEnabled);
				f.writeDouble(rule.maxSizeKb);
			}
		}
	}

	public final void readExtra(DataInput f) throws IOException
	{
		threadCount = f.readInt();
		limitSize = f.readBoolean();
		totalSpace = f.readDouble();
		limitFiles = f.readBoolean();
		maxFiles = f.readInt();
		limitTime = f.readBoolean();
		maxMinutes = f.readInt();
		maxSizeEnabled = f.readBoolean();
		maxSize = f.readDouble();
		minSizeEnabled = f.readBoolean();
		minSize = f.readDouble();
		updateTree = f.readInt();
		showMode = f.readInt();
		externalBrowser = f.readBoolean();
		renameNonStandard = f.readBoolean();
		mainLinks = f.readBoolean();
		mainLinksDepth = f.readInt();
		offsiteLinks = f.readBoolean();
		offsiteLinksDepth = f.readInt();
		updateMode = f.readInt();
		overwriteMode = f.readInt();
		resumeDisabled = f.readBoolean();
		downloadImages = f.readBoolean();
		downloadNonHtml = f.readBoolean();
		deleteMissing = f.readBoolean();
		fileTypeMask = f.readInt();
		startServerOnly = f.readBoolean();
		withinStartDirectory = f.readBoolean();
		timeout = f.readInt();
		retryLimit = f.readInt();
		delaySeconds = f.readInt();
		directoryStructure = f.readInt();
		agentType = f.readInt();
		agentVersion = f.readInt();
		customAgent = f.readUTF();
		defaultHtml = f.readUTF();
		referrer = f.readUTF();

		// A new Vector replaces the old one, so DownloadItem objects held elsewhere are no longer
		// part of this project.
		urlFilters = new Vector();
		// Counts down from the stored count; a count of 0 or less adds nothing.
		for (int i = f.readInt(); i > 0; i--)
		{
			DownloadItem rule = new DownloadItem();
			rule.protocol = f.readUTF();
			rule.host = f.readUTF();
			rule.path = f.readUTF();
			rule.query = f.readUTF();
			rule.included = f.readBoolean();
			urlFilters.add(rule);
		}

		for (int category = 1; category <= 256; category <<= 1)
		{
			Vector rules = getRules(category);
			if (rules == null)
				continue;

			// Cleared in place rather than replaced, so the Vector that getRules returns stays the
			// same object.
			rules.removeAllElements();
			for (int i = f.readInt(); i > 0; i--)
			{
				DefaultSettings rule = new DefaultSettings(this);
				rule.extension = f.readUTF();
				rule.enabled = f.readBoolean();
				rule.minSizeEnabled = f.readBoolean();
				rule.minSizeKb = f.readDouble();
				rule.maxSizeEnabled = f.readBoolean();
				rule.maxSizeKb = f.readDouble();
				rules.add(rule);
			}
		}
	}
}
