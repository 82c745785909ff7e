/*
 * Pops up a small menu of up to four unit names and passes taps to the caller's listener. The
 * constructor inflates the layout, binds strings[0] to strings[3] to four TextViews that share one
 * click listener, and hides the last three when their text is empty. It also sets up the popup as
 * focusable with a transparent background. A touch released above the pop_layout_unit container
 * dismisses the popup.
 */
package com.lantebex.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanverio.hdnewboss.R;

//PopupWindows
public class UnitPopWindow extends PopupWindow {

    private View mMenuView;
    private TextView tvUnit;
    private TextView  tvUnit1;
    private TextView  tvUnit2;
    private TextView  tvUnit3;
    
    /**
     * strings needs at least four entries, or the indexing below throws. The first unit is shown
     * even when it is empty.
     */
    public UnitPopWindow(Context context,String[] strings ,View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        //页面layout . View
        mMenuView = inflater.inflate(R.layout.control_unit_popwindow, null);

        tvUnit = (TextView) mMenuView.findViewById(R.id.tvUnit);
        tvUnit1 = (TextView) mMenuView.findViewById(R.id.tvUnit1);
        tvUnit2 = (TextView) mMenuView.findViewById(R.id.tvUnit2);
        tvUnit3 = (TextView) mMenuView.findViewById(R.id.tvUnit3);

        //单击事件 
        tvUnit.setOnClickListener(itemsOnClick);
        tvUnit1.setOnClickListener(itemsOnClick);
        tvUnit2.setOnClickListener(itemsOnClick);
        tvUnit3.setOnClickListener(itemsOnClick);
        
        //绑定对应单位数组
        tvUnit.setText(strings[0]);
        tvUnit1.setText(strings[1]);
        tvUnit2.setText(strings[2]);
        tvUnit3.setText(strings[3]);
        
        if(tvUnit1.getText().equals("")){
        	tvUnit1.setVisibility(View.GONE);
        }
        if(tvUnit2.getText().equals("")){
        	tvUnit2.setVisibility(View.GONE);
        }
        if(tvUnit3.getText().equals("")){
        	tvUnit3.setVisibility(View.GONE);
        }

        //设置弹出窗体的View
        this.setContentView(mMenuView);
         //设置弹出窗体的宽
        this.setWidth(180);
         //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         //设置弹出窗体可点击 
        this.setFocusable(true);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// height is the container's top inside mMenuView, so y below it means the release
				// fell in the area above the menu. For example, with a top of 40, a release at y
				// 25 dismisses and one at y 60 does not. Every touch on the root is consumed.
				int height = mMenuView.findViewById(R.id.pop_layout_unit).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}		                        
                return true;
			}
		});
    }

}
