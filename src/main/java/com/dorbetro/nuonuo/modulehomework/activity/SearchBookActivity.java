/*
 * Runs an e-book search screen that shows a hot-word list while the input is empty and a paged
 * result list otherwise. Each edit of the input, each pull-to-refresh and each load-more sends a
 * resourcesLogic.getEbooks request. The results return as messages to handleStateMessage, which
 * reads flag, pageIndex and content to decide whether to replace the list, append to it or show
 * the empty panel. Adding a book to the shelf marks it at once, keeps it in pendingEbook, and
 * undoes the mark if the failure message arrives.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.HotWordAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.ResourcesCenterAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksList;
import com.dorbetro.nuonuo.modulehomework.beans.GetHotWord;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.NormalFooterView;
import com.dorbetro.nuonuo.ui.view.NormalHeaderView;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_search_book)
public class SearchBookActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    TextView tv_cancel_search;
    LinearLayout ll_hot_search;
    ListView lv_hot_search_key;
    EditText et_search_input;
    ListView lv_search_result;
    TextView tv_result_text;
    RelativeLayout rl_empty_result;
    LinearLayout ll_search_result;
    TextView tv_result_title;
    NormalHeaderView header;
    NormalFooterView footer;
    /**
     * Set from every successful page response and reset only by onRefresh; onLoad reads it to
     * decide whether to ask for another page.
     */
    private boolean isLastPage=false;
    private static final String ADDMORE="addmore";
    private static final String REFRESH="refresh";
    /**
     * Starts empty, becomes REFRESH on each text change or pull-to-refresh and ADDMORE on
     * load-more; the response handler uses it to choose between replacing and appending, and the
     * error handler uses it to roll back pageIndex.
     */
    private String flag="";
    /**
     * One-based page number: reset to 1 on each new query or refresh, raised before a load-more
     * request and lowered again if that request fails, so after a failed request for page 3 the
     * next load-more asks for page 3 again.
     */
    private int pageIndex=1;
    private int pageSize=10;

    private HotWordAdapter hotWordAdapter;
    private ResourcesCenterAdapter adapter;
    private IResourcesLogic resourcesLogic;
    private List<Ebooks> list;
    /**
     * The book whose add-to-shelf request is awaiting its success or failure message; only one is
     * tracked at a time.
     */
    private Ebooks pendingEbook;
    /**
     * The latest query text, reused by load-more and refresh and shown inside the "not found"
     * message.
     */
    private String content;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initLogics() {
        resourcesLogic= LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initDatas() {
        // The hot words reach the screen only when a GETHOTWORD message is handled, which fills
        // hotWordAdapter.
        resourcesLogic.getHotWord();
        hotWordAdapter=new HotWordAdapter(mContext);
        adapter=new ResourcesCenterAdapter(this);
        lv_hot_search_key.setAdapter(hotWordAdapter);
        lv_search_result.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
       header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        hotWordAdapter.setOnItemClick(new HotWordAdapter.ItemClickLisiner() {
            @Override
            public void onItemClick(String str) {
                // Setting the text fires the TextWatcher below, so tapping a hot word starts a
                // search; the cursor is then moved to the end of the text.
                et_search_input.setText(str);
                et_search_input.setSelection(et_search_input.getText().toString().length());
            }
        });

        //输入
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts paging at page 1 with REFRESH, so the next response replaces
                // the list instead of appending to it.
                flag=REFRESH;
                pageIndex=1;
                content = et_search_input.getText().toString();
                 // Empty input only switches back to the hot-word panel; no request is sent and
                 // the old results stay in the adapter.
                 if (StringUtils.isEmpty(content)) {

                      ll_hot_search.setVisibility(View.VISIBLE);
                      ll_search_result.setVisibility(View.GONE);
                 }else{
                      resourcesLogic.getEbooks(pageIndex,pageSize,content,1, PlatformConfig.getString("USER_ID"));
                 }

            }
       });


       //添加到书架
        adapter.setOnClickLisiner(new ResourcesCenterAdapter.ClickLisiner() {
            @Override
            public void onClickAdd(Ebooks ebooks) {
               if (ebooks!=null){
                   // The book is marked as shelved before the server answers; the failure case in
                   // handleStateMessage clears the mark again.
                   ebooks.setInMyBookshelf(true);
                   pendingEbook = ebooks;
                   resourcesLogic.putBooks2MyBookshelf(PlatformConfig.getString("USER_ID"),ebooks.getId());
                   MessageCenter.getInstance().sendEmptyMessage(83);
               }
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what){
            // A null hot-word list is ignored and the adapter keeps its current data.
            case ResourcesMessageType.GETHOTWORD://获取热词成功
                List<GetHotWord.HotWord>mList= (List<GetHotWord.HotWord>) msg.obj;
                if (mList!=null){
                    hotWordAdapter.setData(mList);
                }
                break;
            case ResourcesMessageType.GETQUESTBANKRES2://获取书籍列表成功
                // Both indicators are stopped because either a refresh or a load-more may have
                // sent this request.
                header.stopRefresh();
                footer.stopLoad();
                EbooksList ebooksList= (EbooksList) msg.obj;
                if (ebooksList!=null){
                    ll_hot_search.setVisibility(View.GONE);
                    ll_search_result.setVisibility(View.VISIBLE);

                    list=ebooksList.getList();
                    isLastPage=ebooksList.getIsLastPage();
                    // A non-empty page is appended on load-more and replaces the list otherwise.
                    // An empty page on load-more keeps the list and shows a toast, while an empty
                    // first page shows the empty panel.
                    if (list!=null&&list.size()>0){
                        rl_empty_result.setVisibility(View.GONE);
                        if (ADDMORE.equals(flag)){
                            adapter.addMoreData(list);
                        }else if (REFRESH.equals(flag)){
                            adapter.setData(list);
                        }else{
                            adapter.setData(list);
                        }
                        tv_result_title.setText("搜索结果");
                    }else{
                        if (ADDMORE.equals(flag)){
                            rl_empty_result.setVisibility(View.GONE);
                            Toast.makeText(mContext,"没有更多数据",Toast.LENGTH_SHORT).show();
                        }else{
                            rl_empty_result.setVisibility(View.VISIBLE);
                            // The query is shown in a highlight colour between grey text.
                            String text = "<font color = '#b2b2b2'>未找到‘</font><font color = '#00bcf3'>"+content+"</font><font color = '#b2b2b2'>’请尝试输入其他关键词搜索~</font>";
                            tv_result_text.setText(Html.fromHtml(text));
                        }

                    }
                }else{
                       // A null result object sends the screen back to the hot-word panel.
                       ll_hot_search.setVisibility(View.VISIBLE);
                       ll_search_result.setVisibility(View.GONE);
                }
                break;
            case ResourcesMessageType.GETQUESTBANKRES2_ERROR://获取书籍列表失败
                header.stopRefresh();
                footer.stopLoad();
                // Only a failed load-more undoes the page increment; the empty panel is shown for
                // every failure, including a failed load-more.
                if (ADDMORE.equals(flag)){
                    pageIndex--;
                }
                rl_empty_result.setVisibility(View.VISIBLE);
                String text = "<font color = '#b2b2b2'>未找到‘</font><font color = '#00bcf3'>"+content+"</font><font color = '#b2b2b2'>’请尝试输入其他关键词搜索~</font>";
                tv_result_text.setText(Html.fromHtml(text));
                break;
            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF://添加到书架成功
                // The book stays marked; the adapter is redrawn to show the change.
                pendingEbook = null;
                adapter.notifyDataSetChanged();
                break;
            case 620757064://添加到书架失败
                // Undoes the early mark made in onClickAdd, but only if a request is still
                // pending.
                if (pendingEbook != null) {
                    pendingEbook.setInMyBookshelf(false);
                    pendingEbook = null;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @OnEvent(event = OnEvent.Event.CLICK,target = R.id.tv_cancel_search)
    @Override
    public void onClick(View v){
        super.onClick(v);
        switch(v.getId()){
            case R.id.tv_cancel_search:
                finish();
                break;
        }
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // On the last page no request is sent; the footer is stopped at once so its spinner does
        // not hang.
        if (isLastPage){
            footer.stopLoad();
            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
        }else{
            flag=ADDMORE;
             pageIndex++;
             resourcesLogic.getEbooks(pageIndex,pageSize,content,1, PlatformConfig.getString("USER_ID"));
        }

    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
       // Refresh reloads page 1 of the current content and clears the most recently received page
       // list.
       isLastPage=false;
        flag=REFRESH;
        pageIndex=1;
        if (list!=null){
            list.clear();
        }
       resourcesLogic.getEbooks(pageIndex,pageSize,content,1, PlatformConfig.getString("USER_ID"));
    }
}
