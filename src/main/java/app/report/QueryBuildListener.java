/*
 * Builds the card filter from the selected fields. Each selection's field index and value become
 * name, type and value entries for a RangeSettingsDialog. The range rows found afterwards in
 * Bootstrap.queryResults are converted into a where clause stored on the owner, and the owner's
 * cards and settings are then reloaded and redrawn under that clause.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryBuildListener extends SelectionAdapter {
	private StoredCardWindow owner;
	private final Vector selections;

	QueryBuildListener(StoredCardWindow owner, Vector selections) {
		this.owner = owner;
		this.selections = selections;
	}

	// doubles single quotes so an entered value cannot end the SQL string literal
	private static String escapeLiteral(String value) {
		// For example, the value it's becomes it''s.
		return value.replace("'", "''");
	}

	public final void widgetSelected(SelectionEvent event) {
		Vector queries = new Vector();
		for (int i = 0; i < selections.size(); i++) {
			// Each selection is a String[] whose element 0 is an index into owner.cardFields and
			// whose element 1 is the chosen value.
			int index = Integer.valueOf(((String[])selections.get(i))[0]);
			String value = ((String[])selections.get(i))[1];
			String name = ((String[])owner.cardFields.get(index))[2];
			String type = ((String[])owner.cardFields.get(index))[4];
			queries.addElement(new String[]{name, type, value});
		}
		RangeSettingsDialog rangeDialog = new RangeSettingsDialog(owner.shell,
				this.owner.tableName, queries);
		new Thread(rangeDialog).start();
		Vector rangeRows = Bootstrap.queryResults.rows;
		// Stops unless the rows are marked selected and there is one row per selection, since rows
		// are matched to selections by position.
		if (!Bootstrap.queryResults.rowsSelected || rangeRows.size() != selections.size())
			return;
		String queryText = "";
		for (int i = 0; i < rangeRows.size(); i++) {
			// Only rows flagged "Y" add a condition, on the column named in element 1 of the field
			// entry. Row element 1 is the lower bound and element 2 the upper bound; a row with
			// neither bound matches empty values.
			if (((String[])rangeRows.get(i))[0].equals("Y")) {
				int index = Integer.valueOf(((String[])selections.get(i))[0]);
				String name = ((String[])owner.cardFields.get(index))[1];
				if (((String[])rangeRows.get(i))[1].length() > 0
						&& ((String[])rangeRows.get(i))[2].length() > 0)
					queryText = queryText
							+"("+name+">='"+escapeLiteral(((String[])rangeRows.get(i))[1])
							+"' and "+name+"<='"+escapeLiteral(((String[])rangeRows.get(i))[2])+"') and ";
				else if (((String[])rangeRows.get(i))[1].length() > 0
						&& ((String[])rangeRows.get(i))[2].length() == 0)
					queryText = queryText
							+"("+name+">='"+escapeLiteral(((String[])rangeRows.get(i))[1])+"') and ";
				else if (((String[])rangeRows.get(i))[1].length() == 0
						&& ((String[])rangeRows.get(i))[2].length() > 0)
					queryText = queryText
							+"("+name+"<='"+escapeLiteral(((String[])rangeRows.get(i))[2])+"') and ";
				else if (((String[])rangeRows.get(i))[1].length() == 0
						&& ((String[])rangeRows.get(i))[2].length() == 0)
					queryText = queryText
							+"length("+name+")=0 and ";				
			}
		}
		// Each condition ends in " and ", so cutting four characters leaves a trailing space:
		// "(A>='1') and " becomes "(A>='1') ". With no condition the clause is empty.
		owner.whereClause = queryText.length() >= 4
				? queryText.substring(0,queryText.length()-4) : "";
		// The previous selection is cleared before the cards and settings are reloaded under the
		// new clause.
		owner.selectedId = "";
		owner.cards = owner.loadCards();
		owner.settingValues = owner.loadSettings();
		owner.reloadCards();
		owner.reloadSettings();
	}
}
