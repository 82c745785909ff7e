package com.lantebex.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantebex.sys.DB;

import java.io.Serializable;
import java.util.ArrayList;

public class TBillDetailInfo implements Serializable {

	private static final long serialVersionUID = 5280369632110901014L;
	 
	private TProductInfo p = new TProductInfo();//商品
	private int detail_id= 0;
	private int billid= 0;//所属单据id
	private int p_id = 0;//商品id
	private int unitid = 0;//冗余字段
	private double quantity = 0; //当前单位数量
	private double price = 0; //当前单位价格
	private double total= 0;//金额
	private double discount = 0;//折扣率
	private double discountprice= 0;//折后单价
	private double discounttotal= 0;//折后金额
	private double taxrate= 0;//税率
	private double taxprice= 0;//含税单价
	private double taxtotal= 0;//含税金额
	private double taxmoney= 0;//税额
	private double costprice= 0;//成本单价
	private String productdate= "1900-01-01";//生产日期
	private String validdate= "1900-01-01";//有效期至
	private int ss_id= 0;//大仓id
	private int sd_id= 0;//大仓货位id
	private int ls_id= 0;//小仓id
	private int ld_id= 0;//小仓货位id
	private int supply_id= 0;//供应商id
	private String batchcode= "";//批号	
	private String indate= "1900-01-01";//入庫日期
	private String batchEx1= ""; //批次扩展1
	private String batchEx2= ""; //批次扩展2
	private String batchEx3= ""; //批次扩展3
	private String batchEx4= ""; //批次扩展4
	private String batchEx5= ""; //批次扩展5
	private String batchbarcode= "";//批次条码
	private int batchState=0;//批次状态
	private int rowe_id= 0; 
	private String remark= "";//行备注
	private String remark1= ""; //备注1
	private String remark2= ""; //备注2

	private int islargess= 0;//是否赠品
	private int rowIndex= 0;//商品行号
	private double backqty= 0;//退货数量
	private double stockqty= 0;//冗余字段 库存递进数量
	private int refbillid= 0;//源单id 
	private int refdetailid= 0;//源单详情id
	private int iotag= 0;//进销标志
	private double custom_num1= 0; //用户扩展数量1
	private double custom_num2= 0; //用户扩展数量2
	private double custom_num3= 0; //用户扩展数量3
	private double custom_num4= 0; //用户扩展数量4
	private double custom_num5= 0; //用户扩展数量5
	private String custom_str1=""; //用户扩展字符1
	private String custom_str2=""; //用户扩展字符2
	private String custom_str3=""; //用户扩展字符3
	private String custom_str4=""; //用户扩展字符4
	private String custom_str5=""; //用户扩展字符5
	private double costtotal = 0;//商品成本金额
     
	private int cxbillid = 0;//参加活动单据
	private int cxdetailid = 0;//参加活动单据商品id
    private String cxName = "";//参加活动单据名称    
    
    private int Dts_Detail_ID = 0;//调拨单详情ID
	private double WholeQty = 0;//整箱数 
	private double OddQty = 0;//零碎数 
	private int Dts_y_id=0;//调拨单申请明细表ID
  
	//默认的构造方法		 
	public TBillDetailInfo(){
		
	}
	
	public  TProductInfo  getProductInfo() {
		return p;
	}
	
	public  void setProductinfo( TProductInfo p1) {
		p = p1;
	}
	
	public  int getDetail_id() {
		return detail_id;
	}
	
	public  void setDetail_id(int detail_id1) {
		detail_id = detail_id1;
	}
	
	public  int getBillid() {
		return billid;
	}
	 
	public void setBillid(int billid1){
		billid =billid1;
	}
	
	public  int getP_id() {
		return p_id;
	}
	
	public  void setP_id(int p_id1) {
		p_id = p_id1;
	}
	
	public  int getUnitid() {
		return unitid;
	}

	public  void setUnitid(int unitid1) {
		unitid = unitid1;
	}
	
