/*
 * Records one level per second into a fixed buffer and writes that buffer out as a timestamped CSV
 * in a smart-tools folder. addSample is called repeatedly; once at least a second has passed since
 * startTime, it closes that second with the peak seen, padding longer gaps with zeros. saveCsv
 * turns each index into a clock time counted from createdTime plus half a second. It writes
 * through MediaStore Downloads on API 29 and above, or to a plain file below that. The saving flag
 * and the file-exists check stop a save from starting twice, and lastPath keeps the display path
 * of the last good save.
 */
package app.chart;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class CsvRecorder {
    public final SmartSound app;
    public int groupSize;
	public int[] samples;
	public int lastIndex;
	public long startTime;
	public long createdTime;
	public int peak;
	public boolean saving;
	public String lastPath;

	public CsvRecorder(SmartSound context) {
		groupSize = 60;
		lastIndex = -1;
		// 172800 slots hold one value per second, which is 48 hours, and addSample stops adding
		// once lastIndex reaches 172799.
		samples = new int[172800];
		startTime = 0;
		createdTime = System.currentTimeMillis();
		peak = 0;
		saving = false;
		lastPath = "";
        app = context;
	}

	// stores the peak of each second, zeros for skipped seconds
	public final void addSample(int sample) {
		long endTime = System.currentTimeMillis();
		if (lastIndex < 172799) {
			peak = Math.max(sample, peak);
			if (endTime >= startTime + 1000) {
				// continue or finished gap
				int gap = (startTime > 0 && endTime - startTime > 2000) ? (int) ((endTime - startTime) / 1000) : 1;
				for (int el = 0; el < gap; el++) {
					// This inner check keeps a long gap from running past the last slot.
					if (lastIndex < 172799) {
						lastIndex++;
						samples[lastIndex] = (el == gap - 1) ? peak : 0;
					}
				}
				
				if (startTime == 0) {
					startTime = endTime;
				} else {
					startTime = startTime + gap * 1000;
				}

				// reinitialize
				peak = 0;
			}
		}
	}
	
	public final void saveCsv(View view, String subject, CharSequence title) {
        Context context = app;
		// Times are derived, not stored: row i is stamped firstTime plus i seconds.
		long firstTime = createdTime + 500;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String folderPath;
			if (Build.VERSION.SDK_INT >= 29) {
				folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/smart-tools/";
			} else {
				folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smart-tools/";
			}

			String saveName = subject + "_" + title + ".csv";
			String csvPath = folderPath + saveName;

			File csvFile = new File(csvPath);
			File csvFolder = new File(folderPath);

			// Below API 29 the folder must exist before FileOutputStream can open the file. From
			// API 29 on, MediaStore places the file by RELATIVE_PATH, so no folder is made here.
			if (Build.VERSION.SDK_INT < 29 && !csvFolder.isDirectory() && !csvFolder.mkdirs()) {
				Toast.makeText(context, context.getString(R.string.save_nofolder), Toast.LENGTH_LONG).show();
				return;
			}

			// If a save is already running or a file with this name exists, the method returns
			// without any message.
			if (!saving && !csvFile.exists()) {
				saving = true;
				FileOutputStream csvWriter;
				ContentValues values = null;
				ContentResolver resolver = null;
				Uri csvUri = null;
				try {
					if (Build.VERSION.SDK_INT >= 29) {
						values = new ContentValues();
						values.put(MediaStore.Downloads.DISPLAY_NAME, saveName);
						values.put(MediaStore.Downloads.RELATIVE_PATH, "Download/smart-tools");
						values.put(MediaStore.Downloads.MIME_TYPE, "text/csv");
						// IS_PENDING 1 marks the entry as being written until it is set back to 0
						// after the stream closes.
						values.put(MediaStore.Downloads.IS_PENDING, 1);

						resolver = context.getContentResolver();
						csvUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
						csvWriter = (FileOutputStream) resolver.openOutputStream(csvUri);
					} else {
						csvWriter = new FileOutputStream(csvFile.getAbsolutePath());
					}

					switch (SmartSound.meterKind) {
						case 1:
							csvWriter.write("[hh:mm:ss],MMI\n".getBytes());
							break;
						case 2:
							csvWriter.write("[hh:mm:ss],lx\n".getBytes());
							break;
						default:
							csvWriter.write("[hh:mm:ss],dB\n".getBytes());
					}

					// over 2 hours
					if ((System.currentTimeMillis() - firstTime) / 1000 > 7200) {
						// Once more than 7200 seconds have passed since firstTime, rows are built
						// 300 at a time instead of 60, and groupSize stays 300 for later saves.
						groupSize = 300;
					}

					// Each full group is written as one byte block. For example, lastIndex 149
					// with groupSize 60 gives 2 groups for rows 0–119, and the loop below writes
					// rows 120–149 one at a time.
					int groups = (lastIndex + 1) / groupSize;
					for (int i = 0; i < groups; i++) {
						StringBuilder rows = new StringBuilder();
						for (int j = 0; j < groupSize; j++) {
							if (SmartSound.meterKind == 1) {
								// For meterKind 1 the stored integer is divided by 10 to give one
								// decimal place; other kinds write the integer followed by a dot.
								rows.append(DateFormat.format("kk:mm:ss", firstTime + (j + i * groupSize) * 1000) + "," + samples[j + i * groupSize] / 10.0F + "\n");
							} else {
								rows.append(DateFormat.format("kk:mm:ss", firstTime + (j + i * groupSize) * 1000) + "," + samples[j + i * groupSize] + ".\n");
							}
						}
						csvWriter.write(rows.toString().getBytes());
					}
					for (int i = groups * groupSize; i <= lastIndex; i++) {
						if (SmartSound.meterKind == 1) {
							csvWriter.write((DateFormat.format("kk:mm:ss", firstTime + i * 1000L) + "," + samples[i] / 10.0F + "\n").getBytes());
						} else {
							csvWriter.write((DateFormat.format("kk:mm:ss", firstTime + i * 1000L) + "," + samples[i] + ".\n").getBytes());
						}
					}

					// close file and clear the pending flag
					csvWriter.close();
					if (Build.VERSION.SDK_INT >= 29) {
						values.clear();
						values.put(MediaStore.Downloads.IS_PENDING, 0);
						resolver.update(csvUri, values, null, null);
					}

					// show the storage name instead of the emulated path
					String modifiedPath = (folderPath.indexOf("/storage/emulated/0/") == 0) ?
							folderPath.replace("/storage/emulated/0/", "/" + context.getString(R.string.menu_storage) + "/") : folderPath;
					// lastPath is set only here, after the write has completed, and it uses the
					// storage name in place of the emulated prefix.
					lastPath = modifiedPath + saveName;

					// With notifications disabled a Snackbar on the given view is shown; otherwise
					// a Toast is used.
					if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
						Snackbar.make(view, context.getString(R.string.csv_done), Snackbar.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, context.getString(R.string.csv_done), Toast.LENGTH_SHORT).show();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					Snackbar.make(view, "Error : NullPointerException", Snackbar.LENGTH_LONG)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
					Snackbar.make(view, "Error : IOException", Snackbar.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
					Snackbar.make(view, "Error : Exception", Snackbar.LENGTH_LONG)
							.show();
				}
				// saving is cleared after a success or any caught exception, so a later save can
				// run.
				saving = false;
			}
		} else {
			Toast.makeText(context, context.getString(R.string.save_unmounted), Toast.LENGTH_LONG).show();
		}
	}
}
