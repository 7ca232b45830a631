/*
 * Fills a card's title row from a header object: setData(CardHeaderPOJO) shows or hides the whole
 * view and writes the title and description. When a next link is present, it also shows an arrow
 * and makes the description open ClassifyDetailActivity, with the description as "title" and the
 * link as "url". Child views are looked up once in onFinishInflate, so setData must run after
 * inflation.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardHeaderPOJO;
import com.jalmelio.wallpaper.part.home.activity.ClassifyDetailActivity;

/**
 * 标题
 */
public class CardHeaderView extends CardView {

    /**
     * These child views are bound in onFinishInflate and stay null until then.
     */
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mIconViewRemote;
    private ImageView mIconViewLocal;
    private ImageView tm_arrowview;


    public CardHeaderView(Context context) {
        this(context, null);
    }

    public CardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleView = findViewById(R.id.header_title);
        mDescView = findViewById(R.id.header_desc);
        mIconViewRemote = findViewById(R.id.header_icon_remote);
        mIconViewLocal = findViewById(R.id.header_icon_local);
        tm_arrowview = findViewById(R.id.tm_arrowview);
    }


    /**
     * Neither stores the entity nor renders anything; headers are filled only through the POJO
     * overload.
     */
    @Override
    public boolean setData(CardEntity cardEntity) {
        return false;
    }

    public boolean setData(final CardHeaderPOJO data) {
        // A null header collapses the view with GONE and reports false, so the card shows no title
        // row.
        if (data == null) {
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);

        // 标题
        if (data.title != null) {
            // A null title leaves whatever text the view already showed; it is not cleared.
            mTitleView.setText(data.title);
        }
        // 描述
        if (data.desc != null) {
            mDescView.setText(data.desc);
            // The arrow and the click target appear only for a non-empty next link; an empty
            // string counts as no link.
            if (data.next != null && data.next.length() != 0) {
                tm_arrowview.setVisibility(View.VISIBLE);
                mDescView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.next != null && data.next.length() > 0) {
                            Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
                            intent.putExtra("title", data.desc);
                            intent.putExtra("url", data.next);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }else {
                tm_arrowview.setVisibility(View.GONE);
                mDescView.setOnClickListener(null);
            }
        } else {
            // In this branch desc is null, so the first clause alone is true and the arrow is
            // hidden every time.
            if (data.desc == null || data.desc.length() == 0 || data.next == null || data.next.length() == 0) {
                tm_arrowview.setVisibility(View.GONE);
            }
            mDescView.setText("");
        }

        return true;
    }
}
