package wc.trialcache;

/**
 * Mutable holder so readCache can hand back the usage count through a parameter.
 */
final class UsageCounter {
	int count = 0; // 0 == never used, 1 == used in trial, 2 == used outside trial

	public UsageCounter(TrialTracker tracker) {}
}
