/*
 * Parent of the app's screens: onCreate relaxes the main-thread policy and caches the application
 * object, and the helpers wire the title bar's left button and title text, check connectivity,
 * show one reusable progress dialog and several alert dialogs, and persist objects in private
 * files through a temporary file and rename. Subclasses call super.onCreate first so mApp is set
 * before they use it.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltenex.car.application.MyApplication;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 所有页面的父类：标题栏按钮、提示框、加载框、网络检测和私有文件中的对象存取
 */
public class BaseActivity extends Activity {

	/**
	 * Cast from getApplication(), so the manifest must name MyApplication as the application class
	 * or onCreate throws ClassCastException.
	 */
	public MyApplication mApp;

	/**
	 * One dialog per activity, created on the first showLoading and reused afterwards.
	 */
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计和编辑车源在主线程上访问网络
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		mApp = (MyApplication) getApplication();
	}

	/** 标题栏左侧按钮返回上一页 */
	protected void showBackButton() {
		showCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 标题栏左侧按钮，点击执行 listener */
	public void showCancelListener(View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.leftButton);
		// Layouts without leftButton are skipped silently.
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(listener);
		}
	}

	public void settingTitle(int id, String title) {
		TextView view = (TextView) findViewById(id);
		if (view != null) {
			view.setText(title);
		}
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 读取私有文件 key 中保存的对象，没有时返回 null */
	public Object readObject(String key) {
		try (ObjectInputStream in = new ObjectInputStream(openFileInput(key))) {
			return in.readObject();
		} catch (Exception e) {
			// Any failure, including a missing file or a class that no longer matches the stored
			// data, yields null.
			return null;
		}
	}

	/** 把对象写入私有文件 key：先写入临时文件再改名，同时在读的页面读到的总是完整的对象 */
	public void writeObject(Object object, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(key + ".tmp", MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed write the rename is skipped, so the previous file under key stays as it
			// was.
			return;
		}
		getFileStreamPath(key + ".tmp").renameTo(getFileStreamPath(key));
	}

	public void showLoading(String message) {
		if (loading == null) {
			loading = new ProgressDialog(this);
		}
		loading.setMessage(message);
		loading.show();
	}

	public void hideLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/** 提示框，确定后 finish 为 true 时关闭本页 */
	public void showDialogFinish(String message, final boolean finish) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// With false, only the dialog closes.
						if (finish) {
							finish();
						}
					}
				}).show();
	}

	/** 确认框，确定后打开 intent 并关闭本页 */
	public void showDialogFinish(String message, final Intent intent) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The target starts before this page finishes; 取消 only dismisses.
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 提示框，cancelable 为 true 时点外部可关闭 */
	public void showDialogFinish1(String message, boolean cancelable) {
		// A null button listener just dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setCancelable(cancelable)
				.setPositiveButton("确定", null).show();
	}

	/** 输入自定义颜色的对话框 */
	public void addCustomColor(View view, String title, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// The passed view becomes the dialog's content, so it must not already have a parent; pass
		// a fresh one per call.
		new AlertDialog.Builder(this).setTitle(title).setView(view).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}
}
