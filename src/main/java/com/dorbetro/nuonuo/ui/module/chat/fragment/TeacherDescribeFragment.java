/*
 * Shows an HTML description from a MyResDetailBean in a WebView inside a ScrollView. It uses
 * teacherDesc when type is 1 and desc otherwise, and shows an empty state through StatusUIManager
 * when the chosen text is empty. The bean and type come from the arguments that newInstance sets,
 * and onCreate reads them before onCreateView uses them. Every touch on the scroll view tells the
 * hosting MyResDetailActivity's handler whether AttachUtil finds the scroll view attached.
 */
package com.dorbetro.nuonuo.ui.module.chat.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.MyResDetailBean;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyResDetailActivity;
import com.dorbetro.nuonuo.utils.AttachUtil;

import org.apache.commons.lang.StringUtils;
import org.torbevo.view.status.StatusUIManager;

public class TeacherDescribeFragment extends BasicFragment {
    private ScrollView scrollView;
    private WebView webView;
    private MyResDetailBean bean;
    private int type = 0;
    private StatusUIManager statusUIManager;

    /**
     * Stores the bean as a parcelable and the type as an int under the keys that onCreate reads
     * back, so both values survive re-creation of the fragment.
     */
    public static TeacherDescribeFragment newInstance(MyResDetailBean bean, int type){
        TeacherDescribeFragment f = new TeacherDescribeFragment();
        Bundle args = new Bundle();
        args.putParcelable("bean", bean);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bean stays null and type is 0.
        this.bean = getArguments()!=null ? (MyResDetailBean) getArguments().getParcelable("bean") : null;
        this.type = getArguments()!=null ? getArguments().getInt("type") : 0;
    }


    @Override
    protected void initLogics() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_res_describe_two, container, false);
        statusUIManager = initStatusUI(view.findViewById(R.id.scrollView));
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        webView = (WebView) view.findViewById(R.id.web_info);

        if(type==1){
            if(StringUtils.isNotEmpty(bean.teacherDesc)){
                // The HTML is loaded as UTF-8 data with a null base URL.
                webView.loadDataWithBaseURL(null, bean.teacherDesc, "text/html", "utf-8", null);
            }else{
                statusUIManager.showDefault("state_empty");
            }
        }else {
            if(StringUtils.isNotEmpty(bean.desc)){
                webView.loadDataWithBaseURL(null, bean.desc, "text/html", "utf-8", null);
            }else{
                statusUIManager.showDefault("state_empty");
            }
        }

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch sends message what 1 with a move boolean taken from
                // AttachUtil.isScrollViewAttach. The host must be a MyResDetailActivity for the
                // cast to work.
                boolean b = AttachUtil.isScrollViewAttach(scrollView);
                Message msg = Message.obtain();
                Bundle b_ = new Bundle();
                b_.putBoolean("move", b);
                msg.setData(b_);
                msg.what = 1;
                ((MyResDetailActivity) getActivity()).getHandlers().sendMessage(msg);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });

        return view;
    }
}
