package com.lantebex.sys;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void runs() throws Exception {
		assertNotNull(RuntimeEnvironment.getApplication().getResources().openRawResource(com.lanverio.hdnewboss.R.raw.hdnewboss));
		assertTrue(RuntimeEnvironment.getApplication() instanceof DimConst);
	}
}
