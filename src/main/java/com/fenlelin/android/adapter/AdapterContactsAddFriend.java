/*
 * Binds a list of users to rows that show a first name, an avatar and a three-way selection
 * marker. The caller passes the user list and a parallel list of integer states, and getView reads
 * both at the same position, so the state list must be at least as long as the user list. Rows are
 * recycled through the Holder tag. Avatars for the GROUP, PORTFOLIO and STOCK categories come from
 * bundled assets via AssetsHelper, and every other user's avatar is loaded from a remote image
 * path through ImageLoader.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AssetsHelper;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterContactsAddFriend extends BaseAdapter {

	Context context;
	ArrayList<UserPojo> listUser;

	private List<Integer> state;

	public AdapterContactsAddFriend(Context context,
			ArrayList<UserPojo> listUser, List<Integer> state) {
		this.context = context;
		this.listUser = listUser;
		this.state = state;

	}

	@Override
	public int getCount() {

		return listUser.size();
	}

	@Override
	public Object getItem(int arg0) {

		return listUser.get(arg0);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contacts_add_fridend, null);
			holder = new Holder();
			holder.imgHead = (RoundImageView) convertView
					.findViewById(R.id.img_head);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.radioImg = (ImageView) convertView
					.findViewById(R.id.radio_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UserPojo user = listUser.get(position);
		holder.txtName.setText(user.getFirstName());
		// Only states 0, 1 and 2 set a drawable; any other value leaves whatever background a
		// recycled row already had.
		switch (state.get(position)) {
		case 0:
			holder.radioImg
					.setBackgroundResource(R.drawable.agree_press);
			break;
		case 1:
			holder.radioImg
					.setBackgroundResource(R.drawable.agree_unpress);
			break;
		case 2:
			holder.radioImg
					.setBackgroundResource(R.drawable.check_no_unpress);
			break;
		}

		if ("GROUP".equals(user.category) || "PORTFOLIO".equals(user.category)
				|| "STOCK".equals(user.category)) {
			Bitmap bitmap = null;
			// String.compareTo is lexicographic, so avatarUrl values that sort after "ls100" use
			// mode 0, and the rest, including "ls100" itself, use mode 3; a null avatarUrl throws
			// here.
			if (user.avatarUrl.compareTo("ls100") > 0) {
				bitmap = AssetsHelper.getPorPicByName(context, user.avatarUrl,
						0);
			} else {
				bitmap = AssetsHelper.getPorPicByName(context, user.avatarUrl,
						3);
			}
			if (bitmap != null) {
				holder.imgHead.setImageBitmap(bitmap);
			} else {
				holder.imgHead.setImageResource(R.drawable.default_avatar);
			}
			
		}else {
			ImageLoader.getInstance().displayImage("http://api.stockapp.example/include/image/"+user.avatarUrl, holder.imgHead);
		}

		return convertView;
	}

	static class Holder {
		RoundImageView imgHead;
		TextView txtName;
		ImageView radioImg;
	}

}
