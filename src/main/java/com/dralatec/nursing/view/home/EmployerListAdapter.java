/*
 * Adapts a list of Employer records to list rows showing start date, end date, location and price.
 * getScaleView inflates a row only when no recycled view is passed in. It keeps the row's text
 * views in a ViewHolder stored as the view's tag and refills them through initItemView on every
 * call. A null list counts as zero rows.
 */
package com.dralatec.nursing.view.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.utils.DateUtil;
import com.sneagle.scaleview.ScaleAdapter;

import java.util.List;

/**
 * 用于显示雇主数据的adapter
 * 
 *
 */
public class EmployerListAdapter extends ScaleAdapter {
    
    private Context mContext;
	private LayoutInflater mLayoutInflater = null;
	private List<Employer> mEmployerList = null;
	
	/**
	 * Caches the row's text views so a recycled row is not searched again with findViewById.
	 */
	static class ViewHolder {
		public TextView mDateFrom = null;
		public TextView mDateTo = null;
		public TextView mAddr = null;
		public TextView mPrice = null;
	}
	
	public EmployerListAdapter(Context context, List<Employer> list) {
	    mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mEmployerList = list;
	}

	@Override
	public int getCount() {
		return mEmployerList != null ? mEmployerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		return (mEmployerList != null && mEmployerList.size() > position) ? 
				mEmployerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initItemView(ViewHolder itemView, Employer employer) {
		itemView.mDateFrom.setText(DateUtil.formatDate(employer.getDateFrom()));
		itemView.mDateTo.setText(DateUtil.formatDate(employer.getDateTo()));
		itemView.mAddr.setText(employer.getLocation());
		//金额显示有误，那就显示unknown好了
		if (TextUtils.isEmpty(employer.getPrice())
				|| !TextUtils.isDigitsOnly(employer.getPrice())) {
			// Any price that is not digits only shows the unknown text. For example, "120" becomes
			// "120" plus the price unit, while "12.5" or "" shows unknown.
			itemView.mPrice.setText(mContext.getString(R.string.unknow_unit));
		} else {
			itemView.mPrice.setText(employer.getPrice() + mContext.getString(R.string.price_unit));
		}
	}
	
	/**
	 * Replaces the list and refreshes the view at once.
	 */
	public void notifyDataSetChanged(List<Employer> list) {
		mEmployerList = list;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list without refreshing. The caller must call notifyDataSetChanged afterwards
	 * for the rows to change.
	 */
	public void updateData(List<Employer> list) {
		mEmployerList = list;
	}

	@Override
	public View getScaleView(final int position, View convertView,
			ViewGroup parent) {
		Employer employer = (Employer)getItem(position);
		ViewHolder itemView = null;
		if (convertView == null) {
			itemView = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_employer, parent, false);
			itemView.mDateFrom = (TextView)convertView.findViewById(R.id.tv_employer_item_from);
			itemView.mDateTo = (TextView)convertView.findViewById(R.id.tv_employer_item_to);
			itemView.mAddr = (TextView)convertView.findViewById(R.id.tv_employer_item_addr);
			itemView.mPrice = (TextView)convertView.findViewById(R.id.tv_employer_item_price);
			convertView.setTag(itemView);
		} else {
			itemView = (ViewHolder)convertView.getTag();
		}
		initItemView(itemView, employer);
		return convertView;
	}

}
