/*
 * Maps card type names to negative view type codes and inflates the matching card layout for a
 * code. A caller turns a name into a code with getTypeByName, then passes that code to create.
 * Names not in the map give -1, and any code without a case in create, -1 included, yields an
 * empty CardViewNull.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmelio.wallpaper.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CardViewFactory {

    /**
     * Immutable lookup from a card name in the data to its view type code; every code here is
     * negative, so it never collides with the -1 returned for unknown names.
     */
    private static final Map<String, Integer> cardTypeMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // 特色专题，多张图片
        put("TOPIC", -2);

        // 特色专题、两列
        put("COL2", -3);
        // 特色专题、三列
        put("COL3", -4);
        // 特色专题、一列
        put("SINGLE", -5);
        // 特色专题、多图
        put("H_LIST", -6);
        // 网格、标准式
        put("GRID", -7);

        // 自定义单条文本、或带超链收的文本
        put("DESC", -8);
        // 自定义HTML文本
        put("TEXT_HTML", -9);

        // 图片相册
        put("PICTURE_ALBUM", -10);
        // 排行
        put("RANK_INFO", -11);

        // 网格 瀑布流
        put("GRID_PLUS", -12);
        // 轮播大图
        put("CARD_AD", -13);
        // 搜索内容为空
        put("SEARCH_NULL", -14);

        // 标题
        put("HEADER", -99);

    }});

    /**
     * Inflates without attaching to parent, which only supplies layout params; each layout's root
     * must be a CardView subclass, or the cast throws ClassCastException.
     */
    public static CardView create(Context context, ViewGroup parent, int cardViewType) {
        View view;
        switch (cardViewType) {
            // 自定义单条文本、或带超链收的文本
            case -8:
                view = LayoutInflater.from(context).inflate(R.layout.common_card_descview, parent, false);
                return (CardView) view;
            // 网格、标准式
            case -7:
                view = LayoutInflater.from(context).inflate(R.layout.common_card_grid_image, parent, false);
                return (CardView) view;
            // 特色专题、三列
            case -4:
            // -4 and -5 share the single-item layout, just as -3 and -2 share the topic layout
            // below.
            case -5:
                view = LayoutInflater.from(context).inflate(R.layout.common_card_single, parent, false);
                return (CardView) view;
            // 特色专题、两列
            case -3:
            case -2:
                view = LayoutInflater.from(context).inflate(R.layout.common_card_topic, parent, false);
                return (CardView) view;
            default:
                return new CardViewNull(context);
        }
    }

    public static int getTypeByName(String cardName) {
        // Example: "GRID" returns -7, while "FOO" or null returns -1.
        if (cardTypeMap.containsKey(cardName)) {
            return cardTypeMap.get(cardName);
        } else {
            return -1;
        }

    }

}
