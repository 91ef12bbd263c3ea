/*
 * Runs a touch-coverage test: it draws a grid of cells in six bands (left and right columns, top
 * and bottom rows, and a centred column and row) and passes when every cell is flagged by the time
 * the finger lifts. onSizeChanged picks the row and column counts and the cell sizes from the view
 * size. draw rebuilds each band's paths and hit regions, then fills green and flags every cell
 * that contains a recorded touch point. The touch listener records points and resets the flags on
 * press, and on release counts the flags per band, sending a pass broadcast if every band is full.
 * The six region, path and flag lists are parallel: index k in each refers to the same cell of
 * that band.
 */
package com.drariria.drariria.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.utils.DensityUtil;
import com.example.mylogger.MLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TouchGridPaintView extends View
{
    private int screenWidth;
    private int screenHeight;
    /**
     * Half the view size. draw uses 2*centerX and 2*centerY as the right and bottom edges, which
     * equal w and h, or one less when a size is odd.
     */
    int centerX;
    int centerY;
    int middleX;
    int middleY;
    private static Point p;// 当前触摸点
    private static final String TAG = "OffinePaintView3";
    /**
     * Every point recorded on press and move, in order. Nothing in this class removes points, so
     * the list grows across gestures and draw tests all of them.
     */
    List<Point> allPoints=new ArrayList<Point>();
private Context mContext;
    /**
     * Hit regions per band, rebuilt on each draw: 1 left column and 2 right column (NumY cells
     * each), 3 top row and 4 bottom row (NumX each), 5 middle column (NumY-2), 6 middle row
     * (NumX).
     */
    private List<Region> mRegionList1=new ArrayList<Region>();
    private List<Region> mRegionList2=new ArrayList<Region>();
    private List<Region> mRegionList3=new ArrayList<Region>();
    private List<Region> mRegionList4=new ArrayList<Region>();
    private List<Region> mRegionList5=new ArrayList<Region>();
    private List<Region> mRegionList6=new ArrayList<Region>();
    /**
     * Outlines matching mRegionList1 to 6 index for index. draw strokes them grey and fills the
     * touched ones green.
     */
    private List<Path> mPathList1=new ArrayList<Path>();
    private List<Path> mPathList2=new ArrayList<Path>();
    private List<Path> mPathList3=new ArrayList<Path>();
    private List<Path> mPathList4=new ArrayList<Path>();
    private List<Path> mPathList5=new ArrayList<Path>();
    private List<Path> mPathList6=new ArrayList<Path>();
    /**
     * Per-cell touched flags for the six bands. Each entry is a one-key map whose key equals its
     * own list index, so cell k is read as get(k).get(k). addDate sizes and clears these lists,
     * and draw sets them.
     */
    private List<Map<Integer, Boolean>> booleenList1=new ArrayList<Map<Integer, Boolean>>();
    private List<Map<Integer, Boolean>> booleenList2=new ArrayList<Map<Integer, Boolean>>();
    private List<Map<Integer, Boolean>> booleenList3=new ArrayList<Map<Integer, Boolean>>();
    private List<Map<Integer, Boolean>> booleenList4=new ArrayList<Map<Integer, Boolean>>();
    private List<Map<Integer, Boolean>> booleenList5=new ArrayList<Map<Integer, Boolean>>();
    private List<Map<Integer, Boolean>> booleenList6=new ArrayList<Map<Integer, Boolean>>();
    /**
     * Flagged-cell totals per band. They are counted on release and zeroed by addDate, so each
     * holds one release's tally.
     */
    private int leftCount=0;
    private int rightCount=0;
    private int topCount=0;
    private int bottomCount=0;
    private int middleColumnCount=0;
    private int middleRowCount=0;

    /**
     * Row count NumY and column count NumX between the side columns. The constructor sets 15 and
     * 6, and onSizeChanged replaces them for the exact sizes it lists.
     */
    private int NumY;
    private int NumX;
    /**
     * Cell width and height in pixels, set in onSizeChanged.
     */
    private int marginX;
    private int marginY;
    /**
     * Width of the left and right columns: 40 dp converted to pixels.
     */
    private int sideWidth;

    /**
     * The default 15 rows by 6 columns are set after init. onSizeChanged runs later and may
     * replace them, so NumX and NumY are only settled once the view has a size.
     */
    public TouchGridPaintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
        init();
        NumY=15;         //默认15行 横向
        NumX=6;          // 6列  纵向
        super.setOnTouchListener(new OnTouchListenerImp());
    }


    private void init() {

        // Stores the default display size in pixels; the grid itself is sized from onSizeChanged
        // instead.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    Point po=new Point();
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLogger.e("w--:"+w+"--h--:"+h);
        centerX = w/2;
        centerY = h /2;
        // 按常见分辨率设置行列数
        if(w==1600&&h==2560){
            NumY=16;
            NumX=10;
        }
        if(w==1440&&h==2560){
            NumY=16;
            NumX=9;
        }
        if(w==1536&&h==2048){
            NumY=16;
            NumX=12;
        }
        if(w==1080&&h==2048){
            NumY=16;
            NumX=8;
        }
        if(w==1080&&h==1920){
            NumY=15;
            NumX=6;
        }
        if(w==900&&h==1440){
            NumY=16;
            NumX=10;
        }
        if(w==800&&h==1280){
            NumY=15;
            NumX=10;
        }
        if(w==720&&h==1280){
            NumY=16;
            NumX=9;
        }
        if(w==480&&h==800){
            NumY=20;
            NumX=12;
        }
        if(w==480&&h==720){
            NumY=15;
            NumX=10;
        }
        if(w==360&&h==640){
            NumY=16;
            NumX=9;
        }
        if(w==320&&h==480){
            NumY=12;
            NumX=8;
        }
        // 左右两侧竖列的宽度
        sideWidth= DensityUtil.dip2px(mContext,40);
        // Integer division drops the remainder. At 720x1280 with NumY 16, marginY is 80; with
        // sideWidth 80, marginX is (720-160)/9 = 62, leaving 2 px between the last top-row cell
        // (ending at 638) and the right column (starting at 640).
        marginY = h/NumY;
        // 减去左右两侧竖列的宽度后再均分
        marginX = (w-sideWidth*2)/NumX;
        MLogger.e("sideWidth--:"+sideWidth);
        MLogger.e("marginY--:"+marginY);
        MLogger.e("marginX--:"+marginX);

        // Left and top edges that centre one cell. At 1080x1920 with sideWidth at 120, marginX is
        // 140 and middleX is (1080-140)/2 = 470, so the centre column spans 470-610 around 540.
        // Likewise middleY is (1920-128)/2 = 896.
        middleX=(w-marginX)/2;
        middleY=(h-marginY)/2;

        po.set(centerX,centerY);

        super.onSizeChanged(w,h,oldw,oldh);
    }


    /**
     * Resets every flag to false and all six counts to zero, rebuilding the flag lists with the
     * sizes the band loops in draw use: NumY, NumY, NumX, NumX, NumY-2 and NumX. draw indexes
     * these lists with the same bounds, so it must run after NumX and NumY are settled, or get(j)
     * throws IndexOutOfBoundsException.
     */
    private void addDate() {
        booleenList1.clear();
        booleenList2.clear();
        booleenList3.clear();
        booleenList4.clear();
        booleenList5.clear();
        booleenList6.clear();
        leftCount = 0;
        rightCount=0;
        topCount=0;
        bottomCount=0;
        middleColumnCount=0;
        middleRowCount=0;
        for (int j = 0; j < NumY; j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList1.add(map);
        }
        for (int j = 0; j < NumY; j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList2.add(map);
        }
        for (int j = 0; j < NumX; j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList3.add(map);
        }
        for (int j = 0; j < NumX; j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList4.add(map);
        }
        // The middle column has two fewer cells because it skips the first and last rows.
        for (int j = 0; j <( NumY-2); j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList5.add(map);
        }
        for (int j = 0; j < NumX; j++) {
            Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
            map.put(j, false);
            booleenList6.add(map);
        }

    }

    /**
     * Rebuilds every cell path and hit region from the current margins on each call, strokes them,
     * then fills and flags each cell containing a recorded point. Flags are written here, not in
     * the touch listener, so a cell counts as touched only after a draw has run with that point.
     * The invalidate and postInvalidate calls in onTouch trigger that draw.
     */
    @Override
    public void draw(Canvas canvas)
    {
        /**
         * 绘制调用棋盘的画笔
         */
        Paint p=new Paint() ;
        p.setColor(getResources().getColor(R.color.color39));
        p.setFakeBoldText(true);  //加粗
        p.setStrokeWidth(5);
        /**
         * 绘制个性化的路径
         */
      Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor("#A2A2A2"));
        paint1.setStrokeWidth(2);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);

        // 每次绘制都重新生成格子区域
        mRegionList1.clear();
        mRegionList2.clear();
        mRegionList3.clear();
        mRegionList4.clear();
        mRegionList5.clear();
        mRegionList6.clear();
        mPathList1.clear();
        mPathList2.clear();
        mPathList3.clear();
        mPathList4.clear();
        mPathList5.clear();
        mPathList6.clear();

        /**
         * 左侧竖线
         */
        for (int i = 0; i < NumY; i++) {
            // Cell i of the left column spans x 0 to sideWidth and y marginY*i to marginY*(i+1).
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            path.moveTo(0, marginY * i);
            path.lineTo(sideWidth, marginY * i);
            path.lineTo(sideWidth, marginY * (i + 1));
            path.lineTo(0, marginY * (i + 1));
            path.close();
            path.computeBounds(mRectF, true);
            // The clip is the path's own bounds, so the region is exactly the cell rectangle and
            // contains() tests the cell's pixels.
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList1.add(mRegion);
            mPathList1.add(path);
            canvas.drawPath(path, paint1);
        }
        /**
         * 右侧竖线路径
         */
        for (int i = 0; i < NumY; i++) {
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            // Mirrors the left column against the right edge 2*centerX.
            path.moveTo(2* centerX-0, marginY * i);
            path.lineTo(2* centerX-sideWidth, marginY * i);
            path.lineTo(2* centerX-sideWidth, marginY * (i + 1));
            path.lineTo(2* centerX-0, marginY * (i + 1));
            path.close();
            path.computeBounds(mRectF, true);
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList2.add(mRegion);
            mPathList2.add(path);
            canvas.drawPath(path, paint1);
        }

        /**
         *上方横线路径
         */
        for (int i = 0; i < NumX; i++) {
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            // Top-row cells start after the left column. Cell i spans x sideWidth+marginX*i to
            // sideWidth+marginX*(i+1) and y 0 to marginY.
            path.moveTo(sideWidth+marginX  * i, 0);
            path.lineTo(sideWidth+marginX  * i,marginY);
            path.lineTo(sideWidth+marginX  * (i + 1), marginY);
            path.lineTo(sideWidth+marginX  * (i + 1), 0);
            path.close();
            path.computeBounds(mRectF, true);
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList3.add(mRegion);
            mPathList3.add(path);
            canvas.drawPath(path, paint1);
        }

        /**
         * 下方横线路径
         */
        for (int i = 0; i < NumX; i++) {
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            // Same x spans as the top row, placed in the last marginY pixels of the height.
            path.moveTo(sideWidth+marginX  * i, 2* centerY -marginY);
            path.lineTo(sideWidth+marginX  * i, 2* centerY -0);
            path.lineTo(sideWidth+marginX  * (i + 1),2* centerY -0);
            path.lineTo(sideWidth+marginX  * (i + 1), 2* centerY -marginY);
            path.close();
            path.computeBounds(mRectF, true);
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList4.add(mRegion);
            mPathList4.add(path);
            canvas.drawPath(path, paint1);
        }
        /**
         * 中间竖线路径
         */
        // 去掉首尾两行，只在中间一列上画小块
        for (int n = 0; n < NumY-2; n++) {
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            // Cell n spans y marginY*(n+1) to marginY*(n+2), covering rows 1 to NumY-2 between the
            // top and bottom rows, at x middleX to middleX+marginX.
            path.moveTo(middleX,  marginY*(n+1));
            path.lineTo(middleX,  marginY*(n+2));
            path.lineTo(middleX+marginX, marginY*(n+2));
            path.lineTo(middleX+marginX, marginY*(n+1));
            path.close();
            path.computeBounds(mRectF, true);
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList5.add(mRegion);
            mPathList5.add(path);
            canvas.drawPath(path, paint1);
        }

        /**
         * 中间横线路径
         */
        for (int i = 0; i < NumX ; i++) {
            Path path = new Path();
            RectF mRectF=new RectF();
            Region mRegion=new Region();
            // Same x spans as the top row, at y middleY to middleY+marginY.
            path.moveTo(sideWidth+marginX  * i, middleY);
            path.lineTo(sideWidth+marginX  * i, marginY+middleY);
            path.lineTo(sideWidth+marginX  * (i + 1), marginY+middleY);
            path.lineTo(sideWidth+marginX  * (i + 1), middleY);
            path.close();
            path.computeBounds(mRectF, true);
            mRegion.setPath(path, new Region((int) mRectF.left,(int) mRectF.top,(int) mRectF.right,(int) mRectF.bottom));
            mRegionList6.add(mRegion);
            mPathList6.add(path);
            canvas.drawPath(path, paint1);
        }

        Paint PaintP = new Paint();
        PaintP.setColor(Color.GREEN);
        PaintP.setAntiAlias(true);
        PaintP.setStrokeWidth(5);
        PaintP.setStyle(Paint.Style.FILL);//设置填充
        // 至少有两个触摸点时才填充经过的小块
        if (allPoints.size()>1) {
            Iterator<Point> iter = allPoints.iterator();
            Point first = null;
            Point last = null;
            // Walks consecutive point pairs and tests the earlier point of each pair; one more
            // pass after the newest point, with no point following it, tests that one too.
            while (iter.hasNext() || last != null) {
                if (first == null) {
                    first = iter.next();
                } else {
                    if (last != null) {
                        first = last;
                    }
                    last = iter.hasNext() ? iter.next() : null;

                    // Each band loop checks every cell of its band. A point inside cells of more
                    // than one band, such as where the middle column crosses the middle row, fills
                    // and flags one in each.
                    for (int j = 0; j < NumY; j++) {
                        if (mRegionList1.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList1.get(j), PaintP);
                            // Writes true under key j in the map at index j, the same key onTouch
                            // reads back.
                            booleenList1.get(j).put(j, true);
                        }
                    }
                    for (int j = 0; j < NumY; j++) {
                        if (mRegionList2.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList2.get(j), PaintP);
                            booleenList2.get(j).put(j, true);
                        }
                    }
                    for (int j = 0; j < NumX; j++) {
                        if (mRegionList3.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList3.get(j), PaintP);
                            booleenList3.get(j).put(j, true);
                        }
                    }
                    for (int j = 0; j < NumX; j++) {
                        if (mRegionList4.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList4.get(j), PaintP);
                            booleenList4.get(j).put(j, true);
                        }
                    }
                    for (int j = 0; j < (NumY-2); j++) {
                        if (mRegionList5.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList5.get(j), PaintP);
                            booleenList5.get(j).put(j, true);
                        }
                    }
                    for (int j = 0; j < NumX; j++) {
                        if (mRegionList6.get(j).contains(first.x, first.y)) {
                            canvas.drawPath(mPathList6.get(j), PaintP);
                            booleenList6.get(j).put(j, true);
                        }
                    }
                }
            }
        }
    }

    // 事件处理
    public class OnTouchListenerImp implements OnTouchListener {

        /**
         * Records the touch and drives the test: a press restarts the flags, a move adds points
         * for draw to test, and a release tallies the flags and checks for a pass. Returning true
         * consumes each event, which Android requires on ACTION_DOWN for the later move and up
         * events to reach this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            p = new Point((int) event.getX(), (int) event.getY());
            // Down, up and move are handled below; any other action only updates p.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
                // The press point is added before addDate clears the flags. The redraw from
                // invalidate then flags again every cell that holds any stored point, including
                // points from earlier gestures.
                allPoints.add(p);
                addDate();
                Log.i(TAG, "用户按下");
                invalidate();//刷新图形
                // Logs which left-column cells contain the press, using the regions built by the
                // latest draw.
                for (int i = 0; i < NumY; i++) {
                    if (mRegionList1.get(i).contains((int)event.getX(), (int)event.getY())) {
                        Log.i(TAG, "----点击区域----"+i);
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP){
                // get(i).get(i) unboxes the Boolean stored under key i. addDate puts a value under
                // every index, so it is never null here.
                for (int i = 0; i < booleenList1.size(); i++) {
                    if (booleenList1.get(i).get(i)) {
                        leftCount++;
                    }
                }
                for (int i = 0; i < booleenList2.size(); i++) {
                    if (booleenList2.get(i).get(i)) {
                        rightCount++;
                    }
                }
                for (int i = 0; i < booleenList3.size(); i++) {
                    if (booleenList3.get(i).get(i)) {
                        topCount++;
                    }
                }
                for (int i = 0; i < booleenList4.size(); i++) {
                    if (booleenList4.get(i).get(i)) {
                        bottomCount++;
                    }
                }
                for (int i = 0; i < booleenList5.size(); i++) {
                    if (booleenList5.get(i).get(i)) {
                        middleColumnCount++;
                    }
                }
                for (int i = 0; i < booleenList6.size(); i++) {
                    if (booleenList6.get(i).get(i)) {
                        middleRowCount++;
                    }
                }
                Log.e(TAG, "leftCount----"+leftCount);
                Log.e(TAG, "rightCount----"+rightCount);
                Log.e(TAG, "topCount----"+topCount);
                Log.e(TAG, "bottomCount----"+bottomCount);
                Log.e(TAG, "middleColumnCount----"+middleColumnCount);
                Log.e(TAG, "middleRowCount----"+middleRowCount);

                // Passes only when every band is fully flagged. With 15 rows and 6 columns that is
                // 15 left, 15 right, 6 top, 6 bottom, 13 middle-column and 6 middle-row cells, 61
                // in all.
                if(leftCount== NumY&&rightCount== NumY&&topCount==NumX&&bottomCount==NumX
                        &&middleColumnCount==(NumY-2)&&middleRowCount==NumX){
                    Log.e(TAG, "rightCount----"+rightCount);
                    Log.i(TAG, "通过测试");

                    // Broadcast action ConstantValue.TOUCH_GRID_TEST with the extra name set to
                    // pass. Nothing is sent when the check fails.
                    Intent mIntent = new Intent(ConstantValue.TOUCH_GRID_TEST);
                    mIntent.putExtra("name", "pass");
                    // 发送广播
                    mContext.sendBroadcast(mIntent);
                }
                // Clears the flags and counts after tallying, so counts never carry into the next
                // release. The release point itself is not added to allPoints.
                addDate();
                postInvalidate();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//滑动
                Log.i(TAG, "用户正在滑动");
                // Each move sample is stored, and only sampled points are tested. A fast swipe can
                // therefore cross a cell without flagging it if no sample lands inside.
                allPoints.add(p);
                postInvalidate();
            }

            return true;
        }
    }

    /**
     * Euclidean distance between (x1,y1) and (x2,y2). For (0,0) and (3,4) the sum of squares is 25
     * and the result is 5.
     */
    public static double getDistance(double x1, double y1, double x2, double y2)
    {
        double d=Math.abs((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        return Math.sqrt(d);
    }
}
