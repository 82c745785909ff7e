/*
 * Drives the AddPro screen on shop 3's phone through a whole new product. A save without a code is
 * refused. A cloud lookup by approval number fills the name, type, unit and sale rule. A save
 * without a standard is refused. Choices are then made from two list dialogs, and the row saved on
 * the StandIn server is read back by query.
 */
package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.host.StandIn;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new product, filled from the stand-in cloud catalogue and saved on the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class AddProTest {
	/**
	 * Each form row is a layout that holds its own value view, so the value is looked up by id
	 * inside the row.
	 */
	private static TextView field(Activity a, int row, int id) {
		return (TextView) a.findViewById(row).findViewById(id);
	}

	@Test
	public void newProductLookedUpInTheCloudAndSaved() throws Exception {
		shopPhone(3);
		AddPro a = Robolectric.buildActivity(AddPro.class).setup().get();
		tap(a, R.id.ivTopRight);
		assertEquals("请输入商品编码", ShadowToast.getTextOfLatestToast());

		type(a, R.id.edtSearch_Search, "国药准字H20000002");
		tap(a, R.id.tvSearch_Qry);
		assertEquals("维生素C片", field(a, R.id.llAddPro_Name, R.id.edtValue).getText().toString());
		assertEquals("片剂", field(a, R.id.llAddPro_MedType, R.id.tvValue).getText().toString());
		assertEquals("瓶", field(a, R.id.llAddPro_Unit, R.id.tvValue).getText().toString());
		assertEquals("凭身份证购买", field(a, R.id.llAddPro_SaleRegister, R.id.tvValue).getText().toString());

		((EditText) field(a, R.id.llAddPro_Code, R.id.edtValue)).setText("YP-NEW-7");
		((EditText) field(a, R.id.llAddPro_Standard, R.id.edtValue)).setText("");
		tap(a, R.id.ivTopRight);
		assertEquals("请输入商品规格", ShadowToast.getTextOfLatestToast());
		((EditText) field(a, R.id.llAddPro_Standard, R.id.edtValue)).setText("0.1g*60片");
		// the lists come from px_unit and px_medtype; the management group unfolds
		answer(row(2));
		// answer is set up before the tap, because the tap waits in the dialog's nested loop until
		// a row is clicked.
		tap(a, R.id.llAddPro_Unit);
		answer(row(1));
		tap(a, R.id.llAddPro_MedType);
		tap(a, R.id.llAddPro_ExtraLable);
		a.findViewById(R.id.llAddPro_MainPush).findViewById(R.id.tgbtnSet).performClick();
		// With the code, the standard and both list choices filled in, this save passes its checks
		// and posts.
		tap(a, R.id.ivTopRight);
		assertEquals("商品保存到服务器成功！", ShadowToast.getTextOfLatestToast());
		// The server's columns come back joined by ##. The unit id and name match row 2 of the
		// unit list, picked above.
		assertEquals("维生素C片##0.1g*60片##3##件##2##1##2##国药准字H20000002", StandIn.query("select name, Standard, U_ID, UName, "
				+ "Medtype, firstsale, OTCFlag, Permitcode from ProductInfo where Code='YP-NEW-7'"));
	}
}
