// Stand-in for the Pangle (TT) ad SDK's "dislike" reason, which an express ad lists
// (TTNativeExpressAd.getFilterWords): a name.
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
