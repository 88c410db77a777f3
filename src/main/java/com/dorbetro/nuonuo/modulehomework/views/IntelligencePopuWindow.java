/*
 * Builds a popup menu of up to four text items anchored to a parent view, dimming the host
 * Activity's window while it is open. builder inflates the layout, stores the item, icon and root
 * views in fields, positions the window and shows it. setData must come after builder, because
 * setText writes into those stored views. A tap on an item reports its index, 0 to 3, to the click
 * listener and dismisses the popup. Every dismissal restores full window alpha and then calls the
 * optional dismiss listener.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.OptionsBean;
import com.dorbetro.nuonuo.modulehomework.utils.PopupWindowUtil;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;

import java.util.List;

/**
 * 智能作业弹窗
 */
public class IntelligencePopuWindow {

    /**
     * Must be an Activity, because setBackgroundAlpha casts it to reach the window attributes.
     */
    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Reassigned on every builder call, so these always refer to the most recently inflated
     * layout.
     */
    private TextView menu_item1, menu_item2, menu_item3, menu_item4;
    private ImageView icon1, icon2;
    private PopuwindowClickListener listener;
    private PopuWindowDismissListener dismissListener;
    /**
     * Read by index when an item is tapped, so it needs at least as many entries as the highest
     * clickable item the user can tap.
     */
    private List<OptionsBean> options;
    private LinearLayout ll_root;

