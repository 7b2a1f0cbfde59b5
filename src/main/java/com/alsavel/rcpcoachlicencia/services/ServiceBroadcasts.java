/*
 * Keeps a CentroNotificaciones receiver registered for the ventilation start and end actions and
 * the GPS and network location change actions for as long as the service lives. Each start request
 * builds a fresh receiver, and onDestroy unregisters it. The service cannot be bound. The static
 * isRunning lets other code check the system's running-services list for this class before
 * starting it again.
 */
package com.alsavel.rcpcoachlicencia.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.broadcast.CentroNotificaciones;

import java.util.List;

/**
 * Servicio para gestionar el centro de notificaciones. 
 *
 */
public class ServiceBroadcasts extends Service{

	/**
	 * One receiver instance serves all four actions, so the single unregisterReceiver in onDestroy
	 * removes every registration. A new start replaces the receiver of the previous one.
	 */
	private static final String TAG = "SERBRO";
	private BroadcastReceiver receiver;

	public void onStart(Intent i, int idarranque) {
		Log.i(TAG,"Starting service broadcasts");
		// Without this, a second start would leave the earlier instance registered too, and each
		// broadcast would be handled twice.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new CentroNotificaciones();
		registerReceiver(receiver, new IntentFilter(CentroNotificaciones.INICIO_VENTILACION)) ;
		registerReceiver(receiver, new IntentFilter(CentroNotificaciones.FIN_VENTILACION)) ;
		registerReceiver(receiver, new IntentFilter(CentroNotificaciones.CAMBIO_LOC_GPS)) ;
		registerReceiver(receiver, new IntentFilter(CentroNotificaciones.CAMBIO_LOC_NET)) ;
		super.onStart(i, idarranque);
	}

	/**
	 * Null means bind requests get no binder, so the service works only through start requests.
	 */
	public IBinder onBind(Intent i) {
		Log.i(TAG,"Bind service Broadcast");
		return null;
	}

	public void onDestroy() {
		Log.i(TAG,"Destroy service Broadcast");
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}
	
    public static boolean isRunning(final Context context)
    {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the match does not depend on how
        // many others are running.
        final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (RunningServiceInfo runningServiceInfo : services) 
        {
            // Only the full class name is compared.
            if (ServiceBroadcasts.class.getName().equals(runningServiceInfo.service.getClassName())){
                Log.i("SERVICE_RUNNING", runningServiceInfo.service.getClassName());
            	return true;
            }
        }

        return false;
    }

}
