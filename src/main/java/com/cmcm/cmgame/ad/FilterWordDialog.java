/*
 * Builds the ad SDK's dislike dialog in code as a vertical list with one tappable line per filter
 * word. Tapping a line closes the dialog and then hands that word to the listener, if one is set.
 * The words are given at construction and laid out in onCreate.
 */
package com.cmcm.cmgame.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * The dislike dialog of a list ad: one line per reason; picking one closes it.
 */
public class FilterWordDialog extends TTDislikeDialogAbstract {
    private final List<FilterWord> words;
    private FilterWordListener listener;

    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord word);
    }

    /**
     * The list is kept as given and read in onCreate; it must not be null by then, or the loop
     * there throws.
     */
    public FilterWordDialog(Context context, List<FilterWord> words) {
        super(context);
        this.words = words;
    }

    public void setFilterWordListener(FilterWordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding is converted to pixels with the display density and truncated; at
        // density 2.75 that is 44 px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        // Lines appear in list order; an empty list gives an empty dialog.
        for (final FilterWord word : words) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs. With no listener set, a pick
                    // only closes the dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onFilterWordSelected(word);
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }
}
