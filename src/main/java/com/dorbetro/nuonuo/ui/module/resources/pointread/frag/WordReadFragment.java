/*
 * Shows one word card with an image, the word, its pronunciation, its translation and an example
 * sentence, all read from the SoundData at the given position. That SoundData is saved to and
 * restored from the instance bundle, so a fragment re-created through the empty constructor still
 * has its word. initView, run from onCreateView, always finds the five views but fills them only
 * when the data is present.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.frag;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.List;

public class WordReadFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Static, so the last setCallBack call applies to every instance.
     */
    private static FragmentCallBacks fragmentCallBacks;

    private static final String KEY_POSITION = "WordReadFragment:POSITION";
    private static final String KEY_DATA = "WordReadFragment:DATA";
    private int mPosition;
    private List<SoundData> datas;
    
    private ImageView iv_img;
    private TextView tv_title,tv_pronunciation,tv_translate,tv_example;
    private SoundData data;

    public static void setCallBack(FragmentCallBacks fragmentCallBacks) {
	WordReadFragment.fragmentCallBacks = fragmentCallBacks;
    }

    public WordReadFragment(int position, List<SoundData> dataList) {
	this.mPosition = position;
	this.datas = dataList;
	// position must lie inside the list, otherwise get throws IndexOutOfBoundsException.
	data=datas.get(position);
    }
    
    /**
     * 在这里实例的Fragment可能会被恢复
     */
    public WordReadFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	// The position and the shown word come back after re-creation.
	if (bundle != null && bundle.containsKey(KEY_POSITION)) {
	    mPosition = bundle.getInt(KEY_POSITION);
	    data = (SoundData) bundle.getSerializable(KEY_DATA);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt(KEY_POSITION, mPosition);
	// Stored as Serializable, which matches the cast in onCreate.
	outState.putSerializable(KEY_DATA, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	view = inflater
		.inflate(R.layout.fragment_word_read, container, false);
	mContext = getActivity();
	initView();
	return view;
    }

    private void initView() {
	tv_title =(TextView)view.findViewById(R.id.tv_title);
	tv_pronunciation =(TextView)view.findViewById(R.id.tv_pronunciation);
	tv_translate =(TextView)view.findViewById(R.id.tv_translate);
	tv_example =(TextView)view.findViewById(R.id.tv_example);
	iv_img =(ImageView)view.findViewById(R.id.iv_img);
	if(data!=null){
	    String fileUrl = data.getCompleteImgUrl();

	    // decodeFile returns null for a missing or unreadable file, and the image view is then
	    // left empty.
	    iv_img.setImageBitmap(BitmapFactory.decodeFile(fileUrl));
	    tv_title.setText(data.name);
	    // String concatenation prints a null field as the text null. For example, pronunciation
	    // abc gives 发音 [abc].
	    tv_pronunciation.setText("发音 ["+data.pronunciation+"]");
	    tv_translate.setText("翻译 "+data.translate);
	    // The example sentence is followed by exatreanslate in brackets, so example X with
	    // exatreanslate Y shows 例句 X[Y].
	    tv_example.setText("例句 "+data.example+"["+data.exatreanslate+"]");
	}
    }
}
