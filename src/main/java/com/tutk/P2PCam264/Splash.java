/*
 * Custom SurfaceView that draws a raw splash image, center-cropped to the view's aspect ratio and
 * stretched to fill it, plus an optional message line near the bottom. All drawing happens in
 * surfaceChanged, once for each size change; the created and destroyed callbacks do nothing.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ahoku.smartocam.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * SurfaceView subclass to display a splash screen with a logo and
 * text message.
 */
public class Splash extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder  holder = null;

    private int viewWidth = 1;
    private int viewHeight = 1;
    private String message;

    private Context context;

    public Splash(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        holder = getHolder();
        holder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Bold 20 px text, antialiased, white at alpha 200.
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);
        textPaint.setARGB(200, 255, 255, 255);

        Bitmap backGroundBmp = decodeSplashBitmap(context);

        // Ratios are height over width; a taller image is trimmed top and bottom, e.g. 1000x2000
        // in a 1080x1920 view keeps 1777 rows from row 111, and a wider one is trimmed at the
        // sides, e.g. 1000x1000 keeps 562 columns from column 219.
        double bmpAspectRatio = (double)backGroundBmp.getHeight()/backGroundBmp.getWidth();
        double screenAspectRatio = (double)viewHeight/viewWidth;

        if(bmpAspectRatio != screenAspectRatio ) {
            if( bmpAspectRatio > screenAspectRatio ) {
                int reqHeight = (int)(backGroundBmp.getWidth()*screenAspectRatio);
                backGroundBmp = Bitmap.createBitmap(backGroundBmp, 0, (backGroundBmp.getHeight() - reqHeight)/2,
                        backGroundBmp.getWidth(), reqHeight);
            }
            else {
                int reqWidth = (int)(backGroundBmp.getHeight()/screenAspectRatio);
                backGroundBmp = Bitmap.createBitmap(backGroundBmp, (backGroundBmp.getWidth() - reqWidth)/2, 0,
                        reqWidth, backGroundBmp.getHeight() );
            }
        }



        Rect targetRect = new Rect(0, 0, viewWidth, viewHeight);
        // lockCanvas returns null when the surface cannot be drawn, and then nothing is drawn for
        // this change.
        Canvas c = this.holder.lockCanvas(null);
        if (c != null) {
            c.drawBitmap(backGroundBmp, null, targetRect, new Paint());
            if (!TextUtils.isEmpty(message)) {
                // Baseline 30 px above the bottom edge, 20 px in from the left.
                c.drawText(message, 20, viewHeight - 30, textPaint);
            }
            this.holder.unlockCanvasAndPost(c);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private static Bitmap decodeSplashBitmap(Context context) {
        // The stream is closed in finally even if decoding throws; an error on close is ignored.
        InputStream is = context.getResources().openRawResource(R.drawable.splash);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    public final void setMessage(String message) {
        // Only stored; it appears the next time surfaceChanged draws.
        this.message = message;
    }
}
