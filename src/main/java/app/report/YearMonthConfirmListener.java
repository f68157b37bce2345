/*
 * Confirm button of YearMonthDialog. When the text has exactly 5 characters and
 * DataUtil.isValidDate accepts it, the text goes into Bootstrap.queryResults.beginValue and the
 * shell closes. Otherwise the click does nothing and the dialog stays open.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 確認鈕
 */
final class YearMonthConfirmListener extends SelectionAdapter {
	
	private YearMonthDialog owner;
	YearMonthConfirmListener(YearMonthDialog owner){
		super();
		this.owner=owner;
	}

	public final void widgetSelected(SelectionEvent event){
		if(owner.yearMonthText.getText().length()==5 && DataUtil.isValidDate(owner.yearMonthText.getText())){
			 QueryState queryState=Bootstrap.queryResults;
			queryState.beginValue=owner.yearMonthText.getText();
			owner.shell.close();
		}
	}
}
