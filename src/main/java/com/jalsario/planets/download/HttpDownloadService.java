/*
 * Fetches scene archives on the IntentService worker thread: onHandleIntent takes a list of names
 * from the intent, and downloadFiles fetches each as a zip from a URL built from string resources.
 * Each zip is written under files/scenes and checked so every entry resolves inside files/data
 * before extraction there. Each success or failure is reported to the application. One
 * notification id, 137, carries both the progress updates and the final complete or failed
 * message. Files are handled one by one, so a failure does not stop the rest but makes the overall
 * result false.
 */
package com.jalsario.planets.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.badlogic.gdx.utils.StreamUtils;
import com.bugsense.trace.BugSenseHandler;
import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.MainSettings;
import com.windmill.wallpaper.library.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class HttpDownloadService extends IntentService {
	
	public static final String SERVICE_NAME = HttpDownloadService.class.getName();
	public static final String TAG = HttpDownloadService.class.getName();
	public static final String FILE_SIZES_LIST = "fileSizes";
	public static final String FILENAMES_LIST = "fileNamesList";
	public static final String FILE_URLS_LIST = "fileUrlsList";
	private static final String ZIP_EXTENSION = ".zip";
	public static boolean serviceState = false;

	private String[] fileUrlsToDownload;
	private String[] fileNamesToDownload;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;
	long messagesCounter = 0;
	/**
	 * Counts files handled in the current run; used only in log output.
	 */
	int fileNumber;
	private FishApplication application;

	public HttpDownloadService() {
		super(SERVICE_NAME);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreate()");
		application = (FishApplication) getApplication();
		serviceState = true;
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder serves progress and final notifications, so ongoing and progress settings
		// carry over until overwritten.
		builder = new NotificationCompat.Builder(this)
				.setContentText(
						getResources().getString(
								R.string.notification_message_download_generic_text))
				.setContentTitle(
						getResources().getString(
								R.string.notification_message_download_complete_title))
				.setSmallIcon(R.drawable.icon);
	}

	/**
	 * Ends the ongoing state and fills the bar to 100 of 100; tapping opens MainSettings.
	 */
	void showNotification(String message, String title) {
		Intent intent = new Intent(this, MainSettings.class);
		PendingIntent pIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		// Cria a notificacao com intent
		builder.setContentIntent(pIntent);
		builder.setContentTitle(title);
		builder.setOngoing(false);
		builder.setContentText(message);
		builder.setProgress(100, 100, false);
		mNotificationManager.notify(137, builder.build());

	}

	public boolean downloadFiles() {
		fileNumber = 0;
		boolean result = true;

		File mediaStorageDir = new File(getFilesDir() + "/scenes/");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		// Needs fileNamesToDownload set; onHandleIntent assigns it only when the intent has
		// extras.
		for (int i = 0; i < fileNamesToDownload.length; i++) {
			Log.e(TAG, "Download File Number = " + fileNumber);
			URLConnection conn = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				mNotificationManager.notify(137, builder.build());
				Log.e(TAG, "scenes_url = " + getString(R.string.scenes_url) + getString(R.string.scene_version));
				// The archive URL is scenes_url, then scene_version, a slash, the file name and
				// ".zip".
				String url = getString(R.string.scenes_url) + getString(R.string.scene_version) + "/";
				URL u = new URL(url + fileNamesToDownload[i] + ZIP_EXTENSION);

				// The casts below need an HttpURLConnection, so scenes_url must use http or https;
				// any other scheme throws ClassCastException, caught by the general catch.
				conn = u.openConnection();

				((HttpURLConnection) conn).setRequestMethod("GET");
				((HttpURLConnection) conn).getResponseCode();

				conn.connect();
				((HttpURLConnection) conn).getResponseCode();
				// The length is -1 when the server does not send it, which notifyProgress turns
				// into a bar maximum of 0.
				int lenghtOfFile = conn.getContentLength();
				builder.setOngoing(true);

				builder.setContentText(getString(R.string.downloading_notification_prefix));

				builder.setProgress(100, 0, false);
				
				((HttpURLConnection) conn).getResponseCode();
				input = new BufferedInputStream(conn.getInputStream());
				((HttpURLConnection) conn).getResponseCode();

				output = new FileOutputStream(getFilesDir()
						+ "/scenes/" + fileNamesToDownload[i] + ZIP_EXTENSION);

				Log.e(TAG, fileNamesToDownload[i]);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				int numOfReads = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Updates on the first read and then every 100 reads of up to 1024 bytes, so
					// about every 100 KB, keeping notification traffic low.
					if (numOfReads % 100 == 0) {
						notifyProgress(total, lenghtOfFile);					
					}
					// writing data to file
					output.write(data, 0, count);
					numOfReads ++;
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				
				// Forces the bar to full once the stream ends.
				notifyProgress(lenghtOfFile, lenghtOfFile);
				
				ZipFile zipFile = new ZipFile(getFilesDir() + "/scenes/" + fileNamesToDownload[i] + ZIP_EXTENSION);
				if (zipFile.isEncrypted()) {
				   zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
				}
				// Runs before extractAll so nothing is written when any entry would land outside
				// the data directory.
				checkEntryPaths(zipFile, getFilesDir() + "/data/");
				zipFile.extractAll(getFilesDir() + "/data/");
				((FishApplication) getApplication()).downloadComplete(fileNamesToDownload[i]);
			} catch (IOException  e) {
				result = false;
				e.printStackTrace();
				BugSenseHandler.sendExceptionMessage("File download error", "File download error", e);
				Log.e(TAG, "Error while downloading file", e);
				// The same file name that failed is passed to the application, as on success.
				application.downloadFailed(fileNamesToDownload[i]);
			} catch (ZipException e) {
				result = false;
				e.printStackTrace();
				BugSenseHandler.sendExceptionMessage("File download error", "File download error", e);
				Log.e(TAG, "Error while unzipping file", e);
				application.downloadFailed(fileNamesToDownload[i]);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
				BugSenseHandler.sendExceptionMessage("File download error", "File download error", e);
				Log.e(TAG, "Error while downloading/unzipping file", e);
				application.downloadFailed(fileNamesToDownload[i]);
			} finally {
				// An error while reading or writing skips the closes above.
				StreamUtils.closeQuietly(output);
				StreamUtils.closeQuietly(input);
				// The connection exists once openConnection has returned, even if a later step
				// threw.
				if (conn != null) {
					((HttpURLConnection) conn).disconnect();
				}
			}
			fileNumber++;
		}
		return result;
	}

	private void checkEntryPaths(ZipFile zipFile, String destination) throws ZipException, IOException {
		// The trailing separator stops a sibling such as data2 passing the prefix test; with
		// destination files/data/, entry "../x" resolves to files/x and is rejected.
		String base = new File(destination).getCanonicalPath() + File.separator;
		List<?> headers = zipFile.getFileHeaders();
		// A missing header list leaves nothing to check.
		if (headers == null) {
			return;
		}
		for (Object header : headers) {
			String name = ((FileHeader) header).getFileName();
			String path = new File(destination, name).getCanonicalPath();
			if (!path.startsWith(base)) {
				throw new ZipException("Invalid zip entry path: " + name);
			}
		}
	}

	private String getDirectoryFromPath(String path) {
		return new File(path).getParent();
	}

	private void notifyProgress(long downloaded, long total) {
		Log.e(TAG, "Downloaded = " + ((int) (downloaded / 1024f)) + " of " + ((int) (total / 1024f)) +"Kb");
		// Bar units are kilobytes: 2,048,000 bytes total and 512,000 read give a maximum of 2000
		// and progress of 500.
		builder.setProgress(((int) (total / 1024f)), (int) (downloaded / 1024f), false);
		mNotificationManager.notify(137, builder.build());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService runs one intent at a time here, so the fields are not shared between
		// concurrent runs.
		Bundle extras = intent.getExtras();

		if (extras != null) {
			fileNamesToDownload = extras.getStringArray(FILENAMES_LIST);
		}

		// The final message reports failure if any file in the list failed.
		if (downloadFiles()) {
			showNotification(
					getResources().getString(
							R.string.notification_message_download_complete),
					getResources().getString(
							R.string.notification_message_download_complete_title));
		} else {
			showNotification(
					getResources().getString(
							R.string.notification_message_download_failed),
					getResources().getString(
							R.string.notification_message_download_complete_title));
		}
	}

}
