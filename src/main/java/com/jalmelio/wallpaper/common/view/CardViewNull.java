/*
 * Placeholder card for codes the factory has no layout for; it renders nothing, and setData always
 * returns false without storing the entity.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;

import com.jalmelio.wallpaper.common.entity.CardEntity;

/**
 *
 * 空卡片，不做显示
 *
 */
public class CardViewNull extends CardView {

    public CardViewNull(Context context) {
        super(context);
    }

    @Override
    public boolean setData(CardEntity cardEntity) {
        return false;
    }
}
