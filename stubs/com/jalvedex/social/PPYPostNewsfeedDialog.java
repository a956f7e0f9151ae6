// Stand-in for the online social service's newsfeed post, which can't be had here: a dialog with
// the text, the link and the picture, whose Post button only logs the post.
package com.jalvedex.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jalvedex.si.Logger;

public class PPYPostNewsfeedDialog extends AlertDialog {
	public PPYPostNewsfeedDialog(Context context, final String msg, final String link, byte[] pic) {
		super(context);
		setTitle("Newsfeed");
		setMessage(msg + "\n" + link);
		if (pic != null) {
			setIcon(new BitmapDrawable(context.getResources(),
			        BitmapFactory.decodeByteArray(pic, 0, pic.length)));
		}
		setButton(BUTTON_POSITIVE, "Post", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Logger.w("Newsfeed post: %s %s", msg, link);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}
}