	public  double getQuantity() {
		return quantity;
	}
	
	public  void setQuantity(double quantity1) {
		quantity = quantity1;
	}
	
	public  double getPrice() {
		return price;
	}
	
	public  void setPrice(double price1) {
		price = price1;
	}
	
	public  double getTotal() {
		return total;
	}
	
	public  void setTotal( double total1) {
		total = total1;
	}
	
	 
	public  double getDiscount() {
		return discount;
	}
	
	public  void setDiscount(double discount1) {
		discount = discount1;
	}
		 
	
	public  double getDiscountprice() {
		return discountprice;
	}

	public  void setDiscountprice( double discountprice1) {
		discountprice = discountprice1;
	}
	
	public  double getDiscounttotal() {
		return discounttotal;
	}
	
	public  void setDiscounttotal(double discounttotal1) {
		discounttotal = discounttotal1;
	}
	
	public  double getTaxrate() {
		return taxrate;
	}
	
	public  void setTaxrate(double  taxrate1) {
		taxrate = taxrate1;
	}
 
	public  double getTaxprice() {
		return taxprice;
	}
	
	public  void setTaxprice( double  taxprice1) {
		taxprice = taxprice1;
	}
	
	public  double getTaxtotal() {
		return taxtotal;
	}
	
	public  void setTaxtotal(double taxtotal1) {
		taxtotal = taxtotal1;
	}
	
	public  double getTaxmoney() {
		return taxmoney;
	}
	
	public  void setTaxmoney( double  taxmoney1) {
		taxmoney = taxmoney1;
	}
	
	public double getCostprice() {
		return costprice;
	}
	
	public  void setCostprice( double costprice1) {
		costprice = costprice1;
	}
	
	public  String  getProductdate() {
		return productdate;
	}
	
	public  void setProductdate(String productdate1) {
		productdate = productdate1;
	}
	
	public  String getValiddate() {
		return validdate;
	}
 
	public  void setValiddate(String validdate1) {
		validdate = validdate1;
	}
	
	public  int getSs_id() {
		return ss_id;
	}
	
	public  void setSs_id(int ss_id1) {
		ss_id = ss_id1;
	}
	
	public  int getSd_id() {
		return sd_id;
	}
	
	public  void setSd_id(int sd_id1) {
		sd_id = sd_id1;
	}
	
	public  int getLs_id() {
		return ls_id;
	}
	
	public  void setLs_id(int ls_id1) {
		ls_id = ls_id1;
	}
	
	public  int getLd_id() {
		return ld_id;
	}
	
	public  void setLd_id(int ld_id1) {
		ld_id = ld_id1;
	}
	
	public  int getSupply_id() {
		return supply_id;
	}
	
	public  void setSupply_id(int supply_id1) {
		supply_id = supply_id1;
	}
 
	public  String getBatchcode() {
		return batchcode;
	}
	
	public  void setBatchcode(String batchcode1) {
		batchcode = batchcode1;
	}
	
	public  String getIndate() {
		return indate;
	}
	
	public  void setIndate(String indate1) {
		indate = indate1;
	}

	public  String getBatchEx1() {
		return batchEx1;
	}
	
	public  void setBatchEx1(String batchEx11) {
		batchEx1 = batchEx11;
	}

	public  String getBatchEx2() {
		return batchEx2;
	}
	
	public  void setBatchEx2(String batchEx21) {
		batchEx2 = batchEx21;
	}
	
	
	public  String getBatchEx3() {
		return batchEx3;
	}
	
	public  void setBatchEx3(String batchEx31) {
		batchEx3 = batchEx31;
	}

	public  String getBatchEx4() {
		return batchEx4;
	}
	
	public  void setBatchEx4(String batchEx41) {
		batchEx4 = batchEx41;
	}
	
	public  String getBatchEx5() {
		return batchEx5;
	}
	
	public  void setBatchEx5(String batchEx51) {
		batchEx5 = batchEx51;
	}

