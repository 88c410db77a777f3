/*
 * Lists the wrong questions of one knowledge point and lets the user select and delete some of
 * them. The WrongByKnowledge extra supplies the title and the question ids. initDatas requests the
 * questions, and handleStateMessage turns the reply into Questions with their answer options and a
 * joined right answer, then binds them to WrongQuestionListAdapter with a fresh
 * position-to-checked map. The edit button puts the adapter into checkbox mode through refresh,
 * the select-all icon writes every map entry, and delete confirms in a dialog before calling
 * delWrongQuestion with the adapter's selected ids. The delete reply returns the screen to normal
 * mode.
 */
package com.dorbetro.nuonuo.ui.module.wrongbook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.module.setting.model.WrongByKnowledge;
import com.dorbetro.nuonuo.ui.view.adapter.WrongQuestionListAdapter;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录：首页-错题本-错题列表
 */
public class WrongQuestionListActivity extends BasicActivity
{
    private TextView tv_back;
    private TextView tv_other;
    private TextView tv_catalog_title;          // 目录标题
    private TextView tv_total_count;            // 共多少道题
    private LinearLayout ll_bottom;             // 编辑状态下的布局

    private ImageView iv_tout_select;           // 全选Icon
    private TextView tv_selected_number;        // 已选多少道题
    private ListView lv_question_list;          // 错题列表
    private Dialog dialog;                      // 删除弹框
    /**
     * Questions from the last reply with items, in reply order; the same list is handed to
     * actionsQuestions.
     */
    private List<Questions> datas    =   new ArrayList<Questions>();
    private WrongQuestionListAdapter adapter;
    private IWrongLogic     wrongLogic;
    /**
     * Maps row position to a checked flag and is handed to the adapter. It is rebuilt with every
     * entry false after each load and on entering edit mode.
     */
    private Map<Integer,Boolean> map;

