/*
 * Draws highlight rectangles over a page image and turns taps into playback. Region coordinates
 * from PointData strings are scaled by fixed width and height ratios and doubled, giving
 * CanvasBean entries in list that onDraw paints fill first, then border. A tap clears list, finds
 * the first region containing the touch, highlights it and asks the hosting PointReadActivity to
 * play either from that index onward or just that region. The public methods let the activity
 * outline every region, highlight a single one, or blank the current ones.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.pointread.activity.PointReadActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.CanvasBean;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PointData;
import com.dorbetro.nuonuo.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadView extends View {
   private Context mContext;
   private List<PointData> datas;
   private List<CanvasBean> list = new ArrayList<>();

   private double px; //宽图片缩放率
   private double py; //高图片缩放率

   public PointReadView(Context context) {
      super(context);
   }

   public PointReadView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Only this constructor sets the context, the regions and the scale ratios; the other two leave
    * them null or zero, and the context must be a PointReadActivity because touches cast it.
    */
   public PointReadView(Context context, List<PointData> datas) {
      super(context);
      this.mContext = context;
      this.datas = datas;
      px = 0.7243460764587525;    //宽图片缩放率
      py = 0.7966867469879518;  //高图片缩放率
   }

   @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   @Override protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      LogUtil.d("onDraw 执行");
      for(int i = 0 ;i < list.size();i ++){
         CanvasBean canvasBean = list.get(i);
         // The fill goes first so the border stays on top; both use a 4-pixel corner radius.
         canvas.drawRoundRect(canvasBean.X1, canvasBean.Y1, canvasBean.X2, canvasBean.Y2,4, 4, canvasBean.paint2);
         canvas.drawRoundRect(canvasBean.X1, canvasBean.Y1, canvasBean.X2, canvasBean.Y2,4, 4, canvasBean.paint);
      }
   }

   @Override public boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            ((PointReadActivity)mContext).hideComposerButtons();
            list.clear();
            for(int i =0;i<datas.size();i++){
                PointData pointData =datas.get(i);
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Example: psx 100 and widthx 50 give X1 = (int)(100*0.7243*2) = 144 and X2 =
                // (int)(150*0.7243*2) = 217, so a tap at x 150 lands inside; the comparisons are
                // strict, so a tap exactly on an edge misses.
                CanvasBean canvasBean = getCanvasData(pointData,255,125);
                if (x > canvasBean.X1 && x < canvasBean.X2 && y > canvasBean.Y1 && y < canvasBean.Y2) {
                    list.add(canvasBean);  //添加画笔属性、点位数据
                    invalidate();
                    //判断当前的模式-顺序-循环
                    if (PointReadActivity.READMODEL ==  PointReadActivity.EVENREAD){  //开启顺序播放
                        ((PointReadActivity)mContext).playReads(datas,i); //从当前点读的地方开始跟读
                    }else{
                       ((PointReadActivity)mContext).playRead(pointData); //播放声音
                    }
                    // Leaves the loop at the first hit, so overlapping regions resolve to the one
                    // earlier in datas.
                    break;
                }
            }
         break;
         case MotionEvent.ACTION_MOVE:
         break;
         case MotionEvent.ACTION_UP:
         break;
         default:
         break;

      }
      // Returning true keeps the rest of the gesture coming to this view, although only
      // ACTION_DOWN does anything.
      return true;
   }

   /*初始化画笔【带透明】*/
   private Paint initPaint(int alpha) {
      Paint paint = new Paint();
      paint.setAntiAlias(true); //抗锯齿
      paint.setStyle(Paint.Style.STROKE); // 画笔的类型 STROKE只绘制图形轮廓 FILL是填充内容  FILL_AND_STROKE填充内部区域和轮廓
      paint.setColor(ContextCompat.getColor(mContext, R.color.red_point_read)); // 画笔颜色
      paint.setAlpha(alpha); //透明度
      paint.setStrokeWidth(4); // 宽度 4像素
      return paint;
   }
   private Paint initPaint2(int alpha) {
      Paint paint = new Paint();
      paint.setAntiAlias(true); //抗锯齿
      paint.setStyle(Paint.Style.FILL); // 画笔的类型 STROKE只绘制图形轮廓 FILL是填充内容  FILL_AND_STROKE填充内部区域和轮廓
      paint.setColor(ContextCompat.getColor(mContext,R.color.red_pour_cent_90_ext)); // 画笔颜色
      paint.setAlpha(alpha); //透明度
      return paint;
   }

   /*初始化跟读画笔【默认】*/
   public void initAnswerRead(){
      list.clear();
      for(int i =0;i<datas.size();i++){
         PointData pointData =datas.get(i);
         // A fill alpha of 0 shows only the borders of every region.
         CanvasBean canvasBean = getCanvasData(pointData,255,0);
         list.add(canvasBean);  //添加画笔属性、点位数据
      }
      invalidate();
   }
   /*顺序播放*/
   public void evenRead(PointData pointData) {
         list.clear();
         CanvasBean canvasBean = getCanvasData(pointData,255,125);
         list.add(canvasBean);
         invalidate();
   }

   /**
    * Parses the four strings with Integer.parseInt, so a null or non-integer field throws
    * NumberFormatException; width and height keep the unscaled values while the corners are
    * scaled.
    */
   private CanvasBean getCanvasData(PointData pointData,int alpha,int alpha2) {
      CanvasBean canvasBean = new CanvasBean();
      int X1 =  (int) (Integer.parseInt(pointData.psx)*px*2);
      int Y1 =  (int) (Integer.parseInt(pointData.pxy)*py*2);
      int X2 =  (int) ((Integer.parseInt(pointData.psx)+Integer.parseInt(pointData.widthx))*px*2);
      int Y2 =  (int) ((Integer.parseInt(pointData.pxy)+Integer.parseInt(pointData.heightx))*py*2);
      canvasBean.width = Integer.parseInt(pointData.widthx);
      canvasBean.height = Integer.parseInt(pointData.heightx);
      canvasBean.alpha = alpha;
      canvasBean.alpha2 = alpha2;
      canvasBean.X1 = X1;
      canvasBean.Y1 = Y1;
      canvasBean.X2 = X2;
      canvasBean.Y2 = Y2;
      canvasBean.paint = initPaint(canvasBean.alpha);
      canvasBean.paint2 = initPaint2(canvasBean.alpha2);
      return canvasBean;
   }
   /*清空所有数据*/
   public void clearCanvas() {
         for(int i =0 ;i < list.size();i ++){
            CanvasBean canvasBean = list.get(i);
            // Keeps the rectangles but swaps in fully transparent paints, so nothing shows until
            // list is rebuilt by a tap or another public call.
            canvasBean.paint = initPaint(00);
            canvasBean.paint2 = initPaint2(00);
            list.set(i, canvasBean);
         }
         invalidate();
   }


}
