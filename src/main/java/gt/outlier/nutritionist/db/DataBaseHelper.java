/*
 * Places a prebuilt SQLite database at a storage path and hands out one read-write connection to
 * it. Instance builds a single shared helper. Its constructor resolves DB_PATH through
 * initDatabasePath, then createDataBase unzips the bundled asset when no openable file is found
 * there. The unzip reports percent progress to the handler given to setProgressCallback, so that
 * handler must be set before the first Instance call to see it. openDataBase and close share one
 * cached handle, zipDataBase archives the file, and the storage-size helpers decide where the file
 * can fit.
 */
package gt.outlier.nutritionist.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseHelper";
	/**
	 * Directory prefix joined directly with Config.DB_NAME. Before Android Q the chosen paths end
	 * in "/". On Q and later, DB_NAME gets a leading "/" instead, so the join still forms a valid
	 * path.
	 */
	public static String DB_PATH = "";
	private SQLiteDatabase mDataBase;
	private final Context mContext;
	private static DataBaseHelper mDataHelper;
	/**
	 * Static and shared by every helper; read only while unzipDataBase copies the asset.
	 */
	private static Handler mProgressHandler;

	/**
	 * The first call builds the helper and makes sure the database file exists. Later calls return
	 * the same object and ignore their context. An IOException from the copy is rethrown as an
	 * Error.
	 */
	public static DataBaseHelper Instance(final Context context) {
		if (mDataHelper == null) {
			mDataHelper = new DataBaseHelper(context);
			try {
				mDataHelper.createDataBase();
			} catch (IOException e) {
				throw new Error(e);
			}
		}
		return mDataHelper;
	}

	public static void setProgressCallback(Handler handler) {
		mProgressHandler = handler;
	}

	protected DataBaseHelper(final Context context) {
		super(context, Config.DB_NAME, null, 1);
		this.mContext = context;
		initDatabasePath(this.mContext);
	}

	public static void initDatabasePath(final Context context) {
		// A non-empty path saved in Session under "database_file" is used as is, on every Android
		// version.
		String path = Session.getString(context, "database_file", null);
		// On Q and later, the fallback is the app-specific external files directory, without the
		// free-space checks below.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			Config.DB_NAME = "/" + Config.DB_NAME;
			if (path == null || path.trim().length() <= 0) {
				File filesDirectory = context.getExternalFilesDir(null);
				if (!filesDirectory.exists()) {
					filesDirectory.mkdir();
				}
				path = filesDirectory.getAbsoluteFile().getAbsolutePath();
				if(path != null)
				{
					File file = new File(path);
					if (!file.exists()) {
						// The path is saved only when this call creates the directory. A directory
						// that already exists is used but not saved, so the path is worked out
						// again next time.
						if (file.mkdir()) {
							Session.setString(context, "database_file",
									path);
						}
					}
				}
			}
			DB_PATH = path;
			return;
		}
		if (path == null || path.trim().length() <= 0) {
			// Before Q, a path is chosen in this order: external app data if it has more free
			// bytes than DB_SIZE_IN_BYTES, then internal databases, then external only if the file
			// is already there. For example, with 50 MB free externally, 300 MB internally and a
			// 100 MB database, the internal path is chosen.
			if (getAvailableExternalMemorySize() > Config.DB_SIZE_IN_BYTES) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ H.getPackageName(context) + "/";
			} else if (getAvailableInternalMemorySize() > Config.DB_SIZE_IN_BYTES) {
				path = "/data/data/" + H.getPackageName(context) + "/databases/";
			} else if (externalMemoryAvailable()) {
				String p = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ H.getPackageName(context) + "/";
				File file = new File(p + Config.DB_NAME);
				if (file.exists()) {
					path = p;
				}
			}
			// When no branch qualifies, path stays null and DB_PATH becomes null.
			if(path != null)
			{
				File file = new File(path);
				if (!file.exists()) {
					if (file.mkdir()) {
						Session.setString(context, "database_file",
								path);
					}
				}
			}
		}
		DB_PATH = path;
	}

	private void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// The helper's own database is opened before the copy. onCreate runs nothing, so any
			// tables come only from the unzipped file.
			this.getReadableDatabase();
			try {
				unzipDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				throw new Error(e);
			}
		}
	}

	/**
	 * A file counts as present only if SQLite can open it read-only. An unreadable or missing file
	 * raises SQLiteException, which is swallowed, so the method returns false. The probe handle is
	 * closed before returning.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		File file = null;
		try {
			String myPath = DB_PATH + Config.DB_NAME;
			file = new File(myPath);
			Log.e(TAG, file.exists() + "");
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * True if the file exists under the saved path, or if either storage area has more free bytes
	 * than DB_SIZE_IN_BYTES. With no saved path, the check falls back to DB_NAME alone.
	 */
	public static boolean isMememoryAvailable(Context context) {
		final String path = Session.getString(context, "database_file", "");
		File file = new File(path + Config.DB_NAME);
		return file.exists()
				|| getAvailableExternalMemorySize() > Config.DB_SIZE_IN_BYTES
				|| getAvailableInternalMemorySize() > Config.DB_SIZE_IN_BYTES;
	}

	private void unzipDataBase() throws IOException {
		InputStream assetsDB = mContext.getAssets().open(Config.DB_ZIP);
		ZipInputStream zipInputStream = new ZipInputStream(
				new BufferedInputStream(assetsDB));
		try {
		int bufferSize = 1024;
		// If the DB_PATH directory does not exist, nothing is written and no error is raised.
		if (new File(DB_PATH).exists()) {
			long current = 0;
			long length = Config.DB_SIZE_IN_BYTES;
			// Progress is measured against the expected size, not the real entry size. With
			// DB_SIZE_IN_BYTES of 200,000,000, one percent is 2,000,000 bytes. A size below 100
			// makes this 0, and the division below throws ArithmeticException.
			long percentage = length / 100;
			long oldValue = 0;
			String outFileName = DB_PATH + Config.DB_NAME;
			byte[] buffer = new byte[bufferSize];
			// Every entry is written to the same output file, so when there are several entries
			// the last one wins.
			while (zipInputStream.getNextEntry() != null) {

				FileOutputStream fileOutputStream = new FileOutputStream(
						outFileName);
				int size;
				try {
				while ((size = zipInputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, size);
					current += size;
					// After 5,000,000 bytes with a 2,000,000-byte step, ratio is 2. The ratio can
					// pass 100 if the data is larger than DB_SIZE_IN_BYTES.
					long ratio = current / percentage;
					// report progress once per percent
					if (oldValue != ratio) {
						oldValue = ratio;
						if (mProgressHandler != null) {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("value", (int) ratio);
							msg.setData(b);
							mProgressHandler.sendMessage(msg);
						}
					}
				}
				} finally {
					fileOutputStream.close();
				}
				zipInputStream.closeEntry();
			}
		}
		} finally {
			zipInputStream.close();
		}
	}

	/**
	 * Writes the current database file as a single entry named after its last path segment. Errors
	 * are printed and the archive is removed, so no partial archive is left to send.
	 */
	public static void zipDataBase(String outFileName) {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(
					outFileName);
			ZipOutputStream zipOutputStream = new ZipOutputStream(
					new BufferedOutputStream(fileOutputStream));
			try {
			byte[] buffer = new byte[2048];
			String inFileName = DB_PATH + Config.DB_NAME;
			FileInputStream fileInputStream = new FileInputStream(inFileName);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					fileInputStream, 2048);
			try {
			// "/storage/x/app.db" gives the entry name "app.db", which matches the single entry
			// that unzipDataBase reads back.
			ZipEntry zipEntry = new ZipEntry(inFileName.substring(inFileName
					.lastIndexOf("/") + 1));
			zipOutputStream.putNextEntry(zipEntry);
			int size;
			while ((size = bufferedInputStream.read(buffer, 0, 2048)) != -1) {
				zipOutputStream.write(buffer, 0, size);
			}
			} finally {
				bufferedInputStream.close();
			}
			} finally {
				zipOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(outFileName).delete();
		}
	}

	/**
	 * Reuses the cached handle while it is open, and reopens the file read-write when the handle
	 * is null or closed. An open failure surfaces as the SQLException from
	 * SQLiteDatabase.openDatabase.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		synchronized (DB_PATH) {
			if (mDataBase == null||!mDataBase.isOpen()) {
				String myPath = DB_PATH + Config.DB_NAME;
				mDataBase = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
			return mDataBase;
		}
	}

	@Override
	public void close() {
		synchronized (DB_PATH) {
			if (mDataBase != null)
				mDataBase.close();
			// Clearing the handle makes the next openDataBase open a fresh connection.
			mDataBase = null;
			super.close();
		}
	}

	/**
	 * The schema comes from the copied asset, so creation and upgrade do nothing and the version
	 * stays 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns -1 when external storage is not mounted, so the size comparisons against
	 * DB_SIZE_IN_BYTES fail.
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File file = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
	 */
	public static boolean externalMemoryAvailable() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
