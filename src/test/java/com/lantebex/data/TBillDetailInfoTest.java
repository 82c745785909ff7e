/*
 * Two Robolectric checks on a bill line: a cursor row that lacks the product's columns is refused,
 * and a line filled from a batch takes its totals from cost price times quantity.
 */
package com.lantebex.data;

import static org.junit.Assert.*;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bill line read from a cursor or filled from a batch. */
@RunWith(RobolectricTestRunner.class)
public class TBillDetailInfoTest {
	@Test
	public void aRowWithoutItsProductIsNotTaken() {
		// The cursor holds only the three ids, so getInfoFromCursor has no product columns to
		// read.
		MatrixCursor c = new MatrixCursor(new String[] { "detail_id", "billid", "p_id" });
		c.addRow(new Object[] { 1, 1, 9 });
		c.moveToFirst();
		assertFalse(new TBillDetailInfo().getInfoFromCursor(c));
	}

	@Test
	public void aBatchLineIsWorthItsCostTimesItsQuantity() {
		TBatchInfo b = new TBatchInfo();
		b.setP(new TProductInfo());
		b.setCostprice(2.5);
		b.setQuantity(4);
		TBillDetailInfo bd = new TBillDetailInfo();
		bd.getInfoFromBatch(b);
		// 2.5 times 4 gives 10, and the discounted total comes out the same 10.
		assertEquals(10, bd.getTotal(), 0);
		assertEquals(10, bd.getDiscounttotal(), 0);
	}
}
