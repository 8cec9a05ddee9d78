/*
 * Builds a vertical note editor in code: a title, a text box filled from the "notes" preferences,
 * and save and close buttons. Each note is stored under the courseware id, an underscore and the
 * video id, so each video in a courseware has one note. Saving calls onStartRefresh, writes the
 * text, shows a toast and then calls onEndRefresh; closing calls only onEndRefresh. Attaching to a
 * window reports the note as opened to the visibility listener, and detaching reports it as
 * closed.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.lib.widget.MyToast;

/**
 * 一节课的笔记：显示并编辑保存在本地的笔记，保存或关闭后通知 RefreshCallback
 */
public class NoteContainer extends LinearLayout {
	/** 保存笔记的偏好文件 */
	public static final String NOTES = "notes";

	/** 笔记刷新（保存）的开始与结束；结束时笔记页关闭 */
	public interface RefreshCallback {
		void onStartRefresh();

		void onEndRefresh();
	}

	/** 笔记页打开与关闭 */
	public interface NoteVisibilityListener {
		void onNoteOpened();

		void onNoteClosed();
	}

	private final String key;
	private final EditText noteText;
	private RefreshCallback refreshCallback;
	private NoteVisibilityListener visibilityListener;

	public NoteContainer(Context context, String videoId, String cwareId, String title) {
		super(context);
		// For example, cwareId "c1" and videoId "v9" give the key "c1_v9"; a null id becomes the
		// text "null" in the key.
		key = cwareId + "_" + videoId;
		setOrientation(VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(context.getString(R.string.note_title, title));
		titleView.setTextColor(getResources().getColor(R.color.paper_text));
		addView(titleView);
		noteText = new EditText(context);
		noteText.setHint(R.string.note_hint);
		noteText.setText(preferences().getString(key, ""));
		// A height of 0 with weight 1 makes the text box fill the space the title and buttons
		// leave.
		addView(noteText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button save = new Button(context);
		save.setId(R.id.note_save);
		save.setText(R.string.note_save);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNote();
			}
		});
		buttons.addView(save);
		Button close = new Button(context);
		close.setId(R.id.note_close);
		close.setText(R.string.note_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshCallback != null) {
					refreshCallback.onEndRefresh();
				}
			}
		});
		buttons.addView(close);
		addView(buttons);
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(NOTES, Context.MODE_PRIVATE);
	}

	final void saveNote() {
		if (refreshCallback != null) {
			refreshCallback.onStartRefresh();
		}
		// apply writes asynchronously, so the toast and the callback do not wait for the disk
		// write.
		preferences().edit().putString(key, noteText.getText().toString()).apply();
		MyToast.show(getContext(), getContext().getString(R.string.note_saved));
		if (refreshCallback != null) {
			refreshCallback.onEndRefresh();
		}
	}

	public void setRefreshCallback(RefreshCallback callback) {
		refreshCallback = callback;
	}

	/** 设置时笔记页已显示的，即告诉它已打开 */
	public void setNoteVisibilityListener(NoteVisibilityListener listener) {
		visibilityListener = listener;
		// A non-null window token means the view is already attached, so onAttachedToWindow has
		// already passed and would not report it. The play page's hierarchy listener sets the
		// listener at exactly that point.
		if (listener != null && getWindowToken() != null) {
			listener.onNoteOpened();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (visibilityListener != null) {
			visibilityListener.onNoteOpened();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (visibilityListener != null) {
			visibilityListener.onNoteClosed();
		}
	}
}