	public  String getBatchbarcode() {
		return batchbarcode;
	}
	
	public  void setBatchbarcode(String batchbarcode1) {
		batchbarcode = batchbarcode1;
	}

	public  int getBatchState() {
		return batchState;
	}
	
	public  void setBatchState(int batchState1) {
		batchState = batchState1;
	}
  
	public  int getRowe_id() {
		return rowe_id;
	}
	
	public  void setRowe_id(int rowe_id1) {
		rowe_id = rowe_id1;
	}

	public  String getRemark() {
		return remark;
	}
	
	public  void setRemark(String remark1) {
		remark = remark1;
	}

	public  String getRemark1() {
		return remark1;
	}
	
	public  void setRemark1(String remark11) {
		remark1 = remark11;
	}
	
	public  String getRemark2() {
		return remark2;
	}
	
	public  void setRemark2(String remark21) {
		remark2 = remark21;
	}
	
	public  int getIslargess() {
		return islargess;
	}
	
	public  void setIslargess(int  islargess1) {
		islargess = islargess1;
	}

	public  int getRowIndex() {
		return rowIndex;
	}
	
	public  void setRowIndex(int rowIndex1) {
		rowIndex = rowIndex1;
	}
 
	public  double getBackqty() {
		return backqty;
	}
	
	public  void setBackqty(double backqty1) {
		backqty = backqty1;
	}
	
	public  double getStockqty() {
		return stockqty;
	}
	
	public  void setStockqty(double stockqty1) {
		stockqty = stockqty1;
	}

	public  int getRefbillid() {
		return refbillid;
	}
	
	public  void setRefbillid(int refbillid1) {
		refbillid = refbillid1;
	}

	public  int getRefdetailid() {
		return refdetailid;
	}
	
	public  void setRefdetailid(int refdetailid1) {
		refdetailid = refdetailid1;
	}
   
	public  int getIotag() {
		return iotag;
	}
	
	public  void setIotag(int iotag1) {
		iotag = iotag1;
	}
	
	public  double getCustom_num1() {
		return custom_num1;
	}
	
	public  void setCustom_num1(double custom_num11) {
		custom_num1 = custom_num11;
	}

	public  double getCustom_num2() {
		return custom_num2;
	}
	
	public  void setCustom_num2(double custom_num21) {
		custom_num2 = custom_num21;
	}


	public  double getCustom_num3() {
		return custom_num3;
	}
	
	public  void setCustom_num3(double custom_num31) {
		custom_num3 = custom_num31;
	}

	public  double getCustom_num4() {
		return custom_num4;
	}
	
	public  void setCustom_num4(double custom_num41) {
		custom_num4 = custom_num41;
	}

	public  double getCustom_num5() {
		return custom_num5;
	}
	
	public  void setCustom_num5(double custom_num51) {
		custom_num5 = custom_num51;
	}

	public  String getCustom_str1() {
		return custom_str1;
	}
	
	public  void setCustom_str1(String custom_str11) {
		custom_str1 = custom_str11;
	}

	public  String getCustom_str2() {
		return custom_str2;
	}
	
	public  void setCustom_str2(String custom_str21) {
		custom_str2 = custom_str21;
	}

	public  String getCustom_str3() {
		return custom_str3;
	}
	
	public  void setCustom_str3(String custom_str31) {
		custom_str3 = custom_str31;
	}

	public  String getCustom_str4() {
		return custom_str4;
	}
	
	public  void setCustom_str4(String custom_str41) {
		custom_str4 = custom_str41;
	}

	public  String getCustom_str5() {
		return custom_str5;
	}
	
	public  void setCustom_str5(String custom_str51) {
		custom_str5 = custom_str51;
	}
	
	public  double getCosttotal() {
		return costtotal;
	}
	
	public  void setCosttotal( double costtotal1) {
		costtotal = costtotal1;
	}
	
	public int getCxbillid() {
		return cxbillid;
	}

