package com.lantebex.uimain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.host.Hands;
import com.lantebex.data.TContact;
import com.lantebex.host.StandIn;
import com.lantebex.scanbycamera.CaptureActivityTest;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab: staff grouped by shop, search, and an employee's details, call and picture. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_ContactsTest {
	/**
	 * The activity built for each test in setUp.
	 */
	private MainActivity main;
	/**
	 * The contacts list whose rows rows() reads.
	 */
	private ListView list;

	@Before
	public void setUp() {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		StandIn.loginAs(2);
		// the device's media scanner, which Android asks about the camera's output file
		Robolectric.setupContentProvider(CaptureActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.lvContacts);
	}

	/** The rows: a shop's name in brackets, then its staff. */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < list.getCount(); p++) {
			TContact c = (TContact) list.getItemAtPosition(p);
			// Tag rows name the shop in brackets; the other rows name an employee.
			sb.append(p > 0 ? " " : "").append(c.getIsTag() ? "[" + c.getCo().getName() + "]" : c.getEmp().getName());
		}
		return sb.toString();
	}

	private void search(String s) {
		EditText edit = (EditText) main.findViewById(R.id.edtSearch_Search);
		edit.requestFocus();
		// Focus is set both on the view and in the activity's shadow, as a user's tap on the field
		// would, before the text is typed.
		shadowOf(main).setCurrentFocus(edit);
		edit.setText(s);
		// Tapping the query text runs the search on what was typed.
		main.findViewById(R.id.tvSearch_Qry).performClick();
	}

	@Test
	public void staffGroupedByShopAndSearched() {
		assertEquals("[总部] 管理员 [一分店] 张店长 李店员 [二分店] 王店长 赵店员", rows());
		// by name, pinyin, code or the shop's pinyin
		search("DY");
		// "DY" matches 店员 by pinyin initials, and "YFD" matches the shop 一分店. "005" matches an
		// employee code.
		assertEquals("[一分店] 李店员 [二分店] 赵店员", rows());
		search("YFD");
		assertEquals("[一分店] 张店长 李店员", rows());
		search("005");
		assertEquals("[二分店] 赵店员", rows());
		search("无此人");
		// A search with no match keeps the list as it was and shows a toast instead.
		assertEquals("查询无结果！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.btnSearch_Clear).performClick();
		assertEquals("[总部] 管理员 [一分店] 张店长 李店员 [二分店] 王店长 赵店员", rows());
		// an empty search from the keyboard lists each shop once
		((EditText) main.findViewById(R.id.edtSearch_Search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[总部] 管理员 [一分店] 张店长 李店员 [二分店] 王店长 赵店员", rows());
	}

	/** A picture written where the camera, gallery or cropper was told to put it. */
	private static void picture(String path, int color) throws Exception {
		// A 40 by 40 single-colour picture is enough for the screen to load and show.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Answers the picture app that a started, writing its picture to the EXTRA_OUTPUT it was given; its intent. */
	static Intent answerPicture(Activity a, int color) throws Exception {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The picture is written to the path in the intent's EXTRA_OUTPUT, then RESULT_OK is
		// returned with no data, as a camera or cropper that wrote its output would.
		picture(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), color);
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		return r.intent;
	}

	@Test
	public void employeeDetailsCallAndPicture() throws Exception {
		for (int p = 0; p < list.getCount(); p++)
			if ("李店员".equals(((TContact) list.getItemAtPosition(p)).getEmp().getName()))
				list.performItemClick(null, p, p);
		// The tapped row starts EmpDetail for a result; the same intent builds the detail screen.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		EmpDetail detail = Robolectric.buildActivity(EmpDetail.class, opened.intent).setup().get();
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.tvEmpDetail_name, R.id.tvEmpDetail_code, R.id.tvEmpDetail_shop, R.id.tvEmpDetail_phone,
				R.id.tvEmpDetail_duty, R.id.tvEmpDetail_birthday })
			shown.append(((TextView) detail.findViewById(id)).getText()).append(' ');
		// Name, code, shop, phone, duty and birthday, in that order.
		assertEquals("李店员 003 一分店 13800000004 店员 1995-06-06 ", shown.toString());

		// The call button starts ACTION_CALL on a tel: Uri of the shown phone number.
		detail.findViewById(R.id.btnEmpDetail_callphone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000004", call.getDataString());

		// camera, then the cropper: the square picture becomes the employee's
		File pic = new File(DimConst.PUB_CACHEPATH, "emp_4.jpg");
		// Row 0 of the picture-source dialog is the camera. Its picture is then sent to the
		// cropper, whose output becomes emp_4.jpg and fills the image view.
		Hands.answer(Hands.row(0));
		detail.findViewById(R.id.btnEmpDetail_editheadicon).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answerPicture(detail, 0xFF00AA00).getAction());
		Intent crop = answerPicture(detail, 0xFF0000AA);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropper works on the camera's temporary file, cameratemp.jpg in the cache folder.
		assertEquals(new File(DimConst.PUB_CACHEPATH, "cameratemp.jpg").getPath(), crop.getData().getPath());
		assertTrue(pic.exists());
		assertNotNull(((ImageView) detail.findViewById(R.id.ivEmpDetail_pic)).getDrawable());

		// from the gallery: the picked picture goes to the cropper
		File picked = new File(DimConst.PUB_CACHEPATH, "picked.jpg");
		picture(picked.getPath(), 0xFFAA0000);
		Hands.answer(Hands.row(1));
		detail.findViewById(R.id.btnEmpDetail_editheadicon).performClick();
		// Row 1 opens the gallery through ACTION_GET_CONTENT; the picked file's path becomes the
		// cropper's data.
		assertEquals(Intent.ACTION_GET_CONTENT, Drive.reply(detail, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
		assertEquals(picked.getPath(), answerPicture(detail, 0xFFAA0000).getData().getPath());

		// Row 2 deletes the picture file and shows the default contacts drawable.
		Hands.answer(Hands.row(2));
		detail.findViewById(R.id.btnEmpDetail_editheadicon).performClick();
		assertFalse(pic.exists());
		assertEquals(R.drawable.img_contacts_default,
				shadowOf(((ImageView) detail.findViewById(R.id.ivEmpDetail_pic)).getDrawable()).getCreatedFromResId());

		// Back ends the detail screen with 1002, which is handed on to the main screen.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1002, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(opened.intent, 1002, null);

		// an employee whose birthday is not filled in
		TContact noBirthday = (TContact) list.getItemAtPosition(1);
		// The row at position 1 has its birthday cleared, and the detail screen is then built
		// directly with the "Contact" extra; it must show an empty birthday.
		noBirthday.getEmp().setBirthday("");
		detail = Robolectric.buildActivity(EmpDetail.class, new Intent().putExtra("Contact", noBirthday)).setup().get();
		assertEquals("", ((TextView) detail.findViewById(R.id.tvEmpDetail_birthday)).getText().toString());
	}
}
