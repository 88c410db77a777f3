/*
 * Shows one point-read page: the page image from its SoundData is drawn as the background of a
 * PointReadView built from that page's points. The adapter passes the position and the list, and
 * the page's SoundData is saved to and restored from the instance bundle so a re-created fragment
 * can still draw. onCreateView builds the drawing view only when that data is present. The three
 * public methods pass reading commands straight on to that view.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.frag;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PointData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.PointReadView;

import java.util.List;

public class PointReadFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Static, so one value is shared by every instance and is set through setCallBack before pages
     * are built.
     */
    private static FragmentCallBacks fragmentCallBacks;

    private static final String KEY_POSITION = "PointReadFragment:POSITION";
    private static final String KEY_DATA = "PointReadFragment:DATA";

    private int mPosition;
    private List<PointData> datas;
    private List<SoundData> dataList;
    private SoundData soundData;
    private PointReadView prView;
    private LinearLayout ll_frg;

    public static void setCallBack(FragmentCallBacks fragmentCallBacks) {
	PointReadFragment.fragmentCallBacks = fragmentCallBacks;
    }

    /**
     * index must be a valid position in the list, otherwise get throws IndexOutOfBoundsException.
     */
    public PointReadFragment(int index, List<SoundData> dataList) {
	this.mPosition = index;
	this.dataList = dataList;
	this.datas = dataList.get(index).points;
	this.soundData = dataList.get(index);
    }
    
    /**
     * 在这里实例的Fragment可能会被恢复
     */
    public PointReadFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	// The position and the page's sound data with its points survive a restore; the list is not
	// put in the bundle.
	if (bundle != null && bundle.containsKey(KEY_POSITION)) {
	    mPosition = bundle.getInt(KEY_POSITION);
	    soundData = (SoundData) bundle.getSerializable(KEY_DATA);
	    if (soundData != null) {
		datas = soundData.points;
	    }
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt(KEY_POSITION, mPosition);
	// SoundData is stored as Serializable, which matches the cast used when it is read back in
	// onCreate.
	outState.putSerializable(KEY_DATA, soundData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragment_point_read, container, false);
	mContext = getActivity();
	initView();
	return view;
    }

    private void initView() {
	// soundData is null when the empty constructor was used with no saved state. The page then
	// stays blank and prView stays null.
	if(soundData!=null){
	    ll_frg=(LinearLayout)view.findViewById(R.id.ll_frg);
	    prView = new PointReadView(mContext, datas);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.MATCH_PARENT);

	    // 获取背景图片
	    String fileUrl = soundData.getCompleteImgUrl();

	    // decodeFile returns null when the file is missing or cannot be decoded, and the page then
	    // gets no image.
	    prView.setBackground(new BitmapDrawable(BitmapFactory
		    .decodeFile(fileUrl)));

	    ll_frg.addView(prView, params);
	}
    }

    /**
     * These three methods need prView, which exists only after onCreateView has run with soundData
     * present. If they are called before that, they throw NullPointerException.
     */
    public void initAnswerRead() {
	prView.initAnswerRead();
    }

    public void evenRead(PointData pointData) {
	prView.evenRead(pointData);
    }

    public void clearRead() {
	prView.clearCanvas();
    }
}