    public IntelligencePopuWindow(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 构建PopupWindow
     * @param parentView
     * @param layout
     */
    public void builder(View parentView, int layout) {
        //加载PopupWindow布局
        View popupWindowContentView = getPopupWindowContentView(layout);
        // The last argument makes the window focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(popupWindowContentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow 外部不可触摸
        mPopupWindow.setOutsideTouchable(false);
        // Dims the whole Activity window to half opacity; the OnDismissListener below or dismiss()
        // puts it back to 1.0.
        setBackgroundAlpha(0.5f);
        // If the utility reports that the popup must open upward, the root background is replaced
        // with the bounce_nav_right_up_white_001 drawable.
        boolean isShowUp = PopupWindowUtil.isNeedShowUp(parentView, popupWindowContentView);
        if(isShowUp){
            ll_root.setBackgroundResource(R.drawable.bounce_nav_right_up_white_001);
        }
        // pos holds pixel coordinates for showAtLocation. The rectangle layout pins x at 40 px;
        // other layouts shift the computed x left by 40, so a computed 300 becomes 260.
        int[] pos = PopupWindowUtil.calculatePopWindowPos(parentView, popupWindowContentView);
        int xoff = 40;
        if(layout==R.layout.rectangle_popup_layout){
            pos[0]=40;
        }else {
            pos[0] = pos[0]-xoff;
        }
        // With TOP|START gravity, pos[0] and pos[1] are offsets from the top-left corner of the
        // window.
        mPopupWindow.showAtLocation(parentView, Gravity.TOP|Gravity.START, pos[0], pos[1]);
        // Runs on every dismissal, whether from an item tap or from the window itself closing.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 构建固定宽度的PopupWindow
     * @param parentView
     * @param layout
     * @param type 1:向左 其他：向右
     */
    public void builder(View parentView, int layout, int type) {
        //加载PopupWindow布局
        View popupWindowContentView = getPopupWindowContentView(layout);
        // Width is fixed at 340 dp, converted to pixels, instead of wrapping the content.
        mPopupWindow = new PopupWindow(popupWindowContentView,ScreenUtils.dp2px(mContext,340), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow 外部不可触摸
        mPopupWindow.setOutsideTouchable(false);
        setBackgroundAlpha(0.5f);
        boolean isShowUp = PopupWindowUtil.isNeedShowUp(parentView, popupWindowContentView);
        if(isShowUp){
            // type 1 selects the left up-arrow background; any other value selects the right one.
            if(type==1){
                ll_root.setBackgroundResource(R.drawable.bounce_nav_left_up_white_001);
            }else{
                ll_root.setBackgroundResource(R.drawable.bounce_nav_right_up_white_001);
            }
        }
        int[] pos = PopupWindowUtil.calculatePopWindowPos(parentView, popupWindowContentView);
        int xoff = 40;
        if(layout==R.layout.rectangle_popup_layout){
            pos[0]=20;
        }else {
            pos[0] = pos[0]-xoff;
        }
        // This variant places the popup 10 dp from the left edge and takes only the vertical
        // position from the computed pos.
        mPopupWindow.showAtLocation(parentView, Gravity.TOP|Gravity.START, ScreenUtils.dp2px(mContext,10), pos[1]);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 加载popupWindow中的布局
     */
    private View getPopupWindowContentView(int layout) {
        View contentView = LayoutInflater.from(mContext).inflate(layout, null);
        View.OnClickListener itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped view's id to an item index. A tap on a non-clickable item does
                // nothing and leaves the popup open.
                switch (v.getId()) {
                    case R.id.menu_item1:
                        // options.get(0) requires setData to have supplied at least one entry
                        // before this item is tapped; items 2 and 3 likewise need indices 1 and 2.
                        if(options.get(0).isCanClick()){
                            listener.onClickItem(0);
                            dismiss();
                        }
                        break;
                    case R.id.menu_item2:
                        if(options.get(1).isCanClick()){
                            listener.onClickItem(1);
                            dismiss();
                        }
                        break;
                    case R.id.menu_item3:
                        if(options.get(2).isCanClick()){
                            listener.onClickItem(2);
                            dismiss();
                        }
                        break;
                    // The fourth item reports index 3 without consulting options, so it fires even
                    // when options is null or shorter than four.
                    case R.id.menu_item4:
                        listener.onClickItem(3);
                        dismiss();
                        break;
                }
            }
        };
        menu_item1 = (TextView) contentView.findViewById(R.id.menu_item1);
        menu_item2 = (TextView) contentView.findViewById(R.id.menu_item2);
        menu_item3 = (TextView) contentView.findViewById(R.id.menu_item3);
        menu_item4 = (TextView) contentView.findViewById(R.id.menu_item4);
        // findViewById returns null when a layout lacks an icon, which is why setText null-checks
        // icon1 and icon2 but not the text items.
        icon2 = (ImageView) contentView.findViewById(R.id.icon2);
        icon1 = (ImageView) contentView.findViewById(R.id.icon1);
        menu_item1.setOnClickListener(itemOnClickListener);
        menu_item2.setOnClickListener(itemOnClickListener);
        menu_item3.setOnClickListener(itemOnClickListener);
        menu_item4.setOnClickListener(itemOnClickListener);
        // ll_root is looked up here so that builder can change its background after inflation.
        ll_root = (LinearLayout) contentView.findViewById(R.id.ll_root);
        return contentView;
    }

    /**
     * 隐藏PopupWindow
     */
    public void dismiss() {
        // Does nothing before builder has created the window. Alpha is reset here as well as in
        // the OnDismissListener.
        if (mPopupWindow != null) {
            setBackgroundAlpha(1.0f);
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置选项数据
     *
     * @param options 选项列表
     */
    public void setData(List<OptionsBean> options) {
        this.options = options;
        setText();
    }


    /**
     * Fills each item only when the list reaches that index and the entry is non-null. A list of
     * size 2 sets items 1 and 2 and leaves 3 and 4 as the layout defined them. A non-clickable
     * entry is greyed to #E6E6E6, and the colour is never set back. getPosition is passed to
     * setImageResource, so it is used as a drawable resource id.
     */
    public void setText(){
        if(options!=null){
            if(options.size()>0){
                OptionsBean optionsBean = options.get(0);
                if(optionsBean!=null){
                    menu_item1.setText(optionsBean.getContent());
                    if(!optionsBean.isCanClick()){
                        menu_item1.setTextColor(Color.parseColor("#E6E6E6"));
                    }
                    if(icon1!=null){
                        icon1.setImageResource(optionsBean.getPosition());
                    }
                }
            }
            if(options.size()>1){
                OptionsBean optionsBean = options.get(1);
                if(optionsBean!=null){
                    menu_item2.setText(options.get(1).getContent());
                    if(!optionsBean.isCanClick()){
                        menu_item2.setTextColor(Color.parseColor("#E6E6E6"));
                    }
                    if(icon2!=null){
                        icon2.setImageResource(optionsBean.getPosition());
                    }
                }
            }
            if(options.size()>2){
                OptionsBean optionsBean = options.get(2);
                if(optionsBean!=null){
                    menu_item3.setText(options.get(2).getContent());
                    if(!optionsBean.isCanClick()){
                        menu_item3.setTextColor(Color.parseColor("#E6E6E6"));
                    }
                }
            }
            if(options.size()>3){
                OptionsBean optionsBean = options.get(3);
                if(optionsBean!=null){
                    menu_item4.setText(options.get(3).getContent());
                    if(!optionsBean.isCanClick()){
                        menu_item4.setTextColor(Color.parseColor("#E6E6E6"));
                    }
                }
            }
        }
    }

    /**
     * 设置点击回掉
     * 点击第不同得ITEM 有不同得操作
     */
    public void setWindowClickListener(PopuwindowClickListener listener) {
        this.listener = listener;
    }

    /**
     * type is the tapped item's index, 0 to 3.
     */
    public interface PopuwindowClickListener {
        void onClickItem(int type);
    }

    public interface PopuWindowDismissListener {
        void onDismiss();
    }

    public void setDismissListener(PopuWindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the Activity window's own layout parameters, which fades everything
        // behind the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

}
