/*
 * Shows a hover tooltip for an entry detail table row in an ON_TOP tool shell. Its label combines
 * the row's first-column marker, its second-column field name, a fixed caption and a note chosen
 * by that marker. One tip shell is held in fields so that a key press, mouse move or dispose event
 * can close it, and a new hover replaces the old tip. The caller's closeListener is attached to
 * each new label for mouse exit and mouse down.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Creates and manages tooltips for the entry detail table based on the
 * replace character.
 */
final class ListTableTipListener implements Listener {
  /**
   * Null when no tip is showing, and reset together with tipLabel. The shell can be disposed from
   * outside while this field still refers to it.
   */
  private Shell tip;
  private Label tipLabel;
  private EntryWindow editor;
  private final Listener closeListener;

  ListTableTipListener(EntryWindow editor, Listener closeListener) {
    this.editor = editor;
    this.closeListener = closeListener;
    this.tip = null;
    this.tipLabel = null;
  }

  public final void handleEvent(Event event) {
    switch (event.type) {
      case SWT.KeyDown:
      case SWT.MouseMove:
      case SWT.Dispose:
      {
        // Because closing happens on key and move events, a tip lasts only until the pointer moves
        // again after the hover.
        if (tip != null) {
          tip.dispose();
          tip = null;
          tipLabel = null;
        }
        break;
      }
      case SWT.MouseHover:
      {
        TableItem item = editor.detailTable.getItem(new Point(event.x, event.y));
        if (item != null) {
          // The isDisposed check covers a tip already closed from outside, for example by the
          // close listener on its label.
          if (tip != null && !tip.isDisposed()) {
            tip.dispose();
          }
          // The tip is a child shell of the entry window, so it is disposed with that window as
          // well.
          tip = new Shell(editor.window, SWT.ON_TOP | SWT.TOOL);
          tip.setLayout(new FillLayout());
          tipLabel = new Label(tip, SWT.NONE);
          tipLabel.setForeground(editor.display.getSystemColor(
            SWT.COLOR_INFO_FOREGROUND));
          tipLabel.setBackground(editor.display.getSystemColor(
            SWT.COLOR_INFO_BACKGROUND));
          String replaceChar = item.getText(0);
          String fieldName = item.getText(1);
          String comment = "";
          // Column 0 holds one of four marker strings. Any other text leaves the note empty, and
          // the label then ends with the two line breaks.
          if (replaceChar.equals("\u2605")) {
            comment = "\u672c\u6b04\u4f4d\u4e0d\u80fd\u4fee\u6539";
          }
          else if (replaceChar.equals("\u2299")) {
            comment = "\u547c\u53eb\u9078\u55ae :\n\n\u6309F1\n\u9ede\u64ca\u6ed1\u9f20\u5169"
                    + "\u6b21";
          }
          else if (replaceChar.equals("\u2225")) {
            comment = "\u5feb\u901f\u9078\u55ae";
          }
          else if (replaceChar.equals("\u2295")) {
            comment = "\u547c\u53eb\u8907\u9078\u55ae :\n\n\u6309F1\n\u9ede\u64ca\u6ed1\u9f20\u5169"
                    + "\u6b21";
          }
          // Label text is the marker, a space, the field name, a fixed caption, two line breaks
          // and then the note.
          tipLabel.setText(replaceChar + " " + fieldName
                         + " \u7de8\u8f2f\u6a21\u5f0f\u6642\n\n" + comment);
          tipLabel.addListener(SWT.MouseExit, closeListener);
          tipLabel.addListener(SWT.MouseDown, closeListener);
          // The shell takes the label's preferred size, so multi-line notes get a taller shell
          // without wrapping.
          Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
          Rectangle rect = item.getBounds(0);
          // The tip's top-left corner is placed on the row's first cell, converted from table
          // coordinates to screen coordinates.
          Point pt = editor.detailTable.toDisplay(rect.x, rect.y);
          tip.setBounds(pt.x, pt.y, size.x, size.y);
          tip.setVisible(true);
        }
        break;
      }
      default:
        break;
    }
  }
}
