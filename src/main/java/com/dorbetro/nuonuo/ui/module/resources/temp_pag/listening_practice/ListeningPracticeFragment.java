/*
 * Shows one listening-practice question: its number, a single- or multiple-choice tag, its title
 * and a list of answer options. The question model arrives as a serializable fragment argument
 * under "position" and is read in onCreate. It is rendered in onCreateView through initData, which
 * also creates the options adapter.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicSupportFragment;

public class ListeningPracticeFragment extends BasicSupportFragment {
    private ListteningPracticeModel listteningPracticeModel;
    private TextView topic_position;
    private TextView topic_type;
    private TextView topic_title;
    private ListView choose_content;
    private ListeningpracticeAdapter adapter;
    /**
     * Shared by all instances: it holds the qId of the last fragment to build its views, and the
     * destroy of any fragment resets it to empty.
     */
    static String questionId="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if( bundle!=null)
            listteningPracticeModel = (ListteningPracticeModel) bundle.getSerializable("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_listener_practice, null);
        topic_position = (TextView) view.findViewById(R.id.topic_position);
        topic_type = (TextView) view.findViewById(R.id.topic_type);
        topic_title = (TextView) view.findViewById(R.id.topic_title);
        choose_content = (ListView) view.findViewById(R.id.choose_content);
        initData();
        return view;
    }

    private void initData() {
        questionId=listteningPracticeModel.qId;
        topic_position.setText(listteningPracticeModel.choosePosition + ".");
        topic_type.setText(oneChoose(listteningPracticeModel.chooseType));
        topic_title.setText(listteningPracticeModel.chooseTitle);
        // The adapter is kept across view recreation, so option selections stored in it survive
        // when the pager rebuilds this fragment's view.
        if (adapter == null)
            adapter = new ListeningpracticeAdapter(getActivity(), listteningPracticeModel);
        choose_content.setAdapter(adapter);
    }

    @Override
    protected void initLogics() {

    }

    /**
     * chooseType "1" gives the single-choice tag; every other value gives the multiple-choice tag.
     */
    private String oneChoose(String isOne) {
        String type;
        if (isOne.equals("1")) {
            type = "[单选]";
        } else {
            type = "[多选]";
        }
        return type;
    }

    @Override
    public void onDestroy() {
        questionId="";
        super.onDestroy();
    }
}
