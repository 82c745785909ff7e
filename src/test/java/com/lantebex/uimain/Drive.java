package com.lantebex.uimain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantebex.control.GestureLockView;
import com.lanverio.hdnewboss.R;

import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The tests' hands on the start screens: an input dialog, the screens started for a result, a gesture. */
final class Drive {
	/** Types text into an input dialog and confirms it. */
	static Consumer<Dialog> text(String s) {
		return d -> {
			((EditText) d.findViewById(R.id.edtInputDlg_Value)).setText(s);
			d.findViewById(R.id.btnInputDlg_OK).performClick();
		};
	}

	/** Opens the selection screen that from started for a result, taps the row named name and hands the choice back. */
	static void choose(Activity from, Class<? extends Activity> screen, String name) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Activity sel = Robolectric.buildActivity(screen, r.intent).setup().get();
		ListView lv = (ListView) sel.findViewById(R.id.lvBaseSel_List);
		for (int p = 0; p < lv.getCount(); p++)
			if (name.equals(((Map<?, ?>) lv.getItemAtPosition(p)).get("name")))
				lv.performItemClick(null, p, p);
		shadowOf(from).receiveResult(r.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	/** Answers the screen that from started for a result, with code and data. */
	static Intent reply(Activity from, int code, Intent data) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(r.intent, code, data);
		return r.intent;
	}

	/** Draws the pattern through nodes key (1-9, row by row) on the lock view. */
	static void draw(GestureLockView v, String key) {
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 300, 300);
		}
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		for (int i = 0; i <= key.length(); i++) {
			int node = key.charAt(Math.min(i, key.length() - 1)) - '1';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == key.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.onTouchEvent(MotionEvent.obtain(0, i, action, (v.getWidth() - 3 * cell) / 2 + cell * (node % 3 + 0.5f),
					(v.getHeight() - 3 * cell) / 2 + cell * (node / 3 + 0.5f), 0));
		}
	}
}
