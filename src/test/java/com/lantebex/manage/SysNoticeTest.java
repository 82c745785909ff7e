/*
 * Checks that the notice edit box, once editing is switched on, tells the keyboard it takes text.
 */
package com.lantebex.manage;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lantebex.host.StandIn;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop notice screen. */
@RunWith(RobolectricTestRunner.class)
public class SysNoticeTest {
	@Test
	public void theNoticeIsEditedAsText() throws Exception {
		StandIn.start();
		SysNotice n = Robolectric.buildActivity(SysNotice.class).setup().get();
		tap(n, R.id.llSysNotice_Edit);
		// what the keyboard is told of the edit box
		EditorInfo ei = new EditorInfo();
		assertNotNull(n.findViewById(R.id.edtNoticeShow).onCreateInputConnection(ei));
		// The mask keeps only the class bits, so flags such as multi-line do not affect the check.
		assertEquals(InputType.TYPE_CLASS_TEXT, ei.inputType & InputType.TYPE_MASK_CLASS);
	}
}