	public void setCxbillid(int cxbillid) {
		this.cxbillid = cxbillid;
	}

	public int getCxdetailid() {
		return cxdetailid;
	}

	public void setCxdetailid(int cxdetailid) {
		this.cxdetailid = cxdetailid;
	}

	public String getCxName() {
		return cxName;
	}

	public void setCxName(String cxName) {
		this.cxName = cxName;
	}
	
	public int getDts_Detail_ID() {
		return Dts_Detail_ID;
	}
	
	public void setDts_Detail_ID(int dts_Detail_ID) {
		Dts_Detail_ID = dts_Detail_ID;
	}

	public double getWholeQty()
	{
		return WholeQty;
	}
	
	public void setWholeQty(double wholeQty)
	{
		WholeQty = wholeQty;
	}
	
	public double getOddQty()
	{
		return OddQty;
	}
	
	public void setOddQty(double oddQty)
	{
		OddQty = oddQty;
	}
	
	public int getDts_y_id() {
	return Dts_y_id;
	}

	public void setDts_y_id(int dts_y_id) {
		Dts_y_id = dts_y_id;
	}

	public String getUnitName()
	{
		String name= "";
		if(unitid==p.getU_ID())
			name= p.getUName();
		else
		if(unitid==p.getU1_id())
			name= p.getU1Name();
		else
		if(unitid==p.getU2_id())
			name= p.getU2Name();
		else
		if(unitid==p.getU3_id())
			name= p.getU3Name();
		else
			name= p.getUName();	
		return name;
	} 
	  
	public boolean saveToDB(SQLiteDatabase db,int nBillID,boolean bDraft){
		boolean bResult= false;  
    	String SQL="INSERT INTO [b_productdetail]([billid],[p_id],[unitid],[quantity],[price],[total],\r\n"+
"[discount],[discountprice],[discounttotal],[taxrate],[taxprice],[taxtotal],[taxmoney],[costprice],\r\n"+
"[productdate],[validdate],[ss_id],[sd_id],[ls_id],[ld_id],[supply_id],[batchcode],[indate],[batchEx1],\r\n"+
"[batchEx2],[batchEx3],[batchEx4],[batchEx5],[batchbarcode],[batchState],[rowe_id],[remark],[remark1],\r\n"+
"[remark2],[islargess],[rowIndex],[backqty],[stockqty],[refbillid],[refdetailid],[iotag],[custom_num1],\r\n"+		
"[custom_num2],[custom_num3],[custom_num4],[custom_num5],[custom_str1],[custom_str2],[custom_str3],\r\n"+
"[custom_str4],[custom_str5],[costtotal],[cxbillid],[cxdetailid],[cxName],[Dts_Detail_ID],[WholeQty],\r\n"+
"[OddQty],[Dts_y_id])\r\n"+
		 " VALUES \r\n";  
    // 文本字段以参数绑定，顺序与下面的 args 一致
    SQL+="("+String.valueOf(nBillID)+","
	        +String.valueOf(p_id)+","
	        +String.valueOf(unitid)+","
	        +String.valueOf(quantity)+","
	        +String.valueOf(price)+","
	        +String.valueOf(total)+","
	        +String.valueOf(discount)+","
	        +String.valueOf(discountprice)+","
	        +String.valueOf(discounttotal)+","
	        +String.valueOf(taxrate)+","
	        +String.valueOf(taxprice)+","
	        +String.valueOf(taxtotal)+","
	        +String.valueOf(taxmoney)+","
	        +String.valueOf(costprice)+","
	        +"?,"
	        +"?,"
	        +String.valueOf(ss_id)+","
	        +String.valueOf(sd_id)+","
	        +String.valueOf(ls_id)+","
	        +String.valueOf(ld_id)+","
	        +String.valueOf(supply_id)+","
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"
	        +String.valueOf(batchState)+","
	        +String.valueOf(rowe_id)+","	        
	        +"?,"
	        +"?,"
	        +"?,"
	        +String.valueOf(islargess)+","
	        +String.valueOf(rowIndex)+","
	        +String.valueOf(backqty)+","
	        +String.valueOf(stockqty)+","
	        +String.valueOf(refbillid)+","	        
	        +String.valueOf(refdetailid)+","
	        +String.valueOf(iotag)+","	        	        
	        +String.valueOf(custom_num1)+","
	        +String.valueOf(custom_num2)+","
	        +String.valueOf(custom_num3)+","
	        +String.valueOf(custom_num4)+","
	        +String.valueOf(custom_num5)+","
	        +"?,"	        
	        +"?,"
	        +"?,"
	        +"?,"
	        +"?,"	 
	        +String.valueOf(costtotal)+","
	        +String.valueOf(cxbillid)+","
	        +String.valueOf(cxdetailid)+","
	        +"?,"
	        +String.valueOf(Dts_Detail_ID)+","
	        +String.valueOf(WholeQty)+","
	        +String.valueOf(OddQty)+","
	        +String.valueOf(Dts_y_id)	        	        
	        +")";
    Object[] args= new Object[]{productdate, validdate,
	        batchcode, indate, batchEx1, batchEx2, batchEx3, batchEx4, batchEx5, batchbarcode,
	        remark, remark1, remark2,
	        custom_str1, custom_str2, custom_str3, custom_str4, custom_str5,
	        cxName};
    	try {
    		 db.execSQL(SQL, args);
    	      bResult=true;
    	  } catch (Exception ex) {
    		 ex.printStackTrace(); 
    	  }
    	return bResult;
	}
	
