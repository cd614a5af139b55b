/*
 * Touch callbacks from the floating ball for press, move and release.
 */
package com.jaltano.bn.bnfloat;

/**
 * 悬浮球的触摸事件（内容区域坐标）
 */
public interface FloatEventListener {
    void floatDown(float x, float y);

    void floatMove(float x, float y);

    void floatUp(float x, float y);
}
