/*
 * Starts NotificationService on every broadcast it receives. The service performs the reminder and
 * friend checks and then arms the next hourly alarm.
 */
package com.soltador.friendsapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.service.NotificationService;

public class ScheduleReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.error("ScheduleReceiver from FriendsApp", "Received the call!!");
		context.startService(new Intent(context, NotificationService.class));
	}

}
