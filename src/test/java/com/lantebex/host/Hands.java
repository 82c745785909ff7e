package com.lantebex.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.hdnewboss.R;

import java.util.List;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;

/** The tests' hands on any screen: the app's blocking dialogs answered, a text read. */
public final class Hands {
	private Hands() {
	}

	/**
	 * Answers the next blocking dialogs in turn from another thread: once one shows and the main
	 * thread waits in its nested loop, its click is posted to the main looper.
	 */
	@SafeVarargs
	public static void answer(final Consumer<Dialog>... clicks) {
		final Thread main = Looper.getMainLooper().getThread();
		final Dialog first = ShadowDialog.getLatestDialog();
		Thread t = new Thread() {
			@Override
			public void run() {
				Dialog before = first;
				for (final Consumer<Dialog> click : clicks) {
					Dialog d;
					while ((d = ShadowDialog.getLatestDialog()) == before || d == null || !d.isShowing()
							|| main.getState() != Thread.State.TIMED_WAITING)
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
					final Dialog shown = before = d;
					new Handler(Looper.getMainLooper()).post(() -> click.accept(shown));
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Taps row i of a list dialog (SystemComm.showComboBox, the product combo); its rows go to items when given. */
	public static Consumer<Dialog> row(int i, List<String> items) {
		return d -> {
			ListView lv = (ListView) d.findViewById(R.id.lvCombox_list);
			for (int n = 0; items != null && n < lv.getCount(); n++)
				items.add(String.valueOf(lv.getItemAtPosition(n)));
			lv.performItemClick(null, i, i);
		};
	}

	public static Consumer<Dialog> row(int i) {
		return row(i, null);
	}

	/** The text of the TextView with this id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
