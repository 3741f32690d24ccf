/*
 * Checks the update path. When the server reports a newer version, home hands off to
 * UpdateActivity. That screen queues a download of the server's link into the app's downloads
 * folder and, when the download completes, deletes a file that fails verification. An empty link
 * is refused before any download is queued.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	@Test
	public void newVersionIsDownloadedAndAnUnsignedFileDeleted() throws Exception {
		server.setPayment("paid");
		server.set("latestVersion", "2.0");
		server.set("apk_link", BASE + "update/shoptrack-2.0.apk");
		MainActivity main = home();
		// With a newer version reported, home starts UpdateActivity and finishes itself.
		assertStarted(UpdateActivity.class);
		assertTrue(main.isFinishing());

		UpdateActivity update = open(UpdateActivity.class);
		assertEquals("Latest version: 2.0", text(update, R.id.tvVersion));
		click(update, R.id.updateButton);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals(Uri.parse(BASE + "update/shoptrack-2.0.apk"), request.getUri());
		File apk = new File(update.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
		assertEquals(Uri.fromFile(apk), request.getDestination());

		// Writes a few bytes that cannot pass verification where the download lands, then
		// broadcasts completion for download id 0.
		Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
		update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		settle();
		assertFalse(apk.exists());
		assertEquals("Update file could not be verified.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyLinkIsRefused() {
		// The screen takes its download link from this static field.
		UpdateActivity.app_link = "";
		UpdateActivity update = open(UpdateActivity.class);
		click(update, R.id.updateButton);
		assertEquals("Download link not found.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}
}
