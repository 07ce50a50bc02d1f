/*
 * Responds to a broadcast by checking connectivity. With no network it shows a short toast.
 * Otherwise, on a background thread, it serializes a ReflushStateInfo marked for refresh into the
 * app-private file "reflush".
 */
package com.eltenex.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.ReflushStateInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;

/***
 * 自定义广播接收器
 */
public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		NetworkProgressUtils mNetworkProgressUtils = NetworkProgressUtils
				.getInstance();
		int type = mNetworkProgressUtils.getAPNType(context);
		// A type of -1 is the only case treated as disconnected.
		if (type == -1) {
			Toast.makeText(context, "网络已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ReflushStateInfo rsi = new ReflushStateInfo();
					rsi.setReflush(true);
					ObjectOutputStream out = null;
					try {
						// MODE_PRIVATE without append truncates, so the file holds just the latest
						// object; the finally block closes the stream even when writeObject fails.
						out = new ObjectOutputStream(context.openFileOutput(
								"reflush", Context.MODE_PRIVATE));
						out.writeObject(rsi);
						System.out.println("onReceiver==>");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}
}
