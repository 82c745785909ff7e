package com.lantebex.services;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lantebex.host.StandIn;
import com.lantebex.sys.DimConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CloudService's calls through the org.ksoap2 client against the stand-in cloud service. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void advertIdAndPictureOfAPosition() {
		// The opening-advert position must have a positive picture id that differs from the first
		// rolling-advert position's id.
		int id = CloudService.getAdvertImgID(DimConst.sDogNum, DimConst.OpenAdvImgPos);
		assertTrue(id > 0);
		assertNotEquals(id, CloudService.getAdvertImgID(DimConst.sDogNum, DimConst.RollAdvImgID1Pos));
		// The picture comes back as Base64 text; decoding it and getting a non-null Bitmap proves
		// the bytes are a real image.
		byte[] jpeg = Base64.decode(CloudService.getAdvertImg(id).getBytes(), Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(bmp);
		// a position without an advert answers 0, an unknown picture ""
		assertEquals(0, CloudService.getAdvertImgID(DimConst.sDogNum, 99));
		assertEquals("", CloudService.getAdvertImg(99));
	}

	@Test
	public void productByCodeOrPermitCode() throws Exception {
		// A product answer is JSON whose "Data" array holds the matching products; either the
		// barcode or the permit code alone finds one.
		JSONObject p = new JSONObject(CloudService.getCloduPro("6901234567892", "")).getJSONArray("Data").getJSONObject(0);
		assertEquals("阿莫西林胶囊", p.getString("name"));
		assertEquals("盒", p.getString("UName"));
		String byPermit = CloudService.getCloduPro("", "国药准字H20000002");
		assertEquals("维生素C片", new JSONObject(byPermit).getJSONArray("Data").getJSONObject(0).getString("name"));
		// An unknown code gives an empty string rather than JSON with an empty array.
		assertEquals("", CloudService.getCloduPro("0000", ""));
	}

	@Test
	public void unreachableServiceGivesTheCallersDefaults() {
		// Nothing answers at this address, so the calls fail and return the defaults instead of
		// throwing.
		DimConst.PubZBAdr = "127.0.0.0";
		assertEquals(0, CloudService.getAdvertImgID(DimConst.sDogNum, DimConst.OpenAdvImgPos));
		assertEquals("", CloudService.getCloduPro("6901234567892", ""));
	}
}
