/*
 * Produces the per-day sales report on the shared SaleAnalyze screen. setCaption sets the title
 * and hides the stock total row. getSQL requests daily grouping for the chosen dates and company.
 * analyData turns each delimited result row into a map keyed by day and figures, with no separate
 * id and name pair. setAdapterValue shows amount, gross and bill count, each with its share.
 */
package com.lantebex.rep;

import android.view.View;

import com.lantebex.data.TCompanyInfo;

import java.util.HashMap;
import java.util.Map;

public class SaleAnalyze_Day extends SaleAnalyze {	

	@Override
	protected void setCaption() {		
		// The base caption runs first, so the title and hidden row set afterwards are the ones
		// shown.
		super.setCaption();
		tvTitle.setText("销售分析---日期");
		rStock.setVisibility(View.GONE);	//rStock为库存金额总计
	}

	@Override
	protected String getSQL() {		
		
		String[] arr=getDate();
		// A tag that is not a TCompanyInfo makes this cast throw, so the shop selector must store
		// one.
		int yid=((TCompanyInfo)tvShop.getTag()).getCompany_id();		
		// Only the fourth argument differs from the other reports; the dates come quoted from
		// getDate.
		String sSQL=" exec rp_ReportR '"+arr[0]+"','"+arr[1]+"','','(day);',"+String.valueOf(yid)+",2";		
		return sSQL;
	}

	@Override
	protected void analyData(String sResult){		
		// Each %%-separated piece is one day; an empty result still gives one piece, and its
		// missing fields throw at arrElement[1].
		String[] arrLines=sResult.split("%%");
		String[] arrElement;		
		for (int i = 0; i < arrLines.length; i++) {					
			arrElement=arrLines[i].split("##");	//分割成行内元素
			HashMap<String,String> map=new HashMap<String,String>();
			// Rows start with the day instead of an id and name, so every later index sits one
			// lower than in the client report, e.g. total at 1 instead of 2; 14 fields are
			// required.
			map.put("day", arrElement[0]);		//日期1
			map.put("total", arrElement[1]);	//零售金额总计2
			map.put("gross", arrElement[2]);		//零售毛利总计3
			map.put("salecount", arrElement[3]);	//销售品种数4
			map.put("grossrate", arrElement[4]);	//毛利率5
			map.put("quantity", arrElement[5]);	//零售数量6
			map.put("viptotal", arrElement[6]);	//会员金额7
			map.put("viprate", arrElement[7]);		//暂时没用8
			map.put("costtotal", arrElement[8]);	//成本总计9
			map.put("costprice", arrElement[9]);	//成本单价10
			map.put("price", arrElement[10]);		//零售单价11
			map.put("billcount", arrElement[11]);	//客单数12
			map.put("avgbilltotal", arrElement[12]);	//平均客单金额13
			map.put("avgbillSaleCount", arrElement[13]);	//客单品种数 14
					
			// The date string doubles as the row label under name.
			map.put("name", map.get("day"));
			list.add(map);
		}
	}	
	@Override
	protected void setAdapterValue(ViewHolder holder, Map<String, String> map) {		
		holder.tvName.setText(map.get("name"));
		holder.tvTotal.setText("金额:"+map.get("total"));	//金额
		// Scale keys are read but not put here; each fraction is multiplied by 100, so 0.5 shows
		// as 50.00%.
		holder.tvTotalScale.setText("金额占比:"+String.format("%.2f", Double.valueOf(map.get("TotalScale"))*100)+"%");
		holder.tvGross.setText("毛利:"+map.get("gross"));
		holder.tvGrossScale.setText("毛利占比"+String.format("%.2f",Double.valueOf(map.get("GrossScale"))*100)+"%");
		holder.tvBillCount.setText("客单数:"+map.get("billcount"));
		holder.tvBillCountScale.setText("客单数占比:"+String.format("%.2f", Double.valueOf(map.get("BillCountScale"))*100)+"%");
	}
	
}
