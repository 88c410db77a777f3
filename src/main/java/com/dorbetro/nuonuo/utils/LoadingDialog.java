/*
 * Wraps a non-cancelable loading dialog with a spinner, tip text and result icon. Callers show it,
 * then call requestSuccess or requestFail; these swap the spinner for an icon and post a delayed
 * message to the handler, which closes the dialog. Every dialog call is wrapped so that exceptions
 * are only printed.
 */
package com.dorbetro.nuonuo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class LoadingDialog {
	Dialog dialog;
	ProgressBar progressBar;
	TextView textTip;
	Handler handler;
	Context context;
	ImageView imgIcon;

	public LoadingDialog(Context context) {
		this.context = context;
		this.dialog = new Dialog(context, R.style.dialog);
		this.dialog.setContentView(R.layout.include_loading_layout);
		this.dialog.setCancelable(false);
		this.progressBar = ((ProgressBar) this.dialog.findViewById(R.id.progressBar));
		this.textTip = ((TextView) this.dialog.findViewById(R.id.tv_tip));
		this.imgIcon = ((ImageView) this.dialog.findViewById(R.id.iv_icon));
		this.dialog.setCanceledOnTouchOutside(false);

		// Built with the no-argument Handler constructor, so it runs on the looper of the thread
		// that creates this object; each handled code (100, 200 and 300) just dismisses the
		// dialog.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					LoadingDialog.this.dismiss();
				} else if (msg.what == 200) {
					LoadingDialog.this.dismiss();
				} else if(msg.what == 300) {
					LoadingDialog.this.dismiss();
				}
			}
		};
	}

	public Handler getHandler() {
		return this.handler;
	}

	public void setTextTip(String tipContent) {
		this.textTip.setText(tipContent);
	}

	public void requestSuccess() {
		this.progressBar.setVisibility(View.GONE);
		this.imgIcon.setVisibility(View.VISIBLE);
		this.imgIcon.setImageResource(R.drawable.commit_success);
		// Closes one second after the success icon appears; the tip text is left unchanged.
		this.handler.sendEmptyMessageDelayed(300, 1000L);
	}

	public void requestFail() {
		this.progressBar.setVisibility(View.GONE);
		this.imgIcon.setVisibility(View.VISIBLE);
		this.imgIcon.setImageResource(R.drawable.commit_fail);
		this.textTip.setText("请求失败");
		// The failure result stays on screen for two seconds, twice as long as success.
		this.handler.sendEmptyMessageDelayed(200, 2000L);
	}

	public void show() {
		try {
			if (this.dialog != null)
				this.dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		try {
			if (this.dialog != null)
				return this.dialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void dismiss() {
		try {
			if (this.dialog != null)
				this.dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss2() {
		try {
			if (this.dialog != null) {
				String s = "";
				if (this.textTip != null)
					s = this.textTip.getText().toString();
				// Leaves a dialog whose tip mentions success or failure open, so a result shown by
				// requestFail is closed by its delayed message rather than here.
				if ((s.contains("成功")) || (s.contains("失败"))) {
					return;
				}
				this.dialog.dismiss();
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
