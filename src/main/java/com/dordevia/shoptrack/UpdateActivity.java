/*
 * Downloads an update package from the link in app_link through the system DownloadManager, shows
 * its progress, and opens the package installer only when the downloaded archive has this app's
 * package name and signing certificates. Other code must set app_latestVersion and app_link before
 * starting the activity. A click leads to startApkDownload, which enqueues the request and starts
 * a Runnable that polls progress on the activity's Handler. The completion receiver is registered
 * in onCreate and unregistered in onDestroy; it stops the polling, verifies the file and hands it
 * to the installer through a FileProvider URI. downloadId is the state that links the enqueue to
 * the completion broadcast.
 */
package com.dordevia.shoptrack;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateActivity extends AppCompatActivity {

	private TextView tvVersion, tvProgress;
	private Button updateButton;
	private ProgressBar progressBar;
	private DownloadManager downloadManager;
	/**
	 * Holds the ID returned by enqueue. The progress query filters on it, and the receiver
	 * compares each broadcast against it.
	 */
	private long downloadId;
	private Handler handler = new Handler();
	private Runnable progressRunnable;

	/**
	 * Static inputs filled in by the launching code. The version is shown in onCreate, and an
	 * empty link stops startApkDownload with a toast.
	 */
	public static String app_latestVersion = "";
	public static String app_link = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);


		
		tvVersion = findViewById(R.id.tvVersion);
		tvProgress = findViewById(R.id.tvProgress);
		updateButton = findViewById(R.id.updateButton);

		progressBar = findViewById(R.id.progressBar);

		tvVersion.setText("Latest version: " + app_latestVersion);

		updateButton.setOnClickListener(new UpdateClickListener());

		// Receives the completion broadcast for every download on the device. onReceive acts only
		// on the one whose ID matches downloadId.
		registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	
	class UpdateClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			 // On API 29 and below, WRITE_EXTERNAL_STORAGE is checked first. If it is not granted,
			 // a request with code 100 is made and no download starts on this click.
			 if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			        // Android 10 and below: রানটাইম পারমিশন চাই
			        if (ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			                != PackageManager.PERMISSION_GRANTED) {
			            ActivityCompat.requestPermissions(UpdateActivity.this,
			                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			                    100);
			        } else {
			            startApkDownload();
			        }
			    } else {
			        // Android 11+: কোনো পারমিশন লাগবে না
			        startApkDownload();
			    }
		}
		
		
	}
	
	
	private void startApkDownload() {
		if (app_link.isEmpty()) {
			Toast.makeText(this, "Download link not found.", Toast.LENGTH_SHORT).show();
			return;
		}

		// (optional) যদি আগে থেকেই ফাইল থাকে তবে delete করে ফেলো
		File destFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
		
		// Removes an older update.apk so the new download is written under exactly that name,
		// which is the path the receiver later reads and verifies.
		if(destFile.exists()) destFile.delete();

		Uri uri = Uri.parse(app_link);
		DownloadManager.Request req = new DownloadManager.Request(uri);
		req.setTitle("Downloading update...");
		req.setDescription("Please wait...");
		req.setNotificationVisibility(
			DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
		);
		req.setAllowedOverMetered(true);
		req.setAllowedOverRoaming(true);
		// Saves to the app-specific external Downloads directory, the same location as destFile
		// and the receiver's apkFile.
		req.setDestinationInExternalFilesDir(
			this,
			Environment.DIRECTORY_DOWNLOADS,
			"update.apk"
		);

		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// ✅ Enqueue করে downloadId ধরে নাও
		downloadId = downloadManager.enqueue(req);

		// প্রোগ্রেস বার দেখাবে
		progressBar.setVisibility(View.VISIBLE);
		tvProgress.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		tvProgress.setText("0%");

		// প্রোগ্রেস ট্র্যাক করার জন্য Runnable
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				// Each poll reads the byte counts for downloadId and reschedules itself every 500
				// ms until the percentage reaches 100. A total of zero or less means the size is
				// not yet known, and polling continues.
				DownloadManager.Query q = new DownloadManager.Query()
					.setFilterById(downloadId);
				Cursor c = downloadManager.query(q);
				if (c != null && c.moveToFirst()) {
					int downloaded = c.getInt(
						c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
					);
					int total = c.getInt(
						c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
					);
					if (total > 0) {
						// The multiplication is done in long so downloaded * 100 cannot overflow
						// int. For example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
						// 60,000,000 = 50.
						int percent = (int) ((downloaded * 100L) / total);
						progressBar.setProgress(percent);
						tvProgress.setText(percent + "%");
						if (percent < 100) {
							// ৫০০ms পরে আবার চেক করো
							handler.postDelayed(this, 500);
						}
					} else {
						// total size not known yet; keep polling
						handler.postDelayed(this, 500);
					}
					c.close();
				} else if (c != null) {
					// No row: the download was cancelled or removed, so polling ends here.
					c.close();
				}
			}
		};
		// The first check runs as soon as possible, and later checks follow at 500 ms intervals.
		handler.post(progressRunnable);
	}


	/**
	 * ডাউনলোড শেষ হলে intent রিসিভ করবে
	 */
	private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other downloads, or ones without the extra (which gives -1), fall
			// through and are ignored.
			if (id == downloadId) {
				// প্রোগ্রেস পুরো করো
				handler.removeCallbacks(progressRunnable);
				progressBar.setProgress(100);
				tvProgress.setText("100%");

				// FileProvider URI বানাও
				File apkFile = new File(
					getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk"
				);
				// The archive must pass verification before any install step. If it fails, the
				// file is deleted so it cannot be installed later.
				if (!isSignedLikeThisApp(apkFile)) {
					apkFile.delete();
					Toast.makeText(context, "Update file could not be verified.", Toast.LENGTH_LONG).show();
					return;
				}
				// The authority is the package name plus ".provider", which has to match a
				// FileProvider declared for this app.
				Uri apkUri = FileProvider.getUriForFile(
					context, getPackageName() + ".provider", apkFile
				);

				// ইনস্টল ইন্টেন্ট
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apkUri, "application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Grants the installer read access to the content URI. Without it, the installer
				// could not open the file.
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			}
		}
	};

	/**
	 * Returns true only if the archive parses, declares this app's package name, and has a
	 * non-empty signature set equal to the installed app's set. Comparing them as sets ignores
	 * order. Every missing or empty value returns false, and so does a NameNotFoundException.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and stops any polling still pending, so neither runs against a
		// destroyed activity.
		unregisterReceiver(onDownloadComplete);
		handler.removeCallbacks(progressRunnable);
	}
	
}
