/*
 * Holds one mutable time value that a TrialTracker fills in.
 */
package wc.trialcache;

final class TimeStamp {
	long time = 0;

	public TimeStamp(TrialTracker tracker) {}
}
