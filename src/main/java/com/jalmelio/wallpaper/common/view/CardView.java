/*
 * Base for card views: keeps the creating context, the same context as SupperContext when it
 * implements that interface (otherwise null), one Gson for subclasses to parse card JSON, and the
 * last stored CardEntity.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.entity.CardEntity;

public abstract class CardView extends LinearLayout {

    protected Context mContext;
    protected SupperContext mSupperContext;
    protected Gson mGson = new Gson();
    protected CardEntity mCardEntity;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        // 保存上下文
        if (context instanceof SupperContext) {
            mSupperContext = (SupperContext) this.mContext;
        }
    }

    /**
     * Only stores the entity and returns false, since the base renders nothing.
     */
    public boolean setData(CardEntity cardEntity) {
        mCardEntity = cardEntity;
        return false;
    }

    public <T> void  updateCardData(Object data){
        // Needs an earlier call that stored mCardEntity; otherwise mCardEntity is null here.
        mCardEntity.data = new Gson().toJsonTree(data);
    }

}
