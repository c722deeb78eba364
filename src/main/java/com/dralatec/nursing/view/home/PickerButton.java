/*
 * Button that paints a small picker icon near its right edge, beneath the button's own text. The
 * constructor decodes the icon once from resources, and every onDraw pass draws it.
 */
package com.dralatec.nursing.view.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dralatec.nursing.R;
import com.sneagle.scaleview.ScaleButton;

/**
 * 使用了一个picker的button
 * 
 *
 */
public class PickerButton extends ScaleButton {
    private Bitmap mBitmap;
    
    public PickerButton(Context context) {
        this(context, null);
    }

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_picker);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Integer division runs first, which places the icon at 80% of the width, rounded down to
        // whole tenths. For example, w = 255 gives 255 / 10 * 8 = 200.
        int x = w/10*8;
        // Centres the icon vertically. For example, h = 60 with a 20-pixel-high bitmap gives y =
        // 20.
        int y = (h-mBitmap.getHeight())/2;
        //在button右边添加一个简易的小图片
        canvas.drawBitmap(mBitmap, x, y, null);
        // Called after the icon is drawn, so the button's own text is painted over it.
        super.onDraw(canvas);
    }
}
