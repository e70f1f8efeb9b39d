/*
 * Rebuilds local notification alarms from the "alarms" shared preferences when the broadcast
 * arrives. Each stored value is turned into a set of prefixed strings, its title, message and fire
 * time are pulled out, and the notification is rescheduled with the seconds that remain.
 */
package net.evrabex.artemis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class LocalNotifBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context 	 	 	 	_context,
                          Intent  	 	 	  	 _intent) {
        //  reinit all alarm notification in preferences
        SharedPreferences alarms = _context.getSharedPreferences("alarms", Context.MODE_PRIVATE);
        Map<String,?> keys  = alarms.getAll();

        for(String key: keys.keySet()) {

            Set<String> stringAlarm;
            // Every stored value is cast to String; a value of any other type throws
            // ClassCastException.
            String value = (String)keys.get(key);

            String title ="";
            String message ="";
            String fireDate ="";
            stringAlarm = MobiActivity.stringToStringSet(value);
            for(final String s: stringAlarm){
                if(s.startsWith("title: ")){
                    title =s.replaceFirst("title: ", "");
                }else if(s.startsWith("message: ")){
                    message = s.replaceFirst("message: ", "");
                }
                if(s.startsWith("fireDate: ")){
                    fireDate = s.replaceFirst("fireDate: ", "");
                }
            }
            // Seconds left until firing: a fireDate 10,000 ms ahead gives 10.0, and a past date
            // gives a negative delay. A missing fireDate leaves an empty string, so parseLong
            // throws NumberFormatException and the remaining keys are skipped.
            double delta= (double)(Long.parseLong(fireDate) -System.currentTimeMillis())/(double)1000;
            // Set before each schedule, so a subclass can supply a different alarm receiver by
            // overriding GetLocalNotifAlarmReceiverClass.
            MobiActivity.SetLocalNotifAlarmReceiverClass(GetLocalNotifAlarmReceiverClass());
            MobiActivity.scheduleLocalNotification(_context,title,message,delta);
        }
    }

    protected Class<? extends BroadcastReceiver> GetLocalNotifAlarmReceiverClass() {
        return LocalNotifAlarmReceiver.class;
    }

}
