/*
 * Upper-cases single-character insertions into the owner's station code field before they are
 * applied; multi-character pastes, deletions and edits to any other field are left unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class UpperCaseVerifier
implements VerifyListener {
    private SyncTask owner;

    UpperCaseVerifier(SyncTask syncTask) {
        this.owner = syncTask;
    }

    public final void verifyText(VerifyEvent verifyEvent) {
        Text text = (Text)verifyEvent.widget;
        if (verifyEvent.text.length() == 1 && text == this.owner.stationCodeField) {
            verifyEvent.text = verifyEvent.text.toUpperCase();
        }
    }
}
