/*
 * Checks that QueryState's clear methods reset the label and row selection flags and empty all
 * three lists. A Vector taken from getItems before clearing still holds its one item afterwards,
 * so getItems must return a different list once it has been cleared.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class QueryStateTest {

	@Test
	void clearingListsDropsTheirSelectionAndKeepsEarlierReferences() {
		QueryState state = new QueryState();
		state.addLabel("a");
		state.labelsSelected = true;
		state.addRow(new String[] {"1"});
		state.rowsSelected = true;
		state.addItem("x");
		Vector before = state.getItems();

		state.clearLabels();
		state.clearRows();
		state.clearItems();

		assertFalse(state.isLabelsSelected());
		assertFalse(state.rowsSelected);
		assertTrue(state.getLabels().isEmpty());
		assertTrue(state.getRows().isEmpty());
		assertEquals(1, before.size());
		assertTrue(state.getItems().isEmpty());
	}
}
