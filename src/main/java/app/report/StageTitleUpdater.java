/*
 * Runs on the JavaFX thread each refresh cycle. It marks refreshStarted in Bootstrap.settings,
 * then, if the dashboard has a stage, titles it with station name, dashboard title, refresh notice
 * and current time.
 */
package app.report;

final class StageTitleUpdater implements Runnable {
	private StatusRefreshLoop owner;

	StageTitleUpdater(StatusRefreshLoop loopOwner) {
		owner = loopOwner;
	}

	@Override
	public final void run() {
		SystemSettings settings;
		if (!(settings = Bootstrap.settings).refreshStarted) {
			(settings = Bootstrap.settings).refreshStarted = true;
		}
		if (owner.owner.stage != null) {
			owner.owner.stage.setTitle(Bootstrap.settings.stationName + " " + owner
					.owner.title + " (每20秒更新數據) " + DataUtil.getTime());
		}
	}
}
