/*
 * Builds and reads the sales analysis report grouped by supplier. getSQL requests the "supply;"
 * grouping for the selected dates and shop. analyData reads 15 fields per row into a map, using
 * the same field order as the shop grouping. setAdapterValue shows amount, gross profit and bill
 * count with their percentage shares, and setCaption hides the stock row.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * 按供货商分析
 */
public class SaleAnalyze_Supply extends SaleAnalyze {

	

	@Override
	protected void setCaption(){
		super.setCaption(); 
		tvTitle.setText("销售分析---供货商");	
		// Hides the stock row, because no storetotal field exists for suppliers.
		rStock.setVisibility(View.GONE);
	}
	
	@Override
	protected  String getSQL(){
		String[] dates=getDate(); 
		// A ClassCastException follows if tvShop's tag is not a TCompanyInfo.
		int yid =((TCompanyInfo)tvShop.getTag()).getCompany_id(); 
		 
		// The dates are escaped by quoteLiteral, and the numeric shop id needs no quotes.
		String sql = " exec rp_ReportR '"+quoteLiteral(dates[0])+"','"+quoteLiteral(dates[1])+"','','supply;',"
									+String.valueOf(yid)+",2";
		
		return sql;
	}

	private static String quoteLiteral(String s){
		// Turns "m'n" into "m''n" by doubling quotes. Null stays null.
		return s == null ? null : s.replace("'", "''");
	}
	
	@Override
	protected void analyData(String sResult){
		// Rows split on "%%" and fields on "##". Each row must supply 15 fields, or row[14] throws
		// ArrayIndexOutOfBoundsException.
		String[] oneRow=sResult.split("%%"); 
		for (int i=0;i<oneRow.length;i++ ){
			String[] row=oneRow[i].split("##");
			Map<String, String> map=new HashMap<String,String>();
			map.put("supply_id", row[0]);
			map.put("supply_name", row[1]);
			map.put("total", row[2]);
			map.put("gross", row[3]);
			map.put("salecount", row[4]);
			map.put("grossrate", row[5]);
			
			map.put("quantity", row[6]);
			map.put("viptotal", row[7]);
			map.put("viprate", row[8]);
			map.put("costtotal", row[9]);
			map.put("costprice", row[10]);// 成本价			
			map.put("price", row[11]);// 实售价
			 
			map.put("billcount", row[12]);// 客单数
			map.put("avgbilltotal", row[13]);// 客单价
			map.put("avgbillSaleCount", row[14]);// 客单品
			
			// The supplier name is copied to "name", so the shared adapter code can show it.
			map.put("name", map.get("supply_name"));//适配器公用字段			
			list.add(map);
		}

		
	}
	
	@Override
	protected  void setAdapterValue(ViewHolder holder,Map<String, String> map){
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));
		// The three Scale keys are read but not put by analyData, so they must be present before
		// this runs. Each ratio is times 100 with two decimals: 0.05 shows as "5.00%".
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f",Double.valueOf(map.get("TotalScale"))*100)+"%");
		
		holder.tvGross.setText("毛利:"+map.get("gross"));
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f",Double.valueOf(map.get("BillCountScale"))*100)+"%");		
	}
}
