/*
 * Pages through one subject's homework, with pull-to-refresh reloading page 1 and the footer
 * loading the next page. load records which page and mode (replace or append) is in flight and
 * sets waiting. handleStateMessage accepts a list reply only while waiting, and only if its rows
 * belong to this subject, because the reply carries no subject. A refresh requested during an
 * append is deferred through reloadPending and sent once the append's reply or error arrives. This
 * keeps pageIndex and isAddMore describing the latest request.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.WorkFragmentAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.modulehomework.beans.WorkList;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicSupportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作业里一个学科的作业列表(参数 subjectcode), 分页加载 v1/myHomeWorkList。
 * 列表的回复(637534218)不带学科, 本页只处理自己发出请求之后到达、且行的学科与本页相同的回复。
 */
public class WorkParentFragment extends BasicSupportFragment
        implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private ListView lv_work;
    private BaseHeaderView header;
    private BaseFooterView footer;

    private IHomeWorkModuleLogic logic;
    private WorkFragmentAdapter adapter;
    private int subjectcode;
    /**
     * The page is 1-based. After a failed append it is stepped back, so the next footer load
     * retries the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from the last reply and checked by onLoad to avoid requesting past the end.
     */
    private boolean isLastPage = false;
    /**
     * True when the outstanding request should append to the adapter instead of replacing its
     * list.
     */
    private boolean isAddMore = false;
    /** 本页有请求未回 */
    private boolean waiting = false;
    /** 加载更多未回时要求了刷新第一页 */
    private boolean reloadPending = false;

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments subjectcode stays 0, and isMine then rejects any reply whose rows
            // carry a non-zero subject.
            subjectcode = bundle.getInt("subjectcode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_parent, container, false);
        lv_work = (ListView) view.findViewById(R.id.lv_work);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WorkFragmentAdapter(getActivity());
        lv_work.setAdapter(adapter);
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        load(1, false);
    }

    private void load(int page, boolean addMore) {
        // Only a page-1 request made while an append is waiting is deferred. Sending it now would
        // overwrite pageIndex and isAddMore, and the append's reply would then be taken as the
        // page-1 list. Other overlaps go straight through and replace the in-flight state.
        if (waiting && isAddMore && !addMore) {
            reloadPending = true;
            return;
        }
        pageIndex = page;
        isAddMore = addMore;
        waiting = true;
        logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode, pageIndex, pageSize, 0);
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.MYHOMEWORKLIST:
                WorkList workList = (WorkList) message.obj;
                // A reply that arrives while nothing is pending, or whose rows belong to another
                // subject, changes nothing here.
                if (!waiting || !isMine(workList)) {
                    return;
                }
                waiting = false;
                // The append's reply is dropped and the deferred page-1 reload is sent instead.
                // The header is left running because that reload is still pending.
                if (reloadPending) {
                    reloadPending = false;
                    footer.stopLoad();
                    load(1, false);
                    return;
                }
                header.stopRefresh();
                footer.stopLoad();
                List<WorkInfo> list = workList != null ? workList.getList() : null;
                // A null reply counts as the last page, so the footer stops asking for more.
                isLastPage = workList == null || workList.isLastPage();
                if (isAddMore) {
                    if (list == null || list.isEmpty()) {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.addMore(list);
                    }
                } else {
                    // A new ArrayList is built, so a null reply still gives the adapter an empty
                    // list.
                    adapter.setList(list != null ? new ArrayList<WorkInfo>(list) : new ArrayList<WorkInfo>());
                }
                break;
            case HomeWorkMessageType.MYHOMEWORKLIST_ERROR:
                // Error messages carry no rows and cannot be checked with isMine, so any error
                // while waiting ends this fragment's request.
                if (!waiting) {
                    return;
                }
                waiting = false;
                if (reloadPending) {
                    reloadPending = false;
                    footer.stopLoad();
                    load(1, false);
                    return;
                }
                if (isAddMore) {
                    // For example, a failed request for page 3 leaves pageIndex at 2, and the next
                    // onLoad asks for page 3 again.
                    pageIndex--;
                }
                header.stopRefresh();
                footer.stopLoad();
                showToast("加载失败，请稍后再试");
                break;
            case 151:
            case HomeWorkMessageType.FINISHWORK_REFRESH://作业状态变了: 重新取第一页
                // This goes through load, so it is deferred if an append is still waiting.
                load(1, false);
                break;
        }
    }

    /** 回复里的作业都属于本学科(空页无法分辨, 算作本页的) */
    private boolean isMine(WorkList workList) {
        // A null or empty reply cannot be attributed to a subject, so it is accepted; a waiting
        // fragment can therefore take another subject's empty page.
        if (workList == null || workList.getList() == null) {
            return true;
        }
        for (WorkInfo info : workList.getList()) {
            // One row from another subject rejects the whole reply; null rows are skipped.
            if (info != null && info.getSubject() != subjectcode) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Clearing isLastPage lets the footer load again after a refresh, even before the reply
        // arrives.
        isLastPage = false;
        load(1, false);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        if (isLastPage) {
            // No request is sent here, so the footer spinner is stopped directly.
            footer.stopLoad();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            load(pageIndex + 1, true);
        }
    }
}
