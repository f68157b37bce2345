package app.report;

/**
 * Edit limit of the shift records: a record whose shift (ROC yyyMMdd_n) is older than the cut-off
 * needs an administrator sign-in (SyncTask) before it is edited.
 */
final class EditLimits {
	/** The cut-off date, ROC yyyMMdd: today, as the sibling editors compare with. */
	static String cutoff() {
		// Today's date, so shifts from earlier days fall before it.
		return DataUtil.getRocDate();
	}
}
