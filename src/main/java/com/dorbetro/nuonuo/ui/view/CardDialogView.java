/*
 * Wraps a non-cancelable Dialog that shows a business-card message. The constructor inflates
 * layout_card and wires its buttons, the setters fill in the title, name, card text and avatar,
 * and show, hide and dismiss pass straight to the dialog. The confirm button runs the caller's
 * listener, while the cancel button only dismisses.
 */
package com.dorbetro.nuonuo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;

/**
 * 名片消息
 */
public class CardDialogView {
	Dialog dialog;
	TextView textView,name,card_name,yes,no;
	View yesAndNo;
	ImageView head_icon;
	Context context;
	Dialogcallback dialogcallback;
	

	public interface Dialogcallback{
		void dialogdo(String content);
	}
	public CardDialogView(Context con,View.OnClickListener itemsOnClick) {
		context = con;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.layout_card);
		textView = (TextView) dialog.findViewById(R.id.tv_title);
		name = (TextView) dialog.findViewById(R.id.name);
		card_name = (TextView) dialog.findViewById(R.id.card_name);
		head_icon = (ImageView) dialog.findViewById(R.id.head_icon);
		yes = (TextView) dialog.findViewById(R.id.tv__ok);
		no = (TextView) dialog.findViewById(R.id.tv_cancel);
		yesAndNo = dialog.findViewById(R.id.yes_and_no);
		yes.setOnClickListener(itemsOnClick);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Back presses and outside taps cannot close the dialog, so it ends only through the
		// buttons or a call to dismiss.
		dialog.setCancelable(false);
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}
	/**
	 * Type 1 gets the personal-card prefix; every other value, including 0 or negatives, is shown
	 * as a link.
	 */
	public void setCardName(String cardname,int type) {
		String cardText = "";
		if (type==1){
			cardText = "[个人名片]"+cardname;
		}else{
			cardText = "[链接]"+cardname;
		}
		card_name.setText(cardText);
	}
	public void setName(String name) {
		this.name.setText(name);
	}
	/**
	 * A null or empty URL falls back to the bundled default icon instead of going through the
	 * image loader.
	 */
	public void setHeadIcon(String headIcon) {
		if (!TextUtils.isEmpty(headIcon)) {
			NuoApplication.imageLoader.displayImage(headIcon, head_icon, NuoApplication.options);
		} else {
			head_icon.setImageResource(R.drawable.default_icon);
		}
	}
	public void setContent(String content) {
		textView.setText(content);
	}
	public String getText() {
		return textView.getText().toString();
	}
	
	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}
	/**
	 * Shows both the cancel button and its enclosing yes/no container; nothing in this class hides
	 * them again.
	 */
	public void showNo() {
		no.setVisibility(View.VISIBLE);
		yesAndNo.setVisibility(View.VISIBLE);
	}

}
