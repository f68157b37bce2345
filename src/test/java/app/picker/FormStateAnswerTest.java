package app.picker;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * FormState is the answer slot of the pickers (app.export.AppContext.sessionState): the pickers
 * write the chosen text, rows and confirm flag, and the callers read them after the dialog.
 */
class FormStateAnswerTest {

	@Test
	void resetKeepsThePickersAnswerWhileClearForgetsIt() {
		FormState state = new FormState();
		state.addItem("A01");
		state.title = "1130101";
		state.selections.addElement(new String[] {"Y", "1", "9"});
		state.confirmed = true;

		// reset only drops the working buffer: the answer is still there to be read
		state.reset();
		assertEquals(1, state.getItems().size());
		assertEquals("1130101", state.getTitle());
		assertEquals(1, state.getSelections().size());
		assertTrue(state.isConfirmed());

		// before a new dialog asks, clear leaves nothing of the earlier answer to be taken for it
		Vector earlierItems = state.getItems();
		state.clear();
		assertTrue(state.getItems().isEmpty());
		assertTrue(state.getSelections().isEmpty());
		assertEquals("", state.getTitle());
		assertFalse(state.isConfirmed());
		// A list read before clear still holds its row, so a caller that already took the answer
		// keeps it.
		assertEquals(1, earlierItems.size());
	}
}