	public String  getDetailString(){
		String s="";
		s+= String.valueOf(p_id)+'\u0001';
		s+= String.valueOf(unitid)+'\u0001';
		s+= String.valueOf(quantity)+'\u0001';
		s+= String.valueOf(WholeQty)+'\u0001';
		s+= String.valueOf(OddQty)+'\u0001';
		s+= String.valueOf(price)+'\u0001';
		s+= String.valueOf(total)+'\u0001';
		s+= String.valueOf(discount)+'\u0001';
		s+= String.valueOf(discountprice)+'\u0001';
		s+= String.valueOf(discounttotal)+'\u0001';
		s+= String.valueOf(taxrate)+'\u0001';
		s+= String.valueOf(taxprice)+'\u0001';
		s+= String.valueOf(taxtotal)+'\u0001';
		s+= String.valueOf(taxmoney)+'\u0001';		
		s+= String.valueOf(costprice)+'\u0001';
		s+= productdate+'\u0001';
		s+= validdate+'\u0001';
		s+= String.valueOf(ss_id)+'\u0001';
		s+= String.valueOf(sd_id)+'\u0001';
		s+= String.valueOf(ls_id)+'\u0001';
		s+= String.valueOf(ld_id)+'\u0001';
		s+= String.valueOf(supply_id)+'\u0001';		
		s+= batchcode+'\u0001';
		s+= batchbarcode+'\u0001';
		s+= indate+'\u0001';
		s+= batchEx1+'\u0001';
		s+= batchEx2+'\u0001'; 
		s+= batchEx3+'\u0001';
		s+= batchEx4+'\u0001'; 
		s+= batchEx5+'\u0001';		
		s+= String.valueOf(batchState)+'\u0001';
		s+= remark+'\u0001';
		s+= remark1+'\u0001';
		s+= remark2+'\u0001';
		s+= String.valueOf(islargess)+'\u0001';		
		s+= String.valueOf(stockqty)+'\u0001';
		s+= String.valueOf(refbillid)+'\u0001';
		s+= String.valueOf(refdetailid)+'\u0001';
		s+= String.valueOf(iotag)+'\u0001';
		s+= String.valueOf(custom_num1)+'\u0001';
		s+= String.valueOf(custom_num2)+'\u0001';
		s+= String.valueOf(custom_num3)+'\u0001';
		s+= String.valueOf(custom_num4)+'\u0001';
		s+= String.valueOf(custom_num5)+'\u0001';
		s+= custom_str1+'\u0001';
		s+= custom_str2+'\u0001';
		s+= custom_str3+'\u0001';
		s+= custom_str4+'\u0001';
		s+= custom_str5+'\u0001';
		s+= String.valueOf(rowIndex)+'\u0001';
		s+= String.valueOf(rowe_id)+'\u0001';		
		s+= String.valueOf(cxbillid)+'\u0001';
		s+= String.valueOf(cxdetailid)+'\u0001';
		s+= cxName;		
		return s;
	}
	
