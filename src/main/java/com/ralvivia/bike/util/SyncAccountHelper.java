/*
 * Makes sure one sync account of accountType exists and syncs the
 * "com.ralvivia.bike.syncadapter.splash" authority automatically and on a daily schedule. On the
 * first run, setupSyncAccount adds the account, enables syncing, schedules the periodic sync, asks
 * for an immediate sync and records completion in the default preferences. Later runs only turn
 * syncing back on if it has been switched off. hasAccount decides which path is taken, and
 * requestSync can also be called on its own.
 */
package com.ralvivia.bike.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ralvivia.bike.syncadapter.GenericAccountService;

public class SyncAccountHelper {
	/** seconds per minute * minutes per hour * hours per day */
	private static long syncInterval = 60 * 60 * 24;
	/**
	 * 60 × 60 × 24 = 86400 seconds, or one day. addPeriodicSync takes its period in seconds.
	 */
	private static long syncPeriod = 1 * syncInterval;
	public static String accountType = "com.ralvivia.bike.syncadapter.account";

	private static String setupCompleteKey = "setup_complete";

	/**
	 * The setup flag is read before anything changes. It is used only to decide whether to write
	 * it after an add attempt.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void setupSyncAccount(Context context) {
		boolean setup = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(setupCompleteKey, false);
		DebugLog.error("Hornet-Consumer account Type: ");
		Account account = GenericAccountService
				.getAccount(accountType);
		AccountManager accountManager = (AccountManager) context
				.getSystemService(Context.ACCOUNT_SERVICE);
		if (!hasAccount(accountManager)) {
			DebugLog.error("Account does not exist. Adding now");
			boolean noSetupProblem = false;
			// Returns false if the account could not be added. In that case syncing is not
			// configured.
			noSetupProblem = accountManager.addAccountExplicitly(account,
					null, null);
			if (noSetupProblem) {
				ContentResolver.setIsSyncable(account,
						"com.ralvivia.bike.syncadapter.splash", 1);
				ContentResolver.setSyncAutomatically(account,
						"com.ralvivia.bike.syncadapter.splash", true);
				ContentResolver.addPeriodicSync(account,
						"com.ralvivia.bike.syncadapter.splash", new Bundle(), syncPeriod);
				requestSync();
			}
			// The flag is set once the account is added, or on the first attempt even if adding
			// failed.
			if (noSetupProblem || !setup)
				PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putBoolean(setupCompleteKey, true)
						.commit();
		}
		/**
		 * If the account already exists, enable syncing for it again when it
		 * is not syncable or not set to sync automatically.
		 */

		else {
			DebugLog.error("Account already added");
			// getIsSyncable returns 0 when syncing is off and a negative value when it is unknown,
			// so any value other than 1 triggers setup again. Calling addPeriodicSync again with
			// the same extras replaces the earlier schedule instead of adding a second one.
			if (ContentResolver.getIsSyncable(account,
					"com.ralvivia.bike.syncadapter.splash") != 1
					|| !ContentResolver.getSyncAutomatically(account,
							"com.ralvivia.bike.syncadapter.splash")) {
				DebugLog.error("Account was removed to be sync, add it again");
				ContentResolver.setIsSyncable(account,
						"com.ralvivia.bike.syncadapter.splash", 1);
				ContentResolver.setSyncAutomatically(account,
						"com.ralvivia.bike.syncadapter.splash", true);
				ContentResolver.addPeriodicSync(account,
						"com.ralvivia.bike.syncadapter.splash", new Bundle(), syncPeriod);
			}
		}
	}

	/**
	 * Checks whether there is a synchronization account.
	 * 
	 * @param manager
	 *            the account manager.
	 * @return true if there is a synchronization account.
	 */
	private static boolean hasAccount(AccountManager manager) {
		// Any account of this type counts, whatever its name.
		Account[] accounts = manager
				.getAccountsByType(accountType);
		return accounts != null && accounts.length > 0;
	}

	/**
	 * Requests syncAdapter to sync the synchronization account.
	 */
	public static void requestSync() {
		// Bundle.EMPTY carries no extras, so the system schedules this sync like a normal request.
		ContentResolver.requestSync(
				GenericAccountService
						.getAccount(accountType),
				"com.ralvivia.bike.syncadapter.splash", Bundle.EMPTY);
	}

}
