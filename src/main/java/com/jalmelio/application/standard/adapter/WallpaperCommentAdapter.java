/*
 * Shows each comment's author and text in one row of a list. getView inflates a row only when no
 * recycled view is given, keeps the two text views in a CommentView tag, and refills them from the
 * group entry at that position on every call.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.wallpaper.R;

public class WallpaperCommentAdapter extends BaseGroupAdapter<CommentInfoBean>
{
	private Context context;

	public WallpaperCommentAdapter(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommentView commetView = null;
		if (convertView == null)
		{
			commetView = new CommentView();
			convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_comment_item, null);
			commetView.authTextView = (TextView) convertView.findViewById(R.id.comment_author);
			commetView.contentTextView = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(commetView);
		}
		else
		{
			// A recycled row already carries its holder, so no findViewById lookups are repeated.
			commetView = (CommentView) convertView.getTag();
		}

		// Filled after the holder is set up, so recycled and new rows both get the text for this
		// position.
		CommentInfoBean commentInfoBean = group.get(position);
		commetView.authTextView.setText(commentInfoBean.getComment_author());
		commetView.contentTextView.setText(commentInfoBean.getComment_content());

		return convertView;
	}

	protected class CommentView
	{
		public TextView authTextView;
		public TextView contentTextView;
	}
}
