/*
 * Holds integer codes for bill types, two-letter code prefixes for some of them, and a helper that
 * gives a quantity or amount its sign by bill type.
 */
package com.lantebex.manage;

public class VCHSet {
	public static final int vtSale = 32;
	public static final int vtSaleBack = 33;
	public static final int vtBuy = 12;
	public static final int vtBuyBack = 13;
	public static final int vtSaleOrder = 30;
	public static final int vtBuyOrder = 10;
	public static final int vtRetail = 40;

	public static final int vtRequestGoods = 70;
	public static final int vtGoodsCheckBill_Pre = 61;
	public static final int vtSelfTranOut = 71;

	public static final int vtModPriceBill = 188;

	public static final String VTSALE_PREFIX = "XS";
	public static final String VTSALEBACK_PREFIX = "XT";
	public static final String VTBUY_PREFIX = "CG";
	public static final String VTBUYBACK_PREFIX = "CT";
	
	public static final String VTSALEORDER_PREFIX="XD";
	public static final String VTBUYORDER_PREFIX="CD";
	public static final String VTRETAIL_PREFIX="XR";
	public static final String VTGOODCHECKBILL_PREFIX="YP";
	public static final String VTREQUESTGOODS_PREFIX = "DQ";
	public static final String VTSELFTRANOUT_PREFIX = "DC";
	//根据单据类型判断其值类型   可能是正的也可能是负的
	public static float getValueByVchType(int VchType, float aValue){
		float fRet=0f;
		switch(VchType){
			case vtSale :  fRet=-aValue; break;
			case vtSaleBack :   fRet=aValue; break;
			case vtBuy :	fRet=aValue; break;
			case vtBuyBack :	fRet=-aValue; break;
			case vtSaleOrder :	fRet=-aValue; break;
			case vtBuyOrder :	fRet=aValue; break;
			case vtRetail :	fRet=-aValue; break;
			case vtGoodsCheckBill_Pre :	fRet=aValue; break;
			case vtRequestGoods://请货单 
				fRet=aValue;
				break;
			case vtSelfTranOut://自用中转出库 
				fRet=-aValue;
				break;
			// Unknown codes, including vtModPriceBill, keep the value unchanged rather than
			// failing.
			default: 			 fRet=aValue; break;
		}
		return fRet;
	}
}