	public static ArrayList<TBillDetailInfo> loadFromCache(int billid){
		final ArrayList<TBillDetailInfo> bdList = new ArrayList<TBillDetailInfo>();	
		String sSQL = "select b.*, p.* from b_productdetail b left join ProductInfo p on b.p_id=p.Product_ID where b.billid =" +billid;
		DB.openSQL(sSQL,	        	  
	        	   new DB.OpenSQLCallBack()
	        	   {
	   				@Override
	   				public void action(Cursor cursor) {	
	   					 // 读取该单据的所有明细
	   					 if (cursor==null||cursor.getCount()==0)
	   						 return;
	   					
	   					 while (cursor.moveToNext())
	   				        {
	   						 TBillDetailInfo bd = new TBillDetailInfo();
	   						 if (bd.getInfoFromCursor(cursor))
	   							bdList.add(bd) ;
	   			            }  
	   				} 
	        	   });
		return bdList;		
	}

	public boolean getInfoFromCursor(Cursor cursor){
		boolean bResult= false;
		try{
			TProductInfo p= new TProductInfo();
			if(p.getInfoFromCursor(cursor)){
				this.p = p;				
				this.detail_id = cursor.getInt(cursor.getColumnIndex("detail_id"));
				this.billid= cursor.getInt(cursor.getColumnIndex("billid"));
				this.p_id= cursor.getInt(cursor.getColumnIndex("p_id"));
				this.unitid= cursor.getInt(cursor.getColumnIndex("unitid"));
				this.quantity= cursor.getDouble(cursor.getColumnIndex("quantity"));		 		 
				this.price= cursor.getDouble(cursor.getColumnIndex("price"));
				this.total= cursor.getDouble(cursor.getColumnIndex("total"));
				this.discount= cursor.getDouble(cursor.getColumnIndex("discount"));
				this.discountprice= cursor.getDouble(cursor.getColumnIndex("discountprice"));
				this.discounttotal= cursor.getDouble(cursor.getColumnIndex("discounttotal"));
				this.taxrate= cursor.getDouble(cursor.getColumnIndex("taxrate"));
				this.taxprice= cursor.getDouble(cursor.getColumnIndex("taxprice"));
				this.taxtotal= cursor.getDouble(cursor.getColumnIndex("taxtotal"));
				this.taxmoney= cursor.getDouble(cursor.getColumnIndex("taxmoney"));
				this.costprice= cursor.getDouble(cursor.getColumnIndex("costprice"));
				this.productdate= cursor.getString(cursor.getColumnIndex("productdate"));
				this.validdate= cursor.getString(cursor.getColumnIndex("validdate"));
				this.ss_id= cursor.getInt(cursor.getColumnIndex("ss_id"));
				this.sd_id= cursor.getInt(cursor.getColumnIndex("sd_id"));
				this.ls_id= cursor.getInt(cursor.getColumnIndex("ls_id"));
				this.ld_id= cursor.getInt(cursor.getColumnIndex("ld_id"));
				this.supply_id= cursor.getInt(cursor.getColumnIndex("supply_id"));
				this.batchcode= cursor.getString(cursor.getColumnIndex("batchcode"));
				this.indate= cursor.getString(cursor.getColumnIndex("indate"));
				this.batchEx1= cursor.getString(cursor.getColumnIndex("batchEx1"));
				this.batchEx2= cursor.getString(cursor.getColumnIndex("batchEx2"));
				this.batchEx3= cursor.getString(cursor.getColumnIndex("batchEx3"));
				this.batchEx4= cursor.getString(cursor.getColumnIndex("batchEx4"));
				this.batchEx5= cursor.getString(cursor.getColumnIndex("batchEx5"));
				this.batchbarcode= cursor.getString(cursor.getColumnIndex("batchbarcode"));
				this.batchState= cursor.getInt(cursor.getColumnIndex("batchState"));
				this.rowe_id= cursor.getInt(cursor.getColumnIndex("rowe_id"));	
				this.remark= cursor.getString(cursor.getColumnIndex("remark"));
				this.remark1= cursor.getString(cursor.getColumnIndex("remark1"));
				this.remark2= cursor.getString(cursor.getColumnIndex("remark2"));
				this.islargess= cursor.getInt(cursor.getColumnIndex("islargess"));
				this.rowIndex= cursor.getInt(cursor.getColumnIndex("rowIndex"));
				this.backqty= cursor.getDouble(cursor.getColumnIndex("backqty"));
				this.stockqty= cursor.getDouble(cursor.getColumnIndex("stockqty"));
				this.refbillid= cursor.getInt(cursor.getColumnIndex("refbillid"));
				this.refdetailid= cursor.getInt(cursor.getColumnIndex("refdetailid"));	
				this.iotag= cursor.getInt(cursor.getColumnIndex("iotag"));		
				this.custom_num1= cursor.getDouble(cursor.getColumnIndex("custom_num1"));
				this.custom_num2= cursor.getDouble(cursor.getColumnIndex("custom_num2"));
				this.custom_num3= cursor.getDouble(cursor.getColumnIndex("custom_num3"));
				this.custom_num4= cursor.getDouble(cursor.getColumnIndex("custom_num4"));
				this.custom_num5= cursor.getDouble(cursor.getColumnIndex("custom_num5"));
				this.custom_str1= cursor.getString(cursor.getColumnIndex("custom_str1"));
				this.custom_str2= cursor.getString(cursor.getColumnIndex("custom_str2"));
				this.custom_str3= cursor.getString(cursor.getColumnIndex("custom_str3"));
				this.custom_str4= cursor.getString(cursor.getColumnIndex("custom_str4"));
				this.custom_str5= cursor.getString(cursor.getColumnIndex("custom_str5"));	
				this.costtotal= cursor.getDouble(cursor.getColumnIndex("costtotal"));
				
				this.cxbillid= cursor.getInt(cursor.getColumnIndex("cxbillid"));		 
				this.cxdetailid= cursor.getInt(cursor.getColumnIndex("cxdetailid"));		 
				this.cxName= cursor.getString(cursor.getColumnIndex("cxName")); 
				
				this.Dts_Detail_ID= cursor.getInt(cursor.getColumnIndex("Dts_Detail_ID")); 
				this.WholeQty= cursor.getDouble(cursor.getColumnIndex("WholeQty")); 
				this.OddQty= cursor.getDouble(cursor.getColumnIndex("OddQty")); 
				this.Dts_y_id= cursor.getInt(cursor.getColumnIndex("Dts_y_id")); 
				bResult=true;
			}	 
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return bResult;
	}
	
 
	public Object[] getCurUnitInfo(){
		Object [] unitinfo= new Object[]{0,""};
		switch (p.getCurUnitIdx())
		{
		case 0://基本单位
	        		unitinfo[0]= p.getU_ID();
	        		unitinfo[1]= p.getUName();
	        		break;
		case 1://附加单位1
	        		unitinfo[0]= p.getBarunitid1();
	        		unitinfo[1]= p.getBarunitname1();
	        		break;
		case 2://附加单位2
	        		unitinfo[0]= p.getBarunitid2();
	        		unitinfo[1]= p.getBarunitname2();
	        		break;	
		case 3://附加单位3
	        		unitinfo[0]= p.getBarunitid3();
	        		unitinfo[1]= p.getBarunitname3();
	        		break;
		case 4://附加单位4
	        		unitinfo[0]= p.getBarunitid4();
	        		unitinfo[1]= p.getBarunitname4();
	        		break;	
		case 5://附加单位5
	        		unitinfo[0]= p.getBarunitid5();
	        		unitinfo[1]= p.getBarunitname5();
	        		break;	
		default:
	        		unitinfo[0]= p.getU_ID();
	        		unitinfo[1]= p.getUName();
	        		break;
	    }
		return unitinfo;
	}
	
	/*
	 * 以商品批次字段系来填充部分明细资料
	 */
	public void getInfoFromBatch(TBatchInfo b){
		this.p=b.getP();	
	 	this.detail_id =  0;
	 	this.billid=  0;
	 	this.p_id =   b.getP().getProduct_ID();
	 	this.unitid =   b.getP().getU_ID();
	 	this.quantity =  b.getQuantity();//递进数量
	 	this.price =  b.getCostprice();
	 	this.total= price * quantity; //金额
	 	this.discount =  1;//折扣率
	 	this.discountprice= b.getCostprice();//折后单价
	 	this.discounttotal= discountprice * quantity;//折后金额
	 	this.taxrate= 0;//税率
	 	this.taxprice = 0;//含税单价
	 	this.taxtotal= 0;//含税金额
	 	this.taxmoney= 0;//税额
	 	this.costprice= b.getCostprice();
	 	this.productdate = b.getProductdate();
	 	this.validdate= b.getValiddate();
	 	this.ss_id= b.getS_id();
	 	this.sd_id=  0; //需要单独填充
	 	this.ls_id= b.getL_id();
	 	this.ld_id = 0; //需要单独填充
	 	this.supply_id= b.getSupply_id();
	 	this.batchcode = b.getBatchcode();	
	 	this.indate= b.getIndate();
	 	this.batchEx1 = b.getBatchEx1(); //批次扩展1
	 	this.batchEx2= b.getBatchEx2(); //批次扩展2
	 	this.batchEx3 = b.getBatchEx3(); //批次扩展3
	 	this.batchEx4 = b.getBatchEx4(); //批次扩展4
	 	this.batchEx5 = b.getBatchEx5(); //批次扩展5
	 	this.batchbarcode = b.getBatchbarcode();//批次条码
	 	this.batchState =b. getBatchState();
	 	this.rowe_id= 0;
	 	this.remark = "";	//行备注
	 	this.remark1 = ""; //行备注1
	 	this.remark2 = ""; //行备注2
	 	this.islargess = b.getIslargess();
	 	this.rowIndex= 0; 
	 	this.backqty= 0;
	 	this.stockqty =  b.getQuantity();//冗余字段 库存递进数量
	 	this.refbillid = 0;
	 	this.refdetailid =  0;
	 	this.iotag= 0;
	 	this.custom_num1 =  0; //用户扩展数量1
	 	this.custom_num2=  0; //用户扩展数量2
	 	this.custom_num3 =  0; //用户扩展数量3
	 	this.custom_num4 =  0; //用户扩展数量4
	 	this.custom_num5 =  0; //用户扩展数量5
	 	this.custom_str1= ""; //用户扩展字符1
	 	this.custom_str2= ""; //用户扩展字符2
	 	this.custom_str3 = ""; //用户扩展字符3
	 	this.custom_str4 =  String.valueOf(b.getSt_id()); //用户扩展字符4
	 	this.custom_str5 = ""; //用户扩展字符5
	 	this.costtotal = 0;//商品成本金额
	 	this.cxbillid=0;
	 	this.cxdetailid = 0;
	 	this.cxName = "";	
	 	this.Dts_Detail_ID=0;
		this.WholeQty= b.getQuantity(); 
		this.OddQty= 0; 
		this.Dts_y_id=0;
	}
}
