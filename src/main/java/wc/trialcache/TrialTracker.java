package wc.trialcache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import velnobex.WCClass;
import velnobex.Zoom;

public final class TrialTracker {
	
	/**
	 * Returns 1 on the first run inside the 15-day trial, 2 on later runs inside it, 3 once it has
	 * passed, and -1 if no cache can be read or created.
	 */
	public final int checkTrial(Zoom zoom) {
		TimeStamp firstUse = 	new TimeStamp(this); 	// unix time of first use
		TimeStamp lastUse = 	new TimeStamp(this); 	// unix time of last use
		UsageCounter usage = 	new UsageCounter(this); // 0 == no use in trial, 1 == used in trial
		
		// read the values from the cache files, or initialize them if none can be read
		if (!readCache(firstUse, lastUse, usage)) {
			// initialise the cache files
			if (!initCache()) {
				// could not initialise
				return -1;
			}
			// The second read picks up the values initCache just wrote: first and last use are
			// now, count 0.
			if (!readCache(firstUse, lastUse, usage)) {
				// could still not read
				return -1;
			}
		}
		
		long ms = firstUse.time;
		long last = lastUse.time;
		
		// Casting before multiplying keeps the product a long; 15 days is 1,296,000,000 ms.
		long length = (long) 24 * 60 * 60 * 1000 * 15; // 15 days
		
		// never go back before the last recorded use
		Date d;
		// Clamping to the last recorded use stops a clock set backwards from shrinking the elapsed
		// time.
		if ((d = new Date()).getTime() < last) d = new Date(last);
		long strictDelta;
		// strictDelta / 86,400,000 + 1 gives the day number, so 36 hours after first use is day 2.
		long delta = (strictDelta = d.getTime() - ms);
		
		int retval;
		if (delta < length) {
			if (usage.count == 0) {
				usage.count = 1;
				retval = 1;
			} else {
				retval = 2;
			}
		} else {
			if (usage.count == 1) {
				// The count moves from 1 to 2 only once; 0 and 2 stay as they are after the trial.
				usage.count++;
				retval = 3;
			} else {
				retval = 3;
			}
		}

		// set the days
		zoom.setZoom((int) (strictDelta / (24 * 60 * 60 * 1000) + 1));
		
		// update usage & lastUse
		if (!writeCache(ms, d.getTime(), usage.count)) {
			// couldn't write, ignore
		}
		
		return retval;
	}
	
	private boolean initCache() {
		Date d = new Date();
		int usage = 0;	// never used
		return writeCache(d.getTime(), d.getTime(), usage);
	}
	
	/**
	 * Merges every readable file in the recent list, keeping the earliest first use, latest last
	 * use and highest count. Returns false if the list is empty or no file could be read, leaving
	 * the holders at zero.
	 */
	private static boolean readCache(TimeStamp firstUse, TimeStamp lastUse, UsageCounter usage) {
		boolean didAtLeastOne = false;
		boolean first = true;
		Vector dirs;
		if ((dirs = WCClass.getRecentList()).size() == 0) return false;

		long ms = 0;
		long last = 0;
		int usageCount = 0; 
		
		for (int i = 0; i < dirs.size(); i++) {
			String path = (String) dirs.get(i);
			
			try {
				
				File f = new File(path, WCClass.getVersion());
				RandomAccessFile raf = new RandomAccessFile(f, "r");
			
				// skip the header and the random filler
				raf.readUTF();
				// Must mirror writeCache: UTF header, 1024 longs (8192 bytes), then first use,
				// last use and count.
				for (int j = 0; j < 1024; j++) {
					raf.readLong();
				}
				long thisMs = raf.readLong();
				long thisLast = raf.readLong();
				int thisUsageCount = raf.readInt();
				if (first) {
					
					ms = thisMs;
					last = thisLast;
					usageCount = thisUsageCount;
				
					first = false;
				} else {
					// use the most active
					ms = Math.min(ms, thisMs);
					last = Math.max(last, thisLast);
					usageCount = Math.max(usageCount, thisUsageCount);
				}
				didAtLeastOne = true;
				raf.close();
				
			} catch (FileNotFoundException e) {
				// not worried if one of the caches doesn't exist
			} catch (IOException e) {
				// not worried if one of the caches doesn't exist
			}
		}
		
		firstUse.time = ms;
		lastUse.time = last;
		usage.count = usageCount;
		
		return didAtLeastOne;
	}
			
	/**
	 * Writes the same record to each directory in the list and returns true if at least one write
	 * succeeded; a failing directory is skipped.
	 */
	private static boolean writeCache(long ms, long last, int usage) {
		boolean didAtLeastOne = false;
		Vector dirs;
		if ((dirs = WCClass.getRecentList()).size() == 0) return false;
		
		for (int i = 0; i < dirs.size(); i++) {
			String path = (String) dirs.get(i);
					
			try {
				
				File f = new File(path, WCClass.getVersion());
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
			
				raf.writeUTF(new String("directory cache file"));
				// Seeded from the clock, so the filler differs on every write.
				Random r = new Random(new Date().getTime());
				for (int j = 0; j < 1024; j++) {
					raf.writeLong(r.nextLong());
				}
				raf.writeLong(ms);
				raf.writeLong(last);
				raf.writeInt(usage);
			
				raf.close();
				didAtLeastOne = true;
				
			} catch (FileNotFoundException e) {
				// not worried if one of the caches doesn't exist
			} catch (IOException e) {
				// not worried if one of the caches doesn't exist
			}
		}
		
		return didAtLeastOne;
	}
		
	
	/**
	 * Uses 7-day windows from the first use and returns true when a run enters a new one, when the
	 * cache was just created, or when no cache can be used. Call it before checkTrial, which
	 * records this run as the last use.
	 */
	public final boolean isExpired() {

		TimeStamp firstUse = 	new TimeStamp(this);	// unix time of first use
		TimeStamp lastUse = 	new TimeStamp(this);	// unix time of last use
		UsageCounter usage = 	new UsageCounter(this);	// 0 == no use in trial, 1 == used in trial
		boolean retval = false;
		
		// read the values from the cache files, or initialize them if none can be read
		boolean didInit = false;
		if (!readCache(firstUse, lastUse, usage)) {
			// initialise the cache files
			didInit = true;
			if (!initCache()) {
				// could not initialise
				return true;
			}
			if (!readCache(firstUse, lastUse, usage)) {
				// could still not read
				return true;
			}
		}
		
		long ms = firstUse.time;
		long last = lastUse.time;
		
		// 7 days is 604,800,000 ms.
		long length = (long) 24 * 60 * 60 * 1000 * 7;	// 7 days
		
		// never go back before the last recorded use
		Date d;
		if ((d = new Date()).getTime() < last) d = new Date(last);
		
		// A reminder is due when this run enters a new 7-day window counted from the first use,
		// which stays as it is so that the trial's own length is not touched.
		if ((d.getTime() - ms) / length != (last - ms) / length || didInit) {
			
			retval = true;
			
		}
		
		// update usage & lastUse
		if (!writeCache(ms, d.getTime(), usage.count)) {
			// couldn't write, ignore
		}
		
		return retval;
	}
	
	
	
}