    private WrongByKnowledge wrongByKnowledge;
    /**
     * Tracks the state of the select-all icon; refresh resets it to false whenever edit mode
     * starts.
     */
    private boolean isSelectAll =   false;
    /**
     * Payload for QuestionsActivity; its questions field is only assigned once a reply with items
     * arrives.
     */
    private ActionsQuestions actionsQuestions = new ActionsQuestions();


    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_wrong_question_list);
        setTitleName("错题列表");
        // The right title starts as 编辑 (edit), and onClick compares against this text to enter
        // edit mode.
        setTitleRightName("编辑");
        tv_back             =   (TextView) findViewById(R.id.tv_back);
        tv_other            =   (TextView) findViewById(R.id.tv_other);
        tv_catalog_title    =   (TextView) findViewById(R.id.tv_catalog_title);
        tv_total_count      =   (TextView) findViewById(R.id.tv_total_count);
        ll_bottom           =   (LinearLayout) findViewById(R.id.ll_bottom);
        iv_tout_select      =   (ImageView) findViewById(R.id.iv_tout_select);
        tv_selected_number  =   (TextView) findViewById(R.id.tv_selected_number);
        lv_question_list    =   (ListView) findViewById(R.id.lv_question_list);

        lv_question_list.setDivider(null);
    }

    @Override
    protected void initDatas()
    {
        super.initStatusUI(findViewById(R.id.root));
        statusUIManager.showDefault("loading");
        Intent intent   =   getIntent();
        if (intent != null)
        {
            // getExtras must be non-null here; the object is the one SubjectWrongActivity put
            // under this key.
            wrongByKnowledge    =   (WrongByKnowledge) intent.getExtras().getSerializable("wrongByKnowledge");
            tv_catalog_title.setText(wrongByKnowledge.name);
            // Requests the questions by the id list held in the knowledge group.
            wrongLogic.getCountByKnowledge(localUser.HNNO,wrongByKnowledge.qids);
        }
    }

    @Override
    protected void initListener()
    {
        lv_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the question viewer with display type 5 and the whole loaded list; the
                // tapped position is not passed on.
                if (actionsQuestions != null)
                {
                    Intent intent   =   new Intent(mContext, QuestionsActivity.class);
                    intent.putExtra("displayType",5);
                    Bundle bundle   =   new Bundle();
                    bundle.putSerializable("actionsQuestions",actionsQuestions);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initLogics()
    {
        wrongLogic  =   LogicFactory.getLogicByClass(IWrongLogic.class);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back :
                // The left title text decides the action: 返回 (back) closes the screen, and any
                // other text, such as the 取消 (cancel) set in edit mode, leaves edit mode.
                String tv_suit_name     =   tv_back.getText().toString();
                if (TextUtils.equals("返回",tv_suit_name))
                {
                    finish();
                } else
                {
                    setTitleLeftName("返回");
                    setTitleRightName("编辑");
                    // Hiding the checkboxes and the bottom bar restores the plain list; the old
                    // selections stay in the map until refresh rebuilds it.
                    adapter.setShowCheck(false);
                    ll_bottom.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_tout_select :
                // 全选按钮
                isSelectAll     =   !isSelectAll;
                int img;
                if (isSelectAll)
                {
                    img     =   R.drawable.circular_checkbox_pressed;
                } else
                {
                    img     =   R.drawable.circular_checkbox_normal;
                }
                iv_tout_select.setImageResource(img);
                // The label shows every row when selecting all and zero when clearing; for
                // example, 6 questions give 6道, then 0道 on the next tap.
                int count   =   0;
                if (isSelectAll)
                {
                    count   =   adapter.getList().size();
                }
                tv_selected_number.setText(count + "道");
                // Every position from 0 to size-1 is overwritten, so after notifyDataSetChanged
                // the checkboxes match the icon.
                for (int i = 0; i < adapter.getList().size(); i++)
                {
                    adapter.getMap().put(i,isSelectAll);
                }
                adapter.notifyDataSetChanged();
                break;
            // Deletion only runs after the user confirms in alertDialog.
            case R.id.tv_delete :
                // 删除
                alertDialog();
                break;
            case R.id.tv_other :
                String tv_name  =   tv_other.getText().toString();
                // Edit mode needs a loaded adapter; before the first list reply this tap does
                // nothing.
                if (TextUtils.equals("编辑",tv_name) && adapter != null)
                {
                    setTitleLeftName("取消");
                    // With the right title cleared, a second tap no longer matches 编辑, so edit
                    // mode is not re-entered.
                    setTitleRightNullName();
                    refresh();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message message)
    {
        super.handleStateMessage(message);
        // The loading dialog is closed before any reply is handled, including delete results.
        dismissDialog();
        switch (message.what)
        {
            // Reply carrying the question list requested by getCountByKnowledge.
            case 603979797 :
                // 错题列表
                DynaCommonResult result =   (DynaCommonResult) message.obj;
                List<ResultItem> items  =   result.data.getItems("data");
                if (items != null && items.size() > 0)
                {
                    // Cleared only when the reply has items; a reply without items keeps the
                    // previous rows.
                    datas.clear();
                    for (ResultItem item:items)
                    {
                        Questions questions =   new Questions(item);
                        List<ResultItem> answerItems    =   item.getItems("answers");
                        if (answerItems != null && answerItems.size() > 0)
                        {
                            List<AnswersDatas> answersDatasList =   new ArrayList<>();
                            String rightanswer  =   "";
                            for (ResultItem answerItem:answerItems)
                            {
                                AnswersDatas answersData    =   new AnswersDatas(answerItem);
                                answersDatasList.add(answersData);
                                // An option counts as correct when its isansweer value is "1"; the
                                // byname of each correct option is appended followed by #.
                                if(TextUtils.equals("1",answersData.isansweer))
                                {
                                    rightanswer+=answersData.byname+"#";
                                }
                            }
                            if (StringUtils.isNotEmpty(rightanswer))
                            {
                                // Drops the final #. For example, options A (1), B (0) and C (1)
                                // build "A#C#" and store "A#C". With no correct option,
                                // rightAnswer is left unset.
                                questions.rightAnswer   =   rightanswer.substring(0,rightanswer.length()-1);
                            }
                            questions.answersDatas = answersDatasList;
                        }
                        datas.add(questions);
                    }
                    actionsQuestions.questions  =   datas;
                }
                tv_total_count.setText("共"+datas.size()+"道题");
                // The adapter is created once; later replies only give it the new list.
                if (adapter == null)
                {
                    adapter     =   new WrongQuestionListAdapter(mContext,datas);
                    lv_question_list.setAdapter(adapter);
                } else
                {
                    adapter.setList(datas);
                    adapter.notifyDataSetChanged();
                }
                // A new map with every position unchecked and sized to the current list, so
                // selections from an earlier load do not carry over.
                map     =   new HashMap<>();
                for (int i = 0; i < datas.size(); i++)
                {
                    map.put(i,false);
                }
                adapter.setMap(map);
                // The selected-count label is also given to the adapter; it is the same view the
                // select-all branch writes.
                adapter.setTv_select(tv_selected_number);
                statusUIManager.clearStatus();
                break;
            case 603979798 :
                // 错题列表失败
                statusUIManager.show("empty",R.drawable.no_find_interactive_record,"未找到错题列表信息~");
                break;
            case 603979807 :
                // 删除成功
                showLoadingDialogSuccess("删除成功！");
                // The adapter's getQuestions list becomes the new datas, and the count label is
                // recomputed from the adapter's list.
                datas   =   adapter.getQuestions();
                adapter.setList(datas);
                tv_total_count.setText("共"+adapter.getList().size()+"道题");
                // Leaves edit mode the same way the cancel branch of tv_back does.
                setTitleLeftName("返回");
                setTitleRightName("编辑");
                adapter.setShowCheck(false);
                ll_bottom.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case 603979808 :
                // 删除失败
                showLoadingDialogFail("删除失败，请重试！");
                break;
        }
    }

    /**
     * 重置数据
     */
    private void refresh()
    {
        // Prepares edit mode: it recounts, clears every selection, shows the checkboxes and shows
        // the bottom bar. Map keys are datas positions, so datas and the adapter list must hold
        // the same rows.
        tv_total_count.setText("共"+adapter.getList().size()+"道题");
        map     =   new HashMap<>();
        for (int i = 0; i < datas.size(); i++)
        {
            map.put(i,false);
        }
        adapter.setMap(map);
        adapter.setShowCheck(true);
        adapter.setTv_select(tv_selected_number);
        isSelectAll =   false;
        iv_tout_select.setImageResource(R.drawable.circular_checkbox_normal);
        // Matches the freshly cleared map, in which nothing is selected.
        tv_selected_number.setText("0道");
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * 弹框
     */
    private void alertDialog()
    {
        try
        {
            View view       =   LayoutInflater.from(WrongQuestionListActivity.this).inflate(R.layout.dialog_alert,null);
            dialog          =   new AlertDialog.Builder(WrongQuestionListActivity.this, R.style.DialogStyle).create();
            TextView title1 =   (TextView) view.findViewById(R.id.tv_title1);
            TextView tv_cancel  =   (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok      =   (TextView) view.findViewById(R.id.tv_ok);
            // The layout's tv_cancel view is labelled 确定 (confirm) and performs the delete, while
            // tv_ok is labelled 取消 (cancel) and only closes the dialog.
            tv_cancel.setText("确定");
            tv_ok.setText("取消");

            title1.setText("确定删除这些题目么？");

            dialog.show();

            // The window attributes are changed after show(), once the dialog has a window to
            // size.
            WindowManager.LayoutParams layoutParams     =   dialog.getWindow().getAttributes();
            // Width and height are fractions of the display; for example, a 1080x1920 display
            // gives a centred 864x480 dialog.
            layoutParams.width      =   (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.80);
            layoutParams.height     =   (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            layoutParams.gravity    =   Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            // The inflated view replaces the dialog's default content after sizing.
            dialog.getWindow().setContentView(view);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Sends the ids that the adapter reports as selected; the outcome arrives as
                    // the delete-success or delete-failure message.
                    wrongLogic.delWrongQuestion(localUser.HNNO,adapter.getSelectIds());
                    // This dialog is closed by dismissDialog at the start of handleStateMessage.
                    showLoadingDialog("删除中...");
                }
            });
        } catch (Exception e)
        {

        }
    }

}
