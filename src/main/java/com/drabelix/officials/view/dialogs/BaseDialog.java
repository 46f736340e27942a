/*
 * Base for the popups. Subclasses set activity and their own fields, then call createDialog to
 * build a no-title Dialog in a transparent style and inflate their layout into it. show2 shows the
 * dialog and re-fits its width to the screen, and cancel closes it. The static mainHandler is
 * shared by all instances.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabelix.officials.R;
import com.drabelix.officials.util.DisplayUtils;
import com.google.gson.Gson;

public class BaseDialog implements View.OnClickListener {
	protected Dialog dialog;
	protected Activity activity;
	protected View rootView;
	protected Gson gson;
	protected ActionCallback callback;

	protected static String TAG = BaseDialog.class.getSimpleName();
	protected static Handler mainHandler = new Handler(Looper.getMainLooper());
	protected Context context;

	public static interface ActionCallback {
		public void onConfirm();
		public void onCancel();
	}

	public static interface DismissCallback {
		public void onDismiss();
	}

	public BaseDialog() {
		gson = new Gson();
	}
	
	public void cancel(){
		if(dialog!=null){
			dialog.cancel();
		}
	}
	
	protected void createDialog(){
		// Builds only once, and only for a live activity, so a finishing activity leaves dialog
		// null.
		if(activity!=null&&!activity.isFinishing()&&dialog==null){
			dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int margin = DisplayUtils.dip2px(activity, 40);
			lp.width = DisplayUtils.screenWidth(activity)-margin*2;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}
	
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
    
	public void show2() {
		// Returns quietly when building failed or the dialog is already showing.
		if(dialog==null||dialog.isShowing()){
			return;
		}
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is set again after show, this time with 42 dp margins instead of 40. For
		// example, if 42 dp is 126 px on a 1080 px screen, the width is 1080 - 252 = 828.
		int margin = DisplayUtils.dip2px(activity, 42);
		lp.width = DisplayUtils.screenWidth(activity)-margin*2;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	
	protected void showToast(final String message){
		if(TextUtils.isEmpty(message)){
			return;
		}
		// Toasts must be made on the main thread, so other threads post them through mainHandler.
		// context must be set by the subclass beforehand.
		if(Thread.currentThread()==Looper.getMainLooper().getThread()){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}else{
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	@Override
	public void onClick(View v) {
		
	}

}
