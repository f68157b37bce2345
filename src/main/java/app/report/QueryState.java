/*
 * Holds package-private fields that dialogs and listeners read and write directly through
 * Bootstrap.queryResults. The date range dialog keeps its start date and week count here, and the
 * year dialog keeps its year. The range rows and selection flag are read by QueryBuildListener,
 * and the input form stores its result rows and ready flag. The getters return the live objects
 * rather than copies, and the clear methods replace collections instead of emptying them.
 */
package app.report;

import java.util.Vector;

// Shared query state (loaded rows, selected fields and ranges) held by Bootstrap
public final class QueryState {
	String code = "";
	String name = "";
	String type = "";
	String unit = "";
	String category = "";
	String description = "";
	String note = "";
	String remark = "";
	String extra = "";
	String beginValue = "";
	String endValue = "";
	String yearValue = "";
	/**
	 * Empty means no date has been accepted yet; DateRangeDialog4 then starts from
	 * DataUtil.getRocDate().
	 */
	String startDate = "";
	/**
	 * Week count shown when the date range dialog opens; it stays 30 until OK stores another
	 * value.
	 */
	int weekCount = 30;
	String range[] = {"",""};
	int selectedIndex = 0;
	Vector<String> items = new Vector();
	Vector labels = new Vector();
	String selectedLabel = "";
	/**
	 * QueryBuildListener reads each row as a String[] holding a "Y" flag, a lower bound and an
	 * upper bound.
	 */
	Vector<String[]> rows = new Vector<String[]>();
	boolean labelsSelected = false;
	boolean rowsSelected = false;
	String filterStart = "";
	String filterEnd = "";
	Vector pendingRows = new Vector();
	Vector pendingLabels = new Vector();
	boolean pendingReady = false;		
	Vector resultRows = new Vector();
	boolean resultReady = false;		
	Vector resultLabels = new Vector();
	boolean resultFlag = false;

	public QueryState() {
		new Vector();
		new Vector();
	}

	public final String getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	public final String getType() {
		return type;
	}

	public final String getUnit() {
		return unit;
	}

	public final String getCategory() {
		return category;
	}

	public final String getDescription() {
		return description;
	}

	public final String getNote() {
		return note;
	}

	public final String getRemark() {
		return remark;
	}

	public final String getBeginValue() {
		return beginValue;
	}

	public final String getEndValue() {
		return endValue;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final int getWeekCount() {
		return weekCount;
	}

	public final String[] getRange() {
		return range;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final Vector getItems() {
		return items;
	}

	public final void addItem(String item) {
		items.addElement(item);
	}

	public final void clearItems() {
		items = new Vector();
	}

	public final Vector getLabels() {
		return labels;
	}

	public final void addLabel(String label) {
		labels.addElement(label);
	}

	public final void clearLabels() {
		labelsSelected = false;
		labels = new Vector();
	}

	public final Vector getRows() {
		return rows;
	}

	public final void addRow(String row[]) {
		rows.addElement(row);
	}

	/**
	 * Assigning a new Vector leaves any reference returned earlier by getRows holding the old
	 * rows. Resetting rowsSelected makes QueryBuildListener ignore the rows until the flag is set
	 * again.
	 */
	public final void clearRows() {
		rowsSelected = false;
		rows = new Vector();
	}

	public final boolean isLabelsSelected() {
		return labelsSelected;
	}

	public final String getFilterStart() {
		return filterStart;
	}

	public final String getFilterEnd() {
		return filterEnd;
	}

	public final void setFilterEnd(String filterEnd) {
		this.filterEnd = filterEnd;
	}
}
