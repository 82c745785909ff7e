/*
 * Configures SaleAnalyze for the menu's client-area report. The caption hook sets the title and
 * hides the stock total row. getSQL asks the stored procedure for the chosen date range and
 * company with a class-based grouping argument. analyData converts the %%-separated rows and
 * ##-separated fields into maps appended to list, and setAdapterValue displays amount, gross and
 * bill count with their shares.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_ClientArea extends SaleAnalyze{	

	@Override
	protected void setCaption() {	
		// Runs the base caption first; the title and visibility changes after it are the ones that
		// remain.
		super.setCaption();
		tvTitle.setText("销售分析---客户活动率");
		rStock.setVisibility(View.GONE);
	}

	@Override
	protected String getSQL() {	
		String[] array=getDate();
		// Requires tvShop's tag to be a TCompanyInfo; the company id is taken from it for the
		// last-but-one argument.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();		
		// Uses the same argument layout as the other reports; only the grouping text in the fourth
		// argument changes.
		String sSQL=" exec rp_ReportR '"+array[0]+"','"+array[1]+"','','class1(max(26));',"+String.valueOf(yid)+",2";	
		return sSQL;
	}

	@Override
	protected void analyData(String sResult){		
		// Delimiters contain no regex metacharacters, so split treats them literally and discards
		// trailing empty strings.
		String[] arrOneLine=sResult.split("%%");	//分割成每行
		String[] arrRowElement;		
		for (int i = 0; i < arrOneLine.length; i++) {					
			arrRowElement=arrOneLine[i].split("##");	//分割成行内元素
			HashMap<String,String> map=new HashMap<String,String>();
			// Fields follow the client and handler layout: id, name, then the 13 figures, so each
			// row needs 15 fields or indexing throws.
			map.put("id1", arrRowElement[0]);
			map.put("name1", arrRowElement[1]);
			map.put("total", arrRowElement[2]);	//零售金额总计
			map.put("gross", arrRowElement[3]);		//零售毛利总计
			map.put("salecount", arrRowElement[4]);	//销售品种数
			map.put("grossrate", arrRowElement[5]);	//毛利率
			map.put("quantity", arrRowElement[6]);	//零售数量
			map.put("viptotal", arrRowElement[7]);	//会员金额		
			map.put("viprate", arrRowElement[8]);		//暂时没用
			map.put("costtotal", arrRowElement[9]);	//成本总计			
			map.put("costprice", arrRowElement[10]);	//成本单价
			map.put("price", arrRowElement[11]);		//零售单价
			map.put("billcount", arrRowElement[12]);	//客单数量
			map.put("avgbilltotal", arrRowElement[13]);	//平均客单金额
			map.put("avgbillSaleCount", arrRowElement[14]);	//客单品种数
			
			// The label key name is copied from name1, so renaming name1 alone would leave the
			// list row blank.
			map.put("name", map.get("name1"));
			list.add(map);
		}		
	}
	
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));	//金额:xxx
		// The scale keys are not set in analyData; for a value of 0.0567 the text becomes 5.67%.
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");	//金额占比
		holder.tvGross.setText("毛利:"+map.get("gross"));	//毛利:xxx
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));	//客单数:xxx
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f", Double.valueOf(map.get("BillCountScale"))*100)+"%");		
	}
	
}
