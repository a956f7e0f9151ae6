/*
 * Backs a list by creating one TextView per line when it is added and returning that same view
 * from getView. convertView is therefore never reused, and every line stays in memory. addMessage
 * ignores mid; only the colour differs between chat and system lines.
 */
package com.jalvedex.si;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/** The chat list's lines, each a TextView: chat lines white, system lines yellow. */
public class ChatAdapter extends BaseAdapter {
	final Context context;
	final Vector<TextView> lines = new Vector<TextView>();

	public ChatAdapter(Context context) {
		this.context = context;
	}

	public void addMessage(int mid, String text) {
		add(text, Color.WHITE);
	}

	public void addSystemMessage(String text) {
		add(text, Color.YELLOW);
	}

	void add(String text, int color) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setTextColor(color);
		lines.add(line);
		// Makes the attached list re-query the count and views. The engine posts its message ops
		// to the main thread before they arrive here.
		notifyDataSetChanged();
	}

	public int getCount() {
		return lines.size();
	}

	public Object getItem(int i) {
		return lines.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		return lines.get(i);
	}
}
