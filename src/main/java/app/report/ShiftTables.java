package app.report;

/**
 * Names of the per-month tables that hold a shift's records.
 */
final class ShiftTables {
	/**
	 * The transaction detail table (amt, qty, island, gun_no per sale) of a shift: shift
	 * "1131212_1" is in d_tran_detl_11312.
	 */
	static String tableFor(String shift) {
		// The shift must have at least five characters, or substring throws
		// StringIndexOutOfBoundsException.
		return "d_tran_detl_" + shift.substring(0, 5);
	}
}
