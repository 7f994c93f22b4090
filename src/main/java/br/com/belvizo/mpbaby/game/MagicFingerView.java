/*
 * A scratch-off colouring view: a coloured picture is drawn underneath, with an overlay bitmap on
 * top that starts out holding the line-art picture. Finger strokes clear overlay pixels, which
 * reveals the colours below. Both pictures are scaled to the view height and centred horizontally
 * by dx. setBitmap supplies the pictures and the activity, then onSizeChanged builds the overlay.
 * Touch events erase strokes and tell the activity to hide or show its share button and
 * instruction box.
 */
package br.com.belvizo.mpbaby.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import br.com.belvizo.mpbaby.R;

public class MagicFingerView extends View {
    private Path drawingPath;
    private Paint drawingPaint;

    private Paint canvasPaint;

    private int paintColour;

    private Canvas drawingCanvas;


    /**
     * Overlay layer the size of the whole view; onSizeChanged draws the line art into it through
     * drawingCanvas, and touches erase it.
     */
    private Bitmap canvasBitmap;
    Bitmap pbBitmap;
    Bitmap coloredBitmap;

    private Paint paint;
    private float brush;
    private float brushSize ;

    /**
     * Set only by setBitmap, yet every ACTION_DOWN and ACTION_UP calls into it, so setBitmap has
     * to run before the first touch.
     */
    MagicFingerActivity ctx;

    // Horizontal offset that centres the pictures
    int dx = 0;
    boolean instructionBoxIsHidden;

    /**
     * Copies both resources into fields that onSizeChanged rescales, so this has to be called
     * before the view is first laid out.
     */
    public void setBitmap(final MagicFingerActivity ctx, final int colouredBitmap, final int lineBitmap){

        // Setup colouredBitmap
        BitmapDrawable colbmd = (BitmapDrawable) getResources().getDrawable(colouredBitmap);
        Bitmap cbm = colbmd.getBitmap();
        coloredBitmap = Bitmap.createBitmap(cbm);

        // Setup paintible bitmap
        BitmapDrawable pbbmd = (BitmapDrawable) getResources().getDrawable(lineBitmap);
        Bitmap pbm = pbbmd.getBitmap();
        pbBitmap =  Bitmap.createBitmap(pbm);

        this.ctx = ctx;

        setColor("#FF000000");

    }

    //setup drawing
    private void setupDrawing(){
        //prepare for drawing and setup paint stroke properties
        drawingPath = new Path();
        drawingPaint = new Paint();
        drawingPaint.setColor(paintColour);
        drawingPaint.setAntiAlias(true);
        drawingPaint.setStrokeWidth(brushSize);
        drawingPaint.setStyle(Paint.Style.STROKE);
        drawingPaint.setStrokeJoin(Paint.Join.ROUND);
        drawingPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();

        canvasPaint = new Paint(Paint.DITHER_FLAG);
        // Converts brush from dp to pixels before the eraser paint below reads brushSize; for
        // example, 35 dp at density 2 gives a 70 px stroke.
        setBrushSize(brush);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR turns every overlay pixel under the stroke fully transparent, whatever colour the
        // paint holds.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new size discards the overlay, so any erasing done before is lost.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(canvasBitmap);

        float height = getHeight();

        coloredBitmap = resize(coloredBitmap, height);
        pbBitmap = resize(pbBitmap, height);

        // Centres the scaled picture; for example, a view 1000 wide with a picture scaled to 600
        // gives dx = 200.
        dx= (getWidth()-coloredBitmap.getWidth())/2;
        drawingCanvas.drawBitmap(pbBitmap, 0, 0, drawingPaint);

    }

    @Override
    protected void onDraw(Canvas canvas){
        Paint p = new Paint();
        // Coloured picture first, overlay second, so cleared overlay pixels show the colours
        // beneath.
        canvas.drawBitmap(coloredBitmap, dx, 0, p);
        canvas.drawBitmap(canvasBitmap, dx, 0, canvasPaint);
    }

    public MagicFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Define brush sizes
        boolean tabletSize = getResources().getBoolean(R.bool.is_tablet);
        if (tabletSize){
            brush = 50;
        } else {
            brush = 35;
        }

        instructionBoxIsHidden = false;

        //get drawing area setup for interaction


        setupDrawing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The overlay is drawn shifted by dx, so touches are shifted back into overlay
        // coordinates.
        float touchX = event.getX() - dx;
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawingPath.moveTo(touchX, touchY);
                ctx.hideShareBt();
                break;
            case MotionEvent.ACTION_MOVE:

                hideInstructionbox();

                // The path keeps growing from ACTION_DOWN, and the whole path is cleared again on
                // each move; clearing pixels that are already clear changes nothing.
                drawingPath.lineTo(touchX, touchY);
                // Erase the top layer along the path
                drawingCanvas.drawPath(drawingPath, paint);
                break;
            case MotionEvent.ACTION_UP:
                drawingCanvas.drawPath(drawingPath, paint);
                // Emptying the path makes the next ACTION_DOWN start a separate stroke.
                drawingPath.reset();
                ctx.showShareBt();
                break;
            default:
                // Other actions are not consumed and skip the redraw.
                return false;
        }
        this.invalidate();
        return true;
    }

    private void hideInstructionbox() {
        if (!instructionBoxIsHidden)
        {   ctx.hideInstructionBox();
            instructionBoxIsHidden = true;
        }
    }

    public void setColor(String newColor){
        //set color
        invalidate();
        // parseColor throws IllegalArgumentException on an unrecognised string. Only drawingPaint,
        // used to draw the line art, takes this colour.
        paintColour = Color.parseColor(newColor);
        drawingPaint.setColor(paintColour);

    }

    public void setBrushSize(float newSize){
        //update size
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newSize, getResources().getDisplayMetrics());
        brushSize=pixelAmount;
        drawingPaint.setStrokeWidth(brushSize);

    }


    // clear drawing
    public void startNew(){

        // Clears the whole overlay, line art included, so the full coloured picture shows.
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.invalidate();


    }

    private Bitmap resize(Bitmap bm, float height) {
        int oh = bm.getHeight();
        int ow = bm.getWidth();

        // Width is kept in proportion to the target height; for example, 400×800 scaled to height
        // 1200 gives w = 600, so both scale factors are 1.5.
        float w = ow * height / oh;

        Matrix matrix = new Matrix();
        if (w >= 0 && height >= 0)
            matrix.postScale(w / ow, height / oh);
        return Bitmap.createBitmap(bm, 0, 0, ow, oh, matrix, true);

    }

}
