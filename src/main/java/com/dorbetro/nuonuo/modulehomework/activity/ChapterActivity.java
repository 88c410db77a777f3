/*
 * Lists the papers of all modules in one ListView, taking the title, book id and module list from
 * the extras or the saved state. Before handing the papers to PaperListAdapter, it rewrites each
 * paper's type from its module's type, so the adapter can tell the module kinds apart from the
 * papers alone. On destroy it clears the GetEbookMoudulles and HtmlQuestionInstence singletons.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.adapter.PaperListAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksModule;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksPapers;
import com.dorbetro.nuonuo.modulehomework.beans.GetEbookMoudulles;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends BasicActivity {


    private TextView tv_title;
    private ListView ep_listView;
    private String title;
    private PaperListAdapter adapter;
    private List<EbooksModule> list;
    private String bookId;
    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        title = savedInstanceState.getString("title");
        bookId = savedInstanceState.getString("bookId");
        // dataList must be a parcelable list of EbooksModule; null leaves the screen empty.
        list= savedInstanceState.getParcelableArrayList("dataList");
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bun=getIntent().getExtras();
        if(null!=bun){
            title=bun.getString("title");
            bookId = bun.getString("bookId");
            list=bun.getParcelableArrayList("dataList");
        }

    }

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chapter);
        ep_listView = (ListView) findViewById(R.id.ep_listView);
        adapter =new PaperListAdapter(this);
        ep_listView.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        // Falls back to a fixed title when none was passed in.
        if(title!=null){
            setTitleName(title);
        }else{
            setTitleName("小节");
        }
        // Maps module type to paper type as 0 to -1, 2 to 4, 3 to 5 and 4 to 6. For type 1 the
        // papers keep their types, and each paper of type 0 gets an extra copy of type 3 added to
        // the same list. Modules of any other type are left out. The papers are changed in place,
        // so the module objects change too.
        List<EbooksPapers>  paperList = new ArrayList<>();
        List<EbooksPapers>  mList;

        if(list!=null&&list.size()>0){
            for(int i =0;i<list.size();i++){
                EbooksModule module=list.get(i);
                if(module.getType()==0||
                        module.getType()==1||
                        module.getType()==2||
                        module.getType()==3||
                        module.getType()==4){
                    if(module!=null){
                        mList = module.getPapers();
                        if(mList==null){
                            continue;
                        }
                        if (module.getType()==0){
                            for(int j =0;j<mList.size();j++){
                                mList.get(j).setType(-1);
                            }

                        }else if(module.getType()==1){
                            if (mList!=null){
                                // The loop reads size on each pass, so it also visits the copies
                                // appended here; they have type 3, not 0, so they are not copied
                                // again. For example, papers of types [0, 1] become [0, 1, 3].
                                for(int j =0;j<mList.size();j++){
                                    if(mList.get(j).getType()==0){
                                        EbooksPapers paper =mList.get(j);
                                        EbooksPapers pap =new EbooksPapers();
                                        pap.setType(3);
                                        pap.setTitle(paper.getTitle());
                                        pap.setExamPaperId(paper.getExamPaperId());
                                        pap.setId(paper.getId());
                                        pap.setModuleId(paper.getModuleId());
                                        pap.setStatus(paper.getStatus());
                                        mList.add(pap);
                                    }
                                }
                            }
                        }else if(module.getType()==2){
                            for(int j =0;j<mList.size();j++){
                                mList.get(j).setType(4);
                            }
                        }else if(module.getType()==3){
                            for(int j =0;j<mList.size();j++){
                                mList.get(j).setType(5);
                            }
                        }
                        else if(module.getType()==4){
                            for(int j =0;j<mList.size();j++){
                                mList.get(j).setType(6);
                            }
                        }
                        paperList.addAll(mList);
                    }
                }
            }
            // The adapter is only given data when at least one module came in; otherwise it keeps
            // its initial state.
            adapter.setData(paperList);

            adapter.setBookId(bookId);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this screen, including one caused by recreation.
        GetEbookMoudulles.clearInstance();
        HtmlQuestionInstence.clearInstance();
    }
}
