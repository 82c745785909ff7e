/*
 * Builds and reads the sales analysis report grouped by shop. getSQL calls the report procedure
 * with the "company;" grouping for the chosen dates and shop. analyData parses 15 fields per row,
 * including bill count, average bill value and average items per bill. setAdapterValue shows
 * amount, gross profit and bill count with their shares, instead of stock.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * 按门店分析
 */
public class SaleAnalyze_Shop extends SaleAnalyze {

	

	@Override
	protected void setCaption(){
		super.setCaption(); 
		tvTitle.setText("销售分析---门店");	
		// Hides the stock row, since this grouping parses no storetotal. The bill-count row stays
		// visible.
		rStock.setVisibility(View.GONE);
	}
	
	@Override
	protected  String getSQL(){
		String[] dates=getDate(); 
		// The cast requires tvShop's tag to be a TCompanyInfo.
		int yid =((TCompanyInfo)tvShop.getTag()).getCompany_id(); 
		 
		// Dates are escaped for the quoted literals, and yid is an int placed unquoted.
		String sql = " exec rp_ReportR '"+quoteLiteral(dates[0])+"','"+quoteLiteral(dates[1])+"','','company;',"
									+String.valueOf(yid)+",2";
		
		return sql;
	}

	private static String quoteLiteral(String s){
		// Each single quote is doubled, for example "s'x" to "s''x". Null returns null.
		return s == null ? null : s.replace("'", "''");
	}
	
	@Override
	protected void analyData(String sResult){
		// This layout differs from the product groupings. Quantity is field 6 and price is field
		// 11, and at least 15 fields (indexes 0 to 14) are needed per row.
		String[] oneRow=sResult.split("%%"); 
		for (int i=0;i<oneRow.length;i++ ){
			String[] row=oneRow[i].split("##");
			HashMap<String, String> map=new HashMap<String,String>();
			map.put("y_id", row[0]);
			map.put("y_name", row[1]);
			map.put("total", row[2]);
			map.put("gross", row[3]);
			map.put("salecount", row[4]);
			map.put("grossrate", row[5]);
			map.put("quantity", row[6]);
			map.put("viptotal", row[7]);
			map.put("viprate", row[8]);
			map.put("costtotal", row[9]);
			map.put("costprice", row[10]);
			map.put("price", row[11]);
			map.put("billcount", row[12]);// 客单数
			map.put("avgbilltotal", row[13]);// 客单价
			map.put("avgbillSaleCount", row[14]);// 客单品
			// The shop name goes under "name", the key that the adapter reads.
			map.put("name", map.get("y_name"));//适配器公用字段
			
			list.add(map);
		}

		
	}
	
	@Override
	protected  void setAdapterValue(ViewHolder holder,Map<String, String> map){
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));
		// TotalScale, GrossScale and BillCountScale must already be in the map, because analyData
		// does not put them. A ratio of 0.333 shows as "33.30%".
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f",Double.valueOf(map.get("TotalScale"))*100)+"%");
		
		holder.tvGross.setText("毛利:"+map.get("gross"));
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f",Double.valueOf(map.get("BillCountScale"))*100)+"%");		
	}
}
