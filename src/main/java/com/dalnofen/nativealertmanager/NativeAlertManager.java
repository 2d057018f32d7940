/*
 * Shows Android alert dialogs over Unity's current activity and reports button presses back to a
 * Unity object named "NativeAlertManager". Every static entry point forwards to one singleton
 * method, which takes the next integer id, posts the dialog building to the UI thread and returns
 * the id at once, before the dialog exists. The id keys a shared map of shown dialogs: button and
 * cancel callbacks send the id to Unity and drop the entry, and DismissDialogue closes a dialog by
 * id. A DismissDialogue call that runs before the UI thread has built the dialog finds nothing and
 * does nothing.
 */
package com.dalnofen.nativealertmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayer;

public class NativeAlertManager {
	private static NativeAlertManager _instance = null;
	private static final String EMPTY_STRING = "";
	/**
	 * Static but created in the private constructor, so it exists only after the first getInstance
	 * call, which every static entry point makes.
	 */
	private static SparseArray<AlertDialog> _dialogs;
	/**
	 * The first dialog gets id 1 and each later one gets one more, so 0 is never handed out.
	 */
	private int _id = 0;
	
	private NativeAlertManager () {
		_dialogs = new SparseArray<AlertDialog>();
	}
	
	public static NativeAlertManager getInstance () {
		if (_instance == null) {
			_instance = new NativeAlertManager();
		}
		return _instance;
	}
	
	public static int ShowAlert (String title) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, null, null, null);
	}
	public static int ShowAlertWithBtn (String title, String btn1) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, null, btn1, null);
	}
	public static int ShowAlertWithTwoBtns (String title, String btn1, String btn2) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, null, btn1, btn2);
	}
	public static int ShowAlertWithMsg (String title, String message) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, message, null, null);
	}
	public static int ShowAlertWithMsgAndBtn (String title, String message, String btn1) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, message, btn1, null);
	}
	public static int ShowAlertWithMsgAndTwoBtns (String title, String message, String btn1, String btn2) {
		return getInstance()._showAlertWithMsgAndTwoBtns(title, message, btn1, btn2);
	}
  
	public int _showAlertWithMsgAndTwoBtns(String title, String message, String btn1, String btn2)
	{
		// Final so the callbacks below can capture it; each callback reports this dialog's own id.
		final int id      = this._id + 1;
		this._id = id;
		
	
		final Activity activity = com.unity3d.player.UnityPlayer.currentActivity;

		
		// The dialog is built and shown later on the UI thread, so the id returned below may not
		// be in _dialogs yet.
		activity.runOnUiThread(new Runnable() {    	
			public void run() {
		       // Set on the activity before the builder is created, because the builder takes its
		       // theme from that context.
		       activity.setTheme(android.R.style.Theme_Holo);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				// Escaped brackets are turned back into tags before HTML parsing, so
				// "&lt;b&gt;Hi&lt;/b&gt;" shows a bold "Hi".
				alertDialogBuilder.setTitle(Html.fromHtml(title.replace("&lt;", "<").replace("&gt;", ">")));
				
				if (message != null || message != NativeAlertManager.EMPTY_STRING) {
					alertDialogBuilder.setMessage(message);				
				}
			  
				if (btn1 != null || btn1 != NativeAlertManager.EMPTY_STRING) {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unity receives the id as text, for example "3" for the third dialog
							// shown.
							UnityPlayer.UnitySendMessage("NativeAlertManager", "OnBtn1Press", String.valueOf(id));
							_dialogs.delete(id);
						}
					};
					alertDialogBuilder.setPositiveButton(btn1, listener);
					// Closing the dialog with back or an outside touch is reported as a press of
					// button 1, so Unity gets the same event either way.
					alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {						
						@Override
						public void onCancel(DialogInterface dialog) {
							UnityPlayer.UnitySendMessage("NativeAlertManager", "OnBtn1Press", String.valueOf(id));
							_dialogs.delete(id);
						}
					});
				}
			  
				if (btn2 != null || btn2 != "") {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnityPlayer.UnitySendMessage("NativeAlertManager", "OnBtn2Press", String.valueOf(id));
							_dialogs.delete(id);
						}
					};
					// The second button reports OnBtn2Press, and no cancel handling is added for
					// it.
					alertDialogBuilder.setNegativeButton(btn2, listener);
				}
				
				AlertDialog dialog = alertDialogBuilder.show();				
				// Stored after show, so the entry lives until a button, a cancel or
				// DismissDialogue removes it.
				_dialogs.put(id, dialog);
			}
		}); 
		
		return id;
	}
	
	public static void DismissDialogue (int id) {
		getInstance()._dismissDialogue(id);
	}
	
	/**
	 * Runs on the caller's thread; an unknown id, or one a button press has already removed,
	 * returns without doing anything.
	 */
	public void _dismissDialogue (int id) {
		AlertDialog dialog = _dialogs.get(id);
		if (dialog == null) {
			return;
		}
			
		dialog.dismiss();

		_dialogs.remove(id);
	}
}
