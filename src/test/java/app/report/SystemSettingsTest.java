/*
 * Checks SystemSettings built from an ini file written into a JUnit temporary directory, which
 * also stands in as user.dir for each test and is restored afterwards. One test covers licence
 * refusal by key file. The other checks the station flags and groups that loadStationGroups
 * derives from the station lists.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemSettingsTest
{
	@TempDir
	Path dir;

	private String userDir;

	@BeforeEach
	void moveToTempDir()
	{
		// The old user.dir is kept so restoreUserDir can put it back after each test.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void restoreUserDir()
	{
		System.setProperty("user.dir", userDir);
	}

	private SystemSettings settingsFrom(String text) throws Exception
	{
		File ini = dir.resolve(SystemSettings.INI_NAME).toFile();
		Files.write(ini.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return new SystemSettings(ini);
	}

	@Test
	void licenceRefusedWithoutKeyFileOrWithMalformedKey() throws Exception
	{
		SystemSettings settings = settingsFrom("station_code=AAA01\n");
		assertFalse(settings.isLicensed());

		// Each key file is placed in dir, which user.dir points to for this test.
		Files.write(dir.resolve("assistWeb_alpha_用戶01.key"), "not a key".getBytes(StandardCharsets.UTF_8));
		assertFalse(settings.isLicensed());

		Files.write(dir.resolve("assistWeb_alpha_用戶01.key"), "QUJDREVGR0hJSktMTU5PUA==".getBytes(StandardCharsets.UTF_8));
		assertFalse(settings.isLicensed());
		assertFalse(settings.isKeyLogin());
	}

	@Test
	void stationListsDecideFlagsAndGroups() throws Exception
	{
		// NNC94 is in the ns, network and D lists; UUA39 is only in the formosa list; SSE24 is
		// only in list E.
		String lists = "ns_stations=NNC94,NNC96\nformosa_stations=UUA39\nnetwork_stations=NNC94\n"
				+ "station_list_e=SSE24\nstation_list_d=NNC94\nshift_count=4\n";

		SystemSettings settings = settingsFrom("station_code=NNC94\n" + lists);
		settings.loadStationGroups();
		assertTrue(settings.isNsStation());
		assertTrue(settings.isNetworkFlag());
		assertFalse(settings.isFormosaSystem());
		assertTrue(settings.isInStationListD());
		assertTrue(settings.isFirstGroup());
		assertFalse(settings.isOtherGroup());
		assertFalse(settings.isSingleStation());
		assertEquals("4", settings.getShiftsPerDay());

		// choosing another station recomputes the flags from the same lists
		settings.setStationId("UUA39");
		// loadStationGroups is called again after each setStationId, before the flags are read.
		settings.loadStationGroups();
		assertTrue(settings.isFormosaSystem());
		assertFalse(settings.isNsStation());
		assertFalse(settings.isNetworkFlag());
		assertTrue(settings.isSingleStation());

		settings.setStationId("SSE24");
		settings.loadStationGroups();
		assertTrue(settings.isOtherGroup());
		assertTrue(settings.isGroupStation());
	}
}
