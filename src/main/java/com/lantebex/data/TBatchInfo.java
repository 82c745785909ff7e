/*
 * Holds one stock batch of a product in one warehouse, and loads such batches from the local
 * database. getBatchInfo builds one of two SQL queries over s_storehouse and runs it through
 * DB.openSQL. Its callback turns each cursor row into a TBatchInfo through the setters, and every
 * batch shares the caller's TProductInfo. Both queries return the same column names, so one
 * mapping loop serves both the per-batch rows and the single aggregated row. Both constructors
 * give every field except p a non-null default, so any field the query does not set reads as an
 * empty string, a zero or the date 1900-01-01.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;

import java.io.Serializable;
import java.util.ArrayList;

/* 商品批次信息  */
public class TBatchInfo implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier can still be read back; changing it makes
	 * those objects fail to deserialize.
	 */
	private static final long serialVersionUID = -8593694274464995598L;
	
	/* 商品信息 */
	private TProductInfo p;
	/* 库存表s_storehouse主键ID */
	private int st_id;
	/* 年份 */
	private int y_id;
	/* 商品ID */
	private int p_id;
	/* 库存成本单价 */
	private double costprice;
	/* 批次号 */
	private String batchcode;
	/* 生产日期 */
	private String productdate;
	/* 有效日期 */
	private String validdate;
	/* 库位ID */
	private int l_id;
	/* 库位名称 */
	private String l_Name;
	/* 供应商ID */
	private int supply_id;
	/* 供应商名称 */
	private String supply_Name;
	/* 是否赠品 */
	private int islargess;
	/* 仓库ID */
	private int s_id;
	/* 仓库名称 */
	private String s_name;
	/* 批次状态ID */
	private int batchState;
	/**
	 * Display text for batchState. In per-batch queries it is filled from the SQL CASE; in summary
	 * queries it stays empty.
	 */
	private String BatchStateName;
	/* 批次条码 */
	private String batchbarcode;
	/* 入库时间 */
	private String indate;
	/*批次扩展字段*/
	private String batchEx1;
	private String batchEx2;
	private String batchEx3;
	private String batchEx4;
	private String batchEx5;
	/* 库存数量 */
	private double quantity;
	/* 库存成本总价 */
	private double costtotal;
	/* 各项业务的对应单据ID */
	private int storeflag;
	
	
	/************************************************************************/
	/* 
	 * 默认构造函数 
	 */
	public TBatchInfo(){
		super();
		// A fresh TProductInfo keeps getP() from returning null on objects built without a
		// product.
		this.p = new TProductInfo();
		
		this.st_id = 0;
		this.y_id = 0;
		this.p_id = 0;
		this.costprice = 0.0d;
		this.batchcode = "";
		// Dates are kept as text. 1900-01-01 is the default here and also the literal the summary
		// query returns, so an unset date reads the same in both cases.
		this.productdate = "1900-01-01";
		this.validdate = "1900-01-01";
		this.l_id = 0;
		this.l_Name = "";
		this.supply_id = 0;
		this.supply_Name = "";
		this.islargess = 0;
		this.s_id = 0;
		this.s_name = "";
		this.batchState = 0;
		this.BatchStateName = "";
		this.batchbarcode = "";
		this.indate = "1900-01-01";
		
		
		this.batchEx1="";
		this.batchEx2="";
		this.batchEx3="";
		this.batchEx4="";
		this.batchEx5="";
		this.quantity = 0.0d;
		this.costtotal = 0.0d;
		this.storeflag =0;
	}
	
	/* 
	 * 构造函数 
	 */
	public TBatchInfo(TProductInfo p){
		super();
		// Stores the caller's reference as it is, so every batch built by getBatchInfo shares one
		// product object. A null argument leaves p null.
		this.p = p;
		
		this.st_id = 0;
		this.y_id = 0;
		this.p_id = 0;
		this.costprice = 0.0d;
		this.batchcode = "";
		this.productdate = "1900-01-01";
		this.validdate = "1900-01-01";
		this.l_id = 0;
		this.l_Name = "";
		this.supply_id = 0;
		this.supply_Name = "";
		this.islargess = 0;
		this.s_id = 0;
		this.s_name = "";
		this.batchState = 0;
		this.BatchStateName = "";
		this.batchbarcode = "";
		this.indate = "1900-01-01";
		
		this.batchEx1="";
		this.batchEx2="";
		this.batchEx3="";
		this.batchEx4="";
		this.batchEx5="";
		this.quantity = 0.0d;
		this.costtotal = 0.0d;
		this.storeflag =0;
	}
	
	/************************************************************************/
	/*
	 * getter and setter method
	 */	
	
	public TProductInfo getP() {
		return p;
	}

	/**
	 * Replaces the product reference for this batch only; other batches built from the same query
	 * keep the shared one.
	 */
	public void setP(TProductInfo p) {
		this.p = p;
	}

	public int getSt_id() {
		return st_id;
	}

	public void setSt_id(int st_id) {
		this.st_id = st_id;
	}

	public double getCostprice() {
		return costprice;
	}

	public void setCostprice(double costprice) {
		this.costprice = costprice;
	}

	public String getBatchcode() {
		return batchcode;
	}

	public void setBatchcode(String batchcode) {
		this.batchcode = batchcode;
	}

	public String getProductdate() {
		return productdate;
	}

	public void setProductdate(String productdate) {
		this.productdate = productdate;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	public int getL_id() {
		return l_id;
	}

	public void setL_id(int l_id) {
		this.l_id = l_id;
	}

	public String getL_Name() {
		return l_Name;
	}

	public void setL_Name(String l_Name) {
		this.l_Name = l_Name;
	}

	public int getSupply_id() {
		return supply_id;
	}

	public void setSupply_id(int supply_id) {
		this.supply_id = supply_id;
	}

	public String getSupply_Name() {
		return supply_Name;
	}

	public void setSupply_Name(String supply_Name) {
		this.supply_Name = supply_Name;
	}

	public int getIslargess() {
		return islargess;
	}

	public void setIslargess(int islargess) {
		this.islargess = islargess;
	}

	public int getS_id() {
		return s_id;
	}

	public void setS_id(int s_id) {
		this.s_id = s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public int getBatchState() {
		return batchState;
	}

	public void setBatchState(int batchState) {
		this.batchState = batchState;
	}

	public String getBatchStateName() {
		return BatchStateName;
	}

	public void setBatchStateName(String batchStateName) {
		BatchStateName = batchStateName;
	}

	public String getBatchbarcode() {
		return batchbarcode;
	}

	public void setBatchbarcode(String batchbarcode) {
		this.batchbarcode = batchbarcode;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getBatchEx1() {
		return batchEx1;
	}

	public void setBatchEx1(String batchEx1) {
		this.batchEx1 = batchEx1;
	}

	public String getBatchEx2() {
		return batchEx2;
	}

	public void setBatchEx2(String batchEx2) {
		this.batchEx2 = batchEx2;
	}

	public String getBatchEx3() {
		return batchEx3;
	}

	public void setBatchEx3(String batchEx3) {
		this.batchEx3 = batchEx3;
	}

	public String getBatchEx4() {
		return batchEx4;
	}

	public void setBatchEx4(String batchEx4) {
		this.batchEx4 = batchEx4;
	}

	public String getBatchEx5() {
		return batchEx5;
	}

	public void setBatchEx5(String batchEx5) {
		this.batchEx5 = batchEx5;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public double getCosttotal() {
		return costtotal;
	}

	public void setCosttotal(double costtotal) {
		this.costtotal = costtotal;
	}

	public int getStoreflag() {
		return storeflag;
	}

	public void setStoreflag(int storeflag) {
		this.storeflag = storeflag;
	}

	public int getY_id() {
		return y_id;
	}

	public void setY_id(int y_id) {
		this.y_id = y_id;
	}	
	
	/************************************************************************/
	/*
	 * 按商品ID和仓库ID查询商品批次库存信息
	 * bSelBatch 为真时按批次逐条返回, 否则返回该仓库的汇总库存
	 * 查不到记录时返回一个空批次, st_id 为 -2(按批次) 或 -1(汇总)
	 */
	public static ArrayList<TBatchInfo>
	getBatchInfo(TProductInfo p, boolean bSelBatch, int ss_id){
		
		String sSQL;
		
		// Per-batch mode returns one row per s_storehouse record of the product in warehouse
		// ss_id. The inner joins drop records whose warehouse or product is not in storages or
		// ProductInfo. The left joins with ifnull turn a missing supplier or location into ''. The
		// CASE gives states 0, 1 and 2 their own labels and every other value one shared label.
		if(bSelBatch){
			sSQL = String.format(
					"select sh.st_id, sh.y_id, sh.p_id, sh.s_id, sh.quantity, sh.costprice, sh.costtotal, sh.batchcode,\r\n" +
					"	sh.productdate, sh.validdate, sh.supply_id, sh.l_id, sh.islargess,\r\n" +
					"	sh.storeflag, sh.indate, sh.batchState, sh.batchEx1, sh.batchEx2,\r\n" +
					"	sh.batchEx3, sh.batchEx4, sh.batchEx5, sh.batchbarcode,\r\n" +
					"	s.name as s_name, ifnull(c.name,'') as supply_name, ifnull(l.name, '') as l_name,\r\n" +
					"	CASE sh.batchState WHEN 0 THEN '合格' WHEN 1 THEN '待检' when 2 then '停售' ELSE '不合格' END AS BatchStateName\r\n" +
					"from [s_storehouse] sh\r\n" +
					"inner join [storages] s on sh.s_id=s.storage_id\r\n" +
					"inner join [ProductInfo] p on sh.p_id=p.Product_ID\r\n" +
					"left join [Clients] c on c.client_id=sh.supply_id\r\n" +
					"left outer join [location] l on l.loc_id=sh.l_id\r\n" +
					"where sh.p_id=%d and sh.s_id=%d", p.getProduct_ID(), ss_id);
		}else{
			// Summary mode adds up quantity and costtotal over all batches and recomputes the unit
			// cost as their ratio. For example, rows of 10 units costing 50 and 30 units costing
			// 150 give quantity 40, costtotal 200 and costprice 5. The CASE avoids dividing by a
			// zero quantity. The first four format arguments become literal columns: NOBATCH_STID
			// as st_id, the login company's id as y_id, then the product and warehouse ids.
			sSQL = String.format(
					"select %d as st_id, %d as y_id, %d as p_id, %d as s_id, ifnull(sum(sh.quantity), 0) AS quantity,\r\n" +
					"	ifnull(case when sum(sh.quantity)=0 then 0 else sum(costtotal)/sum(quantity) end,0) as costprice,\r\n" +
					"	ifnull(sum(sh.costtotal), 0) as costtotal, '' as batchcode,\r\n" +
					"	'1900-01-01' as productdate, '1900-01-01' as validdate, \r\n" +
					"	0 as supply_id, 0 as l_id, 0 as islargess,\r\n" +
					"	0 as storeflag, '1900-01-01' as indate, 0 as batchState,\r\n" +
					"	'' as batchEx1, '' as batchEx2, '' as batchEx3, '' as batchEx4, '' as batchEx5,\r\n" +
					"	'' as batchbarcode, '' as s_name, '' as supply_name, '' as l_name, '' as BatchStateName\r\n" +
					"from [s_storehouse] sh\r\n" +
					"where sh.p_id=%d and sh.s_id=%d", DimConst.NOBATCH_STID, DimConst.LoginCompany.getCompany_id(), p.getProduct_ID(), ss_id, p.getProduct_ID(), ss_id);
		}
		
		// Filled inside the callback and returned as the same object. It is declared final so that
		// the anonymous class can reach it.
		final ArrayList<TBatchInfo> bList = new ArrayList<TBatchInfo>();
		final TProductInfo p_final = p;
		// bList is returned right after openSQL, so the caller sees rows only if openSQL has run
		// action by that time.
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {
			@Override
			public void action(Cursor cursor) {
				// A null cursor and a cursor with no rows both lead to the single placeholder
				// batch. Once the callback has run, the list therefore always has at least one
				// element.
				boolean bMatch = true;
				
				if(cursor == null)
					bMatch = false;
				if(cursor != null && cursor.getCount() == 0)
					bMatch = false;
				
				if (bMatch) {
					// Iteration starts before the first row, so moveToNext also visits row one.
					while (cursor.moveToNext()) {
						// Each row starts from the constructor defaults, then every column is
						// copied over by name. An alias renamed in either query must be renamed in
						// the other query and in the lookups here, or getColumnIndex will not find
						// it.
						TBatchInfo b = new TBatchInfo(p_final);

						/* 库存表主键ID */
						b.setSt_id(cursor.getInt(cursor.getColumnIndex("st_id")));
						/* 年份 */
						b.setY_id(cursor.getInt(cursor.getColumnIndex("y_id")));
						/* 商品ID */
						b.setP_id(cursor.getInt(cursor.getColumnIndex("p_id")));
						/* 成本单价 */
						b.setCostprice(cursor.getDouble(cursor.getColumnIndex("costprice")));
						/* 批次号 */
						b.setBatchcode(cursor.getString(cursor.getColumnIndex("batchcode")));
						/* 生产日期 */
						b.setProductdate(cursor.getString(cursor.getColumnIndex("productdate")));
						/* 有效日期 */
						b.setValiddate(cursor.getString(cursor.getColumnIndex("validdate")));
						/* 库位ID */
						b.setL_id(cursor.getInt(cursor.getColumnIndex("l_id")));
						/* 库位名称 */
						b.setL_Name(cursor.getString(cursor.getColumnIndex("l_name")));
						/* 供应商ID */
						b.setSupply_id(cursor.getInt(cursor.getColumnIndex("supply_id")));
						/* 供应商名 */
						b.setSupply_Name(cursor.getString(cursor.getColumnIndex("supply_name")));
						/* 是否赠品 */
						b.setIslargess(cursor.getInt(cursor.getColumnIndex("islargess")));
						/* 仓库ID */
						b.setS_id(cursor.getInt(cursor.getColumnIndex("s_id")));
						/* 仓库名称 */
						b.setS_name(cursor.getString(cursor.getColumnIndex("s_name")));
						/* 批次状态 */
						b.setBatchState(cursor.getInt(cursor.getColumnIndex("batchState")));
						/* 批次状态名称 */
						b.setBatchStateName(cursor.getString(cursor.getColumnIndex("BatchStateName")));
						/* 批次条码 */
						b.setBatchbarcode(cursor.getString(cursor.getColumnIndex("batchbarcode")));
						/* 入库时间 */
						b.setIndate(cursor.getString(cursor.getColumnIndex("indate")));
						/* 批次扩展字段 */
						b.setBatchEx1(cursor.getString(cursor.getColumnIndex("batchEx1")));
						// The extension fields are copied unchanged. In summary mode they are all
						// ''.
						b.setBatchEx2(cursor.getString(cursor.getColumnIndex("batchEx2")));
						b.setBatchEx3(cursor.getString(cursor.getColumnIndex("batchEx3")));
						b.setBatchEx4(cursor.getString(cursor.getColumnIndex("batchEx4")));
						b.setBatchEx5(cursor.getString(cursor.getColumnIndex("batchEx5")));
						/* 库存数量*/
						b.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
						/* 库存成本总价*/
						b.setCosttotal(cursor.getDouble(cursor.getColumnIndex("costtotal")));
						/* 各项业务的对应单据ID*/
						b.setStoreflag(cursor.getInt(cursor.getColumnIndex("storeflag")));

						// One element per cursor row, in the order the query returned them.
						bList.add(b);
					}
				} else {
					// Placeholder that carries only the shared product and a marker st_id, so
					// callers can tell "no stock rows" from a real batch. Its quantity and cost
					// stay 0.
					TBatchInfo b = new TBatchInfo(p_final);
					b.setSt_id(bSelBatch? DimConst.NEWBATCH_STID : DimConst.NOBATCH_STID);
					
					bList.add(b);
				}
			}
		});
		
		// The same list the callback filled, never null.
		return bList;
		
	}
}
