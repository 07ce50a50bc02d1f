/*
 * Started to arm an hourly broadcast to MyAlarmReceiver, then stops itself; the alarm lives in
 * AlarmManager, so the service keeps no state between starts.
 */
package com.eltenex.car.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.eltenex.car.receiver.MyAlarmReceiver;

/***
 * 设置每小时一次的闹钟，由 MyAlarmReceiver 重新允许批量刷新
 */
public class TimerService extends Service {

	public static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent alarm = new Intent(this, MyAlarmReceiver.class);
		// Armed once: a later start leaves the hourly alarm where it is.
		if (PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
			PendingIntent operation = PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_IMMUTABLE);
			// RTC does not wake the device; the first firing comes one hour after arming.
			manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, operation);
		}
		// stopSelf(startId) stops the service only if no newer start has arrived; START_NOT_STICKY
		// keeps the system from restarting it after a kill.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
