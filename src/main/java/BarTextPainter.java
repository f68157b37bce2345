import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>上傳訊息表列高</p>
 * <p>MeasureItem listener of the panel's upload message table: each cell is measured from its own
 * text in the table's font, so the bold messages are neither clipped nor cut short.</p>
 */
final class BarTextPainter implements Listener {

    private StationStatusPanel panel;

    /**
     * @param owner 站別作業面板(Fuel station panel)
     */
    BarTextPainter(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    public final void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        // The table's font is set on the GC first, so textExtent measures the text as the table
        // draws it.
        event.gc.setFont(panel.uploadTable.getFont());
        Point size = event.gc.textExtent(item.getText(event.index));
        // Math.max only ever grows the cell; for example, a 100x16 text gives at least 108x22 (4
        // px padding each side, 3 above and below).
        event.width = Math.max(event.width, size.x + 8);
        event.height = Math.max(event.height, size.y + 6);
    }

}
