/*
 * Verify listener that passes each pending edit, with the pattern fixed at construction, to the
 * static EntryWindow.filterInput.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextVerifyListener2 implements VerifyListener {
    TextVerifyListener2(EditorHost owner, String pattern) {
        this.owner = owner;
        this.pattern = pattern;
    }

    public final void verifyText(VerifyEvent event) {
        EntryWindow editor = owner.editor;
        EntryWindow.filterInput(event, pattern);
    }

    private EditorHost owner;
    private final String pattern;
}
