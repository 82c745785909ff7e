/*
 * Sets up the SaleAnalyze screen for the report chosen by the Indate menu row. The caption hook
 * replaces the title and hides the bill-count row. getSQL builds the report call from the selected
 * date range and company. analyData fills list with one map per result row, and setAdapterValue
 * shows the amount, gross and stock figures from such a map.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_BuildDate extends SaleAnalyze {	

	@Override
	protected void setCaption() {		
		// Calling super first lets the title and hidden row set below take effect last.
		super.setCaption();
		tvTitle.setText("销售分析---建档日期");
		rBillCount.setVisibility(View.GONE);
	}

	@Override
	protected String getSQL() {		
		String[] arrDate=getDate();
		// The cast needs tvShop's tag to be a TCompanyInfo; a null tag throws a
		// NullPointerException.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();		
		// Matches the ABC report call except for the fourth argument, so the two reports differ
		// only in what that argument selects.
		String sSQL=" exec rp_ReportR '"+arrDate[0]+"','"+arrDate[1]+"','','class0(max(13));',"+String.valueOf(yid)+",2";
		return sSQL;
	}

	@Override
	protected void analyData(String sResult){		
		// Rows are separated by %% and fields by ##; an empty result still gives one empty row,
		// which fails at row[1].
		String[] oneRow=sResult.split("%%");
		String[] row;		
		for (int i = 0; i < oneRow.length; i++) {					
			row=oneRow[i].split("##");	//分割成行内元素
			Map<String,String> map=new HashMap<String,String>();
			// Column order is the same as in the ABC report: 14 fields with price at index 6, so
			// fewer fields throw here.
			map.put("id1", row[0]);
			map.put("name1", row[1]);
			map.put("total", row[2]);	//金额
			map.put("gross", row[3]);		//毛利
			map.put("salecount", row[4]);	//销售品种数
			map.put("grossrate", row[5]);	//毛利率
			map.put("price", row[6]);		//零售单价
			map.put("quantity", row[7]);	//零售数量
			map.put("viptotal", row[8]);	//会员金额			
			map.put("viprate", row[9]);		//暂时没用
			map.put("costtotal", row[10]);	//成本总计			
			map.put("costprice", row[11]);	//成本单价
			map.put("storeqty", row[12]);	//库存数量
			map.put("storetotal", row[13]);	//库存金额			
			// Copies name1 into name, the key setAdapterValue reads for the label.
			map.put("name", map.get("name1"));
			list.add(map);
		}		
	}		
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {		
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));	//金额:xxx
		// TotalScale, GrossScale and StockScale are not put by analyData; a value of 0.05 is shown
		// as 5.00%.
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");	//金额占比
		holder.tvGross.setText("毛利:"+map.get("gross"));	//毛利:xxx
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		holder.tvStock.setText("库存金额:"+map.get("storetotal"));	//库存金额
		holder.tvStockScale.setText("库存金额占比:"+String.format("%.2f",Double.valueOf(map.get("StockScale"))*100)+"%");
	}
	
}
