/*
 * Permission prompt that back or outside taps cannot dismiss. Its open button reports confirm to
 * the optional callback and then cancels the dialog.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class PermissionUpdateDialog extends BaseDialog {
	private TextView openView;

	public PermissionUpdateDialog(Activity activity,ActionCallback callback){
		this.activity = activity;
		this.callback = callback;
		// callback and activity are set before createDialog runs.
		createDialog();
	}

	@Override
	protected void createDialog() {
		super.createDialog();
		if (activity != null && !activity.isFinishing()) {
			rootView = activity.getLayoutInflater().inflate(
					R.layout.permission_update, null);
			dialog.setContentView(rootView);
			openView = rootView.findViewById(R.id.tv_open);
			openView.setOnClickListener(this);
			// These make the open button the only way to close the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
	}

	@Override
	public void show2() {
		if (dialog == null) {
			createDialog();
		}
		super.show2();
	}

	@Override
	public void onClick(View v) {
		// Taps reported by isFastClick return early, before confirm is reported.
		if(AppUtils.isFastClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.tv_open:
				if(callback!=null){
					callback.onConfirm();
				}
				cancel();
				break;
		}
	}


}
