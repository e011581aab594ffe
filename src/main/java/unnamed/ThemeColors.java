/*
 * Maps a theme number to fixed colour values. The constructor settles themeId and the light flag
 * once, and every getter reads them.
 */
package unnamed;

/**
 * The colours of one theme. Themes 0 and 5 are light, 1 to 4 dark; an unknown number is theme 0.
 */
public class ThemeColors {
    /**
     * Indexed by themeId; the array length, six, bounds the valid theme numbers.
     */
    private static final int[] TOOLBAR = {0xFFDB002B, 0xFF000000, 0xFF000000, 0xFF1565C0, 0xFF2E7D32, 0xFF1976D2};
    private static final int[] ACCENT = {0xFFFF1744, 0xFFFF1744, 0xFF00B0FF, 0xFF448AFF, 0xFF00E676, 0xFF2196F3};

    private final int themeId;
    private final boolean light;

    public ThemeColors(int themeId) {
        // Example: 7 or -1 become theme 0, so the array lookups never go out of range.
        this.themeId = themeId >= 0 && themeId < TOOLBAR.length ? themeId : 0;
        this.light = this.themeId == 0 || this.themeId == 5;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getBackgroundColor() {
        if (light) return 0xFFFFFFFF;
        // Theme 2 is the one dark theme with its own background value.
        return themeId == 2 ? 0xFF000000 : 0xFF212121;
    }

    public int getToolbarColor() {
        return TOOLBAR[themeId];
    }

    public int getAccentColor() {
        return ACCENT[themeId];
    }

    public int getPrimaryTextColor() {
        return light ? 0xFF212121 : 0xFFFFFFFF;
    }

    public int getSecondaryTextColor() {
        return light ? 0xFF757575 : 0xFFB0B0B0;
    }

    public int getDurationTextColor() {
        return light ? 0xFF424242 : 0xFFE0E0E0;
    }

    public int getSelectedColor() {
        return light ? 0xFFEEEEEE : 0xFF424242;
    }
}
