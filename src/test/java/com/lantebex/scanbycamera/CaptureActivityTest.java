/*
 * Checks that the camera-scanning screen reads a barcode from the camera's picture and returns it
 * as its result. It also checks that the screen cancels when the camera gives no picture or the
 * picture holds no code. takePicture builds the screen, catches the ACTION_IMAGE_CAPTURE intent it
 * starts at once, and writes a JPEG of a ZXing matrix to that intent's EXTRA_OUTPUT. It then feeds
 * the camera's result back, so the screen's own read of the file decides its result code.
 */
package com.lantebex.scanbycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lantebex.sys.DimConst;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode lets the Bitmap hold real pixels and compress them to a real JPEG, so the
 * barcode survives into the file the screen decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The device's media scanner, which Android asks for a Uri of the camera's output file of an
	 * app targeting SDK 23; it answers with the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The path Android passes as arg comes back as a file Uri under EXTRA_STREAM, so the
			// camera's output Uri stays the plain file the test writes.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The cache path points into a JUnit temporary folder, so any file written under it is
		// removed after each test.
		DimConst.PUB_CACHEPATH = folder.getRoot().getPath();
		// The provider is registered under MediaStore's authority, so Android's media-scanner
		// calls reach MediaScanner.call instead of failing.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void returnsTheCodeInTheCamerasPicture() throws Exception {
		// Thirteen digits, ending in their check digit, encoded into a 400 by 160 EAN-13 matrix;
		// the screen must return the same string under "scan_result".
		BitMatrix bars = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 400, 160);
		ShadowActivity capture = takePicture(bars);
		assertEquals(Activity.RESULT_OK, capture.getResultCode());
		assertEquals("6901234567892", capture.getResultIntent().getStringExtra("scan_result"));
	}

	@Test
	public void cancelsWithoutAPictureOrWithoutACode() throws Exception {
		assertEquals(Activity.RESULT_CANCELED, takePicture(null).getResultCode());
		// An all-false matrix becomes a plain white picture; even with RESULT_OK from the camera,
		// no code is found and the screen cancels.
		assertEquals(Activity.RESULT_CANCELED, takePicture(new BitMatrix(400, 160)).getResultCode());
	}

	/** Answers the camera with a picture of the matrix, or cancels it when there is none. */
	private ShadowActivity takePicture(BitMatrix matrix) throws Exception {
		// setup() runs the screen through create, start and resume, and the screen starts the
		// camera during that, so the next started activity is the capture request.
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		if (matrix != null) {
			Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					// Set bits become black pixels and clear bits white ones, giving the decoder
					// full contrast.
					picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The JPEG goes to the path the screen named in EXTRA_OUTPUT, which is where the
			// screen looks for the camera's picture.
			try (FileOutputStream out = new FileOutputStream(output.getPath())) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// With no matrix the camera reports a cancel. Otherwise it reports OK with an empty data
		// intent, since the picture is already in the file.
		shadow.receiveResult(camera, matrix == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent());
		// In both outcomes the screen must finish itself after setting its result.
		assertTrue(activity.isFinishing());
		return shadow;
	}
}
