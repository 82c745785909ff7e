/*
 * Builds the per-client sales report on top of SaleAnalyze. setCaption replaces the title and
 * hides the stock total row, because this report shows bill counts instead of stock. getSQL sends
 * the date range, a client grouping argument and the company id. analyData maps each delimited
 * result row to named keys in list, and setAdapterValue reads those keys together with the scale
 * keys it expects in each map.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_Client extends SaleAnalyze {	

	@Override
	protected void setCaption() {		
		super.setCaption();
		tvTitle.setText("销售分析---客户");
		rStock.setVisibility(View.GONE);	//rStock为库存金额总计，不需要 
	}

	@Override
	protected String getSQL() {	
		String[] arrDate=getDate();
		// yid comes from the TCompanyInfo stored as tvShop's tag; any other tag type throws
		// ClassCastException.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();		
		// Unlike the class-based reports, the grouping argument here is a plain word followed by a
		// semicolon.
		String sSQL=" exec rp_ReportR '"+arrDate[0]+"','"+arrDate[1]+"','','client;',"+String.valueOf(yid)+",2";
		return sSQL;
	}

	@Override
	protected void analyData(String sResult){		
		String[] oneRow=sResult.split("%%");	
		String[] row;
		// Each row needs 15 fields, indices 0 to 14; a short row throws
		// ArrayIndexOutOfBoundsException partway through building the map.
		for (int i = 0; i < oneRow.length; i++) {					
			row=oneRow[i].split("##");	//分割成行内元素	
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("c_id", row[0]);		//客户代码1
			map.put("c_name", row[1]);		
			map.put("total", row[2]);	//零售金额总计2
			map.put("gross", row[3]);		//零售毛利总计3
			map.put("salecount", row[4]);	//销售品种数4
			map.put("grossrate", row[5]);	//毛利率5
			map.put("quantity", row[6]);	//零售数量6
			map.put("viptotal", row[7]);	//会员金额7		
			map.put("viprate", row[8]);		//暂时没用8
			map.put("costtotal", row[9]);	//成本总计9
			map.put("costprice", row[10]);	//成本单价10
			// Price sits at index 11 here, not 6 as in the ABC and build-date reports, so column
			// indexes cannot be copied between reports.
			map.put("price", row[11]);		//零售单价11
			map.put("billcount", row[12]);	//客单数量12
			map.put("avgbilltotal", row[13]);	//平均客单金额13
			map.put("avgbillSaleCount", row[14]);	//客单品种数14			
			// name duplicates c_name so the shared adapter code can read every report's label
			// under one key.
			map.put("name", map.get("c_name"));			
			list.add(map);
		}			
	}		
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));	//金额:xxx
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");	//金额占比
		holder.tvGross.setText("毛利:"+map.get("gross"));	//毛利:xxx
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));	//客单数:xxx
		// BillCountScale, like the other scale keys, is read as a fraction; 0.3 displays as
		// 30.00%.
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f", Double.valueOf(map.get("BillCountScale"))*100)+"%");		
	}
}
