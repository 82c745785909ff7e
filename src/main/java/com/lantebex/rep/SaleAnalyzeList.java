/*
 * Shows a menu of sales-analysis entries and opens a separate report screen for whichever row is
 * tapped. onCreate inflates the layout, iniResource looks up the header and the twelve clickable
 * rows, and reFreshForm then sets the title and attaches one shared listener to every row. That
 * listener tells rows apart only by view id, so each row id in the layout must match a case in its
 * switch for the row to open anything.
 */
package com.lantebex.rep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverio.hdnewboss.R;

public class SaleAnalyzeList extends Activity {
	TextView tvTitle;
	LinearLayout llTitle;   
	/**
	 * One clickable row per report screen; each is filled by iniResource and wired to the shared
	 * listener in setClick.
	 */
	RelativeLayout rlPrice,rlShop,rlSupply,rlFactory,rlBillMan,rlClient,rlDate,rlGsp,rlIndate,rlABC,rlFuction,rlClienArea;   
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_saleanalyzelist);			
		
			// iniResource must run before reFreshForm, because setCaption and setClick dereference
			// the fields it fills and would hit null fields if the order were reversed.
			iniResource();
			reFreshForm();
		}

		private void iniResource(){ 
	    	llTitle=(LinearLayout)findViewById(R.id.LLTitle);
	    	// The title view is searched inside the header layout rather than the whole window, so
	    	// the header must contain a view with this id.
	    	tvTitle=(TextView)llTitle.findViewById(R.id.tvTitle);
	       	rlPrice=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Price);
	    	rlShop=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Shop);
	    	rlSupply=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Supply);   
	    	rlFactory=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Factory); 
	    	rlBillMan=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_BilMan);    
	    	rlClient=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Client);
	    	rlDate=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_date);
	    	rlGsp=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Gsp);
	    	rlIndate=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Indate);
	    	rlABC=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_abc);
	    	rlFuction=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_Function);
	    	rlClienArea=(RelativeLayout)findViewById(R.id.rlSaleAnalyze_ClientArea);
	    }

	    
	   
	    /**
	     * Groups the two steps that depend on the views already being looked up: the title text
	     * first, then the click wiring.
	     */
	    private void reFreshForm() {
	    	setCaption();
	    	setClick();
	    }
	  
	    
	    private void setCaption() {
	    	tvTitle.setText("销售分析");
	    }
	    
	    /**
	     * Every row gets the same listener object, so adding a row here also needs a matching case
	     * in that listener's switch.
	     */
	    private void setClick() {
	    	rlPrice.setOnClickListener(rlCLickListener);
	    	rlShop.setOnClickListener(rlCLickListener);
	    	rlSupply.setOnClickListener(rlCLickListener);
	    	rlFactory.setOnClickListener(rlCLickListener);
	    	rlBillMan.setOnClickListener(rlCLickListener);
	    	rlClient.setOnClickListener(rlCLickListener);
	    	rlDate.setOnClickListener(rlCLickListener);
	    	rlGsp.setOnClickListener(rlCLickListener);
	    	rlIndate.setOnClickListener(rlCLickListener);
	    	rlABC.setOnClickListener(rlCLickListener);
	    	rlFuction.setOnClickListener(rlCLickListener);
	    	rlClienArea.setOnClickListener(rlCLickListener);
	    	rlFactory.setOnClickListener(rlCLickListener);
		}
	
		
	    /**
	     * Created as a field initializer, so it already exists during construction, before
	     * onCreate calls setClick.
	     */
	    private View.OnClickListener rlCLickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();				
				// Only the view id decides the target screen; an id with no case falls to default
				// and nothing opens. Ids and classes do not line up by name: the BilMan row opens
				// SaleAnalyze_Emp and the Indate row opens SaleAnalyze_BuildDate.
				switch (v.getId()) {
				case R.id.rlSaleAnalyze_Price:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Price.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Shop:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Shop.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Supply:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Supply.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Factory:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Factory.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_BilMan:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Emp.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Client:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Client.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Indate:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_BuildDate.class);
					startActivity(intent);
					break;					
				case R.id.rlSaleAnalyze_date:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Day.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Gsp:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_GSP.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_abc:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_ABC.class);
					startActivity(intent);
					break;
				case R.id.rlSaleAnalyze_Function:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_Function.class);
					startActivity(intent);
					break;	
				case R.id.rlSaleAnalyze_ClientArea:
					intent=new Intent(SaleAnalyzeList.this,SaleAnalyze_ClientArea.class);
					startActivity(intent);
					break;	
				default:
					break;
				}
			}
		};
	    
}
