/*
 * Renders a card's HTML content as styled text: setData parses the entity JSON into CardTextPOJO
 * and passes its content through Html.fromHtml into the single TextView found in onFinishInflate.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardTextPOJO;

/**
 * 文本介绍
 *
 */
public class CardViewText extends CardView {

    private TextView mCardText;

    public CardViewText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardText = findViewById(R.id.card_text);
    }

    @Override
    public boolean setData(CardEntity cardEntity) {
        CardTextPOJO cardTextPOJO = mGson.fromJson(cardEntity.data, CardTextPOJO.class);
        // Returns true after every parse, and the entity is not stored.
        mCardText.setText(Html.fromHtml(cardTextPOJO.content));
        return true;
    }
}
