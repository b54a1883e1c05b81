package com.bradeza.app.ui;

/**
 * Where one digit sits in the GlowingNumbers bitmaps. The markers on the top and left edges give
 * the digit's whole cell; those on the bottom and right edges give its content inside the cell.
 */
class GlowingNumber {

    private final int digit;
    private final int left;
    private final int width;
    private final int top;
    private final int height;
    private final int contentLeft;
    private final int contentWidth;
    private final int contentTop;
    private final int contentHeight;

    GlowingNumber(int digit, int width, int contentTop, int contentWidth, int top, int left, int contentHeight,
            int contentLeft, int height) {
        this.digit = digit;
        this.width = width;
        this.contentTop = contentTop;
        this.contentWidth = contentWidth;
        this.top = top;
        this.left = left;
        this.contentHeight = contentHeight;
        this.contentLeft = contentLeft;
        this.height = height;
    }

    int getLeft() {
        return left;
    }

    int getTop() {
        return top;
    }

    int getWidth() {
        return width;
    }

    int getBottom() {
        return top + height;
    }

    int getContentLeft() {
        return contentLeft;
    }

    int getContentWidth() {
        return contentWidth;
    }

    @Override
    public String toString() {
        return "GlowingNumber{" + digit + " cell " + left + "," + top + " " + width + "x" + height + " content "
                + contentLeft + "," + contentTop + " " + contentWidth + "x" + contentHeight + "}";
    }
}
