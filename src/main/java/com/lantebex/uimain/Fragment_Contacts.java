/*
 * Shows the employee directory as a list grouped under company headings, with search and a detail
 * screen on tap. onCreateView finds the views, then reFreshForm sets up the adapter and listeners
 * and loads employees joined with their company through DB.openSQL. Loaded contacts go into
 * ListData, and each distinct company name goes into splitList. sortlist then turns that into a
 * flat list where a tag row for each company comes before its employees. A search rebuilds
 * splitList and filledListData from the matches, and the clear button puts the full ListData back
 * into the adapter.
 */
package com.lantebex.uimain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TContact;
import com.lantebex.data.TEmpInfo;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Contacts extends Fragment {

	private ListView lvList;
	private ContactAdapter adapter;

	protected EditText edtSearch;
	protected ImageView ivScan;
	protected TextView tvQry;
	protected Button btnClear;

	private LinearLayout llSearch;

	/**
	 * Full grouped list. After getData it holds tag rows between the contacts, so it can be handed
	 * straight to the adapter.
	 */
	private ArrayList<TContact> ListData = new ArrayList<TContact>();
	/**
	 * Contacts that match the last search, grouped the same way as ListData.
	 */
	private ArrayList<TContact> filledListData = new ArrayList<TContact>();
	/**
	 * One map per distinct company name, stored under the key "tagname". The order in which names
	 * were first added sets the order of the groups.
	 */
	private ArrayList<Map<String, String>> splitList = new ArrayList<Map<String, String>>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contacts, null);

		// The views must be found first, because reFreshForm uses them right away.
		iniResource(view);
		reFreshForm();

		return view;
	}

	/** 获取控件实例 */
	private void iniResource(View view) {

		llSearch = (LinearLayout) view.findViewById(R.id.LLSearch);
		edtSearch = (EditText) llSearch.findViewById(R.id.edtSearch_Search);
		ivScan = (ImageView) llSearch.findViewById(R.id.ivSearch_Scan);
		tvQry = (TextView) llSearch.findViewById(R.id.tvSearch_Qry);
		btnClear = (Button) llSearch.findViewById(R.id.btnSearch_Clear);
		lvList = (ListView) view.findViewById(R.id.lvContacts);

	}

	private void reFreshForm() {

		// The adapter has to exist before getData runs: its constructor replaces splitList, and
		// getData fills the new one.
		adapter = new ContactAdapter(getActivity());
		lvList.setAdapter(adapter);
		edtSearch.setHint("名称丨拼音码丨编码丨门店拼音码");
		setCLick();

		getData();
	}

	private void setCLick() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's current list, which may be the full list or a
				// filtered one, so the row is read from getcList and not from ListData.
				TContact cotanct = adapter.getcList().get(position);
				Intent itt = new Intent(getActivity(), EmpDetail.class);
				// Passing TContact as an extra needs it to be Serializable or Parcelable.
				itt.putExtra("Contact", cotanct);
				startActivityForResult(itt, DimConst.EmpDetail);
			}
		});

		tvQry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tmpStr = edtSearch.getText().toString();
				if (!tmpStr.equals("")) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the window token of the view that has focus.
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					fillListByCondition(tmpStr);
				} else {
					SystemComm.showHint(getActivity(), "请输入查询条件");
				}

			}
		});

		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the keyboard's search action runs a query; returning true consumes it. An
				// empty query is not rejected here, and because indexOf("") returns 0 it matches
				// every contact.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					fillListByCondition(v.getText().toString());
					result = true;
				}
				return result;
			}

		});

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtSearch.getText().toString() == null
						|| edtSearch.getText().toString().equals("")) {
					// INVISIBLE hides the clear button but keeps its space in the layout.
					btnClear.setVisibility(View.INVISIBLE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtSearch.setText("");
				// Goes back to the full, already grouped list without querying the database again.
				adapter.setcList(ListData);
				adapter.notifyDataSetChanged();

			}
		});
	}

	private void getData() {
		// Loads every employee that is not deleted and not a directory entry. The left joins keep
		// employees who have no user row or no company. Each alias starts with e or c for its
		// table, so columns with the same name, such as name and comment, stay apart in the
		// cursor.
		String sSQL = String
				.format("SELECT e.emp_id  as eemp_id ,e.class_id  as eclass_id, e.parent_id as eparent_id, e.Isdir as eIsdir , e.child_number as echild_number, e.child_count  as echild_count, e.name as ename , e.alias as ealias, e.Code as eCode,e.dep_id as edep_id, e.phone as ephone, e.address as eaddress, e.preFix as epreFix, e.comment as ecomment, "
						+ "\te.aplimit as eaplimit, e.arlimit as earlimit, e.aptotal as eaptotal, e.artotal as eartotal,e.discountlimit as ediscountlimit, e.ls as els, e.th as eth, e.pinyin as epinyin, e.deleted as edeleted, e.LowPrice as eLowPrice, e.HighPrice as eHighPrice, e.Study as eStudy, e.Duty as eDuty,e.GraduateDate as eGraduateDate,"
						+ "\te.Teach as eTeach, e.szWork as eszWork, e.InDate as eInDate, e.RowIndex as eRowIndex, e.IdCard as eIdCard, e.Y_id as eY_id, e.IndexNo as eIndexNo, "
						+ "\te.birthday as ebirthday, e.ModifyDate as eModifyDate, ifnull(u.loginpass ,null) as eloginpass ,\r\n co.company_id  as ccompany_id, co.class_id as cclass_id, co.parent_id as cparent_id, co.child_number as cchild_number, co.child_count as cchild_count,"
						+ "\tco.Isdir  as cIsdir, co.code as ccode, co.name as cname, co.PinYin as cPinYin, co.alias as calias, co.CompanyType as cCompanyType, co.Cid as cCid, co.deleted as cdeleted, "
						+ "\tco.opaddress as copaddress, co.postcode as cpostcode, co.tel as ctel, co.manager as cmanager, co.email as cemail, co.prefix as cprefix, co.sklimit as csklimit,"
						+ "\tco.CreditTotal as cCreditTotal, co.IncRate as cIncRate, co.comment as ccomment, co.IsZBCompany as cIsZBCompany, co.IsStartUse as cIsStartUse, co.IsSelfDB as cIsSelfDB,"
						+ "\tco.IsSelfFinance as cIsSelfFinance, co.DefSid as cDefSid, co.DefEid as cDefEid, co.DefMakeEid as cDefMakeEid, co.InputMan as cInputMan, co.InputDate as cInputDate, "
						+ "\tco.ModifyMan as cModifyMan, co.ModifyDate as cModifyDate, co.ArTotalIni as cArTotalIni, co.ApTotalIni as cApTotalIni, co.ArTotal as cArTotal, co.ApTotal as cApTotal,"
						+ "\tco.PreArtotal as cPreArtotal, co.PreAptotal as cPreAptotal, co.PreArtotalIni as cPreArtotalIni, co.PreAptotalIni as cPreAptotalIni, co.Guid as cGuid, co.IndexNo as cIndexNo\r\n"
						+ "FROM employees  e left JOIN users u on e.emp_id=u.e_id\r\n"
						+ "left join company co on co.company_id = e.Y_id\r\n"
						+ "where (e.deleted=0 and e.Isdir=0)");
		DB.openSQL(sSQL, new DB.OpenSQLCallBack() {

			@Override
			public void action(Cursor cursor) {
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						TContact c = new TContact();
						// Rows that getInfoFromCursor rejects are skipped and give no group.
						if (c.getInfoFromCursor(cursor)) {
							ListData.add(c);
							Boolean bExists = false;
							// Linear scan for the company name, so each name is added once, in
							// order of first appearance.
							for (int j = 0; j < splitList.size(); j++) {
								if (splitList.get(j).get("tagname")
										.equals(c.getCo().getName())) {
									bExists = true;
								}
							}
							if (!bExists) {
								Map<String, String> tagmap = new HashMap<String, String>();
								tagmap.put("tagname", c.getCo().getName());
								splitList.add(tagmap);
							}
						}
					}
				}
			}
		});
		// With no rows loaded, the adapter keeps the empty list it was built with.
		if (ListData.size() >= 1) {
			ListData = sortlist(ListData);
			adapter.setcList(ListData);
			adapter.notifyDataSetChanged();
		}
	}

	/** 按条件填充联系人列表 */
	private void fillListByCondition(String tmpStr) {
		// Both lists are rebuilt on each search, so only companies that have a match get a
		// heading.
		splitList.clear();
		filledListData.clear();
		for (int i = 0; i < ListData.size(); i++) {
			// ListData holds getData's tag rows too; sortlist makes them again for the matches.
			if (ListData.get(i).getIsTag())
				continue;
			TEmpInfo emp = ListData.get(i).getEmp();
			TCompanyInfo co = ListData.get(i).getCo();
			// 名称丨拼音码丨编码丨门店拼音码
			if (emp.getName().indexOf(tmpStr) != -1
					|| emp.getPinyin().toLowerCase()
							.indexOf(tmpStr.toLowerCase()) != -1
					|| emp.getCode().toLowerCase()
							.indexOf(tmpStr.toLowerCase()) != -1
					|| co.getPinYin().toLowerCase()
							.indexOf(tmpStr.toLowerCase()) != -1) {
				filledListData.add(ListData.get(i));

				Boolean bExists = false;
				for (int j = 0; j < splitList.size(); j++) {
					if (splitList.get(j).get("tagname")
							.equals(co.getName())) {
						bExists = true;
					}
				}
				if (!bExists) {
					Map<String, String> tagmap = new HashMap<String, String>();
					tagmap.put("tagname", co.getName());
					splitList.add(tagmap);
				}
			}
		}
		// When nothing matches, only a hint is shown and the list keeps its previous contents.
		if (filledListData.size() < 1) {
			SystemComm.showHint(getActivity(), "查询无结果！");
		} else {
			filledListData = sortlist(filledListData);
			adapter.setcList(filledListData);
			adapter.notifyDataSetChanged();
		}
	}

	/** 给联系人列表排序 */
	private ArrayList<TContact> sortlist(ArrayList<TContact> list) {
		// Builds the list group by group. With splitList [A, B] and contacts x(A), y(B), z(A), the
		// result is [tag A, x, z, tag B, y]. A contact whose company name is not in splitList is
		// left out.
		ArrayList<TContact> tempList = new ArrayList<TContact>();
		for (int i = 0; i < splitList.size(); i++) {
			TContact c = new TContact();
			c.setIsTag(true);
			// A tag row carries its heading text in the company name, which getView shows.
			c.getCo().setName(splitList.get(i).get("tagname"));
			tempList.add(c);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getCo().getName()
						.equals(splitList.get(i).get("tagname"))) {
					tempList.add(list.get(j));
				}
			}
		}
		return tempList;
	}

	/**
	 * Serves whatever list setcList last received, keeping the reference rather than a copy. Each
	 * row is either a company heading or an employee.
	 */
	protected class ContactAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<TContact> contactsList;

		public ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			contactsList = new ArrayList<TContact>();
			// Replaces the fragment's splitList with a new empty list.
			splitList = new ArrayList<Map<String, String>>();
		}

		public ArrayList<TContact> getcList() {
			return contactsList;
		}

		public void setcList(ArrayList<TContact> cList) {
			this.contactsList = cList;
		}

		/**
		 * Tag rows count as well, so the count is contacts plus headings.
		 */
		@Override
		public int getCount() {
			return contactsList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; click handling goes by position instead.
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Heading rows are disabled, so the item click listener only gets employee rows.
			if (contactsList.get(position).getIsTag()) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new view is inflated on every call and convertView is never reused, so a heading
			// view and an employee view can't be mixed up.
			if (contactsList.get(position).getIsTag()) {
				view = inflater.inflate(R.layout.adapter_newprotag, null);
				TextView tvTagName = (TextView) view
						.findViewById(R.id.tvAdapter_newpro_tagname);
				tvTagName.setText(contactsList.get(position).getCo().getName());
			} else {
				view = inflater.inflate(R.layout.adapter_contacts_item, null);
				TextView tvName = (TextView) view
						.findViewById(R.id.tvAdapter_contacts_name);
				TextView tvPhone = (TextView) view
						.findViewById(R.id.tvAdapter_contacts_phone);
				ImageView ivContact = (ImageView) view
						.findViewById(R.id.ivAdapter_contacts);
				tvName.setText(contactsList.get(position).getEmp().getName());
				tvPhone.setText(contactsList.get(position).getEmp().getPhone());
				// Uses a cached photo named emp_ plus the employee id plus .jpg when that file
				// exists, and the default image when it doesn't.
				if (SystemComm.fileIsExists(DimConst.PUB_CACHEPATH + "/"
						+ "emp_"
						+ contactsList.get(position).getEmp().getEmp_id()
						+ ".jpg")) {
					ivContact.setImageBitmap(SystemComm
							.getImageFromDisk_ex(DimConst.PUB_CACHEPATH + "/"
									+ "emp_"
									+ contactsList.get(position).getEmp()
											.getEmp_id() + ".jpg"));
				} else {
					ivContact.setImageResource(R.drawable.img_contacts_default);
				}
			}
			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the detail screen returns with the cancel code, the list is only redrawn from the
		// data it already has; nothing is reloaded.
		if (requestCode == DimConst.EmpDetail && resultCode == DimConst.ID_CANCEL) {
			adapter.notifyDataSetChanged();
		}
	}

}
