/*
 * Adapts the shared SaleAnalyze screen to one grouped report by overriding its hooks. setCaption
 * sets the title and hides the bill-count row, and getSQL builds a stored-procedure call.
 * analyData turns the delimited text result into one map per row in list, and setAdapterValue
 * fills a row's views from such a map.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_ABC extends SaleAnalyze{
	@Override
	protected void setCaption() {
		// super runs first, so the title and visibility set next replace anything it sets.
		super.setCaption();
		tvTitle.setText("销售分析---综合ABC大类");
		rBillCount.setVisibility(View.GONE);
	}
	@Override
	protected String getSQL() {
		String[] arrDate=getDate();
		// tvShop's tag must hold a TCompanyInfo; a null tag or another type makes this line throw.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();
		// The two values from getDate are quoted, the third argument is an empty literal, yid is
		// appended as a decimal integer and the last argument is fixed at 2.
		String sSQL=" exec rp_ReportR '"+arrDate[0]+"','"+arrDate[1]+"','','class0(max(4));',"+String.valueOf(yid)+",2";	
		return sSQL;
	}
	@Override
	protected void analyData(String sResult){		
		String[] oneRow=sResult.split("%%");	//分割成每行
		String[] row;		
		for (int i = 0; i < oneRow.length; i++) {					
			// split takes a regular expression, but neither delimiter has special characters, so
			// both match literally and trailing empty pieces are dropped.
			row=oneRow[i].split("##");	//分割成行内元素
			Map<String,String> map=new HashMap<String,String>();
			// Each row needs at least 14 fields, indices 0 to 13, or an index here throws
			// ArrayIndexOutOfBoundsException.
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
			map.put("name", map.get("name1"));
			list.add(map);
		}
	}	
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));
		// analyData does not put the scale keys; each is read as a fraction and shown times 100
		// with two decimals, so 0.1234 prints as 12.34%.
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");
		holder.tvGross.setText("毛利:"+map.get("gross"));		
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");		
		holder.tvStock.setText("库存金额:"+map.get("storetotal"));	//库存金额
		holder.tvStockScale.setText("库存金额占比:"+String.format("%.2f",Double.valueOf(map.get("StockScale"))*100)+"%");	//库存金额占比
	}
}
