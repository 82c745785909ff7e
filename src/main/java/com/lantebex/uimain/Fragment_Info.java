/*
 * Info tab: it inflates the layout, finds two rows and wires them to open InfoWeb. The only
 * difference between the two targets is the integer extra "ShowType", which is 1 for the industry
 * row and 0 for the video row.
 */
package com.lantebex.uimain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanverio.hdnewboss.R;

public class Fragment_Info extends Fragment
{
	private LinearLayout llIndustry, llVideo;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated with no parent, so the container's layout params are not applied; SuppressLint
		// hides the lint warning.
		View view = inflater.inflate(R.layout.fragment_info, null);
		
		iniResource(view);
		// setClick must follow iniResource, because it uses the two rows that iniResource finds.
		setClick();
		
		return view;
	}
	
	private void iniResource(View view)
	{
		llIndustry = (LinearLayout)view.findViewById(R.id.llInfo_IndustryInfo);
		llVideo = (LinearLayout)view.findViewById(R.id.llInfo_VideoInfo);
	}
	
	private void setClick()
	{
		llIndustry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), InfoWeb.class);
				intent.putExtra("ShowType", 1);
				startActivity(intent);
			}
		});
		
		llVideo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), InfoWeb.class);
				intent.putExtra("ShowType", 0);
				startActivity(intent);
			}
		});
	}
}
