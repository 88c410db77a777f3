/*
 * Shows the title of one sentence-reading page, taken from the name of the SoundData at its
 * position in the list. The title string is saved in the instance bundle because the list is not,
 * so after re-creation the page falls back to that saved title. onCreateView finds the title view
 * before initData fills it.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.List;

public class SentenceReadFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Shared by all instances, and setCallBack replaces it for every page.
     */
    private static FragmentCallBacks fragmentCallBacks;

    private static final String KEY_POSITION = "SentenceReadFragment:POSITION";
    private static final String KEY_TITLE = "SentenceReadFragment:TITLE";
    private TextView tv_title;
    private int mPosition;
    private List<SoundData> datas;
    private String mTitle;

    public static void setCallBack(FragmentCallBacks fragmentCallBacks) {
	SentenceReadFragment.fragmentCallBacks = fragmentCallBacks;
    }

    /**
     * The list is only stored here and not indexed, so an out-of-range position is handled later
     * in initData instead of throwing here.
     */
    public SentenceReadFragment(int position, List<SoundData> dataList) {
	this.mPosition = position;
	this.datas = dataList;
    }
    
    /**
     * 在这里实例的Fragment可能会被恢复
     */
    public SentenceReadFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	// The position and the shown title are restored. datas stays null after re-creation through the empty
	// constructor.
	if (bundle != null && bundle.containsKey(KEY_POSITION)) {
	    mPosition = bundle.getInt(KEY_POSITION);
	    mTitle = bundle.getString(KEY_TITLE);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt(KEY_POSITION, mPosition);
	outState.putString(KEY_TITLE, mTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	view = inflater
		.inflate(R.layout.fragment_sentence_read, container, false);
	mContext = getActivity();
	initView();
	initData();
	return view;
    }

    private void initView() {
	tv_title =(TextView)view.findViewById(R.id.tv_title);
    }
    
    private void initData() {
	// Guards a null list and a position past the end. The title then shows the restored title, or else keeps its layout text.
	if(datas!=null && datas.size()>mPosition){
	    SoundData sound=datas.get(mPosition);
	    // The name is kept as a string so that onSaveInstanceState can store it. A null name stays
	    // null.
	    mTitle = sound.name == null ? null : String.valueOf(sound.name);
	    tv_title.setText(sound.name);
	} else if (mTitle != null) {
	    // For example, a list of 3 with position 3 fails the size check and reaches this branch,
	    // which shows the title that was saved.
	    tv_title.setText(mTitle);
	}
    }
}
