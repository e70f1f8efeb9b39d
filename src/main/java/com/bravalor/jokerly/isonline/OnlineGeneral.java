/*
 * Ties an activity's lifecycle to a connectivity receiver and a "not connected" dialog.
 * onCreateOperation builds the dialog, registers the receiver and starts the online service,
 * onPauseOperation dismisses the dialog and unregisters, and onRestartOperation registers again.
 * Receiver updates reach executeAction, which forwards the state to the activity. The activity can
 * then call onlineUpdateValue, which shows the popup while offline and relaunches JokerlyMain once
 * connectivity returns.
 */
package com.bravalor.jokerly.isonline;

import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.layout.Jokerly_notconnected;
import com.bravalor.jokerly.utils.Utils;
import com.bravalor.jokerly.views.JokerlyDialog;

public class OnlineGeneral {

	public static String CUSTOM_ACTION_ONLINE_RECEIVER = "com.bravalor.jokerly.CUSTOM_ACTION_ONLINE_RECEIVER";
	public static String CUSTOM_ACTION_ONLINE_SERVICE = "com.bravalor.jokerly.CUSTOM_ACTION_ONLINE_SERVICE";

	/**
	 * Created only in onCreateOperation, so that call must come before showNotConnected or the
	 * button listeners touch this dialog.
	 */
	JokerlyDialog notConnectedDialog;
	OnlineReceiver onlineReceiver = null;
	OnlineActivityInterface activity = null;
	/**
	 * Set only by the veille button and never reset here. While true, going offline opens no
	 * popup, and each online update relaunches home.
	 */
	boolean veilleDisplayed = false; 
	
	public OnlineGeneral(OnlineActivityInterface activity) {
		onlineReceiver = new OnlineReceiver(activity);
		this.activity = activity;
	}
	
	public void onCreateOperation(){
		notConnectedDialog = new JokerlyDialog(activity.getActivity());
		notConnectedDialog.setContentView(Utils.getResourseIdByName(activity.getActivity(), "layout", "jokerly_notconnected")); // Design
		
		register();
		startOnline(activity.getActivity());
	}
	
	public void onRestartOperation() {
		register();
	}
	
	/**
	 * Dismissing and unregistering here stops popups and updates while paused; onRestartOperation
	 * registers again.
	 */
	public void onPauseOperation() {
		if (notConnectedDialog !=null && notConnectedDialog.isShowing())
    		notConnectedDialog.dismiss();
		unRegister();
	}
	
	//
	// OnlineReceiver
	//
	
	public void register() {
		onlineReceiver.register();
	}
	
	public void unRegister() {
		onlineReceiver.unRegister();
	}
	
	public boolean isOnline() {
		return onlineReceiver.isOnline();
	}

	private boolean popUpNotShowed() {
		return notConnectedDialog == null || !notConnectedDialog.isShowing();
	}

	private boolean popUpShowed() {
		return notConnectedDialog != null && notConnectedDialog.isShowing();
	}
	
	/**
	 * Only OnlineReceiver.ID is handled, by passing its current state to the activity; any other
	 * receiver id is ignored.
	 */
	public void executeAction(final OnlineActivityInterface activity, final OnlineReceiverInterface receiver) {
		switch (receiver.getId()) {
		case OnlineReceiver.ID:
			// send a callback to activity
			activity.onlineUpdateValue(receiver.isOnline());
			

			break;
		default:
			break;
		}
	}
	
	//
	// Service Online
	// 
	
	public static void startOnline(ContextWrapper context) {
		// The service is resolved from this action within the app's own package.
		Intent i = new Intent(CUSTOM_ACTION_ONLINE_SERVICE);
		i.setPackage(context.getPackageName());
		context.startService(i);
	}
	
	public static void stopOnline(ContextWrapper context) {
		Log.e("OnlineGeneral", "stopOnline");
		Intent i = new Intent(CUSTOM_ACTION_ONLINE_SERVICE);
		i.setPackage(context.getPackageName());
		context.stopService(i);
	}

	//
	// PopUp
	//
	
	public void showNotConnected(boolean show) {
		// The activity is notified on every call, for both showing and hiding.
		activity.onlineShowPopUp();
				
		if (show) {
			// forge popup view
			Jokerly_notconnected root = new Jokerly_notconnected(activity.getActivity().getApplicationContext());
			Button closeButtonApplication = root.jokerlyerreurVersAppliOff; 
			closeButtonApplication.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					notConnectedDialog.dismiss();
					Utils.killApp(true);
				}
			});
			Button closeButtonVeille = root.jokerlyerreurVersVeille; 
			closeButtonVeille.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					veilleDisplayed = true;
					notConnectedDialog.dismiss();
				}
			});
			notConnectedDialog.setContentView(root);
			notConnectedDialog.show();
			

		} else {
			notConnectedDialog.dismiss();
		}
	}
	
	//
	// New Value for is Online
	//
	
	public void onlineUpdateValue(boolean data) {
		// Decides from the receiver's state, not from data. Example: offline, no popup and veille
		// false opens the popup; back online with it showing dismisses it and restarts home.
		if (!isOnline()) {
			if (popUpNotShowed() && !veilleDisplayed) {
				showNotConnected(true);
			}
		} else {
			if (popUpShowed()) {
				showNotConnected(false);
				relaunchHome();
			}
			if (veilleDisplayed) { // le joueur a clicqué sur la veille sans etre sur home
				//callback || only for restart home if veille clicked
				relaunchHome();
			}
		} 
	}

	private void relaunchHome() {
		Intent relaunch = new Intent(activity.getActivity(),
				com.bravalor.jokerly.JokerlyMain.class);
		activity.getActivity().startActivity(relaunch);
		// Finishing after startActivity takes the current activity off the back stack, so home
		// replaces it.
		activity.getActivity().finish();
	}

}
