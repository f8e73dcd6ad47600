/*
 * Robolectric tests that start the app with the backend rule, run its content downloader and check
 * what it leaves in the escapades folder under the app's files directory. The first test seeds a
 * file and a metadata.json naming it, then expects the served contest/navbar_icon.png to arrive
 * and the seeded file to be gone. Both tests expect getAllContacts of AutoSqliteHelper to be empty
 * afterwards; the second runs under the fr resource qualifier.
 */
package com.galterio.cagescapade.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.galterio.cagescapade.AppDriver;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
	@Rule
	public TestRule backend = AppDriver.withBackend();

	@Test
	public void updateDownloadsChangedFileAndRemovesWithdrawnOne() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "escapades");
		File withdrawn = new File(dir, "img/old_banner.png");
		withdrawn.getParentFile().mkdirs();
		// One byte is enough, since the test only checks that this file no longer exists after the
		// run.
		Files.write(new byte[] { 1 }, withdrawn);
		// The local metadata.json lists both paths, so the downloader starts from a record that
		// includes the file the test expects it to delete.
		Files.write("{\"img/old_banner.png\":\"Mon, 01 Jan 2024 00:00:00 GMT\","
				+ "\"contest/navbar_icon.png\":\"Mon, 01 Jan 2024 00:00:00 GMT\"}",
				new File(dir, "metadata.json"), Charsets.UTF_8);

		AppDriver.startUp();
		assertTrue(AppDriver.runDownloader());

		// The expected bytes are read from the backend's cdn folder, relative to the working
		// directory.
		assertArrayEquals(Files.toByteArray(new File("stubs/backend/data/cdn/contest/navbar_icon.png")),
				Files.toByteArray(new File(dir, "contest/navbar_icon.png")));
		assertFalse(withdrawn.exists());
		assertEquals(0, new AutoSqliteHelper(app).getAllContacts().size());
	}

	@Test
	@Config(qualifiers = "fr")
	public void updateOnAFrenchDeviceReadsTheDatesAndClearsThePendingRows() throws Exception {
		// Nothing is seeded first, so the run starts without a local metadata.json.
		AppDriver.startUp();
		assertTrue(AppDriver.runDownloader());
		assertEquals(0, new AutoSqliteHelper(RuntimeEnvironment.getApplication()).getAllContacts().size());
	}
}
