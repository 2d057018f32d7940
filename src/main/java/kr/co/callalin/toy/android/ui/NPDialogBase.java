package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the SDK's dialogs. The theme comes from the "android:theme" argument, the content from
 * the subclass's createView, and the back key goes to onBackPressed.
 */
public abstract class NPDialogBase extends DialogFragment {
    protected Context applicationContext;
    protected ProgressDialog progressDialog;

    /**
     * Full screen over a full-screen game, otherwise below the status bar.
     */
    public static int getToyDefaultTheme(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
        }
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getArguments().getInt("android:theme"));
        applicationContext = getActivity().getApplicationContext();
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                NPDialogBase.this.onBackPressed();
            }
        };
    }

    // The dialog exists by now, so createView can set it up.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    public abstract View createView();

    public void onBackPressed() {
        dismiss();
    }
}
