/*
 * Shows the user's total wrong-question count and a list of the subjects that have wrong
 * questions. initDatas requests the counts through IWrongLogic. handleStateMessage turns the reply
 * into WrongBySubject rows or an empty-state placeholder. onResume repeats the request after the
 * first resume, so coming back from a subject screen shows fresh numbers. Tapping a row opens
 * SubjectWrongActivity with that row's subject code.
 */
package com.dorbetro.nuonuo.ui.module.wrongbook.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.WrongBySubject;
import com.dorbetro.nuonuo.ui.view.adapter.WrongBookAdapter;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.DateUtils;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongBookActivity extends BasicActivity
{
    private TextView tv_wrong_total_count;              // 错题总数
    private TextView tv_statistical_time;               // 统计时间
    private ListView lv_wrong_book;                     // 科目
    /**
     * Rows shown in the list; the click handler indexes it by list position.
     */
    private List<WrongBySubject>    datas   =   new ArrayList<>();
    private WrongBookAdapter wrongBookAdapter;
    private IWrongLogic wrongLogic;
    /**
     * Skips the request on the first onResume, because initDatas has already sent it.
     */
    private boolean flag    =   false;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_wrongbook);
        setTitleName("错题本");
        tv_wrong_total_count =   (TextView) findViewById(R.id.tv_wrong_total_count);
        tv_statistical_time  =   (TextView) findViewById(R.id.tv_statistical_time);
        lv_wrong_book        =   (ListView) findViewById(R.id.lv_wrong_book);
        lv_wrong_book.setDivider(null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(flag)
        {
            wrongLogic.getAllCount(localUser.HNNO);
            showLoadingDialog();
        }
        flag    =   true;
    }

    @Override
    protected void initDatas()
    {
        initStatusUI(findViewById(R.id.root));
        super.statusUIManager.showDefault("loading");
        // The answer arrives as a message handled in handleStateMessage.
        wrongLogic.getAllCount(localUser.HNNO);
    }


    @Override
    protected void initListener()
    {
        lv_wrong_book.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                WrongBySubject wrongBySubject   =   datas.get(position);
                Intent intent = new Intent(mContext,SubjectWrongActivity.class);
                // The "subject" key is the one SubjectWrongActivity reads to decide which subject
                // to load.
                intent.putExtra("subject",wrongBySubject.subject);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initLogics()
    {
        wrongLogic  =   LogicFactory.getLogicByClass(IWrongLogic.class);
    }

    @Override
    protected void handleStateMessage(Message message)
    {
        super.handleStateMessage(message);
        switch (message.what)
        {
            // Success reply to getAllCount.
            case 603979777 :
                // The loading state is cleared first so either the list or the empty placeholder
                // can take its place.
                super.statusUIManager.clearStatus();
                DynaCommonResult result     =   (DynaCommonResult) message.obj;
                ResultItem rootItem         =   result.data;
                if (rootItem != null)
                {
                    int total               =   rootItem.getInt("total");
                    String time             =   result.data.getString("time");
                    time                    =   DateUtils.getFormatTime(time);
                    tv_wrong_total_count.setText(String.valueOf(total));
                    tv_statistical_time.setText(("统计时间" + " ") + time);
                    List<ResultItem> items  =   rootItem.getItems("data");
                    if (items != null && items.size() > 0)
                    {
                        // Cleared only when new items exist; a reply without items keeps the old
                        // rows behind the empty placeholder.
                        datas.clear();
                        for (ResultItem item:items)
                        {
                            WrongBySubject subject  =   new WrongBySubject(item);
                            // Entries without a subject code are dropped, since a row click
                            // forwards that code; for example, 4 items with one blank subject give
                            // 3 rows.
                            if (StringUtils.isNotEmpty(subject.subject))
                            {
                                datas.add(subject);
                            }
                        }
                        wrongBookAdapter    =   new WrongBookAdapter(mContext,datas);
                        lv_wrong_book.setAdapter(wrongBookAdapter);
                    } else
                    {
                        // A reply without items shows the no-wrong-questions placeholder, which
                        // invites the user to start practising.
                        super.statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "您暂时还没有错题哦，快点开始练习吧~");
                    }
                } else
                {
                    super.statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "您暂时还没有错题哦，快点开始练习吧~");
                }
                break;
            // A failure reply is shown as the same empty placeholder as a reply that has no data.
            case 603979778 :
                super.statusUIManager.clearStatus();
                super.statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "您暂时还没有错题哦，快点开始练习吧~");
                break;
            default :
                break;
        }
        // Closes the loading dialog that onResume shows when it refreshes.
        super.dismissDialog();
    }
}
