package com.jalvinor.books.viewer.reader.bom;

import android.graphics.RectF;

import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;

import layout.TextStyle;

/** 아무것도 기록하지 않는 painter로, paging 계산에 쓰인다. */
public final class NoOpPainter extends TextPainter {
    public NoOpPainter(BomReader layout, ImageCache cache) {
        super(layout, cache);
    }
    @Override
    public final void addBox(RectF rect, NodeInfo info) {
        // yup, nothing to do
    }
    @Override
    public final void drawWords(TextStyle style, String text, float left, float y, NodeInfo result) {
        // yup, nothing to do
    }
    @Override
    public final void addItem(String content, RectF rect) {
        // yup, nothing to do
    }
}
