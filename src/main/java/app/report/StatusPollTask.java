/*
 * Runs on the UI thread once per second through Display.timerExec. Each pass refreshes the card
 * window from the shared print state and closes the window once a 10-character id and a second
 * value are both present.
 */
package app.report;

import org.eclipse.swt.SWT;

/** 定時更新讀卡狀態 */
final class StatusPollTask implements Runnable {
	private CardReaderWindow owner;

	StatusPollTask(CardReaderWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	String id, name;
      if (owner.shell.isDisposed()) {
        try {
          // A delay of -1 cancels this pending runnable, so polling ends once the shell is
          // disposed.
          owner.display.timerExec(-1, this);
        } catch (Exception e) {}
        return;
      }
      owner.statusLabel.setText(Bootstrap.printState.cardStatus);
      owner.routeGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Stone1"));
      id = Bootstrap.printState.id;
      name = Bootstrap.printState.name;
      if (id.length() > 0 && name.length() > 0){
        owner.idLabel.setText(id);
        owner.nameLabel.setText(name);
        // The shown id goes into idNumber and the name into the birthday field, which the
        // completion check below reads.
        CardReaderWindow.setIdNumber(id);
        CardReaderWindow.setBirthday(name);
        // 暫停1秒
        try { Thread.sleep(1000); } catch (Exception e) {}
      }
    	if (CardReaderWindow.getIdNumber().length() == 10
    			&& CardReaderWindow.getBirthday().length() > 0) {
            id = CardReaderWindow.getIdNumber();
            name = CardReaderWindow.getBirthday();
          CardReaderWindow.validateInput(CardReaderWindow.stationId, id);
          // That second value becomes settings.pendingPath before the timer is cancelled and the
          // shell is closed.
          Bootstrap.settings.pendingPath = name;
          // 停止timer循環
          try { owner.display.timerExec(-1, this);
          } catch (Exception e) {}
          owner.shell.close();
          return;
        } else {
          owner.statusLabel.setText(Bootstrap.printState.cardStatus);
          // 顏色:提醒刷卡
          if (owner.statusLabel.getText().contains("無安裝")) {
            owner.statusLabel.setForeground(owner.display.getSystemColor(SWT.COLOR_RED)); 
          } else {
            owner.statusLabel.setForeground(owner.display.getSystemColor(SWT.COLOR_DARK_BLUE));
          }
          
        }
        //-----
        // 每1000ms更新一次status值
        owner.display.timerExec(1000, this);      
    }

  }
