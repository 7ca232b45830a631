package ads.openad;

public final class PositionCheck {

    /**
     * 验证广告位类型
     *
     * @param position 广告位类型
     * @return 类型是否有效
     */
    static boolean isValidPosition(int position) {
        // Accepts 1 to 12 inclusive; 0, negatives and 13 or more fail.
        return position > 0 && position < 13;
    }
}
