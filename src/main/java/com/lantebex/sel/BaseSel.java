/*
 * Provides a shared pick-list screen: onCreate loads activity_basesel, iniResource looks up the
 * title bar, search bar and list, then refreshForm runs setCaption followed by setButtonClick. The
 * search button and the keyboard's search action both hide the soft keyboard and pass the typed
 * text to fillListByCondition. That method does nothing here; subclasses override it to query data
 * and fill lvList. A text watcher shows the clear button only while the box holds text, and the
 * clear button empties the box. Subclasses extend refreshForm, setCaption and setButtonClick,
 * calling super so the views and listeners exist first.
 */
package com.lantebex.sel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

public class BaseSel extends Activity {
	
    protected LinearLayout llTitle;
    protected TextView tvTitle;

    protected LinearLayout llSearch;
    protected EditText edtSearch;
    protected ImageView ivScan;
    protected TextView tvQry;
    protected Button btnClear;
    
    protected ListView lvList;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_basesel);
        
        // iniResource must run before refreshForm, because setCaption and setButtonClick
        // dereference the view fields it assigns; every search view is looked up inside llSearch
        // rather than the whole window.
        iniResource();
        refreshForm();
	}

    
    protected void iniResource(){
        llTitle	=(LinearLayout)	findViewById(R.id.LLTitle);
        tvTitle =(TextView) 	llTitle.findViewById(R.id.tvTitle);
        
        llSearch=(LinearLayout)	findViewById(R.id.LLSearch);
        
        edtSearch=(EditText) 	llSearch.findViewById(R.id.edtSearch_Search);
        ivScan	 =(ImageView)	llSearch.findViewById(R.id.ivSearch_Scan);
        tvQry	 =(TextView)	llSearch.findViewById(R.id.tvSearch_Qry);
        btnClear =(Button)		llSearch.findViewById(R.id.btnSearch_Clear);
        
        lvList	=	(ListView)	findViewById(R.id.lvBaseSel_List);
               
    }
    
    
    protected void refreshForm(){
    	setCaption();	//设置标题
    	setButtonClick();
    }
    
    /**
     * Making the title focusable and requesting focus moves focus onto the title, so edtSearch
     * does not hold focus when the screen opens.
     */
    protected void setCaption(){ 
    	tvTitle.setFocusable(true);
    	tvTitle.setFocusableInTouchMode(true);
    	tvTitle.requestFocus();
    	tvTitle.requestFocusFromTouch();
    }
    
    protected void setButtonClick(){
    	tvQry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmpStr = edtSearch.getText().toString();
				// Empty text is rejected with a hint instead of searching; text made only of
				// spaces is not empty and still runs as a query.
				if (!tmpStr.equals("")){
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()  
	                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//搜索
					fillListByCondition(tmpStr);
				}else{
					SystemComm.showHint(BaseSel.this, "请输入查询条件");
				}
			}
		});
    	
   	 	// Unlike the button, the keyboard search action passes the text on even when it is empty;
   	 	// returning true marks the action handled, and any other action returns false so default
   	 	// handling applies.
   	 	edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
         		boolean bRet = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	//隐藏软键盘
                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(getCurrentFocus()  
		                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                   //过滤数据，并填入到绑定的数据源中
                   fillListByCondition(v.getText().toString());
                   
                   return true;
                }
                return bRet;
            }
        });
   	 	
   	 	edtSearch.addTextChangedListener(new TextWatcher() {
  			
  			@Override
  			public void onTextChanged(CharSequence s, int start, int before, int count) {
  			}
  			
  			@Override
  			public void beforeTextChanged(CharSequence s, int start, int count,
  					int after) {
  			}
  			
  			@Override
  			public void afterTextChanged(Editable s) {
  				// INVISIBLE rather than GONE keeps the button's space in the layout, so the search
  				// row does not reflow as text is typed or cleared.
  				if ((edtSearch.getText().toString()!= null) && !(edtSearch.getText().toString().equals(""))){
  					btnClear.setVisibility(View.VISIBLE);
  				}else{
  					btnClear.setVisibility(View.INVISIBLE);
  				}
  			}
  		});
   	 	
   	 btnClear.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Setting empty text fires afterTextChanged above, which hides this button again.
			edtSearch.setText("");
		}
	});
    }
    
    /**
     * Hook that receives the search text; it is empty here so each subclass supplies its own query
     * and list filling.
     */
    protected void fillListByCondition(String conditionString){

    }

    // Doubles single quotes so search text can be embedded in an SQL string literal
    protected static String escapeSQL(String s){
    	// For example O'Neil becomes O''Neil; a null argument comes back as null.
    	return s == null ? null : s.replace("'", "''");
    }

}
