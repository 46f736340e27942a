/*
 * Animator evaluator that moves an ArcPoint linearly in x from start to end while y bows into a
 * symmetric arc above the start height.
 */
package com.drabelix.officials.view;

import android.animation.TypeEvaluator;
import android.util.Log;

public class ArcEvaluator implements TypeEvaluator<ArcPoint> {

    /**
     *  根据fraction来计算当前的动画的实时位置（x,y）
     */
    @Override
    public ArcPoint evaluate(float fraction, ArcPoint startPoint, ArcPoint endPoint) {
        Log.e("dbg2","fraction:"+fraction);

        // 开始位置的时候fraction=0.0 fraction的范围在0-1之间
        float startX = startPoint.x;
        float endX = endPoint.x;
        int x = (int) ((endX - startX) * fraction + startX);
        int y = (int) startPoint.y;
        float offset;
        //根据fraction来动态设定y的数值
        if(fraction<0.5){
            offset = (endX - startX) * fraction;
        }else {
            offset = (endX - startX) * (1.0F - fraction);
        }
        // For example, with x running from 0 to 200 and start y at 100, fraction 0.25 gives (50,
        // 75) and 0.5 gives the apex (100, 50). The end point's y is never read.
        return new ArcPoint(x, (int)(y - offset/2.0F));
    }

}
