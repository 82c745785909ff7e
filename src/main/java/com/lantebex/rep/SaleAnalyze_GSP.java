/*
 * Builds and reads the sales analysis report grouped by GSP attribute. setCaption sets the title,
 * and getSQL builds the procedure call from the date range and the shop stored in tvShop's tag.
 * analyData parses each returned row into a map in the inherited list, and setAdapterValue formats
 * that map onto a row view.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_GSP extends SaleAnalyze {

	@Override
	protected void setCaption(){
		super.setCaption(); 
		tvTitle.setText("销售分析---GSP属性");	
		// Hides the bill-count row, since this grouping fills no billcount value.
		rBillCount.setVisibility(View.GONE);
	}
	

	@Override
	protected  String getSQL(){
		String[] dates=getDate(); 
		// Throws a ClassCastException unless tvShop's tag is a TCompanyInfo.
		int yid =((TCompanyInfo)tvShop.getTag()).getCompany_id(); 		 
		// Escaped dates keep the quoted literals intact, and the integer shop id needs no quoting.
		String sql = " exec rp_ReportR '"+quoteLiteral(dates[0])+"','"+quoteLiteral(dates[1])+"','','class0(max(8));',"
									+String.valueOf(yid)+",2";// GSP属性
		return sql;
	}

	private static String quoteLiteral(String s){
		// Escapes quotes SQL-style by doubling them: "o'k" becomes "o''k". Null is returned as is.
		return s == null ? null : s.replace("'", "''");
	}
	
	@Override
	protected void analyData(String sResult){
		// Splitting uses "%%" between rows and "##" between fields. At least 14 fields per row are
		// required.
		String[] oneRow=sResult.split("%%"); 
		for (int i=0;i<oneRow.length;i++ ){
			String[] row=oneRow[i].split("##");
			HashMap<String, String> map=new HashMap<String,String>();
			map.put("id1", row[0]);
			map.put("name1", row[1]);
			map.put("total", row[2]);
			map.put("gross", row[3]);
			map.put("salecount", row[4]);
			map.put("grossrate", row[5]);
			map.put("price", row[6]);
			map.put("quantity", row[7]);
			map.put("viptotal", row[8]);
			map.put("viprate", row[9]);
			map.put("costtotal", row[10]);
			map.put("costprice", row[11]);
			map.put("storeqty", row[12]);
			map.put("storetotal", row[13]);
			// The label is copied to "name", because setAdapterValue reads only that key for it.
			map.put("name", map.get("name1"));//适配器公用字段
			list.add(map);
		}

		
	}
	
	@Override
	protected  void setAdapterValue(ViewHolder holder,Map<String, String> map){
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));
		// TotalScale, GrossScale and StockScale are not set here and must exist in the map. For
		// example, 0.075 is shown as "7.50%".
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f",Double.valueOf(map.get("TotalScale"))*100)+"%");
		
		holder.tvGross.setText("毛利:"+map.get("gross"));
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		
		holder.tvStock.setText("库存金额:"+map.get("storetotal"));
		holder.tvStockScale.setText("库存金额占比:"+String.format("%.2f",Double.valueOf(map.get("StockScale"))*100)+"%");		
	}
}
