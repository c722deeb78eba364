/*
 * Adapts a list of Nurse records to list rows with a portrait, name, location and nursing level. A
 * row is inflated only when no recycled view is passed in, and its views are kept in a ViewHolder
 * tag. initItemView then refills every field on each call, so nothing from the row's previous
 * nurse remains. The portrait comes from an HTTP photo URL when there is one, and otherwise from a
 * local image chosen by sex.
 */
package com.dralatec.nursing.view.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatec.nursing.R;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.utils.ImageLoaderConfig;
import com.dralatec.nursing.utils.Util;
import com.sneagle.scaleview.ScaleAdapter;

import java.util.List;

/**
 * 用于显示护工数据的adapter
 * 
 *
 */
public class NurseListAdapter extends ScaleAdapter {
    
    private Context mContext;
	private LayoutInflater mLayoutInflater = null;
	private List<Nurse> mNurseList = null;
	
	/**
	 * Holds the row's views. It is stored as the row's tag so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		public ImageView mLogo = null;
		public TextView mName = null;
		public TextView mAddr = null;
		public TextView mLevel = null;
	}
	
	public NurseListAdapter(Context context, List<Nurse> list) {
	    mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mNurseList = list;
	}

	@Override
	public int getCount() {
		return mNurseList != null ? mNurseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		return (mNurseList != null && mNurseList.size() > position) ? 
				mNurseList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(final int position, View convertView,
			ViewGroup parent) {
		Nurse nurse = (Nurse)getItem(position);
		ViewHolder itemView = null;
		if (convertView == null) {
			itemView = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_nurse, parent, false);
			itemView.mLogo = (ImageView)convertView.findViewById(R.id.iv_nurse_item);
			itemView.mName = (TextView)convertView.findViewById(R.id.tv_nurse_item_name);
			itemView.mAddr = (TextView)convertView.findViewById(R.id.tv_nurse_item_addr);
			itemView.mLevel = (TextView)convertView.findViewById(R.id.tv_nurse_item_level);
			convertView.setTag(itemView);
		} else {
			itemView = (ViewHolder)convertView.getTag();
		}
		initItemView(itemView, nurse);
		return convertView;
	}
	
	private void initItemView(ViewHolder itemView, Nurse nurse) {
	    // 姓名
        itemView.mName.setText(nurse.getName());
		
        // 位置
		itemView.mAddr.setText(nurse.getLocation());

		// A URL photo is loaded asynchronously by Universal ImageLoader, with display options from
		// ImageLoaderConfig built around ic_nurse_portrait. The URL is also stored as the
		// ImageView's tag.
		if (Util.isHttpUrl(nurse.getPhoto())) {
			itemView.mLogo.setTag(nurse.getPhoto());
			// 使用Universal ImageLoader异步加载图片
			ImageLoader.getInstance().displayImage(
            		nurse.getPhoto(),
            		itemView.mLogo,
            		ImageLoaderConfig.getImageOptions(
            				this.mContext, R.drawable.ic_nurse_portrait, true));
		} else if (!("").equals(nurse.getSex()) && nurse.getSex() != null) {
			//没有网络图片，就根据性别使用本地默认头像
			Drawable drawable = mContext.getResources().getDrawable(
					Byte.parseByte(nurse.getSex()) == 1 ? R.drawable.ic_employer_portrait
							: R.drawable.ic_nurse_portrait);
			// The sex string is parsed as a byte. A value of 1 picks ic_employer_portrait and any
			// other number picks ic_nurse_portrait. A null or empty sex falls through to the
			// default branch below.
			itemView.mLogo.setImageDrawable(drawable);
		} else {// 使用默认头像
		    itemView.mLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nurse_portrait));
		}

		// Levels up to 3 index R.array.array_nursing_level; level 2 shows its third entry. Others
		// show nothing, so a recycled row keeps no earlier level.
		if (nurse.getLevel() <= 3) {
			itemView.mLevel.setText(mContext.getResources().getStringArray(R.array.array_nursing_level)[nurse.getLevel()]);
		} else {
			itemView.mLevel.setText("");
		}
	}
	
	/**
	 * Replaces the list and refreshes the view at once.
	 */
	public void notifyDataSetChanged(List<Nurse> list) {
		mNurseList = list;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list without refreshing. The caller must call notifyDataSetChanged afterwards
	 * for the rows to change.
	 */
	public void updateData(List<Nurse> list) {
		mNurseList = list;
	}

}
