/*
 * Opens the city database from the app's databases directory, first copying it there from the raw
 * resource when no file exists yet. The public openDatabase must be called before getDatabase,
 * which otherwise returns null, and closeDatabase closes whatever handle that call stored.
 */
package cn.eltenex.car.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.eltenex.car.common.Loger;
import com.eltenex.car.market.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @ClassName: DialogCityDBManager
 * @Description: 数据库管理类
 * 
 */
public class DialogCityDBManager {
	private final int BUFFER_SIZE = 1024;
	public static final String PACKAGE_NAME = "com.eltenex.car.market";
	/**
	 * With a data directory of "/data" this gives "/data/data/com.eltenex.car.market/databases".
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME + "/databases";
	private SQLiteDatabase database;
	private Context context;
	private File file = null;
	public static final String DB_NAME = "xxt.db";
	private Loger log = new Loger("[" + getClass().getSimpleName() + "]");/* 日志记录 */

	public void openDatabase() {
		this.database = openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public DialogCityDBManager(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Returns null when creating, copying or opening fails; every exception is caught and only
	 * logged.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database2 = null;
		try {
			log.output("路径：" + DB_PATH);
			Log.e("cc", "open and return");
			File dir = new File(DB_PATH);
			if (!dir.exists()) {
				// mkdir creates only the last directory, so the parent data directory must already
				// exist.
				dir.mkdir();
			}
			file = new File(dbfile);
			// The copy runs only when the file is missing, so an existing database is never
			// replaced by a newer raw resource.
			if (!file.exists()) {
				Log.e("cc", "file");
				// 加载数据库文件
				InputStream is = context.getResources().openRawResource(R.raw.common);
				if (is == null) {
					Log.e("cc", "is null");
				}
				// Writing to a .tmp file and renaming it afterwards keeps a half-written copy from
				// carrying the real name; if the copy fails, the next call finds no file and
				// copies again.
				FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");
				if (fos != null) {
					Log.e("cc", "fos null");
				}
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
				if (!new File(dbfile + ".tmp").renameTo(file)) {
					throw new IOException("rename failed: " + dbfile);
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database2 = database;
		} catch (FileNotFoundException e) {
			Log.e("cc", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("cc", "IO exception");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("cc", "exception " + e.toString());
		}
		return database2;
	}

	public void closeDatabase() {
		Log.e("cc", "closeDatabase()");
		if (this.database != null) {
			this.database.close();
		}
	}
}
