/*
 * Provides the per-handler sales report for the shared SaleAnalyze screen. setCaption replaces the
 * title and hides the stock total row. getSQL builds a stored-procedure call grouped by employee
 * for the chosen dates and company. analyData splits the text result into maps in list, and
 * setAdapterValue prints amount, gross and bill count, each with its percentage share.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_Emp extends SaleAnalyze{
	

	@Override
	protected void setCaption() {	
		// super first, then the changes here, so this title is the one displayed.
		super.setCaption();
		tvTitle.setText("销售分析---经手人");
		rStock.setVisibility(View.GONE);	//库存金额
	}
	@Override
	protected String getSQL() {	
		String[] array=getDate();
		// tvShop's tag must be a TCompanyInfo holding the selected company; the cast throws
		// otherwise.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();
		// Same argument layout as the client report, with the grouping word changed.
		String sSQL=" exec rp_ReportR '"+array[0]+"','"+array[1]+"','','emp;',"+String.valueOf(yid)+",2";	
		return sSQL;
	}
	@Override
	protected void analyData(String sResult){		
		// split matches %% and ## literally, since neither contains regex metacharacters.
		String[] oneLine=sResult.split("%%");	//分割成每行
		String[] row;		
		for (int i = 0; i < oneLine.length; i++) {					
			row=oneLine[i].split("##");	//分割成行内元素
			HashMap<String,String> map=new HashMap<String,String>();
			// Same 15-column layout as the client report, id then name then figures; rows with
			// fewer fields throw ArrayIndexOutOfBoundsException.
			map.put("e_id", row[0]);		//经手人代码
			map.put("e_name", row[1]);		
			map.put("total", row[2]);	//零售金额总计
			map.put("gross", row[3]);		//零售毛利总计
			map.put("salecount", row[4]);	//销售品种数
			map.put("grossrate", row[5]);	//毛利率
			map.put("quantity", row[6]);	//零售数量
			map.put("viptotal", row[7]);	//会员金额		
			map.put("viprate", row[8]);		//暂时没用
			map.put("costtotal", row[9]);	//成本总计			
			map.put("costprice", row[10]);	//成本单价
			map.put("price", row[11]);		//零售单价
			map.put("billcount", row[12]);	//客单数量
			map.put("avgbilltotal", row[13]);	//平均客单金额
			map.put("avgbillSaleCount", row[14]);	//客单品种数			
			// name mirrors e_name so the adapter reads one label key for every report.
			map.put("name", map.get("e_name"));
			list.add(map);
		}		
	}
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {		
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));
		// TotalScale and the other scale keys are not filled by analyData; 0.25 prints as 25.00%.
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");
		holder.tvGross.setText("毛利:"+map.get("gross"));
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");		
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f", Double.valueOf(map.get("BillCountScale"))*100)+"%");
	}
}
